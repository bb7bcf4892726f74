/*
 * Drives the app's tile router into its web screens under Robolectric and checks what each WebView
 * was told to load and how the screen reacts to page events. The route helper turns server-shaped
 * JSON into a FeaturedEntity and runs ClickEventUtils on a bare Activity. It returns the Intent
 * the router started, which AppHost.launch then opens. Robolectric renders no pages, so the tests
 * call the WebView's shadow clients by hand to play the callbacks a device would send. The forum
 * check needs its calls in order: a guest launch, then AppHost.register, then a second launch of
 * the same tile.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanvevio.AppHost;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.livebase.common.activity.CommonWebViewActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.mycenter.view.fragment.MyCenterFragment;
import com.lanvevio.splayer.util.ClickEventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A22 event pages, the forum and the questionnaire; A23 the Youzan mall. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest {

    @Test
    public void eventForumAndQuestionnairePagesLoadTheirAddressAndTheForumSignsTheUserIn() throws Exception {
        String event = "http://static.vendor.example/page/event.html";
        // The tile sets shared to true with share text, which is why the share button is expected
        // to be visible below.
        CommonWebViewActivity h5 = AppHost.launch(CommonWebViewActivity.class, route("{\"datatype\":\"webview\",\"dataInfo\":"
                + "{\"title\":\"Summer Event\",\"url\":\"" + event + "\",\"shared\":true,\"sharedContent\":\"Join\"}}"));
        // The shadow keeps the last address passed to loadUrl, so equality means the screen loaded
        // the tile's url unchanged.
        assertEquals(event, shadowOf((WebView) h5.findViewById(R.id.webview_common)).getLastLoadedUrl());
        assertTrue(AppHost.texts(h5).toString(), AppHost.texts(h5).contains("Summer Event"));
        assertEquals(View.VISIBLE, h5.findViewById(R.id.common_webview_share).getVisibility());

        String ask = "http://static.vendor.example/page/ask.html";
        // This tile has no title, so the screen's heading can only come from the page itself.
        InvestigationActivity survey = AppHost.launch(InvestigationActivity.class, route("{\"datatype\":\"wa.ask\",\"dataInfo\":{\"url\":\"" + ask + "\"}}"));
        WebView form = survey.findViewById(R.id.webview_investigation);
        assertEquals(ask, shadowOf(form).getLastLoadedUrl());
        // The title callback is invoked directly because no page loads here; the next assertion
        // expects the screen to show the title the page reported.
        shadowOf(form).getWebChromeClient().onReceivedTitle(form, "Viewer survey");
        assertTrue(AppHost.texts(survey).toString(), AppHost.texts(survey).contains("Viewer survey"));

        String forum = "http://bbs.vendor.example/forum.php";
        String bbsTile = "{\"datatype\":\"wa.bbs\",\"dataInfo\":{\"title\":\"Forum\",\"url\":\"" + forum + "\"}}";
        // The first launch happens before anyone registers, so it shows the plain forum address.
        BBSActivity guest = AppHost.launch(BBSActivity.class, route(bbsTile));
        assertEquals(forum, shadowOf((WebView) guest.findViewById(R.id.webview_bbs)).getLastLoadedUrl());
        assertTrue(AppHost.texts(guest).toString(), AppHost.texts(guest).contains("Forum"));
        String phone = AppHost.register();
        // The same tile JSON is reused, so the only difference from the guest launch is the
        // logged-in user that register left behind.
        BBSActivity member = AppHost.launch(BBSActivity.class, route(bbsTile));
        // The address is parsed and its host, path and parameters are checked one by one, so the
        // order of the query parameters does not matter.
        Uri signIn = Uri.parse(shadowOf((WebView) member.findViewById(R.id.webview_bbs)).getLastLoadedUrl());
        assertEquals("passport.vendor.example", signIn.getHost());
        assertEquals("/user/mobileLogin", signIn.getPath());
        assertEquals(phone, signIn.getQueryParameter("username"));
        // redirectURL carries the forum address, so the sign-in step ends on the forum the tile
        // named.
        assertEquals(forum, signIn.getQueryParameter("redirectURL"));
    }

    @Test
    public void eventPageThatFailsKeepsItsRetryWhenTheLoadFinishes() throws Exception {
        String event = "http://static.vendor.example/page/event.html";
        CommonWebViewActivity h5 = AppHost.launch(CommonWebViewActivity.class, route("{\"datatype\":\"webview\",\"dataInfo\":"
                + "{\"title\":\"Summer Event\",\"url\":\"" + event + "\"}}"));
        WebView page = h5.findViewById(R.id.webview_common);
        // a device's WebView reports the failed load, then finishes it
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", event);
        // The error comes before the finish, as on a device; the assertions check that the finish
        // does not undo the retry state the error set.
        shadowOf(page).getWebViewClient().onPageFinished(page, event);
        assertEquals(View.VISIBLE, h5.findViewById(R.id.imageview_retry).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void myCentresShopRowOpensTheMallHomePageInTheShopBrowser() throws Exception {
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_my_center).performClick();
        // Lets the tab switch's queued work run before the fragment list is read.
        AppHost.settle(main, 5);
        View centre = null;
        // The view of the last MyCenterFragment found is kept; if none is found, centre stays
        // null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCenterFragment) centre = f.getView();
        }
        centre.findViewById(R.id.relativeLayout_item_shop).performClick();
        // The click starts nothing under Robolectric; the shadow records the Intent, and the test
        // hands it to AppHost.launch on the next lines.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SyncWebActivity.class.getName(), next.getComponent().getClassName());

        SyncWebActivity mall = AppHost.launch(SyncWebActivity.class, next);
        WebView shop = mall.findViewById(R.id.webview);
        String home = shadowOf(shop).getLastLoadedUrl();
        assertEquals("https://h5.youzan.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS", home);
        // The progress view is visible while the page has not finished.
        assertEquals(View.VISIBLE, mall.findViewById(R.id.common_progress_view).getVisibility());
        shadowOf(shop).getWebViewClient().onPageFinished(shop, home);
        shadowOf(shop).getWebChromeClient().onReceivedTitle(shop, "VR-Mall Home");
        // The progress view is gone only after both the finish and the title callbacks above.
        assertEquals(View.GONE, mall.findViewById(R.id.common_progress_view).getVisibility());
        assertEquals(View.VISIBLE, shop.getVisibility());
        // The check is for the screen's own text, not the title the page reported.
        assertTrue(AppHost.texts(mall).toString(), AppHost.texts(mall).contains("VRMall"));
        // a page that fails shows the retry in its place, and a touch on it loads the page again
        shadowOf(shop).getWebViewClient().onReceivedError(shop, -2, "offline", home);
        View retry = mall.findViewById(R.id.error_retry);
        AppHost.tap(mall, retry);
        // After the tap, the retry view is hidden again and the progress view shows, as a new load
        // does.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.common_progress_view).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** The screen the app's router opens for a tile of the given (server-shaped) JSON. */
    private static Intent route(String featureJson) throws Exception {
        // The server is started on every call, so it is up before the click handler and the
        // launched screen make requests.
        AppHost.startServer();
        // A bare Activity, fully set up, gives ClickEventUtils a context whose started Intents the
        // shadow records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClickEventUtils.setCommonClickEvent(host, new Gson().fromJson(featureJson, FeaturedEntity.class));
        // Returns null if the handler started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

}
