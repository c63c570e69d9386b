package com.velnenor.clock.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.sonyericsson.advancedwidget.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plays the launcher for the five digital clock widgets: reads the providers from the manifest,
 * binds one widget of each with size options, asks for an update, and prints and draws what each
 * applied view shows; then sets an alarm and resizes. Run it with
 * {@code mvn -q test -Dtest=DigitalClockHost}.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalClockHost {

    /** Attributes of {@code <appwidget-provider>} that the host reads. */
    private static final int[] PROVIDER_ATTRS = {
            android.R.attr.minWidth, android.R.attr.minHeight};

    /** Ids of the views printed, with their names. */
    private static final int[] VIEW_IDS = {R.id.hour, R.id.minute, R.id.ampm, R.id.date, R.id.alarm};
    private static final String[] VIEW_NAMES = {"hour", "minute", "ampm", "date", "alarm"};

    /**
     * Reads every app-widget provider of this package from the manifest, as a launcher does, and
     * installs it in the app-widget manager.
     *
     * @return the providers in manifest order
     */
    public static List<AppWidgetProviderInfo> installProviders(final Context context)
            throws Exception {
        final PackageManager pm = context.getPackageManager();
        final Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(context.getPackageName());
        final List<AppWidgetProviderInfo> providers = new ArrayList<>();
        for (final ResolveInfo ri : pm.queryBroadcastReceivers(update,
                PackageManager.GET_META_DATA)) {
            final ActivityInfo ai = ri.activityInfo;
            final XmlResourceParser parser = ai.loadXmlMetaData(pm,
                    AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (parser.next() != XmlResourceParser.START_TAG) {
                // Skips to <appwidget-provider>
            }
            final TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser),
                    PROVIDER_ATTRS);
            final AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(ai.packageName, ai.name);
            info.minWidth = a.getDimensionPixelSize(0, 0);
            info.minHeight = a.getDimensionPixelSize(1, 0);
            a.recycle();
            shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(info);
            providers.add(info);
        }
        return providers;
    }

    /** Size options in dp, as a launcher gives them. */
    public static Bundle sizeOptions(final int minWidth, final int minHeight, final int maxWidth,
            final int maxHeight) {
        final Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        return options;
    }

    /** Binds a widget id to a provider and sends it APPWIDGET_UPDATE, as the system does. */
    public static void bindAndUpdate(final Context context, final int id,
            final ComponentName provider, final Bundle options) {
        AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(id, provider, options);
        deliver(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    }

    /** Stores a widget's new size options and tells its provider, as a resize does. */
    public static void resize(final Context context, final int id, final Bundle options) {
        final AppWidgetManager awm = AppWidgetManager.getInstance(context);
        awm.updateAppWidgetOptions(id, options);
        deliver(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(awm.getAppWidgetInfo(id).provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
    }

    /**
     * Delivers an explicit broadcast to its component alone, as the system does (Robolectric's
     * sendBroadcast also hands it to every other receiver of the action).
     */
    public static void deliver(final Context context, final Intent intent) {
        for (final ShadowApplication.Wrapper w
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver.getClass().getName().equals(
                    intent.getComponent().getClassName())) {
                w.broadcastReceiver.onReceive(context, intent);
            }
        }
    }

    /** Sends a broadcast to every receiver that listens for it and runs them. */
    public static void broadcast(final Context context, final String action) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the next alarm clock, as the alarm app does. */
    public static void setAlarm(final Context context, final long triggerTime) {
        final PendingIntent show = PendingIntent.getBroadcast(context, 0, new Intent("alarm"),
                PendingIntent.FLAG_IMMUTABLE);
        context.getSystemService(AlarmManager.class).setAlarmClock(
                new AlarmManager.AlarmClockInfo(triggerTime, show), show);
    }

    /** The view the host shows for a widget. */
    public static View viewOf(final Context context, final int id) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
    }

    /** One line of what a shown view shows: text, visibility and text size of each part. */
    public static String describe(final View view) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < VIEW_IDS.length; i++) {
            final TextView part = view.findViewById(VIEW_IDS[i]);
            if (part != null) {
                sb.append(String.format(" %s=\"%s\"%s%.0fpx", VIEW_NAMES[i], part.getText(),
                        part.isShown() ? " " : " (hidden) ",
                        part.getTextSize()));
            }
        }
        return sb.toString();
    }

    /** Measures and lays the view out at a size in pixels. */
    public static void layout(final View view, final int width, final int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Draws the laid-out view on a dark background. */
    public static Bitmap draw(final View view) {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF203040);
        view.draw(canvas);
        return bitmap;
    }

    /** Draws the laid-out view into target/NAME.png. */
    public static void save(final View view, final String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws Exception {
        // The device clock shows the real time
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        final Context context = RuntimeEnvironment.getApplication();
        final float density = context.getResources().getDisplayMetrics().density;
        final List<AppWidgetProviderInfo> providers = installProviders(context);
        final Activity launcher = Robolectric.setupActivity(Activity.class);
        for (int i = 0; i < providers.size(); i++) {
            final AppWidgetProviderInfo info = providers.get(i);
            final int w = Math.round(info.minWidth / density);
            final int h = Math.round(info.minHeight / density);
            bindAndUpdate(context, i + 1, info.provider, sizeOptions(w, h, w + 60, h + 40));
        }
        show(launcher, providers, "start");
        for (int i = 0; i < providers.size(); i++) {
            viewOf(context, i + 1).findViewById(R.id.clock_date).performClick();
            System.out.println("tap on " + providers.get(i).provider.getShortClassName()
                    + " started " + shadowOf(launcher).getNextStartedActivity().getAction());
        }

        setAlarm(context, System.currentTimeMillis() + 7 * 3600 * 1000L);
        broadcast(context, AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
        show(launcher, providers, "alarm");

        for (int i = 0; i < providers.size(); i++) {
            final AppWidgetProviderInfo info = providers.get(i);
            final int w = Math.round(info.minWidth / density);
            final int h = Math.round(info.minHeight / density);
            resize(context, i + 1, sizeOptions(w / 2, h / 2, w / 2, h / 2));
        }
        show(launcher, providers, "small");
    }

    /** Shows each widget in the launcher at its portrait size, prints it and draws it. */
    private static void show(final Activity launcher, final List<AppWidgetProviderInfo> providers,
            final String stage) throws IOException {
        final AppWidgetManager awm = AppWidgetManager.getInstance(launcher);
        final float density = launcher.getResources().getDisplayMetrics().density;
        System.out.println("== " + stage);
        for (int i = 0; i < providers.size(); i++) {
            final Bundle o = awm.getAppWidgetOptions(i + 1);
            final int width = Math.round(
                    o.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) * density);
            final int height = Math.round(
                    o.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * density);
            final String name = providers.get(i).provider.getClassName();
            final View view = viewOf(launcher, i + 1);
            if (view.getParent() == null) {
                launcher.setContentView(view);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(name + " " + width + "x" + height + "px:" + describe(view));
            layout(view, width, height);
            save(view, name.substring(name.lastIndexOf('.') + 1) + "-" + stage);
        }
    }
}
