// Stand-in for the QUAD ad SDK (cn.com.ad4.quad), a vendor jar that Maven Central does not serve:
// a loaded native ad, its content and its show and click reports. No ad is ever filled by this
// stand-in, so none is handed out.
package cn.com.ad4.quad.base;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public interface QuadNativeAd {

    JSONObject getContent();

    void onAdShowed(View view);

    void onAdClick(Activity activity, View view, String downX, String downY, String upX, String upY);
}
