/*
 * Follows Wi-Fi broadcasts by action. RSSI changes update a 0 to 4 signal level, and Wi-Fi state
 * changes store the raw state. Connectivity changes classify the active network as Wi-Fi, mobile
 * or none for an optional NetworkListener. The first two only update public fields; only the third
 * calls the listener.
 */
package com.lanvevio.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.lanvevio.base.util.LogUtil;

/**
 * Wifi信息变化
 */
public class WifiReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiReceiver";
    public int wifiLevel = 0;
    public int wifiState = 0;
    /**
     * onReceive uses TYPE_NOT_CONNECTED only as the starting type when there is no active network;
     * its Wi-Fi and mobile checks compare with ConnectivityManager constants, not with these.
     */
    public static int TYPE_NOT_CONNECTED = 0;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_WIFI = 1;

    NetworkListener mNetworkListener;

    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive Wifi, intent = " + intent);
        boolean newSignal = intent.getAction()
                .equals(WifiManager.RSSI_CHANGED_ACTION);
        if (newSignal) {
            int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
            // Five levels give a value from 0 to 4.
            wifiLevel = WifiManager.calculateSignalLevel(newRssi, 5);
            LogUtil.d(TAG, "onReceive rssi = " + newRssi +
                    " level = " + wifiLevel);
        } else if (intent.getAction()
                .equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            LogUtil.d(TAG, "onReceive wifiState = " + wifiState);
        } else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            // The system service is queried only when a listener is set.
            if (mNetworkListener != null) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                int netWorkState = TYPE_NOT_CONNECTED;
                boolean netState = false;
                if (activeNetwork != null) {
                    netWorkState = activeNetwork.getType();
                    netState = activeNetwork.isConnected();
                }
                // ConnectivityManager.TYPE_MOBILE is also 0, so with no active network the type
                // matches mobile and only the false connected flag sends it to onNetworkInvalid.
                if (netWorkState == ConnectivityManager.TYPE_WIFI && netState) {
                    mNetworkListener.onNetworkWifi();
                } else if (netWorkState == ConnectivityManager.TYPE_MOBILE && netState) {
                    mNetworkListener.onNetworkMobile();
                } else {
                    mNetworkListener.onNetworkInvalid();
                }
            }
        }
    }

    public void setNetworkListener(NetworkListener listener) {
        mNetworkListener = listener;
    }
    public interface NetworkListener {
        void onNetworkWifi();

        void onNetworkMobile();

        void onNetworkInvalid();
    }

}
