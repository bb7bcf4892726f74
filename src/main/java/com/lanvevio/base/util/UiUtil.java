/*
 * Reads geometry in pixels. getRealMetrics gives the full display size, including the navigation
 * bar area. getLocationInWindow gives a view's top-left corner relative to its window.
 */
package com.lanvevio.base.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 界面尺寸与位置
 */
public class UiUtil {

    /**
     * 屏幕真实尺寸 {width, height}，包含虚拟按键（导航栏）所占部分
     */
    public static int[] getHasVirtualKey(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * View 在窗口中的坐标 {x, y}
     */
    public static int[] getLocationInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }
}
