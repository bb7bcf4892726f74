package com.lanvevio.splayer.player;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen player activity. It takes raw sensor events and shake callbacks, and turns touch
 * gestures into seek, volume, brightness and pinch-scale changes.
 */
public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener {

    private Context mContext = null;

    private final int REMOTEKEYDOWN_BACKWARD = 1;
    private final int REMOTEKEYDOWN_FORWARD = 2;
    private final int REMOTEKEYDOWN_NOTHING = 3;

    private String currentDecoderType = "unknown";
    private int currentDecoderState = 0;
    private String settingDecoder = "unknown";

    private boolean mobileNetworkAllowed = false;
    private boolean isSupportUnity = true;

    private FrameLayout rlPlayerNoticeBar;
    private FrameLayout rlPlayerActionBar;

    private final int DEFAULT_MOVIE_16_9_ASPECT = 3;
    private final int DEFAULT_MOVIE_4_3_ASPECT = 2;
    private final int DEFAULT_MOVIE_FULL_ASPECT = 1;

    /**
     * Limit on the decode speed sample count kept in decodeSpeedCount.
     */
    private final int SPEED_COUNTTIME_LIMIT = 3;

    private final int DECODER_STATE_UNKONW = 0;
    private final int DECODER_STATE_SOFT_ORIGIN = 1;
    private final int DECODER_STATE_HARDPLUS_ORIGIN = 2;
    private final int DECODER_STATE_SOFT_SET = 3;
    private final int DECODER_STATE_SOFT_FAST = 4;
    private final int DECODER_STATE_HARD_SET = 5;
    private final int DECODER_STATE_FINAL = 6;
    private final int DECODER_STATE_HARD_ORGIN = 7;

    private final int DECODER_LOADING_STATE_UNLOAD = 1;
    private final int DECODER_LOADING_STATE_LOADED = 2;
    private final int DECODER_LOADING_STATE_LOADING = 3;

    private final int VIDEOURL_TYPE_HIGHRESULOTION = 5;
    private final int VIDEOURL_TYPE_TVRESULOTION = 15;
    private final int VIDEOURL_TYPE_LOCALMEDIASERVER = 9;

    private final int VIDEOURL_TYPE_265NORMAL = 11;
    private final int VIDEOURL_TYPE_265HIGH = 12;

    private int decoderLoadingState = DECODER_LOADING_STATE_UNLOAD;
    private boolean speedErrorToastShown = false;

    private int decodeSpeedState = 0;
    private int decodeSpeedError = 0;
    private int decodeSpeedCount = 0;
    private double decoderSpeedSum = 0.0f;

    private final int REPORT_ERROR_REASON_1 = 1;
    private final int REPORT_ERROR_REASON_2 = 2;
    private final int REPORT_ERROR_REASON_3 = 3;
    private final int REPORT_ERROR_REASON_4 = 4;
    private final int REPORT_ERROR_REASON_5 = 5;


    // receive the network state
    private NetworkStateReceiver mNetStateRceiver = null;
    // whether the network is connected
    private boolean isNetworkConnection = true;
    private boolean is3GNetworkConnection = false;

    private boolean mUseNdkSensor = false;		/** use native provided sensor */
    private boolean mForceNotUseNdkSensor = false;
    private int	type = 0;
    private int videoSource = 0;

    private String SETTINGS_NOFOCUS_MODE = "noFocusMode";
    private String APP_SHARED_PREFERENCE = "3Dbobo_sp";

    private boolean isShowLyPlayerModeBarLeft = false;
    private boolean mBigAspect = false;

    /**
     * These labels line up by index with playSettingScaleValueArray, e.g. index 2 is "80%" and
     * 0.8f. Both arrays must keep the same length and order.
     */
    private String [] playSettingScaleArray ={
            "60%",
            "70%",
            "80%",
            "90%",
            "100%"};
    private float playSettingScaleValueArray [] = {
            0.6f,
            0.7f,
            0.8f,
            0.9f,
            1.0f
    };

    private int mAdaptMode = 2;
    private int mNofocusMode = 11;
    private int mLastMode = 0;
    private int mLastNofocusMode = 0;
    private int mLastDPOffset = 50;

    private int mVideoDuration = 0;
    private int mVideoFps = -1;
    private int mVideoFpsDen = 1;
    private int mVideoFpsNum = 1;
    private int mVideoBitrate = -1;

    private int videoDuration = 0;	/** in milliseconds */

    private int mSeekStep = 10000;	/** in milliseconds */
    private boolean mIsTracking = false;
    private boolean mGetVideoInfo = false;

    private boolean mScreenOff = false;		/** true:close, false:open */
    private boolean mIsSeekAtEnd = true;
    private boolean mIsAutoBrightness = false;
    private int mExternBrightness = -100;

    private int mReportErrorSeq = 0;
    private boolean mReportSendBtnAvail = true;

    private boolean mIsShow2DDown = false;
    private boolean mIsShow2DMid = false;
    private boolean mIsShow3DDown = false;
    private boolean mIsShow3DMid = false;
    private boolean mLeftRightReverse = false;

    private int mBrightnessLevel = 0;
    private int mBrightnessShowLevel = 0;
    private int mBrightnessShowLevelBeforeScroll = 0;
    private boolean mTouchFlag = false;
    private boolean mIsOnLine = false;
    private boolean mIsDelayMore = false;
    private int mDelayCount = 0;
    private boolean mFinishingActivity = false;

    private int mMaxVolume = 10;
    private int mVolumeLevel = 0;
    private int mVolumeShowLevel = 0;
    private int mVolumeShowLevelBeforeScroll = 0;
    private int mProgressBeforeScroll = 0;
    private int mScrollSeekPos = 0;
    private boolean mLastScrollIsSeek = false;
    private boolean mLastScrollIsVolume = false;
    private boolean mLastScrollIsBrightness = false;

    private int mDecModeSetting = 1;
    private int mMovieID = 0;

    private String mVersionName = null;
    private int mCurrentTime = 0;

    private int mScreenWidth = 0;	/** screen width in pixel */

    private int mScrollWidth = 0;	/** scroll width in pixel */
    private int mScrollHeight = 0;	/** scroll height in pixel*/

    private boolean mIs2DMode = false;
    private boolean mIsShowReplay = false;

    private boolean misVideoEnd = false;
    private boolean mIsLoadingRetryState = false;

    private boolean mSwitchSingleState = false;

    private boolean hasHighDef = false;
    private boolean hasHyperDef = false;

    private boolean getHighDefUrl = false;
    private boolean getHyperDefUrl = false;

    private boolean mLastScreenRatioHyper = false;

    private int clickNum = 0;

    //swipe detail
    private GestureDetectorCompat mDetector;
    private long postTime;

    /**
     * Sets the starting state before the activity is created. The touch and audio-focus listeners
     * built here read fields at event time, not at construction time.
     */
    public PlayerActivity() {
        mSurfaceReady = false;
        mRequestAgain = true;
        mForce3DShow = false;
        mIsOverall = false;
        mIsBorder = false;
        mIs4_3 = false;
        mDefaultRatio = 0;
        mAllowAdjustAspect = true;
        mIs180 = false;
        mClassID = 0;
        mVideoMode = 1;
        mPreShakeX = 0;
        mPreShakeY = 0;
        mPreShakeZ = 0;
        mPreSeek = false;
        mImmersionMode = false;
        isShowingMobileNetHint = false;
        isPlayerFlyScreenMovie = false;
        isPlayerLocalMovie = false;
        isPlayerDownloadMovie = false;
        mSensorReady = false;
        mScreenSizeLevel = 3;
        playerSourceTypeIndex = 0;
        isVideoError = false;
        // Defaults to PLAYING, so if no pause was recorded, the state to restore counts as
        // playing.
        stateBeforePause = PlayerConstants.MEDIA_STATE.PLAYING;
        isFreshUserForV6_5 = true;
        isFirstSwitchTo2D = true;
        isShowBubble = true;
        mLocalMovieIntentUnityFlag = false;
        shouldUseVodAccelerate = false;
        localUrl = "";
        netUrl = "";
        xyRawMovieUrl = "";

        mTouchEventHandle = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.i("PlayerActivity", "onTouch in :" + event.getAction());
                // Touches on the notice bar or action bar are consumed here, so taps there never
                // reach the gesture detectors.
                if(v == rlPlayerNoticeBar || v == rlPlayerActionBar){
                    return true;
                }
                // In immersion mode every touch is swallowed, and pending scroll flags stay set
                // until a later lift outside this mode.
                if(mImmersionMode){
                    return true;
                }
                LogUtil.i("PlayerActivity", "onTouch detect :"+event.getAction() + " seek:"+mLastScrollIsSeek);
                // A seek, volume or brightness scroll takes effect or is reported only when the
                // finger lifts. Each flag is cleared as it is handled, so one gesture produces one
                // report. This runs before the pointer check, so it also happens on a two-finger
                // lift.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(mLastScrollIsSeek){
                        mLastScrollIsSeek = false;
                        // The bar is moved to the drag position before seeking, so it doesn't jump
                        // back to the old position while the seek is pending.
                        setSeekProgressBar(mScrollSeekPos);
                        LogUtil.i("PlayerActivity", "mLastScrollIsSeek doSeekAndPlay");
                        doSeekAndPlay(mScrollSeekPos);
                        resetControlHideTime(3000);
                        //umeng统计
                        HashMap<String,String> umengMap = new HashMap<String,String>();
                        umengMap.put("operation", "progressSeek");
                        UMengConstants.sendBroadCast(AppContext.mContext, umengMap,
                                UMengConstants.MOVIE_PLAY_OPERATION);
                        LogUtil.e("umeng", umengMap.get("operation"));
                        //百度统计
                        Map<String, String> map = new HashMap<String, String>();
                        // Each kind of adjustment has its own Baidu event title. Keep them
                        // distinct, or the reports for seek, volume and brightness merge.
                        String title = "滑动调节进度";
                        map.put("title", title);

                        StatService.onEvent(mContext, "player_play_operation", "label_player", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title"));
                    }
                    if(mLastScrollIsVolume){
                        mLastScrollIsVolume = false;
                        //umeng统计
                        HashMap<String,String> umengMap = new HashMap<String,String>();
                        umengMap.put("operation", "streamVolume");
                        UMengConstants.sendBroadCast(AppContext.mContext, umengMap,
                                UMengConstants.MOVIE_PLAY_OPERATION);
                        LogUtil.e("umeng", umengMap.get("operation"));
                        //百度统计
                        Map<String, String> map = new HashMap<String, String>();
                        String title = "滑动调节音量";
                        map.put("title", title);

                        StatService.onEvent(mContext, "player_play_operation", "label_player", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title"));
                    }
                    if(mLastScrollIsBrightness){
                        mLastScrollIsBrightness = false;
                        //umeng统计
                        HashMap<String,String> umengMap = new HashMap<String,String>();
                        umengMap.put("operation", "screenBrightness");
                        UMengConstants.sendBroadCast(AppContext.mContext, umengMap,
                                UMengConstants.MOVIE_PLAY_OPERATION);
                        //百度统计
                        Map<String, String> map = new HashMap<String, String>();
                        String title = "滑动调节亮度";
                        map.put("title", title);

                        StatService.onEvent(mContext, "player_play_operation", "label_player", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title"));
                    }
                }
                // two fingers: pinch to scale
                if(event.getPointerCount()==2){
                    return mScaleGestureDetector.onTouchEvent(event);
                }
                // Touches arriving within 500 ms after postTime are reported as unhandled and skip
                // the gesture detector. The > 0 check means a postTime equal to or later than now
                // does not suppress anything.
                if(System.currentTimeMillis()-postTime>0&&System.currentTimeMillis()-postTime <500){
                    return false;
                }else{
                    return mDetector.onTouchEvent(event);
                }
            }
        };
        mScaleGestureDetector = null;
        currentScale = 1.0f;

        // Only a permanent focus loss gives up audio focus. Transient losses are only logged and
        // gains are ignored, so playback isn't paused or resumed from here.
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange){
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        abandonAudioFocus();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        LogUtil.i("PlayerActivity", "AUDIOFOCUS_LOSS_TRANSIENT");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        LogUtil.i("PlayerActivity", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        break;
                }
            }
        };
    }

    public void hideSysBar(final View view) {
        // IMMERSIVE_STICKY exists from API 19. Below that, only hide-navigation is set, and
        // Android clears it again on the next user touch.
        if(Build.VERSION.SDK_INT >= 19){
            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            // This replaces the current visibility flags rather than adding to them, so only
            // hide-navigation and immersive-sticky end up set.
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);


        }else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onShake(double x, double y, double z) {
        // The angles reach the renderer, and mSensorReady becomes true, only once the GL view and
        // its renderer exist. The display rotation is passed so the angles match the current
        // screen orientation.
        if(viewGL != null && viewGL.getRenderer() != null){
            mSensorReady = true;
            int rotation = DensityUtil.getDisplayRotation(this);
            viewGL.setRendererAngle((float)x, (float)y, (float)z, rotation);
        }
        // The latest angles are stored even when the renderer isn't ready yet, so the most recent
        // reading is always kept.
        mPreShakeX = (float)x;
        mPreShakeY = (float)y;
        mPreShakeZ = (float)z;
    }


}
