package com.sonyericsson.advancedwidget.clock;

import android.content.Context;
import android.view.View;

import com.sonyericsson.advancedwidget.framework.AdvWidget;

/**
 * A Main entrance between the framework and the advanced widget.
 */
public abstract class MainWidget extends AdvWidget {

    /**
     * The view is null until onCreate. Each lifecycle call below is therefore guarded and does
     * nothing before creation.
     */
    private ClockView mClockView;

    protected MainWidget() {
    }

    @Override
    public void onDestroy() {
        if (mClockView != null) {
            mClockView.onDestroy();
        }
    }

    @Override
    public void onFocus() {
        if (mClockView != null) {
            mClockView.onFocus();
        }
    }

    @Override
    public void onDefocus() {
        if (mClockView != null) {
            mClockView.onDefocus();
        }
    }

    @Override
    public void onResume() {
        if (mClockView != null) {
            mClockView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mClockView != null) {
            mClockView.onPause();
        }
    }

    @Override
    public void onStart() {
        if (mClockView != null) {
            mClockView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mClockView != null) {
            mClockView.onStop();
        }
    }

    /**
     * Retrieve the root view.
     */
    @Override
    public View getContentView() {
        // Returns null if onCreate has not run yet.
        return mClockView;
    }

    /**
     * Creates the content view of the widget.
     */
    @Override
    public void onCreate(Context context) {
        // The subclass decides the clock style. The view is created once per onCreate.
        mClockView = createClockView(context);
    }

    /**
     * Create clock view that will be displayed in the widget
     *
     * @param context
     *            A Context of the application package implementing this
     *            AdvancedWidget
     * @return View containing advanced widget
     */
    protected abstract ClockView createClockView(Context context);

}
