/*
 * Tracks a game package download for a view holder. Each xUtils callback writes its state,
 * progress or error code into the shared GameDownloadInfo record, saves it through FileDownload
 * and refreshes the view. On success the record is stored as SUCCESS and then checked against its
 * expected MD5 by Md5CheckTask, whose result arrives as an error code. All callbacks except
 * onStarted and onLoading lock on the DownloadCallback class object. A cancel whose record carries
 * the tag "onlyAllowWiFi" is stored as FAILURE instead, and the tag is cleared.
 */
package com.lanvevio.idownload.filedownload.callback;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.Md5CheckTask;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

public final class GameDownloadCallback extends DownloadCallback<GameDownloadInfo> {
	
	private static final String TAG = GameDownloadCallback.class.getSimpleName();

	public GameDownloadCallback(DownloadViewHolder<GameDownloadInfo> viewHolder) {
		super(viewHolder);
	}

	@Override
	protected boolean isStopped() {
		// Stopped needs both the cancel flag and a state value at or above CANCELLED. With a null
		// state, the callback may still be moved to another view holder.
		DownloadState state = downloadInfo.getDownloadState();
		if(state == null){
			LogUtil.d(TAG,"download state is null");
			return false;
		}
		boolean result = isCancelled() && state.value() >= DownloadState.CANCELLED.value();
		LogUtil.d(TAG,downloadInfo.getFileName() + " isCanceled:" + isCancelled()
				+ "  state: " + state + " result-> isStopped:" + result);
		return result;
	}

	@Override
	public void onSuccess(File result) {
		// SUCCESS is stored before the MD5 check runs. The check result sets the error code
		// on the record, and onResult writes it to the database and refreshes the view.
		synchronized (DownloadCallback.class) {
			downloadInfo.setDownloadState(DownloadState.SUCCESS);
			try {
				mDownload.updateDownloadInfo(downloadInfo);
			} catch (DbException e) {
				LogUtil.e(TAG, e.getMessage(), e);
			}
			update();
			LogUtil.i("TAG",
					"+++++++onSuccess++++++++" + downloadInfo.getFileName() + "\n" + downloadInfo.getDownloadState());
			
			//校验文件是完整
			Md5CheckTask task = new Md5CheckTask(new Md5CheckTask.Callback() {
				
				@Override
				public void onResult(int errorCode) {
					synchronized (DownloadCallback.class) {
						// The MD5 result goes only into the error code; the state stays SUCCESS
						// whatever the check finds.
						downloadInfo.setErrorCode(errorCode);
						try {
							mDownload.updateDownloadInfo(downloadInfo);
						} catch (DbException e) {
							LogUtil.e(TAG, e.getMessage(), e);
						}
						GameDownloadCallback.this.update();
					}
				}
			});
			// Checks the saved file against the record's MD5, not against the current-file MD5
			// used for animation resources.
			task.execute(downloadInfo.getFileSavePath(), downloadInfo.getMd5());
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		super.onError(ex, isOnCallback);
		synchronized (DownloadCallback.class) {
			// Only HTTP errors store a code, the HTTP status. Other errors keep whatever error
			// code was there before.
			if (ex instanceof HttpException) {
				HttpException ext = (HttpException) ex;
				int httpErrCode = ext.getCode();
				downloadInfo.setErrorCode(httpErrCode);
				LogUtil.e("ERROR",
						"++++++onFailure++++++++" + downloadInfo.getFileName() + "***isOnCallback:" + isOnCallback + "\n"
								+ "resMsg: " + ext.getMessage() + "***errorResult:" + ext.getResult() +  "errorCode" + httpErrCode + "");
			} else {
				LogUtil.e(" ERROR", "Download Other Error!" + ex.getMessage());
			}

			downloadInfo.setDownloadState(DownloadState.FAILURE);
			try {
				mDownload.updateDownloadInfo(downloadInfo);
			} catch (DbException e) {
				LogUtil.e(TAG, e.getMessage(), e);
			}
			update();
		}
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		synchronized (DownloadCallback.class) {
			
			// A null state stays null rather than becoming CANCELLED, but the record is still
			// saved.
			if (downloadInfo.getDownloadState() != null) {
				downloadInfo.setDownloadState(DownloadState.CANCELLED);
			}
			// isBlank guards the tag before equals. A match turns the cancel into FAILURE and
			// clears the tag, so a later cancel is recorded as CANCELLED.
			if(!StringUtil.isBlank(downloadInfo.getTag()) && downloadInfo.getTag().equals("onlyAllowWiFi")){
				downloadInfo.setDownloadState(DownloadState.FAILURE);
				downloadInfo.setTag("");
			}
			try {
				mDownload.updateDownloadInfo(downloadInfo);
			} catch (DbException e) {
				LogUtil.e(TAG, e.getMessage(), e);
			}
			update();
			LogUtil.i("I", "+++++++++++onCancelled++++++++++++");
		}
	}

	@Override
	public void onWaiting() {
		// The state is set before the lock; the save and the view refresh run inside it.
		downloadInfo.setDownloadState(DownloadState.WAITING);
		
		synchronized (DownloadCallback.class) {
			try {
				mDownload.updateDownloadInfo(downloadInfo);
			} catch (DbException e) {
				LogUtil.e(TAG, e.getMessage(), e);
			}
			update();
		}
	}

	@Override
	public void onStarted() {
		LogUtil.v("V", "+++++++start+++++");
		// Unlike the animation callback, this sets no STARTED state and refreshes no view; only
		// the cleared error code, -1, is saved.
		downloadInfo.setErrorCode(-1);
		try {
			mDownload.updateDownloadInfo(downloadInfo);
		} catch (DbException e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		// no state and progress reset to -1: ignore this progress report
		if(downloadInfo.getDownloadState() == null && downloadInfo.getProgress() == -1){
			return;
		}
		
		// A false isDownloading only logs, and the record keeps its last length and progress.
		if (isDownloading) {
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			downloadInfo.setDownloadState(DownloadState.LOADING);

			try {
				mDownload.updateDownloadInfo(downloadInfo);
			} catch (DbException e) {
				LogUtil.e(TAG, e.getMessage(), e);
			}
			update();

			LogUtil.v("TAG", "+++++++onLoading++++++++" + downloadInfo.getFileName() + "total==" + total
					+ "  process== " + current + "");
		} else {
			LogUtil.v(TAG, "--------onLoading-------isDownloadIng is false");
		}
	}
}
