/*
 * Drives the VR/panorama screens end to end through the app's own router and checks what each one
 * shows and starts. Each flow begins with route, which turns server-shaped tile JSON into the
 * Intent the router would start. That Intent is then launched with AppHost. Expected titles,
 * lengths, uploaders and counts come from AppHost.catalog, whose columns the tests read as
 * parallel lists sharing one row index. The local texts, find and tap helpers search only visible
 * views, depth first.
 */
package com.lanvevio.splayer.modules.vrpano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvevio.AppHost;
import com.lanvevio.ibobobase.view.viewpagercopy.FragmentPagerAdapterCopy;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.viparea.BuyVipActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The VR/panorama channel (A13) and a panorama's detail and play in VR (A14). */
@RunWith(RobolectricTestRunner.class)
public class VrPanoJobsTest {

    @Test
    public void panoChannelLeadsFromAClassToItsSwipeFeed() throws Exception {
        VrPanoMainActvity main = AppHost.launch(VrPanoMainActvity.class, route("{\"datatype\":\"pano\",\"id\":103}"));
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("City Walk 360"));
        ViewPager recommend = main.mVerticalMainContainerFragment.getView().findViewById(R.id.vertical_viewpager);
        // a touch on the owner's avatar opens the owner's page
        View film = ((FragmentPagerAdapterCopy) recommend.getAdapter()).getItem(0).getView();
        // The avatar is tapped through AppHost, and the detail and play controls further down are
        // clicked directly.
        AppHost.tap(main, film.findViewById(R.id.id_layout_avatar));
        Intent owner = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCenterActivity.class.getName(), owner.getComponent().getClassName());
        // The expected USER_ID is the userid in the row where the id column holds "103", so both
        // columns must list the films in the same order.
        assertEquals(AppHost.catalog("movies", "userid").get(AppHost.catalog("movies", "id").indexOf("103")), owner.getStringExtra("USER_ID"));
        // the films after the first, from the pano list, show their film, its length and author, and open their details too
        List<String> ids = AppHost.catalog("movies", "id"), ups = AppHost.catalog("movies", "userid");
        // Pages 1 to 3 only, since page 0 was covered by the avatar check above.
        for (int i = 1; i <= 3; i++) {
            recommend.setCurrentItem(i);
            // The pager settles after each page change, before the page's views are read or
            // clicked.
            AppHost.settle(main, 3);
            View item = ((FragmentPagerAdapterCopy) recommend.getAdapter()).getItem(i).getView();
            item.findViewById(R.id.id_layout_movie_desc).performClick();
            String title = ((TextView) item.findViewById(R.id.id_text_movie_title)).getText().toString();
            // The description click opens a dialog, and its decor view is searched with the local
            // texts helper, which ignores hidden views.
            View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(details).contains(title));
            // The title shown on the page finds the film's catalog row, and n then indexes the
            // movietime and userid columns. A title missing from the catalog fails here with the
            // title as the message.
            int n = AppHost.catalog("movies", "title").indexOf(title);
            assertTrue(title, n >= 0);
            assertEquals(AppHost.catalog("movies", "movietime").get(n), ((TextView) details.findViewById(R.id.id_text_video_duration)).getText().toString());
            String up = ups.get(n);
            assertEquals(AppHost.catalog("users", "nickname").get(AppHost.catalog("users", "userid").indexOf(up)),
                    ((TextView) item.findViewById(R.id.id_text_videoprovider_name)).getText().toString());
            // The expected count is how many catalog films share this uploader: with three rows
            // under one userid, the text must be "3" followed by the works suffix.
            assertEquals(ups.stream().filter(up::equals).count() + "\u4e2a\u4f5c\u54c1", ((TextView) item.findViewById(R.id.id_num_of_video)).getText().toString());
            if (i == 3) { // its play plays that film
                // Clearing the started-activity queue drops the Intents from earlier taps, so the
                // next one read is the one started by play.
                shadowOf(main).clearNextStartedActivities();
                // clicked as the details above: this host lays the vertical pager's later pages off screen
                item.findViewById(R.id.id_img_play).performClick();
                // The Intent carries the id as an int, while the catalog stores it as a string,
                // hence the parse.
                assertEquals(Integer.parseInt(ids.get(n)), shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
            }
        }

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppHost.settle(main, 5);
        RecyclerView classes = main.mVrPanoMainClassFragment.getView().findViewById(R.id.id_recycler_view);
        assertEquals(2, classes.getAdapter().getItemCount());
        // More than half the fragment's height; a list squeezed into a thin strip fails.
        assertTrue("the classes fill their page", classes.getHeight() > main.mVrPanoMainClassFragment.getView().getHeight() / 2);
        classes.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VrPanoPagerActivity.class.getName(), next.getComponent().getClassName());

        // The Intent captured from the class click is launched as its own activity, and the flow
        // continues on it.
        VrPanoPagerActivity pager = AppHost.launch(VrPanoPagerActivity.class, next);
        ViewPager tabs = pager.findViewById(R.id.view_pager);
        // The tab selected when the pager opens must be titled Panorama.
        assertEquals("Panorama", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));
        View page = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()).getView();
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.contains("City Walk 360") && shown.contains("Mountain 180"));
        // Deep Sea 3D must not appear on this tab.
        assertTrue(!shown.contains("Deep Sea 3D"));
        // The local tap finds the exact text and climbs to the nearest ancestor that has a click
        // listener.
        tap(page, "Mountain 180");
        Intent more = shadowOf(pager).getNextStartedActivity();
        assertEquals(VrPanoMovieListActivity.class.getName(), more.getComponent().getClassName());

        VrPanoMovieListActivity feed = AppHost.launch(VrPanoMovieListActivity.class, more);
        RecyclerView items = feed.findViewById(R.id.id_recycler_view);
        assertEquals(2, items.getAdapter().getItemCount());
        assertTrue(AppHost.texts(feed).toString(), AppHost.texts(feed).contains("Mountain 180"));
        // the channel's back sits in its top bar and leaves the channel
        assertTrue(AppHost.atTop(main.findViewById(R.id.back)));
        AppHost.tap(main, main.findViewById(R.id.back));
        assertTrue(main.isFinishing());
    }

    /** The channel rebuilt by the system (the phone turned): its swipe feed holds only the films it pages through, none left from before. */
    @Test
    public void panoChannelRebuiltAfterTheScreenTurnsKeepsNoPagesFromBefore() throws Exception {
        // setup() takes the activity through create, start, resume and visible before the feed
        // settles.
        ActivityController<VrPanoMainActvity> turned = Robolectric.buildActivity(VrPanoMainActvity.class,
                route("{\"datatype\":\"pano\",\"id\":103}")).setup();
        AppHost.settle(turned.get(), 20);
        // recreate() destroys the activity and builds a new instance from its saved state, as the
        // system does when the screen turns; the new instance is the one checked.
        VrPanoMainActvity main = turned.recreate().get();
        AppHost.settle(main, 20);
        FragmentPagerAdapterCopy pages = (FragmentPagerAdapterCopy) ((ViewPager) main.findViewById(R.id.vertical_viewpager)).getAdapter();
        List<Fragment> paged = new ArrayList<>();
        // Collects every fragment the pager adapter hands out, one per page.
        for (int i = 0; i < pages.getCount(); i++) paged.add(pages.getItem(i));
        Fragment feed = main.getSupportFragmentManager().getFragments().get(0); // the 视频推荐 tab
        // Every child fragment of the feed tab must be one of those pages. A fragment restored
        // from the old instance that the adapter no longer returns makes this fail, and the
        // message lists the child fragments.
        assertTrue(feed.getChildFragmentManager().getFragments().toString(), paged.containsAll(feed.getChildFragmentManager().getFragments()));
        // The controller is torn down in order through pause, stop and destroy.
        turned.pause().stop().destroy();
    }

    @Test
    public void everyVrChannelTabListsFilms() throws Exception {
        VrPanoPagerActivity pager = AppHost.launch(VrPanoPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VrPanoPagerActivity.class));
        ViewPager tabs = pager.findViewById(R.id.view_pager);
        // More than one tab, so the loop covers several.
        assertTrue(tabs.getAdapter().getCount() > 1);
        List<String> films = AppHost.catalog("movies", "title");
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            tabs.setCurrentItem(i);
            AppHost.settle(pager, 5);
            List<String> shown = texts(((FragmentPagerAdapter) tabs.getAdapter()).getItem(i).getView());
            // The check passes if any visible text on the tab equals a catalog title; on failure
            // the message gives the tab's title and what it showed.
            assertTrue(tabs.getAdapter().getPageTitle(i) + ": " + shown, shown.stream().anyMatch(films::contains));
        }
    }

    @Test
    public void panoDetailPlaysInUnityAndAVipFilmAsksForLoginThenMembership() throws Exception {
        VrPanoDetailActivity detail = AppHost.launch(VrPanoDetailActivity.class, route("{\"datatype\":\"panodetail\",\"id\":104}"));
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("Mountain 180"));
        String up = AppHost.catalog("movies", "userid").get(AppHost.catalog("movies", "id").indexOf("104"));
        // Counts the catalog films whose userid equals this film's uploader; that number prefixes
        // the works text.
        long works = AppHost.catalog("movies", "userid").stream().filter(up::equals).count();
        assertEquals(works + "\u4e2a\u4f5c\u54c1", ((TextView) detail.findViewById(R.id.id_num_of_video)).getText().toString()); // N个作品
        detail.findViewById(R.id.id_img_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(UDefaultPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The extra values are compared as the code sends them, the portal string included.
        assertEquals("partal_vrpano", play.getStringExtra("extra_portal"));
        assertEquals(104, play.getIntExtra("id", 0));
        assertEquals("1", play.getStringExtra("isover"));
        assertEquals("Mountain 180", play.getStringExtra("movieName"));
        assertEquals(2, play.getIntExtra("classid", 0));
        assertTrue(play.getBooleanExtra("is180", false));
        assertEquals(1, play.getIntExtra("page", 0));
        assertEquals(18, play.getIntExtra("pagesize", 0));
        assertTrue(AppHost.atTop(detail.findViewById(R.id.back)));
        AppHost.tap(detail, detail.findViewById(R.id.back));
        assertTrue(detail.isFinishing());

        // Film 102 must ask for login first. After AppHost.register the same play click must start
        // BuyVipActivity, so the two clicks are order-dependent.
        VrPanoDetailActivity vip = AppHost.launch(VrPanoDetailActivity.class, route("{\"datatype\":\"panodetail\",\"id\":102}"));
        vip.findViewById(R.id.id_img_play).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        AppHost.register();
        vip.findViewById(R.id.id_img_play).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** The screen the app's router opens for a tile of the given (server-shaped) JSON. */
    private static Intent route(String featureJson) throws Exception {
        // Called at the start of every route, so every flow that routes has AppHost's server
        // started first.
        AppHost.startServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson maps the JSON fields onto a FeaturedEntity, and the router starts its screen from
        // the bare host. The shadow records that start, and it is returned; this is null if the
        // router starts nothing.
        ClickEventUtils.setCommonClickEvent(host, new Gson().fromJson(featureJson, FeaturedEntity.class));
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Gathers the text of every visible TextView under root in depth-first child order, including
     * Buttons and other TextView subclasses.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so text inside a
        // hidden parent is never collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Returns the first visible TextView, depth first, whose text equals the given text exactly,
     * or null when there is none.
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

    /** Taps the nearest clickable view around the text, as a finger on it would. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        // The loop climbs parents until one has click listeners. It ends with null when a parent
        // is not a View, as at the window's root.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue("nothing to tap for " + text, v != null);
        v.performClick();
    }
}
