/*
 * Launches the main screen through launchMain, which serves the splash download service and taps
 * the guide away. It checks three things: home tiles start their screens with ids taken from the
 * served data, the daily sign-in goes through login and then HomeSignDialog, and finger drags
 * scroll the list and reload it. The sign-in test opens the dialog twice, dismissing the first, so
 * the second shows what the server kept. The helpers find, click and clickable locate and tap
 * views by text, while shown and texts collect matches over a whole view tree.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.userInterface.GameDetailsActivity;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieListActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieTopicDetailActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A4 home page tiles route to their screens; A5 the daily sign-in from the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobTest {

    @Test
    public void tilesOpenTheirScreensWithTheirIds() throws Exception {
        MainActivity main = launchMain();
        // The whole decor view is searched, so the first shown "Orbit" in tree order is tapped.
        click(find(main.getWindow().getDecorView(), "Orbit"));
        Intent movie = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("102", movie.getStringExtra("movieId"));

        click(find(main.getWindow().getDecorView(), "Blue Planet"));
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("31", topic.getStringExtra("topicId"));

        click(find(main.getWindow().getDecorView(), "Panorama"));
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieListActivity.class.getName(), list.getComponent().getClassName());
        // datatype and movieTypeId are string extras, so "2" is compared as text.
        assertEquals("class", list.getStringExtra("datatype"));
        assertEquals("2", list.getStringExtra("movieTypeId"));
        assertEquals("Panorama", list.getStringExtra("movieType"));

        // the Short row's banner: its picture fills the banner's frame, where a tap opens the film
        AppHost.tap(main, main.findViewById(R.id.id_layout_poster_parent));
        // Only the movieId extra of the started intent is checked.
        assertEquals("105", shadowOf(main).getNextStartedActivity().getStringExtra("movieId"));

        // further down, the games row: its card gets its size and holds the games, which open
        RecyclerView home = main.findViewById(R.id.id_recycler_view);
        // At most 10 scrolls of 500 pixels each, with a settle step between them, stop once the
        // games card is attached; if it never appears, card is null and getHeight throws.
        for (int i = 0; i < 10 && main.findViewById(R.id.id_layout_parent) == null; i++) {
            home.scrollBy(0, 500);
            AppHost.settle(main, 1);
        }
        View card = main.findViewById(R.id.id_layout_parent);
        // A positive height shows the card was measured and laid out.
        assertTrue(card.getHeight() > 0);
        click(find(card, "Star"));
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), game.getComponent().getClassName());
        // gameId is an int extra with a default of 0, so a missing extra fails.
        assertEquals(201, game.getIntExtra("gameId", 0));
    }

    @Test
    public void signInAsksForALoginThenSignsTodayOnce() throws Exception {
        MainActivity main = launchMain();
        // As a guest, the first tap on the sign area starts LoginActivity.
        main.findViewById(R.id.id_layout_sign).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        AppHost.register(login);
        AppHost.settle(main, 10);

        HomeSignDialog dialog = openSignDialog(main);
        List<String> before = texts(dialog.getWindow().getDecorView());
        // contains compares whole strings, so each expected line must be one shown text view's
        // full text.
        assertTrue(before.toString(), before.contains("今日未签到"));
        assertTrue(before.toString(), before.contains("连续签到0天"));
        // The balance is parsed before signing, so parseInt throws if the label is not a plain
        // number.
        int beans = Integer.parseInt(((TextView) dialog.findViewById(R.id.tv_my_bean_count)).getText().toString());
        // Exactly one sign button may be shown today.
        List<View> signToday = shown(dialog.getWindow().getDecorView(), R.id.id_tv_sign_btn);
        assertEquals("today's sign button", 1, signToday.size());
        signToday.get(0).performClick();
        AppHost.settle(main, 10);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("今日已签到 播豆+5"));
        // After signing, the sign-tip icon on the main screen must be gone.
        assertEquals(View.GONE, main.findViewById(R.id.id_iv_sign_tips).getVisibility());
        dialog.dismiss();

        // what the server kept: a new dialog shows the day signed and pays nothing twice
        HomeSignDialog again = openSignDialog(main);
        List<String> after = texts(again.getWindow().getDecorView());
        assertTrue(after.toString(), after.contains("今日已签到 播豆+5"));
        assertTrue(after.toString(), after.contains("连续签到1天"));
        // The balance must rise by exactly 5; for example, 12 before signing must read "17" in the
        // new dialog.
        assertEquals(String.valueOf(beans + 5), ((TextView) again.findViewById(R.id.tv_my_bean_count)).getText().toString());
        // An empty list means no view with the sign button id is shown.
        assertTrue("no sign button today", shown(again.getWindow().getDecorView(), R.id.id_tv_sign_btn).isEmpty());
    }

    /** A finger scrolls the list to its end, where the further rows are; pulled down at the top, it reloads. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFingerScrollsToTheEndAndPullsDownToReload() throws Exception {
        MainActivity main = launchMain();
        RecyclerView home = main.findViewById(R.id.id_recycler_view);
        // Up to 8 drags of -600 run until the list cannot scroll further down, and the item count
        // is then taken with the rows loaded along the way.
        for (int i = 0; i < 8 && home.canScrollVertically(1); i++) {
            AppHost.drag(main, home, -600);
        }
        assertFalse(home.canScrollVertically(1));
        int all = home.getAdapter().getItemCount();
        // Up to 8 drags of +900 return to the top, and the extra drag after them is the pull-down
        // at the top.
        for (int i = 0; i < 8 && home.canScrollVertically(-1); i++) {
            AppHost.drag(main, home, 900);
        }
        AppHost.drag(main, home, 900);
        AppHost.settle(main, 5);
        // the first page anew, without the rows that came at the end
        assertTrue(home.getAdapter().getItemCount() + " of " + all, home.getAdapter().getItemCount() < all);
    }

    private static MainActivity launchMain() throws Exception {
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppHost.tapGuideAway(main);
        return main;
    }

    private static HomeSignDialog openSignDialog(MainActivity main) throws Exception {
        AppHost.settle(main, 5); // the sign button ignores a second tap within its interval
        main.findViewById(R.id.id_layout_sign).performClick();
        AppHost.settle(main, 10);
        // The latest dialog must be a HomeSignDialog that is showing, and the message prints
        // whatever dialog was found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof HomeSignDialog && dialog.isShowing());
        return (HomeSignDialog) dialog;
    }

    /** The shown text view with exactly this text. */
    private static View find(View view, String text) {
        // Searches depth-first in child order and returns the first exact match; a hidden view
        // prunes its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<View> shown(View view, int id) {
        List<View> out = new ArrayList<>();
        // Matching continues into children after a hit, so nested views with the same id are all
        // collected.
        if (view.isShown() && view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collects in pre-order, so Buttons and other TextView subclasses are included, and an
        // empty text adds "".
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the tile that holds this view: the nearest clickable view around it, as a finger would. */
    private static void click(View label) {
        // A null label fails here, before any walk up the tree.
        assertNotNull("tile on screen", label);
        // Each step searches the current ancestor's whole subtree for a listener, so a nearer
        // sibling wins over a further ancestor.
        for (View v = label; v.getParent() instanceof View; v = (View) v.getParent()) {
            View target = clickable(v);
            if (target != null) {
                target.performClick();
                return;
            }
            // If an AdapterView is reached first, an item click is made at the child's position in
            // that list.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("nothing to tap around " + label);
    }

    private static View clickable(View view) {
        // The first shown view with a click listener in depth-first order is returned.
        if (view.hasOnClickListeners() && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
