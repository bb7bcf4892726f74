package com.lanvevio.splayer.modules.movie.userInterface;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.view.playerview.CommonPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailJobTest {

    /** The host's default network is mobile data; the user here is on Wi-Fi. */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    static void dump(android.view.View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void detailPageShowsTheMovieAndPlaysItInline() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", "101");
        MovieDetailActivity detail = AppHost.launch(MovieDetailActivity.class, intent);
        System.out.println("TEXTS " + AppHost.texts(detail));
        dump(detail.getWindow().getDecorView(), "");
        assertTrue(AppHost.texts(detail).contains("Deep Sea 3D"));
        CommonPlayerView player = detail.findViewById(R.id.player_view);
        AppHost.settle(detail, 20);
        assertTrue(player.isPlayerReady());
    }
}
