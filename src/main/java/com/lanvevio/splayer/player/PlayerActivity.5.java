package com.lanvevio.splayer.player;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Process;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.HighResolutionStats;
import com.lanvevio.splayer.player.util.UploadXYData;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.onething.xylive.XYLiveSDK;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Player screen. onPause saves the resume position and network choice, restores screen brightness
 * and stops the sensors; onDestroy ends by killing the app process.
 */
public class PlayerActivity extends BaseActivity
        implements SensorEventListener,OverallSensor.OnShakeListener {

    private long timeStartWatch;

    private VideoPlayerHelper mVideoHelper;

    private PlayerConstants.MEDIA_STATE mCurrenState;
    private boolean misVideoEnd;

    private String playOffsetSPKey = null; //播放进度保存时使用的key
    private String mVideoPath = null;
    private String mVideoName = null;
    private HighResolutionStats mStats;
    public OverallSensor mOverallSensor; // 重力感应
    private long mTotalPlayTime;
    private long mBeginPlayTime;

    private int mCurrentPlayerTime = 0;// 当前播放的位置,用于暂停恢复时恢复位置

    private Timer seekBarTimer;
    private String mVersionName;
    private int mMovieID;
    private boolean mIsOverall;
    private boolean mIsOnLine;
    private int mClassID;
    boolean mIsPanoramicContest;

    private SensorManager sensorManager;

    private long watchDuration;

    //是否允许4g播放，true为允许播放，false为不允许播放
    private boolean mobileNetworkAllowed;

    private NetworkStateReceiver mNetStateRceiver;

    private boolean mUseNdkSensor = false; // 流和手机传感器直接通过jni接口通信，而不是底层流通信
    private boolean mForceNotUseNdkSensor = false; // 根据设置，是否需要使用手机传感器传输信号
    private boolean mIsAutoBrightness = false; // 是否为自动亮度
    private int mExternBrightness; // 手动设置的亮度值
    private boolean hasHighDef = false;
    private boolean hasHyperDef = false;
    private boolean mImmersionMode; // 是否为沉浸模式

    private boolean isPlayerLocalMovie; // 影片是否为本地已下载（飞屏之外的）
    private boolean isPlayerFlyScreenMovie;
    private boolean isPlayerDownloadMovie;
    private boolean mForce3DShow; // 影片是否为3d模式显示
    private PlayerConstants.MEDIA_STATE stateBeforePause; //记录播放器暂停前的状态

    private boolean mIsActive = true;

    private BatteryReceiver batteryReceiver;

    UploadXYData mUploadXYData;

    boolean shouldUseVodAccelerate;
    String localUrl;

    @Override
    public void onPause() {
        // Times here are in seconds. mTotalPlayTime adds up every stretch from mBeginPlayTime to a
        // pause, e.g. 100 s and then 50 s gives 150 s, which umengStatistics reports as "2"
        // minutes.
        mTotalPlayTime += (System.currentTimeMillis() / 1000) - mBeginPlayTime;
        // Two sensor paths can run at once: the Java OverallSensor unless mUseNdkSensor is set,
        // and the JNI sensor unless mForceNotUseNdkSensor is set. onDestroy stops the same pair.
        if (!mUseNdkSensor) {

            mOverallSensor.Pause();
        }
        if (!mForceNotUseNdkSensor) {
            PlayerJni.sensorStop();
        }
        handlerRemoveAll();
        try {
            unregisterReceiver(batteryReceiver);
            //陀螺仪 注销onPause 监听事件
            sensorManager.unregisterListener(this);
        } catch (IllegalArgumentException e) {
            // Only the "Receiver not registered" case is swallowed; any other
            // IllegalArgumentException is rethrown. If unregisterReceiver throws, the gyroscope
            // listener line is skipped.
            if (!e.getMessage().contains("Receiver not registered")) {
                throw e;
            }
        }

        // Saved before the state is switched to PAUSED, so it still holds what the player was
        // doing when it was interrupted.
        stateBeforePause = mCurrenState;

        //暂停
        if(mCurrenState == PlayerConstants.MEDIA_STATE.PLAYING) {
            mVideoHelper.pause();
            mCurrenState = PlayerConstants.MEDIA_STATE.PAUSED;
        }

        // A cancelled Timer cannot be scheduled again, so a new one has to be created to restart
        // seek bar updates.
        if(seekBarTimer != null) {
            seekBarTimer.cancel();
        }

        refreshPlayButtonIcon();

        // 全景大赛数据统计

        long end = System.currentTimeMillis() / 1000;
        // Counts only the stretch since mBeginPlayTime, not the running total.
        final long t = end - mBeginPlayTime;
        if (mIsOnLine && mIsPanoramicContest) {
            LogUtil.i("PlayerActivity", "onPause t " + t + " begin " + mBeginPlayTime + " end " + end);
            final String url = GlobalConstants.UPLOAD_MOVIE_STAT + "movieid=" + mMovieID
                    + "&"
                    + "statrtime=" + mBeginPlayTime
                    + "&"
                    + "endtime=" + end
                    + "&"
                    + "title=" + URLEncoder.encode(mVideoName)
                    + "&"
                    + "version=" + mVersionName
                    + "&"
                    + "channelid=" + (mIsOverall ? 1 : 0)
                    + "&"
                    + "classid=" + mClassID
                    + "&"
                    + "totaltime=" + t
                    + "&"
                    + "type=" + 2;

            LogUtil.i("PlayerActivity", "upload url " + url);
            // Both callbacks are empty, so the stat upload's result and any failure are dropped.
            new Thread() {
                public void run() {
                    OkHttpUtils.getOkHttpClient().newCall(OkHttpUtils.getOkHttpRequest(url))
                            .enqueue(new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                        }
                    });
                }

            }.start();

        }
        int position = 0;
        if (misVideoEnd) {
            position = 0;
        } else {
            position = (int)mCurrentPlayerTime;
        }
        // The saved position is never below 1. A finished video is stored as 1, and a position of
        // 0 is also stored as 1.
        position = position <= 0 ? 1 : position;
        PlayerConstants.saveMoviePosition(this,position,playOffsetSPKey);
        //用户是否允续4G播放的标志保存到本地
        BoboSp.getSP("com_lanvevio_splayer").put("key_sp_enable_4g_play",mobileNetworkAllowed);
        // Puts back the user's brightness setting: auto brightness, or the manual value in
        // mExternBrightness.
        if (mIsAutoBrightness) {
            DeviceUtil.startAutoBrightness(this);
        } else {
            setScreenBrightnessExtern(mExternBrightness);
        }
        // 释放屏幕常亮
        DeviceUtil.releaseScreenOn(this);
        mIsActive = false;

        if (shouldUseVodAccelerate) {
            LogUtil.e("sdkLoader", "localUrl = " + localUrl + "    mVideoPath = " + mVideoPath);
            UploadXYData.putUploadData(mUploadXYData);
        }

        super.onPause();

        MobclickAgent.onPause(this);

        // Unlike mTotalPlayTime, watchDuration is kept in milliseconds.
        watchDuration += (System.currentTimeMillis() - timeStartWatch);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 友盟统计
     */
    private void umengStatistics() {

        // displayType checks split-screen 3D first, then immersion mode. Below, useWay is checked
        // in the order fly screen, cached, local, online, unknown.
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("movieName",mVideoName);
        if (mForce3DShow) {
            map.put("displayType", "分屏");
        } else if (mImmersionMode) {
            map.put("displayType", "旧沉浸");
        } else {
            map.put("displayType", "普通");
        }
        map.put("totalPlayTime", (mTotalPlayTime/60)+"");
        if(mIsOnLine) {
            // Decoder stats are sent only for online videos that have a high or hyper definition
            // stream.
            if (hasHighDef || hasHyperDef) {
                HashMap<String,String> map2 = new HashMap<String,String>();
                map2.put("decodeSpeedHigh",mStats.getDecodeSpeedHigh()+"");
                LogUtil.i("PlayerActivity","chao Umeng: decodeSpeedHigh " + mStats.getDecodeSpeedHigh());
                map2.put("decodeSpeedLow",mStats.getDecodeSpeedLow()+"");
                LogUtil.i("PlayerActivity","chao Umeng: decodeSpeedLow " + mStats.getDecodeSpeedLow());
                map2.put("usingCodecLow",mStats.getUsingCodecLow()+"");
                LogUtil.i("PlayerActivity","chao Umeng: decodeUsingCodecLow " + mStats.getUsingCodecLow());
                map2.put("usingCodecHigh",mStats.getUsingCodecHigh()+"");
                LogUtil.i("PlayerActivity","chao Umeng: decodeUsingCodecHigh " + mStats.getUsingCodecHigh());
                map2.put("decodeSpeedErrorLow",mStats.getDecodeErrorLow()+"");
                LogUtil.i("PlayerActivity","chao Umeng: decodecErrorLow " + mStats.getDecodeErrorLow());
                map2.put("decodeSpeedErrorHigh",mStats.getDecodeErrorHigh()+"");
                LogUtil.i("PlayerActivity","chao Umeng: decodecErrorHigh " + mStats.getDecodeErrorHigh());
                map2.put("buffTimeLow",mStats.getBufferTimeLow()+"");
                LogUtil.i("PlayerActivity","chao Umeng: buffTimeLow " + mStats.getBufferTimeLow());
                map2.put("buffTimeHigh",mStats.getBufferTimeHigh()+"");
                LogUtil.i("PlayerActivity","chao Umeng: buffTimeHigh " + mStats.getBufferTimeHigh());
                UMengConstants.sendBroadCast(AppContext.mContext,map2,UMengConstants.EVENT_V5_DECODER_STATE);
            }
            UMengConstants.sendBroadCast(AppContext.mContext,map,UMengConstants.EVENT_V5_ONLINE_VIDEO);
        } else {
            UMengConstants.sendBroadCast(AppContext.mContext,map,UMengConstants.EVENT_V5_LOCAL_VIDEO);
        }
        if (mImmersionMode) {
            HashMap<String,String> map2 = new HashMap<String,String>();
            map2.put("totalPlayTime",(mTotalPlayTime/60)+"");
            map2.put("version", "旧版");
            UMengConstants.sendBroadCast(AppContext.mContext,map2,UMengConstants.EVENT_V5_IMMERSION_MODE);
        }
        HashMap<String,String> map3 = new HashMap<String,String>();
        if (isPlayerFlyScreenMovie) {
            map3.put("useWay","飞屏");
        } else if(isPlayerDownloadMovie) {
            map3.put("useWay","缓存");
        } else if(isPlayerLocalMovie){
            map3.put("useWay","本地");
        } else if(mIsOnLine) {
            map3.put("useWay","在线");
        } else {
            map3.put("useWay","未知");
        }
        UMengConstants.sendBroadCast(AppContext.mContext,map3,UMengConstants.EVENT_V5_USER_PLAY_WAY);
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("PlayerActivity", "onDestroy in  ebrit " + mExternBrightness);
        if (shouldUseVodAccelerate) {
            XYLiveSDK.release();
        }


        if(!mUseNdkSensor) {

            mOverallSensor.Stop();
        }
        if(!mForceNotUseNdkSensor) {
            PlayerJni.stop();
        }
        try {
            if(mVideoHelper != null){
                // The decode mode is read before deinit. When it is 1, there is a 100 ms wait
                // after deinit before the process is killed further down.
                int counter = mVideoHelper.geCurrentDecodeMode();
                mVideoHelper.deinit();
                if(counter == 1){
                    LogUtil.i("PlayerActivity", "onDestroy kill when hardplus");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }



        if (mIsAutoBrightness) {
            DeviceUtil.startAutoBrightness(this);
        } else {
            setScreenBrightnessExtern(mExternBrightness);
        }

        try {
            // Any error while unregistering the network receiver is ignored.
            if(mNetStateRceiver != null){
                unregisterReceiver(mNetStateRceiver);
            }
        } catch (Exception e) {

        }

        // The watch-duration broadcast and the Umeng kill notice must go out before killProcess.
        sendWatchDurationBroadcast();
        handlerRemoveAll();

        MobclickAgent.onKillProcess(this);

        // This kills the app process. Code after this line, including super.onDestroy(), may never
        // run, so any cleanup has to go above it.
        Process.killProcess(Process.myPid());
        super.onDestroy();
    }
}
