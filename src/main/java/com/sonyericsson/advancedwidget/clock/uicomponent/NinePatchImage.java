package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;

/**
 * The NinePatchImage is a Sprite image that can stretched when rendering.
 * It is defined by its source image (Bitmap) and a set of safe zones. These
 * zones are general regions of the source which never gets truncated nor distorted.<br>
 * <br>
 * Important: The source image must provide a built in "nine patch chunk", which
 * defines the safe zones.
 */
public class NinePatchImage extends Image {

    /**
     * The padding around the content of the nine-patch.
     */
    protected Rect mNinePatchPadding;

    /**
     * The drawing rect. Specifies where to draw the 9-patch.
     */
    protected Rect mRect;

    /**
     * The nine-patch graphics object.
     */
    protected NinePatch mNinePatch;

    /**
     * Constructs an empty image (without an id)
     */
    public NinePatchImage() {
        this(null, null, null);
    }

    /**
     * Constructs an image based on the Bitmap with an id.
     *
     * @param id the id to identify the component with
     * @param ninePatch the image to display
     * @param ninePatchPadding the padding around the ninePatch to get the adjusted size
     * of the ninePatch.
     */
    public NinePatchImage(final String id, final Bitmap ninePatch, final Rect ninePatchPadding) {
        // No bitmap goes to the superclass. init applies it after mRect and mNinePatchPadding
        // exist.
        super(id, null);
        init(id, ninePatch, ninePatchPadding);
    }

    /**
     * Initializes the NinePatchImage with variables from the constructor.
     *
     * @param id the id to identify the component with
     * @param ninePatch the image to display
     * @param ninePatchPadding the padding around the ninePatch to get the adjusted size
     * of the ninePatch.
     */
    protected void init(final String id, final Bitmap ninePatch, final Rect ninePatchPadding) {
        mRect = new Rect();
        if (ninePatchPadding != null) {
            // The padding also becomes the component margin. The caller's Rect is kept by
            // reference, not copied.
            setMargin(ninePatchPadding.left, ninePatchPadding.top,
                    ninePatchPadding.right, ninePatchPadding.bottom);
            mNinePatchPadding = ninePatchPadding;
        } else {
            // An empty Rect lets setContentSize add zero padding without a null check.
            mNinePatchPadding = new Rect();
        }

        if (ninePatch != null) {
            setBitmap(ninePatch);
            // The initial size is the bitmap's own pixel size.
            setSize(ninePatch.getWidth(), ninePatch.getHeight());
        }
    }

    /**
     * Sets the background image as a nine patch. The source
     * image must provide a built in "nine patch chunk"
     * which defines the safe zones.
     *
     * @param bmp the new source image
     */
    @Override
    public void setBitmap(final Bitmap bmp) {
        super.setBitmap(bmp);
        if (bmp != null) {
            // A bitmap without a nine-patch chunk throws here. When called from init, the
            // exception leaves the constructor.
            final byte[] chunk = bmp.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                // Built from mBitmap as stored by the superclass, with no source name.
                mNinePatch = new NinePatch(mBitmap, chunk, null);
            } else {
                // Image must have appropriate chunk.
                throw new IllegalArgumentException("Bitmap is not a nine-patch");
            }
        }
    }

    /**
     * Sets the content size for NinePatchImage.
     *
     * @param width the content width in pixels.
     * @param height the content height in pixels.
     */
    public void setContentSize(final float width, final float height) {
        // The setSize methods take the background size as an input. Use the nine patch
        // padding to calculate the background image size.
        setSize(mNinePatchPadding.left + width + mNinePatchPadding.right,
                mNinePatchPadding.top + height + mNinePatchPadding.bottom);
    }

    /**
     * The image width, scaled horizontally.
     *
     * @return The background width in pixels.
     * @see Image#getWidth()
     */
    @Override
    public float getWidth() {
        // The scale is applied on read, so the stored size stays unscaled.
        return super.getWidth() * mScalingX;
    }

    /**
     * The image height, scaled vertically.
     *
     * @return The background height in pixels.
     * @see Image#getHeight()
     */
    @Override
    public float getHeight() {
        return super.getHeight() * mScalingY;
    }

    /**
     * Paints the nine-patch into the specified drawing context.
     *
     * @param canvas Canvas to draw on
     * @param x The x position within the canvas space of its container
     * @param y The y position within the canvas space of its container
     *
     * @see Component#onDraw(android.graphics.Canvas, float, float)
     */
    @Override
    public void onDraw(final Canvas canvas, final float x, final float y) {
        if (mBitmap != null) {
            // NinePatch draws into an integer Rect, so edges are rounded. Example: x 10.4 and
            // width 20.3 give left 10 and right 31.
            mRect.set(Math.round(x), Math.round(y),
                    Math.round(getWidth() + x),
                    Math.round(getHeight() + y));

            mNinePatch.draw(canvas, mRect, mPaint);
        }
    }
}
