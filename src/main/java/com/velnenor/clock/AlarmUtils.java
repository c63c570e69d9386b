package com.velnenor.clock;

import android.app.AlarmManager;
import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

/**
 * Util to get the next alarm
 */
public class AlarmUtils {

    /**
     * @param context the context
     * @return the formatted time for next alarm, or null
     * if there isn't such alarm
     */
    public static String getNextAlarm(final Context context) {
        final AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        // Null when no alarm clock is set, in which case this method returns null.
        final AlarmManager.AlarmClockInfo nextAlarmInfo = alarmManager.getNextAlarmClock();
        String alarmTime = null;
        if (nextAlarmInfo != null) {
            final long triggerAlarmMs = nextAlarmInfo.getTriggerTime();
            // The Calendar uses the default time zone, so the trigger time is shown as local time.
            final Calendar theNextAlarm = Calendar.getInstance();
            theNextAlarm.setTimeInMillis(triggerAlarmMs);
            alarmTime = getFormattedTime(context, theNextAlarm);
        }
        return alarmTime;
    }

    /**
     * Gets time in either 12 or 24 hour format with locale-sensitive am/pm
     *
     * @param context the application's environment.
     * @param time the time to format
     * @return formatted time in the expected time format based on locale
     */
    public static String getFormattedTime(final Context context,
            final Calendar time) {

        // Skeleton letters: E weekday, H 24-hour, h 12-hour, m minute, a am/pm. The locale decides
        // the final order and separators.
        final String skeleton = DateFormat.is24HourFormat(context) ? "EHm" : "Ehma";

        final String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
        return (String) DateFormat.format(pattern, time);
    }
}
