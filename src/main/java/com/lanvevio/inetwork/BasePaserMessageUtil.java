package com.lanvevio.inetwork;

import android.content.Context;
import android.os.Handler;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.inetwork.orm.DbUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * 解析HttpTask返回的数据. Turns the reply text {"header":..,"body":..,"page":..} into a
 * ResHeadAndBody whose body is the request's response class, posts it to the handler
 * (what = requestType, obj = result) and, when asked, keeps it in the DbUtil cache.
 * Without a result obj is null and arg1 tells why.
 */
public class BasePaserMessageUtil {

    private static final String TAG = "BasePaserMessageUtil";
    /** arg1 when no reply came (网络错误). */
    private static final int ERROR_NETWORK = 1;
    /** arg1 when the reply could not be read (数据错误). */
    private static final int ERROR_PARSE = 2;

    private final Gson gson = new Gson();
    /** Set once a reply from the network has been posted. */
    private volatile boolean networkDataCome;

    /**
     * True once the network reply has been posted, so the cached copy read by HttpManger must not
     * follow it.
     */
    public boolean isComeDb() {
        return networkDataCome;
    }

    public void parse(Class responseClass, String url, int requestType, Object responseResult, Handler handler,
                      Context context, boolean cache, Map params, boolean fromNetwork) {
        ResHeadAndBody result = null;
        int errType = 0;
        if (responseResult == null || responseResult.toString().trim().length() == 0) {
            errType = ERROR_NETWORK;
        } else {
            try {
                result = toResHeadAndBody(responseResult.toString(), responseClass);
            } catch (Exception e) {
                LogUtil.e(TAG, "parse error, url = " + url, e);
            }
            if (result == null) {
                errType = ERROR_PARSE;
            }
        }
        if (result != null && fromNetwork) {
            networkDataCome = true;
            // 只缓存成功的数据, under the key HttpManger looks it up by
            if (cache && context != null && result.getHeader().getRetStatus() == 200) {
                try {
                    DbUtil db = new DbUtil(context, responseClass);
                    db.startWritableDatabase(false);
                    db.save(Md5Util.MD5(url + gson.toJson(params)), result);
                    db.closeDatabase(false);
                } catch (Exception e) {
                    LogUtil.e(TAG, "cache error, url = " + url, e);
                }
            }
        }
        if (handler != null) {
            handler.obtainMessage(requestType, errType, 0, result).sendToTarget();
        }
    }

    /**
     * A reply without a header gives null. A body that does not fit the response class is left
     * null, so the header's status and message still reach the caller.
     */
    private ResHeadAndBody toResHeadAndBody(String json, Class responseClass) {
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        ResponseHeader header = gson.fromJson(jsonObject.get("header"), ResponseHeader.class);
        if (header == null) {
            return null;
        }
        ResHeadAndBody result = new ResHeadAndBody();
        result.setHeader(header);
        JsonElement bodyElement = jsonObject.get("body");
        if (hasContent(bodyElement)) {
            try {
                result.setBody(gson.fromJson(bodyElement, responseClass == null ? Object.class : responseClass));
            } catch (Exception e) {
                LogUtil.e(TAG, "body does not fit " + responseClass, e);
            }
        }
        JsonElement pageElement = jsonObject.get("page");
        if (hasContent(pageElement)) {
            try {
                result.setPage(gson.fromJson(pageElement, ResponsePager.class));
            } catch (Exception e) {
                LogUtil.e(TAG, "page error", e);
            }
        }
        return result;
    }

    /** The server sends an empty "body"/"page" as null, [] or "". */
    private static boolean hasContent(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return false;
        }
        if (element.isJsonArray() && element.getAsJsonArray().size() == 0) {
            return false;
        }
        return !(element.isJsonPrimitive() && element.getAsString().length() == 0);
    }
}
