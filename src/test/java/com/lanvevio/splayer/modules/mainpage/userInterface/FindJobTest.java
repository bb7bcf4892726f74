/*
 * Opens the discover tab, reaches its fragment through the tag "FindFragment", and checks that the
 * item labels served for it are shown. It then taps labels through find and click, popping each
 * started intent right after its tap and checking the activity class and extras. The search button
 * in the title bar is checked the same way.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.movie.userInterface.MovieBrandDetailActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieRankActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieSearchActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A6: the discover tab shows the server's found page and opens what its items name. */
@RunWith(RobolectricTestRunner.class)
public class FindJobTest {

    @Test
    public void discoverTabShowsTheFoundPageAndOpensItsItems() throws Exception {
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppHost.tapGuideAway(main);
        main.findViewById(R.id.tab_find).performClick();
        AppHost.settle(main, 15);
        View page = main.getSupportFragmentManager().findFragmentByTag("FindFragment").getView();

        List<String> shown = AppHost.texts(main);
        // contains matches whole strings, so each label must be one shown view's full text.
        for (String item : new String[]{"Rankings", "Brands", "Topics", "Into Space", "Studio Wave"}) {
            assertTrue(item + " in " + shown, shown.contains(item));
        }
        click(find(page, "Studio Wave"));
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieBrandDetailActivity.class.getName(), brand.getComponent().getClassName());
        // brandId is carried as the string "21", not as an int.
        assertEquals("21", brand.getStringExtra("brandId"));

        click(find(page, "Rankings"));
        Intent rank = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieRankActivity.class.getName(), rank.getComponent().getClassName());
        // The default is true, so the assertion passes only if isPanorama is present and false.
        assertFalse(rank.getBooleanExtra("isPanorama", true));

        // a tab page: no back in its bar
        assertFalse(page.findViewById(R.id.iv_left).isShown());
        AppHost.tap(main, page.findViewById(R.id.iv_right));
        assertEquals(MovieSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shown text view with exactly this text. */
    private static View find(View view, String text) {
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

    /** Taps the tile that holds this view: the nearest clickable view around it, as a finger would. */
    private static void click(View label) {
        // A null label fails here, before any walk up the tree.
        assertNotNull("tile on screen", label);
        // Each step searches the whole subtree under the current ancestor, so a clickable sibling
        // can win over a further ancestor; the walk stops at the root, whose parent is not a View.
        for (View v = label; v.getParent() instanceof View; v = (View) v.getParent()) {
            View target = clickable(v);
            if (target != null) {
                target.performClick();
                return;
            }
            // If an AdapterView is reached before any listener, the child's position in that list
            // is used for an item click instead.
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
        // Only views with a click listener count, and only while shown; the first match in
        // depth-first order is returned.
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
