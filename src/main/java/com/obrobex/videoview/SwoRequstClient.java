/*
 * Talks to an ad server through one shared OkHttp client. The two post methods use Gson to turn
 * device, ad-unit, geo and user data into a JSON body, send it synchronously, and copy the
 * returned ad fields into caller-supplied AdResValue objects. For a single video ad with no local
 * copy, the first post queues a download on a small thread pool. That download writes to a
 * time-named file and renames it to the ad's MD5-derived name once the checksum passes; image-type
 * ads are prefetched through UrlUtils instead. The get overloads hit monitor URLs and discard the
 * reply, while the download methods fetch raw bytes, blocking the calling thread unless they use
 * enqueue.
 */
package com.obrobex.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwoRequstClient {
    /**
     * These are passed with TimeUnit.SECONDS in the builder below, so the client waits up to 8 s
     * to connect and 10 s for each read or write.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT_MILLIS = 8;
    private static final long DEFAULT_READ_TIMEOUT_MILLIS = 10;
    private static final long DEFAULT_WRITE_TIMEOUT_MILLIS = 10;
    /**
     * Chunk size for copying response bodies to disk; each read-write pass moves at most 2048
     * bytes.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * Runs background downloads with one core thread and at most five. Extra threads are only
     * created once the 128-slot queue is full, and they die after 10 s idle. So 5 running plus 128
     * queued tasks are accepted, and the 134th pending task is rejected with
     * RejectedExecutionException under the default policy.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128));

    /**
     * Content type for the JSON bodies built by both post methods.
     */
    protected static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client shared by every request in this class, so its connection pool is reused;
     * retryOnConnectionFailure lets OkHttp retry some connection failures on its own.
     */
    protected static OkHttpClient mClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.SECONDS)
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS)
            .build();


    /**
     * Fires a blocking request and closes the response at once, so only the request reaching the
     * server matters. IO errors are printed and swallowed, and the caller learns nothing of
     * success or failure.
     */
    protected static void get(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            // close() frees the connection even though the body is never read.
            mClient.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like get(url), but first replaces every occurrence of the
     * MonitorPostValue.PLAY_DURATION text with the number. For example, a URL holding that
     * placeholder twice with play_duration 15 gets 15 in both places.
     */
    protected static void get(String url, int play_duration) {
        String replaceUrl = url.replace(MonitorPostValue.PLAY_DURATION, String.valueOf(play_duration));
        Request request = new Request.Builder()
                .url(replaceUrl)
                .build();
        try {
            mClient.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking download of url into file. Returns true only when the server answers with a 2xx
     * code and the whole body has been copied. A non-2xx code or any IOException returns false,
     * and post deletes the file in that case.
     */
    protected static boolean downloadVideo(String url, File file) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        try (Response response = mClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                int len;
                // The body stream is released when the Response closes at the end of the outer
                // try-with-resources.
                InputStream is = response.body().byteStream();
                // FileOutputStream truncates an existing file, so a repeat download overwrites
                // rather than appends.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asynchronous variant: enqueue returns at once and the copy runs on OkHttp's dispatcher
     * thread, so the caller gets no result and cannot tell when the file is complete.
     */
    protected static void downloadFile(String url, File file) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses write nothing; an IOException during the copy is printed and
                // the partly written file is left as it is.
                if (response.isSuccessful()) {
                    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                    int len;
                    try (InputStream is = response.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(file)) {
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closing here releases the connection for every response, including non-2xx ones
                // whose body was never read.
                response.close();
            }
        });
    }

    /**
     * Blocking image fetch. If the code is non-2xx, an IOException occurs or decodeStream cannot
     * decode the data, bitmap stays null. In every case a BitmapDrawable is still returned,
     * wrapping null at worst, never null itself.
     */
    protected static Drawable downloadBackgroundImage(Context context, String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Bitmap bitmap = null;
        try (Response response = mClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                InputStream is = response.body().byteStream();
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passing the context's Resources sets the drawable's target density from the display.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // Returns 207 (ready / cached), 208 (video download started), 1001/1002/204/400 (server codes) or 0 on failure.
    public static int post(Context context, AdResValue mAdResValue, String space_id, String adu, String request_type, String space_name,
                           String user_id, String user_name, String tag_name, String tag_value) {

        // The body combines SwoAdvertisement's static device and location fields with this call's
        // arguments. false fills the test flag, and "SDK" and "3.0.0" fill platform and
        // sdk_version.
        final String postData = postData(SwoAdvertisement.getUUID(), false, SwoAdvertisement.ua, "android", SwoAdvertisement.imei, SwoAdvertisement.imei_enc,
                SwoAdvertisement.mac, SwoAdvertisement.mac_enc, SwoAdvertisement.udid, SwoAdvertisement.udid_enc, SwoAdvertisement.network_status,
                space_id, space_name, adu, "android", request_type, SwoAdvertisement.getCurrentTime(), SwoAdvertisement.ip, SwoAdvertisement.latitude,
                SwoAdvertisement.longitude, user_id, user_name, tag_name, tag_value, "SDK", "3.0.0");

        RequestBody body = RequestBody.create(JSON, postData);
        Request request = new Request.Builder()
                .url("http://api.adserver.example/check/api/sdk")
                .post(body)
                .build();
        // A non-2xx status is turned into an IOException, so it lands in the same catch as network
        // errors and the method returns 0.
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful())
                throw new IOException("Unexpected code = " + response);
            String strResponse = response.body().string();
            JSONObject resObject = new JSONObject(strResponse);
            // getJSONObject throws if "data" is missing, which also ends in 0. The id is copied
            // before result is checked, so it is set even when no ad is returned.
            JSONObject dataObject = resObject.getJSONObject("data");
            mAdResValue.setId(dataObject.optString("id"));
            // Result 1 carries ads, but only entry 0 of ad_list is used here. An empty or absent
            // ad_list skips this block and falls through to return 0. A literal "[]" makes
            // getJSONObject(0) throw, which also gives 0.
            if (resObject.optInt("result") == 1) {
                String adList = dataObject.optString("ad_list");
                if (!TextUtils.isEmpty(adList)) {
                    JSONArray adArray = new JSONArray(adList);
                    JSONObject adObject = adArray.getJSONObject(0);
                    mAdResValue.setMainTitle(Utils.getDecodeString(adObject.optString("title")));
                    mAdResValue.setSubTitle(Utils.getDecodeString(adObject.optString("subTitle")));
                    mAdResValue.setContent(Utils.getDecodeString(adObject.optString("content")));
                    mAdResValue.setStyle(adObject.optInt("style"));
                    mAdResValue.setExpireTime(adObject.optLong("expire_time"));
                    // Monitor URL fields are JSON arrays sent as strings, and only element 0 is
                    // kept. A missing field gives "" from optString, and new JSONArray("") throws
                    // JSONException, so the method returns 0.
                    JSONArray showMonitorArray = new JSONArray(adObject.optString("show_monitor_url"));
                    mAdResValue.setShowMonitorUrl(showMonitorArray.get(0).toString());
                    JSONArray clickMonitorArray = new JSONArray(adObject.optString("click_monitor_url"));
                    mAdResValue.setClickMonitorUrl(clickMonitorArray.get(0).toString());
                    mAdResValue.setLinkUrl(adObject.optString("link_url"));
                    mAdResValue.setSchemaUrl(adObject.optString("schema_url"));
                    mAdResValue.setDownloadUrl(adObject.optString("download_url"));
                    mAdResValue.setAdu(adObject.optString("adu"));
                    // A video ad needs video_url: getString throws when it is absent, and the
                    // method returns 0. For other styles, optString accepts a missing value as "".
                    mAdResValue.setVideoUrl(mAdResValue.isVideo() ? adObject.getString("video_url") : adObject.optString("video_url"));
                    mAdResValue.setBackgroundImageUrl(adObject.optString("background_image_url"));
                    // Each entry needs an int "type" and a string "url"; a missing one throws
                    // JSONException and stops parsing with a result of 0.
                    JSONArray mArray = new JSONArray(adObject.optString("material_play_monitor_url"));
                    ArrayList<AdMonitorValue> monitorValues = new ArrayList<>();
                    for (int i = 0; i < mArray.length(); i++) {
                        monitorValues.add(new AdMonitorValue(mArray.getJSONObject(i).getInt("type"), mArray.getJSONObject(i).getString("url")));
                    }
                    mAdResValue.setAdMonitorValues(monitorValues);
                    mAdResValue.setImageUrl(adObject.optString("image_url"));
                    mAdResValue.setDuration(adObject.optInt("duration"));
                    mAdResValue.setMD5(adObject.optString("md5"));
                    // The local name is the MD5 helper applied to getCreativeUrl() with two empty
                    // extra arguments; the finished video is renamed to this name plus ".mp4".
                    mAdResValue.setFileName(MD5Util.encoderByMd5(mAdResValue.getCreativeUrl(), "", ""));
                    if (mAdResValue.isVideo()) {
                        if (mAdResValue.hasCache())
                            return 207;
                        else {
                            // On a weak network no download is queued, yet 208 is still returned,
                            // the same code as when a download starts.
                            if (!SwoAdvertisement.isWeakNetwork()) {
                                // This task runs on a pool thread after post has already returned
                                // 208, so the download result never reaches the caller.
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        File parentFile;
                                        if (mAdResValue.isPeacock()) {
                                            parentFile = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
                                        } else {
                                            parentFile = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
                                        }
                                        // mkdir creates only the last directory level, so the
                                        // configured path's parent must already exist.
                                        if (!parentFile.exists()) {
                                            parentFile.mkdir();
                                        }
                                        // Download to a temporary name, then rename once the MD5 check passes
                                        File file = new File(parentFile, SwoAdvertisement.getCurrentTime() + ".mp4");
                                        boolean downloaded = SwoRequstClient.downloadVideo(mAdResValue.getVideoUrl(), file);
                                        // An empty md5 skips the check. For example, md5 "" with a
                                        // 2xx download renames the file, while a non-empty md5
                                        // that does not match the file deletes it. A failed
                                        // download is deleted too.
                                        if (downloaded && (mAdResValue.getMD5().isEmpty() || MD5Util.isFileComplete(mAdResValue.getMD5(), file))) {
                                            file.renameTo(new File(parentFile, mAdResValue.getFileName() + ".mp4"));
                                        } else {
                                            file.delete();
                                        }
                                    }
                                });
                            }
                            return 208;
                        }
                    } else if (mAdResValue.isImage() || mAdResValue.isGif() || mAdResValue.isTablePlaque()) {
                        // Image, GIF and table-plaque ads are prefetched into Glide's cache on a
                        // pool thread, and 207 is returned without waiting. Any other non-video
                        // style returns 207 with nothing fetched.
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UrlUtils.downloadImage(context, mAdResValue.getImageUrl());
                            }
                        });
                    }
                    return 207;
                }
            } else if (resObject.optInt("result") == 0) {
                // Result 0 reads "code" from the top-level object; any code other than 1001 or
                // 1002 falls through to 0.
                String code = resObject.optString("code");
                if (code.equals(String.valueOf(1001))) {
                    return 1001;
                } else if (code.equals(String.valueOf(1002))) {
                    return 1002;
                }
            } else {
                // Any other result reads "error", and only 204 and 400 are mapped. A numeric 204
                // also matches, because optString turns numbers into their text form.
                String error = resObject.optString("error");
                if (error.equals(String.valueOf(204)))
                    return 204;
                else if (error.equals(String.valueOf(400)))
                    return 400;
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Multi-space variant: one request covers every space in mSpaceInfos, and ad i of the reply is
     * written into mAdResValues.get(i). Success returns 1 rather than 207 or 208, and nothing is
     * downloaded or prefetched.
     */
    public static int post(ArrayList<AdResValue> mAdResValues, ArrayList<SpaceInfo> mSpaceInfos, String adu, String request_type, String user_id,
                           String user_name, String tag_name, String tag_value) {
        final String postData = postData(SwoAdvertisement.getUUID(), false, SwoAdvertisement.ua, "android", SwoAdvertisement.imei, SwoAdvertisement.imei_enc,
                SwoAdvertisement.mac, SwoAdvertisement.mac_enc, SwoAdvertisement.udid, SwoAdvertisement.udid_enc, SwoAdvertisement.network_status, mSpaceInfos,
                adu, "android", request_type, SwoAdvertisement.getCurrentTime(), SwoAdvertisement.ip, SwoAdvertisement.latitude,
                SwoAdvertisement.longitude, user_id, user_name, tag_name, tag_value, "SDK", "3.0.0");
        RequestBody body = RequestBody.create(JSON, postData);
        Request request = new Request.Builder()
                .url("http://api.adserver.example/check/api/sdk")
                .post(body)
                .build();
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful())
                throw new IOException("Unexpected code = " + response);
            String strResponse = response.body().string();
            JSONObject resObject = new JSONObject(strResponse);
            JSONObject dataObject = resObject.getJSONObject("data");
            // Copies the single top-level data id into the first n holders, where n is the smaller
            // of data's key count and the list size. For example, data with 3 keys and 5 holders
            // sets the id on holders 0 to 2.
            for (int m = 0; m < dataObject.length() && m < mAdResValues.size(); m++) {
                mAdResValues.get(m).setId(dataObject.optString("id"));
            }
            if (resObject.optInt("result") == 1) {
                String adList = dataObject.optString("ad_list");
                if (!TextUtils.isEmpty(adList)) {
                    JSONArray adArray = new JSONArray(adList);
                    // Ads are matched to holders by position, so mAdResValues must hold at least
                    // as many entries as ad_list.
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObject = adArray.getJSONObject(i);
                        mAdResValues.get(i).setMainTitle(Utils.getDecodeString(adObject.optString("title")));
                        mAdResValues.get(i).setSubTitle(Utils.getDecodeString(adObject.optString("subTitle")));
                        mAdResValues.get(i).setContent(Utils.getDecodeString(adObject.optString("content")));
                        mAdResValues.get(i).setStyle(adObject.optInt("style"));
                        mAdResValues.get(i).setExpireTime(adObject.optLong("expire_time"));
                        JSONArray showMonitorArray = new JSONArray(adObject.optString("show_monitor_url"));
                        mAdResValues.get(i).setShowMonitorUrl(showMonitorArray.get(0).toString());
                        JSONArray clickMonitorArray = new JSONArray(adObject.optString("click_monitor_url"));
                        mAdResValues.get(i).setClickMonitorUrl(clickMonitorArray.get(0).toString());
                        mAdResValues.get(i).setLinkUrl(adObject.optString("link_url"));
                        mAdResValues.get(i).setSchemaUrl(adObject.optString("schema_url"));
                        mAdResValues.get(i).setDownloadUrl(adObject.optString("download_url"));
                        mAdResValues.get(i).setAdu(adObject.optString("adu"));
                        // Unlike the single-space call, video_url is optional here for every
                        // style.
                        mAdResValues.get(i).setVideoUrl(adObject.optString("video_url"));
                        mAdResValues.get(i).setBackgroundImageUrl(adObject.optString("background_image_url"));
                        JSONArray mArray = new JSONArray(adObject.optString("material_play_monitor_url"));
                        ArrayList<AdMonitorValue> monitorValues = new ArrayList<>();
                        for (int m = 0; m < mArray.length(); m++) {
                            monitorValues.add(new AdMonitorValue(mArray.getJSONObject(m).getInt("type"), mArray.getJSONObject(m).getString("url")));
                        }
                        mAdResValues.get(i).setAdMonitorValues(monitorValues);
                        mAdResValues.get(i).setImageUrl(adObject.optString("image_url"));
                        mAdResValues.get(i).setDuration(adObject.optInt("duration"));
                        mAdResValues.get(i).setMD5(adObject.optString("md5"));
                        mAdResValues.get(i).setFileName(MD5Util.encoderByMd5(mAdResValues.get(i).getCreativeUrl(), "", ""));
                    }
                    // Returns 1 once every ad has been copied; an empty or missing ad_list falls
                    // through to 0.
                    return 1;
                }
            } else if (resObject.optInt("result") == 0) {
                // Here the code is read from the data object rather than the top level.
                String code = dataObject.optString("code");
                if (code.equals(String.valueOf(1001))) {
                    return 1001;
                } else if (code.equals(String.valueOf(1002))) {
                    return 1002;
                }
            } else {
                String error = resObject.optString("error");
                if (error.equals(String.valueOf(204)))
                    return 204;
                else if (error.equals(String.valueOf(400)))
                    return 400;
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Single-space payload: wraps space_id and space_name in a one-element SpaceInfo list, then
     * builds the same structure as the list overload. The user agent is passed through
     * Utils.getEncodeString, and a single tag is built from key and value.
     */
    private static String postData(final String id, final boolean test, final String ua, final String os, final String[] imei, final String imei_enc,
                                   final String mac, final String mac_enc, final String udid, final String udid_enc, final String network_status,
                                   final String space_id, final String space_name, final String adu, final String adplatform, final String request_type,
                                   final String time, final String ip, Double latitude, Double longitude, final String userId, final String userName, final String key,
                                   final String value, final String platform, final String sdk_version) {

        final Device device = new Device(Utils.getEncodeString(ua), os, imei, imei_enc, mac, mac_enc, udid, udid_enc, network_status);
        ArrayList<SpaceInfo> mSpaceInfos = new ArrayList<>();
        mSpaceInfos.add(new SpaceInfo(space_id, space_name));
        Adunit adunit = new Adunit(mSpaceInfos, adu, adplatform, request_type, time);
        Geo geo = new Geo(ip, latitude, longitude);
        ArrayList<Tag> tags = new ArrayList<>();
        tags.add(new Tag(key, value));
        UserInfo userInfo = new UserInfo(userId, userName, tags);
        // The signature hash combines the request id, adu and the same time value placed in
        // Adunit, so both use one timestamp.
        String md5 = MD5Util.encoderByMd5(id, adu, time);
        RequstPostValue requstPostValue = new RequstPostValue(id, test, device, adunit, geo, userInfo, md5, platform, sdk_version);
        return new Gson().toJson(requstPostValue);
    }

    /**
     * Same payload as the single-space overload, except the caller's SpaceInfo list goes into
     * Adunit unchanged.
     */
    private static String postData(final String id, final boolean test, final String ua, final String os, final String[] imei, final String imei_enc,
                                   final String mac, final String mac_enc, final String udid, final String udid_enc, final String network_status,
                                   final ArrayList<SpaceInfo> mSpaceInfos, final String adu, final String adplatform, final String request_type,
                                   final String time, final String ip, Double latitude, Double longitude, final String userId, final String userName, final String key,
                                   final String value, final String platform, final String sdk_version) {

        final Device device = new Device(Utils.getEncodeString(ua), os, imei, imei_enc, mac, mac_enc, udid, udid_enc, network_status);
        Adunit adunit = new Adunit(mSpaceInfos, adu, adplatform, request_type, time);
        Geo geo = new Geo(ip, latitude, longitude);
        ArrayList<Tag> tags = new ArrayList<>();
        tags.add(new Tag(key, value));
        UserInfo userInfo = new UserInfo(userId, userName, tags);
        String md5 = MD5Util.encoderByMd5(id, adu, time);
        RequstPostValue requstPostValue = new RequstPostValue(id, test, device, adunit, geo, userInfo, md5, platform, sdk_version);
        return new Gson().toJson(requstPostValue);
    }

    private void sort(ArrayList<AdResValue> mAdResValues, ArrayList<SpaceInfo> mSpaceInfos) {
        ArrayList<AdResValue> temp_list = new ArrayList<>();
        for (int i = 0; i < mAdResValues.size(); i++) {
            String space_id = mSpaceInfos.get(i).space_id;
            for (int j = 0; j < mAdResValues.size(); j++) {
                if (space_id.equals(mAdResValues.get(j).getAdu())) {
                    temp_list.add(mAdResValues.get(j));
                    return;
                }
                if (j == mAdResValues.size() - 1) {
                    temp_list.add(null);
                    return;
                }
            }
        }
    }
}
