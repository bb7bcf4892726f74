/*
 * Walks the legacy PPTV VR catalogue under Robolectric, screen by screen. Each test launches an
 * activity through AppHost, taps a grid tile, reads the Intent that the tap started from the
 * activity's shadow, and launches the next screen with that same Intent, so tile data reaches the
 * next screen only through Intent extras. Expected titles come from AppHost.catalog wherever they
 * can, so the tests follow the catalogue data rather than fixed lists. The tap helper is shared by
 * the featured-row checks.
 */
package com.lanvevio.splayer.pptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvevio.AppHost;
import com.lanvevio.ientitybase.entity.MovieClassEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A24 the legacy PPTV VR catalogue: its classes, a class's films and a film's page. */
@RunWith(RobolectricTestRunner.class)
public class PPTVCatalogueJobTest {

    @Test
    public void catalogueListsTheServersClassesAndAClassShowsOnlyItsFilms() throws Exception {
        VRMovieActivity catalogue = AppHost.launch(VRMovieActivity.class, new Intent(RuntimeEnvironment.getApplication(), VRMovieActivity.class));
        List<String> classes = AppHost.catalog("classes", "title");
        assertTrue(AppHost.texts(catalogue).toString(), AppHost.texts(catalogue).containsAll(classes));

        GridView grid = catalogue.findViewById(R.id.tv_gridView_movies_classify);
        // The tile position is taken as the title's index in the catalogue list, so this holds
        // only while the grid keeps the catalogue's order; a missing title gives -1 and no child
        // to click.
        int shorts = classes.indexOf("Short Videos");
        grid.performItemClick(grid.getChildAt(shorts), shorts, grid.getItemIdAtPosition(shorts));
        Intent next = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(PPTVVRMoviesGridActivity.class.getName(), next.getComponent().getClassName());
        // The expected class id 3 comes from the catalogue data; a missing extra reads as the
        // default 0 and fails.
        assertEquals(3, next.getIntExtra("movieTypeId", 0));

        PPTVVRMoviesGridActivity films = AppHost.launch(PPTVVRMoviesGridActivity.class, next);
        List<String> shown = AppHost.texts(films);
        assertTrue(shown.toString(), shown.contains("Short Videos") && shown.contains("Cat Minute") && shown.contains("Rocket Test"));
        // Orbit must be absent, which shows that the grid is filtered to the tapped class rather
        // than listing every film.
        assertFalse(shown.toString(), shown.contains("Orbit"));
        GridView movies = films.findViewById(R.id.gv_movies_list);
        movies.performItemClick(movies.getChildAt(0), 0, movies.getItemIdAtPosition(0));
        Intent film = shadowOf(films).getNextStartedActivity();
        assertEquals(PPTVMovieDetailActivity.class.getName(), film.getComponent().getClassName());
        // Either id is accepted because the test does not fix the order of the class's two films
        // in the grid.
        assertTrue(film.getIntExtra("movieId", 0) == 105 || film.getIntExtra("movieId", 0) == 106);
    }

    @Test
    public void featuredRowOpensNewestTopTenAndTopicsAndTheTopTenRanksByPlays() throws Exception {
        VRMovieActivity catalogue = AppHost.launch(VRMovieActivity.class, new Intent(RuntimeEnvironment.getApplication(), VRMovieActivity.class));
        GridView featured = catalogue.findViewById(R.id.tv_featured_categories);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < featured.getAdapter().getCount(); i++) {
            // Names are read from the adapter items, not from the view texts, so each index in
            // names is an adapter position that tap can click.
            names.add(((MovieClassEntity) featured.getAdapter().getItem(i)).getName());
        }
        // Names come from string resources, so the test follows whatever language the resources
        // resolve to.
        String newestName = catalogue.getString(R.string.new_releases);
        String topTenName = catalogue.getString(R.string.movie_rank);
        String topicsName = catalogue.getString(R.string.title_topics);
        assertTrue(names.toString(), names.containsAll(Arrays.asList(newestName, topTenName, topicsName)));

        Intent newest = tap(catalogue, featured, names.indexOf(newestName));
        assertEquals(PPTVVRTopicDetailActivity.class.getName(), newest.getComponent().getClassName());
        // The newest entry reuses the topic detail screen and is told apart only by this extra.
        assertTrue(newest.getBooleanExtra("isNewMovie", false));
        Intent topics = tap(catalogue, featured, names.indexOf(topicsName));
        assertEquals(PPTVVRMoviesGridActivity.class.getName(), topics.getComponent().getClassName());
        assertTrue(AppHost.texts(AppHost.launch(PPTVVRMoviesGridActivity.class, topics)).containsAll(AppHost.catalog("topics", "title")));
        Intent topTen = tap(catalogue, featured, names.indexOf(topTenName));
        assertEquals(PPTVMovieTopTenActivity.class.getName(), topTen.getComponent().getClassName());

        // the top ten: the catalogue's films with the most plays, most first, ten at most
        PPTVMovieTopTenActivity ranking = AppHost.launch(PPTVMovieTopTenActivity.class, topTen);
        assertTrue(AppHost.texts(ranking).toString(), AppHost.texts(ranking).containsAll(Arrays.asList(topTenName, ranking.getString(R.string.scr_back))));
        ListView rows = ranking.findViewById(R.id.listView_movie_topten);
        // For example, 7 catalogue films give 7 rows and 25 give 10.
        assertEquals(Math.min(10, AppHost.catalog("movies", "id").size()), rows.getAdapter().getCount());
        // The loop starts at 1 so that each row is compared with the one above it; equal play
        // counts pass.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            int above = ((RecommendEntity) rows.getAdapter().getItem(i - 1)).getPlaynum();
            assertTrue(i + ": " + above, above >= ((RecommendEntity) rows.getAdapter().getItem(i)).getPlaynum());
        }
        // The top row's title must actually be drawn on screen, not just held in the adapter.
        assertTrue(AppHost.texts(ranking).contains(((RecommendEntity) rows.getAdapter().getItem(0)).getChinesename()));
    }

    /** Taps a tile of the catalogue's grid; returns the screen it starts. */
    private static Intent tap(VRMovieActivity catalogue, GridView grid, int position) {
        // The position doubles as a child index, and getChildAt counts only laid-out children, so
        // this holds only while the grid is scrolled to its top.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        // getNextStartedActivity removes the Intent it returns, so successive taps each read their
        // own Intent rather than an earlier one.
        return shadowOf(catalogue).getNextStartedActivity();
    }

    @Test
    public void newestPageShowsItsTitleAndTheServersFilms() throws Exception {
        // what the catalogue's "newest" entry starts
        Intent newest = new Intent(RuntimeEnvironment.getApplication(), PPTVVRTopicDetailActivity.class).putExtra("isNewMovie", true);
        // The Intent is built by hand with the same extra the featured row sets, so this page is
        // tested without going through the catalogue.
        PPTVVRTopicDetailActivity page = AppHost.launch(PPTVVRTopicDetailActivity.class, newest);
        List<String> shown = AppHost.texts(page);
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.new_releases)) && shown.contains("Orbit"));
        // the newest films have no counts row; back and title lie in the top row, and back leaves
        assertFalse(page.findViewById(R.id.topic_playnum).isShown());
        assertTrue(AppHost.atTop(page.findViewById(R.id.go_back)) && AppHost.atTop(page.findViewById(R.id.activity_title)));
        // The check that follows needs only that the tap calls finish; no other screen is started.
        AppHost.tap(page, page.findViewById(R.id.go_back));
        assertTrue(page.isFinishing());
    }
}
