/*
 * Manages the movie download queue on top of FileDownload. At construction it merges stored and
 * legacy records into the shared mDownloadInfoList. It starts and resumes HTTP downloads through
 * the xUtils client on a one-thread executor, and keeps the list, mCallbackMap and the database in
 * step when tasks are added or removed. The restore methods walk a copy of the list sorted by
 * record id and resume only the tasks whose state, network type and storage allow it. A timer task
 * running on a Handler zeroes stalled speed readings, asks for a UI refresh through makeChanged,
 * and calls cancelAllDownloadTask when free storage is low.
 */
package com.lanvevio.idownload.filedownload.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.callback.DownloadCallback;
import com.lanvevio.idownload.filedownload.callback.MovieDownloadCallback;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.DownloadUtil;
import com.lanvevio.idownload.filedownload.viewholder.DefaultDownloadViewHolder;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class MovieDownload extends FileDownload<MovieDownloadInfo> {

    /**
     * Passed to the PriorityExecutor below as its pool size, so at most one download request from
     * this class runs at a time and the rest queue behind it.
     */
    private static final int MAX_DOWNLOAD_THREAD = 1;
    /**
     * Message code the timer task sends to InnerHandler; handleMessage ignores any other code.
     */
    private static final int MSG_NOTIFY_DATA_UPDATE = 100001;

    /**
     * DownloadInfo list compartor by the downloadInfo.getId()
     */
    FileIdCompartor fileIdCompartor = new FileIdCompartor();

    /**
     * local download threadPool
     */
    private final Executor mExecutor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);

    /**
     * DownloadTimerTask
     */
    private DownloadTimerTask mDownloadTimerTask;

    public MovieDownload() {

        List<MovieDownloadInfo> legacyDownloadList = null;
        try {
            // Legacy records are fetched before the database is read. Any DbException thrown
            // inside this block skips every later step, so a failed read also leaves out the
            // legacy merge.
            legacyDownloadList = DownloadManager.getLegacyMovieList(x.app(), "MovieMp4Download", "MovieDownloadInfo", 5);
            List<MovieDownloadInfo> downloadList = mDbManager.selector(MovieDownloadInfo.class).findAll();
            if (downloadList != null) {
                // The list is cleared only when the query returns a result. Entries are added once
                // each as judged by contains, so among equal rows the first in database order is
                // kept.
                mDownloadInfoList.clear();
                for (int i = 0; i < downloadList.size(); i++) {
                    MovieDownloadInfo info = downloadList.get(i);
                    if (!mDownloadInfoList.contains(info)) {
                        mDownloadInfoList.add(info);
                    }
                }
                LogUtil.i("FileDownload", "downloadList : " + downloadList.size());
            }

            if (legacyDownloadList != null) {
                for (int i = 0; i < legacyDownloadList.size(); i++) {
                    MovieDownloadInfo info = legacyDownloadList.get(i);
                    // A legacy record already in the list is not added again, but it is still
                    // passed to saveBindingId each time this constructor runs.
                    if (!mDownloadInfoList.contains(info)) {
                        mDownloadInfoList.add(info);
                    }
                    mDbManager.saveBindingId(info);
                    LogUtil.d("FileDownload", "Legacy DownloadInfo : " + info.getFileName());
                }
            }
        } catch (DbException e) {
            LogUtil.e("", e.getMessage(), e);
        }
    }

    /*************************All public (override)method**************************/

    public void checkLocalFile() {
        if (mDownloadInfoList != null && mDownloadInfoList.size() > 0) {
            // Walks from the end because removeDownload takes entries out of this same list; going
            // backwards keeps the indices of entries not yet visited valid.
            for (int i = mDownloadInfoList.size() - 1; i > -1; i--) {
                MovieDownloadInfo diKey = mDownloadInfoList.get(i);
                String path = diKey.getFileSavePath() + ".tmp";
                if (!FileUtil.isExsistsFile(path)) {
                    DownloadState fileState = diKey.getDownloadState();
                    // An entry is dropped only when its .tmp file is gone, it is not SUCCESS and
                    // its progress is above zero. For example, an entry with progress 0 and no
                    // .tmp file is kept, as is any SUCCESS entry.
                    if (fileState != DownloadState.SUCCESS && diKey.getProgress() > 0) {
                        LogUtil.i("FileDownload",
                                "fileName = " + diKey.getFileName() + "fileState = " + fileState);
                        try {
                            removeDownload(diKey);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateDownloadInfo(MovieDownloadInfo downloadInfo)
            throws DbException {
        try {
            // A DbException from the update is printed and not rethrown, so callers never receive
            // the declared exception from this method.
            mDbManager.update(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean addNewDownload(DownloadViewHolder<MovieDownloadInfo> holder,
            boolean autoResume, boolean autoRename)
            throws DbException {

        // The same object becomes the key in mCallbackMap and the entry in mDownloadInfoList.
        MovieDownloadInfo downloadInfo = holder.getDownloadInfo();

        if (downloadInfo == null)
            throw new NullPointerException("FileDownloadInfo cant be null to the viewHolder!");

        // get download info from local database
        MovieDownloadInfo record = mDbManager.selector(MovieDownloadInfo.class).where("fileId", "=", downloadInfo.getFileId()).findFirst();

        // Deletes the file and its temporary file saved for an earlier record with the same fileId,
        // so the new request, which has auto-resume on, starts from an empty file instead of
        // appending to old data.
        if (record != null) {
            mDbManager.delete(record);
            FileUtil.deleteFile(record.getFileSavePath());
            FileUtil.deleteFile(record.getFileSavePath() + ".tmp");
        }

        // These flags are stored on the info only; the request below always uses autoRename false
        // and autoResume true, whatever values were passed.
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);

        stopDownload(downloadInfo);
        // Each request gets a fresh callback bound to the holder. The Cancelable returned by get
        // is handed back to the callback, and the callback is stored under the info, replacing any
        // earlier callback for an equal key.
        DownloadCallback<MovieDownloadInfo> callback = new MovieDownloadCallback(holder);
        callback.setDownload(this);
        RequestParams requestParams = new RequestParams(downloadInfo.getDownloadUrl());
        requestParams.setAutoRename(false);
        requestParams.setAutoResume(true); // 断点下载
        requestParams.setSaveFilePath(downloadInfo.getFileSavePath());
        requestParams.setExecutor(mExecutor);
        Cancelable cancelable = x.http().get(requestParams, callback);
        callback.setCancelable(cancelable);
        mCallbackMap.put(downloadInfo, callback);


        // An equal entry already in the list is swapped for the new object at the same index, so
        // the list keeps its order while lookups return the object now tied to the running
        // callback.
        if (mDownloadInfoList.contains(downloadInfo)) {// 如果已在列表中，就在原位置替换
            int indexInList = mDownloadInfoList.indexOf(downloadInfo);
            mDownloadInfoList.remove(downloadInfo);
            mDownloadInfoList.add(indexInList, downloadInfo);
        } else {
            mDownloadInfoList.add(downloadInfo);
        }

        // Persisted only after the request has been started and registered in memory.
        mDbManager.saveBindingId(downloadInfo);

        return true;
    }


    @Override
    public boolean resumeDownload(MovieDownloadInfo downloadInfo,
            DownloadViewHolder<MovieDownloadInfo> holder) throws DbException {

        // get download info from local database, if not exist the download can't be resumed
        MovieDownloadInfo record = mDbManager.selector(MovieDownloadInfo.class).where
                ("fileId", "=", downloadInfo.getFileId()).findFirst();

        // Resuming requires a stored row with the same fileId; with none, nothing is cancelled or
        // started and false is returned.
        if (record == null) {
            LogUtil.i("FileDownload", "no downloadInfo in DB");
            return false;
        }
        DownloadCallback<MovieDownloadInfo> callback = mCallbackMap.get(downloadInfo);
        // Any callback registered for this info is cancelled before a new one is created, so one
        // request per info is tracked in mCallbackMap.
        if (callback != null) {
            callback.cancel();
        }

        // Without a holder, as when the restore methods call this, a default holder wraps the
        // info; a given holder is refreshed with update before it is bound to the new callback.
        if (holder == null) {
            holder = new DefaultDownloadViewHolder<>(downloadInfo);
        } else {
            holder.update();
        }

        callback = new MovieDownloadCallback(holder);
        callback.setDownload(this);
        RequestParams requestParams = new RequestParams(downloadInfo.getDownloadUrl());
        requestParams.setAutoRename(false);
        requestParams.setAutoResume(true); // 断点下载
        requestParams.setSaveFilePath(downloadInfo.getFileSavePath());
        requestParams.setExecutor(mExecutor);
        // Unlike addNewDownload, the resumed request sets cancelFast; neither the list nor the
        // database is touched here, only the callback map.
        requestParams.setCancelFast(true);
        Cancelable cancelable = x.http().get(requestParams, callback);
        callback.setCancelable(cancelable);
        mCallbackMap.put(downloadInfo, callback);
        LogUtil.i("FileDownload", "resumeDownload " + " downloadInfo: " + downloadInfo.getFileName()
                + " state: " + downloadInfo.getDownloadState() + " mCallbackMap size:" + mCallbackMap.size());

        return true;
    }

    @Override
    public synchronized boolean removeDownload(MovieDownloadInfo downloadInfo)
            throws DbException {

        // The task is stopped before its callback is dropped from the map, and then the row is
        // deleted; files on disk are left in place.
        stopDownload(downloadInfo);
        mDownloadInfoList.remove(downloadInfo);
        mCallbackMap.remove(downloadInfo);
        mDbManager.delete(downloadInfo);
        // 重置progress status
        downloadInfo.setProgress(0);
        downloadInfo.setDownloadState(null);
        LogUtil.i("TAG", "remove download, now size== " + mDownloadInfoList.size());
        return true;
    }

    /**
     * 开机自动下载, 重启缓存的所有任务
     *
     * @throws DbException
     */
    public void bootRestoreAllDownload() throws DbException {
        if (mDownloadInfoList == null || mDownloadInfoList.size() == 0) {
            return;
        }
        // Works on a copy so that sorting and resuming never reorder mDownloadInfoList. Resumes
        // run in ascending getId order; for example, ids 7, 3, 5 resume as 3, 5, 7.
        List<MovieDownloadInfo> downloadList = new ArrayList<>();
        downloadList.clear();
        downloadList.addAll(mDownloadInfoList);
        Collections.sort(downloadList, fileIdCompartor);
        boolean refresh = false;
        for (int i = 0; i < downloadList.size(); i++) {
            // On a mobile connection every unfinished entry is first marked CANCELLED on the
            // shared object itself. That state falls to the default case below, so nothing is
            // resumed.
            if (NetworkUtils.is3G(AppContext.mContext)) { // 当切换到流量时
                if (downloadList.get(i).getDownloadState() != DownloadState.SUCCESS) {
                    downloadList.get(i).setDownloadState(DownloadState.CANCELLED);
                }
            }
            MovieDownloadInfo downloadInfo = downloadList.get(i);
            if (downloadInfo.getDownloadState() == null)
                continue;
            // FAILURE, WAITING and LOADING entries are resumed with a default holder; every other
            // state is left alone.
            switch (downloadInfo.getDownloadState()) {
            case FAILURE:
            case WAITING:
            case LOADING:
                refresh = true;
                LogUtil.i("FileDownload", "restoring downloadInfo: " + downloadInfo.getFileName()
                        + "getDownloadState = " + downloadInfo.getDownloadState() + "getId = " + downloadInfo.getId());
                resumeDownload(downloadInfo, null);
                break;
            default:
                break;
            }
        }
        // makeChanged runs once after the loop, and only when at least one entry was resumed.
        if (refresh) {
            makeChanged("restored all movie download");
        }
    }

    /**
     * restore all download task
     *
     * @throws DbException
     */
    @Override
    public void restoreAllDownload() throws DbException {
        if (mDownloadInfoList == null || mDownloadInfoList.size() == 0) {
            return;
        }
        // Same copy-and-sort as bootRestoreAllDownload, but this variant resumes only FAILURE
        // entries.
        List<MovieDownloadInfo> downloadList = new ArrayList<>();
        downloadList.clear();
        downloadList.addAll(mDownloadInfoList);

        Collections.sort(downloadList, fileIdCompartor);
        boolean refresh = false;
        MovieDownloadInfo downloadInfo;
        for (int i = 0; i < downloadList.size(); i++) {
            downloadInfo = downloadList.get(i);
            LogUtil.i("FileDownload", "downloadState = " + downloadInfo.getDownloadState());
            // A record with error code 403 is skipped, and the loop moves on to the next record.
            if (downloadInfo.getErrorCode() == 403) {
                LogUtil.i("FileDownload",
                        "movie restoreAllDownload downloadInfo.getErrorCode() == 403 "
                                + "info.getDownloadState() ==> " + downloadInfo.getDownloadState()
                                + "getFileName() ==> " + downloadInfo.getFileName());
                continue;
            }
            // A save path outside primary external storage needs secondary storage present. If it
            // is missing, the record is skipped.
            if (!downloadInfo.getFileSavePath().contains(Environment.getExternalStorageDirectory().getPath())) {
                if (!StoragePathUtils.isExistenceSecondaryStorage()) {
                    LogUtil.i("FileDownload", "restoreAllDownload movie SD卡已拔出");
                    continue;
                }
            }
            // A record with no state is skipped, and the loop moves on to the next record.
            if (downloadInfo.getDownloadState() == null)
                continue;
            switch (downloadInfo.getDownloadState()) {
            case FAILURE:
                // On a mobile connection a FAILURE entry is left as it is and is not written back.
                if (NetworkUtils.is3G(AppContext.mContext)) {
                    break;
                }
                refresh = true;
                LogUtil.i("FileDownload", "restoring downloadInfo: " + downloadInfo.getFileName()
                        + "getDownloadState = " + downloadInfo.getDownloadState() + "getId = " + downloadInfo.getId());
                resumeDownload(downloadInfo, null);
                // On Wi-Fi the tag becomes an empty string, replacing the onlyAllowWiFi tag that
                // cancelAllDownloadTask sets. The entry is then written back through
                // updateDownloadInfo, which only prints its own errors.
                if (NetworkUtils.isWifi(AppContext.mContext)) {
                    downloadInfo.setTag("");
                }
                updateDownloadInfo(downloadInfo);
                break;
            default:
                break;
            }
        }

        if (refresh) {
            makeChanged("restored all movie download");
        }
    }

    @Override
    public void cancelAllDownloadTask() {
        if (mDownloadInfoList == null) return;

        // Only LOADING, WAITING, STARTED and FAILURE entries are tagged and stopped; SUCCESS,
        // CANCELLED and null states are untouched. The timer task calls this when storage runs
        // low.
        for (MovieDownloadInfo info : mDownloadInfoList) {
            DownloadState state = info.getDownloadState();
            LogUtil.i("FileDownload", "Movie cancelAllDownloadTask state = " + state + " getFileName= " + info.getFileName());
            if (state == DownloadState.LOADING ||
                    state == DownloadState.WAITING ||
                    state == DownloadState.STARTED ||
                    state == DownloadState.FAILURE) {
                info.setTag("onlyAllowWiFi");
                stopDownload(info);
            }
        }

    }

    @Override
    public int getUnfinishedDownloadSize() {
        // Counts every entry not in SUCCESS, including entries with a null state.
        int size = 0;
        MovieDownloadInfo downloadInfo;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            downloadInfo = mDownloadInfoList.get(i);
            if (downloadInfo.getDownloadState() != DownloadState.SUCCESS) {
                size += 1;
            }
        }
        return size;
    }

    public List<MovieDownloadInfo> getFinishedDownloadList() {
        // Returns null when the list is null or empty, but an empty list when entries exist and
        // none has succeeded, so callers must handle both results.
        if (mDownloadInfoList == null) {
            return null;
        }

        int size = mDownloadInfoList.size();
        if (size == 0) {
            return null;
        }
        List<MovieDownloadInfo> finishedDownloadList = new ArrayList<>();

        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            if (mDownloadInfoList.get(i).getDownloadState() == DownloadState.SUCCESS) {
                finishedDownloadList.add(mDownloadInfoList.get(i));
            }
        }

        // Sorted by getId ascending, independent of the order in mDownloadInfoList.
        Collections.sort(finishedDownloadList, fileIdCompartor);
        LogUtil.i("FileDownload", "size = " + finishedDownloadList.size());
        return finishedDownloadList;
    }

    /**
     * get the download task size
     *
     * @return count of tasks that are loading, started or waiting
     */
    @Override
    public int getDownloadTaskSize() {
        int downloadTaskSize = 0;
        MovieDownloadInfo downloadInfo;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            downloadInfo = mDownloadInfoList.get(i);
            DownloadState state = downloadInfo.getDownloadState();
            // FAILURE entries are not counted here, although cancelAllDownloadTask acts on them.
            if (state == DownloadState.LOADING ||
                    state == DownloadState.STARTED ||
                    state == DownloadState.WAITING) {
                downloadTaskSize++;
                LogUtil.i("TAG", "name=" + downloadInfo.getFileName() + ",state=" + downloadInfo.getDownloadState().name());
            }
        }

        return downloadTaskSize;
    }

    @Override
    public int getDownloadLoadingTaskSize() {
        int downloadTaskSize = 0;

        MovieDownloadInfo downloadInfo;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            downloadInfo = mDownloadInfoList.get(i);
            DownloadState state = downloadInfo.getDownloadState();
            // Narrower than getDownloadTaskSize, since STARTED and WAITING entries are excluded.
            if (state == DownloadState.LOADING) {
                downloadTaskSize++;
                LogUtil.i("TAG", "name=" + downloadInfo.getFileName() + ",state=" + downloadInfo.getDownloadState().name());
            }
        }
        return downloadTaskSize;
    }

    @Override
    public synchronized boolean isInDownloadQueue(long fileId) {
        // A linear scan that returns true on the first fileId match. It is synchronized like
        // removeDownload, so the two never run at once on this object.
        if (mDownloadInfoList != null && mDownloadInfoList.size() > 0) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                if (mDownloadInfoList.get(i).getFileId() == fileId) {
                    // Is in download file list
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public MovieDownloadInfo getFileInfoById(int fileId) {
        if (mDownloadInfoList != null && mDownloadInfoList.size() > 0) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                // Returns the first entry whose fileId equals the int argument, or null when none
                // matches or the list is empty.
                if (mDownloadInfoList.get(i).getFileId() == fileId) {
                    // Is in download file list, return the fileinfo
                    return mDownloadInfoList.get(i);
                }
            }
        }
        return null;
    }

    public MovieDownloadInfo getFileInfoByFileName(String fileName) {
        if (mDownloadInfoList != null && mDownloadInfoList.size() > 0) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {

                // Compares each entry's file name with equals and returns the first match, or null
                // when none is found.
                if (mDownloadInfoList.get(i).getFileName().equals(fileName)) {
                    // Is in download file list, return the fileinfo
                    return mDownloadInfoList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public long getDownloadingNeededTotalSize() {
        long loadingNeededTotalSize = 0;
        if (mDownloadInfoList != null) {
            for (int i = mDownloadInfoList.size() - 1; i > -1; i--) {
                MovieDownloadInfo downloadInfo = mDownloadInfoList.get(i);
                // Sums fileLength minus progress over unfinished entries. For example, lengths
                // 1000 and 500 with progress 400 and 0 give 600 + 500 = 1100.
                if (downloadInfo.getDownloadState() != DownloadState.SUCCESS) {
                    long progress = downloadInfo.getProgress();
                    long fileLength = downloadInfo.getFileLength();
                    loadingNeededTotalSize += fileLength - progress;
                }
            }
        }
        return loadingNeededTotalSize;
    }

    /**
     * start the timer task
     *
     * @param startDelay
     * @param period
     */
    @Override
    public void startTimerTask(long startDelay, long period) {
        // The first call builds the task with these values. Later calls stop and restart the
        // existing task, which keeps the delay and period it was built with.
        if (mDownloadTimerTask == null) {
            mDownloadTimerTask = new DownloadTimerTask(MovieDownload.this, startDelay, period);
            mDownloadTimerTask.start();
        } else {
            mDownloadTimerTask.stop();
            mDownloadTimerTask.start();
        }
    }

    /**
     * stop the timer task
     */
    @Override
    public void stopTimerTask() {
        // Only removes pending runs; the task object is kept, so a later startTimerTask restarts
        // it.
        if (mDownloadTimerTask != null) {
            mDownloadTimerTask.stop();
        }
    }

    @Override
    public void onDownloadClickEvent(DownloadViewHolder<MovieDownloadInfo> holder, Context context) {

    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

    }
    /**
     * Orders by getId ascending, not by getFileId. Both arguments must be MovieDownloadInfo, or
     * the casts throw ClassCastException.
     */
    class FileIdCompartor implements Comparator {
        @Override
        public int compare(Object lhs,
                Object rhs) {
            MovieDownloadInfo file1 = (MovieDownloadInfo) lhs;
            MovieDownloadInfo file2 = (MovieDownloadInfo) rhs;
            Long fileId1 = new Long(file1.getId());
            Long fileId2 = new Long(file2.getId());
            return fileId1.compareTo(fileId2);
        }
    }

    /**
     * static inner class, the periodic timer task that refreshes download speeds and
     * cancels all movie downloads when the available storage is at most 100M
     */
    private static class DownloadTimerTask implements Runnable {
        /**
         * Delay before the first run and the gap between later runs, in milliseconds as
         * postDelayed takes them.
         */
        private long mPeriod = 0;
        private long mDelay = 0;
        /**
         * Free bytes measured at the settings directory on the most recent run.
         */
        long storageSize;
        /**
         * Set when a stalled speed is found during one pass, and reset at the end of that pass.
         */
        boolean isDownloadSpeedNotChange = false;
        /**
         * Speed string of the previously checked LOADING entry. One value is shared across all
         * entries and runs, so each entry is compared with whichever entry was checked just before
         * it.
         */
        String mLastDownloadSpeed = "";
        private Handler mHandler;
        private FileDownload<MovieDownloadInfo> mDownload;

        public DownloadTimerTask(FileDownload<MovieDownloadInfo> download, long delay, long period) {
            mPeriod = period;
            mDelay = delay;
            // The handler is created without a Looper argument, so it binds to the Looper of the
            // thread that constructs this task, and every run executes on that thread.
            mHandler = new InnerHandler(download);
            mDownload = download;
        }

        @Override
        public void run() {
            // 需要更新download Adapter
            resetDownloadSpeed();
            storageSize = DownloadUtil.getStorageAvailableSize(StoragePathUtils.getSettinsDir());
            // Cancels through DownloadManager.getMovieDownload rather than mDownload. 104857600 is
            // 100 × 1024 × 1024, so cancellation happens at or below exactly that many free bytes.
            if (storageSize <= 104857600L) { // 100M
                DownloadManager.getMovieDownload().cancelAllDownloadTask();
            }

            // Reposts itself after each run, so the task repeats every mPeriod until stop removes
            // it.
            mHandler.postDelayed(this, mPeriod);
        }

        public void start() {
            mHandler.postDelayed(this, mDelay);
        }

        public void stop() {
            mHandler.removeCallbacks(this);
        }

        private void resetDownloadSpeed() {
            List<MovieDownloadInfo> tempList;
            MovieDownloadInfo downloadInfo;
            tempList = mDownload.getDownloadInfoList();
            int size = tempList.size();
            // Walks from the end. For each LOADING entry, a non-blank speed other than 0.0K that
            // equals the last one seen is treated as stalled; for example, 12.5K after 12.5K
            // becomes 0.0K.
            for (int i = size - 1; i >= 0; i--) {
                downloadInfo = tempList.get(i);
                if (downloadInfo.getDownloadState() == DownloadState.LOADING) {
                    String curSpeed = downloadInfo.getDownloadSpeed();
                    LogUtil.i("FileDownload", downloadInfo.getFileName() + "@@@"
                            + ",curSpeed: " + curSpeed
                            + ",   loadDownloadSpeed : " + mLastDownloadSpeed);
                    if (!StringUtil.isBlank(curSpeed) && !curSpeed.equals("0.0K") &&
                            curSpeed.equals(mLastDownloadSpeed)) {
                        isDownloadSpeedNotChange = true;
                        downloadInfo.setDownloadSpeed("0.0K");
                        LogUtil.d("FileDownload", downloadInfo.getFileName() + "@@@" + ",set downloadinfo speed 0.0K");

                    }
                    mLastDownloadSpeed = curSpeed;
                    // One update message is sent for each LOADING entry, plus one more after the
                    // loop when any stall was found.
                    mHandler.sendEmptyMessage(MSG_NOTIFY_DATA_UPDATE);

                }
            }

            if (isDownloadSpeedNotChange) {
                mHandler.sendEmptyMessage(MSG_NOTIFY_DATA_UPDATE);
                LogUtil.d("FileDownload", "@@@ msg_change_download_speed");
                isDownloadSpeedNotChange = false;
            }
        }
    }

    private static class InnerHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the download object reachable; once it is
         * collected, messages are dropped.
         */
        private final WeakReference<FileDownload<MovieDownloadInfo>> weakRef;

        public InnerHandler(FileDownload<MovieDownloadInfo> download) {
            weakRef = new WeakReference<FileDownload<MovieDownloadInfo>>(download);
        }

        /**
         * Runnables posted by the timer task run directly and never reach this method; only
         * MSG_NOTIFY_DATA_UPDATE triggers makeChanged.
         */
        @Override
        public void handleMessage(final Message msg) {
            FileDownload<MovieDownloadInfo> ref = weakRef.get();
            if (ref == null) return;
            LogUtil.v("FileDownload", "msg.what: " + msg.what);
            switch (msg.what) {
            case MSG_NOTIFY_DATA_UPDATE:
                ref.makeChanged("UPDATE_UI");
                break;
            default:
                break;
            }
        }
    }
}
