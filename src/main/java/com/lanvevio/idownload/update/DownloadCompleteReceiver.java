package com.lanvevio.idownload.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.iconstants.common.GlobalConstants;

/**
 * 下载完成广播接收者
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Receive a broadcast Intent.  A BroadcastReceiver receiving an Intent
     * must be enabled, either dynamically or in its AndroidManifest.xml.
     * Once it is enabled, this method is called for every broadcast Intent
     * received that matches the filter specified for that receiver.  Also see
     * {@link Context#registerReceiver Context.registerReceiver()}
     * and {@link Context#sendBroadcast Context.sendBroadcast()} for more information.
     * <p>
     * <p>When being dispatched, a broadcast Intent is delivered to all
     * registered receivers immediately, one at a time.  The order that receivers
     * are notified in is not explicitly defined.  It also needs to execute quickly.
     * Any results computed or determined during {@link #onReceive} can be given
     * to {@link Context#startService(Intent)} if they will take a
     * non-trivial amount of time to process.  Results that are <em>not</em>
     * delivered to a service can be stored statically in a class here,
     * for immediate or later retrieval by other application classes.  If the
     * operation to be performed here takes a non-trivial amount of time, then
     * consider using a {@link BroadcastReceiver#goAsync()} and handle the heavy-lifting
     * in another thread.</p>
     * <p>
     * <p>The Intent filters used in
     * {@link Context#registerReceiver Context.registerReceiver()}
     * and in application manifests are <em>not</em> guaranteed to be exclusive. They
     * are hints to the operating system about how to find suitable recipients. It is
     * possible for senders to force delivery to specific recipients, bypassing filter
     * resolution.  For this reason, {@link #onReceive(Context, Intent) onReceive()}
     * implementations should respond only to known actions, ignoring any unexpected
     * Intents that they may receive.</p>
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            boolean isOwnApk;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = dm.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (path != null) {
                        Uri downloadUri = Uri.parse(path);
                        path = downloadUri.getPath();
                    }
                } else {
                    path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                if (path == null) {
                    isOwnApk = false;
                } else if (AppContext.isBoBoApp()) {
                    isOwnApk = path.contains(GlobalConstants.UPGRADE_APK_LOCAL_NAME) && path.endsWith(".apk");
                } else {
                    isOwnApk = path.contains(GlobalConstants.LIVE_UPGRADE_APK_LOCAL_NAME) &&
                            path.endsWith(".apk");
                }

                if (isOwnApk) {
                    ApkUtil.installApk(context, path);
                }
            }
            if (cursor != null) {
                cursor.close();
            }


        }
    }
}
