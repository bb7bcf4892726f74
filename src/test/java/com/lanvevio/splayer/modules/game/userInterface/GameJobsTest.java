package com.lanvevio.splayer.modules.game.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /** F5: the game centre shows the catalogue's games and classes; a class opens its own list. */
    @Test
    public void gameCentreListsGamesAndAClassOpensItsGames() throws Exception {
        GameMainActivity main = AppHost.launch(GameMainActivity.class, new Intent());
        List<String> texts = AppHost.texts(main);
        System.out.println("TEXTS " + texts);
        assertTrue(texts.containsAll(AppHost.catalog("games", "name")));
        // The class row shows the first two letters of each class; tap "Puzzle".
        RecyclerView classes = (RecyclerView) find(main.findViewById(R.id.recycler_game_fragment), R.id.recycler_classify);
        assertEquals("Pu", ((android.widget.TextView) classes.getChildAt(1).findViewById(R.id.game_type)).getText().toString());
        classes.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(52, next.getIntExtra("classid", 0));

        GameTabListActivity list = AppHost.launch(GameTabListActivity.class, next);
        System.out.println("TEXTS " + AppHost.texts(list));
        assertTrue(AppHost.texts(list).contains("Cube Path"));
        assertFalse(AppHost.texts(list).contains("Star Blaster"));
    }

    /** The first view with the id in the tree under root. */
    private static View find(View root, int id) {
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
