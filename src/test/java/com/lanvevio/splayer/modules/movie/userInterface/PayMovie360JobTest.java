/*
 * Covers the paid zone screens from entry to code redemption, following each screen's started
 * intent into the next launch. The first test enters the zone through a featured-item click, then
 * goes from the list to the introduction. It then hits the login gate on exchange and finally
 * enters activation codes, checking the invalid, accepted and already-used answers. The second
 * test makes the introduction's first load fail, then checks that its retry control loads the page
 * once the network is back.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lanvevio.AppHost;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.util.ClickEventUtils;

import java.net.ProxySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A21 the 360-cooperation zone: its films, the introduction and redeeming an activation code. */
@RunWith(RobolectricTestRunner.class)
public class PayMovie360JobTest {

    @Test
    public void zoneListsItsFilmsAndAnActivationCodeUnlocksAFilmOnce() throws Exception {
        // The stub server is started before any screen loads its data.
        AppHost.startServer();
        // A bare activity serves only as the context that starts the zone; the zone is reached
        // through the intent setCommonClickEvent starts, which is taken from that activity's
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson builds the entity from JSON with only datatype set, and that is the value this
        // click handling is given.
        ClickEventUtils.setCommonClickEvent(host, new Gson().fromJson("{\"datatype\":\"sp.360movie\"}", FeaturedEntity.class));
        PayMovie360ListActivity zone = AppHost.launch(PayMovie360ListActivity.class, shadowOf(host).getNextStartedActivity());
        assertTrue(AppHost.texts(zone).toString(), AppHost.texts(zone).containsAll(java.util.Arrays.asList("360 Zone", "Deep Sea 3D", "Orbit")));
        // the zone's title and 活动介绍 fade in with the bar, in it
        assertEquals(zone.findViewById(R.id.title_bar), zone.findViewById(R.id.title).getParent());
        assertEquals(zone.findViewById(R.id.title_bar), zone.findViewById(R.id.activity_introduction).getParent());
        // a film's 播放 opens it
        AppHost.tap(zone, zone.findViewById(R.id.movie_play));
        // getNextStartedActivity takes the intent off the queue, so each tap's result is checked
        // right after that tap.
        assertEquals(MovieDetailActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());

        // the header poster leads to the introduction
        View poster = zone.findViewById(R.id.activity_poster);
        // The poster must be at least 48dp tall; at density 3, for example, that means 144 px or
        // more.
        assertTrue(poster.getHeight() >= 48 * poster.getResources().getDisplayMetrics().density);
        AppHost.tap(zone, poster);
        PayMovie360IntroductionActivity intro = AppHost.launch(PayMovie360IntroductionActivity.class, shadowOf(zone).getNextStartedActivity());
        assertTrue(AppHost.texts(intro).toString(), AppHost.texts(intro).contains("360 Zone"));
        // the loaded page (title, poster and both actions) is in scrollView, under 返回
        View page = intro.findViewById(R.id.scrollView);
        for (int id : new int[]{R.id.activity_title, R.id.activity_poster, R.id.go_exchange, R.id.go_buy}) {
            assertTrue(page.isShown() && page.findViewById(id) == intro.findViewById(id));
        }
        // The back control must end at or above the scroll view's top, so it sits over the page
        // rather than on it.
        assertTrue(intro.findViewById(R.id.go_back).getBottom() <= page.getTop());
        AppHost.tap(intro, intro.findViewById(R.id.go_exchange));
        // Before registering, exchange opens the login screen; the same tap after register opens
        // the exchange screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        AppHost.register();
        AppHost.tap(intro, intro.findViewById(R.id.go_exchange));
        PayMovie360ExchangeActivity exchange = AppHost.launch(PayMovie360ExchangeActivity.class, shadowOf(intro).getNextStartedActivity());

        ((EditText) exchange.findViewById(R.id.edit_phone)).setText("13912345678");
        ((EditText) exchange.findViewById(R.id.edit_exchange_code)).setText("B000-0000");
        exchange.findViewById(R.id.exchange_movie).performClick();
        AppHost.settle(exchange, 10);
        // A rejected code only shows a toast; the result panel stays GONE.
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, exchange.findViewById(R.id.result_layout).getVisibility());

        ((EditText) exchange.findViewById(R.id.edit_exchange_code)).setText("A360-0002");
        exchange.findViewById(R.id.exchange_movie).performClick();
        AppHost.settle(exchange, 10);
        assertEquals(View.VISIBLE, exchange.findViewById(R.id.result_layout).getVisibility());
        assertTrue(AppHost.texts(exchange).toString(), AppHost.texts(exchange).contains("影片：Orbit"));
        exchange.findViewById(R.id.play_movie).performClick();
        Intent film = shadowOf(exchange).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), film.getComponent().getClassName());
        // The film is passed as the int extra movieId; the default 0 makes a missing extra fail
        // the check.
        assertEquals(102, film.getIntExtra("movieId", 0));

        // continue_exchange goes back to the form, and reusing the accepted code now gets the
        // already-used toast, so each code unlocks a film once.
        exchange.findViewById(R.id.continue_exchange).performClick();
        ((EditText) exchange.findViewById(R.id.edit_exchange_code)).setText("A360-0002");
        exchange.findViewById(R.id.exchange_movie).performClick();
        AppHost.settle(exchange, 10);
        assertEquals("激活码已使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedIntroductionLoadOffersARetryThatLoadsIt() throws Exception {
        // host: the server cannot be reached while the introduction first loads
        ProxySelector direct = AppHost.cutOff();
        PayMovie360IntroductionActivity intro;
        try {
            intro = AppHost.launch(PayMovie360IntroductionActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PayMovie360IntroductionActivity.class));
        } finally {
            ProxySelector.setDefault(direct);
        }
        // After the failed load the progress view must no longer show, leaving the error state in
        // view.
        assertFalse(intro.findViewById(R.id.common_progress_view).isShown());
        AppHost.tap(intro, intro.findViewById(R.id.error_retry));
        // The retry runs with the network restored, so this load is expected to succeed.
        AppHost.settle(intro, 10);
        assertTrue(AppHost.texts(intro).toString(), AppHost.texts(intro).contains("360 Zone"));
    }
}
