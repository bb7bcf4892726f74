/*
 * Starts ad requests for several ad SDKs and places the results in app views. showBannerAd reads
 * the shared "systemSettings" preferences to decide whether a banner appears and which SDK serves
 * it, then hands off to showJallerixAd or showAdviewAd. The AdViewBannerManager path adds the
 * SDK's view to the caller's container directly. The DRAgent path instead delivers its
 * Advertisement later as a message on the caller's Handler, and the handler's owner builds the UI.
 * The full-screen and native helpers only pass a caller-supplied listener on to their SDK
 * managers.
 */
package com.lanvevio.splayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.kyview.interfaces.AdViewBannerListener;
import com.kyview.interfaces.AdViewNativeListener;
import com.kyview.interfaces.AdViewSpreadListener;
import com.kyview.manager.AdViewBannerManager;
import com.kyview.manager.AdViewNativeManager;
import com.kyview.manager.AdViewSpreadManager;
import com.jallerix.lm.ad.ADType;
import com.jallerix.lm.ad.Advertisement;
import com.jallerix.lm.ad.DRAgent;
import com.jallerix.lm.ad.IAdNativeSuccessBack;

public class ShowAdUtils {

    /**
     * Returns true only when an ad request was started. If the "isShowAd" setting is off or
     * missing, the container is hidden and nothing is requested. Otherwise the int stored under
     * key picks the provider: 2 is Jallerix, 3 is Adview. Any other value, including a missing key
     * (0), hides the container.
     */
    public static boolean showBannerAd(Context context, String key, int topMargin, ViewGroup relativeLayout,
                                       final Handler myAdHandler) {
        SharedPreferences preferences = context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        boolean isShowAd = preferences.getBoolean("isShowAd", false);
        if (!isShowAd) {
            relativeLayout.setVisibility(View.GONE);
            return false;
        }
        int adType = context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getInt(key, 0);
        switch (adType) {
            case 2:
                relativeLayout.setVisibility(View.VISIBLE);
                // Banner height is the screen width divided by 2.2, cut to an int: a 1080 px wide
                // screen gives a 490 px tall container.
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)
                        (BoBoApplication.getInstance().getScreenWidth() / Float.valueOf("2.2"))));
                // The Jallerix ad is not added to relativeLayout here. It arrives later as a message
                // on myAdHandler.
                showJallerixAd(context, ADType.BANNER, myAdHandler);
                return true;
            case 3:
                relativeLayout.setVisibility(View.VISIBLE);
                showAdviewAd(context, relativeLayout, topMargin);
                return true;
            default:
                relativeLayout.setVisibility(View.GONE);
                return false;
        }
    }

    //鸿广告显示
    public static void showAdviewAd(Context context, ViewGroup relativeLayout, int topMargin) {
        // The SDK manager hands back its banner view, which may still be attached to a parent from
        // an earlier call.
        View view = AdViewBannerManager.getInstance(context).getAdViewLayout(
                context, BuildProfile.getAdviewId());
        // Android throws if addView gets a view that already has a parent, so the old parent is
        // emptied first; this removes every child of that parent, not just the ad view.
        if (view.getParent() != null) {
            if (((ViewGroup) view.getParent()).getChildCount() != 0) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        relativeLayout.addView(view);
        // The listener only logs, so the success or failure of the request never changes the
        // container's visibility.
        AdViewBannerManager
                .getInstance(context)
                .requestAd(
                        context,
                        BuildProfile.getAdviewId(),
                        new AdViewBannerListener() {

                            @Override
                            public void onAdClick(String s) {
                                LogUtil.i("adview", "onAdClick: s = " + s);
                            }

                            @Override
                            public void onAdDisplay(String s) {
                                LogUtil.i("adview", "onAdDisplay: s = " + s);
                            }

                            @Override
                            public void onAdClose(String s) {
                                LogUtil.i("adview", "onAdClose: s = " + s);
                            }

                            @Override
                            public void onAdFailed(String s) {
                                LogUtil.e("adview", "onAdFailed: s = " + s);
                            }

                            @Override
                            public void onAdReady(String s) {
                                LogUtil.i("adview", "onAdReady: s = " + s);
                            }
                        });

        // A top margin is applied only when positive. It edits the layout params that addView gave
        // the view, cast to RelativeLayout params, and requestLayout makes the container measure
        // again with the new margin.
        if (topMargin > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = topMargin;
            view.setLayoutParams(layoutParams);
            relativeLayout.requestLayout();
        }
        relativeLayout.invalidate();
    }

    //鸿广告全屏展示
    public static void showAdviewFullScreenAd(Context context, ViewGroup container, AdViewSpreadListener adViewSpreadListener) {
        // The logo is set before request so the SDK has it when it builds the full-screen ad in
        // container; every event goes to the caller's listener.
        AdViewSpreadManager.getInstance(context).setSpreadLogo(R.drawable.advertise_bottom);
        AdViewSpreadManager.getInstance(context).request(context, BuildProfile.getAdviewId(), adViewSpreadListener, container, null);
    }

    //鸿广告原生广告
    public static void showAdviewNativeAd(Context context, AdViewNativeListener adViewNativeListener) {
        // Results arrive only through the caller's listener; nothing is added to any view here.
        AdViewNativeManager.getInstance(context).requestAd(context, BuildProfile.getAdviewId(), adViewNativeListener);
    }

    public static  void showJallerixAd(Context context, int adType, final Handler myAdHandler) {
        DRAgent.getInstance().getOpenNativeAd(context,adType, new IAdNativeSuccessBack() {
            @Override
            public void onSuccess(Advertisement obj) {
                LogUtil.i("jallerix", "get ad success");
                //获取广告信息成功，发送消息给UI线程，更新UI
                Message msg = myAdHandler.obtainMessage();
                // what = 1 with the Advertisement in obj is the signal that the handler's owner
                // must check in order to build the ad UI on the handler's thread.
                msg.what = 1;
                msg.obj = obj;
                myAdHandler.sendMessage(msg);
                LogUtil.i("jallerix", "jallerixAD imgUrl = " + obj.getImgurl());
            }

            @Override
            public void onFailed(String errorMsg) {
                // On failure only a log line is written and no message is sent, so a container
                // made visible by showBannerAd keeps no ad content.
                LogUtil.i("jallerix", "load jallerix ad failed");
            }
        });
    }
}
