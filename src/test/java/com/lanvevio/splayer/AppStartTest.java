/*
 * Drives the first-run flow under Robolectric: BootActivity's guide pager is moved to its last
 * page so the start button shows, and clicking it must start MainActivity. That intent is then
 * handed to AppHost.launch. Call order matters here: AppHost.startServer runs before BootActivity
 * is built, and AppHost.serve(DownloadSplashBackgroundService.class) runs before MainActivity is
 * launched. The home list is then checked against AppHost.catalog("movies", "title").
 */
package com.lanvevio.splayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.BootActivity;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherGuideLeadsToTheHomePageWithTheServersItems() throws Exception {
        AppHost.startServer();
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        ViewPager guide = boot.findViewById(R.id.viewpager_guide);
        View start = boot.findViewById(R.id.now_experience);
        assertEquals("the start button waits for the last page", View.GONE, start.getVisibility());
        // getCount() - 1 is the last index, so a three-page adapter jumps to item 2, the only page
        // where the start button is expected to be visible.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, next);
        RecyclerView home = main.findViewById(R.id.id_recycler_view);
        assertTrue(home.getAdapter().getItemCount() > 0);
        List<String> titles = AppHost.catalog("movies", "title");
        // Passes if any single visible text on the home screen equals one of the catalog's movie
        // titles; one match is enough.
        assertTrue(AppHost.texts(main).stream().anyMatch(titles::contains));
    }
}
