package com.lanvevio.splayer.viparea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.interior.Log;
import com.lanvevio.AppHost;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.userInterface.GameDetailsActivity;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Buying the VR VIP membership (G1) and the VIP area (G2), for a signed-in user who is no member until a test makes one. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    @Test
    public void buyingVipMakesAnOrderButThePaymentAnswersUnpaid() throws Exception {
        AppHost.register();
        // the main screen stores the launch settings' member rights, which the purchase screen lists
        AppHost.serve(DownloadSplashBackgroundService.class);
        AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        BuyVipActivity buy = AppHost.launch(BuyVipActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class));
        assertFalse(((TextView) buy.findViewById(R.id.right_1)).getText().toString().isEmpty());
        // the unchosen Alipay tick shows, beside its word
        View tick = buy.findViewById(R.id.ali_check_view);
        assertTrue(tick.getHeight() > 1 && tick.getParent() == buy.findViewById(R.id.ali_pay).getParent());
        Button pay = buy.findViewById(R.id.button_buy_vip);
        assertTrue(pay.getText().toString(), pay.getText().toString().startsWith("支付"));
        pay.performClick();
        AppHost.settle(buy, 10);
        assertEquals("当前微信版本过低或未安装微信，不支持微信支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isEnabled());

        // Alipay's PayTask takes the signed order string (its log tells what it prepared) and fails here
        List<String> sdkLog = new CopyOnWriteArrayList<>();
        Log.setupLogCallback(sdkLog::add);
        // the SDK refuses a payment within 3 s (device clock) of the last; each test restarts that clock
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        buy.findViewById(R.id.ali_pay).performClick();
        pay.performClick();
        for (int i = 0; i < 200 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.settle(buy, 1);
        }
        Log.setupLogCallback(null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(sdkLog.toString(), sdkLog.stream().anyMatch(l -> l.matches(".*pay prepared: biz_content=\\{\"out_trade_no\":\"VIP.+&sign=[0-9a-f]{32}]")));
        assertTrue(pay.isEnabled());
        assertFalse(UserConstant.isVip());
        assertFalse(buy.isFinishing());
    }

    @Test
    public void vipAreaShowsVipFilmsAndGamesAndSendsANonMemberToBuy() throws Exception {
        AppHost.register();
        VipMovieListActivity films = AppHost.launch(VipMovieListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipMovieListActivity.class));
        assertTrue(AppHost.texts(films).toString(), AppHost.texts(films).containsAll(Arrays.asList("暂未开通", "Orbit")));
        films.findViewById(R.id.buy_vip).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(films).getNextStartedActivity().getComponent().getClassName());

        VipGameListActivity games = AppHost.launch(VipGameListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipGameListActivity.class));
        assertTrue(AppHost.texts(games).toString(), AppHost.texts(games).containsAll(AppHost.catalog("games", "name")));
        // a game's row opens the game
        AppHost.tap(games, ((ListView) games.findViewById(R.id.listview_game_list)).getChildAt(0).findViewById(R.id.relaytivelayout_game_item));
        assertEquals(GameDetailsActivity.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());

        VipRightActivity rights = AppHost.launch(VipRightActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipRightActivity.class));
        assertEquals(BuyVipActivity.class.getName(), shadowOf(rights).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rights.isFinishing());
        assertFalse(UserConstant.isVip());

        // a member (the stand-in sells no membership; only a test makes one) gets the stand-in's
        // rights: the page in content_view under 返回, each code beside its 复制, the games' slots
        member(UserConstant.getUserId());
        rights = AppHost.launch(VipRightActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipRightActivity.class));
        View content = rights.findViewById(R.id.content_view);
        int[] back = new int[2], page = new int[2];
        rights.findViewById(R.id.back).getLocationInWindow(back);
        content.getLocationInWindow(page);
        assertTrue(content.isShown() && back[1] + rights.findViewById(R.id.back).getHeight() <= page[1]);
        for (int id : new int[]{R.id.vip_left_day, R.id.buy_vip, R.id.game2, R.id.voucher_num, R.id.copy_num, R.id.copy_num1}) {
            View v = rights.findViewById(id);
            assertTrue(v.isShown() && content.findViewById(id) == v);
        }
        assertEquals(rights.findViewById(R.id.voucher_num).getParent(), rights.findViewById(R.id.copy_num).getParent());
        int gifts = AppHost.catalog("games", "name").size();
        assertTrue(rights.findViewById(R.id.game3).isShown() == gifts > 2 && rights.findViewById(R.id.game_container2).isShown() == gifts > 3);
        AppHost.tap(rights, rights.findViewById(R.id.game2_get_code));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // the second voucher's 复制 puts its code on the clipboard; the ad's 会员影片 opens the VIP films
        AppHost.tap(rights, rights.findViewById(R.id.copy_num1));
        ClipboardManager clip = (ClipboardManager) rights.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppHost.catalog("vipVouchers", "code").get(1), clip.getPrimaryClip().getItemAt(0).getText().toString());
        AppHost.tap(rights, rights.findViewById(R.id.to_vip_list));
        assertEquals(VipMovieListActivity.class.getName(), shadowOf(rights).getNextStartedActivity().getComponent().getClassName());
    }

    /** G2: opened offline, the VIP games offer the retry button; a tap on it back online lists them. */
    @Test
    public void vipGamesOpenedOfflineOfferARetry() throws Exception {
        AppHost.register();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VipGameListActivity games = AppHost.launch(VipGameListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipGameListActivity.class));
        assertFalse(games.findViewById(R.id.common_progress_view).isShown());
        View retry = games.findViewById(R.id.error_retry);
        assertTrue(retry.isShown() && retry.getWidth() > 1);
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        AppHost.tap(games, retry);
        AppHost.settle(games, 10);
        assertTrue(AppHost.texts(games).toString(), AppHost.texts(games).containsAll(AppHost.catalog("games", "name")));
    }

    /** Makes the user a member for ten days in the stand-in's store (Store.User.vipUntil). */
    private static void member(String userid) throws Exception {
        Object store = field(field(System.getProperties().get("stub.server"), "router"), "store");
        synchronized (store) {
            Object user = ((Map<?, ?>) field(store, "users")).get(userid);
            Field until = user.getClass().getDeclaredField("vipUntil");
            until.setAccessible(true);
            until.setLong(user, System.currentTimeMillis() + 10 * 86400_000L);
        }
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

}
