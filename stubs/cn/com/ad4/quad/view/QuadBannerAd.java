// Stand-in for the QUAD ad SDK (cn.com.ad4.quad), a vendor jar that Maven Central does not serve:
// the view a banner ad is shown in. It stays empty.
package cn.com.ad4.quad.view;

import android.content.Context;
import android.view.View;

public class QuadBannerAd extends View {
    public QuadBannerAd(Context context) {
        super(context);
    }
}
