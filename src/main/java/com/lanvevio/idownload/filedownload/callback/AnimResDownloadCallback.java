/*
 * Tracks one animation resource download for a view holder. Each xUtils callback writes a new
 * DownloadState, progress or error code into the shared record, saves it through the
 * FileDownload's updateDownloadInfo and then refreshes the view holder. A finished download is not
 * marked SUCCESS right away: onSuccess passes the saved file and its expected MD5 to an
 * AnimResExtractTask, and that task's callback sets SUCCESS or FAILURE. Most callbacks lock on
 * this class object, so saves from different instances of this class do not interleave.
 */
package com.lanvevio.idownload.filedownload.callback;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.AnimResDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.AnimResExtractTask;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

public class AnimResDownloadCallback extends DownloadCallback<AnimResDownloadInfo> {

	private static final String TAG = AnimResDownloadCallback.class.getSimpleName();
	
	public AnimResDownloadCallback(DownloadViewHolder<AnimResDownloadInfo> viewHolder){
		super(viewHolder);
	}
	
	@Override
	protected boolean isStopped() {
		// Counts as stopped only when cancel() was called and the state's value is at or above
		// CANCELLED's value. A null state counts as not stopped, which lets updateViewHolder bind
		// the callback to a new holder.
		DownloadState state = downloadInfo.getDownloadState();
		if(state == null){
			LogUtil.d(TAG,"download state is null");
			return false;
		}
		boolean result = isCancelled() && state.value() >= DownloadState.CANCELLED.value();
		LogUtil.d(TAG,"isStopped\u3000" + downloadInfo.getFileName() + " isCanceled:" + isCancelled()
				+ "  state: " + state + " result-> isStopped:" + result);
		return result;
	}
	
	@Override
	public void onWaiting() {
		// The state is set outside the lock; only the save and the view refresh are serialized.
		downloadInfo.setDownloadState(DownloadState.WAITING);
		
		synchronized (AnimResDownloadCallback.class) {
			try {
				mDownload.updateDownloadInfo(downloadInfo);
			} catch (DbException e) {
				LogUtil.e(TAG, e.getMessage(), e);
			}
			update();
		}

		LogUtil.i(TAG, "+++++++onWaiting++++++++" + downloadInfo.getFileName());
	}
	
	@Override
	public void onStarted() {
		LogUtil.i(TAG, "+++++++onStarted++++++++" + downloadInfo.getFileName());
		downloadInfo.setDownloadState(DownloadState.STARTED);
		// -1 clears any error code left by an earlier failed attempt before progress reports
		// arrive.
		downloadInfo.setErrorCode(-1);
		try {
			mDownload.updateDownloadInfo(downloadInfo);
		} catch (DbException e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		update();

	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		
		// Reports with isDownloading false change nothing. Otherwise total and current overwrite
		// length and progress; for example, total 2048 and current 512 store a record that is a
		// quarter done.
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

			LogUtil.v(TAG, "+++++++onLoading++++++++" + downloadInfo.getFileName() + "total==" + total
					+ "  process== " + current + "");
			return;
		}
	}

	@Override
	public void onSuccess(File result) {

		synchronized (AnimResDownloadCallback.class) {
			try {
				// Whenever the task reports, its callback writes the final state without taking
				// the class lock again.
				AnimResExtractTask task = new AnimResExtractTask(new AnimResExtractTask.Callback() {
					
					@Override
					public void onSuccess(String dstFile) {
						LogUtil.i(
								TAG,
								"+++++++onSuccess++++++++state:" + downloadInfo.getDownloadState() + ", " + downloadInfo.getFileName()
										+ "\n" + downloadInfo.getDownloadUrl() + " total==" + downloadInfo.getFileLength());
						downloadInfo.setDownloadState(DownloadState.SUCCESS);
						try {
							mDownload.updateDownloadInfo(downloadInfo);
						} catch (DbException e) {
							LogUtil.e(TAG, e.getMessage(), e);
						}
						update();
						
					}
					
					@Override
					public void onFailure() {
						LogUtil.i(
								TAG,
								"+++++++onFailure++++++++state:" + downloadInfo.getDownloadState() + ", " + downloadInfo.getFileName()
										+ "\n" + downloadInfo.getDownloadUrl() + ", total==" + downloadInfo.getFileLength());
						downloadInfo.setDownloadState(DownloadState.FAILURE);
						try {
							mDownload.updateDownloadInfo(downloadInfo);
						} catch (DbException e) {
							LogUtil.e(TAG, e.getMessage(), e);
						}
						update();
					}
				});
				
				LogUtil.e(TAG, "path: " + downloadInfo.getFileSavePath());
				// The task gets the saved file path and the current file's MD5. An exception while
				// creating or starting it is only logged, and the state stays as it was instead of
				// becoming FAILURE.
				task.execute(downloadInfo.getFileSavePath(), downloadInfo.getCurrFileMd5());
			} catch (Exception e) {
				LogUtil.e(TAG, "extract anim res failure");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		// The base class may first start a retry for some network messages; after that, the record
		// is marked FAILURE and saved either way.
		super.onError(ex, isOnCallback);
		synchronized (AnimResDownloadCallback.class) {
			// Only HTTP errors record a code, the HTTP status. Other errors leave the previous
			// error code in place.
			if (ex instanceof HttpException) {
				HttpException ext = (HttpException) ex;
				int httpErrCode = ext.getCode();
				downloadInfo.setErrorCode(httpErrCode);
				LogUtil.e("TAG",
						"++++++onFailure++++++++" + downloadInfo.getFileName() + "***isOnCallback:" + isOnCallback + "\n"
								+ "resMsg: " + ext.getMessage() + "***errorResult:" + ext.getResult() + "");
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
		synchronized (AnimResDownloadCallback.class) {
			// A null state stays null instead of becoming CANCELLED, yet the record is still saved
			// and the view refreshed.
			if (downloadInfo.getDownloadState() != null) {
				downloadInfo.setDownloadState(DownloadState.CANCELLED);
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
}
