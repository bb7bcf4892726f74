package com.lanvevio.splayer.util;

import android.text.TextUtils;
import android.view.View;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.response.ResponseMoguoAd;
import com.lanvevio.inetwork.OkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 蘑菇信息流广告（发现页第 4 个位置）。
 * <p>
 * RequestMoguoAd: the app has no address of the Moguo ad server, so no ad is ever fetched and the
 * request always ends in onAdRequestFailed, after which the page shows its own item there.
 * requestToServer does the real reporting for an ad it is given: the show trackers of the creative
 * and, on a tap of the bound view, the click trackers and the landing page.
 */
public class MoguoAdUtil {
    private static final String TAG = "MoguoAdUtil";

    public interface MoguoAdRequestCallback {
        void onAdRequestSuccess(ResponseMoguoAd responseMoguoAd);

        void onAdRequestFailed(String errMessage);
    }

    private static MoguoAdUtil instance;

    public static MoguoAdUtil getInstance() {
        if (instance == null) {
            instance = new MoguoAdUtil();
        }
        return instance;
    }

    public void RequestMoguoAd(MoguoAdRequestCallback callback) {
        if (callback != null) {
            callback.onAdRequestFailed("no Moguo ad source");
        }
    }

    /**
     * @param report true for an ad just loaded: its show trackers are called. A cached ad drawn
     *               again (false) only gets its click handler bound to view.
     */
    public void requestToServer(ResponseMoguoAd ad, View view, boolean report) {
        if (ad == null || ad.getCreative() == null) {
            return;
        }
        final ResponseMoguoAd.CreativeBean creative = ad.getCreative();
        if (report) {
            Map<String, String> map = new HashMap<>();
            map.put("param", "display");
            MobclickAgent.onEvent(AppContext.mContext, "ad_moguo", map);
            reportToServerUrlList(creative.getThird_show_url());
        }
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("param", "click");
                MobclickAgent.onEvent(AppContext.mContext, "ad_moguo", map);
                reportToServerUrlList(creative.getThird_click_url());
                if (!TextUtils.isEmpty(creative.getClick())) {
                    IntentUtils.invokeBrowser(AppContext.mContext, creative.getClick());
                }
            }
        });
    }

    private void reportToServerUrlList(List<String> urlList) {
        if (urlList == null) {
            return;
        }
        for (String url : urlList) {
            reportToServerUrl(url);
        }
    }

    private void reportToServerUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "bad report url: " + url);
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "report failed: " + url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                LogUtil.i(TAG, "report done: " + url);
            }
        });
    }
}
