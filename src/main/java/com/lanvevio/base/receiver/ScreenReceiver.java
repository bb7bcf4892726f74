/*
 * Relays screen-on, screen-off and user-present broadcasts to one ScreenListener.
 * registerScreenReceiver stores the listener and registers this instance for exactly those three
 * actions. unRegisterScreenReceiver should get a context this instance was registered with.
 * isScreenLocked is a separate static check through KeyguardManager.
 */
package com.lanvevio.base.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvevio.base.util.LogUtil;

public class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenReceiver";
    private ScreenListener screenListener;

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        //系统亮屏幕广播
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            LogUtil.d(TAG, "系统亮屏广播...");
            // A null listener only skips the callback; the log line is still written.
            if (screenListener != null) {
                screenListener.screenOn();
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            LogUtil.d(TAG, "系统锁屏广播...");
            if (screenListener != null) {
                screenListener.screenOff();
            }
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            LogUtil.d(TAG, "屏幕解锁广播...");
            if (screenListener != null) {
                screenListener.screenUserPresent();
            }
        }
    }


    /**
     * 注册系统亮屏广播接收者
     *
     * @param context
     * @param screenListener
     */
    public void registerScreenReceiver(Context context, ScreenListener screenListener) {
        try {
            // The listener is stored before registering, so broadcasts delivered right after
            // registration already reach it.
            this.screenListener = screenListener;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            LogUtil.d(TAG, "注册系统亮屏、系统锁屏、屏幕解锁广播接收者...");
            context.registerReceiver(this, filter);
        } catch (Exception e) {
            // Registration failures are only printed; the caller gets no error and the listener
            // stays set.
            e.printStackTrace();
        }
    }


    /**
     * 注销系统亮屏广播接收者
     *
     * @param context
     */
    public void unRegisterScreenReceiver(Context context) {
        try {
            context.unregisterReceiver(this);
            LogUtil.d(TAG, "注册系统亮屏、系统锁屏、屏幕解锁广播接收者...");
        } catch (Exception e) {
            // unregisterReceiver throws IllegalArgumentException when this instance is not
            // registered with that context; it is caught here, so a second unregister only prints
            // a stack trace.
            e.printStackTrace();
        }
    }


    public static final boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is showing.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public interface ScreenListener {
        void screenOn();

        void screenOff();
        /**
         * 屏幕解锁
         */
        void screenUserPresent();
    }

}
