/*
 * Keeps an ImgeResDownloadInfo record in step with xUtils download events: each handler sets the
 * matching DownloadState, writes the record through mDownload.updateDownloadInfo and then calls
 * update() to refresh the view holder. A DbException from the write is only logged, so update()
 * still shows the in-memory state even when it was not stored. On success the saved file path is
 * also put into the "com_lanvevio_splayer" preferences under a key chosen by the file id.
 * isStopped lets the base class tell whether a cancel has already taken effect.
 */
package com.lanvevio.idownload.filedownload.callback;

import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.ImgeResDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

public class ImgeResDownloadCallback extends DownloadCallback<ImgeResDownloadInfo> {
    /**
     * The log tag is the simple name of AnimResDownloadCallback, so entries from this class are
     * logged under that name.
     */
    private final static String TAG = AnimResDownloadCallback.class.getSimpleName();

    public ImgeResDownloadCallback(DownloadViewHolder<ImgeResDownloadInfo> downloadViewHolder) {
        super(downloadViewHolder);
    }

    /**
     * 返回下载状态后。再判断
     * 回调的对象是否被取消了
     *
     * @return true:下载已经被取消或者失败等状态
     */
    @Override
    protected boolean isStopped() {
        boolean isStopped = false;
        DownloadState state = downloadInfo.getDownloadState();
        // A record with no state yet is never treated as stopped.
        if (null == state) {
            LogUtil.d(TAG, "download state is null");
            return false;
        } else {
            // True only when the callback reports cancelled and the state's value is at or above
            // CANCELLED's value; the cancel flag with a lower state, or a higher state without the
            // flag, gives false.
            isStopped = isCancelled() && state.value() >= DownloadState.CANCELLED.value();
        }
        LogUtil.d(TAG, "isStopped　" + downloadInfo.getFileName() + " isCanceled:" + isCancelled() + "  state: " + state + " result-> isStopped:" + isStopped);
        return isStopped;
    }

    @Override
    public void onWaiting() {
        downloadInfo.setDownloadState(DownloadState.WAITING);
        // The waiting, success, error and cancel handlers all lock AnimResDownloadCallback.class,
        // so their write-and-refresh steps run one at a time with any other code holding that same
        // class lock; here the state is set before the lock is taken.
        synchronized (AnimResDownloadCallback.class) {
            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(TAG, ex.getMessage(), ex);
            }
            update();
        }
        LogUtil.i(TAG, "+++++++onWaiting++++++++" + downloadInfo.getFileName());

    }

    @Override
    public void onStarted() {
        LogUtil.i(TAG, "+++++++onStarted++++++++" + downloadInfo.getFileName());
        downloadInfo.setDownloadState(DownloadState.STARTED);
        // Clears any HTTP code stored by an earlier onError, so a restarted download begins with
        // -1.
        downloadInfo.setErrorCode(-1);
        try {
            mDownload.updateDownloadInfo(downloadInfo);
        } catch (DbException ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
        update();
    }

    @Override
    public void onLoading(long total, long current, boolean updateHolder) {
        // Calls with updateHolder false are dropped entirely: no length, progress or state is
        // recorded and nothing is written.
        if (!updateHolder) {
            return;
        }
        // E.g. total 2048 and current 512 stores length 2048, progress 512 and state LOADING, then
        // writes and refreshes.
        downloadInfo.setFileLength(total);
        downloadInfo.setProgress(current);
        downloadInfo.setDownloadState(DownloadState.LOADING);
        try {
            mDownload.updateDownloadInfo(downloadInfo);
        } catch (DbException ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
        update();
        LogUtil.v(TAG, "+++++++onLoading++++++++" + downloadInfo.getFileName() + "total==" + total + "  process== " + current);
    }

    @Override
    public void onSuccess(File result) {
        synchronized (AnimResDownloadCallback.class) {
            LogUtil.i(TAG, "+++++++onSuccess++++++++state:" + downloadInfo.getDownloadState() + ", " + downloadInfo.getFileName()
                    + "\n" + downloadInfo.getDownloadUrl() + " total==" + downloadInfo.getFileLength());
            downloadInfo.setDownloadState(DownloadState.SUCCESS);
            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(TAG, ex.getMessage(), ex);
            }
            update();
            //下载成功后，按文件id保存背景图的路径
            switch (downloadInfo.getFileId()) {
                case 1:
                    BoboSp.getSP("com_lanvevio_splayer").put("key_sp_pgk_name_is_cinema_yard_bg_downloaded", downloadInfo.getFileSavePath());
                    break;
                case 2:
                    BoboSp.getSP("com_lanvevio_splayer").put("key_sp_pgk_name_is_live_room_bg_downloaded", downloadInfo.getFileSavePath());
                    break;
                case 3:
                    BoboSp.getSP("com_lanvevio_splayer").put("key_sp_pgk_name_is_cinema_theatre_bg_downloaded", downloadInfo.getFileSavePath());
                    break;
            }
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        // The base handler runs first, before the lock is taken and before the state is changed
        // here.
        super.onError(throwable, isOnCallback);
        synchronized (AnimResDownloadCallback.class) {
            if (throwable instanceof HttpException) {
                HttpException httpEx = (HttpException) throwable;
                String resMsg = httpEx.getMessage();
                String errorResult = httpEx.getResult();
                int errorCode = httpEx.getCode();
                // Only an HttpException yields an error code; any other throwable keeps whatever
                // code the record already had.
                downloadInfo.setErrorCode(errorCode);
                LogUtil.e("TAG", "++++++onFailure++++++++" + downloadInfo.getFileName() + "***isOnCallback:" + isOnCallback + "\nresMsg: "
                        + resMsg + "***errorResult:" + errorResult);
            } else {
                LogUtil.e(" ERROR", "Download Other Error!" + throwable.getMessage());
            }
            downloadInfo.setDownloadState(DownloadState.FAILURE);
            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(TAG, ex.getMessage(), ex);
            }
            update();
        }
    }


    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (AnimResDownloadCallback.class) {
            // A record whose state is still null stays null, but it is still written and
            // refreshed.
            if (downloadInfo.getDownloadState() != null) {
                downloadInfo.setDownloadState(DownloadState.CANCELLED);
            }
            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(TAG, ex.getMessage(), ex);
            }
            update();
            LogUtil.i("I", "+++++++++++onCancelled++++++++++++");
        }
    }
}
