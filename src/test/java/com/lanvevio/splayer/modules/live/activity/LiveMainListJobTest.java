package com.lanvevio.splayer.modules.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvevio.AppHost;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.livebase.modules.mainpage.activity.FirstRechargeActivity;
import com.lanvevio.livebase.modules.mainpage.activity.LiveNormalPlayerActivity;
import com.lanvevio.livebase.modules.mainpage.activity.LiveRankingListActivity;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** E1: the live list shows the server's rooms, opens a room, and takes the daily live sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveMainListJobTest {

    @Test
    public void liveListShowsRoomsOpensOneAndSignsInOncePerDay() throws Exception {
        register();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LiveMainListActivity.class);
        LiveMainListActivity list = AppHost.launch(LiveMainListActivity.class, start);
        List<String> texts = AppHost.texts(list);
        for (String anchor : new String[]{"Anchor Lin", "Anchor Kai"}) {
            assertTrue(texts.toString(), texts.contains(anchor));
        }

        // the server's event pops up; its picture takes a signed-in user to the event's page
        Dialog event = ShadowDialog.getLatestDialog();
        assertTrue(event.isShowing());
        AppHost.tap(list, event.findViewById(R.id.activity_image));
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(FirstRechargeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(catalogEvent("url"), page.getStringExtra("targetUrl"));
        assertEquals(catalogEvent("title"), page.getStringExtra("activeTitle"));
        assertFalse(event.isShowing());

        // the banner at the top opens the room it shows; on mobile data the app first asks, in a
        // line that says so, and a touch on the prompt's cancel declines: nothing opens
        AppHost.tap(list, list.findViewById(R.id.banner));
        Dialog ask = ShadowDialog.getLatestDialog();
        ArrayList<View> said = new ArrayList<>();
        ask.getWindow().getDecorView().findViewsWithText(said, list.getString(R.string.player_3g_prompt), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(said.size() == 1 && said.get(0).getHeight() > 0);
        AppHost.tap(list, ask.findViewById(R.id.dialog_3g_cancel));
        assertTrue(!ask.isShowing() && shadowOf(list).getNextStartedActivity() == null);
        AppHost.tap(list, list.findViewById(R.id.banner));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_3g_confirm).performClick();
        assertEquals("3001", shadowOf(list).getNextStartedActivity().getStringExtra("room_id"));

        RecyclerView rooms = list.findViewById(R.id.recyclerview_mycenter);
        View first = null;
        for (int i = 0; i < rooms.getChildCount() && first == null; i++) {
            View item = rooms.getChildAt(i);
            TextView name = item.findViewById(R.id.textview_anchor_name);
            first = name != null && "Anchor Lin".equals(name.getText().toString()) ? item : null;
        }
        first.performClick();
        // the host's network is mobile data: the app asks before playing on it
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_3g_confirm).performClick();
        Intent room = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveNormalPlayerActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("3001", room.getStringExtra("room_id"));
        assertTrue(room.getBooleanExtra("key_allow_to_play_in_mobile", false));

        View sign = list.findViewById(R.id.layoutTranslateView);
        assertEquals(View.VISIBLE, sign.getVisibility());
        // on the screen, not pushed below its bottom by the list above it
        int[] at = new int[2];
        sign.getLocationInWindow(at);
        assertTrue("sign-in row at y " + at[1], at[1] + sign.getHeight() <= 1920);
        sign.performClick();
        AppHost.settle(list, 10);
        list.finish();

        // signed today: the server says so, and the sign-in no longer comes in
        LiveMainListActivity again = AppHost.launch(LiveMainListActivity.class, start);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.layoutTranslateView).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aGuestIsSentToSignInFromTheEventPopUpWhichClosesAndComesOncePerDay() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LiveMainListActivity.class);
        LiveMainListActivity list = AppHost.launch(LiveMainListActivity.class, start);
        Dialog event = ShadowDialog.getLatestDialog();
        assertTrue(event.isShowing());
        // a guest is asked to sign in first; the pop-up stays for after
        View picture = event.findViewById(R.id.activity_image);
        assertTrue(picture.getHeight() >= 48 * list.getResources().getDisplayMetrics().density);
        AppHost.tap(list, picture);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(event.isShowing());
        AppHost.tap(list, event.findViewById(R.id.dialog_cancel));
        assertFalse(event.isShowing());
        list.finish();

        // the same day it does not come again
        AppHost.launch(LiveMainListActivity.class, start);
        assertTrue(ShadowDialog.getLatestDialog() == event);
    }

    @Test
    public void rankingsFromTheListShowTheGiversAndTheAnchors() throws Exception {
        String me = register();
        giveRocket("3001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LiveMainListActivity.class);
        LiveMainListActivity list = AppHost.launch(LiveMainListActivity.class, start);
        // both entries show their word on a row a finger can tap
        List<String> words = AppHost.texts(list);
        assertTrue(words.toString(), words.contains("主播榜") && words.contains("贡献榜"));
        assertTrue(list.findViewById(R.id.linearlayout_live_fans_rank).getHeight() >= 48);

        list.findViewById(R.id.linearlayout_live_fans_rank).performClick();
        Intent fans = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveRankingListActivity.class.getName(), fans.getComponent().getClassName());
        LiveRankingListActivity givers = AppHost.launch(LiveRankingListActivity.class, fans);
        assertTrue(AppHost.texts(givers).toString(), AppHost.texts(givers).contains(me));

        list.findViewById(R.id.linearlayout_live_anchor_rank).performClick();
        LiveRankingListActivity anchors = AppHost.launch(LiveRankingListActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(AppHost.texts(anchors).toString(), AppHost.texts(anchors).contains("Anchor Lin"));
    }

    /**
     * The givers' ranking stays the givers' while the anchors' is open as well: its month tabs
     * (seed and sunshine) ask for the givers, and list this one.
     */
    @Test
    public void theGiversRankingKeepsToTheGiversWhileTheAnchorsRankingIsOpen() throws Exception {
        String me = register();
        giveRocket("3001");
        giveSunshine("3001");
        LiveMainListActivity list = AppHost.launch(LiveMainListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveMainListActivity.class));
        AppHost.tap(list, list.findViewById(R.id.linearlayout_live_fans_rank));
        LiveRankingListActivity givers = AppHost.launch(LiveRankingListActivity.class, shadowOf(list).getNextStartedActivity());
        AppHost.tap(list, list.findViewById(R.id.linearlayout_live_anchor_rank));
        AppHost.launch(LiveRankingListActivity.class, shadowOf(list).getNextStartedActivity());

        int pages = 0;
        for (Fragment page : givers.getSupportFragmentManager().getFragments()) {
            if (page.getView() == null || page.getView().findViewById(R.id.rank_month) == null) continue;
            pages++;
            AppHost.tap(givers, page.getView().findViewById(R.id.rank_month));
            AppHost.settle(givers, 10);
            List<String> shown = AppHost.texts(page.getView());
            assertTrue(page + " " + shown, shown.contains(me));
        }
        assertEquals(2, pages);
    }

    /** 10 sunshine to the room's anchor, claimed and given with the room's own requests. */
    private static void giveSunshine(String roomid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        AtomicBoolean claimed = new AtomicBoolean();
        LiveHttpRequest.instance().requestNormalRecbeam(params, response -> claimed.set(true));
        awaitAnswer(claimed);
        sendGift(roomid, "6", "2");
    }

    /** A 100-seed gift to the room's anchor, sent with the room's own request. */
    private static void giveRocket(String roomid) throws Exception {
        sendGift(roomid, "3", "1");
    }

    /** One gift of the given kind to the room's anchor, sent with the room's own request. */
    private static void sendGift(String roomid, String giftid, String sendType) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomid);
        params.put("anchorid", "9101");
        params.put("giftid", giftid);
        params.put("num", "1");
        params.put("send_type", sendType);
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        AtomicBoolean sent = new AtomicBoolean();
        LiveHttpRequest.instance().requestNormalSendGift(params, response -> sent.set(true));
        awaitAnswer(sent);
    }

    private static void awaitAnswer(AtomicBoolean answered) throws Exception {
        for (int i = 0; i < 50 && !answered.get(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(answered.get());
    }

    /** A field of the live list's event in the stand-in's catalogue. */
    private static String catalogEvent(String field) throws Exception {
        JsonObject live = AppHost.catalog().getAsJsonObject("pages").getAsJsonObject("live");
        return live.getAsJsonArray("active").get(0).getAsJsonObject().get(field).getAsString();
    }

    /** Signs a fresh phone number up; returns the nickname the server gives it. */
    private static String register() throws Exception {
        return "user" + AppHost.register().substring(7);
    }
}
