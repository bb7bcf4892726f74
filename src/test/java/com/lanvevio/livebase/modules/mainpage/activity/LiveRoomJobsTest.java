/*
 * End-to-end live-room tests: each opens a room screen the way a list tap would, drives it by
 * clicks and by advancing time, and checks the texts, toasts and started screens that come back
 * from the server behind AppHost. A room joins only after its video surface reports itself
 * created, so open, then surfaceCreated, then settle is the required order, bundled in enter and
 * enterGame. Dialogs are found by fragment tag, controls by their visible text, and taps go to the
 * nearest ancestor that has a click listener. Every room a test opens is recorded in rooms, so
 * leaveRooms can destroy it after the test.
 */
package com.lanvevio.livebase.modules.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lanvevio.AppHost;
import com.lanvevio.idownload.filedownload.DownloadService;
import com.lanvevio.livebase.modules.mainpage.BoboChatService;
import com.lanvevio.livebase.modules.mainpage.BoboLiveService;
import com.lanvevio.livebase.modules.mainpage.fragment.BeamRankingFragment;
import com.lanvevio.splayer.R;

import com.seldator.virplayer.GLView;
import com.seldator.virplayer.VideoRenderer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The live room's jobs, each from the room screen a list tap opens. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {

    /** The rooms a test opened. */
    private static final List<Activity> rooms = new ArrayList<>();

    /**
     * Leaves the test's rooms as the user would, so their chat screens stop listening: the host
     * keeps one process for all tests, where a device would have closed these rooms.
     */
    @After
    public void leaveRooms() {
        // Pause, stop and destroy are called in the order the system uses. Rooms already destroyed
        // are skipped, such as those a test left early by calling leaveRooms itself.
        Instrumentation system = new Instrumentation();
        for (Activity room : rooms) {
            if (!room.isDestroyed()) {
                system.callActivityOnPause(room);
                system.callActivityOnStop(room);
                system.callActivityOnDestroy(room);
            }
        }
        // Because the list is static, clearing it keeps one test's rooms out of the next test's
        // cleanup.
        rooms.clear();
    }

    @Test
    public void joinRoomAndWatch() throws Exception {
        register();
        LiveNormalPlayerActivity room = enter("3001");
        List<String> texts = AppHost.texts(room);
        assertTrue(texts.toString(), texts.contains("Anchor Lin"));
        // the server counts the viewer in the room
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("在线 [1-9]\\d*")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Welcome to Night Talk")));
        // The stream path the room plays is named after the room id.
        assertTrue(room.mMoviePath, room.mMoviePath.endsWith("live-3001.mp4"));
        assertTrue(room.isPlaying());
    }

    @Test
    public void chatMessageSentComesBackThroughThePoll() throws Exception {
        // The nickname makes the message text unique to this run, so a match below can only be
        // this send.
        String me = register();
        LiveNormalPlayerActivity room = enter("3001");
        room.findViewById(R.id.id_btn_show_send_msg_dialog).performClick();
        // Two settles let the dialog fragment's transaction commit before its view is looked up.
        AppHost.settle(room, 2);
        View edit = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("live_edit_dialog")).getView();
        String text = "hello from " + me;
        ((EditText) edit.findViewById(R.id.id_edit_send_msg)).setText(text);
        edit.findViewById(R.id.id_send_msg).performClick();
        // Twenty settles give the chat poll time to bring the sent message back into the room's
        // texts.
        AppHost.settle(room, 20);
        List<String> texts = AppHost.texts(room);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(text)));
    }

    @Test
    public void giftSentAgainstTheBalance() throws Exception {
        String me = register();
        LiveNormalPlayerActivity room = enter("3001");
        room.findViewById(R.id.id_btn_show_send_gift_dialog).performClick();
        AppHost.settle(room, 5);
        View dialog = dialog(room, "live_gift_dialog");
        TextView balance = dialog.findViewById(R.id.id_text_my_balance);
        // A fresh account starts with 500.
        assertEquals("500", balance.getText().toString());
        clickable(withText(dialog, "Cake")).performClick();
        dialog.findViewById(R.id.id_text_send_gift_confirm).performClick();
        // Read with no settle in between: a gift costing 10 is taken off the shown balance the
        // moment confirm is tapped, before the combo sends it.
        assertEquals("490", balance.getText().toString());
        // a combo gift goes out when its countdown ends
        AppHost.settle(room, 60);
        List<String> texts = AppHost.texts(room);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(me) && t.contains("Cake")));

        // the server counted it: the room's contribution ranking lists the giver
        room.findViewById(R.id.id_text_audience_achievement).performClick();
        AppHost.settle(room, 15);
        List<String> ranking = texts(room.getSupportFragmentManager().findFragmentByTag("live_audience_dialog").getView());
        // The giver appears with 10, the same amount the balance dropped by.
        assertTrue(ranking.toString(), ranking.contains(me) && ranking.contains("10种子"));
    }

    @Test
    public void redPacketSentGrabbedAndInTheHistory() throws Exception {
        String me = register();
        LiveNormalPlayerActivity room = enter("3001");
        room.findViewById(R.id.id_btn_show_send_gift_dialog).performClick();
        AppHost.settle(room, 5);
        // The red packet is offered inside the gift dialog and opens its own dialog, which is why
        // the code waits again before looking it up.
        clickable(withText(dialog(room, "live_gift_dialog"), "Red packet")).performClick();
        AppHost.settle(room, 5);
        View send = dialog(room, "live_red_packet_dialog");
        ((EditText) send.findViewById(R.id.seed_count)).setText("20");
        ((EditText) send.findViewById(R.id.red_packet_count)).setText("2");
        // Twenty seeds are split over 2 packets, so a single grab below expects 10.
        send.findViewById(R.id.send_red_packet).performClick();
        AppHost.settle(room, 20);
        assertEquals("红包发送成功", ShadowToast.getTextOfLatestToast());

        // the packet comes to the room through the poll: grab it
        View button = room.findViewById(R.id.button_red_packet);
        // The packet button shows only once the poll has delivered the packet to the room.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AppHost.settle(room, 2);
        room.findViewById(R.id.obtain_red_packet_operation).performClick();
        AppHost.settle(room, 20);
        // Twenty seeds over two packets gives x10 for this grab, and the result dialog below
        // reports 1 of 2 taken.
        assertEquals("x10", ((TextView) room.findViewById(R.id.obtained_seed_count)).getText().toString().trim());
        room.findViewById(R.id.obtained_red_packet_operation).performClick();
        AppHost.settle(room, 10);
        List<String> result = texts(dialog(room, "live_red_packet_result_dialog"));
        assertTrue(result.toString(), result.contains("已领取1/2个") && result.contains("10种子"));

        // the sender's history lists it
        room.findViewById(R.id.id_btn_show_send_gift_dialog).performClick();
        AppHost.settle(room, 5);
        clickable(withText(dialog(room, "live_gift_dialog"), "Red packet")).performClick();
        AppHost.settle(room, 5);
        // The history dialog is a child of this send dialog, so its fragment is kept to reach the
        // child manager.
        Fragment sendDialog = fragment(room, "live_red_packet_dialog");
        sendDialog.getView().findViewById(R.id.tv_right).performClick();
        AppHost.settle(room, 10);
        View history = sendDialog.getChildFragmentManager().findFragmentByTag("live_red_packet_history_dialog").getView();
        assertTrue(texts(history).toString(), texts(history).contains(me + "的红包"));
        // Switching to the sent tab lists the packet at minus its full 20.
        clickable(withText(history, "发出的红包")).performClick();
        AppHost.settle(room, 10);
        assertTrue(texts(history).toString(), texts(history).contains("-20种子"));

        // turned sideways, the room comes back with the packet's result as it was
        Field held = ShadowActivity.class.getDeclaredField("controller");
        held.setAccessible(true);
        ActivityController<?> screen = (ActivityController<?>) held.get(shadowOf(room));
        room.recreate();
        // Idling the main looper lets the recreation run before the new instance is fetched.
        ShadowLooper.idleMainLooper();
        LiveNormalPlayerActivity turned = (LiveNormalPlayerActivity) screen.get();
        // The recreated instance is a different object, so it is added for leaveRooms to destroy
        // as well.
        rooms.add(turned);
        AppHost.settle(turned, 10);
        List<String> again = texts(dialog(turned, "live_red_packet_result_dialog"));
        assertTrue(again.toString(), again.contains("已领取1/2个") && again.contains("10种子"));
    }

    @Test
    public void guardianUnlocksPrivateMessagesWithTheAnchor() throws Exception {
        String me = register();
        LiveNormalPlayerActivity room = enter("3001");
        room.findViewById(R.id.private_msg).performClick();
        AppHost.settle(room, 10);
        View apply = dialog(room, "live_shouhu_apply_dialog");
        // The apply dialog shows the account's starting 500.
        assertEquals("当前余额 500", ((TextView) apply.findViewById(R.id.remain_seed)).getText().toString());
        apply.findViewById(R.id.apply_shou_hu).performClick();
        // The confirmation is a plain dialog, so its button is found by text in the latest
        // dialog's window.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        AppHost.settle(room, 10);
        assertTrue(texts(apply).toString(), texts(apply).containsAll(Arrays.asList("恭喜您成为守护", "剩余30天")));
        ((DialogFragment) fragment(room, "live_shouhu_apply_dialog")).dismiss();
        AppHost.settle(room, 2);

        // After the guardian purchase, the same button opens the private chat instead of the apply
        // dialog.
        room.findViewById(R.id.private_msg).performClick();
        AppHost.settle(room, 2);
        assertTrue(AppHost.texts(room).contains("hi，现在可以私聊了~"));
        room.findViewById(R.id.id_btn_show_send_msg_dialog).performClick();
        AppHost.settle(room, 2);
        View edit = dialog(room, "live_edit_dialog");
        String text = "private hello from " + me;
        ((EditText) edit.findViewById(R.id.id_edit_send_msg)).setText(text);
        edit.findViewById(R.id.id_send_msg).performClick();
        AppHost.settle(room, 10);
        // Finishing and entering again gives a new screen, so anything seen afterwards has to come
        // from the server.
        room.finish();

        LiveNormalPlayerActivity again = enter("3001");
        again.findViewById(R.id.private_msg).performClick();
        AppHost.settle(again, 2);
        // back in the room: the server knows the guardian and keeps the conversation
        List<String> texts = AppHost.texts(again);
        assertTrue(texts.toString(), texts.contains(text));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("欢迎守护")));
    }

    @Test
    public void anchorCardFollowAudienceAndReport() throws Exception {
        String me = register();
        LiveNormalPlayerActivity room = enter("3001");
        room.findViewById(R.id.id_layout_anchor_details).performClick();
        AppHost.settle(room, 10);
        View card = dialog(room, "live_anchor_details_dialog");
        // The card is read while the follow button is still unfollowed.
        assertTrue(texts(card).toString(), texts(card).containsAll(Arrays.asList("Anchor Lin", "ID:9101", "关注")));
        card.findViewById(R.id.id_text_follow).performClick();
        AppHost.settle(room, 10);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        ((DialogFragment) fragment(room, "live_anchor_details_dialog")).dismiss();
        AppHost.settle(room, 2);
        // Reopening the card makes it ask the server again, so the followed state read below is
        // the server's.
        room.findViewById(R.id.id_layout_anchor_details).performClick();
        AppHost.settle(room, 10);
        // the card asks the server again: followed
        assertTrue(texts(dialog(room, "live_anchor_details_dialog")).contains("已关注"));

        room.findViewById(R.id.id_text_online_users).performClick();
        AppHost.settle(room, 10);
        assertTrue(texts(dialog(room, "LiveOnlineAudienceListDialog")).contains(me));

        // The card from the second opening is still shown, so the report starts from it.
        dialog(room, "live_anchor_details_dialog").findViewById(R.id.id_inform_against).performClick();
        AppHost.settle(room, 2);
        // The first reason in the report menu is chosen, then its confirmation is accepted by
        // text.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_report1).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppHost.settle(room, 10);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeSunshineClaimedAfterWatching() throws Exception {
        String me = register();
        LiveNormalPlayerActivity room = enter("3001");
        View sunny = room.findViewById(R.id.id_layout_sing_sunny);
        // The free-sunshine entry is hidden on entry.
        assertEquals(View.GONE, sunny.getVisibility());
        // five minutes in the room (app time) offer the free sunshine
        ShadowLooper.idleMainLooper(310, TimeUnit.SECONDS);
        AppHost.settle(room, 10);
        assertEquals(View.VISIBLE, sunny.getVisibility());
        sunny.performClick();
        AppHost.settle(room, 10);
        room.findViewById(R.id.id_btn_show_send_gift_dialog).performClick();
        AppHost.settle(room, 5);
        // the server's beamPerClaim, now in the balance the gift dialog shows
        TextView sunshine = dialog(room, "live_gift_dialog").findViewById(R.id.id_text_sunshine_num);
        // The claim adds 100 to a sunshine balance that starts empty.
        assertEquals("100", sunshine.getText().toString());

        // given as a sunshine gift, it counts in the sunshine rankings: the room's lists the giver
        clickable(withText(dialog(room, "live_gift_dialog"), "Sunshine")).performClick();
        dialog(room, "live_gift_dialog").findViewById(R.id.id_text_send_gift_confirm).performClick();
        AppHost.settle(room, 10);
        room.findViewById(R.id.id_text_audience_achievement).performClick();
        AppHost.settle(room, 15);
        List<String> ranking = texts(room.getSupportFragmentManager().findFragmentByTag("live_audience_dialog").getView());
        // The ranking lists the giver with 10 in the sunshine unit.
        assertTrue(ranking.toString(), ranking.contains(me) && ranking.contains("10阳光"));
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("live_audience_dialog")).dismiss();
        AppHost.settle(room, 2);
        // the anchors' lists the anchor, whose room is no game room: a tap (on mobile data, agreed
        // to) opens the plain room
        LiveRankingListActivity anchors = AppHost.launch(LiveRankingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRankingListActivity.class).putExtra("tag", "anchor"));
        // Every BeamRankingFragment page has its "Anchor Lin" row tapped, whichever page is
        // showing.
        for (Fragment page : anchors.getSupportFragmentManager().getFragments()) {
            if (page instanceof BeamRankingFragment) {
                clickable(withText(page.getView(), "Anchor Lin")).performClick();
            }
        }
        // The mobile-data prompt must be accepted before the room is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_3g_confirm).performClick();
        Intent next = shadowOf(anchors).getNextStartedActivity();
        assertEquals(LiveNormalPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("room_id"));
    }

    @Test
    public void lotteryAfterGiftsIsDrawnAmongTheGivers() throws Exception {
        String me = register();
        LiveNormalPlayerActivity room = enter("3001");
        // a lottery earlier givers opened is drawn when its countdown (three minutes at most) ends
        ShadowLooper.idleMainLooper(190, TimeUnit.SECONDS);
        AppHost.settle(room, 10);
        give(room, "Rocket");
        // The off button finishes the room itself.
        room.findViewById(R.id.id_image_btn_off).performClick();
        AppHost.settle(room, 5);
        // the room finished itself; the system destroys it
        leaveRooms();

        // back in the room: its lottery, the gift in its pot; the next gift comes through the poll
        LiveNormalPlayerActivity again = enter("3001");
        TextView pot = again.findViewById(R.id.official_lottery_seed_count);
        // One Rocket from the first visit is in the pot: 100.
        assertEquals("100", pot.getText().toString());
        give(again, "Rocket");
        // Up to 50 settles wait for the second Rocket to reach the pot through the poll: 100 plus
        // 100 gives 200.
        for (int i = 0; i < 50 && !pot.getText().toString().equals("200"); i++) {
            AppHost.settle(again, 1);
        }
        assertEquals("200", pot.getText().toString());
        // the countdown ends: the draw names the room's one giver (shown for ten seconds)
        String result = "恭喜 " + me + " 抽中 Star";
        // Up to 40 steps of 5 seconds (200 s of looper time) cover the three-minute countdown.
        // Checking every 5 seconds cannot miss a result that stays shown for ten.
        for (int i = 0; i < 40 && !AppHost.texts(again).contains(result); i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            AppHost.settle(again, 2);
        }
        assertTrue(AppHost.texts(again).toString(), AppHost.texts(again).contains(result));
    }

    @Test
    public void giftAnimationPackageIsDownloadedAndUnpacked() throws Exception {
        // Downloads need mounted external storage and a WiFi connection.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        LiveNormalPlayerActivity room = enter("3001");
        // the room's live service asks for the packages and unpacks them where the animations read
        File frames = new File(room.getFilesDir(), "boboanim/anim1");
        // Up to 50 settles wait for the unpacked directory to appear.
        for (int i = 0; i < 50 && !frames.isDirectory(); i++) {
            AppHost.settle(room, 1);
        }
        // The first package unpacks to six entries.
        assertEquals(6, frames.list().length);
    }

    @Test
    public void vrModeOpensTheUnityRoomWithTheRoomsExtras() throws Exception {
        register();
        // The room is opened without joining, so the flag below is set before the join reads it.
        LiveNormalPlayerActivity room = open("3001");
        // the host has no GL ES; a device that passes ImmersionUtil.checkEnable is told so here
        room.mLiveBundle.isSupportUnity = true;
        join(room);
        View vr = room.findViewById(R.id.id_btn_enter_vr);
        // The VR button shows only because the flag was set before joining.
        assertEquals(View.VISIBLE, vr.getVisibility());
        vr.performClick();
        // The VR prompt's OK starts the Unity room.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        AppHost.settle(room, 2);
        Intent unity = shadowOf(room).getNextStartedActivity();
        assertEquals(ULivePlayerActivity.class.getName(), unity.getComponent().getClassName());
        assertEquals("3001", unity.getStringExtra("room_id"));
        assertEquals("Anchor Lin", unity.getStringExtra("anchor_nickname"));
        // The stream path is passed along, so the VR room plays the same stream.
        assertTrue(unity.getStringExtra("video_path").endsWith("live-3001.mp4"));
        // The VR screen needs the download service running before it is launched.
        AppHost.serve(DownloadService.class);
        ULivePlayerActivity vrRoom = AppHost.launch(ULivePlayerActivity.class, unity);
        // Given these extras, the VR screen does not close itself at once.
        assertFalse(vrRoom.isFinishing());
    }

    @Test
    public void rechargeFromTheGiftDialogStaysUnpaid() throws Exception {
        register();
        LiveNormalPlayerActivity room = enter("3001");
        room.findViewById(R.id.id_btn_show_send_gift_dialog).performClick();
        AppHost.settle(room, 5);
        // With a balance that the tap treats as insufficient, this entry opens the recharge center
        // instead of sending.
        dialog(room, "live_gift_dialog").findViewById(R.id.id_layout_to_send_gift).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveUserRechargeCenterActivity.class.getName(), next.getComponent().getClassName());
        LiveUserRechargeCenterActivity center = AppHost.launch(LiveUserRechargeCenterActivity.class, next);
        TextView balance = center.findViewById(R.id.id_text_balance);
        assertEquals("500", balance.getText().toString());
        // The first amount option is chosen, and the terms box below must be ticked before paying
        // proceeds.
        center.findViewById(R.id.id_layout_recharge_money1).performClick();
        ((CompoundButton) center.findViewById(R.id.agree_recharge)).setChecked(true);
        center.findViewById(R.id.button_pay).performClick();
        AppHost.settle(center, 2);
        // The pay dialog's texts are read from its window's decor view, since it is shown in its
        // own window.
        View pay = ((DialogFragment) center.getSupportFragmentManager().findFragmentByTag("live_pay_dialog")).getDialog().getWindow().getDecorView();
        assertTrue(texts(pay).toString(), texts(pay).containsAll(Arrays.asList("60种子", "￥ 6.00")));
        // Alipay's PayTask fails here: unpaid
        pay.findViewById(R.id.button_pay).performClick();
        // Up to 200 settles wait for the Alipay attempt to end in the unpaid toast.
        for (int i = 0; i < 200 && !"支付未完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.settle(center, 1);
        }
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // WeChat's SDK takes the signed request, and refuses it with no WeChat app: unpaid
        ShadowToast.reset();
        ((RadioButton) pay.findViewById(R.id.pay_by_weixin)).setChecked(true);
        // The toast reset just before this keeps the earlier Alipay toast from satisfying the
        // check below.
        pay.findViewById(R.id.button_pay).performClick();
        AppHost.settle(center, 20);
        // Seen in the WeChat SDK's log under its own tag: the request was handed over and then
        // refused.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // Neither attempt changed the balance.
        assertEquals("500", balance.getText().toString());

        // the record lists both orders, unpaid
        center.findViewById(R.id.tv_right).performClick();
        // The record screen is launched from the intent the recharge center's right-hand button
        // started.
        Intent record = shadowOf(center).getNextStartedActivity();
        LiveUserRechargeRecord records = AppHost.launch(LiveUserRechargeRecord.class, record);
        List<String> rows = AppHost.texts(records);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("充值记录", "支付宝", "微信")));
        // One +60 row per attempted order: the Alipay try and the WeChat try give exactly two.
        assertEquals(rows.toString(), 2, rows.stream().filter("+60种子"::equals).count());
    }

    @Test
    public void gameRoomJoinsAndShowsItsGame() throws Exception {
        register();
        LiveGamePlayerActivity room = enterGame("3002");
        List<String> texts = AppHost.texts(room);
        // Game rooms show the anchor card and the balance line on entry.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Anchor Kai", "ID:9102", "余额 500 >", "记录")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Place your bets")));
    }

    @Test
    public void gameRoomOpenedWithoutAStreamPlaysTheRoomsLiveUrl() throws Exception {
        register();
        // a ranking tap passes no video_path: the room plays the live URL its join answers with
        LiveGamePlayerActivity room = enterGame("3002");
        // Playing with no video_path in the intent proves the URL came from the join reply.
        assertTrue(room.isPlaying());
    }

    @Test
    public void threeKingdomsBetReachesTheServer() throws Exception {
        register();
        LiveGamePlayerActivity room = enterGame("3002");
        // the rounds run on the server's clock: wait for a betting phase with time to spare
        TextView countDown = room.findViewById(R.id.count_down_text);
        // Up to 2000 settles wait for a visible countdown with at least 15 seconds left, so the
        // bet lands inside the betting phase. A non-number reads as -1 and keeps the loop waiting.
        for (int i = 0; i < 2000 && !(countDown.getVisibility() == View.VISIBLE && seconds(countDown) >= 15); i++) {
            AppHost.settle(room, 1);
        }
        assertEquals(View.VISIBLE, countDown.getVisibility());
        ((RadioButton) room.findViewById(R.id.coin_10)).setChecked(true);
        View left = room.findViewById(R.id.coin_left_layout);
        // With the 10 coin chosen, a tap on the king slot in the left group bets 10.
        left.findViewById(R.id.king_coin_layout).performClick();
        // Read before any settle: the player's own stake shows as soon as the tap is made.
        assertEquals("我 10", ((TextView) left.findViewById(R.id.my_coin)).getText().toString());
        AppHost.settle(room, 5);

        // another viewer sees the bet in the round's total
        register();
        // The second register signs up a different user, and this screen is that viewer's.
        LiveGamePlayerActivity other = enterGame("3002");
        View otherLeft = other.findViewById(R.id.coin_left_layout);
        List<String> seen = texts(otherLeft);
        assertTrue(seen.toString(), seen.contains("我 0"));
        // The text after the two-character prefix is the round total, for example "总 30" gives 30;
        // it must include this round's 10.
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.matches("总 \\d+") && Integer.parseInt(t.substring(2)) >= 10));
    }

    /**
     * The round itself is an animation the game draws frame by frame, which the host does not
     * run; what is checked is the paid start of a round, on the server.
     */
    @Test
    public void gripMonkeyRoundIsPaidOnTheServer() throws Exception {
        register();
        LiveGamePlayerActivity room = enterGame("3003");
        TextView balance = room.findViewById(R.id.remain_seed);
        // The monkey room's balance line, fixed text around the number, starts at 500.
        assertEquals("余额500  充值>", balance.getText().toString());
        room.findViewById(R.id.monkey_parent).performClick();
        AppHost.settle(room, 10);
        // One paid round takes 10.
        assertEquals("余额490  充值>", balance.getText().toString());

        // A fresh screen reads 490, so the charge was kept on the server.
        LiveGamePlayerActivity again = enterGame("3003");
        assertEquals("余额490  充值>", ((TextView) again.findViewById(R.id.remain_seed)).getText().toString());
    }

    /**
     * Game kinds 3 and 4: the wolf room shows its game; the crane room shows its dolls, and a drop
     * stakes the second level's 20 on the server (the balance the monkey room shows).
     */
    @Test
    public void wolfAndCraneRoomsShowTheirGamesAndADropIsPaid() throws Exception {
        register();
        LiveGamePlayerActivity wolf = enterGame("3004");
        assertTrue(wolf.findViewById(R.id.wolf_parent_layout).isShown());
        LiveGamePlayerActivity crane = enterGame("3005");
        List<String> dolls = AppHost.texts(crane);
        // Both first-level prices must appear among the room's texts.
        assertTrue(dolls.toString(), dolls.containsAll(Arrays.asList("20", "30"))); // the first level's prices
        crane.findViewById(R.id.scrollable_parent).performClick();
        AppHost.settle(crane, 30);
        // The monkey room is opened only to read the balance: 500 less the 20 stake gives 480.
        TextView balance = enterGame("3003").findViewById(R.id.remain_seed);
        assertEquals("余额480  充值>", balance.getText().toString());
    }

    private static int seconds(TextView t) {
        try {
            // Empty or non-numeric countdown text gives -1, below any wait threshold.
            return Integer.parseInt(t.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Gives one gift from the gift dialog, one that goes out at once (no combo). */
    private static void give(LiveNormalPlayerActivity room, String gift) throws Exception {
        // Opens the gift dialog, taps the named gift's row, confirms, and leaves time for the
        // server to take it.
        room.findViewById(R.id.id_btn_show_send_gift_dialog).performClick();
        AppHost.settle(room, 5);
        View dialog = dialog(room, "live_gift_dialog");
        clickable(withText(dialog, gift)).performClick();
        dialog.findViewById(R.id.id_text_send_gift_confirm).performClick();
        AppHost.settle(room, 10);
    }

    /** Opens a game room as a ranking tap does and joins it. */
    private static LiveGamePlayerActivity enterGame(String roomid) throws Exception {
        // Both room services are made to run before the screen starts, so the screen finds them on
        // creation.
        AppHost.serve(BoboChatService.class);
        AppHost.serve(BoboLiveService.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveGamePlayerActivity.class);
        intent.putExtra("room_id", roomid);
        // Lets the room play without the mobile-data prompt.
        intent.putExtra("key_allow_to_play_in_mobile", true);
        LiveGamePlayerActivity room = AppHost.launch(LiveGamePlayerActivity.class, intent);
        rooms.add(room);
        // Game rooms join the same way as plain rooms: the surface must report itself created
        // first.
        surfaceCreated(room.findViewById(R.id.view_player_glview));
        AppHost.settle(room, 20);
        return room;
    }

    private static View dialog(LiveNormalPlayerActivity room, String tag) {
        // Uses fragment's lookup, so the view of a dialog nested under another fragment is found
        // too.
        return fragment(room, tag).getView();
    }

    private static Fragment fragment(LiveNormalPlayerActivity room, String tag) {
        // Each top-level fragment's child manager is searched first, and the activity's own
        // manager last. A nested dialog therefore wins over an activity-level one with the same
        // tag, and null comes back when neither has it.
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            Fragment d = f.getChildFragmentManager().findFragmentByTag(tag);
            if (d != null) {
                return d;
            }
        }
        return room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The visible texts under a view (a dialog's own window). */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so GONE and INVISIBLE branches add
        // nothing. Texts are collected depth first, in child order.
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                out.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out;
    }

    private static View withText(View root, String text) {
        // The match is exact on the shown text, and the first one found depth first is returned;
        // null when no view matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static View clickable(View v) {
        // A gift or list label is often a child of the row that handles the tap, so the climb
        // stops at the first ancestor with a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the room as a list tap does (on mobile data, allowed) and joins it. */
    private static LiveNormalPlayerActivity enter(String roomid) throws Exception {
        // Opening and joining are separate steps, so tests that need to change the room before it
        // joins can call open and join themselves.
        LiveNormalPlayerActivity room = open(roomid);
        join(room);
        return room;
    }

    private static LiveNormalPlayerActivity open(String roomid) throws Exception {
        AppHost.serve(BoboChatService.class);
        AppHost.serve(BoboLiveService.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveNormalPlayerActivity.class);
        intent.putExtra("room_id", roomid);
        intent.putExtra("key_allow_to_play_in_mobile", true);
        LiveNormalPlayerActivity room = AppHost.launch(LiveNormalPlayerActivity.class, intent);
        rooms.add(room);
        return room;
    }

    /** The room joins once its video surface exists. */
    private static void join(LiveNormalPlayerActivity room) throws Exception {
        // Creating the surface triggers the join; twenty settles let its replies arrive.
        surfaceCreated(room.findViewById(R.id.view_player_glview));
        AppHost.settle(room, 20);
    }

    /**
     * The host runs no GL thread, so the player's surface never reports itself created; a device's
     * GL thread would call this as soon as the screen shows.
     */
    private static void surfaceCreated(GLView view) throws Exception {
        // The renderer is private, so it is reached by reflection; it is called with null
        // arguments because no GL context exists.
        Field renderer = GLView.class.getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        ((VideoRenderer) renderer.get(view)).onSurfaceCreated(null, null);
    }

    /** Signs a fresh phone number up; returns the nickname the server gives it. */
    private static String register() throws Exception {
        // The nickname is "user" followed by the phone number from its eighth character on: an
        // 11-digit number gives its last four digits.
        return "user" + AppHost.register().substring(7);
    }
}
