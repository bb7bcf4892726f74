package com.lanvevio.splayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobTest {

    /** The host has no EGL, so no GL thread gets a surface: do what it does once the window shows. */
    private static GLSurfaceView.Renderer surfaceShown(GLSurfaceView view) throws Exception {
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) f.get(view);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1920, 1080);
        return renderer;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Opens movie 101 from its detail page with the "3D" button and lets it play. */
    private static PlayerActivity openPlayer() throws Exception {
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", "101");
        MovieDetailActivity detail = AppHost.launch(MovieDetailActivity.class, intent);
        detail.findViewById(R.id.into_3d).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());

        PlayerActivity player = AppHost.launch(PlayerActivity.class, next);
        GLSurfaceView.Renderer renderer = surfaceShown(player.findViewById(R.id.view_player_glview));
        for (int i = 0; i < 20; i++) {
            renderer.onDrawFrame(null);
            AppHost.settle(player, 2);
        }
        // the buffering note in the middle goes; a first-time user closes the tips, and the bars show
        AppHost.settle(player, 10);
        AppHost.tap(player, player.findViewById(R.id.id_close_dialog));
        return player;
    }

    @Test
    public void movieOpenedThroughVirPlayerPlaysAndItsPauseControlPausesIt() throws Exception {
        PlayerActivity player = openPlayer();
        VideoPlayerHelper helper = (VideoPlayerHelper) field(player, "mVideoHelper");
        assertEquals(PlayerConstants.MEDIA_STATE.PLAYING, helper.getStatus());
        assertTrue(helper.getCurrentPosition() > 0);

        ImageView pause = player.findViewById(R.id.iv_player_play_btn);
        AppHost.tap(player, pause);
        AppHost.settle(player, 2);
        int at = helper.getCurrentPosition();
        AppHost.settle(player, 10);
        assertEquals(PlayerConstants.MEDIA_STATE.PAUSED, helper.getStatus());
        assertEquals(at, helper.getCurrentPosition());
        assertEquals(R.drawable.inforbar_icon_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        // and goes back from the player
        AppHost.tap(player, player.findViewById(R.id.iv_player_back_btn));
        assertTrue(player.isFinishing());
    }

    /** A 360° film opened from its detail page plays in the player's panorama mode. */
    @Test
    public void panoramaFilmOpensThePlayerInPanoramaMode() throws Exception {
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", "103");
        MovieDetailActivity detail = AppHost.launch(MovieDetailActivity.class, intent);
        detail.findViewById(R.id.into_3d).performClick();
        PlayerActivity player = AppHost.launch(PlayerActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(true, field(player, "mIsOverall"));
        assertEquals(10, field(player, "mAdaptMode"));
        // its 陀螺仪/手势 switch shows a word and art (the code labels it for 3D films only)
        TextView mode = player.findViewById(R.id.id_tv_online_switch);
        assertEquals(View.VISIBLE, mode.getVisibility());
        assertFalse(mode.getText().toString().isEmpty());
        assertTrue(mode.getCompoundDrawables()[0] != null);
    }

    @Test
    public void playbackFaultReportIsReceivedByTheServer() throws Exception {
        PlayerActivity player = openPlayer();
        AppHost.tap(player, player.findViewById(R.id.iv_player_setting_btn));
        AppHost.tap(player, player.findViewById(R.id.rl_setting_layout_errorReport));
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_errorReport_layout).getVisibility());
        // the reason is a row with its words in it, tall enough to tap
        View reason = player.findViewById(R.id.rl_errorReport_reason1);
        assertTrue(reason.getHeight() >= 48 && player.findViewById(R.id.tv_errorReport_reason1).getParent() == reason);
        AppHost.tap(player, reason);
        AppHost.tap(player, player.findViewById(R.id.tv_errorReport_send));
        AppHost.settle(player, 5);
        assertEquals("感谢您的反馈 ，我们已成功收到", ShadowToast.getTextOfLatestToast());
        // the report closes after sending, and its reasons with it
        assertFalse(reason.isShown());
    }
}
