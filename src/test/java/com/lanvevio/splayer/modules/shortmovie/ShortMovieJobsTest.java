/*
 * Exercises the short-video feed and the category video list through the app's router, with a
 * local server behind them. The route helper turns tile JSON into the Intent that ClickEventUtils
 * starts, and AppHost.launch opens it. Expected values come from the server's catalogue through
 * AppHost.catalog, where a film's title, score and id share one index. Player surfaces are handed
 * over by drawn, because Robolectric renders none. The feed test depends on the order of its
 * calls. The like is tried before and after AppHost.register, and a second launch reads back what
 * the server stored.
 */
package com.lanvevio.splayer.modules.shortmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvevio.AppHost;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieCommentActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.util.ClickEventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A15 the short-video feed; A16 the Youku short videos. */
@RunWith(RobolectricTestRunner.class)
public class ShortMovieJobsTest {

    /**
     * At xxhdpi, 3 px per dp, 360 by 640 dp gives a 1080 by 1920 px window, the size the position
     * checks below assume.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone: the 1080 x 1920 px window AppHost.layout lays out
    public void shortVideoFeedShowsTheServersVideosLikesOnceLoggedInAndOpensComments() throws Exception {
        ShortMovieActivity feed = AppHost.launch(ShortMovieActivity.class,
                route("{\"datatype\":\"sp.shortvideo\",\"title\":\"Shorts\"}"));
        assertEquals("Shorts", ((TextView) feed.findViewById(R.id.id_title)).getText().toString());
        RecyclerView list = feed.findViewById(R.id.movie_list_recycleview);
        // These titles are in catalogue order, so titles.indexOf(title) finds the same film's
        // score and id in the other catalogue columns.
        List<String> titles = AppHost.catalog("movies", "title");
        // only the catalogue's short videos: the films of the classes it marks as short-video classes
        List<String> shorts = shortVideos();
        assertEquals(shorts.size(), list.getAdapter().getItemCount());
        // Keeps only on-screen texts that are catalogue titles, dropping labels and counts; at
        // least one must show, and each shown must be a short video.
        List<String> shown = AppHost.texts(feed).stream().filter(titles::contains).collect(Collectors.toList());
        assertTrue(shown.toString(), !shown.isEmpty() && shorts.containsAll(shown));

        View row = list.getChildAt(0);
        // before anything plays the row offers its big play button alone, whole on the screen; the info bar comes with play
        View play = row.findViewById(R.id.id_img_play_btn);
        int[] at = new int[2];
        play.getLocationInWindow(at);
        // The button's top must be at or below the window's top and its bottom within the decor
        // view's height, so the whole button is on screen.
        assertTrue(at[1] + " px", at[1] >= 0 && at[1] + play.getHeight() <= feed.getWindow().getDecorView().getHeight());
        assertTrue(play.isShown() && !row.findViewById(R.id.id_layout_info_bar).isShown());
        TextView likes = row.findViewById(R.id.like_count);
        String before = likes.getText().toString();
        String title = ((TextView) row.findViewById(R.id.movie_title)).getText().toString();
        // the film's likes: the catalogue's count and those the server took since
        int filed = Integer.parseInt(AppHost.catalog("movies", "score").get(titles.indexOf(title)));
        // The count may exceed the catalogue's because the server adds likes it took since; a zero
        // or missing catalogue score fails the test.
        assertTrue(before, filed > 0 && Integer.parseInt(before) >= filed);
        // a touch on the row's play button loads its video into the row's player
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        drawn(list);
        // drawn must run first, so the row's player already has a surface when the tap arrives.
        AppHost.tap(feed, row.findViewById(R.id.id_img_play_btn));
        // The texture view is tagged with the film's title at the moment of the tap, before any
        // settling.
        assertEquals(title, row.findViewById(R.id.id_texture_view).getTag());
        AppHost.settle(feed, 10);
        assertTrue(row.findViewById(R.id.id_layout_info_bar).isShown());
        // a finger drag up to the next film and a touch on its play move playback there: its film loads, its info bar shows
        // and the server counts a play
        AppHost.drag(feed, list, -row.getHeight() / 4);
        View next = list.getChildAt(1);
        // A negative top shows that the first row has moved partly above the list.
        assertTrue(row.getTop() < 0);
        // Records the second film's plays before it plays, for comparison with the later launch.
        int nextPlays = Integer.parseInt(((TextView) next.findViewById(R.id.play_count)).getText().toString());
        // Runs again after the drag, so rows laid out since then also get surfaces.
        drawn(list);
        AppHost.tap(feed, next.findViewById(R.id.id_img_play_btn));
        AppHost.settle(feed, 10);
        assertTrue(next.findViewById(R.id.id_layout_info_bar).isShown() && !row.findViewById(R.id.id_layout_info_bar).isShown());
        // The like is on the first row and is pressed while logged out, so it opens LoginActivity
        // instead.
        row.findViewById(R.id.id_layout_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        AppHost.register();
        // The same press after AppHost.register reaches the server; the toast and the count rise
        // by one.
        row.findViewById(R.id.id_layout_like).performClick();
        AppHost.settle(feed, 10);
        assertEquals(feed.getString(R.string.like_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(likes.getText().toString()));
        // A new launch reads the feed from the server again, so equal counts prove the like was
        // stored, not only drawn.
        ShortMovieActivity again = AppHost.launch(ShortMovieActivity.class, route("{\"datatype\":\"sp.shortvideo\",\"title\":\"Shorts\"}"));
        View rowAgain = ((RecyclerView) again.findViewById(R.id.movie_list_recycleview)).getChildAt(0);
        assertEquals(title, ((TextView) rowAgain.findViewById(R.id.movie_title)).getText().toString());
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(((TextView) rowAgain.findViewById(R.id.like_count)).getText().toString()));
        TextView nextAgain = ((RecyclerView) again.findViewById(R.id.movie_list_recycleview)).getChildAt(1).findViewById(R.id.play_count);
        // The second film's play count must now exceed the count read before it played, showing
        // the server counted the play.
        assertTrue(nextAgain.getText().toString(), Integer.parseInt(nextAgain.getText().toString()) > nextPlays);

        row.findViewById(R.id.id_layout_comment).performClick();
        Intent comments = shadowOf(feed).getNextStartedActivity();
        assertEquals(MovieCommentActivity.class.getName(), comments.getComponent().getClassName());
        String shownTitle = ((TextView) row.findViewById(R.id.movie_title)).getText().toString();
        // The comment screen gets the shown film's catalogue id, found at the same index as its
        // title.
        assertEquals(AppHost.catalog("movies", "id").get(titles.indexOf(shownTitle)), comments.getStringExtra("movie_id"));
        // the title bar's back and search lie on the top row, and the back closes the feed
        assertTrue(AppHost.atTop(feed.findViewById(R.id.ico_back)) && AppHost.atTop(feed.findViewById(R.id.id_search)));
        AppHost.tap(feed, feed.findViewById(R.id.ico_back));
        // The back button finishes the feed instead of starting another screen.
        assertTrue(feed.isFinishing());
    }

    @Test
    public void youkuShortVideosListTheCategorysVideosAndATapPlaysOneInTheYoukuPlayer() throws Exception {
        JsonObject youku = youkuCatalog();
        // Uses the second category, index 1, and sends its label in the tile's dataInfo.
        String category = youku.getAsJsonArray("categories").get(1).getAsJsonObject().get("label").getAsString();
        Map<String, String> ids = new HashMap<>();
        // Maps each title in that category to its video id; a repeated title keeps the last id.
        for (JsonElement e : youku.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("category").getAsString().equals(category)) {
                ids.put(e.getAsJsonObject().get("title").getAsString(), e.getAsJsonObject().get("id").getAsString());
            }
        }
        // Wi-Fi is set before launch, so no mobile-data prompt stands in front of the list.
        AppHost.network(ConnectivityManager.TYPE_WIFI);

        YoukuShortMovieListActivity list = AppHost.launch(YoukuShortMovieListActivity.class,
                route("{\"datatype\":\"spe.ykshortvideo\",\"title\":\"Funny\",\"dataInfo\":{\"label\":\"" + category + "\"}}"));
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("Funny"));
        RecyclerView recycler = list.findViewById(R.id.movie_list_recycleview);
        // The list's item count must equal the number of videos the catalogue files under that
        // category.
        assertEquals(ids.size(), recycler.getAdapter().getItemCount());
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(ids.keySet()));

        // a tap on a row's poster plays that video in the Youku web player
        View row = recycler.getChildAt(0);
        // The row's title leads to the id the player must be given.
        String vid = ids.get(((TextView) row.findViewById(R.id.id_title)).getText().toString());
        row.findViewById(R.id.id_poster_parent).performClick();
        YoukuVideoView player = row.findViewById(R.id.id_video_view);
        // The tap loads a fixed player page, not a per-video address; the video is chosen later by
        // script.
        assertEquals("https://www.vr-player.example/youku.html", shadowOf(player).getLastLoadedUrl());
        assertEquals(View.GONE, row.findViewById(R.id.id_poster).getVisibility());
        assertEquals(View.VISIBLE, player.getVisibility());
        // The page's finish triggers the script; the check expects the row's id in single quotes
        // inside the last evaluated JavaScript.
        shadowOf(player).getWebViewClient().onPageFinished(player, "https://www.vr-player.example/youku.html");
        assertTrue(shadowOf(player).getLastEvaluatedJavascript(), shadowOf(player).getLastEvaluatedJavascript().contains("'" + vid + "'"));
        assertTrue(AppHost.atTop(list.findViewById(R.id.ico_back)));
        AppHost.tap(list, list.findViewById(R.id.ico_back));
        assertTrue(list.isFinishing());
    }

    /** On mobile data, once the user allows it in the screen's prompt, a tap on a video plays it. */
    @Test
    public void youkuVideoTappedOnMobileDataPlaysOnceAllowed() throws Exception {
        String category = youkuCatalog().getAsJsonArray("categories").get(1).getAsJsonObject().get("label").getAsString();
        // With mobile data set before launch, the list asks at once, so the dialog already exists
        // when the test looks for it.
        AppHost.network(ConnectivityManager.TYPE_MOBILE);
        YoukuShortMovieListActivity list = AppHost.launch(YoukuShortMovieListActivity.class,
                route("{\"datatype\":\"spe.ykshortvideo\",\"title\":\"Funny\",\"dataInfo\":{\"label\":\"" + category + "\"}}"));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirming closes the dialog, and after that a tap on a poster plays without asking
        // again.
        AppHost.tap(list, ask.findViewById(R.id.dialog_3g_confirm));
        assertTrue(!ask.isShowing());
        View row = ((RecyclerView) list.findViewById(R.id.movie_list_recycleview)).getChildAt(0);
        AppHost.tap(list, row.findViewById(R.id.id_poster_parent));
        assertEquals(View.GONE, row.findViewById(R.id.id_poster).getVisibility());
        assertEquals("https://www.vr-player.example/youku.html",
                shadowOf((YoukuVideoView) row.findViewById(R.id.id_video_view)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** The screen the app's router opens for a tile of the given (server-shaped) JSON. */
    private static Intent route(String featureJson) throws Exception {
        AppHost.startServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClickEventUtils.setCommonClickEvent(host, new Gson().fromJson(featureJson, FeaturedEntity.class));
        return shadowOf(host).getNextStartedActivity();
    }

    /** A device's renderer hands each drawn TextureView its surface; Robolectric draws none. */
    private static void drawn(RecyclerView list) {
        // Runs over every attached row, not only the one about to play.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextureView view = list.getChildAt(i).findViewById(R.id.id_texture_view);
            // The listener gets the view's laid-out size, as a device's renderer would report it.
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        }
    }

    /** The titles of the catalogue's films whose class it marks "shortvideo". */
    private static List<String> shortVideos() throws Exception {
        // Pass one collects the ids of the classes with shortvideo set to true; a class without
        // the key is skipped.
        JsonObject all = AppHost.catalog();
        List<String> classes = new ArrayList<>();
        for (JsonElement c : all.getAsJsonArray("classes")) {
            JsonObject o = c.getAsJsonObject();
            if (o.has("shortvideo") && o.get("shortvideo").getAsBoolean()) classes.add(o.get("id").getAsString());
        }
        List<String> out = new ArrayList<>();
        // Pass two keeps each film whose classid is among those ids, in catalogue order.
        for (JsonElement m : all.getAsJsonArray("movies")) {
            if (classes.contains(m.getAsJsonObject().get("classid").getAsString())) out.add(m.getAsJsonObject().get("title").getAsString());
        }
        return out;
    }

    /** The stand-in's Youku section (stubs/server/catalog.json "youku"). */
    private static JsonObject youkuCatalog() throws Exception {
        // Holds the category list and the videos, each video with its title, id and category.
        return AppHost.catalog().getAsJsonObject("youku");
    }

}
