package com.jallerix.lm.ad;

/**
 * Stand-in for the "lm" ad SDK (not served): the answer to DRAgent.getOpenNativeAd.
 */
public interface IAdNativeSuccessBack {

    void onSuccess(Advertisement advertisement);

    void onFailed(String errorMsg);
}
