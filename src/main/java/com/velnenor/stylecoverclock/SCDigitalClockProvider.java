package com.velnenor.stylecoverclock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.sonyericsson.advancedwidget.clock.R;
import com.velnenor.clock.ClockPresenter;
import com.velnenor.clock.ClockProvider;

/**
 * A digital clock for the style cover.
 */
public abstract class SCDigitalClockProvider extends ClockProvider {
    private static final String TAG = SCDigitalClockProvider.class.getSimpleName();

    /**
     * Updates the clock widget.
     *
     * Both the portrait and the landscape layouts are initialized and updated.
     *
     * @param context The context.
     * @param appWidgetManager The widget manager.
     * @param appWidgetId The identifier of the widget which will be updated.
     * @return RemoteViews object, or null if the widget info could not be retrieved.
     */
    @Override
    protected RemoteViews updateWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId) {

        // Fetched once because both orientation layouts are sized from the same options.
        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
        RemoteViews views = null;
        // A null info means the widget id is not bound to this provider; the method then returns
        // null and nothing is built.
        AppWidgetProviderInfo awpi = appWidgetManager.getAppWidgetInfo(appWidgetId);
        if (awpi != null) {
            RemoteViews portView =
                    new RemoteViews(context.getPackageName(), getPortraitLayout());
            // Each orientation is a separate RemoteViews, so the time and date must be filled into
            // both.
            ClockPresenter.updateClockDateView(context, portView, this);
            // The style cover is not the home screen, so isHomeScreen is false.
            adjustSizes(portView, appWidgetId, context, appWidgetOptions, false, false);
            RemoteViews landView =
                    new RemoteViews(context.getPackageName(), getLandscapeLayout());
            ClockPresenter.updateClockDateView(context, landView, this);
            // isHomeScreen is false as above. The last flag must match the layout: true here for
            // landscape, false above for portrait.
            adjustSizes(landView, appWidgetId, context, appWidgetOptions, false, true);

            // The landscape view comes first in this constructor and the portrait view second, and
            // the system picks one by orientation. Swapping them shows the wrong layout.
            views = new RemoteViews(landView, portView);
        } else {
            Log.w(TAG, "Couldn't retrieve AppWidgetProviderInfo for widget with id " + appWidgetId
                    + ". Request to AppWidgetManager returned null. Check if widget is bound to provider.");
        }

        return views;
    }

    /**
     * Returns the clock digit size for landscape mode.
     *
     * @param context The context.
     * @return the size in pixels.
     */
    @Override
    protected float getClockDigitSizeLand(Context context) {
        // Both orientations read the same dimension, so the digit size stays the same on rotation.
        return context.getResources().getDimension(R.dimen.sc_clock_digits_size);
    }

    /**
     * Returns the clock digit size for portrait mode.
     *
     * @param context The context.
     * @return the size in pixels.
     */
    @Override
    protected float getClockDigitSizePort(Context context) {
        return context.getResources().getDimension(R.dimen.sc_clock_digits_size);
    }

    /**
     * Returns the clock margin top for landscape mode.
     *
     * @param context The context.
     * @return the margin top in pixels.
     */
    @Override
    protected int getClockMarginTopLand(Context context) {
        // The pixel offset truncates the dimension to an int, unlike the float digit size.
        return context.getResources().getDimensionPixelOffset(R.dimen.sc_clock_margin_top);
    }

    /**
     * Returns the clock margin top for portrait mode.
     *
     * @param context The context.
     * @return the margin top in pixels.
     */
    @Override
    protected int getClockMarginTopPort(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.sc_clock_margin_top);
    }
}
