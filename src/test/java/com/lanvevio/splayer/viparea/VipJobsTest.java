package com.lanvevio.splayer.viparea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Buying the VR VIP membership (G1) and the VIP area (G2), for a signed-in user who is no member. */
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
    }

}
