/*
 * Collects playback statistics for one live-room visit into a string map and sends them as one
 * HTTP GET report. The map is seeded with N/A for every key. Player and network callbacks then
 * fill it in, and a once-per-second timer tracks playing time and average received bytes. putValue
 * rejects keys that are not yet in the map, so setupCollocetorOnce must run before values are
 * recorded. The map is written from the caller's thread, the timer thread and HTTP callbacks.
 * reportToServer fills in the final values, classifies the session into an error code, sends it
 * and returns that code.
 */
package com.lanvevio.livebase.modules.mainpage.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.entity.live.IpApiEntity;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.inetwork.parser.GsonParser;
import com.lanvevio.inetwork.parser.HandlerCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LiveInfoCollector {
    /**
     * Every key must be seeded by initKeys before putValue accepts it. N/A means not yet measured.
     */
    private HashMap<String, String> report = new HashMap<>();
    /**
     * Taken at construction; load times, play length and effective time are all measured from this
     * moment.
     */
    private Date startTime = new Date();
    /**
     * One entry per buffering episode; only the last entry can still be open.
     */
    public ArrayList<VideoBufferTime> bufferCounter = new ArrayList<>();
    //key values
    public static String K_USER_DEVICE = "dev";// device model
    public static String K_USER_IP = "userIp"; // user ip
    public static String K_CONNECT_CDN_IP = "srvIp"; // ip of the connected server
    public static String K_AVG_NETWORK_SPEED_BOBO = "netSpeed";// avg bytes/s
    public static String K_BUFFER_TIME = "bufferTime"; //number of buffer
    public static String K_EFFECTIVE_TIME = "effectiveTime"; //effective time s
    public static String K_PLAY_TIME = "inroomTime"; //play length
    public static String K_VIDEO_LOAD_TIME = "VLoadTime"; //video load time ms
    public static String K_ROOM_INFO_LOAD_TIME = "ILoadTime"; // room info load time ms
    public static String K_PLAY_URL = "url"; //play address
    public static String K_VIDEO_STATE = "videoState"; //state
    public static String K_ROOMINFO_STATE = "roomState"; //state
    public static String K_ENTER_TIME = "enterTime"; //enter time
    public static String K_USER_ID = "userId"; //userId
    public static String K_ERROR_TYPE = "err"; //err
    public static String K_PING_SERVER = "lag"; //ping server
    public static String K_ENDTIME = "leaveTime"; //leave

    public static String V_LOADING = "ing";
    public static String V_LOADED = "ed";
    /**
     * putValue refuses these keys, so the state values are written with report.put directly.
     */
    private final String[] UNSETABLE_KEYS = {K_VIDEO_STATE, K_ROOMINFO_STATE};
    /**
     * putValue accepts these only while the stored value is still N/A, so the first real value
     * wins. For example, a load time from gotFirstFrame is kept over the fallback in
     * reportToServer.
     */
    private final String[] SETONCE_KEYS = {K_USER_ID, K_ROOM_INFO_LOAD_TIME, K_VIDEO_LOAD_TIME, K_ENTER_TIME, K_USER_IP, K_CONNECT_CDN_IP, K_PLAY_URL};
    private final String UNKNOWN = "N/A";
    private Context context = null;
    private String TAG = "LiveInfoCollector";
    private boolean reported = false; // has reported
    private String serverDomanaion = "";// server domain just a part of the url
    private Timer mTimer;
    private int uid = 0;
    private long startHttpRequestTime = 0;
    private String requestUrl = "";
    /**
     * While false, timer ticks still advance lastDate but add nothing to totalTime.
     */
    private boolean isPlaying = true;
    private long startByte = 0; //initial recieved bytes
    private long lastDate = 0;
    private long totalTime = 0;
    private long speed = 0;
    /**
     * Guards setupCollocetorOnce so keys, info and the timer are set up a single time per
     * instance.
     */
    boolean initOnce = true;
    private boolean gotFirstFrame = false;
    private boolean gotRoomInfo = false;
    private final String E_NO_ERROR = "none";
    private final String E_NO_CONNECTION = "load_fail";
    private final String E_TOOMUCH_BUFFER = "network_unstable";
    private final String E_TOOLONG_LOADING = "long_loading";
    /**
     * Set by checkError and returned from reportToServer.
     */
    private String errorDescription = E_NO_ERROR;

    public LiveInfoCollector(Context c) {
        context = c;
    }

    public void setRequestUrl(String url) {
        if (null == url) return;
        requestUrl = url;
    }

    public void pause() {
        isPlaying = false;
    }

    public void resume() {
        isPlaying = true;
    }

    /**
     * Reads received bytes for uid, which holds the app's uid only after initInfo has run.
     */
    private long getCurrentByte() {
        return TrafficStats.getUidRxBytes(uid);
    }

    /**
     * initKeys must come before initInfo, because initInfo's putValue calls are dropped for
     * unseeded keys. The timer starts last, after uid is known.
     */
    public void setupCollocetorOnce() {
        if (initOnce) {
            initOnce = false;
            initKeys();
            initInfo();
            initTimerTask();
        }
    }

    public void initTimerTask() {
        LogUtil.i(TAG, "Start TimerTask");
        // A daemon timer, so it does not keep the process alive on its own.
        mTimer = new Timer(true);
        startByte = getCurrentByte();
        lastDate = new Date().getTime();
        // The first tick runs at once, then one runs every 1000 ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long time = new Date().getTime();

                // Only playing intervals count. If playback pauses for 3 s, lastDate still moves
                // each tick, so the tick after resume adds about 1 s rather than 4 s.
                if (isPlaying)
                    totalTime += (time - lastDate);
                lastDate = time;
                // Bytes since start divided by milliseconds played gives roughly kilobytes per
                // second; 500000 bytes over 2000 ms gives 250.0, stored as "250.0k/s". When
                // totalTime is 0 the float division yields Infinity or NaN, which is why the put
                // below is guarded.
                float avgSpeed = (getCurrentByte() - startByte) / (float) (totalTime);
                if (totalTime > 0)
                    putValue(K_AVG_NETWORK_SPEED_BOBO, avgSpeed + "k/s");
                // The timer stops itself once a report has received a response.
                if (reported)
                    mTimer.cancel();
            }
        }, 0, 1000);
    }

    private void initKeys() {
        report.put(K_VIDEO_LOAD_TIME, UNKNOWN);
        report.put(K_BUFFER_TIME, UNKNOWN);
        report.put(K_EFFECTIVE_TIME, UNKNOWN);
        report.put(K_USER_IP, UNKNOWN);
        report.put(K_CONNECT_CDN_IP, UNKNOWN);
        report.put(K_AVG_NETWORK_SPEED_BOBO, UNKNOWN);
        report.put(K_PLAY_TIME, UNKNOWN);
        report.put(K_PLAY_URL, UNKNOWN);
        report.put(K_USER_DEVICE, UNKNOWN);
        report.put(K_ENTER_TIME, UNKNOWN);
        report.put(K_VIDEO_STATE, UNKNOWN);
        report.put(K_ROOMINFO_STATE, UNKNOWN);
        report.put(K_PING_SERVER, UNKNOWN);
        report.put(K_USER_ID, UNKNOWN);
        report.put(K_ROOM_INFO_LOAD_TIME, UNKNOWN);
        report.put(K_ERROR_TYPE, UNKNOWN);
        report.put(K_ENDTIME, UNKNOWN);
    }

    private void initInfo() {
        // Resets the error key to N/A at the start of the session.
        putValue(K_ERROR_TYPE, UNKNOWN);
        putValue(K_ENTER_TIME, this.getTime());
        // The room-info state is unsettable through putValue, so it is marked loading directly.
        report.put(K_ROOMINFO_STATE, V_LOADING);
        putValue(K_USER_DEVICE, Build.MODEL);
        uid = context.getApplicationInfo().uid;
        // Runs asynchronously; the user IP arrives later through the callback.
        checkIp();
    }

    private void warn(String target) {
        LogUtil.w(TAG, target);
    }

    public String getTime() {
        // Formats in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date());
    }

    public void putValue(String key, String value) {
        if (!checkSetable(key)) return;
        report.put(key, value);
    }

    /**
     * Acts on the first call only. The load time is milliseconds from construction to the first
     * frame.
     */
    public void gotFirstFrame() {
        if (gotFirstFrame) return;
        report.put(K_VIDEO_STATE, V_LOADED);
        putValue(K_VIDEO_LOAD_TIME, (new Date().getTime() - startTime.getTime()) + "");
        gotFirstFrame = true;
    }

    /**
     * Acts on the first call only. The load time is milliseconds from construction until room info
     * arrives.
     */
    public void gotRoomInfo() {
        if (gotRoomInfo) return;
        report.put(K_ROOMINFO_STATE, V_LOADED);
        putValue(K_ROOM_INFO_LOAD_TIME, (new Date().getTime() - startTime.getTime()) + "");
        gotRoomInfo = true;
    }

    public void setPlayerUrl(String url) {
        putValue(K_PLAY_URL, url);
        int startIndex = url.indexOf("://") + 3;
        url = url.substring(startIndex);

        if (url.indexOf("/") < 0)
            serverDomanaion = url;
        else
            serverDomanaion = url.substring(0, url.indexOf("/"));
        // Runs the ping synchronously, so this call blocks until the ping process finishes.
        pingServer();
        // Moves the video state only from N/A to loading, so an already loaded state is kept.
        if (report.get(K_VIDEO_STATE) == UNKNOWN) {
            report.put(K_VIDEO_STATE, V_LOADING);
        }
    }

    /**
     * Checks in order: an unseeded key is rejected with a warning, an unsettable key is rejected
     * with a warning, and a set-once key that already has a value is rejected silently. Keys are
     * compared by reference, so callers pass the K_ constants.
     */
    private boolean checkSetable(String key) {
        if (!report.containsKey(key)) {
            warn("key ! not ! inited!" + key);
            return false;
        }

        for (int i = 0; i < UNSETABLE_KEYS.length; i++) {
            if (key == UNSETABLE_KEYS[i]) {
                warn("unsetable key" + key);
                return false;
            }
        }

        for (int i = 0; i < SETONCE_KEYS.length; i++) {
            if (key == SETONCE_KEYS[i] && report.get(key) != UNKNOWN)
                return false;
        }
        return true;
    }

    /**
     * Play length is stored in whole seconds. Because the load-time keys are set-once, they
     * receive the full session length only if still N/A, so a room that never loaded counts as
     * over 5000 ms. Buffer stats are computed before checkError because checkError parses them.
     */
    public String reportToServer() {
        putValue(K_ENDTIME, getTime());
        Date endTime = new Date();
        long length = endTime.getTime() - startTime.getTime();
        putValue(K_PLAY_TIME, (length / 1000) + "s");
        putValue(K_VIDEO_LOAD_TIME, String.valueOf(length));
        putValue(K_ROOM_INFO_LOAD_TIME, String.valueOf(length));
        calBufferTime();
        checkError();
        if (BuildProfile.DEBUG)
            showReport();
        String url = buildRequestUrl();
        LogUtil.i(TAG, "report url：" + url);
        sendReport(url);
        // Returns as soon as the request is queued; the send finishes asynchronously.
        LogUtil.e(TAG, "report send + error" + errorDescription);
        return errorDescription;
    }

    private String buildRequestUrl() {
        // The endpoint and the whole report map are handed to OkHttpUtils to form the request URL.
        return OkHttpUtils.requestRealityURL(context, "http://api.live-stats.example/test/save", report);
    }

    private void sendReport(String url) {
        // After a response arrives, later calls send nothing. A failure leaves reported false, so
        // a later call can try again.
        if (reported) return;
        Request request = new Request.Builder().url(url).build();
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i(TAG, "report sended");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response, whatever its status, marks the report as delivered.
                reported = true;
                response.body().close();
            }
        });
    }

    /**
     * The first matching rule wins. A missing URL or an unloaded room or video counts as a failed
     * load.
     */
    private boolean checkError() {
        if (report.get(K_PLAY_URL) == UNKNOWN || report.get(K_ROOMINFO_STATE) != V_LOADED
                || report.get(K_VIDEO_STATE) != V_LOADED) {
            errorDescription = E_NO_CONNECTION;
            return true;
        }

        // Uses integer division. With 50 s effective time and 6 buffers, 50/6 = 8, which is below
        // 10, so the result is network_unstable.
        if (Integer.parseInt(report.get(K_BUFFER_TIME)) > 0 &&
                Integer.parseInt(report.get(K_EFFECTIVE_TIME)) / Integer.parseInt(report.get(K_BUFFER_TIME)) < 10) {
            errorDescription = E_TOOMUCH_BUFFER;
            return true;
        }
        // Both load times must be at most 5000 ms.
        if (!(Integer.parseInt(report.get(K_VIDEO_LOAD_TIME)) <= 5000
                && Integer.parseInt(report.get(K_ROOM_INFO_LOAD_TIME)) <= 5000)) {
            errorDescription = E_TOOLONG_LOADING;
            return true;
        }
        // The server IP comes only from a successful ping.
        if (report.get(K_CONNECT_CDN_IP) == UNKNOWN) {
            errorDescription = E_NO_CONNECTION;
            return true;
        }
        errorDescription = E_NO_ERROR;
        return false;
    }

    private void showReport() {
        LogUtil.i(TAG, "--------------------------------------------------");
        try {
            for (String key : report.keySet()) {
                String valueString = report.get(key);
                // Entries still at N/A are logged at warning level.
                if (valueString == UNKNOWN)
                    LogUtil.w(TAG, key + " : " + valueString);
                else
                    LogUtil.i(TAG, key + " : " + valueString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // execute ping command
    private void pingServer() {
        Runtime run = Runtime.getRuntime();
        Process proc = null;
        if (serverDomanaion == null)
            warn("unset server Domanation");
        LogUtil.i(TAG, "start ping server " + " " + serverDomanaion);
        try {
            String ntc = "ping -c 1 " + serverDomanaion;
            String res = "";
            System.out.println(ntc);
            // Passes the domain as a separate argument and sends a single echo request.
            proc = run.exec(new String[]{"ping", "-c", "1", serverDomanaion});
            BufferedReader buf = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = "";
            // Lines are joined without separators, which is why the parser below looks for "ms--",
            // where the reply's "ms" runs into the statistics line.
            while ((line = buf.readLine()) != null) {
                res += line;
            }
            if (res != null && res.length() > 0) {

                LogUtil.i(TAG, "ping resultt :" + res.toString() + " l " + res.length());
                // Takes the text between "time=" and "ms--"; "time=23.4 ms--- ..." gives "23.4 "
                // and then "23.4" after trim. If a marker is missing, substring throws, the
                // exception is caught below and the values stay N/A.
                String avg = res.substring(res.indexOf("time=") + "time=".length(), res.indexOf("ms--"));
                avg = avg.trim();
                String srvIp = res.substring(res.indexOf("from") + "from".length(), res.indexOf(": "));
                putValue(K_CONNECT_CDN_IP, srvIp);
                putValue(K_PING_SERVER, avg);
            }
        } catch (Exception ex) {
            LogUtil.i(TAG, "ping failed");
            ex.printStackTrace();
        } finally {
            if (proc != null) {
                // Releases the ping process whether parsing succeeded or not.
                proc.destroy();
            }
        }
    }

    /**
     * Asks ip-api.com for the public IP asynchronously; the "query" field of the response is
     * stored as the user IP.
     */
    private void checkIp() {
        LogUtil.i(TAG, "start get IP");
        GsonParser parser = new GsonParser<IpApiEntity>(IpApiEntity.class);
        OkHttpUtils.getOkHttpClient().newCall(OkHttpUtils.getOkHttpRequest("http://ip-api.com/json"))
                .enqueue(new HandlerCallback<IpApiEntity>(parser, 0) {
                    @Override
                    public void onFailure(IOException e) {
                        LogUtil.e("@@@ERROR", "liveDnsQuery onFailure");
                    }

                    @Override
                    public void onResponse(IpApiEntity ipApiEntity, int requestId) {
                        if (ipApiEntity != null) {
                            LogUtil.i("TAG", "user ip :" + ipApiEntity.getQuery());
                            putValue(K_USER_IP, ipApiEntity.getQuery());
                        }
                    }
                });
    }

    /**
     * Opens a new episode only when there is none or the last one is complete, so repeated start
     * calls during one stall add a single entry.
     */
    public void startBuffer() {
        if (bufferCounter.size() == 0 || bufferCounter.get(bufferCounter.size() - 1).isComplete()) {
            bufferCounter.add(new VideoBufferTime());
        }
    }

    /**
     * With no episode recorded, this logs one covering construction to now. Otherwise it closes
     * the last episode, and calling it again on a closed entry moves that entry's end to now.
     */
    public void endBuffer() {

        if (bufferCounter.size() == 0) {
            long endTime = new Date().getTime();

            VideoBufferTime vb = new VideoBufferTime((int) startTime.getTime(), (int) endTime);
            bufferCounter.add(vb);
            return;
        }
        bufferCounter.get(bufferCounter.size() - 1).end();
    }

    /**
     * Effective time is the session length minus the sum of buffer durations, in whole seconds,
     * and open episodes count up to now. A 120000 ms session with buffers of 3000 and 2000 ms
     * gives 115, with a buffer count of 2. These keys are not set-once, so each call overwrites
     * them.
     */
    public void calBufferTime() {
        Date endTime = new Date();
        long totalTime = Math.abs(startTime.getTime() - endTime.getTime());
        int t = 0;
        for (int i = 0; i < bufferCounter.size(); i++) {
            int tt = 0;
            if (bufferCounter.get(i).isComplete())
                tt = bufferCounter.get(i).getDuration();
            else
                tt = (int) (System.currentTimeMillis() - bufferCounter.get(i).startTime);
            t += tt;
        }
        putValue(K_EFFECTIVE_TIME, String.valueOf((totalTime - t) / 1000));
        putValue(K_BUFFER_TIME, String.valueOf(bufferCounter.size()));
    }

    /**
     * An episode counts as complete only when its duration is above 0, so one ended in the same
     * millisecond it began stays open.
     */
    class VideoBufferTime {
        private long startTime = 0;
        private long endTime = 0;
        private int duration = 0;

        public VideoBufferTime() {
            startTime = System.currentTimeMillis();
        }

        public VideoBufferTime(int st, int et) {
            startTime = st;
            endTime = et;
            duration = et - st;
            // Refreshes the effective-time and buffer-count values in the outer report.
            calBufferTime();
        }

        public void end() {
            endTime = System.currentTimeMillis();
            duration = (int) (endTime - startTime);
            // Recomputes the outer report's buffer values each time an episode closes.
            calBufferTime();
        }

        public int getDuration() {
            return duration;
        }

        public boolean isComplete() {
            return duration > 0;
        }
    }
}
