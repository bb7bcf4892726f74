// Stand-in for the AdView ad SDK (com.kyview), a vendor jar that Maven Central does not serve:
// splash ads. A request fills nothing: the container is left as it is.
package com.kyview.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.kyview.interfaces.AdViewSpreadListener;

public class AdViewSpreadManager {

    private static AdViewSpreadManager sInstance;

    private AdViewSpreadManager() {
    }

    public static synchronized AdViewSpreadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdViewSpreadManager();
        }
        return sInstance;
    }

    /** The logo shown under a splash ad; with no ad there is nothing to show it under. */
    public void setSpreadLogo(int logoResId) {
    }

    public void request(Context context, String key, AdViewSpreadListener listener, ViewGroup container,
                        Object extra) {
    }
}
