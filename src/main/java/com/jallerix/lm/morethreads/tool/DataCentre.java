/*
 * Lazily created singleton that checks a download request before handing it to the running
 * DownloadService. It rejects requests while the service is absent or when the file name resolves
 * outside the download directory, and it skips URLs already queued. For a URL recorded as
 * downloaded, it reuses the file if it still exists and drops the stale record if it does not.
 */
package com.jallerix.lm.morethreads.tool;

import android.os.Environment;

import com.jallerix.lm.ad.DownloadService;
import com.jallerix.lm.ad.LogUtil;
import com.jallerix.lm.morethreads.db.DownloadedTable;
import com.jallerix.lm.morethreads.db.FileInfoTable;

import java.io.File;
import java.io.IOException;

public class DataCentre {
	private static DataCentre mInstance;
	public String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + ".lmsdk/";
	private DataCentre() {
	}

	/**
	 * A null name, or an IOException while resolving the path, counts as outside the directory.
	 */
	private boolean isInDownloadDir(String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			String base = new File(path).getCanonicalPath() + File.separator;
			return new File(path, fileName).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void addDownloadTask(String url, String fileName) {
		FileInfoTable fileInfoTable = new FileInfoTable(url, fileName);
		addDownloadTask(fileInfoTable);
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static DataCentre getInstance() {
		if (mInstance == null)
			mInstance = new DataCentre();
		return mInstance;
	}

	private void addDownloadTask(final FileInfoTable fileInfoTable) {
		if(DownloadService.instance==null){
			LogUtil.e(">>>>>>>>>>", "服务没开启");
			return;
		}
		if (!isInDownloadDir(fileInfoTable.getFileName())) {
			LogUtil.e(">>>>>>>>", "文件名无效");
			return;
		}
		if (DownloadService.instance.hasDownList(fileInfoTable.getUrl())) {
			LogUtil.e(">>>>>>>>", "已经在下载任务中");
		} else {
			
			// If the file exists, a fresh record is saved and an .apk is handed to the installer
			// without queuing; if it is gone, the old record is deleted and the URL is queued
			// again.
			if (DownloadedTable.dao.isStoreByUrl(fileInfoTable.getUrl())) {
				LogUtil.e(">>>>>>>>", "已经下载过了");	
				File file = new File(path,
						fileInfoTable.getFileName());
				if (file.exists()) {
					DownloadedTable downloaded = new DownloadedTable(
							fileInfoTable.getUrl(), file.getAbsolutePath());
					downloaded.save();
					LogUtil.e(">>>>>>>>", "已经下载过了");
					if (fileInfoTable.getFileName().endsWith(".apk"))
						DownloadService.instance
								.installApk(file);
					return;
				} else {
					DownloadedTable.dao.deleteByUrl(fileInfoTable
							.getUrl());
				}
			} 
			DownloadService.instance
					.addTask(fileInfoTable);
		}
	}
}
