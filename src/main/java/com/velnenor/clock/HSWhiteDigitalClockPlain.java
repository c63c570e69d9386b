package com.velnenor.clock;

import android.content.Context;

import com.sonyericsson.advancedwidget.clock.R;

/**
 * The configuration for the HomeScreen Widget <code>homescreen_clock_plain.xml</code>
 */
public class HSWhiteDigitalClockPlain extends HSDigitalClockProvider {
    @Override
    protected int getLandscapeLayout() {
        // Landscape layout for the plain style. The portrait one follows.
        return R.layout.homescreen_clock_plain_land;
    }

    @Override
    protected int getPortraitLayout() {
        return R.layout.homescreen_clock_plain;
    }

    /** {@inheritDoc} */
    @Override
    protected String get12HourFormat(final Context context) {
        // The plain layout uses its own 12-hour pattern. The am/pm and date formats are inherited.
        return context.getResources().getString(R.string.plain_initial_hourformat_12hour);
    }

    /**
     * Uses the plain layout's own digit size in landscape.
     */
    @Override
    protected float getClockDigitSizeLand(final Context context) {
        // Plain digits have their own landscape size, separate from the default layout's.
        return context.getResources().getDimension(R.dimen.hs_clock_digits_size_plain_land);
    }

    /**
     * Uses the plain layout's own digit size in portrait.
     */
    @Override
    protected float getClockDigitSizePort(final Context context) {
        // Plain digits have their own portrait size, separate from the default layout's.
        return context.getResources().getDimension(R.dimen.hs_clock_digits_size_plain);
    }
}
