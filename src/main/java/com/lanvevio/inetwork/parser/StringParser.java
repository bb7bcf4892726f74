package com.lanvevio.inetwork.parser;

import com.lanvevio.base.util.LogUtil;

import okhttp3.Response;

/**
 * 字符串解析类: hands back the response body as text, or null when it cannot be read.
 */
public class StringParser implements com.lanvevio.inetwork.parser.Parser<String> {

    @Override
    public String parse(Response response) {
        try {
            String responseString = response.body().string();
            LogUtil.i("TAG", "response: " + responseString);
            return responseString;
        } catch (Exception e) {
            LogUtil.e("TAG", "read response exception");
            e.printStackTrace();
        }
        return null;
    }
}
