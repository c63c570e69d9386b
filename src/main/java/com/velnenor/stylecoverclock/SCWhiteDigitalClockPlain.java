package com.velnenor.stylecoverclock;

import android.content.Context;

import com.sonyericsson.advancedwidget.clock.R;

/**
 * A plain white digital clock for the style cover.
 */
public class SCWhiteDigitalClockPlain extends SCDigitalClockProvider {
    /**
     * The landscape layout.
     *
     * @return The landscape layout.
     */
    @Override
    protected int getLandscapeLayout() {
        // Both orientations use this layout, so rotating changes nothing visible.
        return R.layout.stylecover_clock_plain;
    }

    /**
     * The portrait layout.
     *
     * @return The portrait layout.
     */
    @Override
    protected int getPortraitLayout() {
        return R.layout.stylecover_clock_plain;
    }

    /**
     * The localized hour format for 12 hour mode.
     *
     * @param context The context.
     * @return the localized hour format for 12 hours mode.
     */
    @Override
    protected String get12HourFormat(Context context) {
        // Only the 12-hour format is replaced with the plain layout's own string. Every other
        // format comes from the parent providers.
        return context.getResources().getString(R.string.plain_initial_hourformat_12hour);
    }
}
