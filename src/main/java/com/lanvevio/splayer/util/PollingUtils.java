/*
 * Schedules and cancels repeated starts of a service through AlarmManager. Both methods build the
 * same PendingIntent from the class, the action and request code 0. stopPollingService therefore
 * cancels an alarm only when it gets the same class and action that were used to start it.
 */
package com.lanvevio.splayer.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {

    /**
     *
     * 启动轮询服务
     *
     * @param context
     * @param seconds 秒为单位
     * @param cls 服务类
     * @param action 动作
     */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        //获取AlarmManager系统服务
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //包装需要执行Service的Intent
        Intent intent = new Intent(context, cls);

        // The action takes part in PendingIntent matching, so different actions for the same class
        // give separate alarms.
        intent.setAction(action);
        // Calling start again with the same class and action matches this PendingIntent and
        // replaces the earlier alarm. The first run fires immediately. The interval seconds * 1000
        // is computed in int, so values above 2147483 seconds overflow.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //触发服务的起始时间
        long triggerAtTime = SystemClock.elapsedRealtime();

        //使用AlarmManger的setRepeating方法设置定期执行的时间间隔（seconds秒）和需要执行的Service
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000, pendingIntent);
    }

    /**
     * 停止轮询服务
     *
     * @param context
     * @param cls
     * @param action
     */
    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //包装需要执行Service的Intent
        Intent intent = new Intent(context, cls);

        intent.setAction(action);
        // This must equal the PendingIntent built in startPollingService for cancel to match the
        // scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //取消正在执行的服务
        manager.cancel(pendingIntent);
    }
}
