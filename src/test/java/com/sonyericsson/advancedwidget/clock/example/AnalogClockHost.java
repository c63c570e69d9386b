/*
 * Plays the launcher for the analog widget. load creates the widget by reflection, and start runs
 * setId, onCreate, init and getContentView, then adds the view to the activity's window before
 * onStart, onResume and a layout at the given size. The tests in AnalogClockTest build on load,
 * start, hostMethods and tap. The run test goes through the whole lifecycle, printing what each
 * bridge call returns and saving the view as PNG images through DigitalClockHost.save at each
 * stage.
 */
package com.sonyericsson.advancedwidget.clock.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velnenor.clock.example.DigitalClockHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Plays the launcher that loads advanced widgets: creates the analog clock by its class name and
 * talks to it only through the bridge, lays out and draws its view, focuses and taps it. Run it
 * with {@code mvn -q test -Dtest=AnalogClockHost}.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalogClockHost {

    /** The widget's class, as the host finds it in the plug-in. */
    public static final String WIDGET_CLASS =
            "com.sonyericsson.advancedwidget.clock.LightAnalogWidget";

    /** Loads the widget by its class name and returns its end of the bridge. */
    @SuppressWarnings("unchecked")
    public static BiFunction<String, Object, Object> load() throws Exception {
        // The widget class must have a no-argument constructor and implement BiFunction. Otherwise
        // creating it or casting it throws.
        return (BiFunction<String, Object, Object>) Class.forName(WIDGET_CLASS)
                .getDeclaredConstructor().newInstance();
    }

    /** The host's methods that the widget may call, handed over on "init". */
    public static Map<String, Object> hostMethods(final Map<String, Object> received) {
        final Map<String, Object> methods = new HashMap<>();
        // The cast to Function is needed because the widget's Proxy casts each map value to
        // Function. The lambda stores whatever id the widget passes under "setId".
        methods.put("setId", (Function<Object, Object>) id -> received.put("setId", id));
        return methods;
    }

    /** Creates and starts the widget as the host does, and returns its view in a window. */
    public static View start(final BiFunction<String, Object, Object> widget,
            final Activity launcher, final int width, final int height) {
        // setId comes before init so that the widget already has an id when init passes it back to
        // the host. onCreate receives the launcher activity as its context.
        widget.apply("setId", UUID.randomUUID());
        widget.apply("onCreate", launcher);
        widget.apply("init", hostMethods(new HashMap<>()));
        final View view = (View) widget.apply("getContentView", null);
        final FrameLayout root = new FrameLayout(launcher);
        // The view must be in a window with fixed layout params before onStart and the final
        // layout at width x height.
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        launcher.setContentView(root);
        widget.apply("onStart", null);
        widget.apply("onResume", null);
        DigitalClockHost.layout(view, width, height);
        return view;
    }

    /** Sends a tap at the view's centre. */
    public static void tap(final View view) {
        // The centre of the laid-out view. The up event comes 50 ms after the down at the same
        // point, so there is no movement to cancel the tap.
        final float x = view.getWidth() / 2f;
        final float y = view.getHeight() / 2f;
        final MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        final MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void run() throws Exception {
        // The device clock shows the real time
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        final Context context = RuntimeEnvironment.getApplication();
        final Activity launcher = Robolectric.setupActivity(Activity.class);

        final BiFunction<String, Object, Object> widget = load();
        System.out.println("getFrameworkVersion -> " + widget.apply("getFrameworkVersion", null));
        System.out.println("getType -> " + widget.apply("getType", null));
        final UUID id = UUID.randomUUID();
        System.out.println("setId " + id + " -> " + widget.apply("setId", id));
        System.out.println("onCreate -> " + widget.apply("onCreate", launcher));
        final Map<String, Object> received = new HashMap<>();
        System.out.println("init -> " + widget.apply("init", hostMethods(received))
                + "; the widget called back: " + received);
        final View view = (View) widget.apply("getContentView", null);
        System.out.println("getContentView -> " + view.getClass().getName());
        final FrameLayout root = new FrameLayout(launcher);
        root.addView(view, new FrameLayout.LayoutParams(300, 340));
        launcher.setContentView(root);
        System.out.println("onStart -> " + widget.apply("onStart", null));
        System.out.println("onResume -> " + widget.apply("onResume", null));
        DigitalClockHost.layout(view, 300, 340);
        save(view, "analog-large");
        // Five seconds of main-looper time let the clock tick, so the second picture shows the
        // second hand moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        save(view, "analog-large-5s-later");

        System.out.println("onFocus -> " + widget.apply("onFocus", null));
        view.requestFocusFromTouch();
        System.out.println("focused: " + view.isFocused());
        save(view, "analog-focused");
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The D-pad centre key is sent while the view has focus, and the result is read before
        // focus is cleared and the tap is tried.
        System.out.println("D-pad centre started: " + started());
        System.out.println("onDefocus -> " + widget.apply("onDefocus", null));
        view.clearFocus();
        tap(view);
        System.out.println("tap started: " + started());

        // 7 * 3600 * 1000 = 25,200,000 ms, seven hours ahead. The L suffix makes the product a
        // long.
        DigitalClockHost.setAlarm(context, System.currentTimeMillis() + 7 * 3600 * 1000L);
        DigitalClockHost.broadcast(context, AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
        save(view, "analog-alarm");

        final Bitmap snapshot = (Bitmap) widget.apply("getSnapshot", null);
        System.out.println("getSnapshot -> " + snapshot.getWidth() + "x" + snapshot.getHeight());
        System.out.println("configure -> " + widget.apply("configure", launcher));
        System.out.println("customize -> " + widget.apply("customize", new Bundle()));
        System.out.println("onPause -> " + widget.apply("onPause", null));
        System.out.println("onStop -> " + widget.apply("onStop", null));
        System.out.println("onDestroy -> " + widget.apply("onDestroy", null));

        // A separate widget instance is started at 110 x 110 to draw the small face. It is stopped
        // and destroyed like the first one.
        final BiFunction<String, Object, Object> small = load();
        save(start(small, launcher, 110, 110), "analog-small");
        small.apply("onStop", null);
        small.apply("onDestroy", null);
    }

    private static String started() {
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        // Prints "nothing" instead of null when no activity was started.
        return intent == null ? "nothing" : intent.getAction();
    }

    private static void save(final View view, final String name) throws IOException {
        DigitalClockHost.save(view, name);
        System.out.println("drew target/" + name + ".png");
    }
}
