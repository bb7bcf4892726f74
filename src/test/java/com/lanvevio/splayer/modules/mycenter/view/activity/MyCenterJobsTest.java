/*
 * Drives the personal-centre screens end to end under Robolectric: each test registers or logs in
 * a user through AppHost, launches a starting activity, clicks or touches its views, and then
 * launches whatever screen that click started by reading the shadow's next started intent. Results
 * are checked against server data read through AppHost.catalog, against shared preferences, and
 * against what a fresh launch of the same intent shows, so a kept change is proven by a new
 * activity instance rather than the old one. AppHost.settle follows each step whose effect takes
 * time, before anything is asserted. The private helpers share this launch-then-follow pattern.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieCommentActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.movie.userInterface.ReplyCommentsActivity;
import com.lanvevio.splayer.modules.mycenter.view.fragment.RewardPaymentFragmentDialog;
import com.lanvevio.splayer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The "My" centre's own screens, each driven from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterJobsTest {

    /**
     * The marker is checked on MainActivity's first frame, before any tab is chosen; choosing the
     * My tab must swap it for the numeric count.
     */
    @Test
    public void newMessageDotLeadsToTheSystemMessages() throws Exception {
        AppHost.register();
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_msg_hint).getVisibility());

        main.findViewById(R.id.tab_my_center).performClick();
        // Settled before the count is read, because the count appears only after the tab has
        // loaded.
        AppHost.settle(main, 15);
        assertEquals(View.GONE, main.findViewById(R.id.new_msg_hint).getVisibility());
        TextView count = main.findViewById(R.id.new_msg_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        // a new user's messages are the server's system messages
        assertEquals(String.valueOf(AppHost.catalog("systemMessages", "title").size()), count.getText().toString().trim());

        // The count must hide on the click itself, with no settle in between, and the same click
        // starts SystemMessageActivity.
        main.findViewById(R.id.new_msg_icon).performClick();
        assertEquals(View.GONE, count.getVisibility());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
        SystemMessageActivity messages = AppHost.launch(SystemMessageActivity.class, next);
        // containsAll ignores order and any other texts on the page, so only the presence of every
        // catalog title is required.
        assertTrue(AppHost.texts(messages).containsAll(AppHost.catalog("systemMessages", "title")));
    }

    @Test
    public void myCommentsPageListsAnotherUsersReplyAndClearsTheBadge() throws Exception {
        // The returned phone is kept so the test can log this first user back in after a second
        // user has replied.
        String phone = AppHost.register();
        // nanoTime makes the comment unique, so the row match below cannot hit a comment left by
        // another test.
        String mine = "Catnap" + System.nanoTime();
        MovieCommentActivity screen = comments();
        ((EditText) screen.findViewById(R.id.user_comment)).setText(mine);
        screen.findViewById(R.id.add_comment).performClick();
        AppHost.settle(screen, 5);

        // another user replies to it
        AppHost.register();
        String replier = UserConstant.getUserName();
        String reply = "Agreed" + System.nanoTime();
        screen = comments();
        RecyclerView list = screen.findViewById(R.id.comment_recycleview);
        // Only rows currently attached to the RecyclerView are searched; every row whose content
        // equals the comment is clicked, and the reply screen is taken from the next started
        // intent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.comment_content);
            if (content != null && mine.contentEquals(content.getText())) list.getChildAt(i).performClick();
        }
        ReplyCommentsActivity replies = AppHost.launch(ReplyCommentsActivity.class, shadowOf(screen).getNextStartedActivity());
        ((EditText) replies.findViewById(R.id.user_comment)).setText(reply);
        replies.findViewById(R.id.add_comment).performClick();
        AppHost.settle(replies, 5);

        // The session is cleared before logging in, so the My tab below reflects the first user,
        // who owns the replied comment.
        UserConstant.clearALl();
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edittext_account)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_password)).setText("abc12345");
        // The login uses the first user's phone with a fixed password, so the test depends on
        // AppHost.register having set that password.
        login.findViewById(R.id.button_mycenter_login).performClick();
        AppHost.settle(login, 10);
        MainActivity main = myCenter();
        TextView badge = main.findViewById(R.id.my_comment_msg_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Exactly one unread reply, from the one other user, must show in the badge.
        assertEquals("1", badge.getText().toString().trim());
        main.findViewById(R.id.my_comment).performClick();
        UserMessagesActivity page = AppHost.launch(UserMessagesActivity.class, shadowOf(main).getNextStartedActivity());
        // The page's texts are the failure message; the replier's name is expected with a trailing
        // " :" as its own text.
        assertTrue(AppHost.texts(page).toString(), AppHost.texts(page).containsAll(Arrays.asList(replier + " :", reply)));
        // A fresh My tab is built to check the badge, so the cleared state must come from what the
        // page left behind, not from the old MainActivity.
        assertEquals(View.GONE, myCenter().findViewById(R.id.my_comment_msg_count).getVisibility());
    }

    /**
     * The qualifiers give 360 x 640 dp at xxhdpi (3 px per dp), i.e. the 1080 x 1920 px bitmap
     * drawn below; NATIVE graphics makes draw produce real pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void upMastersPageShowsTheirWorksAndFollowsAndUnfollows() throws Exception {
        AppHost.register();
        // USER_ID 9001 opens another user's page, one the registered user can follow; the same
        // intent is reused for each later launch.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class).putExtra("USER_ID", "9001");
        MyCenterActivity up = AppHost.launch(MyCenterActivity.class, open);
        assertTrue(AppHost.texts(up).contains("WaveMaker"));
        assertTrue(AppHost.texts(up).contains("Deep Sea 3D"));
        // The fan count before following is the baseline for every later comparison, since other
        // tests may have followed this user too.
        int fans = fans(up);

        up.findViewById(R.id.follow_up).performClick();
        AppHost.settle(up, 10);
        assertEquals(fans + 1, fans(up));
        // the back button stands out from the bar behind it at the top, dragged down and back up, and closes the page
        View back = up.findViewById(R.id.back);
        // Three states: at the top (0), after a drag of -600, and after +1200 brings the list
        // back; only the middle state has dy < 0.
        for (int dy : new int[] {0, -600, 1200}) {
            if (dy != 0) AppHost.drag(up, up.findViewById(R.id.id_recycler_view), dy);
            Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            up.getWindow().getDecorView().draw(new Canvas(shot));
            // back's half-size is used as window coordinates, so this samples its centre only
            // while back sits at the window's top-left; x = 4 on the same row samples the bar
            // beside it.
            int icon = shot.getPixel(back.getWidth() / 2, back.getHeight() / 2), bar = shot.getPixel(4, back.getHeight() / 2);
            // The summed channel difference ranges 0 to 765 and must exceed 255; for example icon
            // (255,255,255) against bar (100,100,100) gives 465 and passes, against (200,200,200)
            // gives 165 and fails.
            assertTrue(Math.abs(Color.red(icon) - Color.red(bar)) + Math.abs(Color.green(icon) - Color.green(bar))
                    + Math.abs(Color.blue(icon) - Color.blue(bar)) > 255);
            // it opens as at the top of the list: the bar's picture and small avatar fade in down it, out at its top
            assertEquals(dy < 0, bar != up.getResources().getColor(R.color.cor3));
            // The mask and the top avatar must be fully transparent in both top states and partly
            // shown only mid-scroll.
            for (int id : new int[] {R.id.bg_mask, R.id.user_icon_top}) assertEquals(dy < 0, up.findViewById(id).getAlpha() > 0);
        }
        // A touch via AppHost.tap, not performClick, so the view must actually receive the touch
        // where it is drawn.
        AppHost.tap(up, back);
        assertTrue(up.isFinishing());
        // A new launch reads the count from the server, proving the follow was kept; clicking
        // again unfollows, and a third launch confirms the count returned to the baseline.
        MyCenterActivity again = AppHost.launch(MyCenterActivity.class, open);
        assertEquals(fans + 1, fans(again));
        again.findViewById(R.id.follow_up).performClick();
        AppHost.settle(again, 10);
        assertEquals(fans, fans(again));
        assertEquals(fans, fans(AppHost.launch(MyCenterActivity.class, open)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void followingAndFollowerListsShowBothSidesOfAFollow() throws Exception {
        // USER_ID 9002 is the page of the user the test later finds by the name SkyLens.
        Intent skyLens = new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class).putExtra("USER_ID", "9002");
        AppHost.register();
        // The first user's name is kept: it is the fan the second user will later follow back from
        // the fans list.
        String fan = UserConstant.getUserName();
        MyCenterActivity first = AppHost.launch(MyCenterActivity.class, skyLens);
        AppHost.tap(first, first.findViewById(R.id.follow_up));
        AppHost.settle(first, 10);
        AppHost.register();
        MyCenterActivity up = AppHost.launch(MyCenterActivity.class, skyLens);
        up.findViewById(R.id.follow_up).performClick();
        AppHost.settle(up, 10);

        // The fans list is opened by the second user, who has just followed, so that user's own
        // name must be in it.
        up.findViewById(R.id.fans_num).performClick();
        Intent fansOpen = shadowOf(up).getNextStartedActivity();
        UpMasterFunsActivity fansList = AppHost.launch(UpMasterFunsActivity.class, fansOpen);
        assertTrue(AppHost.texts(fansList).contains(UserConstant.getUserName()));
        // a fan not followed back is followed by touch, and the next list has it followed; a tap there unfollows
        assertEquals(R.drawable.bo_btn_attention_line_n, tapFollow(fansList, fan, R.drawable.bo_btn_attention_gary));
        UpMasterFunsActivity fansAgain = AppHost.launch(UpMasterFunsActivity.class, fansOpen);
        assertEquals(R.drawable.bo_btn_attention_gary, tapFollow(fansAgain, fan, R.drawable.bo_btn_attention_line_n));
        // the title bar lies at the top and its back closes the list
        assertTrue(AppHost.atTop(fansList.findViewById(R.id.iv_left)));
        AppHost.tap(fansList, fansList.findViewById(R.id.iv_left));
        assertTrue(fansList.isFinishing());

        // The current user's own page, opened by passing their own id, gives the count of users
        // they follow.
        MyCenterActivity mine = AppHost.launch(MyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class).putExtra("USER_ID", UserConstant.getUserId()));
        mine.findViewById(R.id.follow_up_num).performClick();
        Intent followOpen = shadowOf(mine).getNextStartedActivity();
        UpMasterFollowActivity follows = AppHost.launch(UpMasterFollowActivity.class, followOpen);
        // the row's button unfollows: the list the server gives next time no longer has the UP; a second tap follows again
        assertEquals(R.drawable.bo_btn_attention_gary, tapFollow(follows, "SkyLens", R.drawable.bo_btn_attention_line_n));
        assertFalse(AppHost.texts(AppHost.launch(UpMasterFollowActivity.class, followOpen)).contains("SkyLens"));
        // The same, now stale, list row is tapped again to follow back, and a new launch must list
        // SkyLens once more.
        tapFollow(follows, "SkyLens", R.drawable.bo_btn_attention_gary);
        assertTrue(AppHost.texts(AppHost.launch(UpMasterFollowActivity.class, followOpen)).contains("SkyLens"));
    }

    /** Taps by touch the follow button of the named row, shown at a finger's size before and after; returns its picture before. */
    private static int tapFollow(Activity list, String name, int turnsTo) throws Exception {
        // findViewsWithText matches text containing the name regardless of case, so several views
        // can match.
        ArrayList<View> names = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
        ImageView button = null;
        // Only a match whose id is R.id.name counts; its parent row supplies the follow button,
        // and if several rows match, the last one wins.
        for (View v : names) if (v.getId() == R.id.name) button = ((View) v.getParent()).findViewById(R.id.add_follow);
        // Drawables are compared by the resource they were created from, which is how the caller's
        // expected ids are given.
        int before = shadowOf(button.getDrawable()).getCreatedFromResId();
        // 48 dp in pixels; at the xxhdpi density of 3 used by the callers that is 144 px.
        float finger = 48 * list.getResources().getDisplayMetrics().density;
        // The button must be shown and at least a finger wide in both dimensions, before and after
        // the tap, so the row's layout change cannot shrink it.
        assertTrue(name, button.isShown() && Math.min(button.getWidth(), button.getHeight()) >= finger);
        AppHost.tap(list, button);
        AppHost.settle(list, 10);
        assertTrue(name, button.isShown() && Math.min(button.getWidth(), button.getHeight()) >= finger);
        assertEquals(turnsTo, shadowOf(button.getDrawable()).getCreatedFromResId());
        return before;
    }

    @Test
    public void myUploadsOpenFromMyPageWithVideoAndPictureTabs() throws Exception {
        AppHost.register();
        MyCenterActivity mine = AppHost.launch(MyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class).putExtra("USER_ID", UserConstant.getUserId()));
        // The upload manager is reached only from the user's own page, opened with their own id.
        mine.findViewById(R.id.manage_my_work).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(UpMasterUploadsActivity.class.getName(), open.getComponent().getClassName());
        UpMasterUploadsActivity uploads = AppHost.launch(UpMasterUploadsActivity.class, open);
        List<String> shown = AppHost.texts(uploads);
        // Both tab labels must be present in the page's texts.
        assertTrue(shown.contains("视频") && shown.contains("图片"));
        // a new user has uploaded nothing: the server's answer is an empty list, not an error
        assertTrue(shown.contains("暂无数据"));
        // The retry text must be absent, so an empty answer cannot pass by also showing the error
        // state.
        assertFalse(shown.contains("加载失败，点击重试"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone: the 1080 x 1920 px window AppHost.layout lays out
    public void systemSettingsAreKeptAndShownOnTheNextVisit() throws Exception {
        // No user is registered here, so the settings row is reached in whatever session AppHost
        // already holds.
        Intent open = myCenterRow(R.id.mycenter_setting);
        assertEquals(SystemSettingsActivity.class.getName(), open.getComponent().getClassName());
        SystemSettingsActivity settings = AppHost.launch(SystemSettingsActivity.class, open);
        AppHost.tap(settings, settings.findViewById(R.id.decode_options_soft));
        // Turning on mobile-network download raises a dialog; the switch is kept only after its
        // confirm text is tapped in the latest dialog.
        AppHost.tap(settings, settings.findViewById(R.id.allow_mobile_network_download_switchbutton));
        AppHost.tap(settings, findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.confirm)));
        SharedPreferences stored = settings.getSharedPreferences("systemSettings", Context.MODE_PRIVATE);
        // Soft decoding is stored as 2; the default 0 passed here fails the check if the key was
        // never written.
        assertEquals(2, stored.getInt("decodeMode", 0));
        assertTrue(stored.getBoolean("allowMobileNetworkDownload", false));
        // each switch's label reads in its row, beside the switch
        AppHost.assertLabelBeside(settings.findViewById(R.id.chain_broadcast_switchbutton), "自动连播");
        AppHost.assertLabelBeside(settings.findViewById(R.id.select_file_size_filt), "过滤小文件");
        AppHost.assertLabelBeside(settings.findViewById(R.id.allow_mobile_network_download_switchbutton), "允许流量下载");
        AppHost.assertLabelBeside(settings.findViewById(R.id.select_immersion_model), "沉浸模式");

        // the page scrolls up to its end, and a finger moves each slider along its track
        AppHost.drag(settings, settings.findViewById(R.id.main_storage_path), -600);
        // Both value labels are read now and compared again after the sliders move and after a
        // relaunch.
        TextView loop = settings.findViewById(R.id.current_loop_filter), size = settings.findViewById(R.id.current_screen_size);
        assertEquals("the stored (default) loop filter shows", settings.getString(R.string.loop_filter_all), loop.getText().toString());
        String sizeBefore = size.getText().toString();
        // Each slider is dragged 150 px along its track by a simulated finger rather than set in
        // code.
        AppHost.dragAcross(settings, settings.findViewById(R.id.setting_loop_filter), 150);
        AppHost.dragAcross(settings, settings.findViewById(R.id.seekBar_screen_size), 150);
        Rect shown = new Rect();
        // getGlobalVisibleRect must succeed with the full height, so the label is not clipped
        // after the page scrolled.
        assertTrue(loop.getGlobalVisibleRect(shown) && shown.height() == loop.getHeight() && loop.length() > 0);
        assertTrue(size.getGlobalVisibleRect(shown) && shown.height() == size.getHeight() && !sizeBefore.contentEquals(size.getText()));
        // "48" is used as the absent default, so the check fails both when the key is missing and
        // when it still holds "48".
        assertFalse("48".equals(stored.getString("settingsLoopFilter", "48")));
        // a larger size, within the levels the player takes (0 to 17)
        int level = Integer.parseInt(stored.getString("settingsScreenSize", "4"));
        assertTrue(level > 4 && level <= 17);

        // A new launch with the same intent must read every choice back from storage rather than
        // from the old instance.
        SystemSettingsActivity again = AppHost.launch(SystemSettingsActivity.class, open);
        // color8 marks the chosen decode option; the intelligent option must not share it, so only
        // one option reads as chosen.
        int chosen = again.getResources().getColor(R.color.color8);
        assertEquals(chosen, ((TextView) again.findViewById(R.id.decode_options_soft)).getCurrentTextColor());
        assertFalse(chosen == ((TextView) again.findViewById(R.id.decode_options_intelligence)).getCurrentTextColor());
        assertTrue(((CompoundButton) again.findViewById(R.id.allow_mobile_network_download_switchbutton)).isChecked());
        assertEquals(loop.getText().toString(), ((TextView) again.findViewById(R.id.current_loop_filter)).getText().toString());
        assertEquals(size.getText().toString(), ((TextView) again.findViewById(R.id.current_screen_size)).getText().toString());

        // immersion mode asks first; its close button turns the switch back off
        AppHost.tap(again, again.findViewById(R.id.select_immersion_model));
        // The latest dialog is taken right after the tap, so it is the immersion prompt.
        Dialog ask = ShadowDialog.getLatestDialog();
        AppHost.tap(again, ask.findViewById(R.id.dialog_cancel));
        assertFalse(ask.isShowing());
        // Cancelling must leave the switch off, not merely close the dialog.
        assertFalse(((CompoundButton) again.findViewById(R.id.select_immersion_model)).isChecked());
    }

    @Test
    public void helpShowsTheServersHelpPageAboutTheVersionAndTheDisclaimerItsPage() throws Exception {
        // No user is registered; help, about and the disclaimer are expected whatever the session.
        MainActivity main = myCenter();
        main.findViewById(R.id.relativeLayout_mycenter_main_help).performClick();
        UserHelpActivity help = AppHost.launch(UserHelpActivity.class, shadowOf(main).getNextStartedActivity());
        String helpUrl = shadowOf((WebView) help.findViewById(R.id.webview_user_help)).getLastLoadedUrl();
        // The help page's URL must match the startapp.helpindex value in the server catalog.
        assertEquals(AppHost.catalog().getAsJsonObject("startapp").get("helpindex").getAsString(), helpUrl);

        main.findViewById(R.id.relativeLayout_mycenter_main_contact).performClick();
        AboutUsActivity about = AppHost.launch(AboutUsActivity.class, shadowOf(main).getNextStartedActivity());
        // The version line is built from the same format string and DeviceUtil.getVersionName, so
        // it tracks the build's version name.
        assertTrue(AppHost.texts(about).contains(about.getString(R.string.scr_about_version, DeviceUtil.getVersionName(about))));

        // The disclaimer is launched directly with a bare intent, not through a My tab row, and
        // must load a fixed address.
        DisclaimerActivity disclaimer = AppHost.launch(DisclaimerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DisclaimerActivity.class));
        assertEquals("http://static.vendor.example/disclaimer.html",
                shadowOf((WebView) disclaimer.findViewById(R.id.webview_disclaimer)).getLastLoadedUrl());
    }

    @Test
    public void taskCentreShowsBeansAndTasksAndTheLedgerWhereTheyCameFrom() throws Exception {
        AppHost.register();
        Intent open = myCenterRow(R.id.id_layout_mybeans);
        assertEquals(TaskCenterActivity.class.getName(), open.getComponent().getClassName());
        TaskCenterActivity tasks = AppHost.launch(TaskCenterActivity.class, open);
        // A newly registered user starts with 20 beans.
        assertEquals("20", ((TextView) tasks.findViewById(R.id.my_bobo_bean)).getText().toString());
        // Every task title in the server catalog must be listed.
        assertTrue(AppHost.texts(tasks).containsAll(AppHost.catalog("tasks", "title")));

        // The title bar's right control is the ledger button; it must be visible before it is
        // clicked.
        View ledgerButton = tasks.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, ledgerButton.getVisibility());
        ledgerButton.performClick();
        Intent ledgerOpen = shadowOf(tasks).getNextStartedActivity();
        assertEquals(BoBoBeanRecordActivity.class.getName(), ledgerOpen.getComponent().getClassName());
        BoBoBeanRecordActivity ledger = AppHost.launch(BoBoBeanRecordActivity.class, ledgerOpen);
        // The new user's ledger must already hold the 新人福利 entry.
        assertTrue(AppHost.texts(ledger).contains("新人福利"));
    }

    @Test
    public void exchangeCentreRedeemsBoboVipWithBeans() throws Exception {
        AppHost.register();
        TaskCenterActivity tasks = AppHost.launch(TaskCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskCenterActivity.class));
        // The exchange centre is reached from the task centre's convert button.
        tasks.findViewById(R.id.btn_convert).performClick();
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(ExchangeCenterActivity.class.getName(), open.getComponent().getClassName());
        ExchangeCenterActivity exchange = AppHost.launch(ExchangeCenterActivity.class, open);
        TextView active = exchange.findViewById(R.id.id_tv_active);
        // the first package is chosen at start and costs more than the user's 20 beans
        assertEquals("播豆不足，赚取播豆", active.getText().toString());

        ((View) findText(exchange.findViewById(R.id.id_layout_container), "20播豆").getParent()).performClick();
        assertEquals("立即激活", active.getText().toString());
        active.performClick();
        AppHost.settle(exchange, 10);
        // The result shows in the latest dialog's hint text after the redeem request settles.
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_hint);
        assertEquals("恭喜你激活播播达人权益！", hint.getText().toString());
        // the server took the beans
        TaskCenterActivity after = AppHost.launch(TaskCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskCenterActivity.class));
        // A fresh task centre shows the server's balance: 20 - 20 = 0.
        assertEquals("0", ((TextView) after.findViewById(R.id.my_bobo_bean)).getText().toString());
    }

    @Test
    public void walletWithoutTipIncomeSetsACashAccountButRefusesWithdrawal() throws Exception {
        AppHost.register();
        Intent open = myCenterRow(R.id.relativeLayout_item_wallet);
        assertEquals(MyWalletActivity.class.getName(), open.getComponent().getClassName());
        MyWalletActivity wallet = AppHost.launch(MyWalletActivity.class, open);
        // A new user has no tip income, so the balance reads 0.00.
        assertEquals("0.00", ((TextView) wallet.findViewById(R.id.cash)).getText().toString());
        // The wallet is laid out so the withdraw control has a real width; a zero-size control
        // would not count as shown.
        AppHost.layout(wallet);
        assertTrue(wallet.findViewById(R.id.get_cash).getWidth() > 0 && AppHost.texts(wallet).contains("提现"));
        // Without a cash account, the withdraw control leads to SetCashAccountActivity instead of
        // withdrawal.
        wallet.findViewById(R.id.get_cash).performClick();
        Intent setOpen = shadowOf(wallet).getNextStartedActivity();
        assertEquals(SetCashAccountActivity.class.getName(), setOpen.getComponent().getClassName());

        SetCashAccountActivity account = AppHost.launch(SetCashAccountActivity.class, setOpen);
        ((EditText) account.findViewById(R.id.set_account)).setText("pay-" + UserConstant.getUserId());
        ((EditText) account.findViewById(R.id.set_account_name)).setText("Lin");
        ((EditText) account.findViewById(R.id.set_account_password)).setText("123456");
        // The password field must mask its input.
        assertTrue(((EditText) account.findViewById(R.id.set_account_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        account.findViewById(R.id.btn_save_account).performClick();
        AppHost.settle(account, 10);
        // Saving the account leads straight on to the withdrawal screen.
        Intent withdrawOpen = shadowOf(account).getNextStartedActivity();
        assertEquals(WithdrawCashActivity.class.getName(), withdrawOpen.getComponent().getClassName());

        WithdrawCashActivity withdraw = AppHost.launch(WithdrawCashActivity.class, withdrawOpen);
        // the fee the wallet read from the server, as the screen states it
        assertEquals("提现收取2%手续费，一个工作日内到账", ((TextView) withdraw.findViewById(R.id.declare)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.withdraw_cash_num)).setText("10");
        withdraw.findViewById(R.id.btn_withdraw_cash).performClick();
        TextView warning = withdraw.findViewById(R.id.cash_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("*余额不足", warning.getText().toString());
        // Passes when no dialog was ever made or the latest one is not showing, so the refusal is
        // the inline warning alone.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // 更换账号 hands the income on to the account page
        withdraw.findViewById(R.id.change_account).performClick();
        Intent change = shadowOf(withdraw).getNextStartedActivity();
        // The defaults differ (-1 and -2), so the check fails if the income extra is missing from
        // either intent.
        assertEquals(withdrawOpen.getFloatExtra("income", -1f), change.getFloatExtra("income", -2f), 0f);

        // the server kept the account: the wallet now leads straight to withdrawal
        MyWalletActivity again = AppHost.launch(MyWalletActivity.class, open);
        again.findViewById(R.id.get_cash).performClick();
        assertEquals(WithdrawCashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The back control must lie at the top and finish the wallet when touched.
        assertTrue(AppHost.atTop(again.findViewById(R.id.back)));
        AppHost.tap(again, again.findViewById(R.id.back));
        assertTrue(again.isFinishing());
    }

    @Test
    public void tippingAnUpMasterGoesThroughThePaymentSdksWhoseResultDecides() throws Exception {
        AppHost.register();
        myCenter();
        MyCenterActivity up = AppHost.launch(MyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class).putExtra("USER_ID", "9002"));
        // On another user's page the tip button must be visible before it is clicked.
        View tip = up.findViewById(R.id.reward_button);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        AppHost.settle(up, 5);
        // The tip dialog is found by its fragment tag in the activity's support fragment manager.
        DialogFragment reward = (DialogFragment) up.getSupportFragmentManager().findFragmentByTag("BoBoGroupRewardDialogFragment");
        View rewardView = reward.getDialog().getWindow().getDecorView();
        TextView amount = rewardView.findViewById(R.id.reward_money_count);
        // The amount starts at ￥0.80; one click on sugar_1 raises it to ￥1.60.
        assertEquals("the starting amount", "￥0.80", amount.getText().toString());
        rewardView.findViewById(R.id.sugar_1).performClick();
        AppHost.settle(up, 1);
        assertEquals("￥1.60", amount.getText().toString());
        assertTrue("the amount shows", amount.isShown() && amount.getWidth() > 0 && amount.getHeight() > 0);
        rewardView.findViewById(R.id.reward_button).performClick();
        AppHost.settle(up, 5);

        // Confirming the tip replaces it with the payment dialog, found under
        // RewardPaymentFragmentDialog.TAG.
        DialogFragment pay = (DialogFragment) up.getSupportFragmentManager().findFragmentByTag(RewardPaymentFragmentDialog.TAG);
        View payView = pay.getDialog().getWindow().getDecorView();
        TextView payButton = payView.findViewById(R.id.reward_pay_button);
        // The pay button's label is formatted with the chosen amount.
        assertEquals(up.getString(R.string.scr_reward_pay_confirm, "￥1.60"), payButton.getText().toString());
        payButton.performClick();
        AppHost.settle(up, 10);
        // WeChat's SDK takes the signed order and refuses it (no WeChat app)
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // A refused WeChat request must end in the unpaid toast.
        assertEquals(up.getString(R.string.scr_reward_pay_unpaid), ShadowToast.getTextOfLatestToast());

        // Alipay's PayTask fails here
        ShadowToast.reset();
        payView.findViewById(R.id.reward_pay_ali).performClick();
        payButton.performClick();
        // The Alipay path reports later, so the looper is settled one step at a time, up to 200
        // times, until the unpaid toast appears.
        for (int i = 0; i < 200 && !up.getString(R.string.scr_reward_pay_unpaid).equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.settle(up, 1);
        }
        assertEquals(up.getString(R.string.scr_reward_pay_unpaid), ShadowToast.getTextOfLatestToast());
        // A failed payment must leave the payment dialog in place for another try.
        assertTrue(pay.isAdded());

        // a paid result, handed to WXPayEntryActivity as WeChat would, closes the dialog
        WXPayEntryActivity entry = AppHost.launch(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // An ERR_OK response is passed to the entry activity by hand, standing in for the WeChat
        // app's callback.
        entry.onResp(paid);
        AppHost.settle(up, 5);
        assertEquals(up.getString(R.string.scr_reward_pay_paid), ShadowToast.getTextOfLatestToast());
        // The paid toast shows and the payment dialog is removed.
        assertFalse(pay.isAdded());
    }

    /** C11: the favourites page's edit control opens delete mode, which removes a favourite. */
    @Test
    public void favouritesDeleteModeRemovesTheCheckedFilm() throws Exception {
        // Registering first gives a favourites list that holds only the film collected below.
        AppHost.register();
        MovieDetailActivity film = AppHost.launch(MovieDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", "105"));
        // Film 105 is collected from its detail page; the favourites page must then list Cat
        // Minute.
        film.findViewById(R.id.click_collect).performClick();
        AppHost.settle(film, 10);
        FavoirteActivity favourites = AppHost.launch(FavoirteActivity.class, myCenterRow(R.id.relativeLayout_mycenter_main_collection));
        assertTrue(AppHost.texts(favourites).toString(), AppHost.texts(favourites).contains("Cat Minute"));
        View edit = favourites.findViewById(R.id.imageview_toolbar_right);
        // The edit control must have a size, so it is really shown in the toolbar.
        assertTrue(edit.getWidth() > 0 && edit.getHeight() > 0);
        edit.performClick();
        // Checking all then deleting removes every favourite this new user has, which is just the
        // one film.
        favourites.findViewById(R.id.button_mycenter_check_all).performClick();
        favourites.findViewById(R.id.button_mycenter_delete_checked).performClick();
        AppHost.settle(favourites, 10);

        // A fresh favourites page reads the list from the server, proving the delete was kept.
        FavoirteActivity again = AppHost.launch(FavoirteActivity.class, myCenterRow(R.id.relativeLayout_mycenter_main_collection));
        assertFalse(AppHost.texts(again).contains("Cat Minute"));
    }

    /** The favourites page rebuilt by the system (the phone turned): its edit control still opens delete mode. */
    @Test
    public void favouritesRebuiltAfterTheScreenTurnsStillOpenDeleteMode() throws Exception {
        AppHost.register();
        MovieDetailActivity film = AppHost.launch(MovieDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", "105"));
        film.findViewById(R.id.click_collect).performClick();
        AppHost.settle(film, 10);
        // The activity is set up and then recreated, as on a configuration change; the controller
        // then holds the rebuilt instance.
        ActivityController<FavoirteActivity> turned = Robolectric.buildActivity(FavoirteActivity.class,
                myCenterRow(R.id.relativeLayout_mycenter_main_collection)).setup().recreate();
        FavoirteActivity favourites = turned.get();
        AppHost.settle(favourites, 10);
        // Tapped on the rebuilt instance, which must still have its edit control working.
        AppHost.tap(favourites, favourites.findViewById(R.id.imageview_toolbar_right));
        assertTrue(favourites.findViewById(R.id.button_mycenter_delete_checked).isShown());
        // Built outside AppHost.launch, so the controller's lifecycle is ended here.
        turned.pause().stop().destroy();
    }

    /** A film's comment page. */
    private static MovieCommentActivity comments() throws Exception {
        // The first film id in the server catalog is used, with TYPE_MOVIE, so every test comments
        // on the same film.
        return AppHost.launch(MovieCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), MovieCommentActivity.class)
                .putExtra("movie_id", AppHost.catalog("movies", "id").get(0)).putExtra("type", MovieCommentActivity.TYPE_MOVIE));
    }

    /** MainActivity on its "My" tab, as the user reaches it from the launcher. */
    private static MainActivity myCenter() throws Exception {
        // The same service setup as the first test, made before MainActivity is launched.
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_my_center).performClick();
        // Settled so the My tab is loaded before callers read or click its rows.
        AppHost.settle(main, 15);
        return main;
    }

    /** Taps a row of the "My" tab; returns the screen it starts. */
    private static Intent myCenterRow(int row) throws Exception {
        MainActivity main = myCenter();
        // The returned intent is whatever the row's click started; it is null if the click started
        // no activity.
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Searches depth-first in pre-order and returns the first TextView whose whole text equals the
     * given text exactly, or null if none does.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        // Only ViewGroups are descended into; the first match in a child's subtree ends the
        // search.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickText(View root, String text) {
        findText(root, text).performClick();
    }

    /** The count of the fans_num label ("N 粉丝"). */
    private static int fans(MyCenterActivity page) {
        // The label reads "N 粉丝", so the text before the first space is parsed; for "12 粉丝" that
        // gives 12, and any other form throws NumberFormatException.
        return Integer.parseInt(((TextView) page.findViewById(R.id.fans_num)).getText().toString().split(" ")[0]);
    }

}
