// Stand-in for the QUAD ad SDK (cn.com.ad4.quad), a vendor jar that Maven Central does not serve:
// makes the ad loaders for an ad slot. Each loader reports that no ad was filled.
package cn.com.ad4.quad.ad;

import android.app.Activity;

import cn.com.ad4.quad.listener.QuadBannerAdLoadListener;
import cn.com.ad4.quad.listener.QuadNativeAdLoadListener;
import cn.com.ad4.quad.listener.QuadSplashAdLoadListener;
import cn.com.ad4.quad.loader.QuadBannerAdLoader;
import cn.com.ad4.quad.loader.QuadNativeAdLoader;
import cn.com.ad4.quad.loader.QuadSplashAdLoader;

public class QUAD {

    public static QuadNativeAdLoader getNativeAdLoader(Activity activity, String slotId, QuadNativeAdLoadListener listener) {
        return new QuadNativeAdLoader(listener);
    }

    public static QuadSplashAdLoader getSplashAdLoader(Activity activity, String slotId, QuadSplashAdLoadListener listener) {
        return new QuadSplashAdLoader(listener);
    }

    public static QuadBannerAdLoader getBannerAdLoader(Activity activity, String slotId, QuadBannerAdLoadListener listener) {
        return new QuadBannerAdLoader(listener);
    }
}
