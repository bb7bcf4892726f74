/*
 * Mirrors xUtils download events onto a SceneBgDownloadInfo: each handler sets the matching
 * DownloadState, writes the record through mDownload.updateDownloadInfo and calls update() so the
 * view holder shows it. Write failures are printed or logged and do not stop the refresh. The
 * success, cancel and waiting handlers lock SceneBgDownloadCallback.class; onError, onStarted and
 * onLoading run without that lock.
 */
package com.lanvevio.idownload.filedownload.callback;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.SceneBgDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

public class SceneBgDownloadCallback  extends DownloadCallback<SceneBgDownloadInfo>{

    private static final String TAG = "SceneBgDownloadCallback";

    public SceneBgDownloadCallback(DownloadViewHolder<SceneBgDownloadInfo> downloadViewHolder) {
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
            LogUtil.d(TAG, "download state == null");
            return false;
        } else {
            // Returns true only when the callback is cancelled and the state's value is not below
            // CANCELLED's; a null state has already returned false above.
            isStopped =  isCancelled() && state.value() >= DownloadState.CANCELLED.value();
        }

        LogUtil.d(TAG, "isStopped　" + downloadInfo.getFileName() + " isCanceled:" + isCancelled()
                + "  state: " + state+ " result-> isStopped:" + isStopped);

        return isStopped;
    }

    @Override
    public void onSuccess(File result) {
        synchronized (SceneBgDownloadCallback.class) {
            // Success records only the state; length and progress keep the values from the last
            // onLoading call that had updateHolder true.
            downloadInfo.setDownloadState(DownloadState.SUCCESS);
            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            update();
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isCallbackError) {
        // The base handler runs first; the state change below follows without taking the class
        // lock.
        super.onError(throwable, isCallbackError);
        if(throwable instanceof HttpException){
            HttpException httpEx = (HttpException) throwable;
            String resMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            int errorCode = httpEx.getCode();
            // The HTTP status code is kept on the record; a non-HTTP throwable leaves the previous
            // code in place.
            downloadInfo.setErrorCode(errorCode);
            LogUtil.e("ERROR", "++++++onFailure++++++++"+ downloadInfo.getFileName()
                    +"***isOnCallback:"+isCallbackError+"\nresMsg: "+resMsg+"***errorResult:"+errorResult+"errorCode"+errorCode);

        }else{
            LogUtil.e(" ERROR","Download Other Error!"+throwable.getMessage());
        }
        downloadInfo.setDownloadState(DownloadState.FAILURE);
        try {
            mDownload.updateDownloadInfo(downloadInfo);
        } catch (DbException ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }

        update();
    }

    @Override
    public void onCancelled(Callback.CancelledException throwable) {
        synchronized (SceneBgDownloadCallback.class) {
            // A null state stays null on cancel, though the record is still written and the holder
            // refreshed.
            if (downloadInfo.getDownloadState() != null) {
                downloadInfo.setDownloadState(DownloadState.CANCELLED);
            }
            try {
                mDownload.updateDownloadInfo(downloadInfo);
            }  catch (DbException ex) {
                LogUtil.e(TAG, ex.getMessage(), ex);
            }
            update();

            LogUtil.i("I","+++++++++++onCancelled++++++++++++");
        }
    }

    @Override
    public void onWaiting() {
        // The state is set before the lock; only the write and the refresh run under it.
        downloadInfo.setDownloadState(DownloadState.WAITING);

        synchronized (SceneBgDownloadCallback.class) {
            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            update();
        }
        LogUtil.i(TAG, "+++++++++++++++download state : waiting++++++++++++"+ downloadInfo.getFileName());
    }

    @Override
    public void onStarted() {
        downloadInfo.setDownloadState(DownloadState.STARTED);
        // Resets the error code to -1, dropping any code left by an earlier failure.
        downloadInfo.setErrorCode(-1);
        try {
            mDownload.updateDownloadInfo(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        update();
        LogUtil.i(TAG, "+++++++++++++download state : started ++++++++++++"+ downloadInfo.getFileName());

    }

    @Override
    public void onLoading(long total, long current, boolean updateHolder) {
        // When updateHolder is false nothing is stored, written or refreshed; with true, e.g.
        // total 4096 and current 1024 stores length 4096, progress 1024 and LOADING.
        if (updateHolder) {
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            downloadInfo.setDownloadState(DownloadState.LOADING);

            try {
                mDownload.updateDownloadInfo(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            update();
            LogUtil.i(TAG, "++++++++++++download state : loading+++++++++"+ downloadInfo.getFileName()
                    + "----total = "+total+" ------progress = "+current);
        }
    }
}
