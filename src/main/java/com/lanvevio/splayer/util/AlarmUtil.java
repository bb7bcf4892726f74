/*
 * Schedules and cancels a single wake-up broadcast carrying the ALARM_INTENT action and a msg
 * extra. Both methods build the same intent with request code 0, so their PendingIntents match and
 * cancel removes the registered alarm.
 */
package com.lanvevio.splayer.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanvevio.base.util.LogUtil;

public class AlarmUtil {
    public final static String ALARM_INTENT = "com.lanvevio.alarm.clock";

    /**
     * time is wall-clock milliseconds, and the alarm fires 5 s after it: time 1000 triggers at
     * 6000. Registering again replaces the earlier alarm.
     */
    public static void RegistAlarm(Context context,long time){
        Intent intent=new Intent(ALARM_INTENT);
        intent.putExtra("msg", "收获啦");
        PendingIntent sender= PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP,time+5*1000,sender);
        LogUtil.i("chen","add alarm");
    }

    public static void CancelAlarm(Context context){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(ALARM_INTENT);
        intent.putExtra("msg", "收获啦");
        PendingIntent sender= PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (sender!=null){
            LogUtil.i("chen","cancel alarm");
            am.cancel(sender);
        }else {
            LogUtil.i("chen","sender == null");
        }
    }
}
