/*
 * Tracks a MovieDownloadInfo through xUtils download events, setting its DownloadState, writing it
 * through mDownload.updateDownloadInfo and refreshing the view holder with update(). On success it
 * compares the saved file's size with the recorded file length and, on a mismatch, removes the
 * download and adds it again with a fresh DefaultDownloadViewHolder. A cancel tagged
 * "onlyAllowWiFi" is recorded as FAILURE instead of CANCELLED. The waiting, success, error and
 * cancel handlers share a lock on DownloadCallback.class.
 */
package com.lanvevio.idownload.filedownload.callback;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DefaultDownloadViewHolder;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

public class MovieDownloadCallback extends DownloadCallback<MovieDownloadInfo> {

    private static final String TAG = "MovieDownloadCallback";

    public MovieDownloadCallback(DownloadViewHolder<MovieDownloadInfo> downloadViewHolder) {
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
        if (null == state) {
            LogUtil.d(TAG, "download state is null");
            return false;
        } else {
            // Stopped means the callback is cancelled and the state's value is at or past
            // CANCELLED's; a null state has already returned false above.
            isStopped = isCancelled() && state.value() >= DownloadState.CANCELLED.value();
        }

        LogUtil.d(TAG, "isStopped　" + downloadInfo.getFileName() + " isCanceled:" + isCancelled() + "  state: " + state + " result-> isStopped:" + isStopped);

        return isStopped;
    }

    @Override
    public void onWaiting() {
        // The state is set outside the lock; only the database write and the holder refresh are
        // serialized.
        downloadInfo.setDownloadState(DownloadState.WAITING);

        synchronized (DownloadCallback.class) {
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
        // Only the error code is reset to -1 and written; the state is left as it was and update()
        // is not called here.
        downloadInfo.setErrorCode(-1);
        try {
            mDownload.updateDownloadInfo(downloadInfo);
        } catch (DbException ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
    }


    @Override
    public void onLoading(long total, long current, boolean updateHolder) {

        // Length, progress and LOADING are recorded only when updateHolder is true; otherwise the
        // call returns before any write. The length stored here is what retryDownloadMovie later
        // compares with the file on disk.
        if (updateHolder) {
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            downloadInfo.setDownloadState(DownloadState.LOADING);
        } else {
            return;
        }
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
        synchronized (DownloadCallback.class) {
            downloadInfo.setDownloadState(DownloadState.SUCCESS);
            LogUtil.i(TAG, "downloadInfo = " + downloadInfo.getDownloadState());
            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(TAG, ex.getMessage(), ex);
            }
            update();

            // 监测影片文件大小是否正确，大小不一致，删除文件后重下
            DownloadViewHolder<MovieDownloadInfo> holder = new DefaultDownloadViewHolder<>(downloadInfo);
            retryDownloadMovie(downloadInfo, holder);

            holder.update();

            LogUtil.i(TAG, "+++++++onSuccess++++++++" + downloadInfo.getFileName() + "\n" + downloadInfo.getDownloadUrl() + "total==" + downloadInfo.getFileLength());
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isCallbackError) {
        super.onError(throwable, isCallbackError);

        synchronized (DownloadCallback.class) {
            if (throwable instanceof HttpException) {
                HttpException httpEx = (HttpException) throwable;
                String resMsg = httpEx.getMessage();
                String errorResult = httpEx.getResult();
                int errorCode = httpEx.getCode();
                // Only an HttpException sets the error code; any other throwable leaves the last
                // code in place.
                downloadInfo.setErrorCode(errorCode);
                LogUtil.e("TAG", "++++++onFailure++++++++" + downloadInfo.getFileName() + "***isOnCallback:" + isCallbackError + "\nresMsg: "
                        + resMsg + "***errorResult:" + errorResult + "errorCode" + errorCode);

            } else {
                LogUtil.e("ERROR", "Download Other Error!" + throwable.getMessage());
            }

            downloadInfo.setDownloadState(DownloadState.FAILURE);
            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(TAG, ex.getMessage(), ex);
            }

            update();
        }
        // This log line runs after the lock has been released.
        LogUtil.i(TAG, "+++++++onError++++++++" + downloadInfo.getFileName());
    }

    @Override
    public void onCancelled(Callback.CancelledException throwable) {
        synchronized (DownloadCallback.class) {

            downloadInfo.setDownloadState(DownloadState.CANCELLED);

            // A tag of "onlyAllowWiFi" turns the cancel into FAILURE and is then cleared, so a
            // later cancel of this record is recorded as CANCELLED.
            if(!StringUtil.isBlank(downloadInfo.getTag()) && downloadInfo.getTag().equals("onlyAllowWiFi")){
                //表示由于非WiFi情况下停止的下载
                downloadInfo.setDownloadState(DownloadState.FAILURE);
                downloadInfo.setTag("");
            }

            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(TAG, ex.getMessage(), ex);
            }
            update();

            LogUtil.i(TAG, "+++++++++++onCancelled++++++++++++");

        }
    }

    /**
     * 校验下载缓存文件是否正确
     * @param downloadInfo
     * @param mCustomViewHolder
     */
    private void retryDownloadMovie(MovieDownloadInfo downloadInfo, DownloadViewHolder<MovieDownloadInfo> mCustomViewHolder) {
        // The parameter hides the downloadInfo field; onSuccess passes the field itself. Nothing
        // happens unless the state is SUCCESS and the saved file exists.
        if(downloadInfo.getDownloadState() == DownloadState.SUCCESS){
            File file = new File(downloadInfo.getFileSavePath());
            if(file.exists()){
                //比较文件大小
                long fileSize = file.length();
                // E.g. a recorded length of 1048576 with 1000000 bytes on disk removes the
                // download and adds it again through the new holder, while equal sizes keep
                // SUCCESS. Any exception from removing or re-adding is printed, and the record is
                // still written below.
                if(fileSize != downloadInfo.getFileLength()){
                    try {
                        mDownload.removeDownload(downloadInfo);
                        mDownload.addNewDownload(mCustomViewHolder, true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    downloadInfo.setDownloadState(DownloadState.SUCCESS);
                }

                try {
                    mDownload.updateDownloadInfo(downloadInfo);
                } catch (DbException ex) {
                    LogUtil.e(TAG, ex.getMessage(), ex);
                }
                update();

            }
        }
    }

}
