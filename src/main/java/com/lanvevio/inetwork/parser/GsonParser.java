/*
 * Turns an OkHttp response body into an object of one fixed class with Gson, and returns null
 * instead of throwing when reading or parsing fails.
 */
package com.lanvevio.inetwork.parser;

import com.lanvevio.base.util.LogUtil;
import com.google.gson.Gson;

import okhttp3.Response;

/**
 * json解析类
 *
 * @param <T>
 */
public class GsonParser<T> implements com.lanvevio.inetwork.parser.Parser<T> {

    private Class<T> mClass = null;

    public GsonParser(Class<T> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Class can't be null");
        }
        mClass = clazz;
    }

    @Override
    public T parse(Response response) {
        Gson gson = new Gson();
        try {
            // string() reads the whole body and closes it, so the response body cannot be read
            // again after this call.
            String responseString = response.body().string();
            T t = gson.fromJson(responseString, mClass);
            LogUtil.i("TAG", "response: " + responseString);
            return t;
        } catch (Exception e) {
            LogUtil.e("TAG", "parse json exception");
            e.printStackTrace();
        }
        return null;
    }
}
