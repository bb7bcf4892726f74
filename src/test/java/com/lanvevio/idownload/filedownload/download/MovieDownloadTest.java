/*
 * Drives the shared MovieDownload by hand, calling the callbacks it keeps per task as a transfer
 * would, then reads the task's row back from the instance's own database manager to check what was
 * persisted. A task enters through addNewDownload, which puts it in the queue and registers a
 * callback in mCallbackMap. Its onLoading, onSuccess, onError and onCancelled calls then move the
 * stored state, and removeDownload or a boot broadcast on WiFi ends or resumes it. Each test uses
 * its own fileIds, so its rows can be told apart from other tests' rows.
 */
package com.lanvevio.idownload.filedownload.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanvevio.AppHost;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.DownloadReceiver;
import com.lanvevio.idownload.filedownload.callback.DownloadCallback;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DefaultDownloadViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;

/** A movie download as the download list reads it back from the "FileDownload" database. */
@RunWith(RobolectricTestRunner.class)
public class MovieDownloadTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Looks up the first row with this fileId, so an absent row shows as null after a removal.
     */
    private static MovieDownloadInfo stored(MovieDownload download, int fileId) throws Exception {
        return download.mDbManager.selector(MovieDownloadInfo.class).where("fileId", "=", fileId).findFirst();
    }

    private static MovieDownloadInfo movie(int fileId, File file) {
        MovieDownloadInfo info = new MovieDownloadInfo();
        info.setFileId(fileId);
        info.setFileName(file.getName());
        info.setFileSavePath(file.getPath());
        info.setDownloadUrl("http://127.0.0.1:1/" + file.getName());
        return info;
    }

    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void addedMovieProgressesFinishesAndIsDeleted() throws Exception {
        MovieDownload download = DownloadManager.getMovieDownload();
        File file = new File(app.getFilesDir(), "Sea.mp4");
        MovieDownloadInfo info = movie(7, file);

        // The two flags are passed as a list tap would pass them; the call reports true when the
        // task is accepted into the queue.
        assertTrue(download.addNewDownload(new DefaultDownloadViewHolder<>(info), true, false));
        assertTrue(download.isInDownloadQueue(7));
        // The map is keyed by the info object itself, so the same instance that was added must be
        // used to find its callback.
        DownloadCallback<MovieDownloadInfo> callback = download.mCallbackMap.get(info);

        // Arguments follow xUtils' progress callback (total, current, downloading): 1000 announced
        // bytes with 400 received must land in the row as fileLength 1000 and progress 400.
        callback.onLoading(1000, 400, true);
        MovieDownloadInfo row = stored(download, 7);
        assertEquals(DownloadState.LOADING, row.getDownloadState());
        assertEquals(400, row.getProgress());
        assertEquals(1000, row.getFileLength());
        assertEquals(file.getPath(), row.getFileSavePath());

        // The file is written at the full announced length before onSuccess, so the length check
        // on a finished file passes.
        write(file, 1000);
        callback.onSuccess(file);
        assertEquals(DownloadState.SUCCESS, stored(download, 7).getDownloadState());
        assertEquals(Collections.singletonList(info), download.getFinishedDownloadList());

        // Removal deletes the row and drops the fileId from the queue, both checked below.
        download.removeDownload(info);
        assertNull(stored(download, 7));
        assertFalse(download.isInDownloadQueue(7));
    }

    @Test
    public void badEndingsAreKeptForAnotherTry() throws Exception {
        MovieDownload download = DownloadManager.getMovieDownload();
        // A finished file shorter than the length the server announced is fetched again.
        File file = new File(app.getFilesDir(), "Cut.mp4");
        MovieDownloadInfo cut = movie(8, file);
        download.addNewDownload(new DefaultDownloadViewHolder<>(cut), true, false);
        // The server announces 1000 bytes, but only 600 are on disk when onSuccess fires.
        download.mCallbackMap.get(cut).onLoading(1000, 1000, true);
        write(file, 600);
        download.mCallbackMap.get(cut).onSuccess(file);
        // The short file keeps the task queued, not marked SUCCESS, with progress reset to 0 for a
        // fresh fetch.
        assertTrue(download.isInDownloadQueue(8));
        assertNotEquals(DownloadState.SUCCESS, stored(download, 8).getDownloadState());
        assertEquals(0, stored(download, 8).getProgress());

        // Stopped for leaving WiFi: stored as failed, which restoreAllDownload resumes on WiFi;
        // a later plain cancel is a cancel.
        MovieDownloadInfo paused = movie(9, new File(app.getFilesDir(), "Paused.mp4"));
        download.addNewDownload(new DefaultDownloadViewHolder<>(paused), true, false);
        DownloadCallback<MovieDownloadInfo> callback = download.mCallbackMap.get(paused);
        callback.onLoading(1000, 100, true);
        // Cancelling every task marks the stop as network-caused, so the next onCancelled stores
        // FAILURE rather than CANCELLED. That mark lasts for one cancellation only, as the second
        // call shows.
        download.cancelAllDownloadTask();
        callback.onCancelled(new Callback.CancelledException("cancelled by user"));
        assertEquals(DownloadState.FAILURE, stored(download, 9).getDownloadState());
        callback.onCancelled(new Callback.CancelledException("cancelled by user"));
        assertEquals(DownloadState.CANCELLED, stored(download, 9).getDownloadState());
    }

    @Test
    public void bootOnWifiResumesTasksPastOneThatNeverGotAState() throws Exception {
        MovieDownload download = DownloadManager.getMovieDownload();
        // Saved before its first callback ran, so it has no state yet.
        download.addNewDownload(new DefaultDownloadViewHolder<>(movie(12, new File(app.getFilesDir(), "Blank.mp4"))), true, false);
        MovieDownloadInfo failed = movie(13, new File(app.getFilesDir(), "Failed.mp4"));
        download.addNewDownload(new DefaultDownloadViewHolder<>(failed), true, false);
        DownloadCallback<MovieDownloadInfo> first = download.mCallbackMap.get(failed);
        // The false flag is the xUtils "error came from a callback" argument; the error alone
        // moves the row to FAILURE.
        first.onError(new IOException("connection reset"), false);
        assertEquals(DownloadState.FAILURE, stored(download, 13).getDownloadState());

        // With the network reported as WiFi, the boot broadcast restores stored downloads.
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        new DownloadReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A new callback object in the map shows that task 13 was started again, even though task
        // 12 with no state was stored ahead of it.
        assertNotSame(first, download.mCallbackMap.get(failed));
    }
}
