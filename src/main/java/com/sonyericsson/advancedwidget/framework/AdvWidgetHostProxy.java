package com.sonyericsson.advancedwidget.framework;

import java.util.Map;
import java.util.UUID;

/**
 * The proxy class used to communicate with the host.
 */
public final class AdvWidgetHostProxy extends Proxy {

    public AdvWidgetHostProxy(final Map<String, Object> data) {
        super(data, true);
    }

    /**
     * Sets the widget id for this specific instance.
     *
     * @param id the widget id
     */
    public void setId(final UUID id) {
        // Forwards the id to the host under the method name "setId".
        call("setId", id);
    }
}
