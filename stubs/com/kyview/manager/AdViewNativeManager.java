// Stand-in for the AdView ad SDK (com.kyview), a vendor jar that Maven Central does not serve:
// native ads. A request fills nothing.
package com.kyview.manager;

import android.content.Context;

import com.kyview.interfaces.AdViewNativeListener;

public class AdViewNativeManager {

    private static AdViewNativeManager sInstance;

    private AdViewNativeManager() {
    }

    public static synchronized AdViewNativeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdViewNativeManager();
        }
        return sInstance;
    }

    public void requestAd(Context context, String key, AdViewNativeListener listener) {
    }
}
