// Stand-in for the QUAD ad SDK (cn.com.ad4.quad), a vendor jar that Maven Central does not serve:
// told how a banner ad request went.
package cn.com.ad4.quad.listener;

import cn.com.ad4.quad.view.QuadBannerAd;

public interface QuadBannerAdLoadListener {
    void onAdReady(QuadBannerAd bannerAd);

    void onAdFailed(int code, String message);

    void onAdShowed();

    void onAdClick();
}
