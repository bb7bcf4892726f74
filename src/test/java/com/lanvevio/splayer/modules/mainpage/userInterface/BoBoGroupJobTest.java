/*
 * Drives the Bo-circle tab of the main screen under Robolectric and checks its cards against the
 * AppHost catalogue. The first test runs one guest session in order: it reads a card, opens an
 * author's page and leaves it, taps follow, registers, and then rechecks the feed. Later checks
 * use the author picked before login. The second test registers before launch and looks only for
 * the notice shown when the user follows nobody. firstWith picks rows from the feed's attached
 * children.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A17 the Bo-circle feed: UP videos, opening an author, and a follow made as a guest. */
@RunWith(RobolectricTestRunner.class)
public class BoBoGroupJobTest {

    @Test
    public void guestsFollowTapIsSentOnLoginAndTheFeedPutsThatAuthorFirst() throws Exception {
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppHost.tapGuideAway(main);
        main.findViewById(R.id.tab_local).performClick();
        AppHost.settle(main, 20);
        RecyclerView feed = null;
        // Every attached fragment is scanned, so the last BoBoGroupFragment found wins; if there
        // is none, feed stays null and the next assertion fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BoBoGroupFragment) feed = f.getView().findViewById(R.id.recommend_layout);
        }
        assertNotNull("Bo-circle page", feed);
        List<String> titles = AppHost.catalog("movies", "title");
        // At least one shown text must equal a catalogue title, and the failure message lists
        // everything on screen.
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).stream().anyMatch(titles::contains));

        // a card: its author's works, the film's age and its danmaku count
        View card = firstWith(feed, R.id.count_movie);
        // a guest follows nobody: every film is a recommendation
        assertEquals(View.VISIBLE, card.findViewById(R.id.recommend_layout).getVisibility());
        // The nickname and userid columns are read as parallel lists, so a nickname at index i
        // maps to the id at index i; an unknown nickname gives indexOf -1, and get throws.
        String by = AppHost.catalog("users", "userid").get(AppHost.catalog("users", "nickname")
                .indexOf(((TextView) card.findViewById(R.id.name)).getText().toString()));
        // Works are the catalogue movies whose userid equals this author's id; for example, three
        // such rows make the expected label start with "3".
        long works = AppHost.catalog("movies", "userid").stream().filter(by::equals).count();
        // every film in the catalogue came out more than a year ago
        assertEquals(works + "\u4e2a\u4f5c\u54c1 | 1\u5e74\u524d", // N个作品 | 1年前
                ((TextView) card.findViewById(R.id.count_movie)).getText().toString());
        // The shown title gives an index into the titles list, and the danmaku column at that same
        // index is the expected count.
        String film = ((TextView) card.findViewById(R.id.movie_title)).getText().toString();
        assertEquals(AppHost.catalog("movies", "danmaku").get(titles.indexOf(film)),
                ((TextView) card.findViewById(R.id.danmu_count)).getText().toString());
        // the count shows for panoramas only
        assertEquals("pano".equals(AppHost.catalog("movies", "type").get(titles.indexOf(film))),
                card.findViewById(R.id.danmu_count).isShown());

        // The first row with a visible follow button is an author not yet followed, and its name
        // is kept for the checks after login.
        View row = firstWith(feed, R.id.follow);
        String author = ((TextView) row.findViewById(R.id.name)).getText().toString();
        AppHost.tap(main, row.findViewById(R.id.bo_group_layout));
        // getNextStartedActivity pops the intent that the tap queued, so each start is read once.
        Intent up = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCenterActivity.class.getName(), up.getComponent().getClassName());
        String authorId = AppHost.catalog("users", "userid").get(AppHost.catalog("users", "nickname").indexOf(author));
        assertEquals(authorId, up.getStringExtra("USER_ID"));
        // the author's page: its title bar's back leads out again
        MyCenterActivity page = AppHost.launch(MyCenterActivity.class, up);
        // its films' rows read their age
        assertEquals("1\u5e74\u524d", ((TextView) page.findViewById(R.id.movie_tag)).getText().toString()); // 1年前
        // a finger scrolls them
        RecyclerView films = page.findViewById(R.id.id_recycler_view);
        AppHost.drag(page, films, -600);
        // After a -600 drag, the list must be able to scroll back up, which proves it moved off
        // its top.
        assertTrue(films.canScrollVertically(-1));
        AppHost.tap(page, page.findViewById(R.id.back));
        assertTrue(page.isFinishing());

        // A guest's follow tap starts LoginActivity; the follow itself is expected to take effect
        // only after AppHost.register completes.
        AppHost.tap(main, row.findViewById(R.id.follow));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppHost.register();
        AppHost.settle(main, 5);
        // the bubble tells of the followed author's films, on screen
        View guide = main.findViewById(R.id.guide_view);
        // The guide's top is taken in window coordinates, and top plus height must not pass 1920
        // pixels.
        int[] at = new int[2];
        guide.getLocationInWindow(at);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(at[1] + guide.getHeight() <= 1920);
        AppHost.settle(main, 15);

        // The first attached row showing a name must now belong to the followed author.
        View first = firstWith(feed, R.id.name);
        assertEquals(AppHost.texts(main).toString(), author, ((TextView) first.findViewById(R.id.name)).getText().toString());
        // Only rows currently attached to the RecyclerView are checked, and rows lacking a name or
        // a badge view skip that check.
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView name = feed.getChildAt(i).findViewById(R.id.name);
            if (name != null && author.contentEquals(name.getText())) {
                assertEquals(View.GONE, feed.getChildAt(i).findViewById(R.id.follow).getVisibility());
            }
            // the followed author's films carry no 推荐 badge, the others do
            View badge = feed.getChildAt(i).findViewById(R.id.recommend_layout);
            if (name != null && badge != null) {
                assertEquals(author.contentEquals(name.getText()) ? View.GONE : View.VISIBLE, badge.getVisibility());
            }
        }
    }

    @Test
    public void aUserWhoFollowsNobodyIsToldSo() throws Exception {
        AppHost.serve(DownloadSplashBackgroundService.class);
        AppHost.register();
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_local).performClick();
        AppHost.settle(main, 20);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("你还没有关注任何达人"));
    }

    // ------------------------------------------------------------------ helpers

    private static View firstWith(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) return list.getChildAt(i);
        }
        // The failure names the id by its resource entry name.
        throw new AssertionError("no row shows " + list.getResources().getResourceEntryName(id));
    }

}
