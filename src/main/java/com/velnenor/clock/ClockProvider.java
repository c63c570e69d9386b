package com.velnenor.clock;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.sonyericsson.advancedwidget.clock.R;

/**
 * Determines which properties/actions to apply for the clock widget
 */
public abstract class ClockProvider extends AppWidgetProvider {

    private static final String TAG = ClockProvider.class.getSimpleName();

    private ComponentName mComponentName;

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
            final int[] appWidgetIds) {
        updateAppWidgets(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Called first so AppWidgetProvider still dispatches the standard widget broadcasts.
        super.onReceive(context, intent);

        final String action = intent.getAction();
        // Time, date, zone, locale and next-alarm changes all redraw every instance of this
        // provider.
        if (AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED.equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_LOCALE_CHANGED.equals(action)) {

            // While the user is locked, these broadcasts are dropped without an update.
            if (CompatUtils.isUserUnlocked(context)){
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Ids come from the concrete subclass's component, so each provider only updates
                // its own widgets.
                updateAppWidgets(context, appWidgetManager, appWidgetManager
                        .getAppWidgetIds(getComponentName(context)));
            }
        }
    }

    private ComponentName getComponentName(final Context context) {
        // Cached on first use. getClass() names the concrete subclass.
        if (mComponentName == null) {
            mComponentName = new ComponentName(context, getClass());
        }
        return mComponentName;
    }

    @Override
    public void onAppWidgetOptionsChanged(final Context context,
            final AppWidgetManager appWidgetManager, final int appWidgetId,
            final Bundle newOptions) {
        // A resize or other options change rebuilds just this one widget.
        final RemoteViews rv = updateWidget(context, appWidgetManager, appWidgetId);
        // Null means the views could not be built. The widget keeps what it shows.
        if (rv == null) {
            return;
        }
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
    }

    /**
     * Called when it is time to update the app widget.
     * Update date and time
     *
     * @param context the context
     * @param appWidgetManager the manager
     * @param appWidgetIds the widget ids to update
     *
     */
    private void updateAppWidgets(final Context context,
            final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // An empty array updates nothing. Widgets without views are skipped, not cleared.
        for (final int appWidgetId : appWidgetIds) {
            final RemoteViews rv = updateWidget(context, appWidgetManager, appWidgetId);
            if (rv == null) {
                continue;
            }
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    /**
     * Update the widget remote views with data, returns null if fails.
     *
     * @param context the context
     * @param appWidgetManager widget manager
     * @param appWidgetId current widget id
     * @return remote view to present
     */
    protected abstract RemoteViews updateWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId);

    /**
     * Adjusts the sizes of the clock widget to the widget size
     */
    protected boolean adjustSizes(final RemoteViews rv, final int widgetId, final Context context,
            final Bundle appWidgetOptions, boolean isHomeScreen, final boolean isLandscape) {
        // True without options. A false result makes callers switch to the small date format.
        boolean isAdjustmentDone = true;
        if (appWidgetOptions != null) {

            final Point maxSize = getWidgetSize(appWidgetOptions, context, isLandscape);
            isAdjustmentDone = ClockPresenter.adjustSizes(context, rv, maxSize, isHomeScreen,
                    this, isLandscape);
        }
        return isAdjustmentDone;
    }

    /**
     * Calculates the widget size, depending on screen orientation
     *
     * @param appWidgetOptions for fetching max and min height/width
     * @param context for getting metrics
     * @param isLandscape if screen orientation is landscape or not
     *
     * @return widget size in pixels
     */
    private static Point getWidgetSize(final Bundle appWidgetOptions, final Context context,
            final boolean isLandscape) {
        // Landscape takes the max width and min height, and portrait the min width and max height,
        // matching the cell shape in each orientation.
        int width, height;
        if (isLandscape) {
            // A missing key gives -1, which makes the size negative and skips fitting.
            width = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, -1);
            height = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, -1);
        } else {
            width = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, -1);
            height = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1);
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Options are in dp. Example: 200 dp at density 2.0 gives 400 px, with the fraction
        // truncated.
        return new Point((int) (width * density), (int) (height * density));
    }

    /**
     * Gets the clock digit size value from dimensions for landscape orientation
     *
     * @param context the context
     * @return clock digit size in pixels
     */
    protected float getClockDigitSizeLand(final Context context) {
        // Returned in pixels. Subclasses override this to use their own dimension.
        return context.getResources().getDimension(R.dimen.hs_clock_digits_size_land);
    }

    /**
     * Gets the clock digit size value from dimensions for portrait orientation
     *
     * @param context the context
     * @return clock digit size in pixels
     */
    protected float getClockDigitSizePort(final Context context) {
        return context.getResources().getDimension(R.dimen.hs_clock_digits_size);
    }


    /**
     * Gets the layout for landscape
     *
     * @return int layout id
     */
    protected abstract int getLandscapeLayout();

    /**
     * Gets the layout for portrait
     *
     * @return int layout id
     */
    protected abstract int getPortraitLayout();

    /**
     * Gets the clock margin top value from dimensions in landscape
     *
     * @param context the context
     * @return layout top margin value for widget in pixels to set for margin
     * under landscape orientation
     */
    protected int getClockMarginTopLand(final Context context) {
        // getDimensionPixelOffset truncates to whole pixels.
        return context.getResources().getDimensionPixelOffset(R.dimen.hs_clock_margin_top_land);
    }

    /**
     * Gets the clock margin top value from dimensions in portrait
     *
     * @param context the context
     * @return layout top margin value for widget in pixels to set for margin
     * under portrait orientation
     */
    protected int getClockMarginTopPort(final Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.hs_clock_margin_top);
    }

    /**
     * Gets the 12 hour format for time, from the localization file
     *
     * @param context the context
     * @return the format string
     */
    protected String get12HourFormat(final Context context) {
        return context.getResources().getString(R.string.initial_hourformat_12hour);
    }

    /**
     * Gets the format string for am/pm view
     *
     * @param context the context
     * @return am/pm format string to use as view text
     */
    protected String getAMPMFormat(final Context context) {
        return context.getResources().getString(R.string.initial_ampmformat_12hour);
    }

    /**
     * getDateFormat
     *
     * @return returns the date format
     */
    protected String getDateFormat(final Context context) {
        return context.getResources().getString(R.string.dateformat_homescreen);
    }

    /**
     * Gets the maximum length of AM/PM string for current locale
     *
     * @return amount of characters in the longest AM/PM string
     */
    protected int getMaxAMPMLength(final Context context) {
        // An integer resource, so it can differ per locale.
        return context.getResources().getInteger(R.integer.max_ampm_chars);
    }

}
