/*
 * Turns a JSON reply of the form {header, body, page} into a RetrofitResponse, decoding each part
 * separately through the Gson context. The body's class is recovered from the requested generic
 * type. A header status of 202 triggers an automatic re-login before the body is read.
 */
package com.lanvevio.inetwork.retrofit;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.router.ClassUtil;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 分别解析响应中的header、body和page
 */
public class ResponseDeserializer implements JsonDeserializer<RetrofitResponse> {
    @Override
    public RetrofitResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // For RetrofitResponse<com.lanvevio.ientitybase.entity.UserInfoEntity>, the text after the
        // first '<', minus the final '>', is the body class name. A raw RetrofitResponse has no
        // '<', so the name stays empty and Object is used.
        String typeName = TypeToken.get(type).toString();
        //从泛型类型名中取出body的类名
        String bodyTypeName = "";
        int startIndex = typeName.indexOf("<");
        if(startIndex >= 0) {
            bodyTypeName = typeName.substring(startIndex+1, typeName.length()-1);
        }
        RetrofitResponse response = new RetrofitResponse();
        // A missing key gives null from get, and deserializing null yields null.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement headerElement = jsonObject.get("header");
        JsonElement bodyElement = jsonObject.get("body");
        JsonElement pageElement = jsonObject.get("page");
        try {
            ResponseHeader header = context.deserialize(headerElement, ResponseHeader.class);
            response.setHeader(header);
            // On 202 the code calls requestBoBoAutoLogin and then keeps parsing, so the caller
            // still receives this response.
            if(header!=null && header.getRetStatus() == 202){
                LogUtil.e("okhttp", "status = " + header.getRetStatus());
                //跳转登录
                ClassUtil.requestBoBoAutoLogin();
            }
            // The body counts as empty when absent, JSON null (toString "null") or "[]"; it then
            // stays null.
            if(bodyElement!=null && !bodyElement.toString().equals("[]") && !bodyElement.toString().equals("") && !bodyElement.toString().equals("null")){
                if(bodyTypeName.length() >0) {
                    // If the class cannot be found, control jumps to the catch and the page is
                    // left unread.
                    response.setBody(context.deserialize(bodyElement, Class.forName(bodyTypeName)));
                }
                else {
                    response.setBody(context.deserialize(bodyElement, Object.class));
                }
            }
            else {
                response.setBody(null);
            }

            if(pageElement!=null && !pageElement.toString().equals("[]") && !pageElement.toString().equals("") && !pageElement.toString().equals("null")) {
                ResponsePager pager = context.deserialize(pageElement, ResponsePager.class);
                response.setPage(pager);
            }
            else {
                response.setPage(null);
            }
        } catch (ClassNotFoundException e) {
            // The exception is only printed, and the partly filled response is still returned.
            e.printStackTrace();
        }
        return response;
    }

}
