package com.jallerix.lm.ad;

import android.content.Context;

/**
 * Stand-in for the "lm" ad SDK's agent (not served). It has no ad server, so every request is
 * answered with onFailed and no ad is filled.
 */
public class DRAgent {

    private static DRAgent instance;

    private DRAgent() {
    }

    public static synchronized DRAgent getInstance() {
        if (instance == null) {
            instance = new DRAgent();
        }
        return instance;
    }

    public void getOpenNativeAd(Context context, int adType, IAdNativeSuccessBack callback) {
        LogUtil.e("DRAgent", "no ad for type " + adType);
        if (callback != null) {
            callback.onFailed("no ad");
        }
    }
}
