package com.sonyericsson.advancedwidget.clock;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sonyericsson.advancedwidget.clock.uicomponent.ClickableRectangle;
import com.sonyericsson.advancedwidget.clock.uicomponent.Container;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image3d;
import com.sonyericsson.advancedwidget.clock.uicomponent.ImageLabel;
import com.sonyericsson.advancedwidget.clock.uicomponent.NinePatchImage;
import com.sonyericsson.advancedwidget.clock.uicomponent.Rectangle;
import com.velnenor.clock.AlarmUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The View for the analog clock.
 */
public class AnalogClock extends ClockView {

    /**
     * The image representing the face.
     */
    private final Image mDial;

    /**
     * The image representing the shadow of the hour hand.
     */
    private final Image3d mHourHandShadow;

    /**
     * The image representing the hour hand.
     */
    private final Image3d mHourHand;

    /**
     * The image representing the shadow of the minute hand.
     */
    private final Image3d mMinuteHandShadow;

    /**
     * The image representing the minute hand.
     */
    private final Image3d mMinuteHand;

    /**
     * The image representing the shadow of the second hand.
     */
    private final Image3d mSecondHandShadow;

    /**
     * The image representing the second hand.
     */
    private final Image3d mSecondHand;

    /**
     * A label representing the next alarm.
     */
    private final ImageLabel mAlarmLabel;

    /**
     * The date label.
     */
    private final ImageLabel mDateLabel;

    /**
     * The date and time.
     */
    private Calendar mCalendar;

    /**
     * The Container for all the content.
     */
    private final Container mContent;

    /**
     * The Container for the widget.
     */
    private final Rectangle mWidgetContainer;

    /**
     * A handler object used for scheduling the updating of the time.
     */
    protected final Handler mHandler = new Handler();

    /** The resource ID of the face image */
    private final int mFaceRes;

    /** The resource ID of the small face image */
    private final int mSmallFaceRes;

    /**
     * The layout has been created.
     */
    protected boolean mLayoutCreated;

    /** The resource ID of the hour hand image */
    private final int mHourHandResource;

    /** The resource ID of the minute hand image */
    private final int mMinuteHandResource;

    /** The resource ID of the second hand image */
    private final int mSecondHandResource;

    /** The resource ID of the small hour hand image */
    private final int mHourSmallHandResource;

    /** The resource ID of the small minute hand image */
    private final int mMinuteSmallHandResource;

    /** The resource ID of the small second hand image */
    private final int mSecondSmallHandResource;

    /** The resource ID of the alarm icon */
    private final int mAlarmIconResource;

    /** Color of alarm icon and text of this analog clock */
    private int mIconAndTextThemeColor;

    /** The width of the view, last time layout was run */
    private int mWidth;

    /** The height of the view, last time layout was run */
    private int mHeight;

    /**
     * Extension of BroadcastReceiver for observing alarm update.
     */
    private class NextAlarmObserver extends BroadcastReceiver {

        /**
         * Starts to observe changes to the alarm.
         */
        public void startObserving() {
            final IntentFilter filter = new IntentFilter(
                    AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
            mContext.registerReceiver(this, filter);
        }

        /**
         * Stops to observe changes to the alarm.
         */
        public void stopObserving() {
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            setUpdatedAlarm(AlarmUtils.getNextAlarm(mContext));
            update(false);
            invalidate();
        }
    }

    /**
     * Observer for the next alarm set.
     */
    private final NextAlarmObserver mNextAlarmObserver;

    /**
     * The next alarm as a string.
     */
    private String mNextAlarm;

    /**
     * Formatter for the date label.
     */
    private final SimpleDateFormat mSimpleDateFormat;

    /**
     * The day of month in the latest update.
     */
    private int mDate;

    /**
     * A rectangle used for calculating minimum size of a container for components.
     */
    private final RectF mRect = new RectF();

    /**
     * The updated alarm in string format.
     */
    private static volatile String sUpdatedAlarm;

    /**
     * Constructor for this View.
     */
    public AnalogClock(final Context context, final int faceRes, final int smallFaceRes,
            final int hourHandRes, final int hourSmallHandRes, final int minuteHandRes,
            final int minuteSmallHandRes, final int secondHandRes, final int secondSmallHandRes,
            final int alarmResource, final int themeColor) {
        // The base constructor sets mContext, which every later step in this constructor reads.
        super(context);
        // Build the date format from the localized skeleton
        final String format = mContext.getResources().getString(
                R.string.vert_dateformat_homescreen);
        final Locale locale = Locale.getDefault();
        // The skeleton becomes the pattern for the locale current now. A later locale change is
        // not picked up by this view.
        final String pattern = DateFormat.getBestDateTimePattern(locale, format);
        mSimpleDateFormat = new SimpleDateFormat(pattern, locale);
        mFaceRes = faceRes;
        mSmallFaceRes = smallFaceRes;
        mHourHandResource = hourHandRes;
        mMinuteHandResource = minuteHandRes;
        mSecondHandResource = secondHandRes;
        mHourSmallHandResource = hourSmallHandRes;
        mMinuteSmallHandResource = minuteSmallHandRes;
        mSecondSmallHandResource = secondSmallHandRes;
        mAlarmIconResource = alarmResource;
        mIconAndTextThemeColor = themeColor;
        mDial = new Image();
        mHourHandShadow = new Image3d();
        mHourHand = new Image3d();
        mMinuteHandShadow = new Image3d();
        mMinuteHand = new Image3d();
        mSecondHandShadow = new Image3d();
        mSecondHand = new Image3d();
        mAlarmLabel = new ImageLabel();
        mDateLabel = new ImageLabel();
        mCalendar = Calendar.getInstance();
        mContent = new Container();
        // Touches are passed in from onTouchEvent. The touch slop lets a small finger movement
        // still count as a click.
        mWidgetContainer = new ClickableRectangle(0, 0, ViewConfiguration.get(mContext)
                .getScaledTouchSlop()) {
            @Override
            public void onClick(final float x, final float y) {
                AnalogClock.this.onClick();
            }
        };

        // The hands are children of the dial, so they move with it. Each shadow is added just
        // before its hand.
        mDial.addChild(mHourHandShadow);
        mDial.addChild(mHourHand);
        mDial.addChild(mMinuteHandShadow);
        mDial.addChild(mMinuteHand);
        mDial.addChild(mSecondHandShadow);
        mDial.addChild(mSecondHand);
        mContent.addChild(mDial);
        mContent.addChild(mAlarmLabel);
        mContent.addChild(mDateLabel);
        mWidgetContainer.addChild(mContent);

        mHighlightFrame = new NinePatchImage();
        mNextAlarmObserver = new NextAlarmObserver();
        // Seed the shared alarm value before observing, so the first update has something to show.
        setUpdatedAlarm(AlarmUtils.getNextAlarm(mContext));
        // The receiver stays registered until onDestroy. Every instance must reach onDestroy
        // exactly once, because unregistering twice throws.
        mNextAlarmObserver.startObserving();
        Resources res = getResources();
        int paddingLeft = res.getDimensionPixelSize(R.dimen.widget_margin_left);
        int paddingTop = res.getDimensionPixelSize(R.dimen.widget_margin_top);
        int paddingRight = res.getDimensionPixelSize(R.dimen.widget_margin_right);
        int paddingBottom = res.getDimensionPixelSize(R.dimen.widget_margin_bottom);
        // Before the view is attached, getRootView() returns this view, so the padding lands here.
        // createLayout reads it back through getPaddingLeft() and the other getters.
        getRootView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuild only on the first layout or a real size change, because createLayout decodes
        // every bitmap again.
        if (!mLayoutCreated || r - l != mWidth || b - t != mHeight) {
            mWidth = r - l;
            mHeight = b - t;
            createLayout();
        }
    }

    /**
     * Creates the layout and resources for the widget, when the view gets a new dimension.
     */
    protected void createLayout() {
        final Resources res = mContext.getResources();
        mWidgetContainer.setSize(mWidth, mHeight);
        mWidgetContainer.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
        mWidgetContainer.setAlpha(0);

        boolean isSmallWidget = false;
        final int smallWidgetMaxSize = res
                .getDimensionPixelSize(R.dimen.analog_small_widget_max_size);
        int tint = res.getColor(mIconAndTextThemeColor);
        // The full, tinted face needs both sides above the limit. A view that is small in either
        // direction gets the untinted small face.
        if (mWidth > smallWidgetMaxSize && mHeight > smallWidgetMaxSize) {
            mDial.setTint(tint);
            mDial.setBitmap(BitmapFactory.decodeResource(res, mFaceRes));
        } else {
            mDial.setBitmap(BitmapFactory.decodeResource(res, mSmallFaceRes));
            mDial.clearTint();
            isSmallWidget = true;
        }
        mDial.setFiltering(true);

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        // Sets scaling
        float scaling = 1f;
        // Reset before measuring so a scale left from an earlier layout does not affect the size
        // check.
        mDial.setScaling(scaling);

        if (mDial.getWidth() > mWidth || mDial.getHeight() > mHeight) {
            if (mWidth < mHeight) {
                // When the view is taller than wide, fit the width. Otherwise fit the height,
                // leaving room for one label line.
                scaling = (mWidth - paddingLeft - paddingRight) / mDial.getWidth();
            } else {
                final float labelTextheight = res.getDimension(R.dimen.analog_label_text_size);
                // Example: height 300, top and bottom padding 10 each, label 20, dial 320 high
                // gives 260 / 320 = 0.8125.
                scaling = (mHeight - paddingTop - paddingBottom - labelTextheight)
                        / mDial.getHeight();
            }

        }
        mDial.setScaling(scaling);
        final float dialHeight = mDial.getHeight();

        // Small widgets drop the shadows and the tint. Child order also differs: here the second
        // hand becomes the first child, in the large layout the last.
        if (isSmallWidget) {
            showHand(mSecondHand, res, mSecondSmallHandResource, 0.9f);
            mSecondHandShadow.setVisible(false);
            mSecondHand.clearTint();

            showHand(mMinuteHand, res, mMinuteSmallHandResource, 0.9f);
            mMinuteHandShadow.setVisible(false);
            mMinuteHand.clearTint();

            showHand(mHourHand, res, mHourSmallHandResource, 0.9f);
            mHourHandShadow.setVisible(false);
            mHourHand.clearTint();

            mDial.removeChild(mSecondHand);
            mDial.addChildAt(0, mSecondHand);
        } else {
            // Pivot Y is a fraction of the hand bitmap's height, so each hand rotates around a
            // point near its lower end.
            showHand(mHourHandShadow, res, R.drawable.analog_hour_hand_shadow, 0.8f);
            // The shadow drops by 0.5 % of the dial height, for example 1 px on a 200 px dial.
            mHourHandShadow.setPosition(0, dialHeight * 0.005f);
            showHand(mHourHand, res, mHourHandResource, 0.8f);
            mHourHand.setTint(tint);

            showHand(mMinuteHandShadow, res, R.drawable.analog_minute_hand_shadow, 0.87f);
            mMinuteHandShadow.setPosition(0, dialHeight * 0.005f);
            showHand(mMinuteHand, res, mMinuteHandResource, 0.87f);
            mMinuteHand.setTint(tint);

            showHand(mSecondHandShadow, res, R.drawable.analog_second_hand_shadow, 0.85f);
            mSecondHandShadow.setPosition(0, dialHeight * 0.005f);
            showHand(mSecondHand, res, mSecondHandResource, 0.85f);
            mSecondHand.setTint(tint);
            mDial.removeChild(mSecondHand);
            mDial.addChild(mSecondHand);
        }

        // If the dial is scaled down, the hands are scaled slightly more than the dial
        if (scaling < 1) {
            // Example: a dial scale of 0.8125 gives hands 0.9125.
            setHandsScaling(0.1f + scaling);
        } else {
            setHandsScaling(1f);
        }

        final Bitmap bitmap = BitmapFactory.decodeResource(res, mAlarmIconResource);
        // Only the alarm label gets an icon. The date label passes null and shows text only.
        setupLabel(mAlarmLabel, res, bitmap, paddingLeft, paddingRight);
        setupLabel(mDateLabel, res, null, paddingLeft, paddingRight);

        ((NinePatchImage)mHighlightFrame).setBitmap(
                BitmapFactory.decodeResource(res, R.drawable.focus_highlight));
        mWidgetContainer.addChild(mHighlightFrame);
        mHighlightFrame.layout(mContent, 0.5f, 0.5f, 0.5f, 0.5f);
        mHighlightFrame.setVisible(false);

        // Shrink the content to the bounds of the dial and labels, then center its children.
        Utils.envelopDescendants(mContent, mRect);
        mLayoutCreated = true;
        // Forces a fresh calendar and places the labels for the new layout.
        update(true);
    }

    /**
     * Runs on every createLayout. The isMirrored check at the end keeps a label from being
     * mirrored a second time.
     */
    private void setupLabel(ImageLabel label, Resources res, Bitmap bitmap, int padLeft,
            int padRight) {
        final float xOffset = res.getDimension(R.dimen.analog_label_offset);
        final int color = res.getColor(mIconAndTextThemeColor);
        // Sets the bitmap
        if (bitmap != null) {
            label.setBitmapTint(color);
            label.setBitmap(bitmap);

            final float bitmapWidth = bitmap.getWidth();
            // The 0.2 and -0.1 icon-width paddings swap sides when mirrored. A 40 px icon gets 8
            // px on one side and -4 px on the other.
            if (label.isMirrored()) {
                label.getImage().setPadding(0.2f * bitmapWidth,
                        -0.1f * bitmapWidth + xOffset, -0.1f * bitmapWidth, 0f);
            } else {
                label.getImage().setPadding(-0.1f * bitmapWidth,
                        -0.1f * bitmapWidth + xOffset, 0.2f * bitmapWidth, 0f);
            }
        }
        // Sets the font-typeface
        try {
            // If the condensed family cannot be created, the label keeps its current typeface.
            final Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            label.setTextTypeface(typeface);
        } catch (Exception e) {
            // Ignore, use default
        }
        // Sets the max width
        label.setMaxWidth(mWidth - padLeft - padRight);

        label.getLabel().setPadding(0, xOffset, 0, 0);
        label.setTextColor(color);
        final int textSizeMax = res
                .getDimensionPixelSize(R.dimen.analog_label_max_text_size);
        final int textSize = res.getDimensionPixelSize(R.dimen.analog_label_text_size);
        label.setTextSize(Math.min(textSizeMax, textSize));

        final TypedValue tShadowRadius = new TypedValue();
        // The values are read raw. A shadow value is used only if the resource is a plain float,
        // otherwise it stays 0.
        res.getValue(R.dimen.text_shadow_radius, tShadowRadius, false);
        final TypedValue tShadowDy = new TypedValue();
        res.getValue(R.dimen.text_shadow_dy, tShadowDy, false);
        float shadowRadius = 0.0f;
        float shadowDy = 0.0f;
        if (tShadowRadius.type == TypedValue.TYPE_FLOAT) {
            shadowRadius = tShadowRadius.getFloat();
        }
        if (tShadowDy.type == TypedValue.TYPE_FLOAT) {
            shadowDy = tShadowDy.getFloat();
        }
        final int shadowColor = res
                .getColor(R.color.text_shadow_color);
        label.setTextShadow(shadowRadius, 0, shadowDy, shadowColor);

        // Mirror only for right-to-left layout direction, and only once per label.
        if (Utils.isRtlAlphabet(mContext) && !label.isMirrored()) {
            label.mirrorLayout();
        }
    }

    /**
     * Loads and shows the hand.
     */
    private void showHand(final Image3d hand, final Resources res, final int resource,
            final float pivotPositionY) {
        hand.setBitmap(BitmapFactory.decodeResource(res, resource));
        hand.setFiltering(true);
        hand.setPivotPosition(0.5f, pivotPositionY);
        hand.setVisible(true);
    }

    /**
     * Sets the size of the hands.
     *
     * @param scaling The new scaling.
     */
    private void setHandsScaling(final float scaling) {
        mHourHandShadow.setScaling(scaling);
        mHourHand.setScaling(scaling);
        mMinuteHandShadow.setScaling(scaling);
        mMinuteHand.setScaling(scaling);
        mSecondHandShadow.setScaling(scaling);
        mSecondHand.setScaling(scaling);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Every touch goes to the widget container. Its ClickableRectangle turns a tap into
        // onClick().
        return mWidgetContainer.onTouchEvent(event);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        mWidgetContainer.draw(canvas);
    }

    /**
     * Updates the analog clock.
     *
     * @param forceLayouting Forces the calendar to be recreated.
     */
    private void update(final boolean forceLayouting) {
        // if layout is invalid, means view never got dimension, skip update
        if (!mLayoutCreated) {
            return;
        }
        // recreates calendar if forced or missing, otherwise just refreshes its time
        if (forceLayouting || mCalendar == null) {
            mCalendar = Calendar.getInstance();
        } else {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        final int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = mCalendar.get(Calendar.MINUTE);
        final int second = mCalendar.get(Calendar.SECOND);

        // The hour hand advances 30° per hour plus 1° per two whole minutes. Example: 14:45 gives
        // 2 * 30 + 45 / 2 = 82, with integer division. The angle is negated for the rotation.
        mHourHandShadow.setRotation(0, 0, -(hour % 12 * 30 + minute / 2));
        mHourHand.setRotation(0, 0, -(hour % 12 * 30 + minute / 2));

        // Both minutes and seconds use 6° per step (360 / 60). The second hand jumps once per
        // second.
        mMinuteHandShadow.setRotation(0, 0, -(minute * 6));
        mMinuteHand.setRotation(0, 0, -(minute * 6));

        mSecondHandShadow.setRotation(0, 0, -(second * 6));
        mSecondHand.setRotation(0, 0, -(second * 6));

        // Anchor the dial at the top center of the content. The labels below hang from the dial's
        // bottom edge.
        mDial.layout(mContent, 0.5f, 0.0f, 0.5f, 0.0f);

        final String timeString = getUpdatedAlarm();
        // A null alarm means no alarm. The date is then formatted again on every update.
        if (timeString == null) {
            mNextAlarm = "";
            showDate();
        } else if (!timeString.equals(mNextAlarm)) {
            mNextAlarm = timeString;
            // The alarm has been updated
            if (!TextUtils.isEmpty(mNextAlarm)) {
                mAlarmLabel.setMaxWidth(mWidth - getPaddingLeft() - getPaddingRight());
                mAlarmLabel.setText(mNextAlarm);
                mAlarmLabel.getImage().setVisible(true);
                mAlarmLabel.setVisible(true);
                mDateLabel.setVisible(false);
            } else {
                // The alarm has been removed
                showDate();
            }
        } else if (isDateUpdateNeeded()) {
            // A new day has dawned, update the date
            showDate();
        }

        if (mAlarmLabel.isVisible()) {
            mAlarmLabel.layout(mDial, 0.5f, 1f, 0.5f, 0f);
        }
        if (mDateLabel.isVisible()) {
            mDateLabel.layout(mDial, 0.5f, 1f, 0.5f, 0f);
        }

        // Re-envelop after label visibility changes so the content fits only the visible label,
        // then place it in the widget container.
        Utils.envelopDescendants(mContent, mRect);
        mContent.layout(mWidgetContainer);
    }

    /**
     * Check if a new day has dawned.
     *
     * @return <code>true</code> if it's a new day, <code>false</code> otherwise.
     */
    private boolean isDateUpdateNeeded() {
        // mDate starts at 0, so the first check while the date shows always reports a new day.
        // This also moves mCalendar to the current time.
        if (mDateLabel.isVisible()) {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            final int date = mCalendar.get(Calendar.DATE);
            if (date != mDate) {
                mDate = date;
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the date.
     */
    private void showDate() {
        // SimpleDateFormat.format(Object) accepts a Number as epoch milliseconds.
        String date = mSimpleDateFormat.format(System.currentTimeMillis());
        if (date != null && date.length() > 0) {
            // capitalize() needs at least one character, which this check ensures.
            date = capitalize(date);
        }
        mDateLabel.setText(date);
        mDateLabel.setVisible(true);
        mAlarmLabel.setVisible(false);
    }

    /**
     * Capitalizes the text.
     *
     * @param text The text to capitalize
     * @return The capitalized text
     */
    private String capitalize(final String text) {
        // Only the first code point is uppercased. charCount keeps a surrogate pair whole.
        // Example: "mon" becomes "Mon".
        final int charsInFirstWord = Character.charCount(text.codePointAt(0));
        return text.substring(0, charsInFirstWord).toUpperCase(Locale.getDefault()) +
                text.substring(charsInFirstWord);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in the constructor.
        mNextAlarmObserver.stopObserving();
    }

    @Override
    public void onFocus() {
        // Nothing to do
    }

    @Override
    public void onDefocus() {
        // Nothing to do
    }

    @Override
    public void onResume() {
        // Nothing to do
    }

    @Override
    public void onPause() {
        // Nothing to do
    }

    @Override
    public void onStart() {
        if (mLayoutCreated) {
            // Catch up at once, because the clock may have been stopped for a while.
            update(true);
            invalidate();
        }
        // Schedule the time update so that it is updated once per second
        long now = SystemClock.uptimeMillis();
        // Delay to the next whole second of uptime. Example: now = 12345 gives next = 13000, a
        // delay of 655 ms.
        long next = now + (1000 - now % 1000);
        mHandler.postDelayed(mTimeRunnable, next - now);
    }

    /**
     * Runnable for updating the time.
     */
    private final Runnable mTimeRunnable = new Runnable() {

        @Override
        public void run() {
            if (mLayoutCreated) {
                update(false);
                postInvalidate();
            }
            final long now = SystemClock.uptimeMillis();
            // Reschedules itself at each uptime second boundary until onStop removes it.
            final long next = now + (1000 - now % 1000);
            mHandler.postDelayed(this, next - now);
        }
    };

    @Override
    public void onStop() {
        // Removes every pending post of this runnable, which stops the once-per-second loop.
        mHandler.removeCallbacks(mTimeRunnable);
    }

    /**
     * Sets the updated alarm.
     *
     * @param updatedAlarm The next alarm
     */
    private static void setUpdatedAlarm(final String updatedAlarm) {
        // The value is static and shared by all instances. A receiver in any instance updates what
        // every clock shows.
        AnalogClock.sUpdatedAlarm = updatedAlarm;
    }

    /**
     * Gets the updated alarm.
     *
     * @return The next alarm
     */
    private static String getUpdatedAlarm() {
        return sUpdatedAlarm;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Size the frame to the current content before the base class makes it visible.
        if (hasFocus && mHighlightFrame != null) {
            ((NinePatchImage)mHighlightFrame).setContentSize(
                    mContent.getWidth(), mContent.getHeight());
        }
        super.onFocusChange(v, hasFocus);
    }
}
