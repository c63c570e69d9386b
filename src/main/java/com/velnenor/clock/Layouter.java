/*
 * Fits a clock widget to a given size by laying out a local copy of its views and copying every
 * size, padding and visibility it settles on onto the RemoteViews that are actually shown.
 * fitClockLayout is the only entry point. It first resets the time, AM/PM, date and alarm views to
 * their full sizes. Next it shrinks fonts one pixel at a time, re-measuring with measure(0,0)
 * after each step, with the time given whatever height the date and alarm leave. Finally, if the
 * whole layout is still too tall, it hides the date row and then the alarm.
 */
package com.velnenor.clock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextClock;
import android.widget.TextView;

import com.sonyericsson.advancedwidget.clock.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Utility functions used to make the Clock widget best fit the available size.
 */
/* package */final class Layouter {

    private static final String TAG = Layouter.class.getSimpleName();

    /**
     * Returns false only when the date is width-checked on its own and measures wider than
     * availableSize.x. When a visible AM/PM view shares the ampmdate row, that row is shrunk
     * instead and the result stays true.
     */
    @SuppressWarnings("deprecation")
    public static final boolean fitClockLayout(Context context, View parent,
            RemoteViews widget, boolean onHomeScreen, Point availableSize,
            ClockProvider provider, boolean landscape) {

        // Initialize widget layout
        boolean widthOk = true;
        // Date and alarm views are used later without null checks, so the layout must contain
        // them; the AM/PM view and the ampmdate group are optional.
        TextView dateView = (TextView) parent.findViewById(R.id.date);
        TextClock ampmTextClock = (TextClock) parent.findViewById(R.id.ampm);
        TextView alarmView = (TextView) parent.findViewById(R.id.alarm);
        RelativeLayout amPmDateLayout = (RelativeLayout) parent.findViewById(R.id.ampmdate);
        boolean is24Hour = DateFormat.is24HourFormat(context);
        // The vertical-clock flag changes the sample hour used for measuring and makes
        // fitAlarmTextWidth always push alarm, date and AM/PM sizes to the widget.
        boolean isVertClock = provider.get12HourFormat(context).equals("hh");
        resetTimeLayout(context, parent, widget, provider, onHomeScreen, is24Hour,
                isVertClock, landscape);

        // At or below this width, AM/PM is hidden even in 12-hour mode.
        boolean isSmall = (availableSize.x <= context.getResources().getDimensionPixelSize(
                R.dimen.small_widget_max_size));
        if (ampmTextClock != null) {
            resetAMPMLayout(ampmTextClock, widget, is24Hour, provider.getMaxAMPMLength(context),
                    isSmall);
        }
        // The date is reset before any fitting so each call shrinks from the full date size rather
        // than from a previous result.
        resetDateLayout(context, dateView, widget, onHomeScreen);

        // Fit AmPM and date text
        if (amPmDateLayout != null) {
            widget.setViewVisibility(R.id.ampmdate, View.VISIBLE);
            // Whether AM/PM is visible is decided by resetAMPMLayout just above, so that call must
            // run before this check.
            if ((ampmTextClock != null) && (ampmTextClock.getVisibility() == View.VISIBLE)) {
                fitAmPmDateViewWidth(amPmDateLayout, widget, availableSize.x);
            } else {
                widthOk = isTextWidthOk(parent, R.id.date, availableSize.x);
            }
        } else {
            widthOk = isTextWidthOk(parent, R.id.date, availableSize.x);
        }

        resetAlarmLayout(alarmView, widget);
        // Fit fontSize of alarm text
        fitAlarmTextWidth(parent, widget, availableSize.x, isVertClock);

        // Ensure that the date, alarm views fits
        dateView.measure(0, 0);
        alarmView.measure(0, 0);
        // The time gets the height the date and alarm leave: available 300, date 40 and alarm 30
        // give 230.
        int availableTimeLayoutHeight = availableSize.y - dateView.getMeasuredHeight() -
                alarmView.getMeasuredHeight();
        // The leftover is floored at one date height so the time fit always has a target of at
        // least that size.
        if (availableTimeLayoutHeight < dateView.getMeasuredHeight()) {
            availableTimeLayoutHeight = dateView.getMeasuredHeight();
        }

        // Fit time layout
        fitTimelayout(context.getResources(), parent, widget, availableSize.x,
                availableTimeLayoutHeight);

        // Measure the layout and compare it to the actual height.
        parent.measure(0, 0);
        // measure(0,0) leaves both axes unconstrained, so this is the layout's natural height at
        // the current font sizes.
        float minLayoutHeight = parent.getMeasuredHeight();

        // If AmPMDate not fitted, hide it
        if (availableSize.y < minLayoutHeight) {
            if (amPmDateLayout != null) {
                widget.setViewVisibility(R.id.ampmdate, View.GONE);
                parent.findViewById(R.id.ampmdate).setVisibility(View.GONE);
            } else {
                widget.setViewVisibility(R.id.date, View.GONE);
                dateView.setVisibility(View.GONE);
            }
            parent.measure(0, 0);
            minLayoutHeight = parent.getMeasuredHeight();

        }

        // If we do not fit vertically, hide the alarm view
        if (availableSize.y < minLayoutHeight) {
            alarmView.setVisibility(View.GONE);
            widget.setViewVisibility(R.id.alarm, View.GONE);
        }

        return widthOk;
    }

    /**
     * Method to reset time layout.
     */
    private static void resetTimeLayout(Context context, View parent, RemoteViews widget,
            ClockProvider provider, boolean onHomeScreen, boolean is24Hour, boolean isVerticalClock,
                                        boolean landscape) {
        final TextClock hourTextClock = (TextClock) parent.findViewById(R.id.hour);
        final TextClock minuteTextClock = (TextClock) parent.findViewById(R.id.minute);
        // The start size comes from the provider per orientation; fitTimelayout later shrinks from
        // this value.
        float fontSize = landscape ? provider.getClockDigitSizeLand(context)
                : provider.getClockDigitSizePort(context);

        // make up for different font height margins
        if (!onHomeScreen) {
            Resources res = context.getResources();
            int marginTop = landscape ? provider.getClockMarginTopLand(context)
                    : provider.getClockMarginTopPort(context);
            int marginBottom = res.getDimensionPixelOffset(R.dimen.sc_clock_margin_bottom);
            int hourPaddingPx = res.getDimensionPixelOffset(R.dimen.sc_hour_minute_space);
            int minutePaddingPx = res.getDimensionPixelOffset(R.dimen.sc_hour_minute_space);
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) hourTextClock.getLayoutParams();
            lp.setMargins(0, marginTop, 0, marginBottom);
            hourTextClock.setLayoutParams(lp);

            lp = (ViewGroup.MarginLayoutParams) minuteTextClock.getLayoutParams();
            lp.setMargins(0, marginTop, 0, marginBottom);
            minuteTextClock.setLayoutParams(lp);

            // Space hour and minute apart only when the minute view is shown
            if (minuteTextClock.getVisibility() != View.GONE) {
                hourTextClock.setPadding(0, 0, hourPaddingPx, 0);
                minuteTextClock.setPadding(minutePaddingPx, 0, 0, 0);
            } else {
                // reset any padding like space
                hourTextClock.setPadding(0, 0, 0, 0);
            }
        }
        // Each size is set locally for measuring and on the RemoteViews for display; every later
        // fitting step keeps this pairing.
        hourTextClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        minuteTextClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        widget.setTextViewTextSize(R.id.hour, TypedValue.COMPLEX_UNIT_PX, fontSize);
        widget.setTextViewTextSize(R.id.minute, TypedValue.COMPLEX_UNIT_PX, fontSize);
        // A fixed GMT calendar with a sample time gives text to measure that does not depend on
        // the current time.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        if (is24Hour) {
            // Listed languages measure 23:33 and all others 00:00. An empty language code matches
            // at index 0 and takes the listed branch.
            if (TextUtils.indexOf("ar,be,fa,mr,my,ne",
                    hourTextClock.getPaint().getTextLocale().getLanguage()) < 0) {
                calendar.set(1900, 1, 1, 0, 0, 0);
                hourTextClock.setText(DateFormat.format(hourTextClock.getFormat24Hour(), calendar));
                minuteTextClock.setText(DateFormat
                        .format(minuteTextClock.getFormat24Hour(), calendar));
            } else {
                // measure time assuming latin digits and occupy on screen will not vary much
                calendar.set(1900, 1, 1, 23, 33, 0);
                hourTextClock.setText(DateFormat.format(hourTextClock.getFormat24Hour(), calendar));
                minuteTextClock.setText(DateFormat
                        .format(minuteTextClock.getFormat24Hour(), calendar));
            }
        } else {
            if (TextUtils.indexOf("ar,be,fa,mr,my,ne",
                    hourTextClock.getPaint().getTextLocale().getLanguage()) < 0) {
                // In 12-hour mode, unlisted languages measure 4:00 on the vertical clock and 10:00
                // otherwise, while listed ones measure 12:33.
                if (isVerticalClock) {
                    calendar.set(1900, 1, 1, 4, 0, 0);
                } else {
                    calendar.set(1900, 1, 1, 10, 0, 0);
                }
                hourTextClock
                        .setText(DateFormat.format(hourTextClock.getFormat12Hour(), calendar));
                minuteTextClock.setText(DateFormat.format(minuteTextClock.getFormat12Hour(),
                        calendar));
            } else {
                // measure time assuming latin digits and occupy on screen will not vary much
                calendar.set(1900, 1, 1, 12, 33, 0);
                hourTextClock
                        .setText(DateFormat.format(hourTextClock.getFormat12Hour(), calendar));
                minuteTextClock.setText(DateFormat.format(minuteTextClock.getFormat12Hour(),
                        calendar));
            }
        }

    }

    /**
     * Method to resize the time font and padding to fit in remaining height
     */
    @SuppressWarnings("deprecation")
    private static void fitTimelayout(Resources res, View parent, RemoteViews widget,
            int availableWidth, int availableHeight) {
        View timeLayout = parent.findViewById(R.id.time);
        TextClock hourTextClock = (TextClock) timeLayout.findViewById(R.id.hour);
        TextClock minuteTextClock = (TextClock) timeLayout.findViewById(R.id.minute);
        ViewGroup.MarginLayoutParams hourLayoutParams =
                (ViewGroup.MarginLayoutParams) hourTextClock.getLayoutParams();
        ViewGroup.MarginLayoutParams minuteLayoutParams =
                (ViewGroup.MarginLayoutParams) minuteTextClock.getLayoutParams();

        // This is the size resetTimeLayout just set, and fitting shrinks from here.
        float fontSize = hourTextClock.getTextSize();
        float maxMTopMargin = 0f;
        float maxHTopMargin = 0f;
        float maxBottomMargin = 0f;
        float origFontSize = 0f;

        // Measure time layout at current font size
        float hourTopMargin = hourLayoutParams.topMargin;
        float minuteTopMargin = minuteLayoutParams.topMargin;
        float hourBottomMargin = hourLayoutParams.bottomMargin;

        timeLayout.measure(0, 0);
        origFontSize = fontSize;
        int minSize = res.getDimensionPixelSize(R.dimen.hs_min_time_font_size);
        // Each pass removes 1 px while the time is too wide, or too tall and still above
        // hs_min_time_font_size. Width alone keeps shrinking below that minimum and stops only
        // once the size is no longer positive.
        while (fontSize > 0 && ((timeLayout.getMeasuredWidth() >= availableWidth)
                || ((timeLayout.getMeasuredHeight() >= availableHeight) && (fontSize > minSize)))) {
            // Length does not fit, reduce font size.
            fontSize--;
            hourTextClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            minuteTextClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            // We reduce top margin similar to fontsize
            maxHTopMargin = ((fontSize - origFontSize) * hourTopMargin) / origFontSize;
            maxMTopMargin = ((fontSize - origFontSize) * minuteTopMargin) / origFontSize;
            maxBottomMargin = ((fontSize - origFontSize) * hourBottomMargin) / origFontSize;

            hourTextClock.setPadding(0, Math.round(maxHTopMargin), 0, Math.round(maxBottomMargin));
            minuteTextClock
                    .setPadding(0, Math.round(maxMTopMargin), 0, Math.round(maxBottomMargin));
            timeLayout.measure(0, 0);
        }

        // Remote view layout
        if (origFontSize > fontSize) {
            widget.setTextViewTextSize(R.id.hour, TypedValue.COMPLEX_UNIT_PX, fontSize);
            widget.setTextViewTextSize(R.id.minute, TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        widget.setViewPadding(R.id.hour, 0, Math.round(maxHTopMargin), 0,
                Math.round(maxBottomMargin));
        widget.setViewPadding(R.id.minute, 0, Math.round(maxMTopMargin), 0,
                Math.round(maxBottomMargin));
    }

    /**
     * Method to reset ampm layout.
     */
    private static void resetAMPMLayout(TextClock ampmTextClock, RemoteViews widget, boolean is24Hour,
            int maxAMPMLength, boolean isSmall) {
        if (is24Hour || isSmall) {
            ampmTextClock.setVisibility(View.GONE);
            widget.setViewVisibility(R.id.ampm, View.GONE);
        } else {
            // A PM sample (20:33) and an AM sample (10:33) are formatted; if either is longer than
            // maxAMPMLength characters, the view is hidden.
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            calendar.set(1900, 1, 1, 20, 33, 0);
            CharSequence pm = DateFormat.format(ampmTextClock.getFormat12Hour(), calendar);
            calendar.set(1900, 1, 1, 10, 33, 0);
            CharSequence am = DateFormat.format(ampmTextClock.getFormat12Hour(), calendar);

            if (Math.max(pm.length(), am.length()) > maxAMPMLength) {
                ampmTextClock.setVisibility(View.GONE);
                widget.setViewVisibility(R.id.ampm, View.GONE);
            } else {
                ampmTextClock.setVisibility(View.VISIBLE);
                widget.setViewVisibility(R.id.ampm, View.VISIBLE);

                // The wider marker is kept as the text to measure so later width fitting covers
                // both; when both are equally wide, AM is kept.
                ampmTextClock.setText(pm);
                ampmTextClock.measure(0, 0);
                int pmWidth = ampmTextClock.getMeasuredWidth();
                ampmTextClock.setText(am);
                ampmTextClock.measure(0, 0);
                int amWidth = ampmTextClock.getMeasuredWidth();

                if (amWidth < pmWidth) {
                    ampmTextClock.setText(pm);
                }
            }
        }
    }

    /**
     * Method to reset date layout.
     */
    private static void resetDateLayout(Context context, TextView dateView, RemoteViews widget,
            boolean onHomeScreen) {
        // The date is made visible here so that a date hidden by an earlier fit reappears before
        // fitting again.
        dateView.setVisibility(View.VISIBLE);
        float dateFontSize = onHomeScreen
                ? context.getResources().getDimension(R.dimen.hs_date_text_size)
                : context.getResources().getDimension(R.dimen.sc_date_text_size);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                dateFontSize);
        widget.setViewVisibility(R.id.date, View.VISIBLE);
    }

    /**
     * Method to reset alarm layout. Hides the alarm view if there is no text.
     */
    private static void resetAlarmLayout(TextView alarmView, RemoteViews widget) {
        // The choice follows whatever text the local alarm view currently holds.
        if (TextUtils.isEmpty(alarmView.getText())) {
            alarmView.setVisibility(View.GONE);
            widget.setViewVisibility(R.id.alarm, View.GONE);
        } else {
            alarmView.setVisibility(View.VISIBLE);
            widget.setViewVisibility(R.id.alarm, View.VISIBLE);
        }
    }

    /**
     * Method to resize the alarm font to fit the available width. The font is
     * reduced by at most 5% of its original size.
     */
    private static void fitAlarmTextWidth(View parent, RemoteViews widget,
            int availableWidth, boolean isVertClock) {
        final TextView alarmView = (TextView) parent.findViewById(R.id.alarm);
        float fontSize = alarmView.getTextSize();
        // With size 40 px, minSize is 38, so at most two 1 px steps run (40 to 39 to 38).
        final float minSize = 0.95f * fontSize;
        alarmView.measure(0, 0);
        boolean resetDateAmPmFont = false;

        // Do not scale the alarm font below 95% of its original size
        while ((fontSize > minSize) && (availableWidth < alarmView.getMeasuredWidth())) {
            // Length does not fit, reduce font size.
            fontSize--;
            alarmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            alarmView.measure(0, 0);
            resetDateAmPmFont = true;
        }
        // The widget is updated when shrinking happened or on the vertical clock. The date size
        // pushed is the local one, which fitAmPmDateViewWidth may already have reduced. On the
        // vertical clock, AM/PM is given that same date size.
        if (resetDateAmPmFont || isVertClock) {
            widget.setTextViewTextSize(R.id.alarm, TypedValue.COMPLEX_UNIT_PX, fontSize);
            float dateFontSize = ((TextView) parent.findViewById(R.id.date)).getTextSize();
            widget.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_PX, dateFontSize);
            if (isVertClock) {
                widget.setTextViewTextSize(R.id.ampm, TypedValue.COMPLEX_UNIT_PX, dateFontSize);
            }
        }
    }

    /**
     * Method to check if the text of the TextView passed width is less than the
     * maximum width of the layout.
     */
    private static boolean isTextWidthOk(View parent, int viewId, int availableWidth) {
        // A width equal to availableWidth counts as fitting, whereas fitTimelayout keeps shrinking
        // on equality.
        final TextView view = (TextView) parent.findViewById(viewId);
        view.measure(0, 0);
        return view.getMeasuredWidth() <= availableWidth;
    }

    /**
     * Method to resize the ampm and date fonts to fit the available width. The
     * font is reduced by at most 5% of the original date font size.
     */
    private static void fitAmPmDateViewWidth(View parent, RemoteViews widget,
            int availableWidth) {
        // Here the parent is the ampmdate group, so these lookups only search inside it.
        final TextView ampmView = (TextView) parent.findViewById(R.id.ampm);
        final TextView dateView = (TextView) parent.findViewById(R.id.date);
        float fontSize = dateView.getTextSize();
        final float minSize = 0.95f * fontSize;
        parent.measure(0, 0);
        boolean resetDateAmPmFont = false;

        // If the date font is smaller than 95% of the original we do not scale
        while ((fontSize > minSize) && (availableWidth < parent.getMeasuredWidth())) {
            // Length does not fit, reduce font size.
            fontSize--;
            ampmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            fontSize--;
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            parent.measure(0, 0);
            resetDateAmPmFont = true;
        }
        // Both remote views get the final counter value. The alarm is found only if it sits inside
        // this group, and if so its current size is pushed again.
        if (resetDateAmPmFont) {
            widget.setTextViewTextSize(R.id.ampm, TypedValue.COMPLEX_UNIT_PX, fontSize);
            widget.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_PX, fontSize);
            final TextView alarmView = (TextView) parent.findViewById(R.id.alarm);
            if (alarmView != null) {
                float alarmFontSize = alarmView.getTextSize();
                widget.setTextViewTextSize(R.id.alarm, TypedValue.COMPLEX_UNIT_PX, alarmFontSize);
            }
        }
    }
}
