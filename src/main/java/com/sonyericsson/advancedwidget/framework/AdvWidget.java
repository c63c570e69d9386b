package com.sonyericsson.advancedwidget.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

/**
 * The functional class for the widget to connect to the host.
 * <p>
 * The {@link #getFrameworkVersion()} returns the framework version.<br>
 * <br>
 * The two methods {@link #onFocus()} and {@link #onDefocus()} will be called
 * in pairs. The focus represents that the user is currently using this widget.<br>
 * <br>
 * The same applies to {@link #onResume()} and {@link #onPause()} methods. The
 * pair labels the period when the host is making this widget visible.<br>
 * <br>
 * The pair {@link #onStart()} and {@link #onStop()} labels the period when
 * the widget exists in the host's process.
 * </p>
 */
public abstract class AdvWidget extends Stub {

    /**
     * The widget type, reported to the host on request.
     */
    private int mType = 0;

    /** Context from {@link #onCreate(Context) onCreate}. */
    private Context mContext;

    /**
     * Set by the host through "setId" and handed to the host proxy on "init". If setId has not
     * arrived by then, the proxy receives null.
     */
    private UUID mId;

    /**
     * Weak so the widget does not keep the host's activity alive.
     */
    private WeakReference<Activity> mActivity;

    private AdvWidgetHostProxy mHostProxy;

    protected AdvWidget() {
        super();
    }

    /**
     * Makes a version check.
     *
     * @return composited version of framework
     */
    final public int getFrameworkVersion() {
        // Final, so every subclass reports the same value to the host.
        return 1280;
    }

    /**
     * Called when the host is ready to use this object.
     *
     * @param proxy The current host.
     */
    public void init(final AdvWidgetHostProxy proxy) {
    }

    /**
     * Called when the host asks the widget to get rid of its data and all
     * references to the host.
     */
    public void remove() {
        // Empty default method
    }

    /**
     * Called by the host when it's time to show a configuration dialog to the
     * user.
     *
     * @param context The host's context.
     * @return An integer result code.
     */
    public int configure(final Context context) {
        // Default result for widgets that have no configuration.
        return 1;
    }

    /**
     * Called by the host when this widget will be removed from the workspace.
     */
    public abstract void onDestroy();

    /**
     * Inform this widget about configuration being completed.
     *
     * @param arg The result code.
     */
    public void onConfigured(final int arg) {
    }

    /**
     * Called by the host when it runs low on memory, so it can free some.
     *
     * @param level the trim memory level
     */
    public void onTrimMemory(final int level) {
    }

    /**
     * Called by the host with custom parameters, for example to restore the
     * state of the widget.
     *
     * @param bundle a sequence of custom parameters supplied by the host.
     * @return <code>true</code> if state was restored and data is ok.
     */
    public boolean customize(final Bundle bundle) {
        // By default every customization is reported as restored.
        return true;
    }

    /**
     * Gets a bitmap representation of the active widget. Can be
     * used/intercepted by host to display widget during layout moves.
     *
     * @return A Bitmap or null if nothing is visible.
     */
    public Bitmap getSnapshot() {
        // The drawing cache stays enabled after this call. The returned bitmap is the view's own
        // cache.
        final View view = getContentView();
        final Bitmap result;
        if (view == null) {
            result = null;
        } else {
            view.setDrawingCacheEnabled(true);
            result = view.getDrawingCache();
        }
        return result;
    }

    /**
     * Dispatches proxy calls from the host to this class.
     *
     * @param method name of the method beeing called
     * @param arg argument to the call
     *
     * @return return value of the called method, or null
     */
    @Override
    protected Object call(final String method, final Object arg) {
        // Void methods and unknown names return null. A wrong argument type throws
        // ClassCastException, and a null Integer argument throws on unboxing.
        Object result = null;
        if ("onFocus".equals(method)) {
            onFocus();
        } else if ("onDefocus".equals(method)) {
            onDefocus();
        } else if ("onResume".equals(method)) {
            onResume();
        } else if ("onPause".equals(method)) {
            onPause();
        } else if ("onStart".equals(method)) {
            onStart();
        } else if ("onStop".equals(method)) {
            onStop();
        } else if ("onTrimMemory".equals(method)) {
            onTrimMemory((Integer) arg);
        } else if ("init".equals(method)) {
            // A new proxy is built on every "init", replacing the previous one.
            mHostProxy = new AdvWidgetHostProxy((Map<String, Object>) arg);
            mHostProxy.setId(mId);
            init(mHostProxy);
        } else if ("remove".equals(method)) {
            remove();
        } else if ("onCreate".equals(method)) {
            mContext = (Context) arg;
            onCreate(mContext);
        } else if ("onDestroy".equals(method)) {
            onDestroy();
        } else if ("getContentView".equals(method)) {
            result = getContentView();
        } else if ("configure".equals(method)) {
            result = configure((Context) arg);
        } else if ("customize".equals(method)) {
            result = customize((Bundle) arg);
        } else if ("onConfigured".equals(method)) {
            onConfigured((Integer) arg);
        } else if ("setId".equals(method)) {
            mId = (UUID) arg;
        } else if ("getSnapshot".equals(method)) {
            result = getSnapshot();
        } else if ("getType".equals(method)) {
            // Always 0, because mType is only assigned at its declaration.
            result = mType;
        } else if ("setActivity".equals(method)) {
            // Each "setActivity" replaces the earlier reference.
            mActivity = new WeakReference<Activity>((Activity) arg);
        } else if ("getFrameworkVersion".equals(method)) {
            result = getFrameworkVersion();
        } else {
            Log.e("AdvWidget", "Unknown function: " + method);
        }
        return result;
    }

    public abstract View getContentView();

    public abstract void onCreate(Context context);

    public abstract void onDefocus();

    public abstract void onFocus();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStart();

    public abstract void onStop();
}
