/*
 * Downloads one byte range of a remote file into a shared local file and keeps its progress in a
 * ThreadInfoTable row so a later run can resume. The caller must set a DataBlock and set the
 * status to STATUS_DOWN before run, because run stops at once otherwise. While copying, run polls
 * down_status, which other threads change through setDown_status; pause, cancel and error all end
 * the loop. Progress reaches the Handler as a Message whose what is the current status and whose
 * obj is this block. When the stream ends, the shared DataBlock counter decides whether completion
 * is reported.
 */
package com.jallerix.lm.morethreads.services;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.jallerix.lm.morethreads.db.ThreadInfoTable;
import com.jallerix.lm.morethreads.tool.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class DownLoadBlock implements Runnable {

	/**
	 * Bytes done in this block, counting earlier sessions: run adds the saved finish count before
	 * it copies anything.
	 */
	private long finished = 0;
	private HttpURLConnection connection;
	private String key; // 鍵
	private String fileName; // 文件名
	private long startPosition; // 開始位置
	private long endPosition; // 結束位置
	private ThreadInfoTable threadInfo = null;
	// 因為來自不同線程調用，所以必須是 volatile
	private volatile DataBlock dataBlock;
	/**
	 * Polled on every buffer pass of run, so a status change from another thread takes effect
	 * within one read.
	 */
	private volatile int down_status = 0;
	private String videoUrl;
	private RandomAccessFile raf;
	private InputStream inputStream;
	private int repeatCount = 0;
	/**
	 * Download directory; file names are resolved against it and must stay inside it.
	 */
	public String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + ".lmsdk/";
	private Handler handler;

	void setDown_status(int down_status) {
		this.down_status = down_status;

	}

	DownLoadBlock( String key, String fileName, String videoUrl,
			long startPosition, long endPosition,Handler handler) {

		this.key = key;
		this.fileName = fileName;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.handler = handler;
		this.videoUrl = videoUrl;
		
		
	}

	/**
	 * Only raf is reset to null; connection and inputStream keep their references after closing.
	 */
	private void close() {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {

			}
		}

		if (connection != null) {
			connection.disconnect();
		}

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {

			}

		}
		raf = null;
	}

	/**
	 * what carries the status at the moment of sending, so the receiver can tell progress from
	 * completion or error.
	 */
	private void notifyNotification() {
		Message message = Message.obtain();
		message.obj = this;
		message.what = down_status;
		handler.sendMessage(message);
	}

	public void delete() {
		if (threadInfo != null) {
			threadInfo.delete();
			threadInfo = null;
		} else {
			MLog.e("downloadblock", "deleteThreadInfo error !" + videoUrl);
		}

	}

	public DataBlock getDataBlock() {
		return dataBlock;
	}

	void setDataBlock(DataBlock dataBlock) {
		this.dataBlock = dataBlock;
	}

	int getDown_status() {
		return down_status;
	}

	long getFinished() {
		return finished;
	}

	@Override
	public void run() {
		 
		// An existing row for this key and URL wins, so the constructor's start and end are used
		// only when a new row is created with a finish count of 0.
		threadInfo = ThreadInfoTable.dao.findThreadInfo(key, videoUrl);
		if (threadInfo == null) {
			threadInfo = new ThreadInfoTable(videoUrl, startPosition, endPosition, 0, key);
			threadInfo.save();
		}
		if (down_status != DownloadTask.STATUS_DOWN) {
			MLog.e("down", "down load error ,the down status is not down !");
			return;
		}

		try {

			URL url = new URL(threadInfo.getUrl());
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// This local shadows the field and resumes from the saved offset: with start 0, finish
			// 400 and end 999 it requests bytes=400-999 and seeks to 400.
			long startPosition = threadInfo.getStart() + threadInfo.getFinish();
			connection.setRequestProperty("Range", "bytes=" + startPosition + "-" + threadInfo.getEnd());
			connection.connect();
			MLog.e("down", "connection code is :" + connection.getResponseCode());
			// Only 206 Partial Content is accepted, since a plain 200 would send the whole file
			// and write it at the wrong offset.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				MLog.e("down", "连接错误:" + connection.getResponseCode());
				throw new Exception("连接错误");
			}
			File file = new File(path, fileName);
			// Canonical paths turn "..", and links the platform resolves, into real locations, so
			// a name that leads outside the download directory is refused before anything is
			// written.
			if (!file.getCanonicalPath().startsWith(
					new File(path).getCanonicalPath() + File.separator)) {
				MLog.e("down", "文件名无效:" + fileName);
				throw new Exception("文件名无效");
			}
			// Mode "rwd" writes content through to storage on each write; each block seeks to its
			// own region of the same file.
			raf = new RandomAccessFile(file, "rwd");
			raf.seek(startPosition);

			// 记录开始位置 用于计算
			MLog.e("start---", "(start+finish)" + startPosition + "  end:----" + threadInfo.getEnd() + " code:"
					+ connection.getResponseCode());

			// 续传用:累计完成度
			finished += threadInfo.getFinish();
			MLog.e("getContentLength==", "" + connection.getContentLength());
			inputStream = connection.getInputStream();
			byte[] fileBuffer = new byte[4 * 1024];
			int length = -1;
			long saveTime = 0l;
			long noteTime = 0l;
			while (down_status != DownloadTask.STATUS_PAUSE) {

				if (down_status == DownloadTask.STATUS_CANCEL) {
					MLog.e("down_cancel", "下载块取消");
					return;
				} else if (down_status == DownloadTask.STATUS_ERROR) {
					return;
				}

				length = inputStream.read(fileBuffer);
				if (length == -1) {
					MLog.e("down_complete", "gameID:" + videoUrl);
					threadInfo.setFinish(finished);
					MLog.e("downID", threadInfo.getUrl() + "");
					threadInfo.update();
					// Each finished block increments the shared counter; only when isOver reports
					// true is completion raised as a DownEvent, so that the catch below copies
					// STATUS_COMPELE into down_status and the Handler is told once.
					dataBlock.addCount();
					if (dataBlock.isOver()) {
						throw new DownEvent("下载完成", DownloadTask.STATUS_COMPELE);
					}
					return;
				}

				raf.write(fileBuffer, 0, length);
				finished += length;

				if (threadInfo == null) {
					return;
				}
				{
					// The row is saved at most once a second and the Handler is told at most every
					// 300 ms, which keeps database and UI traffic bounded on fast links.
					if (System.currentTimeMillis() - saveTime > 1000) {
						saveTime = System.currentTimeMillis();
						threadInfo.setFinish(finished);
						threadInfo.update();
					}
				}

				{
					if (System.currentTimeMillis() - noteTime > 300) {
						noteTime = System.currentTimeMillis();
						notifyNotification();
					}
				}
			}
			// A pause returns without notifying, and the row keeps the progress from its last
			// save.
			return;

		} catch (DownEvent e) {
			down_status = e.down_status;
		} catch (Exception e) {
			e.printStackTrace();
			MLog.e("down", "downLoadBlock:-->" + "下载 " + videoUrl + " ==>>" + e.getMessage() + "线程id："
					+ Thread.currentThread().getId());
			if (down_status == DownloadTask.STATUS_CANCEL) {
				return;
			}
			down_status = DownloadTask.STATUS_ERROR;
			// Only the block whose addCount returns 1 falls through to send the error notice; the
			// others return without a message.
			if (dataBlock.addCount() == 1) {
				MLog.e("down", "通知下载" + videoUrl + "错误,线程id:" + Thread.currentThread().getId());
			} else {
				return;
			}

		} finally {
			close();
		}

		notifyNotification();
	}

	public void setFinished(long aFinished) {
		finished = aFinished;
	}
}
