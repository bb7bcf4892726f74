/*
 * Answers connectivity questions from the ConnectivityManager and WifiManager reached through the
 * application context. Each public check asks getActiveNetworkInfo again, so the answer always
 * reflects the active network at call time and nothing is cached. isWifi and is3G both reduce to
 * getConnectivityStatus, which needs a fully connected network. checkNetwork also accepts a
 * network that is still connecting. A missing system service reads the same as being offline.
 */
package com.lanvevio.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * getConnectivityStatus 的取值
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager gives the same null as "no active network", so each caller needs only one
        // null check.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络（当前活动网络可用且已连接）
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * 当前活动网络是否已连接或正在连接
     */
    public static boolean checkNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 当前是否为 WiFi（已连接）
     */
    public static boolean isWifi(Context context) {
        return getConnectivityStatus(context) == TYPE_WIFI;
    }

    /**
     * 当前是否为移动数据网络（2G/3G/4G，已连接）
     */
    public static boolean is3G(Context context) {
        return getConnectivityStatus(context) == TYPE_MOBILE;
    }

    /**
     * 0 无网络，1 WiFi（有线网络也算 1），2 移动网络
     */
    public static int getConnectivityStatus(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is present but not yet connected counts as 0 here, while checkNetwork
        // would report it as true.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            // Ethernet falls through to 1 together with WiFi, so isWifi is true on a wired
            // connection.
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            // Any other connected type gives 0, the same as having no network at all.
            default:
                return TYPE_NONE;
        }
    }

    /**
     * 当前 WiFi 信号强度（RSSI，dBm，如 -55）；取不到时为 -200
     */
    public static int getWifiIntensity(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return -200;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // -200 lies below any real RSSI reading, so callers can tell "no reading" apart from a
        // weak signal.
        return wifiInfo == null ? -200 : wifiInfo.getRssi();
    }
}
