package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Paint;

/**
 * PaintFactory to share between classes.
 */
public class PaintFactory {

    /**
     * Factory method to create paint objects.
     *
     * @return New paint object with bitmap filtering enabled.
     */
    public static final Paint createPaint() {
        // Each call returns a new Paint, so callers may change theirs freely. Bitmap filtering
        // smooths scaled bitmaps.
        return new Paint(Paint.FILTER_BITMAP_FLAG);
    }
}
