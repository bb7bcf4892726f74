/*
 * On receiving the stop-download-task broadcast, stops game and movie downloads through
 * DownloadManager and logs it; other actions are ignored.
 */
package com.lanvevio.idownload.filedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvevio.base.util.LogUtil;

public class DownloadStopTaskReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadStopTaskReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.lanvevio.splayer.STOP_DOWNLOAD_TASK")) {
            DownloadManager.stopDownloadingTask();
            LogUtil.i(TAG, " DownloadStopTaskReceiver stopDownloadingTask");
        }

    }
}
