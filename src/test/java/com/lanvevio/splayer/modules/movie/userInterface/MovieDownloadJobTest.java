/*
 * Checks that a signed-in user on Wi-Fi who taps download on movie 105's detail page ends up with
 * a finished download whose saved file matches the server's sample byte for byte. Before launch,
 * the test marks external storage as mounted and gives the settings directory free space in the
 * shadowed file system. It then polls the download manager's record for id 105 until that record
 * reports SUCCESS. Finally it reads both files from disk to compare them.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.lanvevio.AppHost;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.splayer.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MovieDownloadJobTest {

    /** D1: on Wi-Fi, a signed-in user taps download on a movie's page and the movie's file arrives. */
    @Test
    public void downloadButtonFetchesTheMovieFile() throws Exception {
        // The network is set first, so Wi-Fi is already the active network for everything the page
        // and the download do after launch.
        onWifi();
        // the host's storage is unmounted and reports no free space unless told
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StoragePathUtils.getSettinsDir()).mkdirs();
        // The directory is created, and registerStats then keys its numbers to that absolute path:
        // 100,000 blocks in all, 50,000 free and 50,000 available, so a free-space check there
        // finds room.
        ShadowStatFs.registerStats(new File(StoragePathUtils.getSettinsDir()).getAbsolutePath(), 100_000, 50_000, 50_000);
        // Registering before launch makes the page open for a signed-in user, as the download
        // needs.
        AppHost.register();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", "105");
        MovieDetailActivity detail = AppHost.launch(MovieDetailActivity.class, intent);
        assertTrue(AppHost.texts(detail).contains("Cat Minute"));
        detail.findViewById(R.id.click_download).performClick();
        MovieDownloadInfo done = null;
        // Polls at most 20 rounds of five settles each; a null record or any state other than
        // SUCCESS keeps it waiting, and if it never succeeds, done stays null and the assert below
        // fails.
        for (int i = 0; i < 20 && done == null; i++) {
            AppHost.settle(detail, 5);
            // The manager is asked by the int id 105, while the page was opened with the string
            // extra "105".
            MovieDownloadInfo info = DownloadManager.getMovieDownload().getFileInfoById(105);
            if (info != null && info.getDownloadState() == DownloadState.SUCCESS) done = info;
        }
        assertTrue(done != null);
        // The path is relative, so it resolves against the working directory the tests run from.
        byte[] sample = Files.readAllBytes(Paths.get("stubs/server/sample.mp4"));
        assertArrayEquals(sample, Files.readAllBytes(new File(done.getFileSavePath()).toPath()));
    }

    /** The host's default network is mobile data; the user here is on Wi-Fi. */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
    }

}
