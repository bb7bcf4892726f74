/*
 * Manages scene background downloads through xUtils HTTP requests, using three stores inherited
 * from FileDownload: the in-memory mDownloadInfoList, the mCallbackMap of live callbacks keyed by
 * info, and the SceneBgDownloadInfo table reached through mDbManager. The constructor fills the
 * list from the table. addNewDownload wipes any stored record and files for the same fileId,
 * starts a fresh request, saves the info and places it in the list. resumeDownload restarts a
 * request only for a fileId that still has a row in the table, and restoreAllDownload calls it for
 * each unfinished entry.
 */
package com.lanvevio.idownload.filedownload.download;

import android.content.Context;

import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.callback.DownloadCallback;
import com.lanvevio.idownload.filedownload.callback.SceneBgDownloadCallback;
import com.lanvevio.idownload.filedownload.downloadinfo.SceneBgDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DefaultDownloadViewHolder;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;

import java.util.List;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SceneBgDownload extends FileDownload<SceneBgDownloadInfo> {

    public static final int FILE_ID_OCEAN = 1;
    public static final int FILE_ID_THEATER = 2;
    public static final int FILE_ID_FOREST = 3;
    private static final String TAG = "SceneBgDownload";
    /**
     * Shared by the requests from addNewDownload and resumeDownload; xUtils' PriorityExecutor is
     * built here with a pool size of one and FIFO order.
     */
    private final Executor mExecutor = new PriorityExecutor(1, true);

    public SceneBgDownload() {
        super();

        try {
            // findAll can return null for an empty table, so the list is only replaced when rows
            // came back; on DbException the list keeps whatever the superclass constructor left in
            // it.
            List<SceneBgDownloadInfo> downloadInfoList = mDbManager.selector(SceneBgDownloadInfo.class).findAll();
            if (downloadInfoList != null) {
                // Clearing first makes the list mirror the table exactly instead of appending to
                // earlier contents.
                mDownloadInfoList.clear();
                mDownloadInfoList.addAll(downloadInfoList);
            }
            LogUtil.i(TAG, "downloadList : " + mDownloadInfoList.size());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadClickEvent(DownloadViewHolder<SceneBgDownloadInfo> viewHolder, Context context) {

    }

    /**
     * Throws NullPointerException when the holder or its bound info is null. Order matters: stop
     * the old request, delete the old row and files, start the new request, register its callback,
     * then save the row and update the list.
     */
    @Override
    public boolean addNewDownload(DownloadViewHolder<SceneBgDownloadInfo> viewHolder,
                                  boolean autoResume,
                                  final boolean autoRename) throws DbException {

        if (viewHolder == null) {
            throw new NullPointerException("the viewHolder can not be null!");
        }

        if (viewHolder.getDownloadInfo() == null) {
            throw new NullPointerException("the downloadInfo bound to the viewHolder can not be null!");
        }
        final SceneBgDownloadInfo downloadInfo = viewHolder.getDownloadInfo();
        // Read before anything is deleted, because the stored record's save path can differ from
        // the new info's path and is what locates the old files.
        final SceneBgDownloadInfo sceneDownloadInfo = mDbManager.selector(SceneBgDownloadInfo.class)
                .where("fileId", "=", viewHolder.getDownloadInfo().getFileId())
                .findFirst();

        // Cancels any earlier request for this fileId so it stops before its files are deleted.
        // Infos are equal by fileId, so the new info finds the earlier request's callback.
        stopDownload(downloadInfo);

        if (sceneDownloadInfo != null) {
            // 历史旧数据清空
            mDbManager.delete(sceneDownloadInfo);
            // Removes both the partial file xUtils writes at the save path plus ".tmp" and the
            // finished file, so the new request cannot resume from stale bytes.
            FileUtil.deleteFile(sceneDownloadInfo.getFileSavePath() + ".tmp");
            FileUtil.deleteFile(sceneDownloadInfo.getFileSavePath());
        }

        // These flags are only stored on the info; the request below always uses autoRename false
        // and autoResume true.
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);

        // 使用 XUtils 启动下载任务
        final DownloadCallback<SceneBgDownloadInfo> downloadCallback = new SceneBgDownloadCallback(viewHolder);
        downloadCallback.setDownload(this);
        final RequestParams params = new RequestParams(downloadInfo.getDownloadUrl());
        params.setAutoRename(false);
        params.setAutoResume(true);
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(mExecutor);
        params.setCancelFast(true);

        // The returned Cancelable is handed to the callback so a later stopDownload or cancel can
        // reach the running request.
        Callback.Cancelable cancelable = x.http().get(params, downloadCallback);
        downloadCallback.setCancelable(cancelable);

        // Keyed by the info, so any later info equal to this one (same fileId) finds this
        // callback.
        mCallbackMap.put(downloadInfo, downloadCallback);
        // saveBindingId inserts the row and writes the generated id back into downloadInfo.
        mDbManager.saveBindingId(downloadInfo);

        // An equal entry is replaced in place so list order is kept. Example: [A(1), B(2)] plus a
        // new info with fileId 1 gives index 0, so the result is [A'(1), B(2)].
        if (mDownloadInfoList.contains(downloadInfo)) {
            int index = mDownloadInfoList.indexOf(downloadInfo);
            mDownloadInfoList.remove(downloadInfo);
            mDownloadInfoList.add(index, downloadInfo);
        } else {
            mDownloadInfoList.add(downloadInfo);
        }

        return false;
    }

    /**
     * Returns false and does nothing when the table has no row for the fileId. The URL and save
     * path come from the passed info, not from the stored row. An existing callback is cancelled
     * first so two requests never write the same file.
     */
    @Override
    public boolean resumeDownload(SceneBgDownloadInfo sceneBgDownloadInfo,
                                  DownloadViewHolder<SceneBgDownloadInfo> viewHolder) throws DbException {

        SceneBgDownloadInfo downloadInfo = mDbManager.selector(SceneBgDownloadInfo.class)
                .where("fileId", "=", sceneBgDownloadInfo.getFileId()).findFirst();

        if (downloadInfo != null) {
            final DownloadCallback<SceneBgDownloadInfo> callback = mCallbackMap.get(sceneBgDownloadInfo);
            if (callback != null) {
                callback.cancel();// 恢复下载前移除请求
                LogUtil.i(TAG, "cancel download before resume");
            }

            // restoreAllDownload passes null, so a default holder is wrapped around the info to
            // give the new callback something to report to.
            if (viewHolder == null)
                viewHolder = new DefaultDownloadViewHolder<>(sceneBgDownloadInfo);
            else
                viewHolder.update();

            final DownloadCallback<SceneBgDownloadInfo> downloadCallback = new SceneBgDownloadCallback(viewHolder);
            downloadCallback.setDownload(this);
            RequestParams params = new RequestParams(sceneBgDownloadInfo.getDownloadUrl());
            params.setAutoRename(false);
            params.setAutoResume(true);
            params.setExecutor(mExecutor);
            params.setSaveFilePath(sceneBgDownloadInfo.getFileSavePath());

            Callback.Cancelable cancelable = x.http().get(params, downloadCallback);
            downloadCallback.setCancelable(cancelable);

            mCallbackMap.put(sceneBgDownloadInfo, downloadCallback);
            LogUtil.i(TAG, "resume download : " + sceneBgDownloadInfo.getFileName() + "   state = " + sceneBgDownloadInfo.getDownloadState() + "     mapSize = " + mCallbackMap.size());
            return true;
        }
        LogUtil.e(TAG, "no download info in db");
        return false;
    }

    @Override
    public void updateDownloadInfo(SceneBgDownloadInfo downloadInfo) throws DbException {
        mDbManager.update(downloadInfo);
    }

    /**
     * Clears progress and state on the info, stops its request, then drops it from the list, the
     * callback map and the table. The files on disk are not touched.
     */
    @Override
    public boolean removeDownload(SceneBgDownloadInfo downloadInfo) throws DbException {
        downloadInfo.setProgress(-1L);
        downloadInfo.setDownloadState(null);
        stopDownload(downloadInfo);
        mDownloadInfoList.remove(downloadInfo);
        mCallbackMap.remove(downloadInfo);
        mDbManager.delete(downloadInfo);

        LogUtil.i(TAG, "remove download ：" + downloadInfo.getFileName());
        return true;
    }

    /**
     * Entries whose state is SUCCESS are skipped. resumedAny is set after every resumeDownload
     * call whatever that call returns, so makeChanged fires once if any entry was attempted.
     */
    @Override
    public void restoreAllDownload() throws DbException {
        LogUtil.i(TAG, "restore ALl Download ");
        if (mDownloadInfoList == null || mDownloadInfoList.size() == 0) {
            LogUtil.i(TAG, "restore ALl Download " + mDownloadInfoList);
            return;
        }
        boolean resumedAny = false;
        for (SceneBgDownloadInfo info : mDownloadInfoList) {
            LogUtil.i(TAG, "restore ALl Download " + info.getFileName() + "   " + info.getDownloadState());

            // 已下载完成的任务不恢复
            if (info.getDownloadState() != null && info.getDownloadState().equals(DownloadState.SUCCESS)) {
                continue;
            }
            resumeDownload(info, null);
            resumedAny = true;
        }
        if (resumedAny) {
            makeChanged("restore app update");
        }
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

    }

    /**
     * Only stops requests; the list, the callback map and the table keep their entries.
     */
    @Override
    public void cancelAllDownloadTask() {
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            stopDownload(mDownloadInfoList.get(i));
        }
    }

    @Override
    public int getDownloadLoadingTaskSize() {
        return 0;
    }

    /**
     * Any state other than SUCCESS counts, including null. Example: states [SUCCESS, null] give 1.
     */
    @Override
    public int getUnfinishedDownloadSize() {
        int unfinishedDownloadSize = 0;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            if (mDownloadInfoList.get(i).getDownloadState() != DownloadState.SUCCESS) {
                unfinishedDownloadSize++;
            }
        }
        return unfinishedDownloadSize;
    }

    @Override
    public int getDownloadTaskSize() {
        return mDownloadInfoList.size();
    }

    @Override
    public long getDownloadingNeededTotalSize() {
        return 0;
    }

    /**
     * Linear scan that returns true on the first entry whose fileId equals the argument.
     */
    @Override
    public boolean isInDownloadQueue(long fileId) {
        if (mDownloadInfoList != null) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                if (mDownloadInfoList.get(i).getFileId() == fileId) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Returns the first list entry with a matching fileId, or null when there is none.
     */
    @Override
    public SceneBgDownloadInfo getFileInfoById(int fileId) {
        if (mDownloadInfoList != null) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                if (mDownloadInfoList.get(i).getFileId() == fileId) {
                    return mDownloadInfoList.get(i);
                }
            }
        }
        return null;
    }

}
