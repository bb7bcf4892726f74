package com.lanvevio.jnilib;

import android.content.Context;

/**
 * 签名类
 */
public class Signature {
    static {
        System.loadLibrary("player_jni");
    }

    public static native String bUmengAppKey();                // Umeng 的AppKey
    public static native String bUmengMessageSecret();         // Umeng 的Secret
    public static native String bPlatformConfigWeixinAppid();  // 微信 id
    public static native String bPlatformConfigWeixinAppSecret(); // 微信 Secret
    public static native String bPlatformConfigQQZoneAppid();   // QQ id
    public static native String bPlatformConfigQQZoneAppkey();  // QQ key
    public static native String bPlatformConfigWeiboAppkey();   // 微博 key
    public static native String bPlatformConfigWeiboAppSecret(); // 微博 Secret
    public static native String bYouzanClientId(); // 有赞App ClientId
    public static native String bYouzanClientSecret(); // 有赞 ClientSecret
    public static native String bYZAppid(); // 有赞of微信 id
    public static native String bYZAppSecret();   // 有赞of微信 Secret

    public static native byte[] dep(String encStr,String keyn , Context context);
    public static native byte[] dev(String encStr, Context context);
}
