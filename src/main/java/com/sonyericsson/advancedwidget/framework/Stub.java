package com.sonyericsson.advancedwidget.framework;

import java.util.function.BiFunction;

/**
 * The widget's end of the host bridge. The host and the widget share only method names and plain
 * Java objects, so the host sees the widget as a {@link BiFunction} of a method name and an
 * argument, and each of its calls goes to {@link #call(String, Object)}.
 */
public abstract class Stub implements BiFunction<String, Object, Object> {

    /**
     * Entry point for the host.
     *
     * @param method name of the method being called
     * @param arg argument to the call, or null
     * @return what {@link #call(String, Object)} returns
     */
    @Override
    public final Object apply(final String method, final Object arg) {
        return call(method, arg);
    }

    /**
     * Carries out a call from the host.
     *
     * @param method name of the method being called
     * @param arg argument to the call, or null
     * @return return value of the called method, or null
     */
    protected abstract Object call(String method, Object arg);
}
