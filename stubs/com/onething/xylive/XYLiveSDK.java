// Stand-in for the OneThing/Xunlei video accelerator SDK (com.onething.xylive), a vendor SDK that
// Maven Central does not serve. No accelerator runs: a play URL is handed back unchanged, so the
// player reads the source directly.
package com.onething.xylive;

public class XYLiveSDK {

    public static void init() {
    }

    public static String playUrlRewrite(String url) {
        return url;
    }

    public static void playStreamStop(String url) {
    }

    public static void release() {
    }
}
