/*
 * Turns the upload alarm on when power is connected and off when it is disconnected. This happens
 * only while the user agreement flag is set and the stored disable_alarm preference is off.
 */
package com.htc.vr.bilog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class BiLogUploadReceiver extends BroadcastReceiver {
    private final static String TAG = "[VrBi 23][Receiver]";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null
                || !BiLogUploadService.getUserAgreementFlag(context)) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("com.htc.vr.bilog",
                Context.MODE_PRIVATE);
        // When the disable_alarm flag is set, no alarm is changed, including the twitter alarm.
        if (pref.getBoolean("disable_alarm", false)) {
            DebugLog.d(TAG, "Alarm is disabled by server setting.");
            return;
        }
        DebugLog.d(TAG, "do alarm setting");
        // Only these two package names also switch the twitter alarm.
        boolean bNeedTwitter = ("com.htc.launcher".equals(context.getPackageName()) || "com.htc.testapp"
                .equals(context.getPackageName())) ? true : false;
        // Any other action matches neither branch and changes nothing.
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            BiLogUploadService.setAlarm(context, true);
            if (bNeedTwitter) {
                BiLogUploadService.setTwitterAlarm(context, true);
            }
        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            BiLogUploadService.setAlarm(context, false);
            if (bNeedTwitter) {
                BiLogUploadService.setTwitterAlarm(context, false);
            }
        }
    }
}
