/*
 * Manages image-resource downloads by keeping three things in step: an in-memory list of download
 * records, a map from each record to its live callback, and the rows saved through the xUtils
 * database. The constructor loads every stored row into the list. addNewDownload replaces any
 * stored record with the same fileId, starts an HTTP GET that saves to the record's path,
 * registers the callback and saves the record. resumeDownload restarts a request only while the
 * row still exists, cancelling the earlier callback first, and restoreAllDownload calls it for
 * every record not yet in SUCCESS state.
 */
package com.lanvevio.idownload.filedownload.download;

import android.content.Context;

import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.callback.DownloadCallback;
import com.lanvevio.idownload.filedownload.callback.ImgeResDownloadCallback;
import com.lanvevio.idownload.filedownload.downloadinfo.ImgeResDownloadInfo;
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

public class ImgeResDownload extends FileDownload<ImgeResDownloadInfo> {

    /**
     * Volatile so that the double-checked lazy creation below never hands another thread a partly
     * built instance.
     */
    private static volatile ImgeResDownload IMGE_RES_DOWNLOAD_INSTANCE;
    /**
     * Every request started by this class runs on this executor, created with a pool size of 2.
     */
    private final Executor mExecutor = new PriorityExecutor(2, true);

    public static final int YARD_TYPE = 1;
    public static final int LIVE_ROOM_TYPE = 2;
    public static final int MOVIETHEATRE_TYPE = 3;

    /**
     * The first null check skips locking once the instance exists, and the second, inside the
     * lock, stops two racing threads from each constructing one.
     */
    public static ImgeResDownload getImgeResDownload() {
        if (IMGE_RES_DOWNLOAD_INSTANCE == null) {
            synchronized (AnimResDownload.class) {
                if (IMGE_RES_DOWNLOAD_INSTANCE == null) {
                    IMGE_RES_DOWNLOAD_INSTANCE = new ImgeResDownload();
                }
            }
        }

        return IMGE_RES_DOWNLOAD_INSTANCE;
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }

    /**
     * If findAll returns null the list is left as it was, and a DbException only prints its stack
     * trace, leaving the instance in use with whatever the list already held.
     */
    public ImgeResDownload() {
        try {
            List<ImgeResDownloadInfo> downloadInfos = mDbManager.selector(ImgeResDownloadInfo.class).findAll();
            if (downloadInfos != null) {
                mDownloadInfoList.clear();
                mDownloadInfoList.addAll(downloadInfos);
            }
            LogUtil.i("FileDownload", "downloadList : " + mDownloadInfoList.size());

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean addNewDownload(DownloadViewHolder<ImgeResDownloadInfo> viewHolder, boolean autoResume, boolean autoRename) throws DbException {
        if (viewHolder == null) {
            throw new NullPointerException("the ViewHolder not be null");
        }
        ImgeResDownloadInfo downloadInfo = viewHolder.getDownloadInfo();
        if (downloadInfo == null) {
            throw new NullPointerException("DownloadInfo cant be null to the viewHolder");
        }
        // The duplicate check queries the database by fileId, not the in-memory list.
        ImgeResDownloadInfo imgeResDownloadInfo = mDbManager.selector(ImgeResDownloadInfo.class).
                where("fileId", "=", downloadInfo.getFileId()).findFirst();
        if (imgeResDownloadInfo != null) {
            // Removes both the partial ".tmp" file and any finished file left by an earlier record
            // with the same fileId, so the new request starts from zero instead of resuming from
            // or keeping the old bytes. Any callback still held for this info is cancelled first.
            stopDownload(downloadInfo);
            mDbManager.delete(imgeResDownloadInfo);
            FileUtil.deleteFile(imgeResDownloadInfo.getFileSavePath() + ".tmp");
            FileUtil.deleteFile(imgeResDownloadInfo.getFileSavePath());
        }
        // These flags are only stored on the record; the request below always uses autoRename
        // false and autoResume true.
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        DownloadCallback<ImgeResDownloadInfo> downloadCallback = new ImgeResDownloadCallback(viewHolder);
        downloadCallback.setDownload(this);
        RequestParams requestParams = new RequestParams(downloadInfo.getDownloadUrl());
        requestParams.setAutoRename(false);
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(downloadInfo.getFileSavePath());
        requestParams.setExecutor(mExecutor);
        requestParams.setCancelFast(true);
        // The GET runs asynchronously, and its Cancelable is handed to the callback so a later
        // cancel can abort this request.
        Callback.Cancelable cancelable = x.http().get(requestParams, downloadCallback);
        downloadCallback.setCancelable(cancelable);

        // The map is keyed by the info object, so lookups rely on the record's equals and
        // hashCode.
        mCallbackMap.put(downloadInfo, downloadCallback);
        // saveBindingId inserts the row and writes the generated id back into downloadInfo.
        mDbManager.saveBindingId(downloadInfo);

        // An equal record already in the list is swapped at the same position, so list order is
        // kept; for example, one at index 3 is removed and the new one inserted back at index 3.
        if (mDownloadInfoList.contains(downloadInfo)) {
            int offest = mDownloadInfoList.indexOf(downloadInfo);
            mDownloadInfoList.remove(downloadInfo);
            mDownloadInfoList.add(offest, downloadInfo);
        } else {
            mDownloadInfoList.add(downloadInfo);
        }
        return true;

    }

    @Override
    public int getUnfinishedDownloadSize() {
        // A record whose state is null also counts here, since null is not SUCCESS.
        int size = 0;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            ImgeResDownloadInfo imgeResDownloadInfo = mDownloadInfoList.get(i);
            if (imgeResDownloadInfo.getDownloadState() != DownloadState.SUCCESS) {
                size++;
            }
        }
        return size;
    }

    @Override
    public int getDownloadTaskSize() {
        return mDownloadInfoList.size();
    }

    @Override
    public int getDownloadLoadingTaskSize() {
        return 0;
    }

    @Override
    public long getDownloadingNeededTotalSize() {
        return 0;
    }

    @Override
    public boolean isInDownloadQueue(long fileId) {
        if (null == mDownloadInfoList)
            return false;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            if (mDownloadInfoList.get(i).getFileId() == fileId)
                return true;
        }

        return false;
    }

    @Override
    public ImgeResDownloadInfo getFileInfoById(int fileId) {
        if (null == mDownloadInfoList)
            return null;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            if (mDownloadInfoList.get(i).getFileId() == fileId)
                return mDownloadInfoList.get(i);
        }

        return null;
    }

    @Override
    public boolean resumeDownload(ImgeResDownloadInfo downloadInfo, DownloadViewHolder<ImgeResDownloadInfo> viewHolder) throws DbException {
        // Only a record that still has a row in the database can be resumed; otherwise the method
        // returns false without starting anything.
        ImgeResDownloadInfo imgeResDownloadInfo = mDbManager.selector(ImgeResDownloadInfo.class).
                where("fileId", "=", downloadInfo.getFileId()).findFirst();
        if (imgeResDownloadInfo != null) {
            // Cancelling the old callback first keeps two requests from writing to the same save
            // path at once.
            DownloadCallback<ImgeResDownloadInfo> oldCallback = mCallbackMap.get(downloadInfo);
            if (oldCallback != null) {
                oldCallback.cancel();
                LogUtil.v("FileDownload", "cancel download before resume");
            }
            // With no holder given, as when called from restoreAllDownload, a default holder wraps
            // the record; a given holder is refreshed with update().
            if (viewHolder == null) {
                viewHolder = new DefaultDownloadViewHolder<>(downloadInfo);
            } else {
                viewHolder.update();
            }

            DownloadCallback<ImgeResDownloadInfo> callback = new ImgeResDownloadCallback(viewHolder);
            callback.setDownload(this);

            // autoResume true lets xUtils continue from the partial file left at the save path.
            // Unlike addNewDownload, setCancelFast is not set on these parameters.
            RequestParams requestParams = new RequestParams(downloadInfo.getDownloadUrl());
            requestParams.setAutoRename(false);
            requestParams.setAutoResume(true);
            requestParams.setSaveFilePath(downloadInfo.getFileSavePath());
            requestParams.setExecutor(mExecutor);
            Callback.Cancelable cancelable = x.http().get(requestParams, callback);
            callback.setCancelable(cancelable);
            // Overwrites the map entry, so the cancelled callback is no longer reachable through
            // the map.
            mCallbackMap.put(downloadInfo, callback);
            LogUtil.i("FileDownload", "resumeDownload  downloadInfo: " + downloadInfo.getFileName() + " state: "
                    + downloadInfo.getDownloadState() + " mCallbackMap size:" + mCallbackMap.size());
        } else {
            LogUtil.i("FileDownload", "no downloadInfo in DB");
            return false;
        }
        return true;
    }

    @Override
    public boolean removeDownload(ImgeResDownloadInfo downloadInfo) throws DbException {

        // The request is stopped before its record leaves the list, map and database.
        stopDownload(downloadInfo);
        mDownloadInfoList.remove(downloadInfo);
        mCallbackMap.remove(downloadInfo);
        mDbManager.delete(downloadInfo);

        return false;
    }

    @Override
    public void onDownloadClickEvent(DownloadViewHolder<ImgeResDownloadInfo> viewHolder, Context context) {

    }

    @Override
    public void updateDownloadInfo(ImgeResDownloadInfo downloadInfo) throws DbException {
        // Writes the record's current fields to its row, which is located by the record's id.
        mDbManager.update(downloadInfo);
    }

    @Override
    public void restoreAllDownload() throws DbException {
        LogUtil.i("FileDownload", "restore ALl Download ");
        // An empty list returns at once, so makeChanged is not called.
        if (mDownloadInfoList == null || mDownloadInfoList.size() == 0) {
            LogUtil.i("FileDownload", "restore ALl Download " + mDownloadInfoList);
            return;
        }
        boolean isChanged = false;

        for (ImgeResDownloadInfo downloadInfo : mDownloadInfoList) {
            LogUtil.i("FileDownload", "restore ALl Download " + downloadInfo.getFileName() + "   " + downloadInfo.getDownloadState());
            // Only records explicitly in SUCCESS are skipped; a null state is treated as
            // unfinished and resumed.
            if (downloadInfo.getDownloadState() != null && downloadInfo.getDownloadState().equals(DownloadState.SUCCESS)) {
                continue;
            }
            // isChanged becomes true even if resumeDownload returns false because the row is gone.
            resumeDownload(downloadInfo, null);
            isChanged = true;
        }

        if (isChanged) {
            // makeChanged runs once after the loop, not once per resumed record.
            makeChanged("restore app update");
        }

    }

    @Override
    public void cancelAllDownloadTask() {
        // Each task is only stopped; records stay in the list and database, so restoreAllDownload
        // can start them again later.
        for (int i = 0; i < mDownloadInfoList.size(); i++)
            stopDownload(mDownloadInfoList.get(i));
    }


}
