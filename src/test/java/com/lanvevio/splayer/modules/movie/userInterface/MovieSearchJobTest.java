/*
 * Drives the search screen the way a user would: it launches it, types into search_editText, lets
 * the page settle, and taps movie_search. It then checks which of the hot list, suggestions,
 * results and history panels are shown, and which texts appear. The helpers tab, find and tap
 * locate views by the text they display, so the tests depend on visible strings, not on positions.
 * The history check depends on the record the first search stores in shared preferences still
 * being there when the same intent is launched again within the test.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.splayer.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A7: the search screen's hot list, a search with its suggestions and results, and the history it keeps. */
@RunWith(RobolectricTestRunner.class)
public class MovieSearchJobTest {

    @Test
    public void hotListThenSuggestionsResultsAndTheKeptHistory() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MovieSearchActivity.class);
        MovieSearchActivity search = AppHost.launch(MovieSearchActivity.class, open);
        assertTrue(search.findViewById(R.id.hot_search).isShown());
        List<String> hot = AppHost.texts(search);
        assertTrue(hot.toString(), hot.contains("City Walk 360")); // the most played title
        // A fresh test has stored no search record, so the history panel must stay hidden until a
        // search is made.
        assertFalse("no history yet", search.findViewById(R.id.search_history).isShown());

        ((EditText) search.findViewById(R.id.search_editText)).setText("orbit");
        // Typing alone, with no tap on search, is enough for suggestions to replace the hot list
        // once the page settles.
        AppHost.settle(search, 10);
        assertTrue("suggestions", search.findViewById(R.id.result_associated).isShown());
        assertFalse(search.findViewById(R.id.hot_search).isShown());
        assertTrue(AppHost.texts(search).contains("Orbit"));

        // Tapping search swaps the suggestions for the full results panel.
        search.findViewById(R.id.movie_search).performClick();
        AppHost.settle(search, 15);
        assertTrue("results", search.findViewById(R.id.search_result).isShown());
        assertFalse(search.findViewById(R.id.result_associated).isShown());
        List<String> results = AppHost.texts(search);
        assertTrue(results.toString(), results.contains("Orbit"));
        // A title that does not match the word must be absent, so the results are filtered rather
        // than the whole catalog.
        assertFalse(results.toString(), results.contains("Deep Sea 3D"));
        // The word is kept under user_search_record in the sp_bobo_user_info preferences; contains
        // is used because the record may hold more than this one word.
        assertTrue(BoboSp.getSP("sp_bobo_user_info").getString("user_search_record", "").contains("orbit"));

        // The same intent is reused; only the stored record makes the history panel show on this
        // second launch.
        MovieSearchActivity again = AppHost.launch(MovieSearchActivity.class, open);
        assertTrue("history", again.findViewById(R.id.search_history).isShown());
        assertTrue(AppHost.texts(again).contains("orbit"));
    }

    @Test
    public void brandTabShowsTheBrandsAndUpsFound() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MovieSearchActivity.class);
        MovieSearchActivity search = AppHost.launch(MovieSearchActivity.class, open);
        // The tab is looked up again on each pass, and only the state after the last keyword is
        // asserted. This checks that the tab fills with brands after an earlier search left it
        // with none.
        for (String keyword : new String[] {"orbit", "lens"}) { // no brand or UP first, then two
            ((EditText) search.findViewById(R.id.search_editText)).setText(keyword);
            AppHost.settle(search, 10);
            search.findViewById(R.id.movie_search).performClick();
            AppHost.settle(search, 15);
            tab(search, "\u64ad\u5ba2").performClick(); // 播客
            AppHost.settle(search, 5);
        }
        List<String> found = AppHost.texts(search);
        assertTrue(found.toString(), found.contains("Far Lens") && found.contains("SkyLens"));

        // Searching from the decor view covers the whole window, not just the content area.
        tap(search.getWindow().getDecorView(), "Far Lens");
        Intent brand = shadowOf(search).getNextStartedActivity();
        assertNotNull("a tapped brand opens its page", brand);
        assertEquals(MovieBrandDetailActivity.class.getName(), brand.getComponent().getClassName());
        // The expected id is matched by position: the index of "Far Lens" in the brands' name
        // column picks the entry at the same index in their id column.
        assertEquals(AppHost.catalog("brands", "id").get(AppHost.catalog("brands", "name").indexOf("Far Lens")),
                brand.getStringExtra("id"));
        MovieBrandDetailActivity page = AppHost.launch(MovieBrandDetailActivity.class, brand);
        List<String> films = AppHost.texts(page); // the first film, Orbit, shows as the poster above the list
        assertTrue(films.toString(), films.contains("Far Lens") && films.contains("River Tale") && !films.contains("Deep Sea 3D"));
    }

    /** Taps the nearest clickable view around the text, as a finger on it would. */
    private static void tap(View view, String text) {
        View v = find(view, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the matched text to the first ancestor with a click listener; past the root,
        // getParent is not a View, so v becomes null and the next assert fails.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing to tap for " + text, v);
        v.performClick();
    }

    private static View find(View view, String text) {
        // The recursion stops at any view that is not VISIBLE, so texts inside hidden or gone
        // parents never match. The search is depth-first, and the first match in child order wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters, so styled or spanned text still matches a plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aWordThatFindsNothingSaysSoOnBothTabs() throws Exception {
        MovieSearchActivity search = AppHost.launch(MovieSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MovieSearchActivity.class));
        ((EditText) search.findViewById(R.id.search_editText)).setText("qqqzzz");
        AppHost.settle(search, 10);
        search.findViewById(R.id.movie_search).performClick();
        AppHost.settle(search, 15);
        List<String> films = AppHost.texts(search);
        assertTrue(films.toString(), films.contains("很抱歉，未能找到相关影片"));
        int heading = films.indexOf("猜你喜欢"); // the recommended films follow their heading
        // Both parts must hold: the heading exists, and it comes before the recommended title; if
        // that title were missing, indexOf would give -1 and the check would fail.
        assertTrue(films.toString(), heading >= 0 && heading < films.indexOf("City Walk 360"));
        tab(search, "\u64ad\u5ba2").performClick(); // 播客
        AppHost.settle(search, 5);
        assertTrue(AppHost.texts(search).toString(), AppHost.texts(search).contains("很抱歉，未能找到相关播客"));
    }

    private static View tab(MovieSearchActivity search, String title) {
        // The tab views sit one level below the tabs view, in its first child; each child is cast
        // to TextView, so any other kind of child would throw.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) return tabs.getChildAt(i);
        }
        throw new AssertionError("no tab " + title);
    }
}
