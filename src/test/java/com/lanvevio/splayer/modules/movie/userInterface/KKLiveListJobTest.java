package com.lanvevio.splayer.modules.movie.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.LivePlayerActivity;

import java.net.ProxySelector;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * E13: the third-party (KK) room list, from the stand-in of the third party's server (the "kk"
 * rooms of stubs/server): the rooms show with their state, and a tap on one on air asks for its
 * stream address and opens the player on it, where the VR button turns VR off.
 */
@RunWith(RobolectricTestRunner.class)
public class KKLiveListJobTest {

    @Test
    public void listShowsTheRoomsAndATapOpensTheStream() throws Exception {
        KKLiveListActivity list = AppHost.launch(KKLiveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KKLiveListActivity.class));
        for (int i = 0; i < 50 && !AppHost.texts(list).contains("KK Yun"); i++) {
            AppHost.settle(list, 1);
        }
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("KK Yun", "直播中", "KK Xia", "休息")));

        View room = withText(list.getWindow().getDecorView(), "KK Yun");
        while (!room.hasOnClickListeners()) {
            room = (View) room.getParent();
        }
        room.performClick();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            AppHost.settle(list, 1);
        }
        // the stream address came: on mobile data the player opens once the user agrees
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_3g_confirm).performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("url"), player.getStringExtra("url").endsWith("kk-7001.mp4"));
        // the room opens in VR; in the player the VR button turns VR off
        LivePlayerActivity live = AppHost.launch(LivePlayerActivity.class, player);
        ImageView vr = live.findViewById(R.id.show_vr_icon);
        AppHost.tap(live, vr);
        assertEquals(R.drawable.btn_vr_off, shadowOf(vr.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsTheRooms() throws Exception {
        // host: the KK server cannot be reached while the list first loads
        ProxySelector direct = AppHost.cutOff();
        KKLiveListActivity list;
        try {
            list = AppHost.launch(KKLiveListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), KKLiveListActivity.class));
            for (int i = 0; i < 50 && !list.findViewById(R.id.error_retry).isShown(); i++) {
                AppHost.settle(list, 1);
            }
        } finally {
            ProxySelector.setDefault(direct);
        }
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains(list.getString(R.string.scr_retry)));
        list.findViewById(R.id.error_retry).performClick();
        for (int i = 0; i < 50 && !AppHost.texts(list).contains("KK Yun"); i++) {
            AppHost.settle(list, 1);
        }
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("KK Yun"));
        assertFalse(list.findViewById(R.id.error_retry).isShown());
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
