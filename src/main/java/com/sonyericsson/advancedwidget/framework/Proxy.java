package com.sonyericsson.advancedwidget.framework;

import java.util.Map;
import java.util.function.Function;

/**
 * The widget's handle on the host. The host hands over a map from method names to
 * {@link Function}s, and {@link #call(String, Object)} hands a call to the one under that name.
 */
public class Proxy {

    private final Map<String, Object> mMethods;

    private final boolean mRequired;

    /**
     * @param methods the host's methods by name
     * @param required whether every method called must be in the map; if false, a call to a
     *            method that the host did not hand over does nothing and returns null
     */
    public Proxy(final Map<String, Object> methods, final boolean required) {
        mMethods = methods;
        mRequired = required;
    }

    /**
     * Hands a call to the host.
     *
     * @param method name of the host's method
     * @param arg argument to the call
     * @return what the host returns, or null
     * @throws IllegalArgumentException if the method is required and the host has none by that
     *             name
     */
    @SuppressWarnings("unchecked")
    public Object call(final String method, final Object arg) {
        final Object target = mMethods.get(method);
        if (target == null) {
            if (mRequired) {
                throw new IllegalArgumentException("The host has no method " + method);
            }
            return null;
        }
        return ((Function<Object, Object>) target).apply(arg);
    }
}
