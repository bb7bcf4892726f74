/*
 * Estimates the physical screen diagonal in inches from the pixel size and DPI. One method returns
 * the estimate; the other turns it into a clamped setting and stores it in shared preferences.
 * Both use the same calculation: below API 17 they take the DisplayMetrics size, and from 17 on
 * they take the full display size from getRealSize. The stored setting is written only while the
 * preference is still empty, so a value already saved is kept.
 */
package com.lanvevio.splayer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lanvevio.base.util.LogUtil;

import java.text.DecimalFormat;

public class PlayerParamsUtils {

    /**
     *
     * 方法描述 获取手机的屏幕寸数
     *
     */
    public static double getScreenSizeD(Activity context) {
        double d;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (Build.VERSION.SDK_INT < 17) {
            // An int divided by the float xdpi gives a float, so nothing is truncated; for example
            // 1080 px / 480 dpi = 2.25 inches.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            // The diagonal comes from Pythagoras: sides of 2.25 and 4.0 inches give sqrt(5.0625 +
            // 16) ≈ 4.59 inches.
            d = Math.sqrt(x + y); // 屏幕尺寸
        } else {
            Point outPoint = new Point();
            context.getWindowManager().getDefaultDisplay().getRealSize(outPoint);
            double x = Math.pow(outPoint.x / dm.xdpi, 2);
            double y = Math.pow(outPoint.y / dm.ydpi, 2);
            d = Math.sqrt(x + y); // 屏幕尺寸
        }
        return d;
    }

    public static void getScreenSizeOfDevice(Activity context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = 0, y = 0, d = 0;
        if (Build.VERSION.SDK_INT < 17) {
            x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            d = Math.sqrt(x + y); // 屏幕尺寸
        } else {
            Point outPoint = new Point();
            // getRealSize needs API 17, which is why the older branch falls back to the
            // DisplayMetrics pixel counts.
            context.getWindowManager().getDefaultDisplay().getRealSize(outPoint);
            x = Math.pow(outPoint.x / dm.xdpi, 2);
            y = Math.pow(outPoint.y / dm.ydpi, 2);
            d = Math.sqrt(x + y); // 屏幕尺寸
        }
        // The "###" pattern rounds to a whole number. With the offset, a 5.5-inch diagonal gives
        // 55 - 47 = 8, and a 4.59-inch one gives -1.1, formatted as "-1" and then clamped to "0".
        // The 0–17 range covers diagonals of about 4.7 to 6.4 inches.
        DecimalFormat df = new DecimalFormat("###");
        String screenSize = String.valueOf(df.format(d * 10 - 47));
        int size = 3;
        try {
            // If parsing fails, size stays 3, which lies inside the range, so the unparsed string
            // is logged and stored unchanged.
            size = Integer.parseInt(screenSize);
        } catch (NumberFormatException e) {
        }
        if (size < 0) {
            screenSize = "0";
        } else if (size > 17) {
            screenSize = "17";
        }
        LogUtil.w("Screen", "Screen size : " + screenSize);
        // Only an empty value triggers the write, and commit() writes synchronously before
        // returning.
        if (context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getString("settingsScreenSize", "").equals("")) {
            LogUtil.w("Screen", "Auto calculate");
            context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putString("settingsScreenSize",
                    screenSize).commit();
        }

    }
}
