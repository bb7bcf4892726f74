/*
 * Follows two users, then checks that both appear on the followed list and that unfollowing one
 * there takes effect. The test follows the user ids 9001 and 9101 from their own profile pages. It
 * then reaches the followed list through the main activity's my-center tab. It checks both section
 * headings and both names, and taps the follow button on WaveMaker's row. Finally it opens the
 * list again from the same intent, where only Anchor Lin should remain. findText locates the row
 * by its displayed name.
 */
package com.lanvevio.splayer.modules.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveFollowedListJobTest {

    @Test
    public void followedUpsAndAnchorsAreListedAndAnUpCanBeUnfollowedThere() throws Exception {
        AppHost.register();
        // Each id gets its own profile page and follow tap, so the list has one entry of each kind
        // before it is opened.
        for (String id : new String[]{"9001", "9101"}) {
            MyCenterActivity page = AppHost.launch(MyCenterActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class).putExtra("USER_ID", id));
            page.findViewById(R.id.follow_up).performClick();
            AppHost.settle(page, 10);
        }

        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_my_center).performClick();
        AppHost.settle(main, 15);
        main.findViewById(R.id.relativeLayout_item_follow).performClick();
        // The tap only records the started intent, so the list is launched by hand from it, and
        // the same intent is reused for the second launch.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveFollowedListActivity.class.getName(), open.getComponent().getClassName());
        LiveFollowedListActivity follows = AppHost.launch(LiveFollowedListActivity.class, open);
        List<String> shown = AppHost.texts(follows);
        assertTrue(shown.contains("我的播主") && shown.contains("我的主播"));
        assertTrue(shown.contains("WaveMaker"));
        assertTrue(shown.contains("Anchor Lin"));

        // Walks up from the name's TextView to the nearest ancestor that holds btn_follow_state,
        // which is that name's row, so the tapped button belongs to WaveMaker and not another row.
        View row = findText(follows.getWindow().getDecorView(), "WaveMaker");
        while (row.findViewById(R.id.btn_follow_state) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_follow_state).performClick();
        AppHost.settle(follows, 10);
        // A fresh launch reloads the list rather than reading the screen that was just tapped.
        List<String> next = AppHost.texts(AppHost.launch(LiveFollowedListActivity.class, open));
        assertFalse(next.contains("WaveMaker"));
        assertTrue(next.contains("Anchor Lin"));
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first TextView
     * whose whole text equals the given string exactly, or null if none does.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
