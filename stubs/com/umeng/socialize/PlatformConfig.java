// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served on Maven Central:
// the app keys of the share and sign-in platforms. No platform is ever reached by the stand-in, so
// the keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
