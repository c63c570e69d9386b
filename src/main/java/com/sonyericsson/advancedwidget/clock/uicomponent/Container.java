/*
 * Holds child components and draws nothing itself; it keeps its own width and height fields, so
 * setSize and the size getters use them and padding is never added to the reported size.
 */
package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Canvas;

public class Container extends Component {

    private float mWidth;

    private float mHeight;

    public Container() {
        this(0, 0);
    }

    public Container(float width, float height) {
        setSize(width, height);
    }

    @Override
    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public void onDraw(Canvas canvas, float left, float top) {
    }

}
