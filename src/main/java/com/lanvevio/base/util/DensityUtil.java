/*
 * Converts between dp, sp and pixels using the display metrics of the given Context's resources,
 * and reports screen size, aspect ratio and rotation. Each conversion multiplies or divides by
 * density or scaledDensity and adds 0.5 before the int cast. getScreenRatio takes its full size
 * from UiUtil.getHasVirtualKey rather than from the display metrics used elsewhere.
 */
package com.lanvevio.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Surface;

/**
 * 尺寸换算与屏幕信息
 */
public class DensityUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before truncating rounds positive results to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28. Negative input truncates toward zero, so -1 dp at density 2.75
        // gives -2, not -3.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp 转 px（整数 dp）
     */
    public static int dp2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    /**
     * 读取 dimen 资源（以 dp 定义）的像素值
     */
    public static int dp2pxDimen(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * sp 转 px，四舍五入
     */
    public static int spToPx(Context context, int spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's system font size setting, so the same sp value yields
        // more pixels when the system font is enlarged.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * px 转 dp，四舍五入
     */
    public static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This is the inverse of dip2px: 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 屏幕尺寸 {width, height}，单位 px，不含系统栏所占部分
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 屏幕长边与短边之比（含虚拟按键），e.g. 2280x1080 gives about 2.11
     */
    public static float getScreenRatio(Activity activity) {
        int[] size = UiUtil.getHasVirtualKey(activity);
        // Taking the max and min makes the ratio the same in portrait and landscape, whichever
        // order the two entries come in.
        int longSide = Math.max(size[0], size[1]);
        int shortSide = Math.min(size[0], size[1]);
        // A zero short side returns 0 instead of letting the float division produce Infinity or
        // NaN.
        if (shortSide == 0) {
            return 0f;
        }
        return (float) longSide / shortSide;
    }

    /**
     * 当前屏幕旋转角度：0、90、180 或 270
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            // Any rotation value outside the four Surface constants is also reported as 0.
            default:
                return 0;
        }
    }
}
