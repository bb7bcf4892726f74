/*
 * Handles battery broadcasts and skips any that report no battery present. It turns the level and
 * scale extras into a percentage and keeps the latest status, percentage and temperature in public
 * fields. It then passes percentage and status to an optional listener and logs a text for the
 * health extra. A caller must register the receiver and may set the listener before or after.
 */
package com.lanvevio.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.lanvevio.base.util.LogUtil;

/**
 * 电池状态和电量变化
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static final String TAG = "BatteryReceiver";
    /**
     * Latest values from onReceive; each stays 0 until the first broadcast that reports a battery
     * present.
     */
    public int batteryLevel = 0;
    public int batteryStatus = 0;
    /**
     * Raw EXTRA_TEMPERATURE value, which the platform reports in tenths of a degree Celsius.
     */
    public int batteryTemperature = 0;
    /**
     * Holds the health text chosen in onReceive, not a temperature; health codes the switch does
     * not list leave the previous text in place.
     */
    String batteryTemp = "";

    public void setBatteryListener(BatteryListener listener) {
        mBatteryListener = listener;
    }

    BatteryListener mBatteryListener;

    public interface BatteryListener {
        /**
         * 电量变化
         * @param level
         */
        void onBatteryLevel(int level);

        /**
         * BatteryManager.BATTERY_STATUS_CHARGING
         * BatteryManager.BATTERY_STATUS_DISCHARGING
         * @param status
         */
        void onBatteryState(int status);
    }

    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "OnReceive BATTERY_ACTION_CHANGED");
        boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);

        // Without a battery nothing is updated and the listener hears nothing.
        if (!present) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        int rawlevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        LogUtil.d(TAG, "battery: status = " + status +
                ", rawlevel = " + rawlevel +
                ", scale = " + scale
                + " ,voltage:" + voltage
                + ", temperature:" + temperature);
        // The percentage stays 0 when either extra is missing (-1) or the scale is 0, which also
        // avoids dividing by zero; integer division truncates, e.g. level 2 of scale 3 gives 200 /
        // 3 = 66.
        int level = 0;
        if (rawlevel >= 0 && scale > 0) {
            level = (rawlevel * 100) / scale;
        }
        if (status != batteryStatus || level != batteryLevel || temperature != batteryTemperature) {
            batteryStatus = status;
            batteryLevel = level;
            batteryTemperature = temperature;
        }
        // The listener is called on every broadcast with a battery, even when the check above
        // found no change.
        if (null != mBatteryListener) {
            mBatteryListener.onBatteryLevel(batteryLevel);
            mBatteryListener.onBatteryState(batteryStatus);
        }
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                BatteryManager.BATTERY_HEALTH_UNKNOWN);
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                batteryTemp = "未知错误";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:/*良好*/
                batteryTemp = "状态良好";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:/*电池过热*/
                batteryTemp = "电池过热";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:/*电池无电*/
                batteryTemp = "电池没有电";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:/*电池电压过高*/
                batteryTemp = "电池电压过高";
                break;
            default:
                break;
        }
        LogUtil.d(TAG, "battery : " + batteryTemp);
    }
}
