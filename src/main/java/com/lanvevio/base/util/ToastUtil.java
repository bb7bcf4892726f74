/*
 * Shows short text messages through Android Toast. The showToast pair routes through one static
 * Toast, so a new message replaces the one on screen. The show overloads build a fresh Toast on
 * each call and leave the tracked one alone.
 */
package com.lanvevio.base.util;

import android.content.Context;
import android.widget.Toast;

import com.lanvevio.base.AppContext;

/**
 * <p>名称：ToastUtil.java</p>
 * <p>描述：Toast提示
 * showToast会先取消上一次显示的Toast再显示新的Toast
 * </p>
 */
public class ToastUtil {
    /**
     * Holds the Toast from the most recent showToast call. Being static, it is shared by every
     * caller in the process.
     */
    private static Toast mToast;

    public static void showToast(Context cxt, String msg) {
        if (mToast == null)
            mToast = Toast.makeText(cxt, msg, Toast.LENGTH_SHORT);
        else {
            // Cancelling first hides the previous message at once instead of letting it queue
            // behind the new one.
            mToast.cancel();
            mToast = Toast.makeText(cxt, msg, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showToast(String msg) {
        showToast(AppContext.mContext, msg);
    }

    // 显示时间较短
    public static void show(Context context, CharSequence text) {
        show(context, text, false);
    }

    /**
     * 弹出Toast消息
     *
     * @param isLong 是否长时间显示
     */
    public static void show(Context context, CharSequence text, boolean isLong) {
        Toast.makeText(context, text,
                isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    // 显示时间较短
    public static void show(Context context, int resId) {
        show(context, resId, false);
    }

    /**
     * 弹出Toast消息
     *
     * @param resId  文本资源id
     * @param isLong 是否长时间显示
     */
    public static void show(Context context, int resId, boolean isLong) {
        show(context, context.getResources().getText(resId), isLong);
    }
}
