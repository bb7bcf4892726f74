/*
 * Checks that a device flagged as a TV sends both a catalogue movie and a picked local file to
 * PadPlayerActivity, and that the player starts its VideoView. For the movie, it fires the
 * prepared callback by hand, then presses the D-pad centre key twice. The first press must pause
 * and show the info and action bars over the video, and the second must resume and hide them.
 * assertOver does the layout check for each bar.
 */
package com.lanvevio.splayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.localmovie.LocalMovieActivity;
import com.lanvevio.splayer.modules.localmovie.LocalMovieUtils;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PadPlayerJobTest {

    @Test
    public void tvDevicePlaysTheMovieInPadPlayerAndTheCentreKeyPausesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        // Sets the tvDevice flag in systemSettings, and commit writes it at once, before any
        // screen opens. Without it the same 3D button starts PlayerActivity, as PlayerJobTest
        // shows.
        app.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putBoolean("tvDevice", true).commit();

        Intent intent = new Intent(app, MovieDetailActivity.class).putExtra("id", "101");
        MovieDetailActivity detail = AppHost.launch(MovieDetailActivity.class, intent);
        detail.findViewById(R.id.into_3d).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PadPlayerActivity.class.getName(), next.getComponent().getClassName());

        PadPlayerActivity pad = AppHost.launch(PadPlayerActivity.class, next);
        VideoView video = pad.findViewById(R.id.vvTVPlayer);
        ShadowVideoView shadow = shadowOf(video);
        // the address the play-URL server hands out for this movie
        assertTrue(shadow.getVideoPath(), shadow.getVideoPath().endsWith("/media/movie-101.mp4"));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // the host's media player never prepares: report it as the device's would
        shadow.getOnPreparedListener().onPrepared(null);
        AppHost.settle(pad, 5);

        // onKeyDown is called directly with only an ACTION_DOWN event and no key-up.
        pad.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        AppHost.settle(pad, 2);
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, pad.findViewById(R.id.rl_tv_player_action_bar).getVisibility());
        // the paused film's bars lie over the video: the title on the info bar, times and seek bar on the action bar
        View seek = pad.findViewById(R.id.js_player_seekbar);
        assertOver(video, pad.findViewById(R.id.rl_tv_player_info_bar), R.id.tv_movie_title);
        for (int id : new int[] {R.id.tv_player_current_time, R.id.tv_player_total_time, R.id.js_player_seekbar}) {
            assertOver(video, pad.findViewById(R.id.rl_tv_player_action_bar), id);
        }
        // and go with them when it plays on
        pad.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        AppHost.settle(pad, 2);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // After the second press neither the seek bar nor the title may be shown.
        assertFalse(seek.isShown() || pad.findViewById(R.id.tv_movie_title).isShown());
    }

    @Test
    public void tvDevicePlaysALocalFileInPadPlayer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putBoolean("tvDevice", true).commit();
        // Both storage permissions are granted before the local page launches.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LocalMovieActivity local = AppHost.launch(LocalMovieActivity.class, new Intent());
        // the file a user picks on the local page
        LocalMovieUtils.startPlayerActivity(local, "/sdcard/DCIM/Beach Day.mp4", "Beach Day.mp4", null, 0);
        Intent next = shadowOf(local).getNextStartedActivity();
        assertEquals(PadPlayerActivity.class.getName(), next.getComponent().getClassName());

        PadPlayerActivity pad = AppHost.launch(PadPlayerActivity.class, next);
        ShadowVideoView shadow = shadowOf((VideoView) pad.findViewById(R.id.vvTVPlayer));
        assertEquals("/sdcard/DCIM/Beach Day.mp4", shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    /** The bar holds the view, which shows, and the bar lies within the video. */
    private static void assertOver(View video, View bar, int id) {
        // The view must exist inside this bar and be shown.
        assertTrue(bar.findViewById(id) != null && bar.findViewById(id).isShown());
        int[] v = new int[2], b = new int[2];
        video.getLocationInWindow(v);
        bar.getLocationInWindow(b);
        // Only the vertical span is compared. With the video at y 100 and 600 high and the bar at
        // y 500 and 150 high, 650 is no more than 700, so it passes; a bar 250 high would reach
        // 750 and fail.
        assertTrue(b[1] >= v[1] && b[1] + bar.getHeight() <= v[1] + video.getHeight());
    }
}
