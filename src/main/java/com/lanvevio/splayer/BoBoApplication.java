/*
 * Sets up each process in two steps. attachBaseContext prepares AppContext and xUtils; onCreate
 * then records screen metrics, creates the thread pool and image loader, and reads the platform
 * keys. The keys feed Umeng and the share platforms. readKeys must come before initUmeng and the
 * PlatformConfig calls, because they read the fields it fills. The process name decides only
 * whether push is registered.
 */
package com.lanvevio.splayer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.jnilib.Signature;
import com.lanvevio.splayer.util.ThreadPool;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import org.xutils.x;

import java.util.List;

/**
 * 应用入口。每个进程（主进程、":immersion"、播放器的 "com.lanvevio.virplayer"）都会创建一个实例，
 * 都设置 AppContext、屏幕参数、线程池、ImageLoader、xUtils、友盟统计、分享平台的 key 和 TV 标记；
 * 推送只在非播放器进程里注册。
 */
public class BoBoApplication extends Application {
    private static final String TAG = "BoBoApplication";

    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static BoBoApplication instance;

    /**
     * 屏幕密度（DisplayMetrics.density），px 与 dp 的换算用
     */
    public static float mDensity;

    /**
     * Read once in onCreate, so they keep the orientation of that moment and do not follow
     * rotation.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private ThreadPool mThreadPool;
    /**
     * 分屏页把屏幕转到反向横屏时为 true，播放器据此决定打开时的方向
     */
    private boolean mScreenTurnRight = false;

    /**
     * Left empty when readKeys fails. initUmeng then returns early, while PlatformConfig still
     * receives the empty strings.
     */
    private String mUmengAppKey = "";
    private String mUmengMessageSecret = "";
    private String mWeixinAppId = "";
    private String mWeixinAppSecret = "";
    private String mWeiboAppKey = "";
    private String mWeiboAppSecret = "";
    private String mQQZoneAppId = "";
    private String mQQZoneAppKey = "";

    public static BoBoApplication getInstance() {
        return instance;
    }

    /**
     * The context and xUtils are ready before onCreate: a manifest receiver (DownloadReceiver)
     * opens the download database as soon as it is created.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContext.mContext = this;
        // xUtils is initialised here as well as the context, since the receiver mentioned above
        // needs its database before onCreate.
        x.Ext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDensity = metrics.density;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        mThreadPool = new ThreadPool();

        BitmapUtil.initImageLoader(this);
        x.Ext.setDebug(BuildProfile.DEBUG);

        readKeys();
        // getProcessName can return null; isPlayerProcess(null) is false, so that process still
        // registers for push.
        initUmeng(isPlayerProcess(getProcessName(this)));
        PlatformConfig.setWeixin(mWeixinAppId, mWeixinAppSecret);
        PlatformConfig.setSinaWeibo(mWeiboAppKey, mWeiboAppSecret, "http://sns.whalecloud.com");
        PlatformConfig.setQQZone(mQQZoneAppId, mQQZoneAppKey);
        // Several screens read this flag from "systemSettings" to choose TV layouts and the pad
        // player.
        getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("tvDevice", isTVDevice()).apply();
    }

    /**
     * The keys come from the native Signature library. Where it cannot be loaded (a host without
     * the .so: UnsatisfiedLinkError, then NoClassDefFoundError), they all stay empty.
     */
    private void readKeys() {
        try {
            mUmengAppKey = Signature.bUmengAppKey();
            mUmengMessageSecret = Signature.bUmengMessageSecret();
            mWeixinAppId = Signature.bPlatformConfigWeixinAppid();
            mWeixinAppSecret = Signature.bPlatformConfigWeixinAppSecret();
            mWeiboAppKey = Signature.bPlatformConfigWeiboAppkey();
            mWeiboAppSecret = Signature.bPlatformConfigWeiboAppSecret();
            mQQZoneAppId = Signature.bPlatformConfigQQZoneAppid();
            mQQZoneAppKey = Signature.bPlatformConfigQQZoneAppkey();
        } catch (Throwable t) {
            LogUtil.w(TAG, "Signature unavailable: " + t);
        }
    }

    /**
     * Without an app key analytics and push stay off. The player processes do not register for
     * push.
     */
    private void initUmeng(boolean playerProcess) {
        if (mUmengAppKey == null || mUmengAppKey.isEmpty()) {
            LogUtil.w(TAG, "no Umeng app key, analytics and push stay off");
            return;
        }
        try {
            UMConfigure.setLogEnabled(BuildProfile.DEBUG);
            // The device type follows isTVDevice, so TV builds report as a box.
            UMConfigure.init(this, mUmengAppKey, DeviceUtil.getChannel(this),
                    isTVDevice() ? UMConfigure.DEVICE_TYPE_BOX : UMConfigure.DEVICE_TYPE_PHONE,
                    mUmengMessageSecret);
            // Push is registered only when the process is not a player process.
            if (!playerProcess) {
                PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        LogUtil.i(TAG, "push registered: " + deviceToken);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        LogUtil.e(TAG, "push register failed: " + s + " " + s1);
                    }
                });
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "Umeng init failed", t);
        }
    }

    private static boolean isPlayerProcess(String processName) {
        // The first name must match exactly; for the second, any name ending in ":immersion"
        // counts, e.g. "app:immersion" is true.
        return "com.lanvevio.virplayer".equals(processName)
                || (processName != null && processName.endsWith(":immersion"));
    }

    /**
     * Null when the process is not in the running list.
     */
    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // The current process is found by matching its pid in the running list.
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public ThreadPool getThreadPool() {
        return mThreadPool;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * TV 版（BuildProfile.IS_TV == 1）为 true
     */
    public boolean isTVDevice() {
        return BuildProfile.IS_TV == 1;
    }

    public void setScreenTurnRight(boolean turnRight) {
        mScreenTurnRight = turnRight;
    }

    public boolean isScreenTurnRight() {
        return mScreenTurnRight;
    }
}
