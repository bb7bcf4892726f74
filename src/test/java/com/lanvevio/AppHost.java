package com.lanvevio;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

/**
 * What the tests share: the API stand-in (stubs/server), started once per test JVM, and screens
 * started and run the way the device would run them.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Robolectric loads test classes once per sandbox, so the "started" mark is kept where every
     * sandbox sees it: in the system properties.
     */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("stub.started") == null) {
            ApiServer.start();
            System.setProperty("stub.started", "true");
        }
    }

    /**
     * Robolectric hands a bound screen no binder unless it is told which service answers: this
     * creates the real service and answers its binds with the binder it returns.
     */
    public static <S extends Service> S serve(Class<S> service) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        S created = Robolectric.buildService(service, intent).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), service), created.onBind(intent));
        return created;
    }

    /** Starts the screen, lays it out as the first frame would, and lets its requests answer. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) throws Exception {
        startServer();
        // ButterKnife turns clicks off until a posted runnable turns them on again; a test that
        // ends right after a click drops that runnable with its looper, so the next one starts on.
        java.lang.reflect.Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(activity, 40);
        return activity;
    }

    /** A device draws after layout; Robolectric may step animations first. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /**
     * Runs the main looper while the network threads answer, in rounds of 200 ms of app time, and
     * lays the screen out after each round as the next frame would.
     */
    public static void settle(Activity activity, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            layout(activity);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        layout(activity);
    }

    /** The texts the screen shows, in its visible TextViews. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** A field of every entry of a list in the stand-in's catalogue (stubs/server/catalog.json). */
    public static List<String> catalog(String list, String field) throws Exception {
        List<String> out = new ArrayList<>();
        try (FileReader in = new FileReader("stubs/server/catalog.json")) {
            JsonObject all = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement e : all.getAsJsonArray(list)) out.add(e.getAsJsonObject().get(field).getAsString());
        }
        return out;
    }
}
