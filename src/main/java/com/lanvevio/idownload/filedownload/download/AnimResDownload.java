/*
 * Tracks animation-resource downloads: a shared instance loads the saved download rows into
 * mDownloadInfoList at construction, then starts, resumes, stops and removes HTTP file downloads
 * through xUtils. Each started request gets an AnimResDownloadCallback tied to a view holder, kept
 * in mCallbackMap under its info, and the request's cancel handle is stored on that callback so
 * stopDownload can cancel it. The database row, the in-memory list and the callback map are kept
 * in step by addNewDownload and removeDownload, while resumeDownload only replaces the callback.
 * Size and lookup queries scan mDownloadInfoList linearly.
 */
package com.lanvevio.idownload.filedownload.download;

import android.content.Context;

import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.callback.AnimResDownloadCallback;
import com.lanvevio.idownload.filedownload.callback.DownloadCallback;
import com.lanvevio.idownload.filedownload.downloadinfo.AnimResDownloadInfo;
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

/**
 * 动画下载部分
 */
public class AnimResDownload extends FileDownload<AnimResDownloadInfo> {
    /**
     * volatile so the double-checked read in getAnimResDownload sees a fully constructed instance
     * on every thread.
     */
    private static volatile AnimResDownload ANIM_RES_DOWNLOAD_INSTANCE;
    /**
     * Shared by every request started here; xUtils PriorityExecutor takes the pool size first, so
     * at most two animation downloads run at once and the rest wait.
     */
    private final Executor mExecutor = new PriorityExecutor(2, true);

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from building two instances.
     */
    public static AnimResDownload getAnimResDownload() {
        if (ANIM_RES_DOWNLOAD_INSTANCE == null) {
            synchronized (AnimResDownload.class) {
                if (ANIM_RES_DOWNLOAD_INSTANCE == null) {
                    ANIM_RES_DOWNLOAD_INSTANCE = new AnimResDownload();
                }
            }
        }
        return ANIM_RES_DOWNLOAD_INSTANCE;
    }

    /**
     * Does nothing; the base class configures its DbManager with its own anonymous upgrade
     * listener, so schema changes happen there.
     */
    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

    }

    /**
     * Public, so callers can still create extra instances beside the shared one; each reloads the
     * table into its own list.
     */
    public AnimResDownload() {
        super();
        //读取DB信息
        try {
            // super() has already run the base-class field initializers, so mDbManager is open
            // here; the null check covers findAll returning nothing.
            List<AnimResDownloadInfo> list = mDbManager.selector(AnimResDownloadInfo.class).findAll();
            if (list != null) {
                // Clearing first makes the list a copy of the table rather than an append to it.
                mDownloadInfoList.clear();
                mDownloadInfoList.addAll(list);
            }
            LogUtil.i(TAG, "downloadList : " + mDownloadInfoList.size());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param autoResume true 文件下载到一般因为异常中断后，下次继续下载
     * @param autoRename true 文件名如果已存在自动重命名
     */
    @Override
    public boolean addNewDownload(DownloadViewHolder<AnimResDownloadInfo> viewHolder, boolean autoResume, boolean autoRename) throws DbException {
        if (viewHolder == null) {
            throw new NullPointerException("the ViewHolder not be null");
        }

        AnimResDownloadInfo downloadInfo = viewHolder.getDownloadInfo();
        if (downloadInfo == null) {
            throw new NullPointerException("DownloadInfo cant be null to the viewHolder");
        }
        // Matching is by fileId only, so adding the same file again replaces its previous record
        // and files.
        AnimResDownloadInfo fileDownloadInfo = mDbManager.selector(AnimResDownloadInfo.class).where("fileId", "=", downloadInfo.getFileId()).findFirst();
        if (fileDownloadInfo != null) {
            // The running request is cancelled before its row and files are deleted, so it cannot
            // keep writing to them; the lookup uses the new info, which finds a callback only if
            // it equals the stored key.
            stopDownload(downloadInfo);
            mDbManager.delete(fileDownloadInfo);
            FileUtil.deleteFile(fileDownloadInfo.getFileSavePath() + ".tmp");
            FileUtil.deleteFile(fileDownloadInfo.getFileSavePath());
        }

        // The flags are only recorded on the info; the request below always uses autoRename false
        // and autoResume true.
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);//断点续传

        DownloadCallback<AnimResDownloadInfo> downloadCallback = new AnimResDownloadCallback(viewHolder);
        downloadCallback.setDownload(AnimResDownload.this);

        RequestParams requestParams = new RequestParams(downloadInfo.getDownloadUrl());
        requestParams.setAutoRename(false);
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(downloadInfo.getFileSavePath());
        requestParams.setExecutor(mExecutor);
        requestParams.setCancelFast(true);

        // get starts the request asynchronously and returns at once; handing the handle to the
        // callback lets stopDownload, which cancels through mCallbackMap, reach the request.
        Callback.Cancelable cancelable = x.http().get(requestParams, downloadCallback);

        downloadCallback.setCancelable(cancelable);

        // Replaces any earlier callback stored under an equal key.
        mCallbackMap.put(downloadInfo, downloadCallback);


        // saveBindingId inserts the row and writes the generated id back into downloadInfo, which
        // later update and delete calls use to find the row.
        mDbManager.saveBindingId(downloadInfo);

        // An equal entry is swapped for the new object at the same index so order is kept: [A, B,
        // C] with a new B' equal to B becomes [A, B', C]; otherwise it is appended.
        if (mDownloadInfoList.contains(downloadInfo)) {
            int indexOf = mDownloadInfoList.indexOf(downloadInfo);
            mDownloadInfoList.remove(downloadInfo);
            mDownloadInfoList.add(indexOf, downloadInfo);
        } else {
            mDownloadInfoList.add(downloadInfo);
        }

        // Always true; failures surface as exceptions.
        return true;
    }

    //region 恢复下载
    @Override
    public boolean resumeDownload(AnimResDownloadInfo downloadInfo, DownloadViewHolder<AnimResDownloadInfo> viewHolder) throws DbException {
        // Only files that still have a database row, found by fileId, are resumed.
        AnimResDownloadInfo tempDownloadInfo = mDbManager.selector(AnimResDownloadInfo.class).where("fileId", "=", downloadInfo.getFileId()).findFirst();
        if (tempDownloadInfo != null) {
            // The old request is cancelled first so two requests do not write the same save path.
            DownloadCallback<AnimResDownloadInfo> callback = mCallbackMap.get(downloadInfo);
            if (callback != null) {
                callback.cancel();
                LogUtil.v(TAG, "cancel download before resume");
            }
            // Without a holder, as when called from restoreAllDownload, a
            // DefaultDownloadViewHolder wraps the info so the callback still has one to update.
            if (viewHolder == null) {
                viewHolder = new DefaultDownloadViewHolder<>(downloadInfo);
            } else {
                viewHolder.update();
            }

            DownloadCallback<AnimResDownloadInfo> downloadCallback = new AnimResDownloadCallback(viewHolder);
            downloadCallback.setDownload(AnimResDownload.this);
            RequestParams requestParams = new RequestParams(downloadInfo.getDownloadUrl());
            requestParams.setAutoRename(false);
            requestParams.setAutoResume(true);
            requestParams.setSaveFilePath(downloadInfo.getFileSavePath());
            // Unlike addNewDownload, cancelFast is not set and mDownloadInfoList is left
            // unchanged.
            requestParams.setExecutor(mExecutor);

            Callback.Cancelable cancelable = x.http().get(requestParams, downloadCallback);
            downloadCallback.setCancelable(cancelable);
            mCallbackMap.put(downloadInfo, downloadCallback);
            LogUtil.i(TAG, "resumeDownload  downloadInfo: " + downloadInfo.getFileName()
                    + " state: " + downloadInfo.getDownloadState() + " mCallbackMap size:" + mCallbackMap.size());
            return true;
        } else {
            LogUtil.i(TAG, "no downloadInfo in DB");
            // false means no row was found and nothing was started.
            return false;
        }
    }

    @Override
    public void updateDownloadInfo(AnimResDownloadInfo downloadInfo) throws DbException {
        // Writes the entity's columns to the row matching its id.
        mDbManager.update(downloadInfo);
    }

    //endregion

    //region 移除下载
    @Override
    public boolean removeDownload(AnimResDownloadInfo downloadInfo) throws DbException {

        // Cancels the request, then drops the item from memory and the database; files on disk are
        // not deleted here, and the result is false in every case.
        stopDownload(downloadInfo);
        mDownloadInfoList.remove(downloadInfo);
        mCallbackMap.remove(downloadInfo);
        mDbManager.delete(downloadInfo);
        return false;
    }
    //endregion

    //region 恢复所有下载
    @Override
    public void restoreAllDownload() throws DbException {
        LogUtil.i(TAG, "restore ALl Download ");
        if (mDownloadInfoList == null || mDownloadInfoList.size() == 0) {
            LogUtil.i(TAG, "restore ALl Download " + mDownloadInfoList);
            return;
        }
        boolean isNeedNotify = false;
        for (AnimResDownloadInfo info : mDownloadInfoList) {
            // A null state counts as unfinished, so only SUCCESS items are skipped.
            if (info.getDownloadState() == null || !info.getDownloadState().equals(DownloadState.SUCCESS)) {
                resumeDownload(info, null);
                isNeedNotify = true;
            }
        }
        // Observers are notified once after the loop, and not at all when every item had already
        // succeeded.
        if (isNeedNotify) {
            makeChanged("restore app update");
        }
    }

    //endregion

    @Override
    public void cancelAllDownloadTask() {
        // Each request is cancelled, but callbacks stay in mCallbackMap and items stay in the
        // list, so resumeDownload can restart them.
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            AnimResDownloadInfo info = mDownloadInfoList.get(i);
            stopDownload(info);
        }
    }

    /**
     * 获取未下载的数量
     *
     * @return
     */
    @Override
    public int getUnfinishedDownloadSize() {
        int size = 0;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            AnimResDownloadInfo info = mDownloadInfoList.get(i);
            // Null counts as unfinished; for example states SUCCESS, LOADING, null give 2.
            if (info.getDownloadState() != DownloadState.SUCCESS) {
                size++;
            }
        }
        return size;
    }

    /**
     * 获取下载项数量
     *
     * @return
     */
    @Override
    public int getDownloadTaskSize() {

        return mDownloadInfoList.size();
    }

    @Override
    public boolean isInDownloadQueue(long fileId) {
        if (mDownloadInfoList != null) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                AnimResDownloadInfo item = mDownloadInfoList.get(i);
                // Compares the long fileId by value; the first match ends the scan.
                if (item.getFileId() == fileId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 动画文件没有此接口
     */
    @Override
    public int getDownloadLoadingTaskSize() {
        // Returns 0 in every case.
        return 0;
    }

    /**
     * 动画文件没有此接口
     */
    @Override
    public long getDownloadingNeededTotalSize() {
        return 0;
    }

    @Override
    public void onDownloadClickEvent(DownloadViewHolder<AnimResDownloadInfo> holder, Context context) {

        //没有此接口
    }

    /**
     * The int argument is widened for the comparison; returns the first info with that fileId, or
     * null when none matches.
     */
    public AnimResDownloadInfo getFileInfoById(int fileId) {
        if (mDownloadInfoList != null) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                AnimResDownloadInfo info = mDownloadInfoList.get(i);
                if (info.getFileId() == fileId) {
                    return info;
                }
            }
        }
        return null;
    }
}
