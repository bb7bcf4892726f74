package com.lanvevio.splayer.modules.mycenter.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.view.GuideView;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.view.activity.PersonalProfileActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** C6 and C8: the "My" tab with a logged-in user, and its automatic re-login. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterFragmentJobsTest {

    @Test
    public void myCentreShowsTheLoggedInUsersInfo() throws Exception {
        String phone = AppHost.register();
        MainActivity main = myCenter();
        // the name the server gave the new account, its level and its starting beans
        assertEquals("user" + phone.substring(7), ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("LV1", ((TextView) main.findViewById(R.id.now_level)).getText().toString());
        assertEquals("20", ((TextView) main.findViewById(R.id.id_tv_my_bean_count)).getText().toString());
        // the up-master's content counters stay hidden with their panel for a plain account
        assertFalse(main.findViewById(R.id.tv_play_count).isShown());
        // its rows show, each with its word
        View wallet = main.findViewById(R.id.relativeLayout_item_wallet);
        assertTrue(wallet.getWidth() > 0 && wallet.getHeight() > 0);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).containsAll(Arrays.asList("我的钱包", "缓存列表", "系统设置")));
        // the avatar in the title bar opens the profile
        AppHost.tap(main, main.findViewById(R.id.user_icon_top));
        assertEquals(PersonalProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the first visit's guide bubble says what to tap, inside its own area
        GuideView guide = main.findViewById(R.id.guide_view);
        assertTrue(guide.isShown());
        Canvas canvas = new Canvas();
        guide.draw(canvas);
        ShadowCanvas.TextHistoryEvent tip = shadowOf(canvas).getDrawnTextEvent(0);
        assertEquals("点击查看系统消息", tip.text);
        assertTrue(tip.y + " in " + guide.getHeight(), tip.y > 0 && tip.y < guide.getHeight());
    }

    @Test
    public void anExpiredSessionStartsTheAutomaticReLogin() throws Exception {
        AppHost.register();
        // the session the app holds is one the server no longer knows
        UserConstant.putSessionId("0123456789abcdef");
        MainActivity main = myCenter();

        Intent started = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (AutoLoginService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        Robolectric.buildService(AutoLoginService.class, started).create().startCommand(0, 1);
        AppHost.settle(main, 10);
        assertNotEquals("0123456789abcdef", UserConstant.getSeesionId());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> GlobalConstants.ACTION_AUTO_LOGIN.equals(i.getAction())));
        // the new session is good: the server answers the user's info again
        String name = UserConstant.getUserName();
        UserConstant.putUserName("");
        assertEquals(name, ((TextView) myCenter().findViewById(R.id.user_name)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** MainActivity on its "My" tab, as the user reaches it from the launcher. */
    private static MainActivity myCenter() throws Exception {
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppHost.tapGuideAway(main);
        main.findViewById(R.id.tab_my_center).performClick();
        AppHost.settle(main, 15);
        return main;
    }

}
