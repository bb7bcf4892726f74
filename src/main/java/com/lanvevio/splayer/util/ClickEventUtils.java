/*
 * Opens the screen that matches a tapped featured entry, chosen by the entry's data type string
 * and, for some types, by the type or fields of its nested data info. The entry's own id, title,
 * image and url, and the data info's title, share fields, room id and label, become intent extras
 * for activities that are started from the given context. The "liveroom" branch can defer the
 * launch to a dialog's confirm listener, which then calls the private live-player starter. The
 * "ad" branch opens its target and also posts a click report over the network. The boolean result
 * tells whether the type was recognised.
 */
package com.lanvevio.splayer.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.livebase.common.activity.CommonWebViewActivity;
import com.lanvevio.livebase.modules.mainpage.activity.FirstRechargeActivity;
import com.lanvevio.livebase.modules.mainpage.activity.LiveNormalPlayerActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.PanoPicViewerActivity;
import com.lanvevio.splayer.modules.PanoramicContestActivity;
import com.lanvevio.splayer.modules.game.userInterface.GameDetailsActivity;
import com.lanvevio.splayer.modules.game.userInterface.GameMainActivity;
import com.lanvevio.splayer.modules.game.userInterface.GameTabListActivity;
import com.lanvevio.splayer.modules.game.userInterface.GameTopicListWebView;
import com.lanvevio.splayer.modules.live.activity.LiveMainListActivity;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieBrandDetailActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieBrandListActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieListActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MoviePagerActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieRankActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieTopicDetailActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieTopicListActivity;
import com.lanvevio.splayer.modules.movie.userInterface.PayMovie360ListActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.BBSActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.InvestigationActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.PanoramaRoamActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.SyncWebActivity;
import com.lanvevio.splayer.modules.panoramaroam.PanoramaRoamListActivity;
import com.lanvevio.splayer.modules.shortmovie.ShortMovieActivity;
import com.lanvevio.splayer.modules.shortmovie.YoukuShortMovieListActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoMainActvity;
import com.lanvevio.splayer.modules.vrpano.VrPanoPagerActivity;
import com.lanvevio.splayer.viparea.BuyVipActivity;
import com.lanvevio.splayer.viparea.VipMovieListActivity;
import com.lanvevio.splayer.viparea.VipRightActivity;
import com.yanzhenjie.permission.Permission;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and keeps no state, so each call works from its arguments plus the
 * login, VIP and network state it reads at call time.
 */
public class ClickEventUtils {
    /**
     * Returns false for a null entity, a blank data type, an unknown "class" subtype or an unknown
     * data type, and true otherwise. True does not mean a screen opened: several branches check
     * their inputs and may start nothing.
     */
    public static boolean setCommonClickEvent(final Context context, FeaturedEntity entity){
        if(entity == null){
            return false;
        }
        // Matching is exact and case-sensitive, so a value such as "Movie" falls through to the
        // upgrade toast in the default branch.
        String type = entity.getDatatype();
        if(StringUtil.isBlank(type)){
            return false;
        }
        // targetUrl comes from the data info's url first and falls back to the entity's url, also
        // when there is no data info. Example: info url blank and entity url "a" gives "a".
        String targetUrl = "";
        if (entity.getDataInfo() != null && !StringUtil.isBlank(entity.getDataInfo().getUrl())) {
            targetUrl = entity.getDataInfo().getUrl();
        } else if (!StringUtil.isBlank(entity.getUrl())) {
            targetUrl = entity.getUrl();
        }

        // The final copy is what the 3G dialog's click listeners capture in the "liveroom" branch.
        final FeaturedEntity data = entity;
        LogUtil.i("LiveClickEventUtils", "type = " + type + " targetUrl = " + targetUrl);
        switch (type){
            case "v5":
                // This branch reads the data info's own type. A missing data info, a blank type or
                // a type other than the four listed opens nothing, yet the method still returns
                // true.
                if(data.getDataInfo() != null) {
                    RecommendEntity recommendEntity = data.getDataInfo();
                    if(StringUtil.isBlank(recommendEntity.getType())){
                        break;
                    }
                    switch(recommendEntity.getType()){
                        case "3d":
                            Intent intent = new Intent(context,MoviePagerActivity.class);
                            // The "3d" case passes the id as a string under "arg_class_id", while
                            // "360" passes the raw id under the same key along with a title. Keep
                            // each branch's extra types as they are when editing.
                            intent.putExtra("arg_class_id", ""+ recommendEntity.getId());
                            context.startActivity(intent);
                            break;
                        case "360":
                            Intent intent1 = new Intent(context,VrPanoPagerActivity.class);
                            intent1.putExtra("arg_class_id", recommendEntity.getId());
                            intent1.putExtra("arg_class_title", recommendEntity.getTitle());
                            context.startActivity(intent1);
                            break;
                        case "game":
                            Intent intent2 = new Intent(context,GameDetailsActivity.class);
                            intent2.putExtra("gameId", recommendEntity.getId());
                            context.startActivity(intent2);
                            break;
                        case "up":
                            Intent intent4 = new Intent(context,MyCenterActivity.class);
                            intent4.putExtra("", "");
                            context.startActivity(intent4);
                            break;
                    }
                }
                break;
            case "movie":
                // The inner if repeats this test, so for pano type 1 the entry opens the panorama
                // main screen with the id as "id". Any other value, or no data info, opens the
                // movie detail screen with the id as "movieId".
                if(data.getDataInfo()!= null && data.getDataInfo().getIsPanoType() == 1){
                    Intent intent0 = null;
                    if(data.getDataInfo() != null && data.getDataInfo().getIsPanoType() == 1){
                        intent0 = new Intent(context,VrPanoMainActvity.class);
                        intent0.putExtra("id",""+ data.getId());
                    }else if(data.getDataInfo() != null){
                        intent0 = new Intent(context,MovieDetailActivity.class);
                        intent0.putExtra("id",""+ data.getId());
                    }
                    context.startActivity(intent0);
                }else{
                    // Uses the key "movieId" here and not "id".
                    Intent intent0 = new Intent(context,MovieDetailActivity.class);
                    intent0.putExtra("movieId",""+ data.getId());
                    context.startActivity(intent0);
                }
                break;
            // "pano" and "panodetail" both pass the entry id as the string extra "id", but they
            // open different screens.
            case "pano":
                Intent intentPano = new Intent(context, VrPanoMainActvity.class);
                intentPano.putExtra("id", ""+ data.getId());
                context.startActivity(intentPano);
                break;
            case "panodetail":
                Intent intentPanoDetail = new Intent(context, VrPanoDetailActivity.class);
                intentPanoDetail.putExtra("id", ""+ data.getId());
                context.startActivity(intentPanoDetail);
                break;
            // The subtype comes from the data info's type. "3d", "movie" and "pano" all open the
            // movie list with "isPanorama" false and the data info title as "movieType". "game"
            // opens the game tab list with the raw id.
            case "class":
                String classType = data.getDataInfo().getType();
                switch (classType){
                    case "3d":
                    case "movie":
                    case "pano"://全景
                        Intent intent0 = new Intent(context,MovieListActivity.class);
                        intent0.putExtra("datatype","class");
                        intent0.putExtra("movieTypeId",""+ data.getId());
                        intent0.putExtra("movieType",data.getDataInfo().getTitle());
                        intent0.putExtra("isPanorama",false);
                        context.startActivity(intent0);
                        break;
                    case "game":
                        Intent intent = new Intent(context, GameTabListActivity.class);
                        intent.putExtra("classid",data.getId());
                        context.startActivity(intent);
                        break;
                    // An unknown subtype returns false at once and shows no toast, unlike the
                    // outer default branch.
                    default:
                        return false;
                }
                break;
            case "topic":
                Intent intent5 = new Intent(context, MovieTopicDetailActivity.class);
                intent5.putExtra("topicId", ""+ data.getId());
                context.startActivity(intent5);
                break;
            case "brand":
                Intent intent1 = new Intent(context, MovieBrandDetailActivity.class);
                intent1.putExtra("brandId", ""+ data.getId());
                context.startActivity(intent1);
                break;
            // Hands the resolved url to the external browser helper. When both urls are blank it
            // receives an empty string.
            case "active"://活动
            case "browser":
                IntentUtils.invokeBrowser(context,targetUrl);
                break;

            // All four mall type strings open the same sync web screen with the resolved url,
            // without checking whether it is empty.
            case "yzmall":
            case "webview-yzmall":
            case "wa.mall":
            case "wa.yzmall":
                Intent intent2 = new Intent(context,SyncWebActivity.class);
                intent2.putExtra("targetUrl", targetUrl);
                context.startActivity(intent2);
                break;

            // The id is put as its raw value under "gameId", unlike most other branches, which
            // prepend "" to send a string.
            case "game":
            case "sp.paygame"://付费游戏
                Intent intent4 = new Intent(context, GameDetailsActivity.class);
                intent4.putExtra("gameId", data.getId());
                context.startActivity(intent4);
                break;
            case "webview":
                // The data info getters below need an object. If the url is empty or there is no
                // data info nothing opens, but the method still returns true.
                if(targetUrl != null && !targetUrl.equals("") && data.getDataInfo() != null) {
                    Intent intent3 = new Intent(context, CommonWebViewActivity.class);
                    intent3.putExtra("title", data.getDataInfo().getTitle());
                    intent3.putExtra("targetUrl", targetUrl);
                    intent3.putExtra("shareImage", data.getDataInfo().getSharedImage());
                    intent3.putExtra("shareContent", data.getDataInfo().getSharedContent());
                    intent3.putExtra("isShare", data.getDataInfo().isShared());
                    context.startActivity(intent3);
                }
                break;
            case "wa.ask":
                Intent intent6 = new Intent(context, InvestigationActivity.class);
                intent6.putExtra("targetUrl", targetUrl);
                context.startActivity(intent6);
                break;
            // Opens the roam screen only when the resolved url is non-empty. Otherwise it does
            // nothing and still returns true.
            case "wa.720info":
                if(targetUrl != null && !targetUrl.equals("")) {
                    Intent intent7 = new Intent(context, PanoramaRoamActivity.class);
                    intent7.putExtra("targetUrl", targetUrl);
                    context.startActivity(intent7);
                }
                break;
            case "wa.pano":
            case "sp.pano":
                context.startActivity(new Intent(context, PanoramicContestActivity.class));
                break;
            case "sp.360movie":
                context.startActivity(new Intent(context, PayMovie360ListActivity.class));
                LogUtil.i("jintuo","PayMovie360ListActivity");
                break;
            case "sp.720":
                context.startActivity(new Intent(context, PanoramaRoamListActivity.class));
                break;
            // Both type strings open the live list screen with no extras.
            case "sp.live":
            case "sp.bobolive":
                context.startActivity(new Intent(context,LiveMainListActivity.class));
                break;
            // Without a login the user goes to the login screen only, and the web page is not
            // opened in that call. The title comes from the entry itself, not from its data info.
            case "webview-liveactive":
                    if(!UserConstant.isLogin()){
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }else{
                        Intent intent2l = new Intent(context,CommonWebViewActivity.class);
                        intent2l.putExtra("targetUrl",targetUrl);
                        intent2l.putExtra("activeTitle", data.getTitle());
                        context.startActivity(intent2l);
                    }
                break;
            case "sp.vipList":
                context.startActivity(new Intent(context, VipMovieListActivity.class));
                break;
            // Only a logged-in VIP user reaches the rights screen. A user who is not logged in, or
            // who is logged in but not VIP, goes to the buy screen.
            case "sp.vipBuy":
                // 判断用户是否是vip
                if (UserConstant.isLogin() && UserConstant.isVip()) {
                    context.startActivity(new Intent(context, VipRightActivity.class));
                } else {
                    context.startActivity(new Intent(context, BuyVipActivity.class));
                }
                break;
            // Id 2 sets "isPanorama" true with the panorama ranking title, and id 1 sets it false
            // with the movie ranking title. Any other id, for example 5, starts the rank screen
            // with neither extra.
            case "sp.rank"://排行榜
                Intent intent8 = new Intent(context,MovieRankActivity.class);
                if(data.getId() == 2){
                    intent8.putExtra("isPanorama",true);
                    intent8.putExtra("movieType","全景排行");
                }else if(data.getId() == 1){
                    intent8.putExtra("isPanorama",false);
                    intent8.putExtra("movieType","影视排行");
                }
                context.startActivity(intent8);
                break;
            // Always sorts by time and sends "newList" as "1". Id 2 adds the daily panorama title
            // and "isPanorama" true, and id 1 adds the new shelves title and false. Other ids get
            // only the two fixed extras.
            case "sp.newest"://最新上架
                Intent intent9 = new Intent(context,MovieListActivity.class);
                intent9.putExtra("orderby", "time");
                intent9.putExtra("newList", "1");
                if(data.getId() == 2){
                    intent9.putExtra("movieType",context.getResources()
                            .getString(R.string.panoramic_everyday_update));
                    intent9.putExtra("isPanorama",true);
                }else if(data.getId() == 1){
                    intent9.putExtra("movieType",context.getResources()
                            .getString(R.string.movie_new_shelves));
                    intent9.putExtra("isPanorama",false);
                }
                context.startActivity(intent9);
                break;
            case "sp.movie3d"://3D影视
                context.startActivity(new Intent(context,MoviePagerActivity.class));
                break;
            case "sp.shortvideo"://微视频
                Intent intent10 = new Intent(context, ShortMovieActivity.class);
                intent10.putExtra("title", data.getTitle());
                context.startActivity(intent10);
                break;
            // Id 0 opens the panorama pager list. Any other id, for example 42, opens the panorama
            // detail with "id" set to "42".
            case "sp.moviepano": //影视全景列表
                if(StringUtil.isBlank(""+data.getId()) || data.getId() == 0){
                    context.startActivity(new Intent(context, VrPanoPagerActivity.class));
                }else{
                    Intent intent11 = new Intent(context, VrPanoDetailActivity.class);
                    intent11.putExtra("id",""+data.getId());
                    context.startActivity(intent11);
                }
                break;

            // Both tag types take the title and tag id from the data info, not from the entry, and
            // sort the list by play count.
            case "tagv5":
            case "tag":
                Intent intent12 = new Intent(context,MovieListActivity.class);
                intent12.putExtra("movieType",data.getDataInfo().getTitle());
                intent12.putExtra("tagId",""+data.getDataInfo().getId());
                intent12.putExtra("orderby", "playnum");
                context.startActivity(intent12);
                break;
            // The category label is added only when data info exists, while the entry's title is
            // always sent.
            case "spe.ykshortvideo"://优酷短动态
                Intent intent = new Intent(context, YoukuShortMovieListActivity.class);
                if(data.getDataInfo()!= null) {
                    intent.putExtra("arg_category", data.getDataInfo().getLabel());
                }
                intent.putExtra("arg_title", data.getTitle());
                context.startActivity(intent);
                break;

            // Checks run in a fixed order: no network shows a toast, missing data info does
            // nothing, stat "1" shows the sleeping-room toast, 3G asks first, and anything else
            // opens the room at once. Only the 3G dialog's confirm passes allow=true.
            case "liveroom"://推荐到直播
                //1.检查网络状况：如果网络不可用，如果直播过期，如果网络不是WiFi网络，弹出dialog询问用户，
                //2.进入
                if(!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.showToast(AppContext.mContext, context.getResources().getString(R.string.Network_Diagnostics));
                }else if(data.getDataInfo() == null) {
                    break;
                }else if("1".equals(data.getDataInfo().getStat())) {
                    ToastUtil.showToast(AppContext.mContext, context.getResources().getString(R.string.live_msg_state_sleep));
                }else if(NetworkUtils.is3G(context)){
                    // Built with the context passed in, so that context must be able to host a
                    // dialog window.
                    final Dialog dialog = new Dialog(context,R.style.message_alert_dialog);
                    dialog.setContentView(R.layout.dialog_3g_alert);
                    // The buttons are looked up through the decor view after setContentView has
                    // inflated the alert layout.
                    View viewDialog = dialog.getWindow().getDecorView();
                    Button dialogConfirm = (Button) viewDialog.findViewById(R.id.dialog_3g_confirm);
                    ImageView dialogCancel = (ImageView) viewDialog.findViewById(R.id.dialog_3g_cancel);
                    // Confirm closes the dialog and then starts the player with mobile playback
                    // allowed.
                    dialogConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startLiveNormalPlayerActivity(context, data, true);
                        }
                    });
                    // Cancel closes the dialog only while it is showing and starts nothing.
                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }else{
                    // Reached only with a network that is not 3G and a room whose stat is not "1".
                    // The player starts with mobile playback not allowed.
                    startLiveNormalPlayerActivity(context,data,false);
                }
                break;
            case "wa.bbs":
                // Same rule as "webview": an empty url or no data info opens nothing.
                if(targetUrl != null && !targetUrl.equals("") && data.getDataInfo() != null) {
                    Intent intent3 = new Intent(context, BBSActivity.class);
                    intent3.putExtra("title", data.getDataInfo().getTitle());
                    intent3.putExtra("targetUrl", targetUrl);
                    intent3.putExtra("shareImage", data.getDataInfo().getSharedImage());
                    intent3.putExtra("shareContent", data.getDataInfo().getSharedContent());
                    intent3.putExtra("isShare", data.getDataInfo().isShared());
                    context.startActivity(intent3);
                }
                break;
            // Both type strings open the game main screen with no extras.
            case "sp.gamerank":
            case "sp.game":
                Intent intentGame = new Intent(context,GameMainActivity.class);
                context.startActivity(intentGame);
                break;
            case "gameclass":
                Intent intent2g = new Intent(context, GameTabListActivity.class);
                intent2g.putExtra("classid", data.getId());
                context.startActivity(intent2g);
                break;
            case "gametopic":
                Intent intent3g = new Intent(context, GameTopicListWebView.class);
                intent3g.putExtra("title", data.getTitle());
                intent3g.putExtra("topicId", ""+ data.getId());
                intent3g.putExtra("targetUrl", targetUrl);
                context.startActivity(intent3g);
                break;
            // Reads the url straight from the entry, ignoring the data info url. If the entry url
            // is blank and only the data info has one, a logged-in user gets nothing opened.
            case "sp.liveactive":
                if(!isLogin()){
                    Intent intentLogin = new Intent(context,LoginActivity.class);
                    context.startActivity(intentLogin);
                }else {
                    String title = data.getTitle();
                    String result = data.getUrl();
                    if (!StringUtil.isBlank(result)) {
                        Intent intent2l = new Intent(context, FirstRechargeActivity.class);
                        intent2l.putExtra("targetUrl", result);
                        intent2l.putExtra("activeTitle", title);
                        context.startActivity(intent2l);
                    }
                }
                break;
            // Sends the entry id as a string under "USER_ID". The "up" case inside "v5" sends no
            // user id.
            case "up":
                Intent intentUp = new Intent(context,MyCenterActivity.class);
                intentUp.putExtra("USER_ID", ""+ data.getId());
                context.startActivity(intentUp);
                break;
            // Both photo types open the picture viewer with the resolved url, which can be empty.
            case "photoclass":
            case "photo":
                Intent intent7 = new Intent(context,PanoPicViewerActivity.class);
                intent7.putExtra("targetUrl", targetUrl);
                context.startActivity(intent7);
                break;
            case "sp.brand"://品牌
                context.startActivity(new Intent(context, MovieBrandListActivity.class));
                break;
            case "sp.topic"://专题
                context.startActivity(new Intent(context, MovieTopicListActivity.class));
                break;
            // Does nothing, not even a report, when data info or its type is missing. Type "0"
            // opens the browser, type "1" opens game details, and any other type opens nothing but
            // is still reported.
            case "ad"://广告
                if(data.getDataInfo() != null && !StringUtil.isBlank(data.getDataInfo().getType())){
                    String adType = data.getDataInfo().getType();
                    if(adType.equals("0")){
                        IntentUtils.invokeBrowser(context,targetUrl);
                    }else if(adType.equals("1")){
                        //游戏详情
                        Intent intent13 = new Intent(context,GameDetailsActivity.class);
                        try {
                            // The data info's data string is parsed as the game id. "12" gives 12,
                            // while "abc" throws and is replaced by -1, and the screen opens in
                            // both cases.
                            intent13.putExtra("gameId", Integer.valueOf(data.getDataInfo().getData()));
                        } catch (NumberFormatException e) {
                            intent13.putExtra("gameId",-1);
                            e.printStackTrace();
                        }
                        context.startActivity(intent13);
                    }
                    // The click report always carries the entry id as "ad" and adds the user id
                    // and session id only for a logged-in user.
                    Map adMap = new HashMap<>();
                    if(UserConstant.isLogin()) {
                        adMap.put("userid", UserConstant.getUserId());
                        adMap.put("sessid", UserConstant.getSeesionId());
                    }
                    adMap.put("ad",""+data.getId());
                    // The device id is added only when the phone permission is granted, so the
                    // report is still sent without it.
                    if(PermissionUtil.hasPermission(context, Permission.PHONE)) {
                        adMap.put("uuid", DeviceUtil.getDeviceId(context));
                    }
                    HttpRequest.instance().requestUploadAdClick(adMap);
                }
                break;
            // Both main page types restart the main activity with "show_main_page" true. The sign
            // page type also sets the daily sign dialog flag.
            case "sp.tomainpage"://跳转到首页
                context.startActivity(new Intent(context, MainActivity.class)
                        .putExtra("show_main_page", true));
                break;
            case "sp.tosignpage"://跳转签到界面
                context.startActivity(new Intent(context, MainActivity.class)
                        .putExtra("show_main_page", true)
                        .putExtra("show_daily_sign_dialog", true));
                break;
        // Logs the click, shows an upgrade prompt through the application context and returns
        // false for any type string not listed above.
        default:
            LogUtil.i("chen", "clickevent");
            ToastUtil.show(context.getApplicationContext(), "请升级至最新版本");
            return false;
        }
        // Every branch that reaches its break ends here, whether or not it started an activity.
        return true;
    }
    /**
     * 启动直播秀场
     */
    private static void startLiveNormalPlayerActivity(Context context, FeaturedEntity data, boolean allow) {
        // Starts the live player only when both the entry and its data info exist, and otherwise
        // returns quietly. The room id comes from the data info, the poster from the entry's
        // image, and the flag tells the player whether mobile network playback was accepted.
        if(data == null){
            return;
        }
        RecommendEntity entity = data.getDataInfo();
        if(entity == null){
            return;
        }
        Intent intent = new Intent(context,LiveNormalPlayerActivity.class);
        intent.putExtra("room_id",entity.getRoomid());
        intent.putExtra("key_allow_to_play_in_mobile",allow);
        intent.putExtra("anchor_poster",data.getImage());
        context.startActivity(intent);
    }
    /**
     * Gives the same result as calling UserConstant.isLogin() directly, which the other login
     * checks in this class do.
     */
    public static boolean isLogin() {
        return UserConstant.isLogin();
    }
}
