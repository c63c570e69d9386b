package com.velnenor.clock;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sonyericsson.advancedwidget.clock.R;

import java.util.Locale;

/**
 * Updates the clock widget with new texts, properties and click actions.
 */
public class ClockPresenter {

    private static final String TAG = ClockPresenter.class.getSimpleName();

    /**
     * Reloads date and clock data into the clock view, if there is one.
     *
     * @param context the context
     * @param rv the remoteviews to present
     * @param clockProvider widget provider implementation
     */
    public static void updateClockDateView(final Context context, final RemoteViews rv,
            final ClockProvider clockProvider) {
        // A null RemoteViews is ignored.
        if (rv != null) {
            update(context, rv, clockProvider);
        }
    }

    /**
     * Updates widget views with date and time
     *
     * @param context the context
     * @param remoteView the view to present
     * @param clockProvider widget provider implementation
     */
    public static void update(final Context context, final RemoteViews remoteView,
            final ClockProvider clockProvider) {
        updateTimeForced(context, remoteView, clockProvider);

        updateDateForced(context, remoteView, clockProvider, false);

        updateAlarm(context, remoteView);

        setPendingIntent(context, remoteView);
    }

    /**
     * Sets a pending intent on the clock/date view that shows the alarms
     *
     * @param context current app context
     * @param remoteView the view to which pending intent should be attached to
     */
    private static void setPendingIntent(final Context context, final RemoteViews remoteView) {
        if (remoteView != null) {
            try {
                final Intent alarmIntent = new Intent();
                alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
                alarmIntent.setAction(AlarmClock.ACTION_SHOW_ALARMS);
                alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                // across updates. NEW_TASK is needed because the start comes from outside an
                // activity.
                final PendingIntent alarmPendingIntent = PendingIntent.getActivity(context, 0,
                        alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Tapping the clock/date view opens the alarm list.
                remoteView.setOnClickPendingIntent(R.id.clock_date, alarmPendingIntent);
            } catch (final SecurityException e) {
                // The rest of the update still goes through, only without a click action.
                Log.e(TAG, "SecurityException in PendingIntent.getActivity: " + e);
            }
        }
    }


    /**
     * Sets the hour, minute and am/pm formats of the clock widget
     *
     * @param context the context
     * @param remoteView the remoteviews to present
     * @param clockProvider widget provider implementation
     */
    private static void updateTimeForced(final Context context, final RemoteViews remoteView,
            final ClockProvider clockProvider) {
        // The setters are invoked by name, so these ids must be views with
        // setFormat12Hour(CharSequence), such as TextClock.
        remoteView.setCharSequence(R.id.hour, "setFormat12Hour",
                clockProvider.get12HourFormat(context));
        // Minutes are always two digits.
        remoteView.setCharSequence(R.id.minute, "setFormat12Hour", "mm");
        remoteView.setCharSequence(R.id.ampm, "setFormat12Hour",
                clockProvider.getAMPMFormat(context));
    }

    /**
     * Updates the date in the widget's views
     *
     * @param context the context
     * @param rv the views to present
     * @param clockProvider for getting the date format
     * @param smallDate if the small date format should be used
     */
    public static void updateDateForced(final Context context, final RemoteViews rv,
            final ClockProvider clockProvider, final boolean smallDate) {
        final String localizedDate;
        if (smallDate) {
            // The small date uses the resource pattern as is, without locale best-pattern fitting.
            localizedDate = context.getResources().getString(
                    R.string.initial_vert_date_format_home_screen);
        } else {
            localizedDate = getLocalDateFormat(context, clockProvider);
        }
        // The same pattern is set for both formats, so the date looks the same whatever the
        // 12/24-hour setting.
        rv.setCharSequence(R.id.date, "setFormat12Hour", localizedDate);
        rv.setCharSequence(R.id.date, "setFormat24Hour", localizedDate);
    }

    /**
     * Updates alarm
     *
     * @param context the context
     * @param rv the views to present
     */
    private static void updateAlarm(final Context context, final RemoteViews rv) {
        final String nextAlarm = AlarmUtils.getNextAlarm(context);
        // isEmpty also covers null, so no upcoming alarm hides the view. GONE takes no layout
        // space.
        if (!TextUtils.isEmpty(nextAlarm)) {
            rv.setViewVisibility(R.id.alarm, View.VISIBLE);
            rv.setTextViewText(R.id.alarm, nextAlarm);
        } else {
            rv.setViewVisibility(R.id.alarm, View.GONE);
        }
    }

    /**
     * Gets the formatted date format in localized format
     *
     * @param context the context
     * @param clockProvider for getting date format string
     * @return localized date format
     */
    public static final String getLocalDateFormat(final Context context,
            final ClockProvider clockProvider) {
        final String dateFormat = clockProvider.getDateFormat(context);
        // The resource string is a skeleton that is turned into a pattern for the current locale.
        return DateFormat.getBestDateTimePattern(Locale.getDefault(), dateFormat);
    }

    /**
     * Adjust font size and margin
     *
     * @param context for fetching widget views
     * @param rv the widget view
     * @param maxSize max allowed size in pixels
     * @param isHomeScreen if the widget resides on home screen
     * @param clockProvider for getting sizes and margins
     * @param isLandscape if orientation is landscape
     *
     * @return the result of the layout fitting, true if no fitting was done
     */
    public static final boolean adjustSizes(final Context context, final RemoteViews rv,
            final Point maxSize, final boolean isHomeScreen, final ClockProvider clockProvider,
            boolean isLandscape) {
        boolean handled = true;
        // Inflates a real view in this process so the layout can be measured. There is no parent.
        final View clockView = rv.apply(context, null);
        // A size that is not positive, as from missing options, skips fitting and reports true.
        if (maxSize.x > 0 && maxSize.y > 0) {
            handled = Layouter.fitClockLayout(context, clockView, rv, isHomeScreen, maxSize,
                    clockProvider, isLandscape);
        }
        return handled;
    }
}
