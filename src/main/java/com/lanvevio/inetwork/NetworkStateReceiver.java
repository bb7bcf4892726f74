/*
 * Reports network availability: on each connectivity broadcast it checks whether a network can be
 * used, logs the result under the owner's tag and calls the matching listener method; intents with
 * any other action are ignored.
 */
package com.lanvevio.inetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;

/**
 * 网络状态监听. Register it for ConnectivityManager.CONNECTIVITY_ACTION; on each change it tells the
 * listener whether a network can be used.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Log tag, replaced through setTag so each owner's entries can be told apart.
     */
    private String tag = "NetworkStateReceiver";
    private OnNetworkStateChangedListener changedListener;

    public interface OnNetworkStateChangedListener {
        void onNetworkValid();

        void onNetworkInvalid();
    }

    /**
     * The tag only names the owner in the log.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setChangedListener(OnNetworkStateChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action returns here, so the listener only hears about
        // connectivity changes.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean available = NetworkUtils.isNetworkAvailable(context);
        LogUtil.i(tag, "network available = " + available);
        // The check and the log run even without a listener; a listener set later hears only the
        // next change, not the current state.
        if (changedListener == null) {
            return;
        }
        if (available) {
            changedListener.onNetworkValid();
        } else {
            changedListener.onNetworkInvalid();
        }
    }
}
