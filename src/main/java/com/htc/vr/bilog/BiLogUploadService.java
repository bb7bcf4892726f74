/*
 * Queues analytics log lines and third-party event records in a local SQLite database through
 * BiLogDBHandler, then uploads them over HTTPS when the power, network and screen conditions
 * allow. Intents are handled one at a time on the IntentService worker thread. Add actions insert
 * a row and may arm a repeating alarm. Send, flush-all and force-flush actions first load a server
 * config that is cached in static fields and in shared preferences, then pack rows into size- and
 * line-limited, optionally gzipped packages, post them, and delete rows only after a 200 response.
 * Event records take a separate path: get a bearer token, post a batch, and retry one event at a
 * time after a 400.
 */
package com.htc.vr.bilog;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IntentService base runs onHandleIntent serially on one background thread, so each action
 * below may block on network I/O without touching the caller's thread.
 */
public final class BiLogUploadService extends IntentService {

    private static final String PRODUCTION_URL = "https://analytics.example";
    private static final String DEV_URL = "https://analytics-stage.example";
    /**
     * Path for the config request; getConfig appends the current bi_logs row count and "/".
     */
    private static final String API_INIT = "/api/vrbi/v1/init/";
    /**
     * Path for log packages; getLogUrl appends SUFFIX_SEND or SUFFIX_FLUSH.
     */
    private static final String API_LOG = "/api/vrbi/v1/log/";
    /**
     * Used by the send and flush-all loop; SUFFIX_FLUSH is used only by the single force-flush
     * post.
     */
    private static final String SUFFIX_SEND = "s/";
    private static final String SUFFIX_FLUSH = "f/";

    private static final String TAG = "[VrBi 23][Serv]";

    // the variables below are used as cache to avoid frequently read from shared preference
    private static JSONObject environmentMapping;
    /**
     * Measured on the SystemClock.elapsedRealtime() clock in milliseconds; zero means no config
     * has been loaded in this process yet, which makes getConfig try the copy in shared
     * preferences first.
     */
    private static long configExpireTime;

    /**
     * Set by getConfig; when true, getLogUrl sends every environment to DEV_URL and ignores the
     * environment mapping.
     */
    private static boolean isDev;
    /**
     * Character limit for a single incoming log and for one packed package, overwritten from the
     * server config; the default is 20480.
     */
    private static int packageSize = 20 * 1024;
    /**
     * Maximum number of rows packed into one package, overwritten from the server config.
     */
    private static int packageLine = 20;
    /**
     * These three defaults hold only until a config is parsed: getConfig reads them with
     * optBoolean, which yields false when the key is absent.
     */
    private static boolean isCompress = true;
    private static boolean wifiOnly = true;
    private static boolean screenOffOnly = true;

    /**
     * Fraction of EXTRA_SCALE the battery level must exceed when a level check is requested, so 30
     * of 100 is not enough but 31 is.
     */
    private static final float MIN_BATTERY_LEVEL = 0.3f;

    /**
     * Used both as a preferences file name and as the boolean key inside that file, read by
     * getUserAgreementFlag.
     */
    static final String SHOW_USER_AGREE_DIALOG = "show_user_agree_dialog";

    static final String ACTION_ADD_LOG = "com.htc.vr.bilog.ACTION_ADD_LOG";
    static final String EXTRA_LOG_ENVIRONMENT = "log_environment";
    static final String EXTRA_LOG_CONTENT = "log_content";

    static final String ACTION_SEND_LOG = "com.htc.vr.bilog.ACTION_SEND_LOG";
    static final String EXTRA_IS_FLUSH_ALL = "is_flushall";

    static final String ACTION_FORCE_FLUSH = "com.htc.vr.bilog.ACTION_FORCE_FLUSH";

    /**
     * Mirrored into shared preferences by getConfig whenever the server value differs from the
     * stored one.
     */
    static final String CONFIG_DISABLE_ALARM = "disable_alarm";

    /**
     * Keys of the server config JSON; CONFIG_EXPIRE_EPOCH and CONFIG_ORIGINAL_STRING are written
     * only to shared preferences.
     */
    private static final String CONFIG_URL = "url";
    private static final String CONFIG_EXPIRE_TIME = "expire_time";
    private static final String CONFIG_EXPIRE_EPOCH = "expire_epoch";
    private static final String CONFIG_ORIGINAL_STRING = "server_response_string";
    private static final String CONFIG_DEV_APPID = "dev_app_id";
    private static final String CONFIG_VERSION = "version";
    private static final String CONFIG_PACKAGE_SIZE = "package_size";
    private static final String CONFIG_PACKAGE_LINE = "package_line";
    private static final String CONFIG_COMPRESS = "compress";
    private static final String CONFIG_SCREEN_OFF_ONLY = "screen_off_only";
    private static final String CONFIG_WIFI_ONLY = "wifi_only";

    static final String SHAREDPREF_NAME = "com.htc.vr.bilog";
    static final String DEFAULT_USER_AGREEMENT = "default_user_agreement";

    static final String ACTION_ADD_TWITTER_EVENT = "com.htc.vr.bilog.ACTION_ADD_TWITTER_EVENT";
    /**
     * Reflects only the calls made to setTwitterAlarm in this process; it keeps the add-event path
     * from re-arming the alarm on every insert.
     */
    private static boolean isTwitterAlarmOn = false;

    static final String ACTION_SEND_TWITTER_EVENT = "com.htc.vr.bilog.ACTION_SEND_TWITTER_EVENT";
    /**
     * Compared against the status returned by postTwitterEvent, which is -1 when the request
     * throws.
     */
    static final int HTTP_BAD_REQUEST = 400;
    static final int HTTP_OK = 200;
    /**
     * Preferences key for the auth string sent as Basic credentials when requesting a bearer
     * token; an empty or missing value disables event sending.
     */
    static final String TWITTER_AUTH_INFO = "tid";

    /**
     * Same role as isTwitterAlarmOn for the ACTION_SEND_LOG alarm; setAlarm is its only writer.
     */
    private static boolean isAlarmOn = false;

    private static final long ALARM_TRIGGER_AT = 15 * 60 * 1000L; // first alarm set to 15 minutes
    private static final long ALARM_INTERVAL = 30 * 60 * 1000L; // repeat alarm every 30 minutes
    /**
     * The first alarm is shifted by a random amount in this range in both directions, so it fires
     * roughly 10 to 20 minutes after being armed.
     */
    private static final int ALARM_TRIGGER_RANGE = 5 * 60 * 1000; // maximum random shift of
                                                                  // the first alarm

    private BiLogDBHandler dbHandler;

    /**
     * The string names the worker thread that IntentService creates.
     */
    public BiLogUploadService() {
        super("BiLogUploadService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.d(TAG, "onBind()");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        DebugLog.d(TAG, "onCreate()");
        // The handler must exist before any onHandleIntent call, which runs only after onCreate
        // has returned.
        dbHandler = new BiLogDBHandler(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DebugLog.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        DebugLog.d(TAG, "onStart()");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.d(TAG, "onStartCommand(" + (intent != null ? intent.getAction() : "null") + ")");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        DebugLog.d(TAG, "setIntentRedelivery(" + enabled + ")");
        super.setIntentRedelivery(enabled);
    }

    /**
     * Dispatches on the intent action; nothing runs without an action or when getUserAgreementFlag
     * returns false, so logs offered without agreement are dropped rather than stored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = (intent != null) ? (intent.getAction()) : null;

        if (action == null) {
            DebugLog.d(TAG, "onHandleIntent(null)");
            return;
        }

        if (!getUserAgreementFlag(this)) {
            DebugLog.d(TAG, "onHandleIntent(\"" + action + "\") without user argument");
            return;
        } else {
            DebugLog.d(TAG, "onHandleIntent(\"" + action + "\")");
        }

        // Both extras are required; an add-log intent missing either one matches no branch and is
        // dropped silently.
        if (ACTION_ADD_LOG.equals(action) && intent.hasExtra(EXTRA_LOG_CONTENT)
                && intent.hasExtra(EXTRA_LOG_ENVIRONMENT)) {
            DebugLog.d(TAG, "add log");
            String content = intent.getStringExtra(EXTRA_LOG_CONTENT);
            DebugLog.d(TAG, "got log: " + content);

            // Discard the log content if it had too much characters,
            // otherwise the continuous write operations could break the max accepted
            // characters of packLogContent().
            if (content.length() >= packageSize) {
                // The limit is the cached packageSize, which is still the default if getConfig has
                // not run in this process.
                DebugLog.e(TAG,
                        "Append log with too much characters: " + content.length() + " >= "
                                + packageSize);
                return;
            }

            ContentValues values = new ContentValues();
            // The timestamp decides the packing order: oldest first for send, newest first for
            // force flush.
            values.put("timestamp", System.currentTimeMillis());
            values.put("environment",
                    intent.getStringExtra(EXTRA_LOG_ENVIRONMENT));
            values.put("content", content);

            // An insert failure is only logged; the alarm check below still runs.
            try {
                dbHandler.insertInto("bi_logs", values);
            } catch (SQLException e) {
                DebugLog.e(TAG, "Open log db failed", e);
            }

            // Arming happens only while charging above 30 percent; the isAlarmOn guard keeps later
            // inserts from re-arming and so pushing the first trigger further out.
            if (!isAlarmOn && isBatteryStatusOkToSend(true)) {
                setAlarm(this, true);
            }
        } else if (ACTION_FORCE_FLUSH.equals(action)) {
            DebugLog.d(TAG, "force flush");

            // Force flush skips canSendLog entirely, so it posts regardless of screen, Wi-Fi or
            // battery state, as long as the config loads.
            if (getConfig(BiLogger.environment)) {
                try {
                    ArrayList<Long> idList = new ArrayList<Long>();
                    // DESC picks the newest rows; only this one package is posted, and any
                    // remaining rows wait for a normal send.
                    byte[] packedContent = packLogContent(BiLogger.environment, "DESC", idList);

                    if (packedContent != null && !idList.isEmpty())
                        postLogPackage(BiLogger.environment, packedContent, idList, SUFFIX_FLUSH);
                } catch (IOException e) {
                    DebugLog.e(TAG, "IOException on flush ", e);
                } catch (JSONException e) {
                    DebugLog.e(TAG, "JSONException on flush ", e);
                }
            }
        } else if (ACTION_SEND_LOG.equals(action)) {
            // Flush-all drops the screen and battery checks in canSendLog, but still requires a
            // usable network.
            boolean isFlushAll = false;

            if (intent.hasExtra(EXTRA_IS_FLUSH_ALL)) {
                isFlushAll = intent.getBooleanExtra(EXTRA_IS_FLUSH_ALL, false);
            }

            if (isFlushAll) {
                DebugLog.d(TAG, "flush all");
            } else {
                DebugLog.d(TAG, "send log");

                // When not charging, the alarm is cancelled; the next add-log while charging arms
                // it again.
                if (!isBatteryStatusOkToSend(false)) {
                    DebugLog.d(TAG, "we're not charging now, don't send and cancel alarm");
                    setAlarm(this, false);
                    return;
                }
            }

            ArrayList<String> environments = new ArrayList<String>();
            // Collects the environment column of bi_logs into the list passed to inquireBy, so
            // each environment can be packed on its own.
            BiLogDBHandler.AbstractQueryHelper enumEnvironmentHelper = new BiLogDBHandler.AbstractQueryHelper<ArrayList<String>>() {
                @Override
                public boolean onVisitRow(Cursor row, ArrayList<String> helperData) {
                    helperData.add(row.getString(row
                            .getColumnIndex("environment")));
                    return true;
                }
            };

            try {
                dbHandler.inquireBy(true, "bi_logs",
                        new String[] {
                            "environment"
                        }, null, null, null,
                        enumEnvironmentHelper, environments);
            } catch (SQLException e) {
                DebugLog.e(TAG, "Query from table \"bi_logs\" failed",
                        e);
            }

            // Shared across environments: the first failure ends the whole action with the alarm
            // left running, so a later alarm retries.
            boolean isOk = true;

            // A single config, fetched with the first non-default environment as app id, serves
            // every environment in the list.
            if (!environments.isEmpty() && getConfig(environments)) {
                for (String environment : environments) {
                    try {
                        // Each pass posts one package of at most packageLine rows, oldest first.
                        // The loop ends when no rows are left or fit (null or empty package), when
                        // conditions stop holding, or on a non-200 response.
                        while (isOk) {
                            // stop sending when the conditions are no longer met
                            isOk = canSendLog(isFlushAll);
                            if (!isOk)
                                break;

                            ArrayList<Long> idList = new ArrayList<Long>();
                            byte[] packedContent = packLogContent(environment, "ASC", idList);

                            // A null package means the environment had no rows; an empty id list
                            // means nothing fit. Either way the loop moves to the next
                            // environment.
                            if (packedContent != null && !idList.isEmpty())
                                isOk = postLogPackage(environment, packedContent, idList,
                                        SUFFIX_SEND);
                            else
                                break;
                        }
                    } catch (IOException e) {
                        isOk = false;
                        DebugLog.e(TAG, "IOException on send ", e);
                    } catch (JSONException e) {
                        isOk = false;
                        DebugLog.e(TAG, "JSONException on send ", e);
                    }

                    // Returning here skips the alarm cancellation below, so the repeating alarm
                    // keeps retrying the rows that remain.
                    if (!isOk) {
                        return;
                    }
                }

                // at here, all logs have been sent successfully
                if (isFlushAll) {
                    DebugLog.d(TAG, "All log has been flushed successfully");
                } else {
                    DebugLog.d(TAG, "All log has been sent successfully; cancelling alarm");
                    setAlarm(this, false);
                }
            } else if (environments.isEmpty()) {
                if (isFlushAll) {
                    DebugLog.d(TAG, "All log has been flushed successfully");
                } else {
                    DebugLog.d(TAG, "All log has been sent successfully; cancelling alarm");
                    setAlarm(this, false);
                }
            }
        } else if (ACTION_ADD_TWITTER_EVENT.equals(action)
                && intent.hasExtra(EXTRA_LOG_CONTENT)) {
            DebugLog.d(TAG, "add twitter event");
            ContentValues values = new ContentValues();
            values.put("timestamp", System.currentTimeMillis());
            values.put("content", intent.getStringExtra(EXTRA_LOG_CONTENT));

            try {
                dbHandler.insertInto("twitter_event", values);
            } catch (SQLException e) {
                DebugLog.e(TAG, "add log to twitter table failed", e);
            }

            if (!isTwitterAlarmOn && isBatteryStatusOkToSend(true)) {
                setTwitterAlarm(this, true);
            }
        } else if (ACTION_SEND_TWITTER_EVENT.equals(action)) {
            DebugLog.d(TAG, "send twitter event");
            // canSendLog(false) checks the screen, the network and the battery, but the alarm is
            // cancelled only when the battery check is what fails.
            if (!canSendLog(false)) {
                DebugLog.d(TAG, "cannot send twitter event right now");
                if (!isBatteryStatusOkToSend(false)) {
                    DebugLog.d(TAG, "we're not charging now, don't send and cancel alarm");
                    setTwitterAlarm(this, false);
                }
                return;
            }

            // beforeVisitRows makes sure a bearer token exists, onVisitRow gathers rows into the
            // map keyed by row id, and afterVisitRows posts the batch and deletes the sent rows.
            BiLogDBHandler.IQueryHelper twitterHelper = new BiLogDBHandler.IQueryHelper<DataSet_ACTION_SEND_TWITTER_EVENT>() {
                @Override
                public boolean beforeVisitRows(Cursor row,
                        DataSet_ACTION_SEND_TWITTER_EVENT helperData) {

                    BufferedOutputStream os = null;
                    Scanner scanner = null;
                    boolean fRetPrc = false;

                    // A missing auth string returns false without setting m_bFailed.
                    if (helperData == null || helperData.m_szAuth == null
                            || helperData.m_szAuth.length() <= 0) {
                        DebugLog.d(TAG, "Twitter API key/secret is not set, unable to send event.");
                        return fRetPrc;
                    }

                    if ((row == null) || (row.getCount() <= 0)) {
                        return fRetPrc;
                    }

                    DebugLog.d(TAG, "Total record remain : " + row.getCount());

                    // The token is kept in helperData across passes of the loop further down, so
                    // only the first pass requests one.
                    if (helperData.m_szToken != null) {
                        return true;
                    }

                    try {
                        URL url = new URL(
                                "https://api.twitter.com/oauth2/token");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Client-credentials grant body; the fixed streaming length is its byte
                        // count in the default charset.
                        String auth = "grant_type=client_credentials";
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setFixedLengthStreamingMode(auth.getBytes().length);

                        conn.setRequestProperty("Authorization",
                                "Basic " + helperData.m_szAuth);
                        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");

                        os = new BufferedOutputStream(conn.getOutputStream());
                        os.write(auth.getBytes());
                        os.close();
                        os = null;

                        // Any non-200 status sets m_bFailed, which ends the loop further down.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            DebugLog.d(
                                    TAG,
                                    "Fail to get Bearer Token from Twitter, response code = "
                                            + conn.getResponseCode());
                            helperData.m_bFailed = true;
                            return fRetPrc;
                        }

                        String strTmpContent = "";
                        scanner = new Scanner(conn.getInputStream());

                        while (scanner.hasNextLine()) {
                            strTmpContent += scanner.nextLine();
                        }

                        scanner.close();
                        scanner = null;

                        DebugLog.d(TAG, "response received, length = " + strTmpContent.length());

                        JSONObject json = new JSONObject(strTmpContent);

                        // optString yields an empty string rather than null when the key is
                        // absent, so the token counts as present on later passes.
                        helperData.m_szToken = json.optString("access_token");
                        DebugLog.d(TAG, "Bearer Token received");

                        fRetPrc = true;

                    } catch (Exception e) {
                        Log.e(TAG, "Exception happen when requesting bearer token.", e);
                        helperData.m_bFailed = true;
                        fRetPrc = false;
                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                                os = null;
                            }
                            if (scanner != null) {
                                scanner.close();
                                scanner = null;
                            }
                        } catch (Exception e) {
                            // Just Ignore this exception
                        }
                    }

                    return fRetPrc;
                }

                @Override
                public boolean onVisitRow(Cursor row,
                        DataSet_ACTION_SEND_TWITTER_EVENT helperData) {

                    long rowid = row.getLong(row.getColumnIndex("_ID"));
                    String content = row.getString(row.getColumnIndex("content"));
                    // Every row the cursor yields goes into the map; the capacity hint of
                    // packageLine given in the constructor is not a cap.
                    helperData.m_lstEvents.put(Long.valueOf(rowid), content);

                    return true;
                }

                @Override
                public void afterVisitRows(SQLiteDatabase sqlDB,
                        DataSet_ACTION_SEND_TWITTER_EVENT helperData) {

                    // build the payload and the list of row ids to delete after sending.
                    StringBuilder content = new StringBuilder("{\"events\":[");
                    StringBuilder idList = new StringBuilder();
                    boolean first = true;
                    DebugLog.d(TAG, "Number of event to send this time : "
                            + helperData.m_lstEvents.size());
                    // For example, rows 5 and 7 holding {"a":1} and {"b":2} give the payload
                    // {"events":[{"a":1},{"b":2}]} and the id list "5,7"; the order follows
                    // HashMap iteration.
                    for (Map.Entry<Long, String> e : helperData.m_lstEvents.entrySet()) {
                        if (first) {
                            first = false;
                        } else {
                            content.append(",");
                            idList.append(",");
                        }

                        idList.append(e.getKey());
                        content.append(e.getValue());
                    }
                    content.append("]}");

                    String strRowIds = idList.toString();
                    String strContent = content.toString();
                    DebugLog.d(TAG, "row ids to be sent : " + strRowIds);
                    DebugLog.d(TAG, "payload to be sent : " + strContent);

                    // A 400 triggers one-by-one retries, any other non-200 status (including -1)
                    // aborts, and 200 falls through to the deletion.
                    int iRtnCode = postTwitterEvent(helperData.m_szToken, strContent);
                    // if the payload is bad, send them one by one.
                    if (iRtnCode == HTTP_BAD_REQUEST) {
                        DebugLog.d(TAG, "Twitter reject the payload, trying to send them one by one.");
                        for (Map.Entry<Long, String> e : helperData.m_lstEvents.entrySet()) {
                            String strNewContent = "{\"events\":[" + e.getValue() + "]}";
                            // ignore the return code, if it's bad. We just ignore it.
                            if (postTwitterEvent(helperData.m_szToken, strNewContent) != HTTP_OK) {
                                DebugLog.d(TAG, "Twitter reject this event: " + e.getKey());
                            } else {
                                DebugLog.d(TAG, "Retry rowid " + e.getKey() + " success");
                            }
                        }
                    } else if (iRtnCode != HTTP_OK) {
                        // Returning before the delete keeps these rows in the table for the next
                        // alarm.
                        DebugLog.d(TAG, "Twitter server return error, response code = " + iRtnCode);
                        helperData.m_bFailed = true;
                        return;
                    } else {
                        DebugLog.d(TAG, "Send twitter event successfully");
                    }

                    // This runs after a success or a 400. After a 400, events rejected one by one
                    // are deleted too.
                    try {
                        // After a 400 the whole id list is deleted, including events rejected one
                        // by one, so a rejected event is never retried.
                        sqlDB.delete("twitter_event", "_ID IN (" + strRowIds + ")",
                                null);
                    } catch (SQLException e) {
                        DebugLog.e(TAG, "Delete log event failed", e);
                    }
                }

            };

            // Defaults to an empty string, which beforeVisitRows treats as "not set".
            String tid = getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE).getString(TWITTER_AUTH_INFO, "");
            DataSet_ACTION_SEND_TWITTER_EVENT helperData = new DataSet_ACTION_SEND_TWITTER_EVENT(tid);
            // Repeats passes while inquireBy returns a positive value, no step has failed, and the
            // send conditions still hold; after each pass without a failure the alarm is
            // cancelled.
            while ((dbHandler
                    .inquireBy("twitter_event", null, null, null,
                            "timestamp ASC",
                            twitterHelper, helperData) > 0) && !helperData.m_bFailed
                    && canSendLog(false)) {
                if (!helperData.m_bFailed) {
                    // events were sent, cancel alarm.
                    if (isTwitterAlarmOn) {
                        setTwitterAlarm(this, false);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the dialog preference is false; otherwise returns the default-agreement
     * preference, which is true when absent. With the dialog set and the default set to false, the
     * result is false.
     */
    static boolean getUserAgreementFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHOW_USER_AGREE_DIALOG, Context.MODE_PRIVATE);
        boolean fUserAgreementFlag = (pref.getBoolean(SHOW_USER_AGREE_DIALOG, true)) ? (context
                .getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(DEFAULT_USER_AGREEMENT, true)) : true;

        return fUserAgreementFlag;
    }

    /**
     * Returns the HTTP status code, or -1 when any IOException occurs before a status is read.
     */
    private int postTwitterEvent(String tid, String content) {
        BufferedOutputStream os = null;
        int fRetPrc = -1;
        try {
            URL url = new URL("https://api.twitter.com/1.1/jot/partner_event");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(content.getBytes().length);

            // The body is sent as the raw JSON string, with the form-encoded content type and the
            // bearer token from beforeVisitRows.
            conn.setRequestProperty("Authorization", "Bearer " + tid);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            os = new BufferedOutputStream(conn.getOutputStream());
            os.write(content.getBytes());
            os.close();
            fRetPrc = conn.getResponseCode();
        } catch (IOException e) {
            Log.e(TAG, "Exception happen when sending twitter event.", e);
        }
        return fRetPrc;
    }

    /**
     * Picks the first environment other than "default" as the app id, so ["default", "x"] uses "x"
     * and ["default"] falls back to "default".
     */
    private boolean getConfig(ArrayList<String> environments) {
        String environment = null;

        for (String str : environments) {
            if ("default".equals(str))
                continue;

            environment = str;

            break;
        }

        if (environment == null)
            environment = "default";

        return getConfig(environment);
    }

    /**
     * Returns true when the cached config is still valid or a config was parsed; returns false on
     * a non-200 response or any exception.
     */
    private boolean getConfig(String appID) {
        final SharedPreferences sp = getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        final long now = SystemClock.elapsedRealtime();
        String strTmpContent = "";
        boolean useStored = false;

        // load config stored in shared preference if it has not expired
        if ((configExpireTime == 0)) {
            // The wall-clock epoch survives process restarts, while elapsedRealtime does not. The
            // remaining life is the smaller of the stored duration and the time left to the epoch:
            // a stored 3600000 with the epoch 600000 ms ahead gives now + 600000.
            long systemTime = System.currentTimeMillis();
            long difference = sp.getLong(CONFIG_EXPIRE_EPOCH, 0) - systemTime;

            if (difference > 0) {
                long expire = sp.getLong(CONFIG_EXPIRE_TIME, 0);

                strTmpContent = sp.getString(CONFIG_ORIGINAL_STRING, "");
                configExpireTime = difference > expire ? (now + expire) : (now + difference);
                useStored = true;

                DebugLog.d(TAG, "use config stored in shared preference, expire = "
                        + (configExpireTime - now) + " , content = " + strTmpContent);
            }
        }

        // config still valid, no need to get from server again
        if ((now < configExpireTime) && (!useStored)) {
            // Shrinks the stored duration to the time left, so a later process does not trust the
            // config for longer; with 3600000 stored and 1000000 left, 1000000 is stored.
            long expire = configExpireTime - now;
            long expireTime = sp.getLong(CONFIG_EXPIRE_TIME, 0);
            if (expire < expireTime) {
                SharedPreferences.Editor sped = sp.edit();
                // just update expire time but not epoch time
                sped.putLong(CONFIG_EXPIRE_TIME, expire);
                sped.apply();
                DebugLog.d(TAG, "Config still valid, update expire time in shared preference to "
                        + expire);
            }

            return true;
        }

        Scanner scanner = null;
        try {
            // The pending row count is sent in the path (42 rows gives .../init/42/), and the app
            // id bytes form the body.
            if (!useStored) {
                long dbRowCount = dbHandler.rowCountOf("select count(*) from bi_logs", null);
                HttpURLConnection httpsConn = httpsPost(PRODUCTION_URL + API_INIT +
                        dbRowCount + "/",
                        appID.getBytes());

                if (httpsConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    DebugLog.d(TAG, "fail to get config, response code = "
                            + httpsConn.getResponseCode());
                    return false;
                }

                scanner = new Scanner(httpsConn.getInputStream());

                while (scanner.hasNextLine()) {
                    strTmpContent += scanner.nextLine();
                }

                scanner.close();
                scanner = null;
                DebugLog.d(TAG, "get config response from server = " + strTmpContent);
            }

            // On the stored path the saved response is parsed again, so every field below is
            // restored from it.
            JSONObject json = new JSONObject(strTmpContent);

            isCompress = json.optBoolean(CONFIG_COMPRESS);
            environmentMapping = json.optJSONObject(CONFIG_URL);

            long expire = json.optLong(CONFIG_EXPIRE_TIME);
            long newly = SystemClock.elapsedRealtime();
            if (!useStored) {
                // The server value is in seconds: 3600 becomes 3600000 ms, which sets both the
                // in-memory expiry and the stored epoch.
                expire *= 1000;
                configExpireTime = newly + expire;

                SharedPreferences.Editor spe = sp.edit();
                spe.putString(CONFIG_ORIGINAL_STRING, strTmpContent);
                spe.putLong(CONFIG_EXPIRE_TIME, expire);
                spe.putLong(CONFIG_EXPIRE_EPOCH, System.currentTimeMillis() + expire);
                spe.apply();
            }
            int version = json.optInt(CONFIG_VERSION);
            JSONArray devAppIds = json.optJSONArray(CONFIG_DEV_APPID);
            String currentAppId = getApplicationContext().getPackageName();
            isDev = false;

            if (devAppIds != null) {
                for (int i = 0; i < devAppIds.length(); i++) {
                    if (currentAppId.equals(devAppIds.getString(i))) {
                        isDev = true;
                        break;
                    }
                }
            }

            // A config version below 23 forces dev mode even when the package name is not listed.
            isDev = isDev || (version < 23);

            // Absent keys keep the current values here, unlike the boolean flags below, which fall
            // to false.
            packageSize = json.optInt(CONFIG_PACKAGE_SIZE, packageSize);
            packageLine = json.optInt(CONFIG_PACKAGE_LINE, packageLine);
            screenOffOnly = json.optBoolean(CONFIG_SCREEN_OFF_ONLY);
            wifiOnly = json.optBoolean(CONFIG_WIFI_ONLY);

            boolean disableAlarm = json.optBoolean(CONFIG_DISABLE_ALARM);
            // Writes only when the value changed, to avoid needless preference commits.
            if (sp.getBoolean(CONFIG_DISABLE_ALARM, false) != disableAlarm) {
                SharedPreferences.Editor sped = sp.edit();
                sped.putBoolean(CONFIG_DISABLE_ALARM, disableAlarm);
                sped.apply();
            }

            DebugLog.d(TAG, "is compress = " + isCompress + ", isDev = " + isDev
                    + ", screen off only = " + screenOffOnly + ", wifi only = " + wifiOnly
                    + " , disable alarm = " + disableAlarm);

            DebugLog.d(TAG, "env mapping : " + environmentMapping);
            DebugLog.d(TAG, "now = " + newly + " ,expire time = " + configExpireTime
                    + " ,diff = " + (configExpireTime - newly));

            DebugLog.d(TAG, "Package limit: max size = " + packageSize + ", max line = "
                    + packageLine);
            return true;
        } catch (Exception e) {
            DebugLog.e(TAG, "Exception on getConfig()", e);
            if (scanner != null) {
                scanner.close();
            }
            return false;
        }
    }

    /**
     * Precedence is dev URL first, then a mapped base for the environment, then production. A
     * mapping value M for the environment yields M + suffix, with no API path added.
     */
    private String getLogUrl(String environment, String suffix) throws JSONException {
        if (isDev) {
            return DEV_URL + API_LOG + suffix;
        }

        if ((environmentMapping != null) && environmentMapping.has(environment)) {
            // the mapped url is used as a whole, without the API path
            return environmentMapping.getString(environment) + suffix;
        }

        return PRODUCTION_URL + API_LOG + suffix;
    }

    /**
     * Setting doOutput makes HttpURLConnection send a POST; the caller reads the status from the
     * returned connection, and the request goes out when the body is written or the status is
     * first read.
     */
    private HttpURLConnection httpsPost(String url, byte[] payload) throws IOException {
        DebugLog.d(TAG, "Https post to : " + url);
        URL postURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) postURL.openConnection();
        BufferedOutputStream os = null;

        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(payload.length);
        conn.setRequestProperty("Content-Type", "application/gzip");
        os = new BufferedOutputStream(conn.getOutputStream());
        os.write(payload);
        os.close();

        return conn;
    }

    /**
     * Returns true only on 200, after deleting the posted row ids; a delete failure is only
     * logged. In every case idList is cleared before returning.
     */
    private boolean postLogPackage(String environment, byte[] packedContent,
            ArrayList<Long> idList, String method)
            throws IOException, JSONException {

        HttpURLConnection httpsConn = httpsPost(
                getLogUrl(environment, method), packedContent);
        int responseCode = httpsConn.getResponseCode();

        DebugLog.d(TAG, "Response Code when posting log package : " + responseCode);

        boolean isOk = true;

        if (responseCode == HttpURLConnection.HTTP_OK) { // upload successful, delete the logs
            try {
                dbHandler.delete("bi_logs", idList);
            } catch (SQLException e) {
                DebugLog.e(TAG, "Unable to delete log from db", e);
            } finally {
                idList.clear();
            }
        } else {
            isOk = false;
            DebugLog.d(TAG, "Response error code (" + responseCode + "), with message \""
                    + httpsConn.getResponseMessage()
                    + "\", stop sending");
            idList.clear();
        }

        return isOk;
    }

    /**
     * Accumulates one package: the output stream chain, the ids of the rows written, the first
     * exception raised inside a query callback, and the number of characters written.
     */
    private static class DataSet_packLogContent {
        private ByteArrayOutputStream m_oBytes = null;
        private OutputStream m_oOut = null;

        protected ArrayList<Long> m_lstRows = null;
        protected Exception m_oExc = null;
        /**
         * Counts characters, not bytes, and is compared against packageSize in packLogContent.
         */
        private int m_iLen = 0;
        private boolean m_bComp = false;

        protected DataSet_packLogContent(ArrayList<Long> lst, boolean comp) throws IOException {
            m_lstRows = lst;
            m_bComp = comp;
        }

        @Override
        protected void finalize() throws Throwable {
            if (m_oOut != null) {
                try {
                    m_oOut.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, "DataSet_packLogContent close failed", e);
                }
            }

            super.finalize();
        }

        /**
         * Must run exactly once before write; it clears the caller's id list so the ids always
         * match the rows in the stream.
         */
        protected void init() throws IllegalStateException, IOException {
            if (m_oOut != null) {
                throw (new IllegalStateException("Stream has been initiated already"));
            }

            m_oBytes = new ByteArrayOutputStream();
            m_oOut = ((m_bComp) ? (new GZIPOutputStream(m_oBytes))
                    : (new BufferedOutputStream(m_oBytes)));

            m_lstRows.clear();
        }

        protected void write(long rowid, String str) throws IllegalStateException, IOException {
            if (m_oOut == null) {
                throw (new IllegalStateException("Writing into non-initiated stream"));
            }

            m_oOut.write(str.getBytes());

            m_lstRows.add(Long.valueOf(rowid));
            // Adds String.length(), so for multi-byte text this can differ from the byte count
            // written.
            m_iLen += str.length();
        }

        protected int getLength() {
            return (m_iLen);
        }

        /**
         * Reports the bytes buffered so far; before getData closes the stream, the gzip or
         * buffered layer may still hold data, so this can be less than the final size.
         */
        protected long getSize() {
            return (((m_oBytes != null) ? (m_oBytes.size()) : (0)));
        }

        /**
         * Closing finishes the gzip trailer before the bytes are taken; the stream is then nulled,
         * so a second call only copies the buffer. Returns null when init never ran.
         */
        protected byte[] getData() {
            if (m_oOut != null) {
                try {
                    m_oOut.flush();
                    m_oOut.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, null, e);
                } finally {
                    m_oOut = null;
                }
            }

            byte[] data = ((m_oBytes != null) ? (m_oBytes.toByteArray()) : (null));

            return (data);
        }
    }

    /**
     * Shared by the three callbacks and across every pass of the event loop: the gathered events,
     * the cached bearer token, the auth string, and the failure flag that stops the loop.
     */
    private static class DataSet_ACTION_SEND_TWITTER_EVENT {
        protected HashMap<Long, String> m_lstEvents = null;
        protected String m_szToken = null;
        protected String m_szAuth = null;
        protected boolean m_bFailed = false;

        protected DataSet_ACTION_SEND_TWITTER_EVENT(String tid) {
            m_lstEvents = new HashMap<Long, String>(packageLine);
            m_szToken = null;
            m_szAuth = tid;
            m_bFailed = false;
        }

        @Override
        protected void finalize() throws Throwable {
            if (m_lstEvents != null) {
                m_lstEvents.clear();
            }

            super.finalize();
        }
    };

    /**
     * Fills idList with the packed row ids and returns the package bytes, or null when the
     * environment has no rows. With packageLine 20 and 25 rows, only the first 20 in the given
     * order are packed.
     */
    private byte[] packLogContent(String env, String order, ArrayList<Long> idList)
            throws IOException {
        BiLogDBHandler.AbstractQueryHelper packLogHelper = new BiLogDBHandler.AbstractQueryHelper<DataSet_packLogContent>() {
            @Override
            public boolean beforeVisitRows(Cursor row, DataSet_packLogContent helperData) {
                boolean fRetPrc = false;

                // With an empty cursor, init is never called, so getData returns null and the
                // callers stop.
                if ((row != null) && (row.getCount() > 0)) {
                    try {
                        helperData.init();
                        fRetPrc = true;
                    } catch (Exception e) {
                        helperData.m_oExc = e;
                    }
                }

                return (fRetPrc);
            }

            @Override
            public boolean onVisitRow(Cursor row, DataSet_packLogContent helperData) {
                boolean fRetPrc = false;

                // Stops adding once packageLine rows have been written.
                if (helperData.m_lstRows.size() >= packageLine) {
                    return (fRetPrc);
                }

                long rowid = row.getLong(row.getColumnIndex("_ID"));
                String content = row.getString(row.getColumnIndex("content"))
                        + "\n";

                // The trailing newline counts toward the limit; with 20000 characters already
                // written and a 600-character line, 20600 >= 20480, so the row is refused.
                if ((helperData.getLength() + content.length()) >= packageSize) {
                    return (fRetPrc);
                }

                try {
                    helperData.write(rowid, content);
                    fRetPrc = true;
                } catch (Exception e) {
                    helperData.m_oExc = e;
                }

                return (fRetPrc);
            }
        };

        DataSet_packLogContent helperData = new DataSet_packLogContent(
                idList, isCompress);
        try {
            dbHandler.inquireBy("bi_logs", null,
                    "environment=?", new String[] {
                        env
                    }, "timestamp " + order, packLogHelper, helperData);
        } catch (SQLException e) {
            throw new IOException("Handle log db failed", e);
        }

        // Exceptions caught inside the callbacks are raised here, so callers see every packing
        // failure as an IOException.
        if (helperData.m_oExc != null) {
            throw new IOException(helperData.m_oExc);
        }

        DebugLog.d(TAG, "Pack " + idList.size() + " row(s), with " + helperData.getLength()
                + " character(s), in " + (helperData.m_bComp ? "compressed" : "uncompressed")
                + " size " + helperData.getSize() + " byte(s)");
        return (helperData.getData());
    }

    /**
     * Reads the sticky battery broadcast, which registerReceiver with a null receiver returns
     * without registering anything. Charging or full is required, and when need_battery_level is
     * set the level must exceed 30 percent: level 25 of scale 100 gives 0.25 and fails.
     */
    private boolean isBatteryStatusOkToSend(boolean need_battery_level) {
        boolean fRetPrc = false;

        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (intent == null) { // no sticky battery status intent found
            DebugLog.d(TAG,
                    "Cannot send log now because without sticky intent of battery status be found");
            return fRetPrc;
        }

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING)
                || (status == BatteryManager.BATTERY_STATUS_FULL);

        // Check battery status
        int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int batteryMax = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        fRetPrc = isCharging
                && (!need_battery_level || (batteryLevel / (float) batteryMax > MIN_BATTERY_LEVEL));

        if (!fRetPrc) {
            DebugLog.d(TAG,
                    "Cannot send log now because currently is not charging or battery level is too low");
        }

        return fRetPrc;
    }

    /**
     * A flush skips the screen-off and battery checks; the network check, including the Wi-Fi-only
     * rule, always applies.
     */
    private boolean canSendLog(boolean isFlush) {
        boolean fCheckBA = !isFlush;

        if (fCheckBA && screenOffOnly) {
            PowerManager pmr = (PowerManager) getSystemService(Context.POWER_SERVICE);

            if (pmr == null) {
                DebugLog.d(
                        TAG,
                        "Cannot send log now because PowerManager is null so we don't know whether the screen is on or off");
                return false;
            }

            if (pmr.isScreenOn()) {
                DebugLog.d(TAG, "Cannot send log now because screen is on");
                return false;
            }
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            DebugLog.d(
                    TAG,
                    "Cannot send log now because ConnectivityManager is null so we don't know the network status");
            return false;
        }

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isNetworkAvailable = (netInfo != null) && netInfo.isConnected();

        // If the config requires Wi-Fi only but the active network is not Wi-Fi, then
        // consider it unavailable
        if (isNetworkAvailable && wifiOnly && (ConnectivityManager.TYPE_WIFI != netInfo.getType())) {
            isNetworkAvailable = false;
        }

        if (!isNetworkAvailable) {
            DebugLog.d(TAG, "Cannot send log now because " + (wifiOnly ? "wifi" : "network")
                    + " is unavailable");
            return false;
        }

        boolean fCheckBS = !isFlush;

        return (fCheckBS ? (isBatteryStatusOkToSend(true)) : (true));
    }

    /**
     * The same action and request code 0 make arming replace any earlier alarm and make cancel
     * match it. ELAPSED_REALTIME is a non-waking alarm type, so it is delivered once the device is
     * awake.
     */
    static void setAlarm(Context context, boolean isNeedAlarm) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (am == null) {
            DebugLog.d(TAG, "Set alarm fail because AlarmManager is null");
            return;
        }

        Intent startIntent = new Intent(context, BiLogUploadService.class);

        startIntent.setAction(ACTION_SEND_LOG);

        PendingIntent operation = PendingIntent.getService(context, 0, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (isNeedAlarm) {
            // To avoid unnecessary peak load on server, inducing small deviation on alarm set.
            int deviation = (new Random()).nextInt(ALARM_TRIGGER_RANGE * 2) - ALARM_TRIGGER_RANGE;
            DebugLog.d(TAG, "Randomly shift alarm for " + deviation
                    + " ms to avoid server peak load");

            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock
                    .elapsedRealtime() + ALARM_TRIGGER_AT + deviation, ALARM_INTERVAL, operation);

            isAlarmOn = true;

            DebugLog.d(TAG, "alarm is set");
        } else {
            am.cancel(operation);
            isAlarmOn = false;
            DebugLog.d(TAG, "alarm cancelled");
        }
    }

    static void setTwitterAlarm(Context context, boolean isNeedAlarm) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (am == null) {
            DebugLog.d(TAG, "Set alarm fail because AlarmManager is null");
            return;
        }

        Intent startIntent = new Intent(context, BiLogUploadService.class);

        startIntent.setAction(ACTION_SEND_TWITTER_EVENT);
        // Request code 1 keeps this PendingIntent separate from the log alarm; this alarm gets no
        // random shift.
        PendingIntent operation = PendingIntent.getService(context, 1, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (isNeedAlarm) {
            long trigger_at = SystemClock.elapsedRealtime() + ALARM_TRIGGER_AT;

            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, trigger_at,
                    ALARM_INTERVAL, operation);
            isTwitterAlarmOn = true;
            DebugLog.d(TAG, "twitter event alarm is set");
        } else {
            am.cancel(operation);
            isTwitterAlarmOn = false;
            DebugLog.d(TAG, "twitter event alarm cancelled");
        }
    }
}
