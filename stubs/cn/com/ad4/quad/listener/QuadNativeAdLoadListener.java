// Stand-in for the QUAD ad SDK (cn.com.ad4.quad), a vendor jar that Maven Central does not serve:
// told how a native ad request went.
package cn.com.ad4.quad.listener;

import cn.com.ad4.quad.base.QuadNativeAd;

public interface QuadNativeAdLoadListener {
    void onAdLoadSuccess(QuadNativeAd ad);

    void onAdLoadFailed(int code, String message);
}
