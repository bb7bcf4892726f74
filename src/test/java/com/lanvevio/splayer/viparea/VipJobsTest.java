package com.lanvevio.splayer.viparea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lanvevio.AppHost;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying the VR VIP membership (G1) and the VIP area (G2), for a signed-in user who is no member. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    @Test
    public void buyingVipMakesAnOrderButThePaymentAnswersUnpaid() throws Exception {
        register();
        BuyVipActivity buy = AppHost.launch(BuyVipActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class));
        Button pay = buy.findViewById(R.id.button_buy_vip);
        assertTrue(pay.getText().toString(), pay.getText().toString().startsWith("支付"));
        pay.performClick();
        AppHost.settle(buy, 10);
        assertEquals("当前微信版本过低或未安装微信，不支持微信支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isEnabled());
        assertFalse(UserConstant.isVip());
        assertFalse(buy.isFinishing());
    }

    @Test
    public void vipAreaShowsVipFilmsAndGamesAndSendsANonMemberToBuy() throws Exception {
        register();
        VipMovieListActivity films = AppHost.launch(VipMovieListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipMovieListActivity.class));
        assertTrue(AppHost.texts(films).toString(), AppHost.texts(films).containsAll(Arrays.asList("暂未开通", "Orbit")));
        films.findViewById(R.id.buy_vip).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(films).getNextStartedActivity().getComponent().getClassName());

        VipGameListActivity games = AppHost.launch(VipGameListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipGameListActivity.class));
        assertTrue(AppHost.texts(games).toString(), AppHost.texts(games).containsAll(AppHost.catalog("games", "name")));

        VipRightActivity rights = AppHost.launch(VipRightActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipRightActivity.class));
        assertEquals(BuyVipActivity.class.getName(), shadowOf(rights).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rights.isFinishing());
        assertFalse(UserConstant.isVip());
    }

    /** Signs a fresh phone number up through the login screen's register page. */
    private static void register() throws Exception {
        String phone = "136" + String.format("%08d", new Random().nextInt(100_000_000));
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.textview_toolbar_right).performClick();
        AppHost.settle(login, 2);
        ((EditText) login.findViewById(R.id.edittext_phone)).setText(phone);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            login.findViewById(R.id.textview_mycenter_get_verifacation_code).performClick();
            AppHost.settle(login, 10);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code for " + phone + ": (\\d+)").matcher(printed.toString());
        assertTrue(printed.toString(), code.find());
        ((EditText) login.findViewById(R.id.edittext_verifaction)).setText(code.group(1));
        ((EditText) login.findViewById(R.id.edittext_password)).setText("abc12345");
        login.findViewById(R.id.button_mycenter_confirm_register).performClick();
        AppHost.settle(login, 10);
        assertTrue(UserConstant.isLogin());
    }
}
