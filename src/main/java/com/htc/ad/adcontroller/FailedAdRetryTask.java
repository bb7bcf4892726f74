/*
 * Runs the helper's retry loop: while the shared retryRunning flag stays up, it sleeps
 * retryIntervalMillis and then asks downloadAdAssets to fetch again every ad of records with
 * positive priority whose state is not FAILED.
 */
package com.htc.ad.adcontroller;

import com.htc.ad.common.Logger;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

class FailedAdRetryTask implements Runnable {
    final ADPreDownloadHelper helper;

    FailedAdRetryTask(ADPreDownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        while(ADPreDownloadHelper.retryRunning) {
            try {
                Logger.getInstance().d("htcAD.ADPreDownloadHelper", "Try to download the failed AD");
                // The sleep comes first, so the first pass happens one interval after start. An
                // interrupt is printed and the loop goes on while the flag holds, and the flag is
                // read only after each pass.
                Thread.sleep(ADPreDownloadHelper.retryIntervalMillis);
                if (this.helper.fetchRecords != null) {
                    for (ADDataRecord record : (CopyOnWriteArrayList<ADDataRecord>) this.helper.fetchRecords) {
                        if (record.getPriority() > 0 && record.getState() != PreDownloadState.AD_PREDOWNLOAD_FAILED) {
                            for (AD ad : (ArrayList<AD>) record.getAds()) {
                                this.helper.downloadAdAssets(record.getAdDataId(), ad);
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
