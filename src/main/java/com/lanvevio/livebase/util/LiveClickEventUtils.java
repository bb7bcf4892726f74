/*
 * Routes a tap on a home-page FeaturedEntity to the matching screen according to its datatype
 * string, and reports whether that datatype is one it knows. The target URL is resolved once,
 * preferring the nested data info's URL over the entity's own, and is shared by the browser,
 * webview and mall branches. Live rooms pass through network and state checks and an optional
 * mobile-network confirmation dialog. They then reach startLiveNormalPlayerActivity, which picks
 * between the normal and the game player.
 */
package com.lanvevio.livebase.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.activity.CommonWebViewActivity;
import com.lanvevio.livebase.modules.mainpage.activity.FirstRechargeActivity;
import com.lanvevio.livebase.modules.mainpage.activity.LiveGamePlayerActivity;
import com.lanvevio.livebase.modules.mainpage.activity.LiveNormalPlayerActivity;
import com.lanvevio.router.ClassUtil;

public class LiveClickEventUtils{

    /**
     * 主页公共点击事件
     *
     * @param context
     * @param data
     */
    public static boolean setCommonClickEvent(final Context context, final FeaturedEntity data) {
        // handled stays true for every known datatype, even when a branch ends without starting
        // anything, such as the no-network toast. Only null data, a null type or an unknown type
        // return false.
        boolean handled = true;
        if (data == null) {
            return false;
        }
        final String type = data.getDatatype();
        if (type == null) {
            return false;
        }
        // Stays an empty string when neither URL is set, and is passed on that way by the branches
        // below.
        String targetUrl = "";
        if (data.getDataInfo() != null && !StringUtil.isBlank(data.getDataInfo().getUrl())) {
            targetUrl = data.getDataInfo().getUrl();
        } else if (!StringUtil.isBlank(data.getUrl())) {
            targetUrl = data.getUrl();
        }
        LogUtil.i("LiveClickEventUtils", "type = " + type + " targetUrl = " + targetUrl);
        switch (type) {
            case "liveroom":
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.showToast(AppContext.mContext, context.getResources().getString(R.string.Network_Diagnostics));
                    break;
                }

                // Missing room info ends the branch silently.
                if (data.getDataInfo() == null) {
                    break;
                }

                // Stat "1" shows a toast instead of opening the room.
                if ("1".equals(data.getDataInfo().getStat())) {
                    ToastUtil.showToast(AppContext.mContext, context.getResources().getString(R.string.live_msg_state_sleep));
                    break;
                }

                // When NetworkUtils.is3G reports true, the player starts only from the dialog's
                // confirm button, with mobile playback allowed; cancel just closes the dialog.
                if (NetworkUtils.is3G(context)) {
                    final Dialog dialog = new Dialog(context, R.style.message_alert_dialog);
                    dialog.setContentView(R.layout.live_dialog_3g_alert);
                    Button confirm = (Button)dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startLiveNormalPlayerActivity(context, data, true);
                        }
                    });
                    ImageView cancel = (ImageView)dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    startLiveNormalPlayerActivity(context, data, false);
                }
                break;

            case "sp.liveactive":
                // Uses data.getUrl() rather than targetUrl. A logged-in user with a blank URL gets
                // nothing, while a logged-out user is sent to the login screen.
                if (isLogin()) {
                    String title = data.getTitle();
                    String url = data.getUrl();
                    if (!StringUtil.isBlank(url)) {
                        Intent intent = new Intent(context, FirstRechargeActivity.class);
                        intent.putExtra("targetUrl", url);
                        intent.putExtra("activeTitle", title);
                        context.startActivity(intent);
                    }
                } else {
                    context.startActivity(new Intent(context, ClassUtil.getLoginActivityClass()));
                }
                break;
            case "browser":
            case "active":
                // targetUrl may be empty here.
                IntentUtils.invokeBrowser(context, targetUrl);
                break;

            case "webview":
                // Requires a non-empty URL and room info, because the title and sharing extras are
                // read from the data info.
                if (targetUrl != null && !targetUrl.equals("") && data.getDataInfo() != null) {
                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                    intent.putExtra("title", data.getDataInfo().getTitle());
                    intent.putExtra("targetUrl", targetUrl);
                    intent.putExtra("shareImage", data.getDataInfo().getSharedImage());
                    intent.putExtra("shareContent", data.getDataInfo().getSharedContent());
                    intent.putExtra("isShare", data.getDataInfo().isShared());
                    context.startActivity(intent);
                }
                break;

            case "yzmall":
            case "webview-yzmall":
            case "wa.mall":
            case "wa.yzmall":
                // All four mall datatypes open the same class from ClassUtil with the resolved
                // URL, which may be empty.
                Intent intent = new Intent(context, ClassUtil.getBoBoMallClass());
                intent.putExtra("targetUrl", targetUrl);
                context.startActivity(intent);
                break;
            default:
                handled = false;
                LogUtil.i("chen", "clickevent");
                break;
        }
        return handled;
    }

    /**
     * Opens the live player for the room in data and does nothing for null data or null data info.
     * allowPlayMobile is passed through as key_allow_to_play_in_mobile.
     */
    private static void startLiveNormalPlayerActivity(Context context, FeaturedEntity data, boolean allowPlayMobile) {
        if (data == null) return;
        RecommendEntity dataInfo = data.getDataInfo();
        if (dataInfo == null) return;
        Intent intent = new Intent(context, LiveNormalPlayerActivity.class);
        // The game player is used only when AppContext.isBoBoApp() is false, stat is "2" and type
        // is "1" or "2". "" + stat turns a null stat into "null", but a null type would throw
        // here.
        if (!AppContext.isBoBoApp()
                && "2".equals("" + dataInfo.getStat())
                && (dataInfo.getType().equals("1") || dataInfo.getType().equals("2"))) {
            intent = new Intent(context, LiveGamePlayerActivity.class);
        }
        intent.putExtra("room_id", dataInfo.getRoomid());
        intent.putExtra("key_allow_to_play_in_mobile", allowPlayMobile);
        intent.putExtra("anchor_poster", data.getImage());
        context.startActivity(intent);
    }

    public static boolean isLogin() {
        return UserConstant.isLogin();
    }
}
