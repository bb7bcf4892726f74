package com.lanvevio.splayer.player;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.livebase.player.util.VideoUrlRequestUtil;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.UploadXYData;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.onething.xylive.XYLiveSDK;
import java.util.ArrayList;

public class PlayerActivity extends BaseActivity
implements SensorEventListener, OverallSensor.OnShakeListener{

    /*各种配置*/
    private Context mContext = null;
    private VideoPlayerHelper mVideoHelper;

    /* 日志,测试数据信息 */
    private boolean TEST_FEATURE = BuildProfile.DEBUG; 
    public long mReloadTime = 0;// 记录播放起始点的时间戳


    /*广告*/
    private AdvertisementMananger advertisementMananger;
    private String currentDecoderType;
    private int currentDecoderState;
    
    /* 网络连接相关 */
    private boolean mobileNetworkAllowed;//是否允许移动网络存在，app3G流量消耗的开关
    private int decoderLoadingState;

    
    /* 解码器错误处理的一些定义 */
    private int decodeSpeedState;
    private int decodeSpeedError;
    private int decodeSpeedCount;
    private double decoderSpeedSum;

    /* 点播加速 */
    boolean shouldUseVodAccelerate ;
    String localUrl;
    String netUrl;
    String xyRawMovieUrl;
    UploadXYData mUploadXYData;

    private class AdvertisementMananger {
        private int state           = 0;
        private boolean hasAdv      = false;
        private final int STATE_NOTFINSH        = 10000;
        private final int STATE_FINSHEDPLAYING  = 10001;
        private final int STATE_NO_ADV          = 10002;
        private final int STATE_PLAYING_ADV     = 10003;
        private String advUrl   = null;
        private String lastVideoUrl;
        private int videoPlayMode = 0;

        public void setVideoPlayMode(int mode){ videoPlayMode = mode;}
        public int getVideoPlayMode(){ return videoPlayMode;}
        /**
         * A null URL starts in the no-ad state; hasAdv stays false until setAdvUrl accepts a URL.
         */
        public AdvertisementMananger(String url) {
            if (url == null) {
                state = STATE_NO_ADV;
            }
            else {
                advUrl = url;
                state = STATE_NOTFINSH;
            }
        }
        
        /**
         * Only URLs starting with "http" (https included) are accepted; after the ad has finished,
         * a new URL does not make it play again.
         */
        public void setAdvUrl(String url) {
            if (url != null && url.startsWith("http")) {
                advUrl = url;
                if (state != STATE_FINSHEDPLAYING) {
                    state = STATE_NOTFINSH;
                }
                hasAdv = true;
            }
        }

        public boolean hasAdv() {
            return hasAdv;
        }

        public boolean needtoPlayAdv() {
            return state == STATE_NOTFINSH;
        }
        
        public int getState() {
            return state;
        }
        
        public void finshAdvPlaying() {
            state = STATE_FINSHEDPLAYING;
        }
        
        public String getVideoUrl(String lastUrl) {
            if(lastUrl != null){
                lastVideoUrl = lastUrl;
            }

            return advUrl;
        }
        
        /**
         * The ad is marked finished as it starts, so it plays at most once even if interrupted.
         */
        public void startPlayAdv() {
            if (state == STATE_NOTFINSH) {
                state = STATE_FINSHEDPLAYING;
            }
        }
        
        public int getAdvDisplayMode() {
            return DisplayMode.PANORAMA_NORMAL.ordinal();
        }

        public String getLastVideoUrl(){ return lastVideoUrl;}
    }



    private String mSessionId; 

    private String mUserId ;

    private RENDER_MODE mDefaultRenderMode;

    public enum RENDER_MODE {
        /**
         * Ordinals are stored in preferences and sent to the remote controller, so reordering
         * these values changes what saved numbers mean.
         */
        SBS, DUPLICATION, P360, ACTUAL, P360TB, P360SBS, P180, P180SBS;
        public static RENDER_MODE getRenderMode(int index) {
            switch (index) {
            case 0:
                return RENDER_MODE.SBS;
            case 1:
                return RENDER_MODE.DUPLICATION;
            case 2:
                return RENDER_MODE.P360;
            case 3:
                return RENDER_MODE.SBS;
            case 4:
                return RENDER_MODE.P360TB;
            case 5:
                return RENDER_MODE.P360SBS;
            case 6:
                return RENDER_MODE.P180;
            case 7:
                return RENDER_MODE.P180SBS;
            default:
                break;
            }
            return RENDER_MODE.SBS;
        }
    }
    public enum PLAYER_OPERATION {
        SINGLE, DOUBLE, SENSOR, GESTURE
    }
    private RENDER_MODE mRenderMode;
    private PLAYER_OPERATION mOperationMode;
    
    private class AutoplayManger {
        int size = 1;
        ArrayList<String> playList;
        
        public AutoplayManger(ArrayList<String> list, int index) {
            playList = list;
            size = playList.size();
            for (int i = 0; i < playList.size(); i++) {
                LogUtil.e("PlayerActivity", "chao playlist " + i + " ~~~ "   + playList.get(i));
                if (mVideoPath == playList.get(i)) {
                    LogUtil.e("PlayerActivity", "chao current " + i);
                }
            }
            LogUtil.i("PlayerActivity", "chao + size  " + size);
        }
        
        /**
         * Uses the last entry equal to the current path; with three entries, index 2 wraps to
         * index 0, and a path not in the list gives index 1.
         */
        public String getNextUrl() {
            int next = 0;
            for (int i = 0; i < playList.size(); i++) {
                LogUtil.i("jintuo","mVideoPath = " + mVideoPath + " playList " + playList.get(i) + " isequeals = " + playList.get(i).equals(mVideoPath));
                if (mVideoPath.equals(playList.get(i))) {
                    next = i;
                }
            }
            
            if (next == size - 1) {
                return playList.get(0);
            }
            
            return playList.get(++next);
        }
    }

    /** 初始化视频宽高的调试值 */
    private int MIN_VIDEO_SIZE = 64;

    /**
     * 设备信息
     */
    private boolean is3GNetworkConnection ;
    private boolean isNetworkConnection ;
    private int type;
    
    @SuppressLint("HandlerLeak")
    private class PlayerHandler extends Handler {

        // 根据视频宽高比推测渲染模式
        private void guessVideoLayout(int videoWidth, int videoHeight, boolean bIsDerectingMode) {

            // Online videos other than fly-screen keep their given mode and are never guessed.
            if (mIsOnLine && !isPlayerFlyScreenMovie) {
                return;
            }
            LogUtil.i("PlayerActivity", "mGetVideoInfo : " + mGetVideoInfo);
            // Once video info is known, no guess is made and nothing is saved.
            if (!mGetVideoInfo) {
                float rate = (float) videoHeight / videoWidth;
                LogUtil.i("PlayerActivity", "MSG_ON_LAYER_READY guess in " + rate);
                // Ratio is height over width: 3840x1920 gives 0.5 and is taken as 360 panorama; a
                // zero width yields no match here and falls to ACTUAL.
                if (videoWidth >= MIN_VIDEO_SIZE && rate > 0.495F && rate < 0.505F) {
                    LogUtil.i("PlayerActivity", "MSG_ON_LAYER_READY guess p360" + bIsDerectingMode);
                    setSwitchState(true,mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360;
                    
                    if (mForce3DShow) { 
                        setRemoteControllerRenderMode(mRenderMode.ordinal(), bIsDerectingMode);
                    } else {
                        setRenderMode(mRenderMode, mOperationMode);    
                    }
                }
                else if (videoWidth >= MIN_VIDEO_SIZE && rate > 0.99F && rate < 1.01F) {
                    LogUtil.i("PlayerActivity", "MSG_ON_LAYER_READY guess p360tb");
                    setSwitchState(true,mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360TB;
                    
                    
                    if (mForce3DShow) { 
                        setRemoteControllerRenderMode(mRenderMode.ordinal(), bIsDerectingMode);
                    } else {
                        setRenderMode(mRenderMode, mOperationMode);
                    }
                }
                else if (videoWidth > 0 && rate > 0.281F && rate < 0.282F) {
                    LogUtil.i("PlayerActivity", "MSG_ON_LAYER_READY guess 3d");
                    setSwitchState(false,mSwitchSingleState);
                    mRenderMode = RENDER_MODE.SBS;
                    
                    
                    if (mForce3DShow) { 
                        setRemoteControllerRenderMode(mRenderMode.ordinal(), bIsDerectingMode);
                    } else {
                        setRenderMode(mRenderMode, mOperationMode);
                    }
                }
                else if (videoWidth > 0 && rate > 0.562F && rate < 0.563F) {
                    LogUtil.i("PlayerActivity", "MSG_ON_LAYER_READY guess 2d");
                    setSwitchState(false,mSwitchSingleState);
                    mRenderMode = RENDER_MODE.DUPLICATION;
                    
                    
                    if (mForce3DShow) { 
                        setRemoteControllerRenderMode(mRenderMode.ordinal(), bIsDerectingMode);
                    } else {
                        setRenderMode(mRenderMode, mOperationMode);
                    }
                }
                else {
                    LogUtil.i("PlayerActivity", "MSG_ON_LAYER_READY guess default origin");
                    setSwitchState(false,mSwitchSingleState);
                    mRenderMode = RENDER_MODE.ACTUAL;
                    
                    if (mForce3DShow) {
                        // In directing mode the remote controller gets DUPLICATION instead of
                        // ACTUAL.
                        if (bIsDerectingMode) {
                            mRenderMode = RENDER_MODE.DUPLICATION;
                        } 
                        
                        setRemoteControllerRenderMode(mRenderMode.ordinal(), bIsDerectingMode);
                    } else {
                        setRenderMode(mRenderMode, mOperationMode);
                    }
                }
                mDefaultRenderMode = mRenderMode;
                // Only local and fly-screen movies keep the guessed mode, keyed per path, so the
                // same file reopens in the same mode.
                if(isPlayerLocalMovie || isPlayerFlyScreenMovie){
                    preferences.edit().putInt("DefPlayMode"+mVideoPath, mDefaultRenderMode.ordinal()).commit();
                }
                LogUtil.i("PlayerActivity", "MSG_ON_LAYER_READY setScreenScale");
                setScreenScale();
                
            }
        }
        
    } 
   
    class NetworkStateListener implements NetworkStateReceiver.OnNetworkStateChangedListener {

        @Override
        public void onNetworkValid() {
            // Network changes only matter for online playback.
            if(!mIsOnLine){
                return;
            }
            is3GNetworkConnection = NetworkUtils.is3G(AppContext.mContext);
            isNetworkConnection = true;
            LogUtil.i("PlayerActivity", "chao PlayerActivity onNetworkValid");
        }

        @Override
        public void onNetworkInvalid() {
            if(!mIsOnLine){
                return;
            }
            is3GNetworkConnection = NetworkUtils.isNetworkAvailable(AppContext.mContext)&& (!NetworkUtils.isWifi(AppContext.mContext));
            LogUtil.i("PlayerActivity", "chao is3G + " + is3GNetworkConnection);
            // 无网络连接状态
            LogUtil.i("PlayerActivity", "chao PlayerActivity onNetworkInvalid");
            // Losing the network withdraws mobile-data permission, so it must be granted again
            // after reconnecting.
            mobileNetworkAllowed = false;
        }
    }

    private void requestMediaUrlHigh() {
        // Each request variant differs only in its two numeric codes; the result is delivered to
        // mHandler.
        VideoUrlRequestUtil.requestPlayerUrlByType(AppContext.mContext, mHandler,
                138,
                5, mMovieID,
                mUserId, mSessionId);
    }
    private void requestMediaUrlTv() {
        VideoUrlRequestUtil.requestPlayerUrlByType(AppContext.mContext, mHandler,
                139,
                15, mMovieID,
                mUserId, mSessionId);
    }
    private void requestMediaUrlNormal() {
        VideoUrlRequestUtil.requestPlayerUrlByType(AppContext.mContext, mHandler,
                140,
                2, mMovieID,
                mUserId, mSessionId);
    }

    private boolean isPlayingAdv() {
        return advertisementMananger!= null && 
                mVideoPath!= null && 
                mVideoPath.equals(advertisementMananger.getVideoUrl((String)null));
    }
    private boolean mIsOnLine;
    private void loadVideo(String sourcePath, PlayerConstants.MEDIA_TYPE status, boolean urlfixed, int playTime, boolean flag) {

        LogUtil.w("PlayerActivity", "chao loadVideo + state = " + currentDecoderState);

        // State 3 means a video is loaded; further loads are ignored until unloadVideoHelp sets
        // the state back to 1.
        if (decoderLoadingState == 3) {
            return;
        }
        if (!isPlayingAdv() && flag && !isPlayerFlyScreenMovie && shouldUseVodAccelerate) {
            // If the path is already the rewritten local URL, the network URL is restored first so
            // the rewrite runs again with a new play id.
            if(!StringUtil.isBlank(mVideoPath) && !StringUtil.isBlank(netUrl) &&  mVideoPath.equals(localUrl)){
                mVideoPath = netUrl;
            }
            String url = transformUrlToLocalUri(mVideoPath);
            if(!StringUtil.isBlank(url)){
                mVideoPath = url;
            }
        }

        LogUtil.e("sdkLoader", "load video path = " + mVideoPath);


        // Decoder states 1, 3 and 6 go through the soft-decoder overload with extras; all others
        // use the helper directly.
        if (currentDecoderState == 1 || currentDecoderState == 3 || currentDecoderState == 6) {
            Bundle extra = new Bundle();
            extra.putString("decoder", "soft");
            extra.putString("overallSetting", "normal");
            
            loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, playTime, mIsOnLine, extra);
        }
        else {
            mVideoHelper.load(mVideoPath, status, urlfixed, playTime, flag);
        }
        
        decoderLoadingState = 3;
    }

    /**
     * 将原始url地址翻译成xylive的url
     */
    private String transformUrlToLocalUri(String netUrl){
        LogUtil.e("sdkLoader", "netUrl = " + netUrl);

        // A URL that already equals the last rewrite is returned unchanged, so no new play id is
        // made.
        if(!StringUtil.isBlank(netUrl) && netUrl.equals(localUrl)) return localUrl;
        String userId = UserConstant.getUserId();
        if(userId.isEmpty()){
            // Users without an id still get a play id, e.g. "bobo_00000_" followed by the current
            // millisecond time.
            userId = "00000";
        }
        mUploadXYData.playId = "bobo_" + userId + "_" + System.currentTimeMillis();
        // The play id is appended with "&", so the network URL must already carry a query string.
        xyRawMovieUrl = netUrl + "&playid=" + mUploadXYData.playId;


            localUrl = XYLiveSDK.playUrlRewrite(xyRawMovieUrl);
            LogUtil.e("sdkLoader", "localUrl = " + localUrl);
            if (StringUtil.isBlank(localUrl) && ! localUrl.equals("-2")) {
                localUrl = netUrl;
            }

        return localUrl;
    }
   
    
    private boolean mGetVideoInfo;
    private boolean mSwitchSingleState;
    private boolean mForce3DShow;

 
    private String mVideoPath;

    private boolean isPlayerFlyScreenMovie;
    private boolean isPlayerLocalMovie;
    private int mMovieID;
    private PlayerHandler mHandler;
    private SharedPreferences preferences;

    /**
     * 当前的播放时间
     */
    private int mCurrentPlayerTime;

    /**
     * Resetting the state to 1 lets the next loadVideo run.
     */
    private void unloadVideoHelp() {
        decoderLoadingState = 1;
        mVideoHelper.unload();
        // For "hard+" the calling thread is blocked for one second after unloading; an interrupt
        // is only logged.
        if(currentDecoderType.equals("hard+")){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtil.e("PlayerActivity", "chao unload failed ");
                e.printStackTrace();
            }
        }
    }
    private void resetDecoderSpeedChecker(){
        decodeSpeedState = 0;
        decodeSpeedError = 0;
        decoderSpeedSum = 0;
        decodeSpeedCount = 0;
    }

    /**
     * Test toasts appear only in debug builds.
     */
    private void showTestLongToast(String str) {
        if (TEST_FEATURE) {
            ToastUtil.show(AppContext.mContext, str,true);
        }
    }
    /**
     * A positive play time wins; otherwise a prior positive reload time is kept and a negative one
     * becomes 0.
     */
    private void setReloadTime() {
        if (mCurrentPlayerTime > 0) {
            mReloadTime = mCurrentPlayerTime;
        } else {
            if (mReloadTime <= 0) {
                mReloadTime = 0;
            }
        }
    }
    private class CopyrightInfo implements View.OnClickListener {
        int type;
        String link;
        View  image;

        public CopyrightInfo(int action, String url, int style) {
            link = url;
            image = PlayerActivity.this.findViewById(R.id.tv_copyright_text);
            // A null link always hides the view, whatever action was passed; actions other than
            // 9000 and 9001 leave visibility unchanged.
            if (link == null) {
                type = 9000;
            }
            else {
                type = action;
            }
            switch (type) {
            case 9000:
                image.setVisibility(View.GONE);
                break;
            case 9001:
                image.setVisibility(View.VISIBLE);
                image.setClickable(true);
                image.setOnClickListener(this);
                break;
            }
        }


        @Override
        public void onClick(View v) {
            // Clicks are ignored while the ad is playing.
            if (mVideoPath.equals(advertisementMananger.getVideoUrl((String)null))) {
                return;
            }
            if (v.getId() == image.getId()) {
                CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(PlayerActivity.this);
                builder.setMessage("即将跳转到华数页面，是否继续");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("跳转", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(link);
                            intent.setData(uri);
                            PlayerActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            PlayerActivity.this.showLongToast("没有找到浏览器");
                        }

                    }
                });
                builder.create().show();
            }
        }

    }

    /**
     * Second element is 1 only for the 360 modes and third only for the 180 modes; DUPLICATION and
     * ACTUAL get the default triple.
     */
    private int[] getDisplayModeForUnity(RENDER_MODE displayMode) {
        switch (displayMode) {
        case SBS:
            return new int[] { 1, 0, 0 };
        case P360:
            return new int[] { 2, 1, 0 };
        case P360TB:
            return new int[] { 3, 1, 0 };
        case P360SBS:
            return new int[] { 1, 1, 0 };
        case P180:
            return new int[] { 2, 0, 1 };
        case P180SBS:
            return new int[] { 1, 0, 1 };
        
        default:
            break;
        }
        return new int[] { 2, 0, 0 };
    }
    
    
    public void resetRenderMode() {
        if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
            int renderMode = BoboSp.getSP("com_lanvevio_splayer").getInt("key_sp_render_mode",-1);
            LogUtil.i("PlayerActivity", "renderMode : " + renderMode);
            // -1 means no pending mode was saved, so nothing changes.
            if (renderMode == -1) {
                return;
            }
            
            // Out-of-range values fall back to index 1, DUPLICATION.
            if (renderMode < 0 || renderMode > 7) {
                renderMode = 1;
            }
            
            mRenderMode = RENDER_MODE.getRenderMode(renderMode);
            // Indexes 0, 1 and 3 give flat modes and use single or double operation; the rest use
            // gesture or sensor.
            if (renderMode < 2 || renderMode == 3 ) {
                mOperationMode = mSwitchSingleState?PLAYER_OPERATION.SINGLE:PLAYER_OPERATION.DOUBLE;
            }
            else {
                mOperationMode = mSwitchSingleState?PLAYER_OPERATION.GESTURE:PLAYER_OPERATION.SENSOR;
            }
            setRenderMode(mRenderMode, mOperationMode);
            
            saveRenderMode(mRenderMode);
            
            setScreenScale();
            // Clearing the value back to -1 makes the saved mode apply only once.
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_render_mode", -1);

        }
    }
    
    /**
     * Max is checked before min, so if min exceeds max the result is min.
     */
    private int clampValue(int value, int min, int max) {
        if (value > max) {
            value = max;
        }
        if (value < min) {
            value = min;
        }
        return value;
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


}
