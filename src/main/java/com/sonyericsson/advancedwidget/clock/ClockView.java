/*
 * Base for the clock views: the constructor makes the view focusable and registers it as its own
 * focus and key listener. A focus change then shows or hides the subclass's highlight frame, and a
 * center or enter key-down while that frame is visible acts as a click. A click plays the click
 * sound and opens the system alarm list. Subclasses assign mHighlightFrame and implement the
 * lifecycle hooks that MainWidget forwards.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.sonyericsson.advancedwidget.clock.uicomponent.Component;

/**
 * Base class for all view of various clock styles
 */
public abstract class ClockView extends View implements View.OnFocusChangeListener,
        View.OnKeyListener {

    /**
     * Component used for view highlight
     */
    Component mHighlightFrame;

    protected Context mContext;

    public ClockView(Context context) {
        super(context);
        mContext = context;
        setFocusable(true);
        setOnFocusChangeListener(this);
        setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down counts, so one press fires one click. Any other key, or any key while the
        // frame is hidden, returns false so it passes on.
        if (mHighlightFrame != null
                && mHighlightFrame.isVisible()
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            onClick();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (mHighlightFrame != null) {
            mHighlightFrame.setVisible(hasFocus);
            postInvalidate();
        }
    }

    /**
     * This method will be called when clock is clicked
     */
    public void onClick() {
        playSoundEffect(SoundEffectConstants.CLICK);
        final Intent alarmIntent = new Intent();
        alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
        alarmIntent.setAction(AlarmClock.ACTION_SHOW_ALARMS);
        // The new-task flag is needed because mContext need not be an Activity.
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(alarmIntent);
        } catch (ActivityNotFoundException e) {
            Log.d(ClockView.class.getSimpleName(), "No activity found for "
                    + AlarmClock.ACTION_SHOW_ALARMS);
        }
    }

    /**
     * Release resources that is previously allocated
     */
    public abstract void onDestroy();

    /**
     * Handle focus change event
     */
    public abstract void onFocus();

    /**
     * Handle defocus change event
     */
    public abstract void onDefocus();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStart();

    public abstract void onStop();

}
