package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Shows text on the screen. See {@link Component} for more details.
 */
public class Label extends Component {

    /**
     * The string to print
     */
    private String mText;

    /**
     * The 'real' string to print (when it is truncated).
     * Null means there is no truncation.
     */
    private String mRealText;

    /**
     * The width of the text in pixels
     */
    private float mTextWidth;

    /**
     * The distance from the top of the box to the baseline.
     */
    private float mAscent;

    /**
     * The height of box excluding the space reserved for {@link #mAscent}.
     */
    private float mDescent;

    /**
     * The text shadow. The left, top, right, bottom values is the size of the
     * shadow outside the text box.
     */
    private RectF mShadowPadding;

    /**
     * The top line of the text; reset to -1 whenever the bounds are refreshed.
     */
    private float mTopline;

    /**
     * The max width of text, given in pixels.
     * If the text is wider, it will be truncated and an ellipsis will be added ".."
     */
    int mMaxWidth;

    /**
     * Constructs a Label without an id.
     */
    public Label() {
        this(null);
    }

    /**
     * Constructs a Label with the specified text without an id.
     *
     * @param text the text property
     */
    public Label(String text) {
        this(null, text);
    }

    /**
     * Creates a new Label with an id.
     * The paint color will be set to white with a text size of 16px.
     *
     * @param id the id to identify the component with
     * @param text the text property
     */
    public Label(String id, String text) {
        super(id);
        setText(text);
        // Use some reasonable default values:
        setTextSize(16);
        setTextColor(Color.WHITE);
        mPaint.setAntiAlias(true);
    }

    /**
     * Changes the text displayed of the Label.
     *
     * @param text the new text
     */
    public void setText(final String text) {
        // Cleared first so the refreshBounds call below cannot put a previous untruncated string
        // back over the new text.
        mRealText = null;
        // Null is stored as the empty string, so mText is never null after this. Bounds are only
        // recomputed when the text really changes.
        if (text == null && !"".equals(mText)) {
            mText = "";
            refreshBounds();
        } else if (text != null && !text.equals(mText)) {
            mText = text;
            refreshBounds();
        }
    }

    /**
     * Sets the Label text size.
     *
     * @param size the new text size in pixels
     */
    public void setTextSize(final float size) {
        // Bounds are only recomputed when the size really changes, so repeating the same size
        // costs nothing.
        if (size != mPaint.getTextSize()) {
            mPaint.setTextSize(size);
            refreshBounds();
        }
    }

    /**
     * Changes the Label text color.
     *
     * @param argb the new color
     */
    public void setTextColor(final int argb) {
        mPaint.setColor(argb);
    }

    /**
     * Add shadow to Label.
     *
     * @param radius influences size/softness of shadow
     * @param dx horizontal offset of shadow
     * @param dy vertical offset of shadow
     * @param argb color of shadow
     */
    public void setTextShadow(final float radius, final float dx, final float dy, final int argb) {
        mPaint.setShadowLayer(radius, dx, dy, argb);
        if (mShadowPadding == null) {
            mShadowPadding = new RectF();
        }
        // Example: radius 4, dx 1, dy 2 gives r = 2, then left 1, top 0, right 3, bottom 4. A side
        // the offset moves away from is clamped to 0, never negative.
        final float r = 0.5f * radius; // influence on text bounds is unclear. Use 50% of size.
        mShadowPadding.set(
                (r - dx) > 0 ? (r - dx) : 0,
                (r - dy) > 0 ? (r - dy) : 0,
                (r + dx) > 0 ? (r + dx) : 0,
                (r + dy) > 0 ? (r + dy) : 0);
        refreshBounds();
    }

    /**
     * Get top padding with regards to text shadow. Intended for easier
     * vertical alignment of text elements.
     * Set by calling {@link #setTextShadow(float, float, float, int)}.
     *
     * @return top padding with regards to text shadow
     */
    public float getShadowPaddingTop() {
        return mShadowPadding != null ? mShadowPadding.top : 0f;
    }

    /**
     * Get bottom padding with regards to text shadow (as a positive value).
     * Set by calling {@link #setTextShadow(float, float, float, int)}.
     *
     * @return bottom padding with regards to text shadow
     */
    public float getShadowPaddingBottom() {
        return mShadowPadding != null ? mShadowPadding.bottom : 0f;
    }

    /**
     * Changes the font of the text.
     *
     * @param typeface the font
     */
    public void setTextTypeface(final Typeface typeface) {
        mPaint.setTypeface(typeface);
        refreshBounds();
    }

    @Override
    public float getWidth() {
        // mTextWidth already contains the horizontal shadow padding from measureText.
        return mTextWidth + mPadding.left + mPadding.right;
    }

    @Override
    public float getHeight() {
        // mAscent and mDescent already contain the vertical shadow padding from refreshBounds.
        return mAscent + mDescent + mPadding.top + mPadding.bottom;
    }

    /**
     * Constrain the maximum width of the text displayed.
     * If the text is wider, it will be truncated.
     *
     * @param w The width, given in pixels.
     */
    public void setTextMaxWidth(final float w) {
        // Rounded up to whole pixels, so 10.2 becomes 11. Widths that round to the same pixel do
        // not trigger a refresh.
        final int width = (int) Math.ceil(w);
        if (width != mMaxWidth) {
            mMaxWidth = width;
            refreshBounds();
        }
    }

    protected void refreshBounds() {
        // Restores the full text so truncation is always recomputed from the original string, not
        // from an already shortened one.
        if (mRealText != null) {
            mText = mRealText;
        }
        mTopline = -1f;
        // Paint.ascent() is negative above the baseline, so it is negated to get a positive
        // distance.
        mAscent = -mPaint.ascent();
        mDescent = mPaint.descent();
        if (mShadowPadding != null) {
            mAscent += mShadowPadding.top;
            mDescent += mShadowPadding.bottom;
        }
        measureText();
        // Truncation only runs when some but not all characters fit. If none fit, as with
        // mMaxWidth still 0, the text is left whole.
        int nbrChars = mPaint.breakText(mText, true, mMaxWidth, null);
        if (nbrChars > 0 && nbrChars < mText.length()) {
            mRealText = mText;
            // Shorten the text one character at a time until it fits with the ellipsis
            while (mTextWidth > mMaxWidth && nbrChars > 0) {
                // Starts from the count that fit without the ellipsis and drops one character per
                // pass until the text plus ".." and shadow fits, or only ".." is left.
                nbrChars--;
                mText = mRealText.substring(0, nbrChars) + "..";
                measureText();
            }
        }
    }

    /**
     * Measures the width of the current text, including the shadow padding.
     */
    private void measureText() {
        // The shadow padding is counted so that truncation and getWidth leave room for the shadow.
        mTextWidth = mPaint.measureText(mText);
        if (mShadowPadding != null) {
            mTextWidth += mShadowPadding.left + mShadowPadding.right;
        }
    }

    /**
     * Called when we draw the label on the screen.
     *
     * @param canvas Canvas to draw on
     * @param x The x position within the canvas space of its container
     * @param y The y position within the canvas space of its container
     *
     * @see Component#onDraw(android.graphics.Canvas, float, float)
     */
    @Override
    public void onDraw(final Canvas canvas, final float x, final float y) {
        // Nothing is drawn for empty text.
        if (mText != null && mText.length() > 0) {
            // y is the top of the box, but drawText takes the baseline. mAscent includes the top
            // shadow padding.
            canvas.drawText(mText, x, y + mAscent, mPaint);
        }
    }
}
