/*
 * Gathers start, buffering and error records for one playback, serialises the whole object to JSON
 * with Gson and posts it asynchronously. The JSON is first written to a shared-preferences entry
 * and cleared once any HTTP response arrives, so a failed post leaves the last payload stored.
 * putUploadData stores the JSON without sending it.
 */
package com.lanvevio.splayer.player.util;

import android.util.Log;

import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.inetwork.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadXYData {
    /**
     * These fields start initialised so callers can fill them directly, and Gson serialises them
     * together with playId.
     */
    public StartInfo startInfo = new StartInfo();
    public List<BufferInfo> bufferInfoList = new ArrayList<>();
    public List<ErrorInfo> errorInfoList = new ArrayList<>();

    public String playId;

    public static class BufferInfo {

         public String url;
         public long  startTime;
         public long  endTime;
         public long  position;
         public String device;
         public String version;
    }

    public static class StartInfo {
        public long startTime;
        public long endTime;
        public String url;
        public float cacheSize;
        public String device;
        public String version;
    }

    public static class ErrorInfo {
        public String url;
        public long  errorTime;
        public int what;
        public int extra;
        public String device;
        public String version;
    }

    /**
     * Zeroes the start record and empties both lists, but keeps playId and the device and version
     * strings in startInfo.
     */
    public void resetInfo() {
        startInfo.cacheSize = 0;
        startInfo.startTime = 0;
        startInfo.endTime = 0;
        startInfo.url = "";
        errorInfoList.clear();
        bufferInfoList.clear();
    }




    public final static transient String TEST_URL = "203.0.113.10 xy-data.example";
    public final static transient String URL = "http://xy-data.example/o_vod_mix_vrbig";
    /**
     * This is the content type for the POST body; Gson skips static fields like this one, so they
     * never appear in the payload.
     */
    public static final transient MediaType JSON = MediaType.parse("application/json; charset=utf-8");



    public static void startUploadToXY(String finalThing){
        Log.e("TEST, <UploadXYData>",finalThing);
        // The payload is saved before sending so it stays in preferences if the request fails;
        // onResponse later overwrites it with an empty string.
        BoboSp.getSP("sp_uploadXY_data").put("key_updateXY_data", finalThing);

        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        RequestBody body = RequestBody.create(JSON, finalThing);
        Request request = new Request.Builder()
                .url(URL)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TEST","erro: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("TEST","upload response: "+response.code());
                // The stored copy is cleared on any response, whatever the status code, so a 500
                // reply also discards it.
                BoboSp.getSP("sp_uploadXY_data").put("key_updateXY_data", "");
                response.close();
            }
        });
    }

    public static void startUploadToXY(UploadXYData uploadXYData){
        // Null input is logged and ignored; otherwise the object is serialised and sent through
        // the string overload.
        if (uploadXYData == null){
            Log.e("TEST","data is null");
            return;
        }
        startUploadToXY(new Gson().toJson(uploadXYData));
    }

    public static void putUploadData(UploadXYData uploadXYData){
        if (uploadXYData == null){return;}
        BoboSp.getSP("sp_uploadXY_data").put("key_updateXY_data", new Gson().toJson(uploadXYData));
    }
}
