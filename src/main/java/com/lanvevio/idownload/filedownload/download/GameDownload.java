/*
 * Manages game downloads. It keeps an in-memory list of GameDownloadInfo entries mirrored in a
 * database, runs each download as an xUtils HTTP GET on a one-thread executor, and keeps one
 * DownloadCallback per entry in mCallbackMap so a later resume can cancel it. The constructor
 * loads the list, and the restore methods walk a sorted copy of it to resume entries by state and
 * network type. onDownloadClickEvent turns a tap into add, stop, retry, unzip or install. A
 * handler-driven timer zeroes stalled speeds, asks listeners to refresh, and stops active
 * downloads when free space runs low.
 */
package com.lanvevio.idownload.filedownload.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.R;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.callback.DownloadCallback;
import com.lanvevio.idownload.filedownload.callback.GameDownloadCallback;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.DownloadUtil;
import com.lanvevio.idownload.filedownload.utils.UnZipTask;
import com.lanvevio.idownload.filedownload.viewholder.DefaultDownloadViewHolder;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.ientitybase.response.ResponseFeedback;
import com.lanvevio.ientitybase.response.ResponseGameDetailInfo;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.istatistics.UMengConstants;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Permission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class GameDownload extends FileDownload<GameDownloadInfo> {

    /**
     * With one thread the executor runs downloads one at a time; every other queued GET waits
     * behind the running one.
     */
    private static final int MAX_DOWNLOAD_THREAD = 1;
    /**
     * Message code that the timer task sends and InnerHandler handles to ask listeners to refresh;
     * it must stay different from the request code that handleMessage also checks.
     */
    private static final int MSG_NOTIFY_DATA_UPDATE = 100001;
    /**
     * Shared by every request built in addNewDownload and resumeDownload, so the one-thread limit
     * covers new and resumed tasks alike.
     */
    private final Executor mExecutor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    /**
     * Used by both restore methods to order their working copies by getId, ascending.
     */
    FileIdCompartor fileIdCompartor = new FileIdCompartor();
    /**
     * Created by the first startTimerTask call and null until then.
     */
    private DownloadTimerTask mDownloadTimerTask;

    public GameDownload() {
        super();
        try {
            // Rows from the current table are loaded first, so a legacy row that compares equal
            // under contains is not added a second time.
            List<GameDownloadInfo> downloadList = mDbManager.selector(GameDownloadInfo.class)
                    .findAll();
            if (downloadList != null) {
                // Clearing first makes the list mirror the table, minus any row equal to one
                // already added.
                mDownloadInfoList.clear();
                for (int i = 0; i < downloadList.size(); i++) {
                    GameDownloadInfo downloadInfo = downloadList.get(i);

                    if (!mDownloadInfoList.contains(downloadInfo)) {
                        mDownloadInfoList.add(downloadInfo);
                    }
                }
                LogUtil.i("FileDownload", "downloadList : " + downloadList.size());
            }

            // Rows from the legacy table are merged in and then saved with saveBindingId into the
            // current database, so later lookups by fileId in addNewDownload and resumeDownload
            // find them.
            List<GameDownloadInfo> legacyList = DownloadManager.getLegacyGameList(AppContext.mContext, "xUtils.db", "com_lanvevio_splayer_downloadframework_filedownload_FileDownloadInfo",
                    7);
            if (legacyList != null && legacyList.size() > 0) {
                for (int i = 0; i < legacyList.size(); i++) {
                    GameDownloadInfo downloadInfo = legacyList.get(i);
                    if (!mDownloadInfoList.contains(downloadInfo)) {
                        mDownloadInfoList.add(downloadInfo);
                    }
                    mDbManager.saveBindingId(downloadInfo);
                    LogUtil.i("FileDownload", "LegacyDownloadInfo: " + downloadInfo.getFileName());
                }

            }
        } catch (DbException e) {
            // A DbException at any point leaves the list holding only what was loaded before it;
            // the error is only logged and the object is still built.
            LogUtil.e("", e.getMessage(), e);
        }
    }

    /**
     * Empty: a database version change triggers no migration in this class.
     */
    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

    }

    /**
     * Drops interrupted downloads whose partial <path>.tmp file is gone, since a resume would have
     * no partial data to continue from. Example: progress 500 of length 1000, state FAILURE, no
     * tmp file, so the entry is removed. An entry with progress 0, with progress equal to the
     * length, or in SUCCESS is kept.
     */
    public void checkLocalFile() {
        if (mDownloadInfoList != null && mDownloadInfoList.size() > 0) {
            //逆序删除，避免删除元素后下标错位
            for (int i = mDownloadInfoList.size() - 1; i > -1; i--) {
                GameDownloadInfo downloadInfo = mDownloadInfoList.get(i);
                if (!FileUtil.isExsistsFile(downloadInfo.getFileSavePath() + ".tmp")
                        && downloadInfo.getDownloadState() != DownloadState.SUCCESS
                        && downloadInfo.getProgress() > 0 && downloadInfo.getProgress() != downloadInfo.getFileLength()) {
                    LogUtil.i("FileDownload", "delete name " + downloadInfo.getFileName());
                    try {
                        // removeDownload also stops the task and deletes the database row. The
                        // list removal happens before the row delete, so if the delete throws, the
                        // entry is already gone from the list while its row may remain; the loop
                        // then continues.
                        removeDownload(downloadInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void updateDownloadInfo(GameDownloadInfo downloadInfo) throws DbException {
        // Writes the changed fields of an existing row; the rows saved by addNewDownload and the
        // constructor are the ones this updates.
        mDbManager.update(downloadInfo);
    }

    /**
     * 添加并自动开始下载任务
     *
     * @param viewHolder
     */
    @Override
    public boolean addNewDownload(DownloadViewHolder<GameDownloadInfo> viewHolder, boolean autoResume, boolean autoRename) throws DbException {
        // Returns false only when the storage check fails. A null holder or info throws, and a
        // DbException from the lookup or the save propagates. The steps run in order: create the
        // download folder, check free space, delete any stale <path>.tmp left by an earlier row
        // with the same fileId, start the GET, register the callback, update the list, then save.
        if (viewHolder == null) {
            throw new NullPointerException("the ViewHolder not be null");
        }

        if (viewHolder.getDownloadInfo() == null) {
            throw new NullPointerException("DownloadInfo cant be null to the viewHolder");
        }

        GameDownloadInfo downloadInfo = viewHolder.getDownloadInfo();

        FileUtil.createOrExistsDir(GlobalConstants.getGameDownloadDir(AppContext.mContext));
        // Refuses to start when the check on the settings directory fails against 104857600 bytes
        // (100 MiB); the timer task and the retry path pass the same figure.
        if (!DownloadUtil.enableGameDownload(viewHolder, 104857600L, StoragePathUtils.getSettinsDir())) {
            return false;
        }

        GameDownloadInfo dbInfo = mDbManager.selector(GameDownloadInfo.class)
                .where("fileId", "=", downloadInfo.getFileId()).findFirst();
        if (dbInfo != null) {
            // Deleting the old partial file means the new GET cannot resume from leftover bytes of
            // an earlier attempt.
            FileUtil.deleteFile(dbInfo.getFileSavePath() + ".tmp");
        }

        // The caller's flags are stored on the info only; the request below always uses autoRename
        // false and autoResume true, whatever was passed.
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);

        DownloadCallback<GameDownloadInfo> callback = new GameDownloadCallback(viewHolder);
        callback.setDownload(this);

        // Only a debug-build toast; an empty URL still goes on to build and send the request.
        if (StringUtil.isBlank(downloadInfo.getDownloadUrl()) && BuildProfile.DEBUG) {
            ToastUtil.showToast(AppContext.mContext, "下载地址为空");
        }
        RequestParams requestParams = new RequestParams(downloadInfo.getDownloadUrl());
        requestParams.setAutoRename(false);
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(downloadInfo.getFileSavePath());
        requestParams.setExecutor(mExecutor);
        requestParams.setCancelFast(true);

        // The GET is queued on mExecutor at once. Its Cancelable is stored on the callback so that
        // a later callback.cancel(), as done in resumeDownload, can abort it.
        Callback.Cancelable cancelable = x.http().get(requestParams, callback);
        callback.setCancelable(cancelable);

        // The map is keyed by the info object, so lookups rely on GameDownloadInfo's equals and
        // hashCode, and an equal key replaces the earlier callback.
        mCallbackMap.put(downloadInfo, callback);

        // An equal entry is replaced at its old index, so it keeps its place in the list instead
        // of moving to the end.
        if (mDownloadInfoList.contains(downloadInfo)) {
            int index = mDownloadInfoList.indexOf(downloadInfo);
            mDownloadInfoList.remove(downloadInfo);
            mDownloadInfoList.add(index, downloadInfo);
        } else {
            mDownloadInfoList.add(downloadInfo);
        }

        // Records an analytics event carrying the game's file name.
        Map<String, String> event = new HashMap<>();
        event.put("gameName", downloadInfo.getFileName());
        MobclickAgent.onEvent(AppContext.mContext, UMengConstants.EVENT_DOWNLOAD_GAME, event);

        // Persists the entry; resumeDownload later refuses any entry that has no row matching its
        // fileId.
        mDbManager.saveBindingId(downloadInfo);

        // Sends a request carrying this game's id; its outcome does not affect the return value.
        setGameDownloadCounts(viewHolder);
        return true;
    }

    /**
     * 恢复下载一个已经存在的任务
     *
     * @param downloadInfo
     */
    @Override
    public boolean resumeDownload(GameDownloadInfo downloadInfo,
                                  DownloadViewHolder<GameDownloadInfo> viewHolder) throws DbException {
        // Only entries with a database row matching their fileId are resumed; otherwise it returns
        // false and changes nothing. The previous callback is cancelled first, so the old request
        // is told to stop before a new one targets the same save path.
        GameDownloadInfo file = mDbManager.selector(GameDownloadInfo.class)
                .where("fileId", "=", downloadInfo.getFileId()).findFirst();
        if (file != null) {
            // 先取消旧的回调
            DownloadCallback<GameDownloadInfo> callback = mCallbackMap.get(downloadInfo);
            if (callback != null) {
                callback.cancel();
                LogUtil.v("FileDownload", "cancel download before resume");
            }

            // A null holder, as the restore methods pass, gets a DefaultDownloadViewHolder
            // wrapping the info; a supplied holder is refreshed before being bound to the new
            // callback.
            if (viewHolder == null) {
                viewHolder = new DefaultDownloadViewHolder<>(downloadInfo);
            } else {
                viewHolder.update();
            }

            // create new
            callback = new GameDownloadCallback(viewHolder);
            callback.setDownload(this);
            // Uses the info's current URL, which InnerHandler may have just replaced with a fresh
            // one before calling here.
            RequestParams params = new RequestParams(downloadInfo.getDownloadUrl());
            params.setAutoRename(false);
            params.setAutoResume(true);
            params.setSaveFilePath(downloadInfo.getFileSavePath());
            params.setExecutor(mExecutor);

            Callback.Cancelable cancelable = x.http().get(params, callback);
            callback.setCancelable(cancelable);
            // 保存到回调map
            mCallbackMap.put(downloadInfo, callback);

            LogUtil.i("FileDownload", "resumeDownload "
                    + " downloadInfo: " + downloadInfo.getFileName() + " state: " + downloadInfo.getDownloadState()
                    + " mCallbackMap size:" + mCallbackMap.size());
            return true;
        } else {
            LogUtil.i("FileDownload", "no downloadInfo in DB");
            return false;
        }
    }

    /**
     * Sets progress to -1 and state to null before stopping, so anything still holding this object
     * sees it as not started. A null state is what onDownloadClickEvent treats as a fresh
     * download. The entry then leaves the list, its callback leaves the map, and its row is
     * deleted.
     */
    @Override
    public synchronized boolean removeDownload(GameDownloadInfo downloadInfo) throws
            DbException {
        downloadInfo.setProgress(-1);
        downloadInfo.setDownloadState(null);
        stopDownload(downloadInfo);
        mDownloadInfoList.remove(downloadInfo);
        mCallbackMap.remove(downloadInfo);
        mDbManager.delete(downloadInfo);
        LogUtil.i("TAG", "remove download, now size== " + mDownloadInfoList.size() + "----" + downloadInfo);
        return true;
    }

    /**
     * 恢复所有等待中、下载中或失败的任务
     *
     * @throws DbException
     */
    public void bootRestoreAllDownload() throws DbException {
        // Startup restore: resumes WAITING, LOADING and FAILURE entries in getId order. On 3G,
        // each unfinished entry is first marked CANCELLED, and the switch skips that state, so
        // nothing resumes. Example on Wi-Fi: id 3 LOADING and id 1 SUCCESS gives a resume of id 3
        // only.
        if (mDownloadInfoList == null || mDownloadInfoList.size() == 0) {
            return;
        }

        List<GameDownloadInfo> tempList = new ArrayList<>();
        tempList.clear();
        // Sorting a copy leaves mDownloadInfoList's own order unchanged; the elements are the same
        // objects, so state set here shows up in the list.
        tempList.addAll(mDownloadInfoList);
        Collections.sort(tempList, fileIdCompartor);
        boolean modelChanged = false;
        for (int i = 0; i < tempList.size(); i++) {
            if (NetworkUtils.is3G(AppContext.mContext) && tempList.get(i).getDownloadState() != DownloadState.SUCCESS) {
                // The CANCELLED state is set on the shared object only and is not written to the
                // database here.
                tempList.get(i).setDownloadState(DownloadState.CANCELLED);
            }
            GameDownloadInfo downloadInfo = tempList.get(i);
            LogUtil.i("FileDownload", "game info.getDownloadState() ==> " + downloadInfo.getDownloadState() +
                    "getFileName() ==> " + downloadInfo.getFileName());
            if (downloadInfo.getDownloadState() == null)
                continue;
            switch (downloadInfo.getDownloadState()) {
                case WAITING:
                case LOADING:
                case FAILURE:
                    LogUtil.i("FileDownload", "restoring downloadInfo: " + downloadInfo.getFileName());
                    resumeDownload(downloadInfo, null);
                    modelChanged = true;
            }
        }
        // Listeners are notified once after the loop, not once per resumed entry.
        if (modelChanged) {
            makeChanged("restore all game download");
        }
    }

    /**
     * Resumes only FAILURE entries and saves each one back with updateDownloadInfo. It skips
     * entries with error code 403. It also skips entries whose save path lies outside primary
     * external storage while no secondary storage exists. On 3G, every entry is skipped.
     */
    @Override
    public void restoreAllDownload() throws DbException {
        if (mDownloadInfoList == null || mDownloadInfoList.size() == 0) {
            return;
        }

        List<GameDownloadInfo> tempList = new ArrayList<>();
        tempList.clear();
        tempList.addAll(mDownloadInfoList);
        Collections.sort(tempList, fileIdCompartor);
        boolean modelChanged = false;
        for (int i = 0; i < tempList.size(); i++) {
            GameDownloadInfo downloadInfo = tempList.get(i);
            LogUtil.i("FileDownload", "getFileSavePath = " + downloadInfo.getFileSavePath() + " getSettinsDir "
                    + StoragePathUtils.getSettinsDir());
            if (downloadInfo.getErrorCode() == 403) {
                LogUtil.i("FileDownload", "game restoreAllDownload downloadInfo.getErrorCode() == 403"
                        + " info.getDownloadState() ==> " + downloadInfo.getDownloadState() +
                        "getFileName() ==> " + downloadInfo.getFileName());
                continue;
            }
            // Example: a path under the external storage root passes; a path anywhere else passes
            // only when secondary storage is present.
            if (!(downloadInfo.getFileSavePath().contains(Environment.getExternalStorageDirectory().getPath()) || StoragePathUtils.isExistenceSecondaryStorage())) {
                LogUtil.i("FileDownload", "restoreAllDownload game SD卡已拔出");
                continue;
            }
            if (downloadInfo.getDownloadState() == null)
                continue;
            switch (downloadInfo.getDownloadState()) {
                case FAILURE:
                    // This break leaves the switch, so on 3G a FAILURE entry is neither resumed
                    // nor saved.
                    if (NetworkUtils.is3G(AppContext.mContext)) {
                        break;
                    }
                    LogUtil.i("FileDownload", "restoring downloadInfo: " + downloadInfo.getFileName() +
                            "getDownloadState = " + downloadInfo.getDownloadState() +
                            "getId = " + downloadInfo.getId());
                    resumeDownload(downloadInfo, null);
                    // 如果是连着wifi就可以重置状态
                    if (NetworkUtils.isWifi(AppContext.mContext)) {
                        // Clearing the tag undoes the onlyAllowWiFi mark set by
                        // cancelAllDownloadTask and by the Wi-Fi-only dialog choices.
                        downloadInfo.setTag("");
                    }

                    // 更新数据库中的下载信息
                    updateDownloadInfo(downloadInfo);
                    modelChanged = true;
            }
        }
        if (modelChanged) {
            makeChanged("restore all game download");
        }
    }

    /**
     * Stops each WAITING, STARTED, LOADING or FAILURE entry and tags it onlyAllowWiFi; the timer
     * task calls this when free space runs low. SUCCESS, CANCELLED and null-state entries are left
     * untouched.
     */
    @Override
    public void cancelAllDownloadTask() {
        if (mDownloadInfoList != null) {
            for (GameDownloadInfo downloadInfo : mDownloadInfoList) {
                DownloadState state = downloadInfo.getDownloadState();
                LogUtil.i("FileDownload", "Game cancelAllDownloadTask state = " + state + " getFileName= " + downloadInfo.getFileName());
                if (state == DownloadState.WAITING || state == DownloadState.LOADING
                        || state == DownloadState.FAILURE || state == DownloadState.STARTED) {
                    downloadInfo.setTag("onlyAllowWiFi");
                    stopDownload(downloadInfo);
                }
            }
        }
    }

    /**
     * Counts every entry not in SUCCESS, including CANCELLED, FAILURE and null-state ones.
     */
    @Override
    public int getUnfinishedDownloadSize() {
        int result = 0;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            GameDownloadInfo downloadInfo = mDownloadInfoList.get(i);
            DownloadState state = downloadInfo.getDownloadState();
            if (state != DownloadState.SUCCESS) {
                result++;
            }
        }
        return result;
    }

    /**
     * Counts entries that are queued or running (WAITING, STARTED, LOADING); FAILURE and CANCELLED
     * entries are excluded.
     */
    @Override
    public int getDownloadTaskSize() {
        int result = 0;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            GameDownloadInfo downloadInfo = mDownloadInfoList.get(i);
            DownloadState state = downloadInfo.getDownloadState();
            if (state == DownloadState.LOADING || state == DownloadState.STARTED || state == DownloadState.WAITING) {
                result++;
                // The state cannot be null here, because it just matched one of the listed
                // constants.
                LogUtil.i("TAG", "name=" + downloadInfo.getFileName() + ",state=" + downloadInfo.getDownloadState().name());
            }
        }
        return result;
    }

    /**
     * Same as getDownloadTaskSize but without WAITING, so only tasks that have already started
     * count.
     */
    @Override
    public int getDownloadLoadingTaskSize() {
        int result = 0;
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            GameDownloadInfo downloadInfo = mDownloadInfoList.get(i);
            DownloadState state = downloadInfo.getDownloadState();
            if (state == DownloadState.LOADING || state == DownloadState.STARTED) {
                result++;
                LogUtil.i("TAG", "name=" + downloadInfo.getFileName() + ",state=" + downloadInfo.getDownloadState().name());
            }
        }
        return result;
    }

    @Override
    public synchronized boolean isInDownloadQueue(long fileId) {
        if (mDownloadInfoList != null) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                if (mDownloadInfoList.get(i).getFileId() == fileId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public GameDownloadInfo getFileInfoById(int id) {
        if (mDownloadInfoList != null) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                if (mDownloadInfoList.get(i).getFileId() == id) {
                    return mDownloadInfoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 获取当前所有下载任务需要的空间大小
     *
     * @return
     */
    @Override
    public long getDownloadingNeededTotalSize() {
        // Sums fileLength minus progress over unfinished entries. Example: lengths 1000 and 800
        // with progress 400 and 0 give 600 + 800 = 1400. A SUCCESS entry adds nothing.
        long total = 0;
        // 累加所有未完成任务的剩余下载大小
        if (mDownloadInfoList != null) {
            for (int i = mDownloadInfoList.size() - 1; i > -1; i--) {
                GameDownloadInfo downloadInfo = mDownloadInfoList.get(i);

                if (downloadInfo.getDownloadState() != DownloadState.SUCCESS) {
                    long currentDownloadSize = downloadInfo.getFileLength() - downloadInfo.getProgress();//剩余大小
                    total += currentDownloadSize;
                }

            }
        }
        return total;
    }

    /**
     * Dispatches a tap by state. An installed package opens the app. A null state starts a new
     * download after network and mobile-data checks. Active states cancel. FAILURE and CANCELLED
     * retry after a space check. SUCCESS unzips or installs the saved file.
     */
    @Override
    public void onDownloadClickEvent(final DownloadViewHolder<GameDownloadInfo> viewHolder,
                                     final Context context) {
        final GameDownloadInfo downloadInfo = viewHolder.getDownloadInfo();
        if (downloadInfo == null) {
            LogUtil.e("", "the downloadInfo is not be null");
            return;
        }
        // 已安装
        if (ApkUtil.isPkgInstalled(viewHolder.getContext(), downloadInfo.getPackageName())) {
            ApkUtil.open(viewHolder.getContext(), downloadInfo.getPackageName());
            return;
        }
        // 点击下载
        if (downloadInfo.getDownloadState() == null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.showToast(context,
                        context.getResources().getString(R.string.Network_Diagnostics));
                return;
            }

            // When findFileDownloadInfo returns an entry, none of the branches below run and the
            // method just returns.
            GameDownloadInfo currentDownloadInfo = findFileDownloadInfo(downloadInfo);
            if (currentDownloadInfo == null) {  // 表明之前没下载过
                // Any other connectivity status falls through to the return with no action and no
                // message.
                if (NetworkUtils.getConnectivityStatus(context) == 1) { // WiFi
                    try {
                        if (addNewDownload(viewHolder, true, false)) {
                            ToastUtil.showToast(context, "游戏已添加到下载列表");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else if (NetworkUtils.getConnectivityStatus(context) == 2) { // 移动网络
                    // When this setting is true, the user chooses between continuing and Wi-Fi
                    // only. When it is false, a notice is shown, and its button still adds the
                    // task but then parks it as Wi-Fi only.
                    if (GlobalConstants.getSettingMobileNetworkDownload(context)) {
                        CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(context);
                        builder.setMessage(R.string.message_tips_mobile_network_download);
                        builder.setCancelButtonTextColor(R.color.black);
                        builder.setPositiveButton(R.string.goon,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            if (addNewDownload(viewHolder, true, false)) {
                                                ToastUtil.showToast(context,
                                                        "游戏已添加到下载列表");
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        builder.setNegativeButton(R.string.wifi_download,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {
                                            // Wi-Fi only: the task is added and started, then
                                            // tagged onlyAllowWiFi and stopped straight away, so
                                            // it does not continue over mobile data.
                                            if (addNewDownload(viewHolder, true, false)) {
                                                ToastUtil.showToast(context,
                                                        "游戏已添加到下载列表");
                                                downloadInfo.setTag("onlyAllowWiFi");
                                                DownloadManager.getGameDownload().stopDownload(downloadInfo);
                                                Toast.makeText(context, R.string.wifi_wrong_disconnect, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        builder.create().show();
                    } else {
                        CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(context);
                        builder.setMessage(R.string.message_setting_mobile_network_download);
                        builder.setPositiveButton(R.string.understand,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            if (addNewDownload(viewHolder, true, false)) {
                                                ToastUtil.showToast(context,
                                                        "游戏已添加到下载列表");
                                                downloadInfo.setTag("onlyAllowWiFi");
                                                DownloadManager.getGameDownload().stopDownload(downloadInfo);
                                                Toast.makeText(context, R.string.wifi_wrong_disconnect, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        builder.create().show();
                    }
                }
            }
            return;
        }

        // 非点击下载状态
        switch (downloadInfo.getDownloadState()) {
            case WAITING:// 取消下载状态
            case STARTED:
            case LOADING:
                try {
                    // CANCELLED is saved before stopping. Neither restore method resumes CANCELLED
                    // entries, so the task stays stopped across restarts until the user retries.
                    downloadInfo.setDownloadState(DownloadState.CANCELLED);
                    updateDownloadInfo(downloadInfo);
                    stopDownload(downloadInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case FAILURE:
            case CANCELLED:// 重试
                // 检查空间
                boolean enableGameDownload = DownloadUtil.enableGameDownload(viewHolder, 104857600L,
                        FileUtil.getFolderName(downloadInfo.getFileSavePath()));
                // Unlike addNewDownload, which checks the settings directory, this check targets
                // the folder of the entry's own save path.
                if (!enableGameDownload) {
                    break;
                }
                if (NetworkUtils.getConnectivityStatus(context) == 1) { // WiFi
                    // resumeGameDownload decides between resuming with the stored URL and fetching
                    // a new one.
                    resumeGameDownload(downloadInfo, viewHolder);
                } else if (NetworkUtils.getConnectivityStatus(context) == 2) { // 移动网络
                    if (GlobalConstants.getSettingMobileNetworkDownload(context)) {
                        CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(context);
                        builder.setMessage(R.string.message_tips_mobile_network_download);
                        builder.setCancelButtonTextColor(R.color.black);
                        builder.setPositiveButton(R.string.goon,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        resumeGameDownload(downloadInfo, viewHolder);
                                    }
                                });
                        builder.setNegativeButton(R.string.wifi_download,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Declining mobile data marks the entry FAILURE with the
                                        // Wi-Fi-only tag and saves it. That makes it eligible for
                                        // restoreAllDownload whenever the device is not on 3G.
                                        downloadInfo.setTag("onlyAllowWiFi");
                                        downloadInfo.setDownloadState(DownloadState.FAILURE);
                                        try {
                                            updateDownloadInfo(downloadInfo);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        builder.create().show();
                    } else {
                        CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(context);
                        builder.setMessage(R.string.message_setting_mobile_network_download);
                        builder.setPositiveButton(R.string.understand,
                                new DialogInterface.OnClickListener() {
                                    // The notice only informs; on this retry path nothing is
                                    // resumed.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.create().show();
                    }
                }
                break;
            case SUCCESS:
                // A recorded success with no file on disk only shows a message; the entry stays in
                // the list.
                if (!FileUtil.isExsistsFile(downloadInfo.getFileSavePath())) {
                    ToastUtil.show(x.app(), x.app().getString(R.string.game_download_file_not_exist));
                    return;
                }

                if (downloadInfo.getErrorCode() == 10001) {//文件出错，需要重新下载
                    ToastUtil.show(x.app(), x.app().getString(R.string.re_download_for_error_file));
                    requestData(viewHolder);
                    return;
                }

                // Matches any path containing .zip anywhere, not only as its extension.
                if (downloadInfo.getFileSavePath().contains(".zip")) {//压缩包需要先解压
                    // Without storage permission this only requests it with code 10001; the unzip
                    // does not start on this tap.
                    if (PermissionUtil.hasPermission(context, Permission.STORAGE)) {//已有授权
                        new UnZipTask(viewHolder.getContext(), downloadInfo).execute();
                    } else {
                        PermissionUtil.instance().checkPermission(context, 10001, Permission.STORAGE);
                    }
                } else {
                    ApkUtil.checkIsAndroidO(viewHolder.getContext(), downloadInfo.getFileSavePath());
                }
                break;
        }
    }

    /**
     * DownloadUtil.checkErrorCode decides whether the stored URL can be reused. If it cannot, the
     * error code is reset to -1 and requestData fetches fresh details; InnerHandler then sets the
     * new URL, deletes the old file and resumes. Any exception is only logged.
     */
    private void resumeGameDownload(GameDownloadInfo downloadInfo,
                                    DownloadViewHolder<GameDownloadInfo> viewHolder) {
        try {
            if (DownloadUtil.checkErrorCode(downloadInfo.getErrorCode())) {
                resumeDownload(downloadInfo, viewHolder);
                LogUtil.i("TAG", "viewHolder: " + viewHolder + "  GameName=" + downloadInfo.getFileName() + " Id==" + downloadInfo.getFileId() + "\nurl== " + downloadInfo.getDownloadUrl());
            } else {
                downloadInfo.setErrorCode(-1);
                requestData(viewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGameDownloadCounts(DownloadViewHolder<GameDownloadInfo> viewHolder) {
        // The handler is given this holder, although its only response branch expects the game
        // detail result.
        HttpManger subSystemHttp = new HttpManger(viewHolder.getContext(), new InnerHandler(this, viewHolder), null);
        // 发送http请求
        Map<String, String> params = new HashMap<>(1);
        params.put("gameid", String.valueOf(viewHolder.getDownloadInfo().getFileId()));
        subSystemHttp.httpRequest(34, params, false,
                ResponseFeedback.class, false, false, false);
    }

    private void requestData(DownloadViewHolder<GameDownloadInfo> viewHolder) {
        // The handler gets this view holder, so its 261 branch can update this entry's URL and
        // resume it.
        HttpManger httpManager = new HttpManger(viewHolder.getContext(), new InnerHandler(this, viewHolder));
        Map<String, String> reqBody = new HashMap<>(1);
        reqBody.put("id", String.valueOf(viewHolder.getDownloadInfo().getFileId()));
        httpManager.httpRequest(261, reqBody, false,
                ResponseGameDetailInfo.class, false, false, true);
    }

    /**
     * On a second call, the existing task is stopped and restarted with the delay and period it
     * was built with; the arguments given here only apply the first time.
     */
    @Override
    public void startTimerTask(long delay, long period) {
        if (mDownloadTimerTask == null) {
            mDownloadTimerTask = new DownloadTimerTask(this, delay, period);
            mDownloadTimerTask.start();
        } else {
            mDownloadTimerTask.stop();
            mDownloadTimerTask.start();
        }
    }

    @Override
    public void stopTimerTask() {
        if (mDownloadTimerTask != null) {
            mDownloadTimerTask.stop();
        }
    }

    /**
     * Periodic tick driven by its own InnerHandler. run() reposts itself, so the cycle repeats
     * every mPeriod until stop() removes the pending post.
     */
    private static class DownloadTimerTask implements Runnable {

        /**
         * Free bytes measured on the most recent tick.
         */
        long storageSize;
        boolean isDownloadSpeedNotChange = false;
        /**
         * Speed string of the previous LOADING entry visited; it is shared across entries and
         * across ticks.
         */
        String mLastDownloadSpeed = "";
        private long mPeriod = 0;
        private long mDelay = 0;
        private Handler mHandler;
        /**
         * Strong reference to the download, while the handler built from it holds only a weak one.
         */
        private FileDownload<GameDownloadInfo> mDownload;

        public DownloadTimerTask(FileDownload<GameDownloadInfo> download, long delay, long period) {
            this.mPeriod = period;
            this.mDelay = delay;
            this.mHandler = new InnerHandler(download);
            this.mDownload = download;
        }

        @Override
        public void run() {
            resetDownloadSpeed();
            // Reposting before the checks keeps the period measured from the start of each tick.
            mHandler.postDelayed(this, mPeriod);

            //检测磁盘空间
            storageSize = DownloadUtil.getStorageAvailableSize(StoragePathUtils.getSettinsDir());
            // Example: with 80 MiB free, which is below 104857600 bytes, every active task is
            // stopped and tagged onlyAllowWiFi.
            if (storageSize <= 104857600L) {
                //可用磁盘空间不足100M时，停止所有正在下载的任务
                DownloadManager.getGameDownload().cancelAllDownloadTask();
            }
        }

        public void start() {
            mHandler.postDelayed(this, mDelay);
        }

        public void stop() {
            mHandler.removeCallbacks(this);
        }

        /**
         * 避免下载过程中下载速度不回零的情况.
         */
        private void resetDownloadSpeed() {
            // A LOADING entry whose speed string is non-blank, not "0.0K", and equal to the last
            // one seen is treated as stalled and set to "0.0K". Example: "120K" on one tick and
            // "120K" again on the next becomes "0.0K"; a change to "95K" is kept. Each LOADING
            // entry also sends an update message, plus one more when any speed was reset.
            List<GameDownloadInfo> copyList = mDownload.getDownloadInfoList();

            for (int i = copyList.size() - 1; i >= 0; i--) {
                GameDownloadInfo downloadInfo = copyList.get(i);
                if (downloadInfo.getDownloadState() == DownloadState.LOADING) {

                    String downloadSpeed = downloadInfo.getDownloadSpeed();
                    LogUtil.v("FileDownload", downloadInfo.getFileName() + "@@@,curSpeed: " + downloadSpeed + ",   loadDownloadSpeed : " + mLastDownloadSpeed);
                    if (!StringUtil.isBlank(downloadSpeed) && !downloadSpeed.equals("0.0K") && downloadSpeed.equals(mLastDownloadSpeed)) {
                        isDownloadSpeedNotChange = true;
                        downloadInfo.setDownloadSpeed("0.0K");
                        LogUtil.d("FileDownload", downloadInfo.getFileName() + "@@@,set downloadinfo speed 0.0K");
                    }
                    // The raw reading is stored, not the reset value, so another identical reading
                    // is needed before the next reset.
                    mLastDownloadSpeed = downloadSpeed;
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

    /**
     * Holds the download only weakly, so queued messages do not keep it reachable. The no-argument
     * Handler super constructor binds to the Looper of the thread that creates it.
     */
    private static class InnerHandler extends Handler {

        private final WeakReference<FileDownload<GameDownloadInfo>> weakRef;
        private DownloadViewHolder<GameDownloadInfo> mViewHolder;

        public InnerHandler(FileDownload<GameDownloadInfo> fileDownload) {
            super();
            weakRef = new WeakReference<>(fileDownload);
        }

        public InnerHandler(FileDownload<GameDownloadInfo> fileDownload, DownloadViewHolder<GameDownloadInfo> viewHolder) {
            super();
            weakRef = new WeakReference<>(fileDownload);
            mViewHolder = viewHolder;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the download has been collected are dropped.
            FileDownload fileDownload = weakRef.get();
            if (fileDownload == null) {
                return;
            }
            LogUtil.v("FileDownload", "msg.what: " + msg.what);
            // This branch dereferences mViewHolder, which only the two-argument constructor sets;
            // the timer's handler is built without one.
            if (msg.what == 261) {
                if (msg.obj == null) {
                    return;
                }
                ResHeadAndBody resHeadAndBody = (ResHeadAndBody) msg.obj;
                ResponseGameDetailInfo gameDetailInfo = (ResponseGameDetailInfo) resHeadAndBody.getBody();
                // A missing body or info, or a blank URL, leaves the entry unchanged and nothing
                // restarts.
                if (gameDetailInfo == null || gameDetailInfo.getInfo() == null || StringUtil.isBlank(gameDetailInfo.getInfo().getUrl())) {
                    return;
                }
                mViewHolder.getDownloadInfo().setDownloadUrl(gameDetailInfo.getInfo().getUrl());
                LogUtil.i("FileDownload", "ready to restart downloading : " + gameDetailInfo.getInfo().getUrl());
                //删除之前的文件
                FileUtil.deleteFile(mViewHolder.getDownloadInfo().getFileSavePath());
                try {
                    // resumeDownload starts a new GET on the fresh URL; if no database row matches
                    // the fileId, it returns false and the entry is not restarted.
                    fileDownload.resumeDownload(mViewHolder.getDownloadInfo(), mViewHolder);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == MSG_NOTIFY_DATA_UPDATE) {
                // Asks observers to refresh; this is how the timer's speed resets reach the UI.
                fileDownload.makeChanged("UPDATE_UI");
            }
        }
    }

    /**
     * Raw, non-static Comparator that orders entries by getId, ascending. Long.compareTo avoids
     * the overflow that subtracting two longs and casting the result to int could cause.
     */
    class FileIdCompartor implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            GameDownloadInfo downloadInfo1 = (GameDownloadInfo) o1;
            GameDownloadInfo downloadInfo2 = (GameDownloadInfo) o2;
            return new Long(downloadInfo1.getId()).compareTo(new Long(downloadInfo2.getId()));
        }

    }
}
