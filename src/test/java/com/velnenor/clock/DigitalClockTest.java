/*
 * Tests the digital clock app-widget providers. The providers are installed through
 * DigitalClockHost before each test. Every bind uses a fresh widget id with size options and
 * returns the view the widget manager built, and the tests compare TextClock formats, text sizes
 * and visibilities with the app's dimension and string resources. Later steps either rebuild that
 * view (resize, rotation) or send broadcasts, then read the parts again to check what was redrawn.
 */
package com.velnenor.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.UserManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextClock;
import android.widget.TextView;

import com.sonyericsson.advancedwidget.clock.R;
import com.velnenor.clock.example.DigitalClockHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The digital clock widgets as the app-widget host runs them: bound from the manifest, updated,
 * resized and sent broadcasts (density 1, so a dp is a pixel).
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalClockTest {

    /**
     * Class names of the providers, turned into ComponentNames when a widget is bound.
     */
    private static final String HOME = "com.velnenor.clock.HSWhiteDigitalClock";
    private static final String PLAIN = "com.velnenor.clock.HSWhiteDigitalClockPlain";
    private static final String VERTICAL = "com.velnenor.clock.HSWhiteVerticalDigitalClock";
    private static final String COVER = "com.velnenor.stylecoverclock.SCWhiteDigitalClock";
    private static final String COVER_PLAIN =
            "com.velnenor.stylecoverclock.SCWhiteDigitalClockPlain";

    private Context mContext;
    /**
     * Incremented before each bind, so each widget in a test gets its own id starting at 1. Tests
     * read it right after bind to address the widget they just made.
     */
    private int mLastId;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        DigitalClockHost.installProviders(mContext);
    }

    /** Binds a new widget with a portrait size of width x height and returns its view. */
    private View bind(final String provider, final int width, final int height) {
        mLastId++;
        // The same width and height go into both pairs of size options, giving one fixed size.
        DigitalClockHost.bindAndUpdate(mContext, mLastId, new ComponentName(mContext, provider),
                DigitalClockHost.sizeOptions(width, height, width, height));
        return DigitalClockHost.viewOf(mContext, mLastId);
    }

    private static TextView part(final View view, final int id) {
        return view.findViewById(id);
    }

    private float dimen(final int id) {
        return mContext.getResources().getDimension(id);
    }

    private String nextAlarmAt(final long time) {
        // Returns the exact string the provider should show for this alarm, for comparison with
        // the alarm view's text.
        DigitalClockHost.setAlarm(mContext, time);
        return AlarmUtils.getNextAlarm(mContext);
    }

    @Test
    public void homeScreenClockShowsTimeDateAndBothOrientations() {
        View view = bind(HOME, 400, 200);
        assertEquals("h", ((TextClock) part(view, R.id.hour)).getFormat12Hour());
        assertEquals("mm", ((TextClock) part(view, R.id.minute)).getFormat12Hour());
        assertEquals(View.VISIBLE, part(view, R.id.ampm).getVisibility());
        assertEquals(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd"),
                ((TextClock) part(view, R.id.date)).getFormat12Hour());
        assertEquals(View.GONE, part(view, R.id.alarm).getVisibility());
        assertEquals(dimen(R.dimen.hs_clock_digits_size), part(view, R.id.hour).getTextSize(), 0);

        // The landscape qualifier plus the simulated rotation rebuilds the view, which then uses
        // the landscape digit size.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(AppWidgetManager.getInstance(mContext))
                .reconstructWidgetViewAsIfPhoneWasRotated(mLastId);
        view = DigitalClockHost.viewOf(mContext, mLastId);
        assertEquals(dimen(R.dimen.hs_clock_digits_size_land), part(view, R.id.hour).getTextSize(),
                0);
    }

    @Test
    public void plainClockHasItsOwnFormatAndDigits() {
        final View view = bind(PLAIN, 400, 200);
        assertEquals("h:", ((TextClock) part(view, R.id.hour)).getFormat12Hour());
        assertEquals(dimen(R.dimen.hs_clock_digits_size_plain), part(view, R.id.hour).getTextSize(),
                0);
    }

    /**
     * The layout is the default one, but the plain provider is passed in. That the plain digit
     * size appears shows the size comes from the provider, not the layout.
     */
    @Test
    public void fittingMeasuresAtTheProvidersDigitSize() {
        // The plain clock's digits on views that the default layout sizes otherwise
        final RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                R.layout.homescreen_clock_sony);
        final View local = rv.apply(mContext, null);
        Layouter.fitClockLayout(mContext, local, rv, true, new Point(400, 200),
                new HSWhiteDigitalClockPlain(), false);
        assertEquals(dimen(R.dimen.hs_clock_digits_size_plain), part(local, R.id.hour).getTextSize(),
                0);
        assertEquals(dimen(R.dimen.hs_clock_digits_size_plain),
                part(local, R.id.minute).getTextSize(), 0);
    }

    @Test
    public void verticalClockStacksTwoDigitHoursAndSizesAmPmAsDate() {
        final View view = bind(VERTICAL, 200, 300);
        assertEquals("hh", ((TextClock) part(view, R.id.hour)).getFormat12Hour());
        assertEquals(LinearLayout.VERTICAL,
                ((LinearLayout) view.findViewById(R.id.time)).getOrientation());
        assertEquals(dimen(R.dimen.hs_vert_clock_digits_size), part(view, R.id.hour).getTextSize(),
                0);
        assertEquals(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEMMMd"),
                ((TextClock) part(view, R.id.date)).getFormat12Hour());
        assertEquals(View.VISIBLE, part(view, R.id.ampm).getVisibility());
        // In the vertical clock the AM/PM text is sized the same as the date.
        assertEquals(part(view, R.id.date).getTextSize(), part(view, R.id.ampm).getTextSize(), 0);
    }

    @Test
    public void styleCoverClockUsesItsDigitsMarginsAndDateSize() {
        final View view = bind(COVER, 400, 300);
        final TextView hour = part(view, R.id.hour);
        assertEquals("h", ((TextClock) hour).getFormat12Hour());
        assertEquals(dimen(R.dimen.sc_clock_digits_size), hour.getTextSize(), 0);
        assertEquals(dimen(R.dimen.sc_date_text_size), part(view, R.id.date).getTextSize(), 0);
        // Squeezed, the digits shrink and the cover's top margin shrinks with them
        final TextView squeezed = part(bind(COVER, 400, 90), R.id.hour);
        assertTrue(squeezed.getTextSize() < dimen(R.dimen.sc_clock_digits_size));
        assertTrue(squeezed.getPaddingTop() < 0);
    }

    @Test
    public void styleCoverPlainClockUsesPlainFormatAndCoverDigits() {
        final View view = bind(COVER_PLAIN, 400, 300);
        assertEquals("h:", ((TextClock) part(view, R.id.hour)).getFormat12Hour());
        assertEquals(dimen(R.dimen.sc_clock_digits_size), part(view, R.id.hour).getTextSize(), 0);
        assertEquals(dimen(R.dimen.sc_date_text_size), part(view, R.id.date).getTextSize(), 0);
    }

    @Test
    public void timeDateZoneLocaleAndAlarmBroadcastsRedraw() {
        final View view = bind(HOME, 400, 200);
        final String[] actions = {AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED,
                Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIMEZONE_CHANGED,
                Intent.ACTION_TIME_CHANGED, Intent.ACTION_LOCALE_CHANGED};
        for (int i = 0; i < actions.length; i++) {
            // Each pass sets a different alarm time, (i + 1) hours of epoch time, so the alarm
            // text can only match if that pass's broadcast caused a redraw. The action is the
            // failure message, so a failure names it.
            final String alarm = nextAlarmAt((i + 1) * 3_600_000L);
            DigitalClockHost.broadcast(mContext, actions[i]);
            assertEquals(actions[i], alarm, part(view, R.id.alarm).getText().toString());
            assertEquals(View.VISIBLE, part(view, R.id.alarm).getVisibility());
        }
    }

    @Test
    public void lockedUserGetsNoRedraw() {
        final View view = bind(HOME, 400, 200);
        // The user is locked before the alarm changes, so after the broadcast the alarm view stays
        // hidden.
        shadowOf(mContext.getSystemService(UserManager.class)).setUserUnlocked(false);
        nextAlarmAt(3_600_000L);
        DigitalClockHost.broadcast(mContext, AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
        assertEquals(View.GONE, part(view, R.id.alarm).getVisibility());
    }

    @Test
    public void resizeRebuildsOnlyThatWidget() {
        final View resized = bind(HOME, 400, 200);
        final int resizedId = mLastId;
        final View other = bind(HOME, 400, 200);
        // Only the resized widget's hour digits shrink. The other widget, bound at the same size,
        // keeps the full digit size.
        DigitalClockHost.resize(mContext, resizedId,
                DigitalClockHost.sizeOptions(150, 80, 150, 80));
        assertTrue(part(resized, R.id.hour).getTextSize() < dimen(R.dimen.hs_clock_digits_size));
        assertEquals(dimen(R.dimen.hs_clock_digits_size), part(other, R.id.hour).getTextSize(), 0);
    }

    @Test
    public void idWithoutProviderInfoIsSkipped() {
        final ComponentName home = new ComponentName(mContext, HOME);
        // Only id 1 is bound. The update lists 99 first, and the test passes if 99 is skipped and
        // 1 still gets its view.
        AppWidgetManager.getInstance(mContext).bindAppWidgetIdIfAllowed(1, home,
                DigitalClockHost.sizeOptions(400, 200, 400, 200));
        DigitalClockHost.deliver(mContext, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(home)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {99, 1}));
        assertNotNull(DigitalClockHost.viewOf(mContext, 1));
    }

    @Test
    public void tapOnClockOpensAlarmList() {
        final View view = bind(HOME, 400, 200);
        // A click on the clock and date area starts the system alarm list.
        view.findViewById(R.id.clock_date).performClick();
        final Intent started = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started.getAction());
    }

    @Test
    public void amPmHiddenOnSmallWidgetAndIn24HourMode() {
        final int small = (int) dimen(R.dimen.small_widget_max_size);
        // The boundary is exact: a width equal to small_widget_max_size hides AM/PM, and one pixel
        // more shows it. The 24-hour setting hides it at any width.
        assertEquals(View.GONE, part(bind(HOME, small, 200), R.id.ampm).getVisibility());
        assertEquals(View.VISIBLE, part(bind(HOME, small + 1, 200), R.id.ampm).getVisibility());
        Settings.System.putString(mContext.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals(View.GONE, part(bind(HOME, 400, 200), R.id.ampm).getVisibility());
    }

    @Test
    public void tooWideDateFallsBackToSmallDateUnlessAmPmIsFitted() {
        final View vertical = bind(VERTICAL, 60, 300);
        // At 60 px the vertical clock drops to the initial date format from its string resource.
        // The home clock at 130 px keeps the full date pattern.
        assertEquals(mContext.getString(R.string.initial_vert_date_format_home_screen),
                ((TextClock) part(vertical, R.id.date)).getFormat12Hour());
        final View home = bind(HOME, 130, 200);
        assertEquals(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd"),
                ((TextClock) part(home, R.id.date)).getFormat12Hour());
    }

    @Test
    public void dateThenAlarmHiddenWhenHeightRunsOut() {
        // The alarm is set first so that an alarm line exists. The three sizes then show that the
        // date, or AM/PM with the date, is hidden before the alarm, and the alarm is hidden only
        // at 30 px.
        nextAlarmAt(3_600_000L);
        final View home = bind(HOME, 400, 60);
        assertEquals(View.GONE, home.findViewById(R.id.ampmdate).getVisibility());
        final View vertical = bind(VERTICAL, 200, 150);
        assertEquals(View.GONE, part(vertical, R.id.date).getVisibility());
        assertEquals(View.VISIBLE, part(vertical, R.id.alarm).getVisibility());
        final View tiny = bind(HOME, 400, 30);
        assertEquals(View.GONE, part(tiny, R.id.alarm).getVisibility());
    }
}
