package com.lanvevio.ibobobase.util;

import android.graphics.Bitmap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.ByteArrayOutputStream;

public class UploadUtil {

    /**
     * Posts the bitmap as a JPEG file in a multipart form, together with the user id. The callback
     * gets the server's reply text, which is the new avatar URL.
     */
    public static void uploadBitmap(String url, Bitmap bitmap, String userId, Callback.CommonCallback<String> callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("userid", userId);
        params.addBodyParameter("file", out.toByteArray(), "image/jpeg", userId + ".jpg");
        x.http().post(params, callback);
    }
}
