// Stand-in for the QUAD ad SDK (cn.com.ad4.quad), a vendor jar that Maven Central does not serve:
// loads splash ads for one slot. No ad is ever filled: loadAds reports the failure on the main thread.
package cn.com.ad4.quad.loader;

import android.os.Handler;
import android.os.Looper;

import cn.com.ad4.quad.listener.QuadSplashAdLoadListener;

public class QuadSplashAdLoader {

    private static final int NO_AD = -1;

    private final QuadSplashAdLoadListener mListener;

    public QuadSplashAdLoader(QuadSplashAdLoadListener listener) {
        mListener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdFailed(NO_AD, "no ad");
                }
            }
        });
    }
}
