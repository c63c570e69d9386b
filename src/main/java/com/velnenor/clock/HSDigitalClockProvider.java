/*
 * Builds the home screen clock's views for one widget id: a portrait and a landscape layout are
 * each filled with time, date and alarm by ClockPresenter, fitted to the widget size, and merged
 * so the host picks one by orientation. It returns null when the widget has no provider info.
 */
package com.velnenor.clock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Home screen digital clock provider. It updates on these broadcasts <code><pre>
 * android.app.action.NEXT_ALARM_CLOCK_CHANGED
 * android.intent.action.DATE_CHANGED
 * android.intent.action.TIMEZONE_CHANGED
 * android.intent.action.TIME_SET
 * android.intent.action.LOCALE_CHANGED
 *
 * </pre></code>
 */
public abstract class  HSDigitalClockProvider extends ClockProvider {

    /**
     * The log tag is ClockProvider's simple name, so warnings from here appear under that tag.
     */
    private static final String TAG = ClockProvider.class.getSimpleName();

    @Override
    protected RemoteViews updateWidget(final Context context,
            final AppWidgetManager appWidgetManager, final int appWidgetId) {
        final Bundle opts = appWidgetManager.getAppWidgetOptions(appWidgetId);
        final AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);

        RemoteViews rv;
        if (info != null) {
            //Setup portrait layout
            RemoteViews rvPort = new RemoteViews(context.getPackageName(), getPortraitLayout());
            ClockPresenter.updateClockDateView(context, rvPort, this);
            // When adjustSizes returns false, the date switches to the small date format; it
            // returns true when there are no options or no positive size.
            if (!adjustSizes(rvPort, appWidgetId, context, opts, true, false)) {
                ClockPresenter.updateDateForced(context, rvPort, this, true);
            }

            //Setup landscape layout
            RemoteViews rvLand = new RemoteViews(context.getPackageName(), getLandscapeLayout());
            // Same steps as portrait, but with isLandscape true, so the widget size uses max width
            // and min height.
            ClockPresenter.updateClockDateView(context, rvLand, this);
            if (!adjustSizes(rvLand, appWidgetId, context, opts, true, true)) {
                ClockPresenter.updateDateForced(context, rvLand, this, true);
            }

            //Merge and return
            rv = new RemoteViews(rvLand, rvPort);
        } else {
            Log.w(TAG, "Couldn't retrieve AppWidgetProviderInfo for widget with id " +
                    appWidgetId + ". Request to AppWidgetManager returned null. Check if widget" +
                    " is bound to provider.");
            // Null tells ClockProvider's callers to skip updateAppWidget for this id.
            rv = null;
        }
        return rv;
    }
}
