package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.view.MotionEvent;

/**
 * Turns raw touch events into press, click and release callbacks. Hit testing uses the screen
 * position saved by the last draw, so a rectangle that has not been drawn sits at (0, 0).
 */
public abstract class ClickableRectangle extends Rectangle {

    /**
     * The current state (activated or not)
     */
    private boolean mActive;

    /**
     * The X position on screen where the touch started
     */
    private float mStartX;

    /**
     * The Y position on screen where the touch started
     */
    private float mStartY;

    /**
     * Tells if the rectangle is pressed or not
     */
    private boolean mPressed;

    /**
     * The padding on the left side
     */
    private int mPadLeft;

    /**
     * The padding on the right side
     */
    private int mPadRight;

    /**
     * The padding on the top side
     */
    private int mPadTop;

    /**
     * The padding on the bottom side
     */
    private int mPadBottom;

    /**
     * The squared minimum distance that a touch event have to move to consider it is a scroll
     * instead of a click.
     */
    private int mTouchSlopSqrd;

    public ClickableRectangle(float width, float height, int touchSlop) {
        this(null, width, height, touchSlop);
    }

    public ClickableRectangle(String id, float width, float height, int touchSlop) {
        super(id, width, height);
        // Kept squared so the move check can compare squared distances without a square root; a
        // slop of 8 gives 64.
        mTouchSlopSqrd = touchSlop * touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        boolean isHandled = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture is tracked only if it starts inside the bounds. Events of gestures
                // that start outside are ignored.
                mActive = containsTouch(touchX, touchY);
                if (mActive) {
                    mStartX = touchX;
                    mStartY = touchY;
                    isHandled = true;
                    // Callbacks get coordinates relative to the rectangle's top-left screen
                    // position.
                    setPressed(touchX - mScreenX, touchY - mScreenY, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mActive) {
                    isHandled = true;
                    // Cleared directly rather than through setPressed, so onRelease below runs
                    // exactly once, after any onClick.
                    mPressed = false;
                    // A release outside the bounds releases without clicking.
                    if (containsTouch(touchX, touchY)) {
                        onClick(touchX - mScreenX, touchY - mScreenY);
                    }
                    onRelease(touchX - mScreenX, touchY - mScreenY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActive) {
                    float dX = touchX - mStartX;
                    float dY = touchY - mStartY;
                    // Moving past the slop turns the gesture into a scroll. The gesture is
                    // deactivated, so the later ACTION_UP neither clicks nor releases.
                    if (dX * dX + dY * dY > mTouchSlopSqrd) {
                        mActive = false;
                        isHandled = true;
                        setPressed(touchX - mScreenX, touchY - mScreenY, false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Not marked handled, so a cancel always returns false.
                setPressed(touchX - mScreenX, touchY - mScreenY, false);
                break;
        }

        return isHandled;
    }

    public void setPressed(float touchX, float touchY, boolean pressed) {
        // Callbacks fire only when the state changes, so repeated calls with the same value do
        // nothing.
        if (pressed != mPressed) {
            mPressed = pressed;
            if (pressed) {
                onPress(touchX, touchY);
            } else {
                onRelease(touchX, touchY);
            }
        }
    }

    public void onPress(float touchX, float touchY) {
    }

    public abstract void onClick(float touchX, float touchY);

    public void onRelease(float touchX, float touchY) {
    }

    /**
     * Bounds are in screen coordinates and widened by the padding fields on each side; points on
     * the edges count as inside.
     */
    public boolean containsTouch(float x, float y) {
        float left = mScreenX - mPadLeft;
        float top = mScreenY - mPadTop;
        float right = mScreenX + getWidth() + mPadRight;
        float bottom = mScreenY + getHeight() + mPadBottom;

        return (x >= left && y >= top && x <= right && y <= bottom);
    }

}
