/*
 * Builds an ad request URL from device, network and app details, fetches ads over HTTP and hands
 * the parsed response to an AdRequestCallback. It then fires impression and click tracking URLs
 * and analytics events for the ads shown. requestAdInfo creates an inner RequestParams, whose
 * init() also writes the singleton's shared baseUrl and userAgent fields. userAgent then goes out
 * as the User-Agent header on the ad request and on every later tracking request.
 * jugaoReportToServer takes an AdsBean from a response and the View showing it: it records a
 * display event, optionally fires the impression URLs, and installs a click listener.
 */
package com.lanvevio.splayer.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ientitybase.entity.live.IpApiEntity;
import com.lanvevio.ientitybase.response.ResponseJugaoAd;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.inetwork.parser.GsonParser;
import com.lanvevio.inetwork.parser.HandlerCallback;
import com.lanvevio.splayer.BoBoApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 聚告广告SDK相关工具类
 */

public class AdinallUtil {
    private static final String TAG = "AdinallUtil";

    //聚告广告位类型，详细查看接口文档说明
    public static final int AD_TYPE_BANNER = 1;//横幅
    public static final int AD_TYPE_SPLASH = 2;//开机
    public static final int AD_TYPE_NATIVE = 3;//信息流（图片）
    public static final int AD_TYPE_INSERT = 4;//插屏
    public static final int AD_TYPE_NATIVE_VIDEO = 5;//信息流（视频）
    public static final int AD_TYPE_VIDEO = 6;//视频

    //聚告广告位ID
    public static final int AD_POSITION_ID_BANNER = 1;
    public static final int AD_POSITION_ID_MOVIE_PAGER = 2;
    public static final int AD_POSITION_ID_SHORT_MOVIE = 3;
    public static final int AD_POSITION_ID_MOVIE_CACHE = 4;

    /**
     * Result of requestAdInfo: onAdRequestBack only gets a response whose return code is "200" and
     * whose ad list is non-empty, while onAdRequestFailed gets the IOException of a failed call,
     * or an Exception describing a null response or another return code.
     */
    public interface AdRequestCallback {
        void onAdRequestBack(ResponseJugaoAd response);

        void onAdRequestFailed(Exception e);
    }

    /**
     * Lazily created by getInstance without synchronization, and it holds the shared baseUrl and
     * userAgent that RequestParams writes.
     */
    private static AdinallUtil instance;

    public static AdinallUtil getInstance() {
        if (instance == null) {
            instance = new AdinallUtil();
        }
        return instance;
    }

    /**
     * Reassigned by every RequestParams.init(), so each built URL starts from this same address.
     */
    private String baseUrl = "http://app.adinall.com/api.m";
    /**
     * Empty until a RequestParams has run init(), which copies the system http.agent property in;
     * tracking requests sent before any ad request therefore carry an empty User-Agent header.
     */
    private String userAgent = "";

    /**
     * Each call builds a fresh RequestParams, so the cached IP, carrier, network state and screen
     * size are read anew for every request.
     */
    private String getAdRequestUrlByType(int adType) {
        return new RequestParams(adType).buildRequestUrl();
    }

    /**
     * Only the banner and native types map to a URL. Any other adType, for example AD_TYPE_SPLASH
     * (2), leaves requestUrl empty, logs, shows a toast in debug builds and returns without
     * calling either callback method. pid is used only to label the analytics event.
     */
    public void requestAdInfo(int adType, final int pid, final AdRequestCallback callback) {
        LogUtil.i(TAG, "requestAdInfo *** adType : " + adType + "  pid : " + pid);
        GsonParser<ResponseJugaoAd> parser = new GsonParser<>(ResponseJugaoAd.class);
        String requestUrl = "";
        switch (adType) {
            case AD_TYPE_BANNER:
                requestUrl = getAdRequestUrlByType(AD_TYPE_BANNER);
                break;
            case AD_TYPE_NATIVE:
                requestUrl = getAdRequestUrlByType(AD_TYPE_NATIVE);
                break;
        }

        if (StringUtil.isBlank(requestUrl)) {
            LogUtil.e(TAG, "不支持此类型广告，目前只支持Banner和Native哦~~");
            if (BuildProfile.DEBUG) {
                ToastUtil.show(AppContext.mContext, "不支持此类型广告，目前只支持Banner和Native哦~~");
            }

            return;
        }

        // The URL is built before this line, so init() has already set userAgent; removing the
        // header first keeps a single User-Agent value on the request.
        Request request = new Request.Builder().url(requestUrl).removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent).build();

        LogUtil.i(TAG, "requestAdUrl : " + requestUrl);
        OkHttpUtils.getOkHttpClient()
                .newCall(request)
                .enqueue(new HandlerCallback<ResponseJugaoAd>(parser, 0) {
                    @Override
                    public void onFailure(IOException e) {
                        LogUtil.e(TAG, "request ad failed");
                        if (callback != null) {
                            callback.onAdRequestFailed(e);
                        }
                    }

                    @Override
                    public void onResponse(ResponseJugaoAd response, int errorCode) {
                        // Success needs a non-null response whose return code equals the string
                        // "200"; anything else is reported through onAdRequestFailed with a
                        // message naming the case.
                        if (response == null || !response.getReturncode().equals("200")) {
                            if (callback != null) {
                                if (response != null) {
                                    callback.onAdRequestFailed(new Exception("state error : return code = " + response.getReturncode()));
                                } else {
                                    callback.onAdRequestFailed(new Exception("response == null"));
                                }
                            }
                        } else {
                            List<ResponseJugaoAd.AdsBean> list = response.getAds();
                            // An empty or missing ad list ends here, with neither callback method
                            // invoked and no analytics event sent.
                            if (list == null || list.isEmpty()) {//没有广告返回
                                return;
                            }

                            // The request analytics event is sent only when a callback was given,
                            // and only after that callback has received the response.
                            if (callback != null) {
                                callback.onAdRequestBack(response);

                                //友盟统计  -- 请求
                                Map<String, String> map = new HashMap<>();
                                map.put("param", "request");
                                map.put("position", getAdPosition(pid));
                                MobclickAgent.onEvent(AppContext.mContext, "ad_jugao", map);
                            }
                        }
                    }
                });
    }

    /**
     * bean and view must be non-null. The display event is recorded on every call, while bReport
     * decides whether the impression URLs are fired now. The click listener set on view replaces
     * any earlier one.
     */
    public void jugaoReportToServer(ResponseJugaoAd.AdsBean bean, View view,
                                    String[] imgTrackingURLs, final int pid, boolean bReport) {
        //友盟统计  -- 展示
        Map<String, String> map = new HashMap<>();
        map.put("param", "display");
        map.put("position", getAdPosition(pid));
        MobclickAgent.onEvent(AppContext.mContext, "ad_jugao", map);

        List<String> imgTrackingURLList = null;
        // 上报地址
        List<String> thclkurl = null;
        String clickUrl = null;

        // An empty impression list is kept as null; reportToServerUrlList returns at once in
        // either case.
        if (bean.getImgtracking() != null && !bean.getImgtracking().isEmpty()) {
            imgTrackingURLList = bean.getImgtracking();
        }
        if (bReport) {
            reportToServerUrlList(imgTrackingURLList);
        }

        // A blank click URL stays null and is passed as such to the browser call on click.
        if (!StringUtil.isBlank(bean.getClickurl())) {
            clickUrl = bean.getClickurl();
        }

        if (bean.getThclkurl() != null && !bean.getThclkurl().isEmpty()) {
            thclkurl = bean.getThclkurl();
        }

        // Copied into finals so the anonymous listener can capture them. The listener fires the
        // click-tracking URLs on each click of the view, not just the first.
        final String adClickUrl = clickUrl;
        final List<String> adThclkurl = thclkurl;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开浏览器
                IntentUtils.invokeBrowser(AppContext.mContext, adClickUrl);

                //友盟统计 -- 点击
                Map<String, String> map = new HashMap<>();
                map.put("param", "click");
                map.put("position", getAdPosition(pid));
                MobclickAgent.onEvent(AppContext.mContext, "ad_jugao", map);
                reportToServerUrlList(adThclkurl);
            }
        });
    }

    /**
     * 聚告上报方法
     */
    private void reportToServerUrlList(List<String> urlList) {
        // Nothing is sent for a null or empty list. Otherwise each URL goes out as its own
        // asynchronous GET, started in list order without waiting for the previous one.
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        int size = urlList.size();
        for (int i = 0; i < size; i++) {
            reportToServerUrl(urlList.get(i));
        }
    }

    private void reportToServerUrl(String url) {
        // Empty entries are skipped without affecting the rest of the list.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent)
                .build();
        LogUtil.i(TAG, "clickReportURL : " + url);
        OkHttpUtils.getOkHttpClient()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failures are only logged; the URL is not retried.
                        LogUtil.e(TAG, "click report failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.i(TAG, "click report success");
                        // The body is never read, so closing the response is what releases its
                        // connection back to the OkHttp client.
                        response.close();
                    }
                });
    }

    /**
     * Maps a position ID to the label sent as the "position" analytics value. For example, pid 3
     * gives the short-video label, and any ID outside 1 to 4 gives "unKnow".
     */
    public String getAdPosition(int pid) {
        String string;
        switch (pid) {
            case AD_POSITION_ID_BANNER:
                //首页banner
                string = "首页banner";
                break;
            case AD_POSITION_ID_MOVIE_PAGER:
                //分类列表
                string = "影视分类列表";
                break;
            case AD_POSITION_ID_SHORT_MOVIE:
                //短视频页
                string = "短视频";
                break;
            case AD_POSITION_ID_MOVIE_CACHE:
                //影视缓存
                string = "影视缓存";
                break;
            default:
                string = "unKnow";
        }
        return string;
    }

    /**
     * Inner, non-static class, so init() can write the enclosing instance's baseUrl and userAgent.
     * Its fields become the query parameters of buildRequestUrl, and each keeps its default
     * wherever init() does not reach it.
     */
    class RequestParams {
        String adid = "";
        /**
         * Default ad type when the no-argument constructor is used.
         */
        String adtype = String.valueOf(AdinallUtil.AD_TYPE_NATIVE);
        int width = 0;
        int height = 0;
        String pkgname = "";
        String appname = "";
        String ua = "";
        int os = 0;
        String osv = "";
        String appv = "";
        /**
         * 4 is the fallback carrier code, also chosen by init() when the provider is not
         * recognised.
         */
        int carrier = 4;
        int conn = 0;
        String ip = "";
        String brand = "";
        String model = "";
        String uuid = "";
        int pw = 0;
        int ph = 0;

        public RequestParams() {
            String cacheIP = PreferencesUtils.getString(AppContext.mContext
                    , "sp_user_ip", "");
            // Prefers the IP cached in preferences under sp_user_ip. Only when that is blank does
            // it start checkIp(), whose result arrives asynchronously into this instance's ip
            // field.
            if (!StringUtil.isBlank(cacheIP)) {
                ip = cacheIP;
            } else {
                checkIp();
            }

            init();
        }

        /**
         * Same as the no-argument constructor, except adtype is set first so init() picks the size
         * for the given type.
         */
        public RequestParams(int type) {
            adtype = String.valueOf(type);
            String cacheIP = PreferencesUtils.getString(AppContext.mContext
                    , "sp_user_ip", "");
            if (!StringUtil.isBlank(cacheIP)) {
                ip = cacheIP;
            } else {
                checkIp();
            }
            init();
        }

        /**
         * Sets the size to 640x320 for the native type and 640x100 for banner; any other type
         * keeps 0x0. Everything runs inside one try, so an exception at any step, such as a null
         * http.agent property or a null provider name, is logged and every field after that step
         * keeps its default.
         */
        private void init() {
            baseUrl = "http://app.adinall.com/api.m";

            try {
                //聚告真实ID
                adid = "YOUR_NATIVE_AD_ID";
                if (adtype.equals(String.valueOf(AD_TYPE_NATIVE))) {
                    adid = "YOUR_NATIVE_AD_ID";
                    width = 640;
                    height = 320;
                } else if (adtype.equals(String.valueOf(AD_TYPE_BANNER))) {
                    adid = "YOUR_BANNER_AD_ID";
                    width = 640;
                    height = 100;
                }

                pkgname = "com.lanvevio.splayer";
                // appname and ua are URL-encoded as UTF-8 here because buildRequestUrl appends
                // values as they stand; userAgent keeps the raw agent string for the header.
                appname = URLEncoder.encode("3D播播VR", "utf-8");
                ua = URLEncoder.encode(System.getProperty("http.agent"), "utf-8");
                userAgent = System.getProperty("http.agent");
                osv = Build.VERSION.RELEASE;
                appv = DeviceUtil.getVersionName(AppContext.mContext);
                String providerStr = DeviceUtil.getProvidersName(AppContext.mContext);

                // Maps provider name to carrier code in two steps. The three listed names give
                // type 0, 1 or 2, which become carrier 1, 2 or 3; for example, the second listed
                // name gives type 1 and then carrier 2. An empty or unlisted name leaves type at
                // -1 and carrier at 4.
                int type = -1;
                switch (providerStr) {
                    case "":
                        break;
                    case "中国移动"://对应卡的类型1
                        type = 0;
                        break;
                    case "中国联通"://对应卡的类型2
                        type = 1;
                        break;
                    case "中国电信"://对应卡的类型3
                        type = 2;
                        break;
                }

                switch (type) {
                    case 2:
                        carrier = 3;
                        break;
                    case 1:
                        carrier = 2;
                        break;
                    case 0:
                        carrier = 1;
                        break;
                    default:
                        carrier = 4;
                        break;
                }

                conn = DeviceUtil.getNetworkState(AppContext.mContext);

                brand = android.os.Build.BRAND;
                model = android.os.Build.MODEL;
                uuid = DeviceUtil.getDeviceId(AppContext.mContext);
                pw = BoBoApplication.getInstance().getScreenWidth();
                ph = BoBoApplication.getInstance().getScreenHeight();
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        }

        /**
         * Concatenates the fields in a fixed order as query parameters after baseUrl. Values are
         * appended unchanged, so only appname and ua arrive percent-encoded.
         */
        public String buildRequestUrl() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(baseUrl);
            stringBuilder.append("?adid=");
            stringBuilder.append(adid);
            stringBuilder.append("&adtype=");
            stringBuilder.append(adtype);
            stringBuilder.append("&width=");
            stringBuilder.append(width);
            stringBuilder.append("&height=");
            stringBuilder.append(height);
            stringBuilder.append("&pkgname=");
            stringBuilder.append(pkgname);
            stringBuilder.append("&appname=");
            stringBuilder.append(appname);
            stringBuilder.append("&ua=");
            stringBuilder.append(ua);
            stringBuilder.append("&os=");
            stringBuilder.append(os);
            stringBuilder.append("&osv=");
            stringBuilder.append(osv);
            stringBuilder.append("&appv=");
            stringBuilder.append(appv);
            stringBuilder.append("&carrier=");
            stringBuilder.append(carrier);
            stringBuilder.append("&conn=");
            stringBuilder.append(conn);
            stringBuilder.append("&ip=");
            stringBuilder.append(ip);
            stringBuilder.append("&brand=");
            stringBuilder.append(brand);
            stringBuilder.append("&model=");
            stringBuilder.append(model);
            stringBuilder.append("&uuid=");
            stringBuilder.append(uuid);
            stringBuilder.append("&pw=");
            stringBuilder.append(pw);
            stringBuilder.append("&ph=");
            stringBuilder.append(ph);
            LogUtil.i(TAG, "requestUrl = " + stringBuilder.toString());
            return stringBuilder.toString();
        }

        /**
         * Asks the public ip-api service for the external IP and, when the parsed response is not
         * null, stores its query field in ip. On failure only a log line is written and ip stays
         * empty. This method does not write the result to the sp_user_ip preference.
         */
        private void checkIp() {
            LogUtil.i(TAG, "start get IP");
            GsonParser<IpApiEntity> parser = new GsonParser<>(IpApiEntity.class);
            String url = "http://ip-api.com/json";
            Request request = OkHttpUtils.getOkHttpRequest(url);
            OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new HandlerCallback<IpApiEntity>(parser, 0) {
                @Override
                public void onFailure(IOException e) {
                    LogUtil.e(AdinallUtil.TAG, "liveDnsQuery onFailure");
                }

                @Override
                public void onResponse(IpApiEntity response, int errorCode) {
                    if (response != null) {
                        LogUtil.i(TAG, "user ip :" + response.getQuery());
                        ip = response.getQuery();
                    }
                }
            });
        }
    }

}
