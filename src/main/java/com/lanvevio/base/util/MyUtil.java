package com.lanvevio.base.util;

import android.content.Context;

/**
 * 请求签名（参数 sign / k / accesstoken）。
 * The signature is a lower-case MD5 over the version name, the timestamp, the body when there is
 * one, and Md5Util.getKey3(), which is this build's own key, not one a server issued. The context
 * is not used.
 */
public class MyUtil {

    /**
     * 签名：MD5(versionName + timestamp + key)
     */
    public static String mySign1(String versionName, String timestamp, Context context) {
        return Md5Util.MD5(versionName + timestamp + Md5Util.getKey3()).toLowerCase();
    }

    /**
     * 带请求体的签名：MD5(versionName + timestamp + body + key). A null body signs as "".
     */
    public static String mySign2(String versionName, String timestamp, String body, Context context) {
        return Md5Util.MD5(versionName + timestamp + (body == null ? "" : body) + Md5Util.getKey3())
                .toLowerCase();
    }
}
