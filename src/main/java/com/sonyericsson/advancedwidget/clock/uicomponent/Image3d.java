package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Camera;
import android.graphics.Canvas;

/**
 * An image rotated by a camera about its pivot. Without a bitmap, nothing is drawn in either mode.
 */
public class Image3d extends Image {

    /**
     * Camera used for rotating the image.
     */
    protected Camera mCamera;

    /**
     * If 3D should be enabled for the image or not.
     */
    protected boolean mRotationEnabled;

    /**
     * Rotation around the X axis.
     *
     * @see #setRotation(float, float, float)
     */
    protected float mRotationX;

    /**
     * Rotation around the Y axis.
     *
     * @see #setRotation(float, float, float)
     */
    protected float mRotationY;

    /**
     * Rotation around the Z axis.
     *
     * @see #setRotation(float, float, float)
     */
    protected float mRotationZ;

    public Image3d() {
        // The implicit superclass constructor leaves the bitmap null, so drawing does nothing
        // until setBitmap is called.
        init();
    }

    private void init() {
        mCamera = new Camera();
        setRotationEnabled(true);
    }

    public void setRotationEnabled(boolean enable) {
        mRotationEnabled = enable;
    }

    public void setRotation(float rotationX, float rotationY, float rotationZ) {
        mRotationX = rotationX;
        mRotationY = rotationY;
        mRotationZ = rotationZ;
    }

    @Override
    public void onDraw(Canvas canvas, float left, float top) {
        if (mRotationEnabled) {
            if (mBitmap == null) {
                return;
            }
            // Saved and restored so rotations do not accumulate between frames.
            mCamera.save();
            mCamera.rotateZ(mRotationZ);
            mCamera.rotateY(mRotationY);
            mCamera.rotateX(mRotationX);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();

            // Pivot in the scaled size including padding. The matrix moves it to the origin,
            // rotates, then moves it back at the draw position.
            float px = getWidth() * mPivotX;
            float py = getHeight() * mPivotY;
            mMatrix.preTranslate(-px, -py);
            mMatrix.postTranslate(left + px, top + py);
            if (mScalingX != 1.0f || mScalingY != 1.0f) {
                // Pre-applied, so the bitmap is scaled before the pivot translation and rotation.
                mMatrix.preScale(mScalingX, mScalingY);
            }
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        } else {
            super.onDraw(canvas, left, top);
        }
    }
}
