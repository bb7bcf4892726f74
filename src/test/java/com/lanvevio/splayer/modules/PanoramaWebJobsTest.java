/*
 * Tests two panorama web screens whose launch intents are built by route. route runs
 * ClickEventUtils.setCommonClickEvent on a throwaway Activity with a FeaturedEntity parsed from
 * JSON, then returns the activity start that routing produced. The contest test checks the URL
 * loaded into the WebView and calls the JavaScript bridge registered as "wst" directly to open a
 * film and a topic. It then scrolls and taps back. The photo test reads the JSON in the hand-off
 * URL's body parameter and restarts the activity after AppHost.register, expecting the reload to
 * carry the user's id and session.
 */
package com.lanvevio.splayer.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevio.AppHost;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieTopicDetailActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.util.ClickEventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A18 the panoramic contest page; A19 the panorama photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaWebJobsTest {

    @Test
    public void contestPageLoadsTheContestAndItsLinksOpenAFilmAndATopic() throws Exception {
        PanoramicContestActivity contest = AppHost.launch(PanoramicContestActivity.class, route("{\"datatype\":\"wa.pano\"}"));
        WebView web = contest.findViewById(R.id.webView_panoramic_contest);
        assertEquals("http://api.vrcontest.example/active/allmovielist?ref=android", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView does not run page loads, so onPageFinished is invoked by hand; the
        // visibility assertion after it depends on this call.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        // The object registered under "wst" casts to the activity itself, so its bridge methods
        // can be called from Java with no JavaScript involved.
        PanoramicContestActivity page = (PanoramicContestActivity) shadowOf(web).getJavascriptInterface("wst");
        page.invokeMovieDetail(104);
        AppHost.settle(contest, 1);
        // getNextStartedActivity removes the intent it returns, so each link's intent must be read
        // right after its call, before the next link is invoked.
        VrPanoDetailActivity film = AppHost.launch(VrPanoDetailActivity.class, shadowOf(contest).getNextStartedActivity());
        assertTrue(AppHost.texts(film).toString(), AppHost.texts(film).contains("Mountain 180"));

        page.invokeMovieTopicDetail(31);
        AppHost.settle(contest, 1);
        MovieTopicDetailActivity topic = AppHost.launch(MovieTopicDetailActivity.class, shadowOf(contest).getNextStartedActivity());
        assertTrue(AppHost.texts(topic).toString(), AppHost.texts(topic).contains("Blue Planet"));
        // scrolled down, the bar that fades in names the page
        web.scrollTo(0, 2000);
        TextView title = contest.findViewById(R.id.title);
        // A delta of 0 demands alpha exactly 1, meaning a 2000px scroll must be past the point
        // where the bar's fade completes.
        assertEquals(1f, title.getAlpha(), 0f);
        assertEquals("示例影音主办，VRonline第三届VR视频大赛", title.getText().toString());
        // the light back shown over the page's top leaves it
        AppHost.tap(contest, contest.findViewById(R.id.go_back_white));
        assertTrue(contest.isFinishing());
    }

    @Test
    public void photoViewerHandsTheUserToThePhotoPageAndFollowsItsAuthor() throws Exception {
        String photo = "http://static.vendor.example/page/photo-7.html";
        ActivityController<PanoPicViewerActivity> screen = Robolectric.buildActivity(PanoPicViewerActivity.class,
                route("{\"datatype\":\"photo\",\"id\":7,\"dataInfo\":{\"url\":\"" + photo + "\"}}")).setup();
        PanoPicViewerActivity viewer = screen.get();
        AppHost.settle(viewer, 5);
        WebView web = findWebView(viewer.getWindow().getDecorView());
        // The first load is a login hand-off: the photo URL and user id travel as JSON inside the
        // body query parameter, while the path is the login endpoint.
        Uri handOff = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/cli/webapi/user/login", handOff.getPath());
        assertEquals(photo, body(handOff).get("url").getAsString());
        // A guest must send an empty userid, not omit it; if the key were absent, get would return
        // null and getAsString would throw.
        assertEquals("", body(handOff).get("userid").getAsString());

        // the page asks a guest to log in; back on the viewer, the page is opened as that user
        PanoPicViewerActivity page = (PanoPicViewerActivity) shadowOf(web).getJavascriptInterface("wst");
        page.invokeLoginHint();
        AppHost.settle(viewer, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // pause().stop() then restart().resume() replays returning from LoginActivity; the
        // assertions below expect the restart to reload the hand-off with the registered user.
        screen.pause().stop();
        AppHost.register();
        screen.restart().resume();
        handOff = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(UserConstant.getUserId(), body(handOff).get("userid").getAsString());
        assertEquals(UserConstant.getSeesionId(), body(handOff).get("sessid").getAsString());
        // Only the logged-in reload is required to use https; the guest load's scheme is never
        // checked.
        assertEquals("https", handOff.getScheme());

        page.invokeAddFollow("9001");
        // The longer settle gives the follow request time to complete before the latest toast is
        // read.
        AppHost.settle(viewer, 10);
        assertEquals(viewer.getString(R.string.follow_success), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject body(Uri url) {
        // Fails if the URL has no body parameter, since getQueryParameter then returns null and
        // parseString cannot read it.
        return JsonParser.parseString(url.getQueryParameter("body")).getAsJsonObject();
    }

    /**
     * Depth-first search from the given view, returning the first WebView in child order, or null
     * if the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The screen the app's router opens for a tile of the given (server-shaped) JSON. */
    private static Intent route(String featureJson) throws Exception {
        // route starts the server itself, so each test can build its intent without a separate
        // setup step.
        AppHost.startServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The returned intent is the first activity start the router made on host, or null if it
        // started none.
        ClickEventUtils.setCommonClickEvent(host, new Gson().fromJson(featureJson, FeaturedEntity.class));
        return shadowOf(host).getNextStartedActivity();
    }

}
