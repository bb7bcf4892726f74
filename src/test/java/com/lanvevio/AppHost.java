package com.lanvevio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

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
            // kept there too for a test that sets what no route may (VipJobsTest makes a member)
            System.getProperties().put("stub.server", ApiServer.start());
            System.setProperty("stub.started", "true");
        }
    }

    /** Services made by serve(); a service's own handlers may hold it only weakly. */
    private static final List<Service> services = new ArrayList<>();

    /**
     * Robolectric hands a bound screen no binder unless it is told which service answers: this
     * creates the real service and answers binds of its intent with the binder it returns.
     */
    public static <S extends Service> S serve(Class<S> service) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        S created = Robolectric.buildService(service, intent).create().get();
        services.add(created);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(RuntimeEnvironment.getApplication(), service), created.onBind(intent));
        return created;
    }

    /** The screens the current test started, and the application they belong to. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static Object screensOwner;

    /**
     * The screens a finished test left open are left by the user: paused, stopped and destroyed,
     * so their timers and threads stop posting into the tests that follow.
     */
    private static void leaveEarlierScreens() {
        if (screensOwner == RuntimeEnvironment.getApplication()) return;
        for (ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (Throwable alreadyGone) {
                // a screen that finished itself, or one its test already closed
            }
        }
        screens.clear();
        screensOwner = RuntimeEnvironment.getApplication();
        // FileProvider keeps the storage roots it first read for the whole process; each test's
        // host has its own folders.
        try {
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen, lays it out as the first frame would, and lets its requests answer. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) throws Exception {
        startServer();
        leaveEarlierScreens();
        // ButterKnife turns clicks off until a posted runnable turns them on again; a test that
        // ends right after a click drops that runnable with its looper, so the next one starts on.
        java.lang.reflect.Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        T activity = controller.setup().get();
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

    /**
     * Taps the middle of the view as a finger would, in the view's own window (the screen's, or a
     * dialog's over it): the touch goes to whatever takes it there.
     */
    public static void tap(Activity activity, View view) throws InterruptedException {
        touch(activity, view, 0, 0, 0);
    }

    /**
     * Drags a finger over the middle of the view by dy px (negative: upwards), in ten moves over
     * 200 ms, then lifts it, in the view's own window.
     */
    public static void drag(Activity activity, View view, int dy) throws InterruptedException {
        touch(activity, view, 0, dy, 10);
    }

    /** Drags a finger sideways along the middle of the view by dx px (negative: leftwards), as {@link #drag} does. */
    public static void dragAcross(Activity activity, View view, int dx) throws InterruptedException {
        touch(activity, view, dx, 0, 10);
    }

    /** A finger put on the middle of the view, moved by dx, dy px in the given moves 20 ms apart, and lifted with the last (a tap after 50 ms). */
    private static void touch(Activity activity, View view, int dx, int dy, int moves) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = view.getRootView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / (float) moves, y + dy * i / (float) moves, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + Math.max(50, 20 * moves), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle(activity, 1);
    }

    /** A label of its own in the switch's row, wholly left of the switch, on the switch's line. */
    public static void assertLabelBeside(View switchButton, String label) {
        ViewGroup row = (ViewGroup) switchButton.getParent();
        int[] s = new int[2], l = new int[2];
        switchButton.getLocationInWindow(s);
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            if (v != switchButton && v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                v.getLocationInWindow(l);
                int middle = l[1] + v.getHeight() / 2;
                assertTrue(label, v.isShown() && l[0] + v.getWidth() <= s[0]
                        && middle > s[1] && middle < s[1] + switchButton.getHeight());
                return;
            }
        }
        throw new AssertionError(label + " has no label beside its switch");
    }

    /** A new user's first MainActivity lies under the guide: two taps put it away, as a user's would. */
    public static void tapGuideAway(Activity main) throws InterruptedException {
        for (int i = 0; i < 2; i++) tap(main, main.findViewById(R.id.guide_image));
    }

    /** Whether the view lies in the screen's top row: it starts within its own height of the top. */
    public static boolean atTop(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] < view.getHeight();
    }

    /** The texts the screen shows, in its visible TextViews. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts under a view, e.g. one page of a pager. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Puts the phone on a connected network of the given type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE); the host's default is mobile data. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Makes the servers unreachable: every connection goes through a proxy at a port just freed.
     * Returns the selector to put back with ProxySelector.setDefault.
     */
    public static ProxySelector cutOff() throws IOException {
        ProxySelector direct = ProxySelector.getDefault();
        ServerSocket freed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        InetSocketAddress nowhere = (InetSocketAddress) freed.getLocalSocketAddress();
        freed.close();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, nowhere));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        return direct;
    }

    /** The stand-in's catalogue (stubs/server/catalog.json). */
    public static JsonObject catalog() throws Exception {
        try (FileReader in = new FileReader("stubs/server/catalog.json")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** A field of every entry of a list in the stand-in's catalogue. */
    public static List<String> catalog(String list, String field) throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement e : catalog().getAsJsonArray(list)) out.add(e.getAsJsonObject().get(field).getAsString());
        return out;
    }

    /** Signs a fresh phone number up through the login screen's register page; returns the number. */
    public static String register() throws Exception {
        return register(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * The same on the login screen the app opened. The SMS code is the one the stand-in server
     * prints for the number.
     */
    public static String register(Intent opened) throws Exception {
        String phone = "13" + String.format("%09d", new Random().nextInt(1_000_000_000));
        LoginActivity login = launch(LoginActivity.class, opened);
        login.findViewById(R.id.textview_toolbar_right).performClick();
        settle(login, 2);
        ((EditText) login.findViewById(R.id.edittext_phone)).setText(phone);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        Pattern sent = Pattern.compile("code for " + phone + ": (\\d+)");
        try {
            tap(login, login.findViewById(R.id.textview_mycenter_get_verifacation_code));
            // the code comes after two requests in turn: wait for it, not for a fixed time
            for (int i = 0; i < 40 && !sent.matcher(printed.toString()).find(); i++) {
                settle(login, 1);
            }
        } finally {
            System.setOut(out);
        }
        Matcher code = sent.matcher(printed.toString());
        if (!code.find()) throw new AssertionError("no SMS code for " + phone + ": " + printed);
        ((EditText) login.findViewById(R.id.edittext_verifaction)).setText(code.group(1));
        ((EditText) login.findViewById(R.id.edittext_password)).setText("abc12345");
        login.findViewById(R.id.button_mycenter_confirm_register).performClick();
        settle(login, 10);
        if (!UserConstant.isLogin()) throw new AssertionError("sign-up of " + phone + " did not log in");
        return phone;
    }
}
