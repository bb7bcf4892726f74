/*
 * Robolectric tests that walk the account flows by tapping real views of the app's activities,
 * then checking UserConstant, toasts and the texts on screen. Login state lives in UserConstant,
 * so tests that need a logged-out start call clearALl after AppHost.register. SMS codes come from
 * codeFor, which captures what is printed to System.out while the request runs and reads the code
 * from a "code for <phone>: <digits>" line. Waits use AppHost.settle or explicit loops that idle
 * the main looper. Several tests log in with PASSWORD for an account made by AppHost.register, so
 * they rely on that account having this password.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.dialog.BindPhoneDialog;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** C1-C5, C7, C9-C11: the account jobs, each from the screen it starts on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The password typed for every sign-up and log-in in this class; log-ins to accounts from
     * AppHost.register only pass if those accounts use it too.
     */
    private static final String PASSWORD = "abc12345";

    @Test
    public void signUpWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        // A random number each run.
        String phone = freshPhone();
        LoginActivity login = openRegisterPage();
        String code = requestCode(login, phone);

        // wrong(code) never equals the real code, so this attempt must be refused.
        fillRegister(login, phone, wrong(code));
        login.findViewById(R.id.button_mycenter_confirm_register).performClick();
        AppHost.settle(login, 10);
        assertFalse(UserConstant.isLogin());
        // A refused sign-up must leave the user logged out and the page open, with the error text
        // somewhere on screen; on failure, the message lists every text found.
        assertFalse(login.isFinishing());
        assertTrue(AppHost.texts(login).toString(), AppHost.texts(login).contains("验证码错误"));

        // the wrong try used nothing up: the right code still signs the number up
        typingPause(login);
        // Sent only after typingPause, so the request is not dropped as a repeat; success must log
        // in with this number and close the page.
        fillRegister(login, phone, code);
        login.findViewById(R.id.button_mycenter_confirm_register).performClick();
        AppHost.settle(login, 10);
        assertTrue(UserConstant.isLogin());
        assertEquals(phone, UserConstant.getPhoneNumber());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signUpSendsThePasswordOverHttps() throws Exception {
        // A CopyOnWriteArrayList, since select may be called from whichever threads open
        // connections while the test later reads the list.
        List<URI> asked = new CopyOnWriteArrayList<>();
        // Kept so every lookup can be passed to it and it can be restored afterwards.
        ProxySelector direct = ProxySelector.getDefault();
        // every connection the app opens is looked up here first: note the address, go direct
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                // Delegating leaves routing unchanged, so the only effect is the recorded URI.
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                direct.connectFailed(uri, sa, ioe);
            }
        });
        try {
            AppHost.register();
        } finally {
            // Restored in finally, so a failing register does not leave the recording selector in
            // place for later tests.
            ProxySelector.setDefault(direct);
        }
        List<String> schemes = new ArrayList<>();
        for (URI uri : asked) {
            if ("/cli/user/site/register".equals(uri.getPath())) schemes.add(uri.getScheme());
        }
        // The list must be exactly ["https"]: an empty list, an extra http attempt or two https
        // attempts all fail.
        assertEquals(Collections.singletonList("https"), schemes);
    }

    @Test
    public void logInWithPhoneAndPasswordAndAWrongPasswordIsRefused() throws Exception {
        // AppHost.register returns the new account's phone number; clearALl follows so the log-in
        // below starts logged out.
        String phone = AppHost.register();
        UserConstant.clearALl();

        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edittext_account)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(PASSWORD + "x");
        // "abc12345x" must be refused: the user stays logged out and the error text shows.
        login.findViewById(R.id.button_mycenter_login).performClick();
        AppHost.settle(login, 10);
        assertFalse(UserConstant.isLogin());
        assertTrue(AppHost.texts(login).toString(), AppHost.texts(login).contains("账号或密码错误"));

        ((EditText) login.findViewById(R.id.edittext_password)).setText(PASSWORD);
        // The right password on the same screen then logs in as that number and finishes the
        // activity.
        login.findViewById(R.id.button_mycenter_login).performClick();
        AppHost.settle(login, 10);
        assertTrue(UserConstant.isLogin());
        assertEquals(phone, UserConstant.getPhoneNumber());
        assertTrue(login.isFinishing());
    }

    @Test
    public void autoLoginWithAPasswordTheServerRefusesLogsTheUserOut() throws Exception {
        AppHost.register();
        // the password was changed on another device: the one kept here is refused
        UserConstant.putPassword(UserConstant.getPassword() + "x");
        // what the polling alarm starts
        Robolectric.buildService(AutoLoginService.class, new Intent(AutoLoginService.ACTION)).create().startCommand(0, 1);
        // At most 40 rounds of 200 ms looper time and 25 ms of sleep, stopping as soon as the user
        // is logged out.
        for (int i = 0; i < 40 && UserConstant.isLogin(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertFalse(UserConstant.isLogin());
        // The logout must come with a toast of the same refusal text the log-in test expects on
        // screen.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatQqAndWeiboSignInReportTheirFailure() throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // WeChat is not installed on this device: the app says so and asks for nothing
        AppHost.layout(login);
        // layout gives views their measured sizes; a positive width shows the WeChat button is
        // laid out, not just present.
        assertTrue(login.findViewById(R.id.wx_login).getWidth() > 0 && AppHost.texts(login).contains("微信登录"));
        login.findViewById(R.id.wx_login).performClick();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // QQ and Weibo go to the sign-in service, which reports that the sign-in failed
        for (int button : new int[]{R.id.qq_login, R.id.sina_login}) {
            // Reset before each tap, so the latest toast can only come from this button.
            ShadowToast.reset();
            login.findViewById(button).performClick();
            AppHost.settle(login, 2);
            // Each button must end in the same failure toast within two settle rounds.
            assertEquals("登陆失败，请重新尝试", ShadowToast.getTextOfLatestToast());
        }
        // After all three taps, no login happened and the page is still open.
        assertFalse(UserConstant.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void chinaMobileOneTapIsRefused() throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.vronline_login).performClick();
        AppHost.settle(login, 2);
        // The one-tap button must show its failure toast and change nothing else.
        assertEquals("一键登录失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(UserConstant.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        String phone = AppHost.register();
        UserConstant.clearALl();
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.textview_mycenter_forgetpassword).performClick();
        // The link must start RetrivePasswordActivity; the test then launches that activity itself
        // from the same intent, because Robolectric records a started activity without creating
        // it.
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(RetrivePasswordActivity.class.getName(), open.getComponent().getClassName());

        RetrivePasswordActivity reset = AppHost.launch(RetrivePasswordActivity.class, open);
        // resetTo asserts the success toast; the reset page must then have started LoginActivity.
        resetTo(reset, phone, "new12345");
        Intent back = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        // the login screen it leads to takes the new password
        LoginActivity again = AppHost.launch(LoginActivity.class, back);
        ((EditText) again.findViewById(R.id.edittext_account)).setText(phone);
        ((EditText) again.findViewById(R.id.edittext_password)).setText("new12345");
        // Logging in with "new12345" shows the server stored the new password.
        again.findViewById(R.id.button_mycenter_login).performClick();
        AppHost.settle(again, 10);
        assertTrue(UserConstant.isLogin());
    }

    @Test
    public void autoLoginAfterAPasswordResetSignsInWithTheNewPassword() throws Exception {
        String phone = AppHost.register();
        UserConstant.clearALl();
        // Launched directly, not from the login screen, with no extras.
        RetrivePasswordActivity reset = AppHost.launch(RetrivePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RetrivePasswordActivity.class));
        resetTo(reset, phone, "new12345");

        // the page kept the number and the new password: what the polling alarm starts signs in with them
        Robolectric.buildService(AutoLoginService.class, new Intent(AutoLoginService.ACTION)).create().startCommand(0, 1);
        // The same polling as the refused auto-login test, but it waits until the user is logged
        // in.
        for (int i = 0; i < 40 && !UserConstant.isLogin(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(UserConstant.isLogin());
        // The service must sign in with the number used in the reset.
        assertEquals(phone, UserConstant.getPhoneNumber());
    }

    @Test
    public void bindAPhoneNumberFromTheTaskCentre() throws Exception {
        AppHost.register();
        TaskCenterActivity tasks = AppHost.launch(TaskCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskCenterActivity.class));
        // The bean count before the task, kept as text and parsed in the final check.
        String beans = ((TextView) tasks.findViewById(R.id.my_bobo_bean)).getText().toString();
        // row finds the list child that shows "Bind your phone" exactly, and throws if there is
        // none; the tap must open a BindPhoneDialog.
        row(tasks.findViewById(R.id.recycler_view), "Bind your phone").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BindPhoneDialog);

        String phone = freshPhone();
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(phone);
        // The code is requested from inside the dialog; codeFor captures it while the tap and the
        // settle run.
        String code = codeFor(phone, () -> {
            dialog.findViewById(R.id.obtain_verify).performClick();
            AppHost.settle(tasks, 10);
        });
        ((EditText) dialog.findViewById(R.id.edit_verify)).setText(wrong(code));
        dialog.findViewById(R.id.confirm).performClick();
        AppHost.settle(tasks, 10);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code is reported by toast, and the dialog stays open.
        assertTrue(dialog.isShowing());

        // typingPause keeps the confirm with the right code from being dropped as a repeat of the
        // first confirm.
        typingPause(tasks);
        ((EditText) dialog.findViewById(R.id.edit_verify)).setText(code);
        dialog.findViewById(R.id.confirm).performClick();
        AppHost.settle(tasks, 10);
        // showedToast checks every toast since the last reset, not only the latest.
        assertTrue(ShadowToast.showedToast("绑定手机号成功"));
        assertFalse(dialog.isShowing());
        assertTrue(UserConstant.isBindPhoneNumber());
        // the server has the number: the account now logs in with it, and paid the task's beans
        TaskCenterActivity again = AppHost.launch(TaskCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskCenterActivity.class));
        // A new TaskCenterActivity must show exactly 10 beans more, e.g. 120 before and 130 after.
        assertEquals(Integer.parseInt(beans) + 10, Integer.parseInt(((TextView) again.findViewById(R.id.my_bobo_bean)).getText().toString()));
        // Logs out locally; the bound number with PASSWORD must then log in.
        UserConstant.clearALl();
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edittext_account)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(PASSWORD);
        login.findViewById(R.id.button_mycenter_login).performClick();
        AppHost.settle(login, 10);
        assertTrue(UserConstant.isLogin());
    }

    @Test
    public void editTheNicknameThenLogOut() throws Exception {
        AppHost.register();
        MainActivity main = myCenter();
        // Tapping the user name on My centre must open the profile page.
        main.findViewById(R.id.user_name).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalProfileActivity.class.getName(), open.getComponent().getClassName());
        PersonalProfileActivity profile = AppHost.launch(PersonalProfileActivity.class, open);

        // A random suffix such as "Diver4521", so the shown name is unlikely to match one left by
        // an earlier run.
        String nickname = "Diver" + new Random().nextInt(100000);
        profile.findViewById(R.id.relaytivelayout_change_alias).performClick();
        Dialog alias = ShadowDialog.getLatestDialog();
        ((EditText) alias.findViewById(R.id.edittext_mycenter_change_alias)).setText(nickname);
        // Confirming the alias dialog must update the alias text on the profile page.
        alias.findViewById(R.id.button_change_alias_confirm).performClick();
        AppHost.settle(profile, 10);
        assertEquals(nickname, ((TextView) profile.findViewById(R.id.textview_mycenter_alias)).getText().toString());
        // the server keeps it: My centre shows it from the server's user info
        UserConstant.putUserName("");
        assertEquals(nickname, ((TextView) myCenter().findViewById(R.id.user_name)).getText().toString());

        // The log-out control is the toolbar's right view, which must be visible for a logged-in
        // user.
        View logOut = profile.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, logOut.getVisibility());
        logOut.performClick();
        // Log-out only takes effect after confirming in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppHost.settle(profile, 5);
        assertTrue(profile.isFinishing());
        assertFalse(UserConstant.isLogin());
        // A freshly built My centre shows the logged-out label.
        assertEquals("登录/注册", ((TextView) myCenter().findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void watchHistoryListsWhatWasPlayedAndDeletes() throws Exception {
        AppHost.register();
        MainActivity main = myCenter();
        // The id and title of the catalogue's first movie, so the history row can be checked by
        // title.
        String id = AppHost.catalog("movies", "id").get(0);
        String title = AppHost.catalog("movies", "title").get(0);
        // what the player sends when the user leaves an online movie
        Intent exit = new Intent("com.lanvevio.splayer.activity.EXITBROADCAST")
                .putExtra("id", id).putExtra("current_time", "60000").putExtra("total_time", "600000");
        // Reports 60,000 of 600,000 watched, a tenth of the movie.
        main.sendBroadcast(exit);
        AppHost.settle(main, 10);

        main.findViewById(R.id.relativeLayout_mycenter_main_history).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), open.getComponent().getClassName());
        HistoryActivity history = AppHost.launch(HistoryActivity.class, open);
        // On failure, the message lists every text on screen.
        assertTrue(AppHost.texts(history).toString(), AppHost.texts(history).contains(title));

        deleteAll(history);
        assertFalse(AppHost.texts(history).contains(title));
        // A second launch from the same intent checks that the deletion was stored, not only
        // removed from the open screen.
        assertFalse(AppHost.texts(AppHost.launch(HistoryActivity.class, open)).contains(title));
    }

    @Test
    public void favouritesListWhatWasFavouritedAndDeletes() throws Exception {
        AppHost.register();
        String id = AppHost.catalog("movies", "id").get(0);
        String title = AppHost.catalog("movies", "title").get(0);
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        MovieDetailActivity detail = AppHost.launch(MovieDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", id));
        // This tap on the detail page is the only step that favourites the movie checked below.
        detail.findViewById(R.id.click_collect).performClick();
        AppHost.settle(detail, 10);

        MainActivity main = myCenter();
        main.findViewById(R.id.relativeLayout_mycenter_main_collection).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoirteActivity.class.getName(), open.getComponent().getClassName());
        FavoirteActivity favourites = AppHost.launch(FavoirteActivity.class, open);
        assertTrue(AppHost.texts(favourites).toString(), AppHost.texts(favourites).contains(title));

        deleteAll(favourites);
        assertFalse(AppHost.texts(favourites).contains(title));
        // The same stored-deletion check as for history.
        assertFalse(AppHost.texts(AppHost.launch(FavoirteActivity.class, open)).contains(title));
    }

    // ------------------------------------------------------------------ helpers

    /** MainActivity on its "My" tab, as the user reaches it from the launcher. */
    private static MainActivity myCenter() throws Exception {
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_my_center).performClick();
        // Fifteen settle rounds let the tab load; each call builds a new MainActivity, so it
        // reflects the current login state.
        AppHost.settle(main, 15);
        return main;
    }

    /** Edit mode of a history/favourites screen: select all, delete. */
    private static void deleteAll(Activity list) throws Exception {
        // The toolbar's right image turns on edit mode; the visible bottom bar confirms that
        // before select-all and delete.
        list.findViewById(R.id.imageview_toolbar_right).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.relativelayout_mycenter_bottom_bar).getVisibility());
        list.findViewById(R.id.button_mycenter_check_all).performClick();
        list.findViewById(R.id.button_mycenter_delete_checked).performClick();
        AppHost.settle(list, 10);
    }

    /** The row (the list's direct child) that shows the text. */
    private static View row(ViewGroup list, String text) {
        // Only direct children are examined, and the first in order that shows the text is
        // returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // Throws rather than returning null, so a missing row fails with the text that was sought.
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        // A TextView decides alone, by an exact match of its whole text.
        if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so a step can call methods declared
     * with throws Exception.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Runs the step and returns the code the server texted to the phone meanwhile. */
    private static String codeFor(String phone, Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on; the original stream is restored in finally even if the step throws.
        System.setOut(new PrintStream(printed, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        // The first "code for <phone>: <digits>" line wins, e.g. "code for 13700004521: 482913"
        // gives "482913"; if none is found, the assertion prints everything captured.
        Matcher code = Pattern.compile("code for " + phone + ": (\\d+)").matcher(printed.toString());
        assertTrue(printed.toString(), code.find());
        return code.group(1);
    }

    /**
     * HttpManger drops a repeat of the same request within 500 ms of wall-clock time (a double
     * tap); a user takes longer than that to type again, so let that much real time pass.
     */
    private static void typingPause(Activity page) throws Exception {
        AppHost.settle(page, 25);
    }

    private static String freshPhone() {
        // "137" plus eight zero-padded digits: nextInt giving 4521 yields "13700004521", which is
        // 11 digits long.
        return "137" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    private static String wrong(String code) {
        // Any code other than "000000" gets "000000", and "000000" gets "111111", so the result
        // never equals the input.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static LoginActivity openRegisterPage() throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The sign-up fields and button used afterwards are looked up on this same LoginActivity
        // after this tap and two settle rounds.
        login.findViewById(R.id.textview_toolbar_right).performClick();
        AppHost.settle(login, 2);
        return login;
    }

    /** Taps "get code" on a page with a phone field and returns the code the server texted. */
    /** Sets the number's password to the given one on the reset page, with the code it sends. */
    private static void resetTo(RetrivePasswordActivity reset, String phone, String password) throws Exception {
        // The code comes from requestCode on this page, so the reset uses the code just sent to
        // this number.
        String code = requestCode(reset, phone);
        ((EditText) reset.findViewById(R.id.edittext_verifaction)).setText(code);
        ((EditText) reset.findViewById(R.id.edittext_password)).setText(password);
        AppHost.tap(reset, reset.findViewById(R.id.button_mycenter_confirm_register));
        AppHost.settle(reset, 10);
        // Success is judged only by the latest toast matching the password_set_successfully
        // string.
        assertEquals(reset.getString(R.string.password_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types the number, then taps the get-code view and settles inside codeFor, so only output
     * printed during that request is searched.
     */
    private static String requestCode(Activity page, String phone) throws Exception {
        ((EditText) page.findViewById(R.id.edittext_phone)).setText(phone);
        return codeFor(phone, () -> {
            AppHost.tap(page, page.findViewById(R.id.textview_mycenter_get_verifacation_code));
            AppHost.settle(page, 10);
        });
    }

    /**
     * Every registration uses PASSWORD, which later log-ins in this class depend on.
     */
    private static void fillRegister(LoginActivity login, String phone, String code) {
        ((EditText) login.findViewById(R.id.edittext_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_verifaction)).setText(code);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(PASSWORD);
    }

}
