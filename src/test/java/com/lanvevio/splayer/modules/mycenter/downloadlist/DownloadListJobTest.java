/*
 * Robolectric tests of the download list screen, backed by the shared movie download engine from
 * DownloadManager. Each test queues a MovieDownloadInfo built by movie(). It then polls the engine
 * with waitFor until the task reaches a given state, using settle to advance the main looper and
 * let real time pass so background download work and posted callbacks both run. Because the engine
 * lives for the whole JVM, the @Before step removes every task first. The resume test runs its own
 * HTTP server and holds back the first response until the stop has taken effect, so the order
 * stop, wait for FAILURE, release, connectivity broadcast matters.
 */
package com.lanvevio.splayer.modules.mycenter.downloadlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DefaultDownloadViewHolder;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.PlayerActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadListJobTest {

    /**
     * The download engine is one per test JVM: start from an empty cache list, as the user would
     * after deleting everything in it (other tests leave tasks whose files are not on the phone's
     * storage, and the resume pass stops at such a task).
     */
    @Before
    public void emptyCacheList() throws Exception {
        // Iterates over a copy, so the loop is unaffected if removeDownload changes the list that
        // getDownloadInfoList returned.
        for (MovieDownloadInfo info : new ArrayList<>(DownloadManager.getMovieDownload().getDownloadInfoList())) {
            DownloadManager.getMovieDownload().removeDownload(info);
        }
    }

    /** D2: a finished movie is in the cache list and a tap plays its file in the player; back closes the list. */
    @Test
    public void cachedMovieIsListedAndPlays() throws Exception {
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        MovieDownloadInfo info = movie(106, "Rocket Test");
        // The task must reach SUCCESS before the list opens, so the row shows a finished movie
        // whose file exists.
        DownloadManager.getMovieDownload().addNewDownload(new DefaultDownloadViewHolder<>(info), true, false);
        waitFor(info, DownloadState.SUCCESS);

        DownloadListActivity list = AppHost.launch(DownloadListActivity.class,
                new Intent().putExtra(DownloadListActivity.FRAGMENT_KEY, 0));
        // rowWithText matches the title exactly; null means no list row shows it.
        View row = rowWithText(list.getWindow().getDecorView(), "Rocket Test");
        assertTrue(row != null);
        row.performClick();
        // The next activity started after the tap must be PlayerActivity, given the saved file's
        // path under "video_path", and that file must hold at least one byte.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(info.getFileSavePath(), play.getStringExtra("video_path"));
        assertTrue(new File(play.getStringExtra("video_path")).length() > 0);
        // Tapping the back image must finish the list activity.
        AppHost.tap(list, list.findViewById(R.id.imageview_download_list_back));
        assertTrue(list.isFinishing());
    }

    /** D1: on a 256 GB phone with a quarter free, both cache lists' space bars show three quarters used. */
    @Test
    public void spaceBarShowsUsedShareOfALargeStorage() throws Exception {
        // Registers 62,500,000 blocks with 15,625,000 free and available: 15,625,000 / 62,500,000
        // = 0.25 free, so the used share expected below is 0.75.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 62_500_000, 15_625_000, 15_625_000);
        DownloadListActivity list = AppHost.launch(DownloadListActivity.class,
                new Intent().putExtra(DownloadListActivity.FRAGMENT_KEY, 0));
        int bars = 0;
        // Every fragment the activity holds is checked, but only the movie and game list pages are
        // read; the count must come to exactly two, so a missing page fails too.
        for (Fragment page : list.getSupportFragmentManager().getFragments()) {
            if (page instanceof MovieDownloadListFragment || page instanceof GameDownloadListFragment) {
                ProgressBar bar = page.getView().findViewById(R.id.progressbar_show_sdcard_space);
                // Compares progress over max with a 0.01 tolerance, so 75 of 100 and 750 of 1000
                // both pass.
                assertEquals(0.75, bar.getProgress() / (double) bar.getMax(), 0.01);
                bars++;
            }
        }
        assertEquals(2, bars);
    }

    /**
     * D4: the stop broadcast halts a running download; when Wi-Fi comes back the connectivity
     * broadcast resumes it and the file completes. The film comes from a slow host run by the
     * test, which trickles it until the download has been stopped.
     */
    @Test
    public void stoppedDownloadResumesWhenWifiReturns() throws Exception {
        // The film is read relative to the working directory and served whole or from a range.
        byte[] film = Files.readAllBytes(Paths.get("stubs/server/sample.mp4"));
        CountDownLatch stopped = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back later through getAddress; the
        // stub.bind property can override the host, and 8 is the connection backlog.
        HttpServer slowHost = HttpServer.create(new InetSocketAddress(System.getProperty("stub.bind", "127.0.0.1"), 0), 8);
        slowHost.createContext("/", ex -> {
            try {
                String range = ex.getRequestHeaders().getFirst("Range");
                // A header such as "bytes=4096-" reduces to 4096; with no Range header the file is
                // sent from 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                if (from > 0) {
                    // A resumed request gets 206 and a Content-Range: for a 10,000-byte film
                    // resumed at 4096 this is "bytes 4096-9999/10000", with a body length of 5904.
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (film.length - 1) + "/" + film.length);
                }
                ex.sendResponseHeaders(from > 0 ? 206 : 200, film.length - from);
                // a slow line: a trickle of bytes until the phone has been told to stop
                int at = from;
                // Sends at most 64 bytes every 50 ms until the file ends or the latch is released;
                // await returns true once released, which ends the trickle.
                while (at < film.length && !stopped.await(50, TimeUnit.MILLISECONDS)) {
                    int n = Math.min(64, film.length - at);
                    ex.getResponseBody().write(film, at, n);
                    ex.getResponseBody().flush();
                    at += n;
                }
                // Whatever is left after the release goes out in one write; if the loop already
                // reached the end, this writes zero bytes.
                ex.getResponseBody().write(film, at, film.length - at);
            } catch (Exception e) {
                // the phone hung up
            } finally {
                // close ends the exchange on every path, including after the client dropped.
                ex.close();
            }
        });
        // A thread pool lets the resumed request be served while the first handler may still be
        // blocked in its trickle; with the default executor, handlers run one after another on the
        // server's dispatcher thread.
        slowHost.setExecutor(Executors.newCachedThreadPool());
        slowHost.start();
        try {
            AppHost.network(ConnectivityManager.TYPE_WIFI);
            MovieDownloadInfo info = movie(107, "River Tale");
            // Points the task at the local server, replacing the URL movie() set.
            info.setDownloadUrl("http://" + System.getProperty("stub.bind", "127.0.0.1") + ":"
                    + slowHost.getAddress().getPort() + "/media/movie-107.mp4");
            DownloadManager.getMovieDownload().addNewDownload(new DefaultDownloadViewHolder<>(info), true, false);
            // Waiting for LOADING makes sure the download has started before it is stopped.
            waitFor(info, DownloadState.LOADING);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lanvevio.splayer.STOP_DOWNLOAD_TASK"));
            waitFor(info, DownloadState.FAILURE);
            // Released only after FAILURE is seen, so the first response cannot complete the file
            // before the stop.
            stopped.countDown();

            // With Wi-Fi still set by AppHost.network, this broadcast is what must resume the
            // task.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(info, DownloadState.SUCCESS);
            // The saved file must match byte for byte, which fails if the resumed part overlaps or
            // skips the bytes fetched before the stop.
            assertArrayEquals(film, Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
        } finally {
            // Stops the server with no delay on every path, so its port is released when the test
            // ends.
            slowHost.stop(0);
        }
    }

    /**
     * The save path is the movie download directory plus the title and ".mp4", e.g. "Rocket
     * Test.mp4"; the id also goes into the default URL.
     */
    private static MovieDownloadInfo movie(int id, String title) {
        MovieDownloadInfo info = new MovieDownloadInfo();
        info.setFileId(id);
        info.setFileName(title);
        info.setFileSavePath(GlobalConstants.getMovieDownloadDir(RuntimeEnvironment.getApplication()) + title + ".mp4");
        info.setDownloadUrl("http://api.player.example/media/movie-" + id + ".mp4");
        return info;
    }

    /**
     * Polls up to 100 times, each poll one settle round (200 ms of looper time and 25 ms of real
     * sleep). It returns as soon as the task with the same file id shows the state, and a missing
     * row counts as not there yet; after the last poll the assertion reports expected against
     * actual.
     */
    private static void waitFor(MovieDownloadInfo info, DownloadState state) throws Exception {
        for (int i = 0; i < 100; i++) {
            MovieDownloadInfo row = DownloadManager.getMovieDownload().getFileInfoById(info.getFileId());
            if (row != null && row.getDownloadState() == state) return;
            settle(1);
        }
        assertEquals(state, DownloadManager.getMovieDownload().getFileInfoById(info.getFileId()).getDownloadState());
    }

    /**
     * Each round idles the main looper for 200 ms of its clock, running posted callbacks, then
     * sleeps 25 ms of real time so background threads can progress.
     */
    private static void settle(int rounds) throws Exception {
        AppHost.startServer();
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** The list row (a direct child of a RecyclerView) that shows the text. */
    private static View rowWithText(View view, String text) {
        // Inside a ListView, the direct children are tested as rows, so the whole row view is
        // returned rather than the TextView within it.
        if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getChildCount(); i++) {
                View child = ((ListView) view).getChildAt(i);
                if (hasText(child, text)) return child;
            }
        }
        // Any other group, and a ListView with no matching row, is searched depth first; the first
        // match in child order wins, and null means none was found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * True if this view or any descendant is a TextView whose whole text equals the given one;
     * partial matches don't count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
