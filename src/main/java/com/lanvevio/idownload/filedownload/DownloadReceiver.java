/*
 * Listens for boot-complete and connectivity-change broadcasts and resumes or pauses game and
 * movie downloads through DownloadManager. It reads the active network's type and connection
 * state. On boot it restores downloads only over connected Wi-Fi. On a connectivity change it uses
 * the "net_type" shared preference to remember the last accepted type, so the first switch to
 * mobile data stops downloads and a later mobile event resumes them. Every action requires
 * AppContext.mContext to be set.
 */
package com.lanvevio.idownload.filedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.idownload.R;

import org.xutils.ex.DbException;

public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadReceiver";
    private static final int NETWORK_NONE = -1;
    /**
     * These counts are taken once when the receiver object is created, so total reflects
     * unfinished downloads at construction time rather than when a broadcast arrives; creating the
     * receiver also triggers DownloadManager's static restore.
     */
    int gameDownloadSize = DownloadManager.getGameDownload().getUnfinishedDownloadSize();
    int movieDownloadSize = DownloadManager.getMovieDownload().getUnfinishedDownloadSize();
    int total = gameDownloadSize + movieDownloadSize;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Stays -1 when there is no active network, which is the only case the last connectivity
        // branch handles.
        int networkType = NETWORK_NONE;
        boolean isConnected = false;
        if (networkInfo != null) {
            networkType = networkInfo.getType();
            isConnected = networkInfo.isConnected();
        }
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogUtil.i(TAG, "--------------------action boot complete--------------------------");
            if (networkType == ConnectivityManager.TYPE_WIFI && isConnected) {
                if (AppContext.mContext != null) {
                    try {
                        DownloadManager.bootRestoreDownloadTask();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (AppContext.mContext != null) {
                //wifi try to resume all download task
                LogUtil.i(TAG, "CONNECTIVITY_ACTION networkType = " + networkType + " isConnected = " + isConnected);
                // A network that is present but not connected, or of another type, matches none of
                // these branches and leaves downloads as they are.
                if (networkType == ConnectivityManager.TYPE_WIFI && isConnected) {
                    LogUtil.i(TAG, "--------------------wifi available--------------------------");
                    try {
                        DownloadManager.restoreDownloadTask();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Recording Wi-Fi as the last type means the next mobile event is treated as a
                    // fresh switch to mobile and stops downloads.
                    context.getSharedPreferences("net_type", Context.MODE_MULTI_PROCESS).edit().putInt("netType", ConnectivityManager.TYPE_WIFI).commit();
                } else if (networkType == ConnectivityManager.TYPE_MOBILE && isConnected) {
                    if (AppContext.mContext != null) {
                        LogUtil.i(TAG, "-----------------mobile available---------------------------");
                        // For example, a stored TYPE_WIFI (or the -1 default) leads to stopping
                        // downloads and storing TYPE_MOBILE, and the next mobile event then reads
                        // TYPE_MOBILE and restores them.
                        int netType = context.getSharedPreferences("net_type", Context.MODE_MULTI_PROCESS).getInt("netType", NETWORK_NONE);
                        if (netType == ConnectivityManager.TYPE_MOBILE) {
                            try {
                                DownloadManager.restoreDownloadTask();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DownloadManager.stopDownloadingTask();
                            // The toast is shown only when unfinished downloads existed when this
                            // receiver was created.
                            if (total > 0) {
                                ToastUtil.show(context, context.getResources().getString(R.string.wifi_wrong_disconnect));
                            }
                            context.getSharedPreferences("net_type", Context.MODE_MULTI_PROCESS)
                                    .edit().putInt("netType", ConnectivityManager.TYPE_MOBILE).commit();
                        }
                    }
                } else if (networkType == NETWORK_NONE) {
                    //net wrong pause all downloading task
                    if (AppContext.mContext != null) {
                        LogUtil.i(TAG, "--------------------net not available--------------------------");
                        // Losing the network pauses downloads and always shows a toast, whatever
                        // the download count.
                        DownloadManager.stopDownloadingTask();
                        ToastUtil.show(context, context.getResources().getString(R.string.network_disconnect));
                    }
                }
            }
        }
    }
}
