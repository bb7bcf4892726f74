/*
 * Issues API requests for the app. A request type number selects an endpoint URL through initUrl,
 * and httpRequest starts an HttpTask on the shared AsyncTask thread pool, which reports back
 * through the caller's Handler. When the caching flag is set, a background thread first looks for
 * a stored response in DbUtil under an MD5 key of the URL plus the JSON of the params. If it finds
 * one, it posts it to the same Handler while the network task runs. A static lastRequestType
 * together with OnClickUtil.isMostPost() drops quick repeats of the same request type, and each
 * accepted call replaces the instance's parser and task fields.
 */
package com.lanvevio.inetwork;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.base.util.OnClickUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.inetwork.orm.DbUtil;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Holds a Context and Handler for its whole life and is not bound to one request type. One manager
 * can issue any number of requests, with httpTask and paseUtil reflecting only the most recent
 * accepted one.
 */
public class HttpManger {
    /**
     * Optional receiver of each started task. Only the three-argument constructor sets it;
     * otherwise it stays null and the task is never handed out.
     */
    private ControlcurrentThread controlcurrentThread;
    /**
     * Latest task started by httpRequest. Every accepted call overwrites it, and earlier tasks
     * keep running without a reference here.
     */
    private HttpTask httpTask;

	/**
	 * The Handler receives both the cached copy and the task's result, so it should belong to the
	 * thread that consumes them, such as the main thread.
	 */
	public HttpManger(Context mContext,Handler mHandler,ControlcurrentThread controlcurrentThread){
        this.mContext=mContext;
        this.mHandler=mHandler;
        this.controlcurrentThread=controlcurrentThread;
    }
    /**
     * Same as the other constructor but leaves controlcurrentThread null, so httpRequest skips
     * passing its task on.
     */
    public HttpManger(Context mContext,Handler mHandler){
        this.mContext=mContext;
        this.mHandler=mHandler;
    }
    /**
     * Used both by DbUtil on the cache thread and by HttpTask, so it must stay valid while
     * requests are running.
     */
    private Context mContext;
    /**
     * Target of every result message; the message what field is the request type that the caller
     * passed in.
     */
    private Handler mHandler;
    /**
     * Parser for the latest request. A fresh one is made per accepted call so that each cache
     * lookup checks the flag of its own request, not one from a later call.
     */
    private BasePaserMessageUtil paseUtil;


    /**
     * Short form for callers without the isNews flag. It forwards with isNews false, and the URL
     * is still looked up from requestType.
     */
    public boolean httpRequest(int requestType,// 标志此条数据是用于哪个模块
                               Map params,
                               final boolean casheData,
                               final Class responseType,
                               boolean showProgressDialog,
                               boolean sendCache,
                               boolean isEncryptedPost){
        return httpRequest(requestType,params,casheData,responseType,showProgressDialog,sendCache,isEncryptedPost,false);
    }
    /**
     * Adds isNews. The URL always comes from initUrl(requestType), so this overload can only reach
     * addresses listed in that table.
     */
    public boolean httpRequest(int requestType,// 标志此条数据是用于哪个模块
                               Map params,
                               final boolean casheData,
                               final Class responseType,
                               boolean showProgressDialog,
                               boolean sendCache,
                               boolean isEncryptedPost,boolean isNews){
        // initUrl returns null for an unmapped type, and that null is passed on unchanged. Add a
        // new type to initUrl before using it through this overload.
        return httpRequest(requestType,initUrl(requestType),params,casheData,responseType,showProgressDialog,sendCache,isEncryptedPost,isNews);
    }
    /**
     * Core entry point. Returns false only when the repeat guard drops the call; otherwise it
     * starts the work and returns true at once, before any result exists. The easy flag turns on
     * the cache read. showProgressDialog is not read in this method, and isEncryptedPost only
     * affects the repeat guard.
     */
    public boolean httpRequest(final int requestType,
                               final String url,
                               final Map params,
                               final boolean easy,
                               final Class responseType,
                               boolean showProgressDialog,
                               boolean sendCache,
                               boolean isEncryptedPost,boolean isNews){
        // Drops the call when OnClickUtil reports too-frequent posting and the type equals the
        // previously accepted type. Example: two type 24 calls in quick succession return true and
        // then false. A type 24 call followed by a type 25 call both go through, since the type
        // differs. Encrypted posts always pass this guard.
        if(OnClickUtil.isMostPost()&&(lastRequestType==requestType)&&!isEncryptedPost){
            return false;
        }
        // Recorded only after the guard passes. The field is static, so calls from every
        // HttpManger instance share one last type.
        lastRequestType = requestType;
        LogUtil.d("httpRequest", "httpRequest发送");
        // Replaced only on accepted calls; a dropped call leaves the previous parser and task
        // untouched.
        paseUtil = new BasePaserMessageUtil();
        // Captured in a final local because the anonymous Runnable can only use effectively final
        // values. The paseUtil field may also be replaced by a later call before this thread runs.
        final BasePaserMessageUtil requestPaseUtil = paseUtil;
        // The cache thread and the network task below run concurrently, and nothing here orders
        // them. That is why the cache thread checks isComeDb on the shared parser before posting.
        if (easy) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // DbUtil is opened for the responseType class, so the stored row type
                        // matches what the Handler expects for this request.
                        DbUtil db = new DbUtil(mContext, responseType);
                        // Opened with false, matching the closeDatabase(false) call in the finally
                        // block below.
                        db.startWritableDatabase(false);
                        List list;
                        try {
                            // The key is the MD5 of url followed by the Gson JSON of params, so
                            // the same endpoint with different params gets separate entries. With
                            // a null url, Java string concatenation puts the text null in front of
                            // the JSON.
                            list = db.queryList("_key=?", new String[]{Md5Util.MD5(url+new Gson().toJson(params))});
                        } finally {
                            // Closed in finally so that a failing query still releases the
                            // database before the exception reaches the outer catch.
                            db.closeDatabase(false);
                        }
                        Log.d("", "list.size()=" + list.size());
                        // Posts only the first matching row. It posts only while the parser shared
                        // with this request's HttpTask reports isComeDb as false, so nothing is
                        // sent from here once that flag is set.
                        if (list.size() > 0&&!requestPaseUtil.isComeDb()) {
                            // A receiver sees arg1 0 and arg2 99 on this cached delivery, with
                            // what set to the caller's requestType.
                            mHandler.obtainMessage(requestType, 0, 99, list.get(0)).sendToTarget();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Receives the same parser instance as the cache thread, which links the two paths.
        // sendCache and isNews are passed straight through.
        httpTask = new HttpTask(requestType,mHandler,url,mContext, params, easy, responseType, paseUtil, sendCache,isNews);
        // Runs on the parallel thread pool instead of AsyncTask's default serial executor, so one
        // slow request does not queue every later task behind it. RequestMethod.GET is always the
        // task parameter.
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RequestMethod.GET);
        // Lets the owner get the task handle, for example to keep or cancel it. Skipped when the
        // manager was built with the two-argument constructor.
        if (controlcurrentThread != null) {
            controlcurrentThread.getControlcurrentThread(httpTask);
        }
        // True means accepted and started, not succeeded. Results, if any, arrive later through
        // mHandler.
        return true;
    }
    /**
     * Starts at -1 so the first request of any type passes the repeat guard, since no type in
     * initUrl uses -1.
     */
    static  int lastRequestType=-1;
    /**
     * Pure lookup from request type to endpoint that reads no instance state. Several types share
     * one endpoint through stacked case labels, for example 16 and 21. The type itself still
     * travels as the Handler message what, so receivers can tell those requests apart.
     */
    public static String initUrl(int requestType){
        // Every case assigns before its break and default assigns null, so this initial value is
        // never the one returned.
        String url = "";
        switch (requestType) {
            case 16:
            case 21:
                url = "http://api.video.example/movie/getMovieListByClassID";
                break;
            case 17:
            case 22:
                url = "http://api.video.example/movie/getMovieDetailByID";
                break;
            case 18:
                url = "http://api.video.example/movie/getChannellist";
                break;
            case 19:
                url = "http://api.video.example/movie/getMovieListByChannelID";
                break;
            case 20:
                url = "http://api.video.example/movie/searchMovieByKeyword";
                break;
            case 23:
                url = "http://api.video.example/movie/getHotKeyword";
                break;
            case 24:
                url = "http://api.video.example/system/feedback";
                break;
            case 25:
                url = "http://api.video.example/system/version";
                break;
            case 26:
                url = "http://api.video.example/system/collectLoginInfo";
                break;
            case 28:
                url = "http://api.video.example/v3/getClass";
                break;
            case 29:
            case 46:
                url = "http://api.video.example/v3/getMovieTop";
                break;
            // Largest shared group: 30, 254 and the listed 500-range types all resolve to the same
            // string. Other 500-range types such as 505, 506 and 509 map elsewhere.
            case 30:
            case 254:
            case 501:
            case 502:
            case 508:
            case 510:
            case 511:
            case 512:
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519:
            case 520:
            case 521:
            case 522:
                url = "http://api.video.example/v4/getMovieList";
                break;
            case 31:
                url = "http://api.video.example/v3/getGamelist";
                break;
            case 32:
            case 45:
                url = "http://api.video.example/v3/getGameTop";
                break;
            case 33:
                url = "http://api.video.example/v3/getGameDetail";
                break;
            case 34:
                url = "http://api.video.example/v2/statdownload";
                break;
            case 35:
                url = "http://api.video.example/v2/statplay";
                break;
            case 36:
                url = "http://api.video.example/system/phonename";
                break;
            case 40:
                url = "http://api.video.example/v3/getSlide";
                break;
            case 41:
                url = "http://api.video.example/v3/getIndexMovie";
                break;
            case 42:
                url = "http://api.video.example/v3/getIndexGame";
                break;
            case 43:
                url = "http://api.video.example/v3/getGameClass";
                break;
            case 44:
                url = "http://api.video.example/v3/getGameList";
                break;
            case 47:
                url = "http://api.video.example/v3/getTopic";
                break;
            case 48:
                url = "http://api.video.example/v3/getTopicData";
                break;
            case 49:
                url = "http://api.video.example/stat/topicview";
                break;
            case 50:
                url = "https://passport.account.example/api/user/getVerifyCode";
                break;
            case 51:
                url = "https://api.video.example/cli/user/site/register";
                break;
            case 52:
                url = "https://passport.account.example/api/user/login";
                break;
            case 53:
                url = "http://api.video.example/user/getCoupon";
                break;
            case 54:
                url = "https://passport.account.example/api/user/restpassword";
                break;
            case 55:
                url = "https://passport.account.example/api/user/isexist";
                break;
            case 56:
                url = "https://passport.account.example/api/user/findpassword";
                break;
            case 57:
                url = "http://api.video.example/user/iscouponexist";
                break;
            case 58:
                url = "https://passport.account.example/api/user/checkrestpasswordcode";
                break;
            case 59:
                url = "http://api.video.example/system/regtips";
                break;
            case 60:
                url = "http://api.video.example/user/addNotes";
                break;
            case 61:
            case 505:
                url = "http://api.video.example/user/getNotes";
                break;
            case 62:
                url = "http://api.video.example/user/delNotes";
                break;
            case 63:
                url = "http://api.video.example/system/startapp";
                break;
            case 64:
                url = "http://api.video.example/system/mallurl";
                break;
            case 65:
                url = "http://api.video.example/system/isactive";
                break;
            case 66:
                url = "http://api.video.example/v3/getMovieinfo";
                break;
            case 67:
                url = "http://api.video.example/user/addFov";
                break;
            case 68:
                url = "http://api.video.example/user/isFov";
                break;
            case 70:
            case 506:
                url = "http://api.video.example/user/getFov";
                break;
            case 71:
                url = "http://api.video.example/user/delFov";
                break;
            case 75:
                url = "http://api.video.example/system/mall";
                break;
            case 76:
                // Built at call time from GlobalConstants.FlyScreenFragment_IP with the fixed port
                // 43709. Unlike the constant strings, the result follows whatever that field holds
                // when initUrl runs.
                url = "http://" + GlobalConstants.FlyScreenFragment_IP + ":43709";
                break;
            case 77:
                url = "http://api.video.example/v3/getNewsMovie";
                break;
            case 78:
                url = "http://api.video.example/v3/search";
                break;
            case 79:
                url = "http://api.video.example/v3/hotMovie";
                break;
            case 82:
                url = "http://api.video.example/v3/getPPTVClass";
                break;
            case 83:
                url = "http://api.video.example/user/userPortrait";
                break;
            case 84:
                url = "https://passport.account.example/api/user/userNickname";
                break;
            case 85:
                url = "https://passport.account.example/api/user/setUserTips";
                break;
            case 86:
                url = "https://api.video.example/cli/user/site/bindPhoneNumber";
                break;
            case 101:
                url = "http://api.video.example/v4/getIndexTop";
                break;
            case 102:
                url = "http://api.video.example/v4/getIndexCentre";
                break;
            case 103:
                url = "http://api.video.example/v4/getIndexFoot";
                break;
            case 104:
                url = "http://api.video.example/v4/getMovieSlide";
                break;
            case 105:
                url = "http://api.video.example/v4/getMovieCentre";
                break;
            case 106:
                url = "http://api.video.example/v4/getAllmovieSlide";
                break;
            case 107:
                url = "http://api.video.example/v4/getAllmovieCentre";
                break;
            case 108:
                url = "http://api.video.example/v4/getGameSlide";
                break;
            case 109:
                url = "http://api.video.example/v4/getGameCentre";
                break;
            case 110:
                url = "http://api.video.example/v4/getMovieTop";
                break;
            case 111:
                url = "http://api.video.example/v4/getClass";
                break;
            case 112:
            case 241:
                url = "http://api.video.example/cli/movie/list";
                break;
            case 113:
            case 523:
                url = "http://api.video.example/cli/movie/info";
                break;
            case 115:
                url = "http://api.video.example/v4/getGameTop";
                break;
            case 116:
                url = "http://api.video.example/v4/getGamelist";
                break;
            case 117:
                url = "http://api.video.example/v4/getTopic";
                break;
            case 118:
                url = "http://api.video.example/v4/getTopicData";
                break;
            case 119:
                url = "http://api.video.example/v4/getAllMovieTop";
                break;
            case 125:
                url = "http://api.video.example/ugc/getvideolist";
                break;
            case 126:
                url = "http://api.video.example/ugc/getFollowMe";
                break;
            case 127:
            case 7017:
                url = "http://api.video.example/ugc/getMyFollow";
                break;
            case 128:
                url = "http://api.video.example/ugc/getUserByVideo";
                break;
            case 130:
            case 7015:
                url = "http://api.video.example/ugc/isFollow";
                break;
            case 132:
                url = "http://api.video.example/ugc/getHereFollow";
                break;
            case 133:
                url = "http://api.video.example/ugc/getHere";
                break;
            case 134:
                url = "http://api.video.example/cmt/addScore";
                break;
            case 135:
                url = "http://api.video.example/cmt/getUserScore";
                break;
            case 138:
                url = "http://t.m.api.account.example/launcher/getMachinelist";
                break;
            case 139:
                url = "http://t.m.api.account.example/launcher/bindMachine";
                break;
            case 140:
                url = "http://t.m.api.account.example/launcher/boboremoveMachine";
                break;
            case 141:
                url = "http://t.m.api.account.example/launcher/boboconfirmBind";
                break;
            case 142:
                url = "http://t.m.api.account.example/launcher/getMachineStatus";
                break;
            case 143:
                url = "http://api.video.example/user/isGood";
                break;
            case 144:
                url = "http://api.video.example/user/setGood";
                break;
            case 145:
                url = "https://passport.account.example/api/user/externalLogin";
                break;
            case 146:
            case 509:
                url = "http://api.video.example/v4/getWasuList";
                break;
            case 147:
                url = "http://api.video.example/v4/getWasuinfo";
                break;
            case 148:
                url = "http://api.video.example/system/appactive";
                break;
            case 149:
                url = "http://api.video.example/brand/getBrandList";
                break;
            case 150:
                url = "http://api.video.example/brand/getMovieListByBrand";
                break;
            case 151:
                url = "http://api.video.example/system/getInvestigation";
                break;
            case 152:
                url = "https://passport.account.example/api/user/outlogin";
                break;
            case 153:
                url = "http://api.video.example/user/getActiveCoupon";
                break;
            case 200:
                url = "http://api.video.example/cli/v5/get/index/top";
                break;
            case 201:
                url = "http://api.video.example/cli/v5/get/index/nav";
                break;
            case 202:
                url = "http://api.video.example/cli/v5/get/index/centre";
                break;
            case 203:
                url = "http://api.video.example/cli/v5/get/index/footer";
                break;
            case 204:
                url = "http://api.video.example/cli/v5/get/index/adv";
                break;
            case 205:
                url = "http://api.video.example/cli/v5/get/index/top+nav+centre+footer+theme+adv";
                break;
            case 206:
            case 244:
                url = "http://api.video.example/cli/v5/get/3d/top+centre";
                break;
            case 207:
                url = "http://api.video.example/cli/v5/get/pano/top+centre";
                break;
            case 208:
                url = "http://api.video.example/cli/v5/get/game/top+nav+centre";
                break;
            case 209:
                url = "http://api.video.example/cli/v5/get/search/adv+centre";
                break;
            case 210:
                url = "http://api.video.example/cli/v5/get/found/adv+theme+nav";
                break;
            case 211:
                url = "http://api.video.example/cli/cooperation/zhanqi/room";
                break;
            case 212:
                url = "http://api.video.example/cli/cooperation/vrxiu";
                break;
            case 213:
                url = "http://api.video.example/cli/v5/get/live/theme+adv";
                break;
            case 214:
                url = "http://t.m.api.account.example/order/createOrder";
                break;
            case 215:
                url = "http://t.m.api.account.example/order/getWXPaySign";
                break;
            case 216:
                url = "http://t.m.api.account.example/order/getAlipaySign";
                break;
            case 217:
                url = "http://t.m.api.account.example/order/getOrderList";
                break;
            case 218:
                url = "http://t.m.api.account.example/order/isUserBuyApp";
                break;
            case 219:
                url = "http://t.m.api.account.example/order/coupon";
                break;
            case 220:
                url = "http://t.m.api.account.example/common/getAppInfo";
                break;
            case 221:
                url = "http://api.video.example/cli/v5/get/720yun/top+nav";
                break;
            case 222:
                url = "http://api.video.example/cli/device/brand";
                break;
            case 223:
                url = "http://api.video.example/cli/cooperation/qh360/topic";
                break;
            case 224:
                url = "http://api.video.example/cli/cooperation/qh360/isAccess";
                break;
            case 225:
                url = "http://api.video.example/cli/cooperation/qh360/active";
                break;
            case 226:
                url = "http://api.video.example/cli/cooperation/qh360/link";
                break;
            case 227:
                url = "http://api.video.example/cli/comment/list";
                break;
            case 228:
                url = "http://api.video.example/cli/comment/add";
                break;
            case 229:
                url = "http://api.video.example/cli/comment/report";
                break;
            case 230:
                url = "http://api.video.example/cli/message/reply";
                break;
            case 231:
                url = "http://api.video.example/cli/message/badge";
                break;
            case 232:
                url = "http://api.video.example/cli/v5/get/pano/top+nav+centre";
                break;
            case 233:
                url = "http://api.video.example/cli/v5/get/3d/top+nav+centre+adv";
                break;
            case 242:
                url = "http://api.video.example/cli/thirdlogin/getVronlineCode";
                break;
            case 243:
                url = "https://api.vronline.com/uinfo";
                break;
            case 250:
                url = "http://api.video.example/cli/rank/movieplay";
                break;
            case 251:
                url = "http://api.video.example/cli/rank/panoplay";
                break;
            case 252:
                url = "http://api.video.example/cli/rank/moviepopular";
                break;
            case 253:
                url = "http://api.video.example/cli/rank/panopopular";
                break;
            case 255:
            case 7022:
                url = "http://api.video.example/cli/user/myinfo";
                break;
            case 256:
                url = "http://api.video.example/cli/user/sign";
                break;
            case 257:
                url = "http://api.video.example/cli/shared/badwords";
                break;
            case 258:
                url = "http://api.video.example/cli/gamecomment/add";
                break;
            case 259:
                url = "http://api.video.example/cli/game/admire";
                break;
            case 260:
                url = "http://api.video.example/cli/gamecomment/admire";
                break;
            case 261:
                url = "http://api.video.example/cli/game/info";
                break;
            case 262:
                url = "http://api.video.example/cli/gamecomment/list";
                break;
            case 263:
                url = "http://api.video.example/cli/v5/get/game/top+nav+theme+centre+footer";
                break;
            case 264:
                url = "http://api.video.example/cli/discover/hotsearch/hot";
                break;
            case 265:
                url = "http://api.video.example/cli/discover/search/search";
                break;
            case 266:
                url = "http://api.video.example/cli/game/list";
                break;
            case 267:
                url = "http://api.video.example/cli/gamecomment/report";
                break;
            case 268:
                url = "http://api.video.example/cli/discover/search/searchlist";
                break;
            case 269:
                url = "https://passport.account.example/api/user/quickLogin";
                break;
            case 270:
                url = "http://api.video.example/cli/user/usermsg";
                break;
            case 271:
                url = "http://api.video.example/cli/comment/admire";
                break;
            case 272:
                url = "http://api.video.example/cli/user/upinfo";
                break;
            case 273:
                url = "http://api.video.example/cli/user/myupinfo";
                break;
            case 274:
                url = "http://api.video.example/cli/user/tiplog";
                break;
            case 275:
                url = "https://api.video.example/cli/encash/pw";
                break;
            case 276:
                url = "https://api.video.example/cli/encash/withdraw";
                break;
            case 277:
                url = "https://api.video.example/cli/encash/change";
                break;
            case 278:
                url = "https://api.video.example/cli/encash/changeacc";
                break;
            case 279:
                url = "https://api.video.example/cli/encash/check";
                break;
            case 280:
                url = "http://api.video.example/cli/user/myup";
                break;
            case 281:
                url = "http://api.video.example/cli/user/updel";
                break;
            case 282:
                url = "http://api.video.example/cli/user/mynews";
                break;
            case 283:
                url = "https://api.video.example/cli/encash/fee";
                break;
            case 284:
                url = "http://api.video.example/cli/v5/get/pano/nav";
                break;
            case 500:
                url = "http://api.video.example/v4/getRecImmersion";
                break;
            case 1149:
                url = "http://api.video.example/cli/v5/get/brand/top+nav";
                break;

            // Types in the 7000 range start here. Numbers not listed, such as 7013 or 7014, reach
            // default and give null.
            case 7000:
            case 7010:
                url = "http://api.video.example/cli/live/room/list";
                break;
            case 7001:
                url = "http://api.video.example/newbalance/recharge";
                break;
            case 7002:
                url = "http://api.video.example/balance/getWeixinSign";
                break;
            case 7003:
                url = "http://api.video.example/balance/getAlipaySign";
                break;
            case 7004:
                url = "http://api.video.example/balance/getOrderList";
                break;
            case 7005:
                url = "http://api.video.example/sendgift/getGiftList";
                break;
            case 7006:
                url = "http://api.video.example/cli/live/gift/send";
                break;
            case 7007:
                url = "http://api.video.example/sendgift/gift_history";
                break;
            case 7008:
                url = "http://api.video.example/cli/live/room/join";
                break;
            case 7009:
                url = "http://api.video.example/cli/live/room/leave";
                break;
            case 7011:
                url = "http://api.video.example/cli/live/user/login";
                break;
            case 7012:
                url = "http://api.video.example/balance/history";
                break;
            case 7016:
                url = "http://api.video.example/sendgift/funs_send_gift_list";
                break;
            case 7018:
                url = "http://api.video.example/liveuser/get_count_funs";
                break;
            case 7019:
                url = "";
                break;
            case 7020:
                url = "http://api.video.example/liveuser/get_anchorid_money_rank";
                break;
            case 7021:
                url = "http://api.video.example/liveuser/get_user_pay_rank";
                break;
            case 7023:
                url = "http://api.video.example/cli/live/room/complain";
                break;
            case 7024:
                url = "http://api.video.example/balance/firstreCharge";
                break;
            case 7025:
                url = "http://api.video.example/cli/live/room/listPerson";
                break;
            case 7026:
                url = "http://api.video.example/cli/live/room/member";
                break;
            case 7027:
                url = "http://api.video.example/cli/live/user/recbeam";
                break;
            case 7029:
                url = "http://api.video.example/cli/live/user/anon";
                break;
            case 7030:
                url = "http://api.video.example/cli/live/user/anonfree";
                break;
            case 7031:
            case 7042:
                url = "http://api.video.example/system/giftsource";
                break;
            case 7033:
                url = "http://api.video.example/cli/live/packet/send";
                break;
            case 7034:
                url = "http://api.video.example/cli/live/packet/receive";
                break;
            case 7036:
                url = "http://api.video.example/cli/live/guard/list";
                break;
            case 7037:
                url = "http://api.video.example/cli/live/guard/buy";
                break;
            case 7038:
                url = "http://api.video.example/cli/live/PrivateTalking/list";
                break;
            case 7039:
                url = "http://api.video.example/cli/live/PrivateTalking/send";
                break;
            case 7041:
                url = "http://api.video.example/cli/live/privilege/enableGuardianPage";
                break;
            case 7044:
            case 7045:
                url = "http://api.video.example/cli/live/packethistory/packetHistory";
                break;
            case 7046:
                url = "http://api.video.example/cli/live/packethistory/getPacketInfo";
                break;
            case 7047:
                url = "http://api.video.example/sendgift/getStockGiftList";
                break;
            case 7048:
                url = "http://api.video.example/cli/live/gift/sendStock";
                break;
            case 7049:
                url = "http://api.video.example/cli/live/prize/anchorPrize";
                break;
            case 7050:
                url = "http://api.video.example/cli/live/room/afterMember";
                break;
            case 7051:
                url = "http://api.video.example/cli/live/privatetalking/setReadedState";
                break;
            case 7052:
                url = "http://api.video.example/cli/live/room/sendChatMessage";
                break;

            // Highest range of types; as elsewhere, each maps to one fixed string.
            case 100001:
                url = "http://api.video.example/cli/leagu/member/alipay";
                break;
            case 100002:
                url = "http://api.video.example/cli/leagu/member/wxpay";
                break;
            case 100003:
                url = "http://api.video.example/cli/leagu/movie/list";
                break;
            case 100004:
                url = "http://api.video.example/cli/leagu/member/home";
                break;
            // Any unlisted type, such as 27 or 69, yields null. httpRequest does not check for
            // null before building the cache key and starting HttpTask.
            default:
                url = null;
        }
        // Callers receive one of the fixed strings, the address computed for type 76, or null.
        return url;
    }
}
