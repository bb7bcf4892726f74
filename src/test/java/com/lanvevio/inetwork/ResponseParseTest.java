/*
 * Runs replies through the app's two parsing paths against a server started by
 * AppHost.startServer, comparing the parsed values with those AppHost.catalog returns. The
 * Retrofit path (HttpRequest and LiveHttpRequest) hands a RetrofitResponse to an Action1. The
 * legacy path, BasePaserMessageUtil.parse, posts a Message to a Handler on the main looper.
 * Replies arrive on other threads and are delivered through the main looper, so await both idles
 * the looper and sleeps. A retStatus of 202 is also checked to start AutoLoginService when it
 * passes through ResponseDeserializer.
 */
package com.lanvevio.inetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvevio.AppHost;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.ientitybase.response.ResponseAnchorList;
import com.lanvevio.ientitybase.response.ResponseHomePage;
import com.lanvevio.ientitybase.response.ResponseMovieDetailInfo;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import rx.Observable;
import rx.functions.Action1;

/** Replies of the app's servers, parsed by the app's own two paths into the entity classes. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParseTest {

    /**
     * Passes every observable through unchanged, so requests made with this view are tied to no
     * lifecycle and are never cut short.
     */
    private static final BaseMvpView VIEW = new BaseMvpView() {
        @Override
        public <T> Observable.Transformer<T, T> bindRxLifecycle() {
            return observable -> observable;
        }
    };

    /**
     * Tries up to 200 rounds, each running 50 ms of main-looper time and 10 ms of real time, which
     * lets network threads finish and their main-thread callbacks run. It returns null if nothing
     * arrived in that span.
     */
    private static <T> T await(AtomicReference<T> box) throws InterruptedException {
        for (int i = 0; i < 200 && box.get() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return box.get();
    }

    @Test
    public void retrofitRepliesBecomeTheEntitiesTheScreensRead() throws Exception {
        AppHost.startServer();
        List<String> titles = AppHost.catalog("movies", "title");

        AtomicReference<RetrofitResponse<ResponseHomePage>> home = new AtomicReference<>();
        // The cast fixes the callback type for the method reference.
        HttpRequest.instance().requestMainPageData(new HashMap<>(), (Action1<RetrofitResponse<ResponseHomePage>>) home::set);
        assertEquals(200, await(home).getHeader().getRetStatus());
        // Passes if any item in any home-page section carries a title the catalog lists.
        assertTrue(home.get().getBody().getList().stream().flatMap(s -> s.getData().stream())
                .anyMatch(f -> titles.contains(f.getTitle())));

        Map<String, String> id = new HashMap<>();
        id.put("id", AppHost.catalog("movies", "id").get(0));
        AtomicReference<RetrofitResponse<ResponseMovieDetailInfo>> movie = new AtomicReference<>();
        HttpRequest.instance().requestMovieDetail(id, (Action1<RetrofitResponse<ResponseMovieDetailInfo>>) movie::set, VIEW);
        // Relies on the catalog's id and title lists being aligned, so the first id's detail has
        // the first title.
        assertEquals(titles.get(0), await(movie).getBody().getMovieDetail().getTitle());
        assertNotNull(movie.get().getBody().getMovieDetail().getPlayurl());

        AtomicReference<RetrofitResponse<ResponseAnchorList>> rooms = new AtomicReference<>();
        LiveHttpRequest.instance().loadAnchorList(new HashMap<>(), (Action1<RetrofitResponse<ResponseAnchorList>>) rooms::set, VIEW);
        assertEquals(AppHost.catalog("rooms", "title").get(0), await(rooms).getBody().getList().get(0).getTitle());
    }

    @Test
    public void legacyRepliesReachTheHandlerAndAnExpiredSessionLogsInAgain() throws Exception {
        AppHost.startServer();
        AtomicReference<Message> reply = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the original message once
                // handleMessage returns.
                reply.set(Message.obtain(msg));
            }
        };
        // The reply claims retStatus 202, yet the legacy path still parses the body and delivers
        // it under what = 7, as the checks below show.
        new BasePaserMessageUtil().parse(ResponseHomePage.class, "u", 7, "{\"header\":{\"retStatus\":202,"
                + "\"retMessage\":\"relogin\"},\"body\":{\"list\":[{\"title\":\"T\",\"data\":[]}]}}", handler,
                RuntimeEnvironment.getApplication(), false, null, true);
        ResHeadAndBody parsed = (ResHeadAndBody) await(reply).obj;
        assertEquals(7, reply.get().what);
        assertEquals("T", ((ResponseHomePage) parsed.getBody()).getList().get(0).getTitle());

        // Cleared so await waits for the next reply instead of returning the previous one.
        reply.set(null);
        new BasePaserMessageUtil().parse(ResponseHomePage.class, "u", 7, "not json", handler,
                RuntimeEnvironment.getApplication(), false, null, true);
        // Unparsable text still reaches the handler, but with a null obj.
        assertNull(await(reply).obj);

        // Registers the app's deserializer on a plain Gson so its handling of the header can be
        // seen without a request.
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().registerTypeAdapter(RetrofitResponse.class,
                new com.lanvevio.inetwork.retrofit.ResponseDeserializer()).create();
        RetrofitResponse<?> expired = gson.fromJson("{\"header\":{\"retStatus\":202},\"body\":[]}", RetrofitResponse.class);
        // With retStatus 202 the array body is not kept, and the deserializer starts
        // AutoLoginService, which is read as the application's next started service.
        assertNull(expired.getBody());
        assertEquals(AutoLoginService.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }
}
