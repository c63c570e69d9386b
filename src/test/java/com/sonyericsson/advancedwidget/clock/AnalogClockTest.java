/*
 * Tests that drive the analog clock the way a launcher would. AnalogClockHost loads the widget by
 * class name, and every call after that is a method name plus an argument passed to its
 * BiFunction. The tests check the widget's view by passing it a Recorder, a Canvas that logs
 * texts, bitmaps drawn at a point and bitmaps drawn through a matrix. Hands are told apart by the
 * decoded height of their drawables. Time is advanced with SystemClock and the main looper's
 * idleFor. Alarms and broadcasts are set up through DigitalClockHost, and started activities are
 * read from the shadow application. The last two tests check the Label, ImageLabel, Image and
 * Rectangle components directly.
 */
package com.sonyericsson.advancedwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sonyericsson.advancedwidget.clock.example.AnalogClockHost;
import com.sonyericsson.advancedwidget.clock.uicomponent.Image;
import com.sonyericsson.advancedwidget.clock.uicomponent.ImageLabel;
import com.sonyericsson.advancedwidget.clock.uicomponent.Label;
import com.sonyericsson.advancedwidget.clock.uicomponent.Rectangle;
import com.velnenor.clock.AlarmUtils;
import com.velnenor.clock.example.DigitalClockHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

/**
 * The analog clock as its host runs it: loaded by class name and driven through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalogClockTest {

    /** Records what a view draws: texts, placed bitmaps and transformed bitmaps. */
    private static final class Recorder extends Canvas {
        /**
         * Each drawText call adds its string here and its x, y to textAt, so the same index in
         * both lists refers to the same call.
         */
        final List<String> texts = new ArrayList<>();
        final List<float[]> textAt = new ArrayList<>();
        /** Bitmaps drawn at a point: width, height, x, y, 1 if tinted. */
        final List<float[]> placed = new ArrayList<>();
        /** Bitmaps drawn through a matrix: height and clockwise angle of the bitmap's up. */
        final List<float[]> hands = new ArrayList<>();

        /**
         * The backing bitmap gives the canvas the view's size. The view is drawn only after super
         * returns, and Java runs the field initializers before the rest of the constructor body,
         * so the lists already exist when the overrides are called.
         */
        Recorder(final View view) {
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        /**
         * This canvas has no backing bitmap. Only the label's calls to the overridden drawText and
         * drawBitmap are recorded.
         */
        Recorder(final Label label) {
            label.draw(this);
        }

        @Override
        public void drawText(final String text, final float x, final float y, final Paint p) {
            texts.add(text);
            textAt.add(new float[] {x, y});
        }

        @Override
        public void drawBitmap(final Bitmap b, final float x, final float y, final Paint p) {
            // The last value is 1 when the paint has a colour filter, and the tests read that as a
            // tinted bitmap.
            placed.add(new float[] {b.getWidth(), b.getHeight(), x, y,
                    p.getColorFilter() != null ? 1 : 0});
        }

        @Override
        public void drawBitmap(final Bitmap b, final Matrix m, final Paint p) {
            // The vector (0, -1) is the bitmap's up direction, since screen y grows downward.
            // mapVectors ignores translation, so only the matrix's rotation and scale act on it.
            final float[] pts = {0, 0, 0, -1};
            final Matrix direction = new Matrix(m);
            direction.mapVectors(pts);
            // atan2(x, -y) measures the angle clockwise from straight up. A vector (1, 0),
            // pointing right, gives atan2(1, 0) = 90 degrees, and (0, 1), pointing down, gives
            // 180.
            final double angle = Math.toDegrees(Math.atan2(pts[2], -pts[3]));
            // atan2 returns values in -180..180, so adding 360 and taking the remainder maps -90
            // to 270 and keeps every angle in 0..360. The third value is the tint flag, read the
            // same way as in placed.
            hands.add(new float[] {b.getHeight(), (float) ((angle + 360) % 360),
                    p.getColorFilter() != null ? 1 : 0});
        }

        /** Angles of the bitmaps of this height drawn through a matrix. */
        List<Float> anglesOf(final int height) {
            final List<Float> angles = new ArrayList<>();
            // Every entry with a matching height is collected, so a hand and its shadow drawn from
            // bitmaps of the same height both end up in the list.
            for (final float[] h : hands) {
                if (h[0] == height) {
                    angles.add(h[1]);
                }
            }
            return angles;
        }

        boolean placedBitmap(final int width, final int height) {
            return placedAt(width, height) != null;
        }

        /**
         * Returns the first entry with that exact width and height, or null if there is none,
         * which is what placedBitmap checks for.
         */
        float[] placedAt(final int width, final int height) {
            for (final float[] b : placed) {
                if (b[0] == width && b[1] == height) {
                    return b;
                }
            }
            return null;
        }
    }

    /**
     * A fresh activity is created before each test. It is the context the widget receives on
     * onCreate and the window its view is added to.
     */
    private Activity mLauncher;

    @Before
    public void setUp() {
        mLauncher = Robolectric.setupActivity(Activity.class);
    }

    private View start(final int size) throws Exception {
        return AnalogClockHost.start(AnalogClockHost.load(), mLauncher, size, size);
    }

    /**
     * The height the hand bitmap has after BitmapFactory decodes it from the app's resources. This
     * is the value anglesOf matches against, so no pixel size is hard-coded.
     */
    private static int decodedHeight(final int res) {
        return android.graphics.BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), res).getHeight();
    }

    private static String started() {
        // Each call takes the next started activity off the shadow's queue. A second call with
        // nothing new started returns null.
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        return intent == null ? null : intent.getAction();
    }

    private int alarmObservers() {
        int count = 0;
        for (final org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(
                RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Matching by prefix also counts nested and anonymous classes of AnalogClock, whose
            // names start with "AnalogClock$".
            if (w.broadcastReceiver.getClass().getName().startsWith(AnalogClock.class.getName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void analogClockRunsThroughTheBridge() throws Exception {
        final BiFunction<String, Object, Object> widget = AnalogClockHost.load();
        assertEquals(1280, widget.apply("getFrameworkVersion", null));
        assertEquals(0, widget.apply("getType", null));
        final View view = AnalogClockHost.start(widget, mLauncher, 300, 340);
        final Recorder drawn = new Recorder(view);
        assertTrue(drawn.placedBitmap(200, 200));
        // Three hands, each with a shadow.
        assertEquals(6, drawn.hands.size());
        final Bitmap snapshot = (Bitmap) widget.apply("getSnapshot", null);
        assertEquals(300, snapshot.getWidth());
        assertEquals(340, snapshot.getHeight());
        assertEquals(1, widget.apply("configure", mLauncher));
        assertEquals(true, widget.apply("customize", new Bundle()));
        widget.apply("onStop", null);
        // The receiver is still registered after onStop and is gone only after onDestroy.
        assertEquals(1, alarmObservers());
        widget.apply("onDestroy", null);
        assertEquals(0, alarmObservers());
    }

    @Test
    public void bridgeHandsTheIdToTheHostOnInitAndIgnoresUnknownCalls() throws Exception {
        final BiFunction<String, Object, Object> widget = AnalogClockHost.load();
        // The bridge returns null for an unknown method name instead of throwing.
        assertNull(widget.apply("noSuchMethod", 1));
        final UUID id = UUID.randomUUID();
        widget.apply("setId", id);
        final Map<String, Object> received = new HashMap<>();
        // Because setId came first, init can pass that same id back through the host's setId
        // method, which records it in the received map.
        widget.apply("init", AnalogClockHost.hostMethods(received));
        assertEquals(id, received.get("setId"));
        try {
            // An empty host map makes the widget's Proxy, which requires its methods, throw when
            // init calls setId.
            widget.apply("init", new HashMap<String, Object>());
            throw new AssertionError("a host without setId was accepted");
        } catch (final IllegalArgumentException expected) {
            // The proxy needs the host's setId
        }
    }

    @Test
    @Config(instrumentedPackages = "com.sonyericsson.advancedwidget.clock")
    public void handsShowTheTimeAndTickUntilStopped() throws Exception {
        final BiFunction<String, Object, Object> widget = AnalogClockHost.load();
        final View view = AnalogClockHost.start(widget, mLauncher, 300, 340);
        // The clock ticks on whole seconds of uptime: make the next one 3:30:45 local time
        final Calendar time = Calendar.getInstance();
        time.set(2030, Calendar.JANUARY, 1, 3, 30, 45);
        time.set(Calendar.MILLISECOND, 0);
        // How far away the next whole second of uptime is decides the wall-clock time to set. For
        // example, with uptime 12,100 ms the next tick is 900 ms away, so the clock is set to
        // 3:30:45.000 minus 900 ms. After idling 900 ms, the tick lands exactly on 3:30:45.
        final long uptime = SystemClock.uptimeMillis();
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis() - (1000 - uptime % 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 - uptime % 1000));
        final Recorder drawn = new Recorder(view);
        final int hour = decodedHeight(R.drawable.analog_hour_hand);
        final int minute = decodedHeight(R.drawable.analog_minute_hand);
        final int second = decodedHeight(R.drawable.analog_second_hand);
        // Hand and shadow each: 3:30 puts the hour hand half-way past 3, 45 s at 9 o'clock
        assertAngles(105, drawn.anglesOf(hour));
        assertAngles(180, drawn.anglesOf(minute));
        assertAngles(270, drawn.anglesOf(second));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second moves the second hand 6 degrees, to 276.
        assertAngles(276, new Recorder(view).anglesOf(second));
        widget.apply("onStop", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After onStop, two more seconds of idling leave the second hand at 276, so the ticking
        // has stopped.
        assertAngles(276, new Recorder(view).anglesOf(second));
    }

    private static void assertAngles(final float expected, final List<Float> angles) {
        // Exactly two entries, a hand and its shadow, each within half a degree of the expected
        // angle.
        assertEquals(2, angles.size());
        for (final float angle : angles) {
            assertEquals(expected, angle, 0.5f);
        }
    }

    @Test
    public void labelShowsTheDateOrTheNextAlarmWithItsIcon() throws Exception {
        final View view = start(300);
        Recorder drawn = new Recorder(view);
        final String date = new SimpleDateFormat(DateFormat.getBestDateTimePattern(
                Locale.getDefault(), "EEEMMMd"), Locale.getDefault())
                .format(System.currentTimeMillis());
        // The label shows the locale's best "EEEMMMd" date with its first letter in upper case. No
        // 16 x 16 alarm icon is drawn while no alarm is set.
        assertEquals(List.of(date.substring(0, 1).toUpperCase() + date.substring(1)),
                drawn.texts);
        assertFalse(drawn.placedBitmap(16, 16));

        // With an alarm an hour ahead and the change broadcast, the label switches to AlarmUtils'
        // alarm text. In left-to-right layout the icon's x is left of the text's x.
        DigitalClockHost.setAlarm(mLauncher, System.currentTimeMillis() + 3_600_000L);
        DigitalClockHost.broadcast(mLauncher, AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
        drawn = new Recorder(view);
        assertEquals(List.of(AlarmUtils.getNextAlarm(mLauncher)), drawn.texts);
        final float[] icon = drawn.placedAt(16, 16);
        assertNotNull(icon);
        assertTrue(icon[2] < drawn.textAt.get(0)[0]);
    }

    @Test
    @Config(qualifiers = "he")
    public void rightToLeftPutsTheAlarmIconAfterTheText() throws Exception {
        // The alarm is set before the widget starts, so the first draw already shows it without a
        // broadcast. The "he" qualifier makes the layout right-to-left, which puts the icon's x
        // past the text's x.
        DigitalClockHost.setAlarm(RuntimeEnvironment.getApplication(),
                System.currentTimeMillis() + 3_600_000L);
        final Recorder drawn = new Recorder(start(300));
        assertTrue(drawn.placedAt(16, 16)[2] > drawn.textAt.get(0)[0]);
    }

    @Test
    public void smallViewGetsTheSmallUntintedFaceAndHandsWithoutShadows() throws Exception {
        final Recorder large = new Recorder(start(300));
        // At 300 px the 200 x 200 face is tinted. At 110 px the 100 x 100 face is not.
        assertEquals(1, large.placedAt(200, 200)[4], 0);
        final Recorder small = new Recorder(start(110));
        assertEquals(0, small.placedAt(100, 100)[4], 0);
        // The small face draws exactly three untinted hands, one entry per hand with no shadows.
        assertEquals(3, small.hands.size());
        for (final float[] hand : small.hands) {
            assertEquals(0, hand[2], 0);
        }
        assertEquals(1, small.anglesOf(decodedHeight(R.drawable.analog_small_hour_hand)).size());
    }

    @Test
    public void tapOpensAlarmListButAMovePastTheSlopDoesNot() throws Exception {
        final View view = start(300);
        AnalogClockHost.tap(view);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started());

        // The move goes 50 px from the down point, which is past the touch slop. Although the
        // finger comes back to the same spot before lifting, no activity is started.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 150, 0));
        assertNull(started());
    }

    @Test
    public void focusShowsTheHighlightAndDpadCentreOpensAlarmList() throws Exception {
        final View view = start(300);
        final KeyEvent centre = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // The d-pad centre key does nothing, and no highlight is drawn, until the view has focus.
        view.dispatchKeyEvent(centre);
        assertNull(started());
        assertFalse(hasHighlight(DigitalClockHost.draw(view)));

        view.requestFocusFromTouch();
        assertTrue(hasHighlight(DigitalClockHost.draw(view)));
        view.dispatchKeyEvent(centre);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started());
    }

    /** Whether the focus frame's colour shows anywhere. */
    private static boolean hasHighlight(final Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Compares every pixel with the exact opaque colour of the focus frame, so the
                // scan takes width times height steps.
                if (bitmap.getPixel(x, y) == 0xFFFF9800) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void labelMeasuresInItsTypefaceAndTruncatesWithTwoDotsToItsMaxWidth() {
        final Label label = new Label("Wednesday, September 30");
        assertEquals(List.of("Wednesday, September 30"), new Recorder(label).texts);
        label.setTextMaxWidth(80);
        final String text = new Recorder(label).texts.get(0);
        // The truncated text ends in ".." and keeps at least one character of the original, and
        // the label's width respects the 80 px limit.
        assertTrue(text, text.endsWith("..") && text.length() > 2);
        assertTrue(label.getWidth() <= 80);
        // A shadow wider than the limit leaves only the dots
        label.setTextShadow(200, 0, 0, Color.BLACK);
        assertEquals(List.of(".."), new Recorder(label).texts);

        final ImageLabel imageLabel = new ImageLabel(null, "Wednesday", Typeface.MONOSPACE);
        final Paint monospace = new Paint();
        monospace.setTextSize(16);
        monospace.setTypeface(Typeface.MONOSPACE);
        // The measured width equals Paint.measureText at text size 16 in monospace, so the
        // ImageLabel measures in the typeface it was given.
        assertEquals(monospace.measureText("Wednesday"), imageLabel.getWidth(), 0.01f);
        imageLabel.setMaxWidth(40);
        assertTrue(imageLabel.getWidth() <= 40);
    }

    @Test
    public void envelopedChildrenFillTheirComponentAndAScaledImageStaysInsideItsPadding() {
        final Image parent = new Image();
        final Rectangle child = new Rectangle(null, 40, 20);
        child.setPosition(100, 50);
        parent.addChild(child);
        // After envelopDescendants, the bounds measured over the children are exactly the parent's
        // own rectangle, even though the child was placed at 100, 50.
        Utils.envelopDescendants(parent, new RectF());
        assertEquals(new RectF(parent.getLeft(), parent.getTop(), parent.getRight(),
                parent.getBottom()), parent.measureChildrenBounds(null));

        final Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        final Image image = new Image(red);
        image.setPadding(5, 5, 5, 5);
        image.setScaling(2);
        image.setPosition(20, 20);
        final Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(drawn));
        // A pixel outside the image stays transparent, and a pixel just past its position at 20,
        // 20 is red.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(2, 2));
        assertEquals(Color.RED, drawn.getPixel(22, 22));
    }
}
