package com.lanvevio.splayer.pptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;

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
        int shorts = classes.indexOf("Short Videos");
        grid.performItemClick(grid.getChildAt(shorts), shorts, grid.getItemIdAtPosition(shorts));
        Intent next = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(PPTVVRMoviesGridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("movieTypeId", 0));

        PPTVVRMoviesGridActivity films = AppHost.launch(PPTVVRMoviesGridActivity.class, next);
        List<String> shown = AppHost.texts(films);
        assertTrue(shown.toString(), shown.contains("Short Videos") && shown.contains("Cat Minute") && shown.contains("Rocket Test"));
        assertFalse(shown.toString(), shown.contains("Orbit"));
        GridView movies = films.findViewById(R.id.gv_movies_list);
        movies.performItemClick(movies.getChildAt(0), 0, movies.getItemIdAtPosition(0));
        Intent film = shadowOf(films).getNextStartedActivity();
        assertEquals(PPTVMovieDetailActivity.class.getName(), film.getComponent().getClassName());
        assertTrue(film.getIntExtra("movieId", 0) == 105 || film.getIntExtra("movieId", 0) == 106);
    }

    @Test
    public void newestPageShowsItsTitleAndTheServersFilms() throws Exception {
        // what the catalogue's "newest" entry starts
        Intent newest = new Intent(RuntimeEnvironment.getApplication(), PPTVVRTopicDetailActivity.class).putExtra("isNewMovie", true);
        PPTVVRTopicDetailActivity page = AppHost.launch(PPTVVRTopicDetailActivity.class, newest);
        List<String> shown = AppHost.texts(page);
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.new_releases)) && shown.contains("Orbit"));
    }
}
