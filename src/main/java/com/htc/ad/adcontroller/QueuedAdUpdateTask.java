/*
 * Advances a shared queue of pre-download records and starts asset downloads while the queue has
 * room. init supplies the context, the helper and the queue. Because the queue is a
 * CopyOnWriteArrayList, each loop here walks a snapshot while other threads may change the list.
 * doInBackground makes sure the ADData folder exists, then makes two passes: the first promotes
 * finished downloads to complete and counts complete records, and the second starts new downloads.
 * onPostExecute passes the queue back to the helper through onQueueLoaded.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.os.AsyncTask;

import com.htc.ad.common.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

class QueuedAdUpdateTask extends AsyncTask<Void, Void, Void>{

	private Context context = null;
	private ADPreDownloadHelper helper = null;
	private CopyOnWriteArrayList<ADDataRecord> adQueue = null;

	@Override
	protected Void doInBackground(Void... params) {
		if (adQueue == null) return null;

		try {
			String folderPath = context.getApplicationInfo().dataDir + "/ADData/";
			File adfolder = new File(folderPath);
			if (!adfolder.exists()) {
				adfolder.mkdir();
			}
		} catch(Exception e) {
			Logger.getInstance().e("htcAD.ADPreDownloadHelper", e.toString());
			e.printStackTrace();
		}

		int downloadJobCount = 0;
		int qListSize = 0;
		Logger.getInstance().d("htcAD.ADPreDownloadHelper", "UpdateQueuedADList doInBackground mADList size: " + adQueue.size());

		// After this pass, qListSize is the number of complete records, including those just
		// promoted; records with a null ad list are skipped.
		for (ADDataRecord qAD : adQueue) {
			ArrayList<AD> adList = qAD.getAds();
			if (adList == null) continue;
			if (qAD.getState() == PreDownloadState.AD_PREDOWNLOAD_DOWNLOADING) {
				adList = qAD.getAds();
				int adDataId = qAD.getAdDataId();
				boolean allDownloadComplete = true;
				for (AD ad : adList) {
					// The non-short-circuit & still calls isAssetsReady for every ad after one
					// returns false.
					allDownloadComplete = allDownloadComplete & helper.isAssetsReady(adDataId, ad);
				}
				if (allDownloadComplete) {
					Logger.getInstance().d("htcAD.ADPreDownloadHelper", "qAD: " + qAD.getAdDataId() + " all download complete");
					qAD.setState(PreDownloadState.AD_PREDOWNLOAD_COMPLETE);
				} else {
					continue;
				}
			} else if (qAD.getState() != PreDownloadState.AD_PREDOWNLOAD_COMPLETE) {
				continue;
			}
			qListSize++;
		}

		// downloadJobCount is a running total: it counts downloading records met so far plus
		// downloads started in this loop. Example with queueSize 3, qListSize 1 and one
		// downloading record already counted: an idle record starts because 3 > 2, and a later
		// idle record does not because 3 > 3 is false. START records begin regardless of room.
		for (ADDataRecord qAD : adQueue) {
			int adDataId = qAD.getAdDataId();
			if (qAD.getState() == PreDownloadState.AD_PREDOWNLOAD_DOWNLOADING) {
				downloadJobCount++;
			}
			if (qAD.getState() == PreDownloadState.AD_REPDOWNLOAD_SERVERED) {
				Logger.getInstance().d("htcAD.ADPreDownloadHelper", "FetchID: " + qAD.getAdDataId() + " is serverd");
			} else if (qAD.getState() == PreDownloadState.AD_PREDOWNLOAD_START ||
				(qAD.getState() == PreDownloadState.AD_PREDOWNLOAD_NONE && ADPreDownloadHelper.queueSize > qListSize + downloadJobCount)) {
				// idle records only start while completed and running ones leave room in the queue
				downloadJobCount++;
				ArrayList<AD> adList = qAD.getAds();
				for (final AD ad : adList) {
					helper.downloadAdAssets(adDataId, ad);
					// Set inside the loop, so a record with an empty ad list keeps its earlier
					// state.
					qAD.setState(PreDownloadState.AD_PREDOWNLOAD_DOWNLOADING);
				}
			}
		}

		return null;
	}

	public void init(Context context, ADPreDownloadHelper helper, CopyOnWriteArrayList<ADDataRecord> adQueue)
	{
		Logger.getInstance().d("htcAD.ADPreDownloadHelper", "UpdateQueuedADList Init");
		this.context = context;
		this.helper = helper;
		this.adQueue = adQueue;
	}

	@Override
	protected void onPostExecute(Void v) {
		helper.onQueueLoaded(adQueue);
		return;
	}
};
