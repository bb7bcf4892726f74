/*
 * Shares one lazily built OkHttpClient and builds GET requests and header/body query URLs.
 */
package com.lanvevio.inetwork;

import android.content.Context;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {

    private static OkHttpClient mOkHttpClient;

    /**
     * Built on first call with a 15 s connect and 10 s read and write timeout, then reused.
     */
    public static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        } else {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
            return mOkHttpClient;
        }
    }

    public static Request getOkHttpRequest(String url) {
        return new Request.Builder()
                .url(url)
                .build();
    }

    /**
     * Same header/body URL shape as BoboRequestApi.getUrl's non-account branch, always using the
     * unsigned-body header. A null map is sent as the encoded text null instead of an empty body.
     */
    public static String requestRealityURL(Context context, String url, Map bodies) {
        //将Map转为Json->String
        String header = new Gson().toJson(BoboRequestApi.wrapHeader());
        String body = new Gson().toJson(bodies);

        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            sb.append(url);
            sb.append("?header=");
            sb.append(URLEncoder.encode(header, "utf-8"));
            sb.append("&body=");
            sb.append(URLEncoder.encode(body, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
