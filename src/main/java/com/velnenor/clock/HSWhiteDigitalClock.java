/*
 * Picks the landscape and portrait layouts for the home screen clock, keeping every format and
 * size from ClockProvider unchanged.
 */
package com.velnenor.clock;

import com.sonyericsson.advancedwidget.clock.R;

/**
 * The configuration for the HomeScreen Widget <code>homescreen_clock_sony.xml</code>
 */
public class HSWhiteDigitalClock extends HSDigitalClockProvider {
    @Override
    protected int getLandscapeLayout() {
        return R.layout.homescreen_clock_sony_land;
    }

    @Override
    protected int getPortraitLayout() {
        return R.layout.homescreen_clock_sony;
    }
}
