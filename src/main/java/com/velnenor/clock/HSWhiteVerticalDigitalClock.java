/*
 * Overrides each layout, format and size hook of HSDigitalClockProvider so that it returns a value
 * read from this app's resources. Landscape and portrait get separate layouts and digit sizes, and
 * the 12-hour, AM/PM and date formats come from string resources.
 */
package com.velnenor.clock;

import android.content.Context;

import com.sonyericsson.advancedwidget.clock.R;

public class HSWhiteVerticalDigitalClock extends HSDigitalClockProvider {

    @Override
    protected int getLandscapeLayout() {
        return R.layout.homescreen_vert_clock_land;
    }

    @Override
    protected int getPortraitLayout() {
        return R.layout.homescreen_vert_clock;
    }

    @Override
    protected String get12HourFormat(final Context context) {
        // Layouter treats a provider whose 12-hour format is exactly "hh" as a vertical clock, so
        // this resource's exact text matters wherever this provider reaches that layout pass.
        return context.getResources().getString(R.string.initial_vert_hourformat_12hour);
    }

    @Override
    protected float getClockDigitSizeLand(final Context context) {
        return context.getResources().getDimension(R.dimen.hs_vert_clock_digits_size_land);
    }

    @Override
    protected float getClockDigitSizePort(final Context context) {
        return context.getResources().getDimension(R.dimen.hs_vert_clock_digits_size);
    }

    @Override
    protected String getDateFormat(final Context context) {
        return context.getResources().getString(R.string.vert_dateformat_homescreen);
    }

    @Override
    protected String getAMPMFormat(final Context context) {
        return context.getResources().getString(R.string.initial_vert_ampmformat_12hour);
    }

    @Override
    protected int getMaxAMPMLength(final Context context) {
        // Upper bound on the AM/PM marker's character count; Layouter hides the AM/PM view when
        // either formatted marker is longer than this.
        return context.getResources().getInteger(R.integer.max_vert_ampm_chars);
    }
}
