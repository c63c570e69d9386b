package com.velnenor.stylecoverclock;

import com.sonyericsson.advancedwidget.clock.R;

/**
 * A white digital clock for the style cover.
 */
public class SCWhiteDigitalClock extends SCDigitalClockProvider {
    /**
     * The landscape layout.
     *
     * @return The landscape layout.
     */
    @Override
    protected int getLandscapeLayout() {
        // Both orientations use this layout, so the clock looks the same when rotated.
        return R.layout.stylecover_clock_sony;
    }

    /**
     * The portrait layout.
     *
     * @return The portrait layout.
     */
    @Override
    protected int getPortraitLayout() {
        return R.layout.stylecover_clock_sony;
    }
}
