/*
 * Builds request URLs for the app's backend. getUrl first calls init, which serialises the body
 * map to JSON and builds a JSON header through wrapHeader. When isBodySign is set and the body is
 * non-empty, the header is signed over the sorted key=value body string with mySign2; otherwise
 * only the version and timestamp are signed, with mySign1. URLs on two fixed account hosts then
 * get flat query parameters from userHeader plus the encoded body, and every other URL gets the
 * header and body JSON as two encoded parameters. Static helpers build a signed video download URL
 * and the version and signature strings from the same device data.
 */
package com.lanvevio.inetwork;

import android.os.Build;
import android.util.DisplayMetrics;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.UserInfoUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.base.util.MyUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoboRequestApi {
    Gson gson = new Gson();

    /**
     * Set by init on each getUrl call and read right after it, so an instance shared across
     * threads could mix headers from concurrent calls.
     */
    private String jsonObjectHeader;
    /**
     * Replaced only when a body map is passed; gson writes the map's entries as one JSON object.
     */
    private String jsonObjectBody;

    private void init(Map map, boolean isBodySign) {
        if (isBodySign && map != null) {
            String bodys = null;
            List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
            // Sort the body entries by key so the signature is stable
            Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    // Keys must be Strings: compareTo takes o2's key as a String, so any other key
                    // type fails with a ClassCastException.
                    return (o1.getKey()).toString().compareTo(o2.getKey());
                }
            });
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < infoIds.size(); i++) {
                // Standard map entries print as key=value, and & goes only between entries, e.g.
                // {b=2, a=1} sorts to "a=1&b=2", while a single entry gets no &.
                buffer.append(infoIds.get(i).toString());
                if (infoIds.size() != 1 && i != infoIds.size() - 1) {
                    buffer.append("&");
                }
            }
            bodys = buffer.toString();
            // An empty map gives an empty string, which falls back to the header signed without a
            // body.
            if (!StringUtil.isBlank(bodys)) {
                jsonObjectHeader = gson.toJson(wrapHeader(bodys));
            } else {
                jsonObjectHeader = gson.toJson(wrapHeader());
            }
        } else {
            jsonObjectHeader = gson.toJson(wrapHeader());
        }
        if (map != null) {
            jsonObjectBody = gson.toJson(map);
        }
    }

    public String getUrl(String url) {
        return getUrl(url, null, false);
    }

    public String getUrl(String url, Map bodyRequest) {
        return getUrl(url, bodyRequest, false);
    }

    public String getUrl(String url, Map bodyRequest, boolean isBodySign) {
        init(bodyRequest, isBodySign);
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(url);
            // Only the two fixed account hosts take plain query parameters instead of the
            // header/body JSON pair.
            if (url.contains("https://passport.account.example/api/user/") || url.contains("http://t.m.api.account.example/")) {
                sb.append("?");
                for (Map.Entry<String, String> entry : userHeader().entrySet()) {
                    sb.append(entry.getKey() + "=" + entry.getValue());
                    sb.append("&");
                }
                if (bodyRequest != null) {
                    // Body values are cast to String and URL-encoded, so a null or non-String
                    // value throws and is rethrown below.
                    for (Map.Entry<String, String> entry : ((Map<String, String>) bodyRequest).entrySet()) {
                        sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf-8"));
                        sb.append("&");
                    }
                }
                // userHeader always adds four entries, so there is always a trailing & to drop
                // here, even with no body.
                sb.deleteCharAt(sb.length() - 1);
            } else {
                sb.append("?header=");
                sb.append(URLEncoder.encode(jsonObjectHeader, "utf-8"));
                sb.append("&body=");
                // The body parameter is left empty when there is no body JSON or it is the literal
                // null.
                if (jsonObjectBody != null && !jsonObjectBody.equals("null")) {
                    sb.append(URLEncoder.encode(jsonObjectBody, "utf-8"));
                }
            }
        } catch (Exception e) {
            // Encoding failures and bad body values surface as IllegalArgumentException, keeping
            // the cause.
            throw new IllegalArgumentException("Unable to build request url", e);
        }
        LogUtil.e("queryUrl", "url = " + sb.toString());
        return sb.toString();
    }

    public static String getDownloadUrl(String pathId) {
        String urlPathStr = "";
        String et = Md5Util.getKey3();
        int r = 0;
        DisplayMetrics dm = AppContext.mContext.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // r is the screen's shorter side, e.g. 1080 for a 1080x1920 portrait screen.
        if (screenHeight >= screenWidth) {
            r = screenWidth;
        } else {
            r = screenHeight;
        }
        String t = TimeUtil.getTimeStamp();
        // One timestamp t feeds both s, the lowercase MD5 of t followed by the Md5Util key, and
        // the k signature below.
        String s = (Md5Util.MD5(t + et)).toLowerCase();
        StringBuffer buf = new StringBuffer();
        // The v and k values use the version name without the channel suffix that the headers add.
        buf.append("https://api.videoapi.example/").append("system/getmp4url?pptvmovieid=").append("YOUR_PASS")
                .append("&r=").append(r).append("&id=").append(pathId).append("&isTV=0").append("&t=").append(t)
                .append("&s=").append(s)
                .append("&v=").append(DeviceUtil.getVersionName(AppContext.mContext, true))
                .append("&k=")
                .append(MyUtil.mySign1(DeviceUtil.getVersionName(AppContext.mContext, true), t, AppContext.mContext))
                .append("&userid=" + UserInfoUtil.getUserId())
                .append("&sessid=" + UserInfoUtil.getSeesionId())
                .append("&device=" + Build.MODEL);
        urlPathStr = buf.toString();
        return urlPathStr;
    }

    /**
     * Gives the same version.channel string that every header and userHeader build inline.
     */
    public static String getVersionName() {
        return DeviceUtil.getVersionName(AppContext.mContext, true) + "." + DeviceUtil.getChannel(AppContext.mContext);
    }

    /**
     * Signs the version.channel string with a fresh timestamp, which is not returned to the
     * caller.
     */
    public static String getSign() {
        String str_timestamp = TimeUtil.getTimeStamp();
        String str_sigin = MyUtil.mySign1(DeviceUtil.getVersionName(AppContext.mContext, true) + "." + DeviceUtil.getChannel(AppContext.mContext),
                str_timestamp, AppContext.mContext);
        return str_sigin;
    }

    /**
     * Header for requests without a signed body. The timestamp is read once, so reqtime equals the
     * value fed to mySign1.
     */
    public static Map<String, String> wrapHeader() {
        Map map = new HashMap<String, String>();
        int versionCode = DeviceUtil.getVersionCode(AppContext.mContext, true);
        String versionName = DeviceUtil.getVersionName(AppContext.mContext, true) + "." + DeviceUtil.getChannel(AppContext.mContext);
        String timestamp = TimeUtil.getTimeStamp();
        //header信息
        map.put("versionCode", "" + versionCode);
        map.put("versionName", versionName);
        map.put("packageName", AppContext.mContext.getPackageName());
        map.put("isTV", "0");
        map.put("device", Build.MODEL);
        map.put("reqtime", timestamp);
        //设备信息
        map.put("os", "android");
        map.put("sign", MyUtil.mySign1(versionName, timestamp, AppContext.mContext));
        return map;
    }

    /**
     * Same keys as wrapHeader() except sign, which mySign2 computes over version name, timestamp
     * and the sorted body string from init; a header field change has to be made in both methods.
     */
    public Map<String, String> wrapHeader(String body) {
        LogUtil.i("apidebug", "body = " + body);
        Map map = new HashMap<String, String>();
        int versionCode = DeviceUtil.getVersionCode(AppContext.mContext, true);
        String versionName = DeviceUtil.getVersionName(AppContext.mContext, true) + "." + DeviceUtil.getChannel(AppContext.mContext);
        String timestamp = TimeUtil.getTimeStamp();
        //header信息
        map.put("versionCode", "" + versionCode);
        map.put("versionName", versionName);
        map.put("packageName", AppContext.mContext.getPackageName());
        map.put("isTV", "0");
        map.put("device", Build.MODEL);
        map.put("reqtime", timestamp);
        //设备信息
        map.put("os", "android");
        map.put("sign", MyUtil.mySign2(versionName, timestamp, body, AppContext.mContext));
        return map;
    }

    /**
     * Query parameters for the account hosts: accesstoken is signed by mySign1 over the same
     * version and timestamp values sent beside it, and client is fixed.
     */
    public static Map<String, String> userHeader() {
        Map<String, String> map = new HashMap<>();
        String versionName = DeviceUtil.getVersionName(AppContext.mContext, true) + "." + DeviceUtil.getChannel(AppContext.mContext);
        String timestamp = TimeUtil.getTimeStamp();
        map.put("version", versionName);
        map.put("timestamp", timestamp);
        map.put("client", "YOUR_CLIENT_ID");
        map.put("accesstoken", MyUtil.mySign1(versionName, timestamp, AppContext.mContext));
        return map;
    }
}
