// Stand-in for the QUAD ad SDK (cn.com.ad4.quad), a vendor jar that Maven Central does not serve:
// told how a splash ad request went.
package cn.com.ad4.quad.listener;

import cn.com.ad4.quad.view.QuadSplashAd;

public interface QuadSplashAdLoadListener {
    void onAdDismissed();

    void onAdFailed(int code, String message);

    void onAdReady(QuadSplashAd splashAd);

    void onAdShowed();

    void onAdClick();
}
