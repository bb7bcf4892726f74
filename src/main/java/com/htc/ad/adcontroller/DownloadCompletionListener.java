/*
 * Handles the end of a file download for ad records. On failure it raises the matching record's
 * retry count, marks records past the limit as failed and runs the helper's cleanup. On success it
 * removes the temporary suffix on a new thread, which then runs the same cleanup.
 */
package com.htc.ad.adcontroller;

import com.htc.ad.common.Logger;

class DownloadCompletionListener implements FileDownloadListener{

	final ADPreDownloadHelper helper;
	
	DownloadCompletionListener(ADPreDownloadHelper helper) {
		this.helper = helper;
	}

	@Override
	public synchronized void onDownloadFinished(final String fileURL, final String filePath,final int id,
			boolean isSuccess) {
		Logger.getInstance().d("htcAD.ADPreDownloadHelper", "onDownloadCompleted fileURL = "+fileURL+", filePath = "+filePath+", isSuccess = "+isSuccess);
		if(!isSuccess){
			if(helper.fetchRecords != null){
				for(ADDataRecord record : helper.fetchRecords){
					if(record.getAdDataId() == id){
						record.setPriority(record.getPriority()+1);
					}
					// This check runs for every record, not only the one whose id matched.
					if(record.getPriority()>=helper.maxRetryCount)
						record.setState(PreDownloadState.AD_PREDOWNLOAD_FAILED);
				}
			}
			helper.startRecordCleanup();
		}else{
			
			
			
			Thread renameThread = new Thread(new TempFileRenamer(this, filePath));
			renameThread.start();
			
		}
		
	}

}
