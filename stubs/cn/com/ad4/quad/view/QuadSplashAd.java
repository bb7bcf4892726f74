// Stand-in for the QUAD ad SDK (cn.com.ad4.quad), a vendor jar that Maven Central does not serve:
// the view a splash ad is shown in, which the activity lets go on to the next screen when it may.
// No ad is ever filled, so it stays empty and there is nothing to go on from.
package cn.com.ad4.quad.view;

import android.content.Context;
import android.view.View;

public class QuadSplashAd extends View {

    public QuadSplashAd(Context context) {
        super(context);
    }

    /** Whether the ad may go on to the next screen. */
    public void setSplash(boolean splash) {
    }

    /** Goes on past the ad when allowed; with no ad shown there is nothing to go on from. */
    public void next() {
    }
}
