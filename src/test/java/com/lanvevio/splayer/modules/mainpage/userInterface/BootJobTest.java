/*
 * Starts BootActivity as a later start by first setting the guide preference to false. Which
 * splash appears depends on whether a PNG named SplashActivityBackground.png exists in the app's
 * files directory. Each test pauses Robolectric's choreographer before building the activity, so
 * the countdown advances only as AppHost.settle moves on. The tests check which image is shown,
 * when MainActivity is started, and where a tap on the promo leads.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lanvevio.AppHost;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** A1: a start after the first one shows the cached splash under a countdown, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BootJobTest {

    @Test
    public void laterStartCountsDownOverTheCachedSplashThenOpensTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // what the guide's start button and the splash download left behind on the first run
        PreferencesUtils.putBoolean(app, "first_loading_6_0_boot_activity", false);
        // A 36-pixel-wide bitmap is written as the cached splash, so a shown width of 36 later
        // proves the drawable came from this file; PNG ignores the quality argument of 100.
        Bitmap cached = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        cached.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "SplashActivityBackground.png"))) {
            cached.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppHost.startServer();
        // host: an unpaused Robolectric choreographer jumps the clock to the end of a running
        // animation (the countdown) as soon as the screen is shown; a device runs it in real time
        ShadowChoreographer.setPaused(true);

        // setup() drives the activity through create, start and resume, so the splash and
        // countdown are already in place.
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        assertEquals(View.GONE, boot.findViewById(R.id.first_layout).getVisibility());
        assertFalse("no guide pages", boot.findViewById(R.id.viewpager_guide).isShown());
        assertTrue(boot.findViewById(R.id.countdown).isShown());
        ImageView splash = boot.findViewById(R.id.id_iv_recommend);
        assertEquals(36, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());

        // Two settle steps of 10 bracket the countdown: after the first, nothing has started yet,
        // and after the second, MainActivity has started.
        AppHost.settle(boot, 10);
        assertNull("the main screen waits for the countdown", shadowOf(boot).getNextStartedActivity());
        AppHost.settle(boot, 10);
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A further settle must start nothing more, because each intent is popped as it is read.
        AppHost.settle(boot, 5);
        assertNull("the main screen opens once", shadowOf(boot).getNextStartedActivity());
    }

    @Test
    public void promoTheMainScreenDownloadedShowsOnTheNextStartAndATapOpensItsFilm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putBoolean(app, "first_loading_6_0_boot_activity", false);
        // Launching MainActivity with this service served is what must leave the promo file
        // behind, which is asserted before BootActivity is built.
        AppHost.serve(DownloadSplashBackgroundService.class);
        AppHost.launch(MainActivity.class, new Intent(app, MainActivity.class));
        File downloaded = new File(app.getFilesDir(), "SplashActivityBackground.png");
        assertTrue("promo downloaded", downloaded.isFile());
        ShadowChoreographer.setPaused(true);

        ActivityController<BootActivity> controller = Robolectric.buildActivity(BootActivity.class).setup();
        BootActivity boot = controller.get();
        ImageView promo = boot.findViewById(R.id.id_iv_recommend);
        // The expected width comes from decoding the downloaded file afresh, so the test does not
        // depend on the promo's size.
        assertEquals(BitmapFactory.decodeFile(downloaded.getPath()).getWidth(),
                ((BitmapDrawable) promo.getDrawable()).getBitmap().getWidth());
        while (shadowOf(boot).getNextStartedActivity() != null) ; // what the main screen started
        promo.performClick();
        Intent film = shadowOf(boot).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), film.getComponent().getClassName());
        // The movieId extra must be one of the catalogue's movie ids.
        assertTrue(AppHost.catalog("movies", "id").contains(film.getStringExtra("movieId")));
        // Stopping the activity stands for the film covering it, and settling 25 steps runs past
        // the countdown without starting the main screen.
        controller.pause().stop(); // the film is in front now
        AppHost.settle(boot, 25); // past the countdown's end
        assertNull("the film stays in front", shadowOf(boot).getNextStartedActivity());
        // After restart and resume, one settle step must start MainActivity, so the deferred move
        // happens on return.
        controller.restart().resume(); // back from the film
        AppHost.settle(boot, 1);
        assertEquals(MainActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnASurveyPromoThatCameWithoutItsLinkStillLeadsToTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putBoolean(app, "first_loading_6_0_boot_activity", false);
        // what the splash download kept of a survey promo sent without its link
        app.getSharedPreferences("systemSettings", Context.MODE_PRIVATE).edit().putString("bootTitle", "Survey")
                .putString("bootDataType", "webview-ask").putString("bootWebUrl", "").commit();
        AppHost.startServer();
        ShadowChoreographer.setPaused(true);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        AppHost.layout(boot);
        AppHost.tap(boot, boot.findViewById(R.id.id_iv_recommend));
        AppHost.settle(boot, 25);
        Intent next = shadowOf(boot).getNextStartedActivity();
        // A null result means nothing was started within the 25 settle steps after the tap.
        assertNotNull("stuck on the boot screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartWithoutADownloadedSplashShowsTheBuiltInOne() throws Exception {
        // No splash file is written here, so the drawable must come from the app itself.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "first_loading_6_0_boot_activity", false);
        AppHost.startServer();
        ShadowChoreographer.setPaused(true);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        ImageView splash = boot.findViewById(R.id.id_iv_recommend);
        // The cast fails if the drawable is not a BitmapDrawable, and the assertion fails if it
        // holds no bitmap.
        assertNotNull("start_page decodes", ((BitmapDrawable) splash.getDrawable()).getBitmap());
    }
}
