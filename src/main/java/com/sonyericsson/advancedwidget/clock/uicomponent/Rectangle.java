package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A UI component drawing a filled rectangle.
 *
 * See {@link com.sonyericsson.advancedwidget.clock.uicomponent.Component} for more details.
 *
 */
public class Rectangle extends Component {
    private final RectF mRect = new RectF();
    private final RectF mTempRect = new RectF(); // Keep a temporary rectangle for drawing.

    /**
     * Creates a white rectangle with the given size.
     *
     * @param id the id
     * @param width the width
     * @param height the height
     */
    public Rectangle(final String id, final float width, final float height) {
        super(id);

        setSize(width, height);
        setAlpha(255);
        // setColor forces full alpha, so this is opaque white.
        setColor(0x00FFFFFF);
    }

    @Override
    public void setSize(final float width, final float height) {
        // The rectangle stays anchored at the origin. The position is only added at draw time.
        mRect.set(0f, 0f, width, height);
    }

    /**
     * Sets the color of the component, with alpha 255.
     *
     * @param rgb the color
     */
    public void setColor(final int rgb) {
        // The top byte is forced to FF, so any alpha in rgb is dropped.
        mPaint.setColor(0xFF000000 | rgb);
    }

    @Override
    public float getWidth() {
        return mRect.width() + mPadding.left + mPadding.right;
    }

    @Override
    public float getHeight() {
        return mRect.height() + mPadding.top + mPadding.bottom;
    }

    /**  {@inheritDoc} */
    @Override
    public void onDraw(final Canvas canvas, final float x, final float y) {
        // Copied into a reused rect, so mRect stays at the origin and drawing allocates nothing.
        mTempRect.set(mRect);
        mTempRect.left += x;
        mTempRect.top += y;
        mTempRect.right += x;
        mTempRect.bottom += y;
        canvas.drawRect(mTempRect, mPaint);
    }
}
