/*
 * Runs an HTTP GET off the main thread. doInBackground dispatches on the first RequestMethod
 * argument, and getUrl builds the query URL through BoboRequestApi and reads the whole response as
 * one string. That string, or null on failure, is then passed to the BasePaserMessageUtil together
 * with the Handler, context and cache flag. doInBackground returns null, so results leave only
 * through the parser.
 */
package com.lanvevio.inetwork;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanvevio.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class HttpTask extends AsyncTask<RequestMethod, Integer, Message> {

    BoboRequestApi mBoboRequestApi;
    Class responseClass;
    BasePaserMessageUtil paseUtil;
    Map bodyRequest;
    /**
     * Stays null unless the full body was read, so the parser receives null on any failure.
     */
    Object responseResult = null;
    private String url = "";
    private int requestType;
    private Context context;
    private Handler mHandler;
    private boolean cache;
    private boolean isZip;
    private boolean isBodySign;
    private Message message;
    /**
     * Kept as a field so the finally block can disconnect it after success or failure.
     */
    private HttpURLConnection urlConnDownLoad;

    public HttpTask(int requestType, Handler handler, String url, Context context,
                    Map bodyRequest, boolean cache, Class responseClass,
                    BasePaserMessageUtil paseUtil, boolean isZip, boolean isBodySign) {
        this.mHandler = handler;
        this.context = context;
        this.requestType = requestType;
        this.url = url;
        this.bodyRequest = bodyRequest;
        this.cache = cache;
        this.responseClass = responseClass;
        this.paseUtil = paseUtil;
        this.isZip = isZip;
        this.isBodySign = isBodySign;
        mBoboRequestApi = new BoboRequestApi();
    }

    @Override
    protected Message doInBackground(com.lanvevio.inetwork.RequestMethod... params) {
        try {
            new URL(url);
        } catch (MalformedURLException e1) {

        }
        // Callers must pass at least one RequestMethod; an empty array throws here.
        switch (params[0]) {
            case POST:
                break;
            case GET:
                getUrl();
                break;
            default:
                break;
        }

        return null;
    }

    private void getUrl() {
        String result = "";
        BufferedReader reader = null;
        try {
            URL loadUrl = new URL(mBoboRequestApi.getUrl(url, bodyRequest, isBodySign));
            LogUtil.w("requestUrl", "url = " + loadUrl);
            urlConnDownLoad = (HttpURLConnection) loadUrl.openConnection();
            // The account host gets 20 s connect and read timeouts, other URLs 15 s.
            if (url.contains("https://passport.account.example/api/user/")) {
                urlConnDownLoad.setConnectTimeout(20000);
                urlConnDownLoad.setReadTimeout(20000);
            } else {
                urlConnDownLoad.setConnectTimeout(15000);
                urlConnDownLoad.setReadTimeout(15000);
            }
            urlConnDownLoad.setInstanceFollowRedirects(true);
            urlConnDownLoad.connect();
            // getInputStream throws for error status codes, which lands in the catch and leaves
            // responseResult null.
            reader = new BufferedReader(new InputStreamReader(urlConnDownLoad.getInputStream()));
            String line = reader.readLine();
            while (line != null) {
                // Lines are joined without separators, so line breaks in the body are dropped.
                result += line;
                line = reader.readLine();
            }
            responseResult = result.toString();
            LogUtil.e("result", "http result:" + result);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnDownLoad != null) {
                urlConnDownLoad.disconnect();
            }
            // Runs in finally, so the parser is called on both success and failure, on the worker
            // thread.
            if (paseUtil != null) {
                paseUtil.parse(responseClass, url, requestType, responseResult, mHandler, context, cache, bodyRequest, true);
            }
        }
    }


    protected void onPostExecute(Message result) {
        super.onPostExecute(result);
    }


    protected void onPreExecute() {
        super.onPreExecute();
    }

}
