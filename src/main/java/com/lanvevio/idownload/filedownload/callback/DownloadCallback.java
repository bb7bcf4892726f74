/*
 * Base for download callbacks. It holds the download record, a weak link to the view holder
 * showing it, the FileDownload that stores records and a Cancelable for the running request.
 * Subclasses update the record in each xUtils callback and call update(), which refreshes the view
 * holder only while it is still reachable and has a record. setDownload has to run before a
 * callback saves or retries, because those calls go through mDownload. cancel() raises a flag read
 * by isCancelled() and by the subclasses' isStopped(), and onFinished lowers it again.
 */
package com.lanvevio.idownload.filedownload.callback;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.download.FileDownload;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;

import java.io.File;
import java.lang.ref.WeakReference;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

/**
 * 下载回调
 */
public abstract class DownloadCallback<T> implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>,
		Callback.Cancelable {

	private static final String TAG = DownloadCallback.class.getSimpleName();

	/**
	 * Weak, so a callback held by a running download does not keep the view holder in memory.
	 */
	protected WeakReference<DownloadViewHolder<T>> viewHolderRef;
	protected T downloadInfo;
	private Callback.Cancelable cancelable;
	/**
	 * Volatile so that a cancel made on one thread is seen by callbacks running on another.
	 */
	private volatile boolean cancelled = false;
	protected FileDownload<T> mDownload;

	public DownloadCallback(DownloadViewHolder<T> viewHolder) {
		updateViewHolder(viewHolder);
	}

	public final void setDownload(FileDownload<T> downloader) {
		mDownload = downloader;
	}

	public final void setCancelable(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
	}

	public final boolean updateViewHolder(DownloadViewHolder<T> viewHolder) {
		if (viewHolder == null) {
			return false;
		}
		// Once the current download has stopped, the callback keeps its old record and holder and
		// returns false, so a stopped task is not bound to a new view. Otherwise the record is
		// taken from the new holder and replaces the previous one.
		if (downloadInfo != null && isStopped()) {
			return false;
		}
		downloadInfo = viewHolder.getDownloadInfo();
		viewHolderRef = new WeakReference<DownloadViewHolder<T>>(viewHolder);
		LogUtil.i(TAG,"switch view holder");
		return true;
	}

	protected abstract boolean isStopped();

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		
		// A null message skips every retry. Retries fire on exact text matches for connection
		// reset, unexpected end of stream and timeout.
		String msg = ex.getMessage();
		if (msg != null) {
			if (msg.equals("recvfrom failed: ECONNRESET (Connection reset by peer)")) {
				retryDownload();
			}
			if (ex.getMessage().equals("unexpected end of stream")) {
				retryDownload();
			}
			if (ex.getMessage().equals("timeout")) {
				retryDownload();
			}
			if (ex.getMessage().equals("recvfrom failed: ECONNRESET (Connection reset by peer)")) {
				retryDownload();
			}
		}
	}

	@Override
	public void onFinished() {
		// Reset so that a later resume through this callback is not reported as cancelled.
		cancelled = false;
		LogUtil.i("INFO", "**************onFinished************");
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		// The flag is set even when no Cancelable has been given yet, so isStopped can still see
		// the cancel.
		cancelled = true;
		if (cancelable != null) {
			cancelable.cancel();
		}
		update();
		LogUtil.i(TAG, "*********to-cancel**********");
	}

	private void retryDownload() {
		try {
			LogUtil.w(TAG, "download error retry download");
			mDownload.resumeDownload(downloadInfo, getViewHolder());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public final DownloadViewHolder<T> getViewHolder() {
		if(viewHolderRef == null){
			LogUtil.v(TAG, "viewHolderRef is null!");
			return null;
		}
		DownloadViewHolder<T> viewHolder = viewHolderRef.get();
		// A holder that was collected, or that has lost its record, counts as gone, and update()
		// then skips the refresh.
		if (viewHolder == null || viewHolder.getDownloadInfo() == null) {
			LogUtil.d(TAG, "the viewHolder is null!");
			return null;
		}

		return viewHolder;
	}
	
	protected void update() {
		DownloadViewHolder<T> viewHolder = getViewHolder();
        if (viewHolder == null) return;
            viewHolder.update();
    }

}
