/*
 * Hosts the Unity player screen and acts as the native bridge for it. Unity calls the
 * Unity-prefixed methods to read or change volume, brightness, preferences and downloads. Native
 * events (network, battery, volume keys, settings changes, download replies) go back to Unity as
 * named string messages through mTalkToUnity. onStart and onStop pair up the registrations: Wi-Fi
 * and battery receivers, audio focus, content observers and the binding to DownloadService.
 * Download requests travel as Messages to the service's Messenger, and the service replies to
 * mMessenger, whose UiHandler forwards results to Unity on the main looper. A frame animation
 * covers the screen until Unity calls UnityInitDone.
 */
package com.belrafen.BoBoPlayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.receiver.BatteryReceiver;
import com.lanvevio.base.receiver.WifiReceiver;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.idownload.filedownload.DownloadService;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.router.ClassUtil;
import com.google.unity.GoogleUnityActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 包含Unity实例
 */
public class UnityPlayerActivity extends GoogleUnityActivity implements AudioManager.OnAudioFocusChangeListener {

    protected static final String TAG = "Bobo===>unity<===";
    protected TalkToUnity mTalkToUnity;

    /**
     * Private message codes for UiHandler, so that brightness requests coming from Unity are
     * applied on the main looper.
     */
    private static final int BRIGHTNESS_UP = 10000;
    private static final int BRIGHTNESS_DOWN = 10001;
    private SettingsContentObserver mSettingsContentObserver;
    AudioManager audioManager = null;

    /**
     * Empty means no custom skybox; UnityGetSkyboxUrl turns a non-empty value into a file URL.
     */
    String mSceneBgPath = "";

    UiHandler mUiHandler;
    /**
     * Twenty loading frames that startAnimation cycles through at about 30 ms per tick.
     */
    int[] mImgFrames = {
            R.drawable.playerloading_00000, R.drawable.playerloading_00001, R.drawable.playerloading_00002,
            R.drawable.playerloading_00003, R.drawable.playerloading_00004, R.drawable.playerloading_00005,
            R.drawable.playerloading_00006, R.drawable.playerloading_00007, R.drawable.playerloading_00008,
            R.drawable.playerloading_00009, R.drawable.playerloading_00010, R.drawable.playerloading_00011,
            R.drawable.playerloading_00012, R.drawable.playerloading_00013, R.drawable.playerloading_00014,
            R.drawable.playerloading_00015, R.drawable.playerloading_00016, R.drawable.playerloading_00017,
            R.drawable.playerloading_00018, R.drawable.playerloading_00019
    };
    int curFrameIndex = 0;
    ImageView mImageView;
    /**
     * Brightness on the 0..255 scale that setBrightness keeps between 1 and 255 and persists under
     * key_sp_immerse_brightness.
     */
    int mCurrBrightness;
    public static final String SCREEN_ORIENTATION = "orientation";
    private int maxVolume;

    private WifiReceiver wifiReceiver = null;
    private IntentFilter wifiFilter = null;

    private BatteryReceiver batteryReceiver = null;
    private IntentFilter batteryFilter = null;
    /**
     * mMessenger receives replies from DownloadService into mUiHandler; mService is the service
     * side and stays null until onServiceConnected runs.
     */
    Messenger mMessenger;
    Messenger mService;
    /**
     * Guards doBindService and doUnBindService so the activity binds and unbinds only once per
     * start/stop pair.
     */
    boolean mIsBound;

    private ContentObserver BrightnessMode = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before mMessenger wraps it and before startAnimation posts to it.
        mUiHandler = new UiHandler(this);
        mMessenger = new Messenger(mUiHandler);

        // The overlay and animation are created only on a fresh launch, so mImageView stays null
        // after a state restore and the animation is not started then.
        if (savedInstanceState == null) {
            // A 215 dp square loading image, centred in the GVR layout.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((DensityUtil.dip2px(this, 215)), (DensityUtil.dip2px(this, 215)));
            lp.gravity = Gravity.CENTER;
            mImageView = new ImageView(this);
            mImageView.setLayoutParams(lp);
            getGvrLayout().addView(mImageView);
            startAnimation();
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mTalkToUnity = new TalkToUnity(this);

        // Read once here, so a path stored later takes effect only on the next launch.
        mSceneBgPath = BoboSp.getSP("com_lanvevio_splayer").getString("key_sp_unity_scene_path", "");

        Intent intent = getIntent();
        int screenOrientation = 0;
        if (intent != null) {
            // Defaults to 0 when the extra is missing; the value is sent to Unity as a decimal
            // string such as "0" or "1".
            screenOrientation = intent.getIntExtra(SCREEN_ORIENTATION, 0);
            LogUtil.v(TAG, "orientation: " + screenOrientation);
        }
        mTalkToUnity.sendMsg("SendScreenOrientation", "" + screenOrientation);

        // Stored as a string with default "0" and passed to Unity unchanged.
        String isShowRewardWhenEndPlaying = BoboSp.getSP("com_lanvevio_splayer").getString("key_sp_pkg_name_is_open_reward", "0");
        mTalkToUnity.sendMsg("isShowRewardWhenEndPlaying", isShowRewardWhenEndPlaying + "");

        int deviceBri = DeviceUtil.getSystemScreenBrightness(this);
        // Falls back to the current system brightness when the player has never saved its own
        // value.
        mCurrBrightness = BoboSp.getSP("com_lanvevio_splayer").getInt("key_sp_immerse_brightness", deviceBri);
        LogUtil.i(TAG, "mCurrBrightness : " + mCurrBrightness + "    deviceBri = " + deviceBri);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent: the orientation extra is read in onCreate, so a new
        // intent is not re-sent to Unity.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each registration here is undone in onStop, and the two must stay paired because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        startWifiReceiver(this);
        startBatteryReceiver(this);

        //注册音量焦点
        requestAudioFocus();
        //注册亮度变化广播
        registerBrightness();
        //注册音量变化监听者
        registerVolumeChangeReceiver();

        /**
         * 绑定service
         */
        doBindService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopWifiReceiver(this);
        stopBatteryReceiver(this);

        //取消音量焦点
        releaseAudioFocus();
        //取消广播
        unregisterBrightness();
        //取消音量变化监听者
        unregisterVolumeChangeReceiver();

        /**
         * 取消绑定service
         */
        doUnBindService();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Consumes volume keys itself and passes every other key, and any action other than down
        // or up, to the default dispatch.
        LogUtil.i(TAG, "keyEvent: " + keyEvent.getAction());

        int action = keyEvent.getAction();
        int keyCode = keyEvent.getKeyCode();

        int deviceId = keyEvent.getDeviceId();

        boolean down;
        if (action == keyEvent.ACTION_DOWN) {
            down = true;
        } else if (action == keyEvent.ACTION_UP) {
            down = false;
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (down) {
                    // Unity is told here only when the volume reaches a limit (max on up, 0 on
                    // down); intermediate changes reach it through SettingsContentObserver's
                    // volume_music_speaker branch.
                    adjustVolume(1);
                    int curVolume = getCurrentVolume();
                    if (curVolume == getMaxVolume()) {
                        mTalkToUnity.sendMsg("SendVolume", "" + curVolume);
                    }
                }
                // Both the down and the up event are consumed, so the system's default volume
                // handling never sees these keys.
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (down) {
                    adjustVolume(-1);
                    int curVolume = getCurrentVolume();
                    if (curVolume == 0) {
                        mTalkToUnity.sendMsg("SendVolume", "" + curVolume);
                    }
                }
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public TalkToUnity getTalkToUnity() {
        return mTalkToUnity;
    }

    /**
     * 退出unity
     */
    public void exitUnity() {
        finish();
    }

    public int getScreenScale() {
        SharedPreferences preferences = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        String scale = preferences.getString("settingsSurfaceSize", "1");
        // A stored value that is not a number makes parseInt throw NumberFormatException; the
        // default "1" applies only when the key is absent.
        int screenScale = Integer.parseInt(scale);
        LogUtil.i(TAG, "setting scale " + screenScale + "--" + scale);
        return screenScale;
    }

    public int getDeviceScreenSize() {
        SharedPreferences preferences = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        // Same store as getScreenScale, with default "3"; non-numeric text also throws
        // NumberFormatException here.
        return Integer.valueOf(preferences.getString("settingsScreenSize", "3"));
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        // Requests transient focus on the music stream; the result is only logged, and
        // onAudioFocusChange only logs, so focus loss does not pause playback here.
        int focusResult = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.d(TAG, "startMovie(): GRANTED audio focus");
        } else if (focusResult == android.media.AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            LogUtil.d(TAG, "startMovie(): FAILED to gain audio focus");
        }
    }

    /**
     * 释放焦点
     */
    private void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtil.d(TAG, "onAudioFocusChangedListener:" + focusChange);
    }


    /**
     * 音量相关
     * @return 当前音量
     */
    protected int getCurrentVolume() {
        return audioManager.getStreamVolume(
                AudioManager.STREAM_MUSIC);
    }

    protected int getMaxVolume() {
        return maxVolume;
    }

    /**
     * 增加或者降低音量
     * @param adjustment 大于0增加，否则降低
     * @return 返回当前音量
     */
    protected int adjustVolume(int adjustment) {
        int currentVolume = getCurrentVolume();
        // Moves in fifteenths of the range, with at least one step: max 15 gives a step of 1, max
        // 30 gives 2, and max 7 gives 0, which becomes 1.
        int step = maxVolume / 15;
        if (step == 0) {
            step = 1;
        }
        if (adjustment > 0) {
            currentVolume += step;
            // Clamps into 0..maxVolume, for example max 15 and current 15 plus one step stays 15.
            if (currentVolume >= maxVolume) {
                currentVolume = maxVolume;
            }
        } else {
            currentVolume -= step;
            if (currentVolume <= 0) {
                currentVolume = 0;
            }

        }
        // FLAG_PLAY_SOUND plays the system feedback tone but shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                AudioManager.FLAG_PLAY_SOUND);
        return currentVolume;
    }

    /**
     * unity 沉浸式统计
     * @param key 标题
     */
    void UnityBaiduStaticsImmersion(String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", key);
        // Sends the event as a broadcast through UMengConstants with the application context, so
        // it does not depend on this activity staying alive.
        UMengConstants.sendBroadCast(AppContext.mContext, map, "immersion_event");
    }

    /**
     * unity 沉浸式3D统计
     * @param title 标题
     */
    void UnityBaiduStatisticsImmersion3D(String title){
        Map<String,String> map = new HashMap<>();
        map.put("title",title);
    }

    /**
     * unity 沉浸式全景统计
     * @param title 标题
     */
    void UnityBaiduStatisticsImmersionPano(String title){
        Map<String,String> map = new HashMap<>();
        map.put("title",title);
    }

    /**
     * unity 手势统计
     * @param title 标题
     */
    void UnityBaiduStatisticsHand(String title){
        Map<String,String> map = new HashMap<>();
        map.put("title",title);
    }

    void UnityUmengStatistics(String eventString, String[] titleString, String[] valueString) {
        // Rejects a blank event name, missing arrays, mismatched lengths or empty arrays, logging
        // an error and sending nothing.
        if (StringUtil.isBlank(eventString) || titleString == null || valueString == null
                || titleString.length != valueString.length || titleString.length == 0) {
            LogUtil.e("umeng", "unity umeng statistics error");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < titleString.length; i++) {
            // Pairs titles with values by index; a repeated title keeps the value of its last
            // occurrence.
            map.put(titleString[i], valueString[i]);
        }
        UMengConstants.sendBroadCast(AppContext.mContext, map, eventString);
    }

    String UnityGetSkyboxUrl() {
        if (mSceneBgPath != null && !mSceneBgPath.isEmpty()) {
            return "file://" + mSceneBgPath;
        }
        return "";
    }

    void UnityVolumeUp() {
        adjustVolume(1);
    }

    void UnityVolumeDown() {
        adjustVolume(-1);
    }

    void UnityBrightnessUp() {
        // Called from Unity, so the change is queued to UiHandler rather than applied on the
        // calling thread.
        mUiHandler.sendEmptyMessage(BRIGHTNESS_UP);
    }

    void UnityBrightnessDown() {
        mUiHandler.sendEmptyMessage(BRIGHTNESS_DOWN);
    }


    float UnityGetBrightness() {
        // Normalises 0..255 to 0..1, for example 128 gives about 0.502.
        return mCurrBrightness / 255.0f;
    }

    float UnityGetVolume() {
        int maxVolume = getMaxVolume();
        int curVolume = getCurrentVolume();
        if (maxVolume != 0) {
            // For example 7 of 15 gives about 0.4667; a max of 0 returns 0 instead of dividing by
            // zero.
            float volume = curVolume / (float) maxVolume;
            LogUtil.e(TAG, "" + volume);
            return volume;
        }
        return 0.0f;
    }


    void UnityInitDone() {
        // Stops the loading animation; on its next tick the runnable removes the image view.
        isRunAnim = false;
    }


    public void UnityDownload(String videoId, String name, String imgUrl, String is3D, String isOver) {
        Bundle bundle = new Bundle();
        bundle.putString("id", videoId);
        bundle.putString("name", name);
        bundle.putString("imgUrl", imgUrl);
        bundle.putString("is3D", is3D);
        bundle.putString("isOver", isOver);
        // Dropped silently by sendMsgToRemote if the service is not connected yet.
        Message message = Message.obtain(null, DownloadService.MSG_START_MOVIE_DOWNLOAD);
        message.setData(bundle);
        sendMsgToRemote(message);
    }

    public void UnityCheckDownload(String pkgId) {
        Message message = Message.obtain(null, DownloadService.MSG_CHECK_DOWNLOADED);
        // The package id must be decimal text, otherwise Integer.valueOf throws
        // NumberFormatException; the service's answer comes back as MSG_CHECK_DOWNLOADED to
        // UiHandler.
        message.arg1 = Integer.valueOf(pkgId);
        sendMsgToRemote(message);
    }

    public void UnitySaveMoviePostion(int position, String movieId) {
        PlayerConstants.saveMoviePosition(this, position, movieId);
    }

    public int UnityGetMoviePosition(String movieId) {
        return PlayerConstants.getSavedMoviePosition(this, movieId);
    }

    public String UnityGetDeviceName() {
        return Build.MODEL;
    }

    public void UnityShowLoginView() {
        Intent intent = new Intent(this, ClassUtil.getLoginActivityClass());
        startActivity(intent);
    }

    public int UnityGetViveAD(String key) {
        // Reads from the shared systemSettings store, while the BoboSp methods below use the
        // com_lanvevio_splayer store, and the put methods write only to the latter.
        int status = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getInt(key, 0);
        return status;
    }

    public boolean UnityGetBooleanSp(String key, boolean defaultValue) {
        return getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getBoolean(key, defaultValue);
    }

    public boolean UnityGetBooleanBoboSp(String key, boolean defaultValue) {
        return BoboSp.getSP("com_lanvevio_splayer").getBoolean(key, defaultValue);
    }

    public void UnityPutBooleanBoboSp(String key, boolean status) {
        BoboSp.getSP("com_lanvevio_splayer").put(key, status);
    }

    public void UnityPutIntSp(String key, int value) {
        BoboSp.getSP("com_lanvevio_splayer").put(key, value);
    }

    public void UnityPutStringSp(String key, String value) {
        BoboSp.getSP("com_lanvevio_splayer").put(key, value);
    }

    private void startWifiReceiver(Activity context) {

        // The filter and receiver are built once and reused on each onStart, so the listener is
        // not recreated.
        if (wifiFilter == null) {
            wifiFilter = new IntentFilter();
            wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        if (wifiReceiver == null) {
            wifiReceiver = new WifiReceiver();
            wifiReceiver.setNetworkListener(new WifiReceiver.NetworkListener() {
                @Override
                public void onNetworkInvalid() {
                    // Network codes sent to Unity: 0 for none, 1 for mobile, 2 for Wi-Fi.
                    mTalkToUnity.sendMsg("SendNetWorkStatus", "0");
                }

                @Override
                public void onNetworkWifi() {
                    mTalkToUnity.sendMsg("SendNetWorkStatus", "2");
                }

                @Override
                public void onNetworkMobile() {
                    mTalkToUnity.sendMsg("SendNetWorkStatus", "1");
                }

            });
        }

        context.registerReceiver(wifiReceiver, wifiFilter);
    }

    private void stopWifiReceiver(Activity context) {
        context.unregisterReceiver(wifiReceiver);
    }

    private void startBatteryReceiver(Activity context) {
        if (batteryFilter == null) {
            // ACTION_BATTERY_CHANGED is sticky, so registering usually delivers the current state
            // right away.
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        }

        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver();
            batteryReceiver.setBatteryListener(new BatteryReceiver.BatteryListener() {

                @Override
                public void onBatteryState(int status) {
                    String battState;
                    // Only the charging status maps to "1"; full, discharging and every other
                    // status send "0".
                    if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                        battState = "1";
                    } else {
                        battState = "0";
                    }
                    mTalkToUnity.sendMsg("SendDeviceBatteryState", battState);
                }

                @Override
                public void onBatteryLevel(int batteryLevel) {
                    mTalkToUnity.sendMsg("SendDeviceBatteryLevel", batteryLevel + "");
                }

            });
        }
        context.registerReceiver(batteryReceiver, batteryFilter);


    }

    public void stopBatteryReceiver(Activity context) {
        context.unregisterReceiver(batteryReceiver);
    }

    protected void registerBrightness() {
        // The observer registered here overrides only onChange(boolean) to call super, so it has
        // no visible effect.
        getContentResolver().registerContentObserver(
                Settings.System
                        .getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true, BrightnessMode);
    }

    protected void unregisterBrightness() {
        getContentResolver().unregisterContentObserver(BrightnessMode);
    }

    /**
     * 注册音量变化监听者
     */
    protected void registerVolumeChangeReceiver() {
        // A new observer is created on each onStart and replaces the reference that onStop
        // unregisters.
        mSettingsContentObserver = new SettingsContentObserver(this, new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(
                android.provider.Settings.System.CONTENT_URI, true,
                mSettingsContentObserver);
    }

    protected void unregisterVolumeChangeReceiver() {
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }


    private void setBrightness(int increment) {
        // Steps of plus or minus 25, clamped to 1..255, for example 20 - 25 = -5 becomes 1 and 240
        // + 25 = 265 becomes 255; the value is applied to this window and saved for the next
        // launch.
        mCurrBrightness += increment;
        if (mCurrBrightness >= 255) {
            mCurrBrightness = 255;
        } else if (mCurrBrightness <= 0) {
            mCurrBrightness = 1;
        }
        LogUtil.v(TAG, "UnityBrightnessUp: " + mCurrBrightness);
        DeviceUtil.setCurrentWindowBrightness(this, mCurrBrightness);
        BoboSp.getSP("com_lanvevio_splayer").put("key_sp_immerse_brightness", mCurrBrightness);
    }


    /**
     * Static with a weak reference, so pending messages do not keep a finished activity alive;
     * messages arriving after the activity is collected are ignored.
     */
    private static class UiHandler extends Handler {
        WeakReference<UnityPlayerActivity> mWeakReference;

        public UiHandler(UnityPlayerActivity activity) {
            // Bound to the main looper, so replies from the service and brightness changes both
            // run on the UI thread.
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UnityPlayerActivity activity = mWeakReference.get();
            if (activity == null) return;

            switch (msg.what) {

                case BRIGHTNESS_UP:
                    activity.setBrightness(25);
                    break;

                case BRIGHTNESS_DOWN:
                    activity.setBrightness(-25);
                    break;

                // 获取下载地址失败
                case DownloadService.MSG_UNKNOWN_ERROR:
                    activity.mTalkToUnity.sendMsg("DownloadMovieError", "获取影片下载地址失败");
                    break;

                // 下载状态
                case DownloadService.MSG_CHECK_DOWNLOADED:
                    // The service reports the state in arg1, which is forwarded to Unity as a
                    // decimal string.
                    int downloadState = msg.arg1;
                    activity.mTalkToUnity.sendMsg("SendDownloadState", downloadState + "");
                    LogUtil.d("TEST", "downloadState: " + downloadState);
                    break;
            }
        }
    }


    private void startAnimation() {
        isRunAnim = true;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isRunAnim) {
                    // After frame 19 the index reaches 20; the next tick only resets it to 0, so a
                    // full cycle takes 21 ticks of about 30 ms.
                    if (curFrameIndex < mImgFrames.length) {
                        mImageView.setImageDrawable(getResources().getDrawable(mImgFrames[curFrameIndex]));
                        curFrameIndex++;
                    } else {
                        curFrameIndex = 0;
                    }
                    mUiHandler.postDelayed(this, 30);
                } else {
                    // Runs once isRunAnim is false; the runnable does not repost itself, and the
                    // loading image is removed from the layout.
                    mUiHandler.removeCallbacks(this);
                    getGvrLayout().removeView(mImageView);
                }
            }
        });
    }

    /**
     * Volatile so that a write from a thread other than the main looper is seen by the animation
     * runnable.
     */
    volatile boolean isRunAnim = true;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "chatService onServiceConnected");
            // Wraps the binder for sending; the register message carries mMessenger so the service
            // knows where to send replies.
            mService = new Messenger(service);
            // 注册客户端
            Message message = Message.obtain(null, DownloadService.MSG_REGISTER_CLIENT);
            message.replyTo = mMessenger;  //服务的回复交给mMessenger处理
            sendMsgToRemote(message);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "chatService onServiceDisconnected");
            mService = null;
        }
    };

    private boolean sendMsgToRemote(Message message) {
        LogUtil.i(TAG, "@@@@" + message.what);
        // Returns false and drops the message while unbound or not yet connected; a
        // RemoteException also returns false.
        if (mService == null) {
            LogUtil.e(TAG, "@@@the service is null, ");
            return false;
        }

        try {
            //  通过Message发送给服务中的Handler对象
            mService.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void doBindService() {
        LogUtil.d("@@@@", "isBound: " + mIsBound);
        if (!mIsBound) {
            // BIND_AUTO_CREATE starts the service if needed; mIsBound is set at request time,
            // before the connection arrives.
            bindService(new Intent(this, DownloadService.class), mConnection
                    , Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }
    }

    private void doUnBindService() {
        // Unbinding happens whenever a bind was requested, connected or not. The what 0 message is
        // sent first, so it reaches the service before the connection is released.
        if (mIsBound) {
            // 注销客户端
            Message msg = Message.obtain(null, DownloadService.MSG_UNREGISTER_CLIENT);

            msg.replyTo = mMessenger;
            sendMsgToRemote(msg);
            try {
                // Exceptions from unbinding are swallowed; mIsBound is cleared only when
                // unbindService returns normally.
                unbindService(mConnection);
                mIsBound = false;
            } catch (Exception e) {
            }
        }
    }


    /**
     * Watches all of Settings.System, including descendants, and matches the changed URI as a
     * plain string.
     */
    private class SettingsContentObserver extends ContentObserver {
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            LogUtil.i(TAG, " onChange: " + selfChange + "   " + uri);
            if (!selfChange && uri.toString().equals("content://settings/system/volume_music_speaker")) {
                // Sends the volume as a 0..1 fraction in text, for example "0.46666667" for 7 of
                // 15; changes this app causes itself (selfChange true) are ignored.
                mTalkToUnity.sendMsg("SendVolume", "" + UnityGetVolume());
            } else if (!selfChange && uri.toString().equals("content://settings/system/screen_brightness")) {
                // Reads the new system brightness and applies it through
                // DeviceUtil.setScreenBrightness; mCurrBrightness is left unchanged.
                int deviceBri = DeviceUtil.getSystemScreenBrightness(UnityPlayerActivity.this);
                DeviceUtil.setScreenBrightness(UnityPlayerActivity.this, deviceBri);
            }
        }
    }
}
