// Stand-in for the AdView ad SDK (com.kyview), a vendor jar that Maven Central does not serve:
// told how a banner ad request went.
package com.kyview.interfaces;

public interface AdViewBannerListener {
    void onAdClick(String key);

    void onAdDisplay(String key);

    void onAdClose(String key);

    void onAdFailed(String key);

    void onAdReady(String key);
}
