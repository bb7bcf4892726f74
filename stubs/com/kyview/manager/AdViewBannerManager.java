// Stand-in for the AdView ad SDK (com.kyview), a vendor jar that Maven Central does not serve:
// banner ads. Its banner view stays empty and every request reports onAdFailed: no ad is filled.
package com.kyview.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.kyview.interfaces.AdViewBannerListener;

public class AdViewBannerManager {

    private static AdViewBannerManager sInstance;

    private final Context mContext;
    private View mAdViewLayout;

    private AdViewBannerManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AdViewBannerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdViewBannerManager(context);
        }
        return sInstance;
    }

    /** The one view the banner of this app key is shown in; it stays empty. */
    public View getAdViewLayout(Context context, String key) {
        if (mAdViewLayout == null) {
            mAdViewLayout = new FrameLayout(mContext);
        }
        return mAdViewLayout;
    }

    public void requestAd(Context context, final String key, final AdViewBannerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(key);
                }
            }
        });
    }
}
