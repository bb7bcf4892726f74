package com.lanvevio.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 跳转外部应用
 */
public class IntentUtils {

    /**
     * 用系统浏览器打开链接
     *
     * @return true when a browser was started; false for a blank URL or when no app can open it
     */
    public static boolean invokeBrowser(Context context, String url) {
        if (context == null || StringUtil.isBlank(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-activity context (e.g. AppContext.mContext) needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("IntentUtils", "no activity for url " + url);
            return false;
        }
    }
}
