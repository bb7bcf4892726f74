/*
 * Tests the movie catalogue's channel screens, each reached through the same route the app takes
 * when a tile is tapped. route feeds server-shaped JSON to ClickEventUtils.setCommonClickEvent on
 * a throwaway activity and returns the intent it starts. Each test launches the screen from that
 * intent, reads its text, compares order against catalogue titles through filter, and taps a title
 * with tap before checking the next intent's target and extras. texts, collect and find walk only
 * visible views. tap climbs from the matching text to the nearest list row or clickable ancestor,
 * as a finger's touch would reach it.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvevio.AppHost;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.player.PlayerActivity;
import com.lanvevio.splayer.util.ClickEventUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The movie catalogue's channels (A8-A12), each opened the way the app's router opens it. */
@RunWith(RobolectricTestRunner.class)
public class MovieChannelJobsTest {

    @Test
    public void threeDChannelOpensOnItsClassTabAndAFilmOpensItsDetail() throws Exception {
        // A v5 tile of type 3d opens the pager on its class tab: three pages, with the 3D class at
        // index 1 selected.
        Intent in = route("{\"datatype\":\"v5\",\"id\":0,\"dataInfo\":{\"id\":1,\"type\":\"3d\",\"title\":\"3D Movies\"}}");
        MoviePagerActivity channel = AppHost.launch(MoviePagerActivity.class, in);
        ViewPager pager = channel.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("3D Movies", pager.getAdapter().getPageTitle(1));
        assertEquals(1, pager.getCurrentItem());
        // The page's text is read from the fragment's own view, so only films on the 3D tab are
        // seen, not those of neighbouring tabs.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Deep Sea 3D", "Orbit")));
        assertFalse(shown.contains("Cat Minute"));

        tap(page, "Deep Sea 3D");
        Intent detail = shadowOf(channel).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // String.valueOf accepts movieId whether it was put as an int or a String; the list
        // screens below put a String and the rank screen an int.
        assertEquals("101", String.valueOf(detail.getExtras().get("movieId")));

        // the recommend page's 热播榜 and 新片上架 open the rankings and the new films
        pager.setCurrentItem(0, false);
        AppHost.settle(channel, 5);
        View recommend = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        AppHost.tap(channel, recommend.findViewById(R.id.hot));
        assertEquals(MovieRankActivity.class.getName(), shadowOf(channel).getNextStartedActivity().getComponent().getClassName());
        AppHost.tap(channel, recommend.findViewById(R.id.newest));
        // The new-films button opens a list whose orderby extra is "time"; only that extra is
        // checked, not the target.
        assertEquals("time", shadowOf(channel).getNextStartedActivity().getStringExtra("orderby"));
    }

    @Test
    public void movieListsByClassTagAndNewestShowTheirFilms() throws Exception {
        MovieListActivity byClass = AppHost.launch(MovieListActivity.class,
                route("{\"datatype\":\"class\",\"id\":3,\"dataInfo\":{\"id\":3,\"type\":\"movie\",\"title\":\"Short Videos\"}}"));
        List<String> shown = AppHost.texts(byClass);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Short Videos", "Cat Minute", "Rocket Test")));
        assertFalse(shown.contains("Deep Sea 3D"));
        tap(byClass.getWindow().getDecorView(), "Cat Minute");
        Intent detail = shadowOf(byClass).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("movieId"));

        MovieListActivity byTag = AppHost.launch(MovieListActivity.class,
                route("{\"datatype\":\"tag\",\"id\":13,\"dataInfo\":{\"id\":13,\"title\":\"Travel\"}}"));
        // Filtering by catalogue titles drops labels such as the tag's name, so the exact list
        // tests both membership and screen order.
        assertEquals(Arrays.asList("City Walk 360", "Mountain 180", "River Tale"),
                filter(AppHost.texts(byTag), AppHost.catalog("movies", "title")));
        tap(byTag.getWindow().getDecorView(), "City Walk 360");
        Intent pano = shadowOf(byTag).getNextStartedActivity();
        assertEquals(VrPanoDetailActivity.class.getName(), pano.getComponent().getClassName());
        assertEquals("103", pano.getStringExtra("id"));

        MovieListActivity newest = AppHost.launch(MovieListActivity.class, route("{\"datatype\":\"sp.newest\",\"id\":1}"));
        List<String> titles = filter(AppHost.texts(newest), AppHost.catalog("movies", "title"));
        // Only the first three newest films are compared, so later catalogue entries do not affect
        // the test.
        assertEquals(Arrays.asList("Rocket Test", "Cat Minute", "Mountain 180"), titles.subList(0, 3));
    }

    @Test
    public void theWasuListShowsItsFilms() throws Exception {
        MovieListActivity wasu = AppHost.launch(MovieListActivity.class,
                route("{\"datatype\":\"class\",\"id\":-2,\"dataInfo\":{\"id\":-2,\"type\":\"movie\",\"title\":\"Wasu\"}}"));
        List<String> shown = AppHost.texts(wasu);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Orbit", "Cat Minute")));
    }

    @Test
    public void rankingsListFilmsByPlaysAndByPopularity() throws Exception {
        MovieRankActivity rank = AppHost.launch(MovieRankActivity.class, route("{\"datatype\":\"sp.rank\",\"id\":1}"));
        ViewPager pager = rank.findViewById(R.id.viewpager_movie_rank);
        View plays = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        List<String> films = AppHost.catalog("movies", "title");
        // Only the three most-played titles are pinned; City Walk 360 must stay off this list
        // entirely.
        assertEquals(Arrays.asList("Deep Sea 3D", "Orbit", "Rocket Test"), filter(texts(plays), films).subList(0, 3));
        assertFalse(texts(plays).contains("City Walk 360"));

        ((TabLayout) rank.findViewById(R.id.tabs)).getTabAt(1).select();
        AppHost.settle(rank, 5);
        View popular = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals("Orbit", filter(texts(popular), films).get(0));
        // the row shows the film's popularity: its catalogue likes and those the server took since
        View top = ((AdapterView<?>) popular.findViewById(R.id.listView_rank)).getChildAt(0);
        int hot = Integer.parseInt(((TextView) top.findViewById(R.id.rank_movie_hot)).getText().toString());
        // The shown count may exceed the catalogue score because likes taken by the server since
        // are added; for example, a score of 40 with two new likes shows 42 and passes.
        assertTrue(String.valueOf(hot), hot >= Integer.parseInt(AppHost.catalog("movies", "score").get(films.indexOf("Orbit"))));

        tap(plays, "Deep Sea 3D");
        Intent detail = shadowOf(rank).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The rank screen puts movieId as an int, so getIntExtra with default 0 fails if the extra
        // is missing or is a String.
        assertEquals(101, detail.getIntExtra("movieId", 0));
    }

    @Test
    public void panoramaRankingOpensFromItsEntryOnTheDiscoverTabAndListsPanoramasByPlays() throws Exception {
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_find).performClick();
        AppHost.settle(main, 15);
        // The discover page is found by its fragment tag, and its entry is tapped by text rather
        // than by id.
        tap(main.getSupportFragmentManager().findFragmentByTag("FindFragment").getView(), "全景排行");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieRankActivity.class.getName(), next.getComponent().getClassName());

        MovieRankActivity rank = AppHost.launch(MovieRankActivity.class, next);
        assertTrue(AppHost.texts(rank).contains("全景排行"));
        ViewPager pager = rank.findViewById(R.id.viewpager_movie_rank);
        View plays = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // The list must be exactly these three panoramas in this order; any movie title shown on
        // the page would also appear in the filtered result and fail the check.
        assertEquals(Arrays.asList("City Walk 360", "Mountain 180", "Harbour Drone 360"), filter(texts(plays), AppHost.catalog("movies", "title")));
    }

    @Test
    public void topicListLeadsToTheTopicsFilms() throws Exception {
        MovieTopicListActivity topics = AppHost.launch(MovieTopicListActivity.class, route("{\"datatype\":\"sp.topic\",\"id\":0}"));
        assertTrue(AppHost.texts(topics).containsAll(AppHost.catalog("topics", "title")));
        tap(topics.getWindow().getDecorView(), "Into Space");
        Intent next = shadowOf(topics).getNextStartedActivity();
        assertEquals(MovieTopicDetailActivity.class.getName(), next.getComponent().getClassName());

        MovieTopicDetailActivity topic = AppHost.launch(MovieTopicDetailActivity.class, next);
        List<String> shown = AppHost.texts(topic);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Into Space", "Orbit", "Rocket Test")));
        assertFalse(shown.contains("Deep Sea 3D"));
        // the topic's name lies in its title bar
        View title = topic.findViewById(R.id.title);
        // getLocationInWindow gives the title's top; for example, a top of 30 and a height of 40
        // need the title bar's bottom at 70 or more.
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertEquals("Into Space", ((TextView) title).getText().toString());
        assertTrue(at[1] + title.getHeight() <= topic.findViewById(R.id.title_bar).getBottom());
        tap(topic.getWindow().getDecorView(), "Rocket Test");
        Intent detail = shadowOf(topic).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("106", String.valueOf(detail.getExtras().get("movieId")));
    }

    @Test
    public void brandsLeadToABrandsFilmsWhichPlay() throws Exception {
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        MovieBrandListActivity brands = AppHost.launch(MovieBrandListActivity.class, route("{\"datatype\":\"sp.brand\",\"id\":0}"));
        assertTrue(AppHost.texts(brands).toString(), AppHost.texts(brands).containsAll(AppHost.catalog("brands", "name")));
        // The brand entry opens its brand with brandId "21" as a String extra; the target class is
        // not checked here.
        AppHost.tap(brands, brands.findViewById(R.id.brand_entry));
        assertEquals("21", shadowOf(brands).getNextStartedActivity().getStringExtra("brandId"));
        brands.findViewById(R.id.brand_more).performClick();
        Intent logos = shadowOf(brands).getNextStartedActivity();
        assertEquals(BrandLogoListActivity.class.getName(), logos.getComponent().getClassName());

        BrandLogoListActivity logoList = AppHost.launch(BrandLogoListActivity.class, logos);
        AdapterView<?> grid = logoList.findViewById(R.id.brand_gridview);
        // The grid must hold exactly two brand logos; the item click at position 0 then opens the
        // first one's detail.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(logoList).getNextStartedActivity();
        assertEquals(MovieBrandDetailActivity.class.getName(), next.getComponent().getClassName());

        MovieBrandDetailActivity brand = AppHost.launch(MovieBrandDetailActivity.class, next);
        List<String> shown = AppHost.texts(brand);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Studio Wave", "Underwater and city films.", "City Walk 360")));
        brand.findViewById(R.id.first_brand_poster).performClick();
        Intent play = shadowOf(brand).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(101, play.getIntExtra("id", 0));
        tap(brand.getWindow().getDecorView(), "City Walk 360");
        Intent pano = shadowOf(brand).getNextStartedActivity();
        assertEquals(VrPanoDetailActivity.class.getName(), pano.getComponent().getClassName());
        assertEquals("103", pano.getStringExtra("id"));
        // scrolling the content fades the brand's name in; back at the top the light back icon
        // shows over the dark one, and a tap where it shows goes back
        brand.findViewById(R.id.scrollView).scrollTo(0, 400);
        // A delta of 0 requires the brand name to be fully opaque after scrolling 400 px.
        assertEquals(1f, brand.findViewById(R.id.brand_title).getAlpha(), 0f);
        brand.findViewById(R.id.scrollView).scrollTo(0, 0);
        ImageView back = brand.findViewById(R.id.brand_go_back_white);
        // All three conditions are needed before the tap: a picture set, full opacity and a
        // laid-out width, so the tap lands on a visible icon.
        assertTrue(back.getDrawable() != null && back.getAlpha() == 1f && back.getWidth() > 0);
        AppHost.tap(brand, back);
        assertTrue(brand.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The screen the app's router opens for a tile of the given (server-shaped) JSON. */
    private static Intent route(String featureJson) throws Exception {
        // The server is started on every call, since each test routes before launching its screen.
        AppHost.startServer();
        // setup() takes the plain activity through its start-up lifecycle, so the router can start
        // an activity from it and its shadow records the intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClickEventUtils.setCommonClickEvent(host, new Gson().fromJson(featureJson, FeaturedEntity.class));
        // Null comes back when the router started nothing, which makes the caller's launch fail.
        return shadowOf(host).getNextStartedActivity();
    }

    /** The texts among those given, in screen order. */
    private static List<String> filter(List<String> shown, List<String> wanted) {
        List<String> out = new ArrayList<>();
        for (String s : shown) {
            // Only the first appearance of each wanted text is kept; for example, shown ["Travel",
            // "Orbit", "x", "Orbit"] with Orbit wanted gives ["Orbit"].
            if (wanted.contains(s) && !out.contains(s)) out.add(s);
        }
        return out;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is invisible or gone is skipped with its whole subtree, so text on hidden
        // pages is not collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Depth-first, in child order, the first visible TextView whose whole text equals the given
     * text wins; partial matches do not count.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the item showing the text, as a finger would: the nearest clickable row or view. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        while (v != null) {
            // A row inside an AdapterView is clicked through performItemClick with its position
            // and item id, so the list's item listener runs as it does for a touch.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // Climbing stops when the parent is no longer a View, which happens above the decor
            // view, and then ends in the AssertionError.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        throw new AssertionError("nothing to tap for " + text);
    }
}
