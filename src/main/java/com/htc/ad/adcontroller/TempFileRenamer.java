/*
 * Strips the .tmp suffix from a downloaded file's name and then starts the helper's record
 * cleanup.
 */
package com.htc.ad.adcontroller;

import java.io.File;

class TempFileRenamer implements Runnable{
	final DownloadCompletionListener listener;
	final String filePath;

	TempFileRenamer(DownloadCompletionListener listener,
			String filePath) {
		this.listener = listener;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		try{
			File sourceFile = new File(filePath);
			// For example, /a/b.png.tmp becomes /a/b.png; a path with no .tmp gives index -1, so
			// substring throws, the catch below takes it and cleanup does not run.
			File targetFile = new File(filePath.substring(0, filePath.lastIndexOf(".tmp")));
			sourceFile.renameTo(targetFile);
			listener.helper.startRecordCleanup();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
