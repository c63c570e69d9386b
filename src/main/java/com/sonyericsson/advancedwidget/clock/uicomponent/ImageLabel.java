/*
 * Lays out an image and a text label side by side, both vertically centred, in a container sized
 * to their combined width and the taller of their heights. Setters that can change a child's size
 * call refreshBounds, which resizes the container and repositions both children; the tint and
 * colour setters do not.
 */
package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public class ImageLabel extends Container {

    private Image mImage;

    private Label mLabel;

    private float mShadowVerticalOffset;

    public ImageLabel(Bitmap bitmap, String text, Typeface typeface) {
        mImage = new Image(bitmap);
        mLabel = new Label(text);
        mLabel.setTextTypeface(typeface);
        addChild(mImage);
        addChild(mLabel);
        refreshBounds();
    }
    
    public ImageLabel() {
        this(null, null, null);
    }
    
    public Image getImage() {
        return mImage;
    }
    
    public Label getLabel() {
        return mLabel;
    } 
    
    public void setBitmap(Bitmap bitmap) {
        mImage.setBitmap(bitmap);
        refreshBounds();
    }

    public void setBitmapTint(int argb) {
        mImage.setTint(argb);
    }

    public void setText(String text) {
        mLabel.setText(text);
        refreshBounds();
    }

    public void setTextSize(float textSize) {
        mLabel.setTextSize(textSize);
        refreshBounds();
    }

    public void setTextColor(int argb) {
        mLabel.setTextColor(argb);
    }

    public void setTextShadow(float radius, float dx, float dy, int color) {
        mLabel.setTextShadow(radius, dx, dy, color);
        if (radius != 0.0f) {
            // Half the gap between bottom and top shadow padding shifts the label so its text, not
            // its shadow, stays centred; the shift only takes effect at the next refreshBounds.
            mShadowVerticalOffset = (mLabel.getShadowPaddingBottom() - mLabel
                    .getShadowPaddingTop()) * 0.5f;
        } else {
            mShadowVerticalOffset = 0.0f;
        }
    }

    public void setTextTypeface(Typeface typeface) {
        mLabel.setTextTypeface(typeface);
        refreshBounds();
    }
    
    public void setMaxWidth(float w) {
        // The label gets whatever width the image leaves, so the image and label together fit
        // within w.
        mLabel.setTextMaxWidth(w - mImage.getWidth());
        refreshBounds();
    }

    public void refreshBounds() {
        float w = mImage.getWidth() + mLabel.getWidth();
        float h = Math.max(mImage.getHeight(), mLabel.getHeight());
        setSize(w, h);
        if (mMirrored) {
            mImage.setPosition(w * 0.5f, 0.0f, 1.0f, 0.5f);
            mLabel.setPosition(mImage.getLeft(), mShadowVerticalOffset, 1.0f, 0.5f);
        } else {
            // Child positions are relative to the container's centre pivot, so w = 100 puts the
            // image's left edge at -50, which is the container's left edge.
            mImage.setPosition(-w * 0.5f, 0.0f, 0.0f, 0.5f);
            mLabel.setPosition(mImage.getRight(), mShadowVerticalOffset, 0.0f, 0.5f);
        }
    }

}
