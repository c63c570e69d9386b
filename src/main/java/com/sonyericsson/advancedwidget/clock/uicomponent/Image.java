package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class Image extends Component {

    /**
     * The bitmap to paint.
     */
    protected Bitmap mBitmap;

    /**
     * Used in calculating the width of this component if it not has a set size. The value is the
     * ratio over the natural width component, i.e. the bitmaps bounding box
     */
    protected float mScalingX, mScalingY;

    /**
     * Bitmap matrix, used when the bitmap is drawn transformed.
     */
    protected final Matrix mMatrix;

    public Image() {
        this(null, null);
    }

    public Image(Bitmap bitmap) {
        this(null, bitmap);
    }

    public Image(String id, Bitmap bitmap) {
        super(id);
        // Sizes the component from the bitmap before scaling is set. The matrix is created
        // afterwards, and setBitmap does not use it.
        setBitmap(bitmap);
        setScaling(1.0f, 1.0f);
        mMatrix = new Matrix();
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // The size follows the bitmap's pixel size.
            setSize(bitmap.getWidth(), bitmap.getHeight());
        } else if (mBitmap != null) {
            setSize(0, 0);
        }
        mBitmap = bitmap;
    }

    public void setTint(int argb) {
        // MULTIPLY scales each bitmap channel by the tint color.
        mPaint.setColorFilter(new PorterDuffColorFilter(argb, PorterDuff.Mode.MULTIPLY));
    }

    public void clearTint() {
        mPaint.setColorFilter(null);
    }

    public void setFiltering(boolean enable) {
        mPaint.setFilterBitmap(enable);
    }

    public void setScaling(float scaling) {
        setScaling(scaling, scaling);
    }

    public void setScaling(float scalingX, float scalingY) {
        mScalingX = scalingX;
        mScalingY = scalingY;
    }

    @Override
    public float getWidth() {
        // Scaling applies to the padding too: width 40, padding 5 on each side and scaling 2 give
        // 100.
        return super.getWidth() * mScalingX;
    }

    @Override
    public float getHeight() {
        return super.getHeight() * mScalingY;
    }

    @Override
    public void onDraw(Canvas canvas, float left, float top) {
        if (mBitmap != null) {
            if (mScalingX == 1.0f && mScalingY == 1.0f) {
                // The unscaled path draws directly at the position inside the padding.
                canvas.drawBitmap(mBitmap, left, top, mPaint);
            } else {
                mMatrix.setScale(mScalingX, mScalingY);
                // The scaled bitmap starts at the same position inside the padding.
                mMatrix.postTranslate(left, top);
                canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            }
        }
    }

}
