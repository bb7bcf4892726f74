// Stand-in for the QUAD ad SDK (cn.com.ad4.quad), a vendor jar that Maven Central does not serve:
// loads native ads for one slot. No ad is ever filled: loadAds reports the failure on the main thread.
package cn.com.ad4.quad.loader;

import android.os.Handler;
import android.os.Looper;

import cn.com.ad4.quad.listener.QuadNativeAdLoadListener;

public class QuadNativeAdLoader {

    private static final int NO_AD = -1;

    private final QuadNativeAdLoadListener mListener;

    public QuadNativeAdLoader(QuadNativeAdLoadListener listener) {
        mListener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoadFailed(NO_AD, "no ad");
                }
            }
        });
    }
}
