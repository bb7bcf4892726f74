package com.lanvevio.splayer.player;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.ientitybase.response.ResponsePlayerUrlInfo;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.HighResolutionStats;
import com.lanvevio.splayer.player.util.UploadXYData;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.util.TipsUtil;
import com.onething.xylive.XYLiveSDK;
import java.util.List;

public class PlayerActivity extends BaseActivity implements  SensorEventListener, OverallSensor.OnShakeListener {
    private static final String TAG = "PlayerActivity";

    private PlayerHandler mHandler;

    private static final int MESSAGE_SHOW_VIDEO_LOADING_UI = 3010;

    private RelativeLayout rlPlayerLoadingInfoLeft;
    private RelativeLayout rlPlayerLoadingLeft;
    private TextView tvLoadingTitleLeft;
    private TextView tvLoadingTipLeft;
    private ImageView ivLoadingRetryBtnLeft;
    private RelativeLayout rlPlayerLoadingInfoRight;
    private RelativeLayout rlPlayerLoadingRight;
    private TextView tvLoadingTitleRight;
    private TextView tvLoadingTipRight;
    private ImageView ivLoadingRetryBtnRight;
    private LinearLayout llPlayerLoading;
    private String deviceName = "";
    private String version = "";

    //用户信息
    private String mUserId;
    private String mSessionId;
    //视频信息
    private int mMovieID;
    //视频路径
    private String mVideoPath;
    private String mVideoName;

    private Context mContext = null;
    private VideoPlayerHelper mVideoHelper;

    private SharedPreferences preferences;

    private String playOffsetSPKey = null;

    private boolean mobileNetworkAllowed;
    private boolean isSupportUnity;

    private List<ResponsePlayerUrlInfo.BodyEntity.ListEntity> playerSourceTypes;


    private Intent mIntent;
    private NetworkStateReceiver mNetStateRceiver;
    private boolean mUseNdkSensor;
    private boolean mForceNotUseNdkSensor;
    private int videoSource;
    private AudioManager mAm;

    private int mMaxVolume;
    private int mVolumeLevel;
    private int mVolumeShowLevel;

    private HighResolutionStats mStats;

    private SensorManager sensorManager;

    public OverallSensor mOverallSensor;

    private BatteryReceiver batteryReceiver;
    private GestureDetectorCompat mDetector;
    private String SETTINGS_NOFOCUS_MODE;

    private boolean mLeftRightReverse;
    private boolean mIsOnLine;
    private int mAdaptMode;
    private int mNofocusMode;
    private int mDecModeSetting;
    private String mVersionName;
    private int mCurrentTime;
    private int mScreenWidth;
    private int mScrollWidth;
    private int mScrollHeight;
    private boolean mIs2DMode;
    private boolean mIsLoadingRetryState;
    private boolean mSwitchSingleState;
    private boolean mSurfaceReady;
    private boolean mForce3DShow;
    private boolean mIsOverall;
    private boolean mIsBorder;
    private boolean mIs4_3;
    private int mDefaultRatio;
    private boolean mIs180;
    private int mClassID;
    private int mVideoMode;
    private boolean mImmersionMode;
    private boolean isPlayerFlyScreenMovie;
    private boolean isPlayerLocalMovie;
    private boolean isPlayerDownloadMovie;
    private boolean mSensorReady;
    private int mScreenSizeLevel;

    boolean shouldUseVodAccelerate;
    boolean mIsPanoramicContest;

    UploadXYData mUploadXYData;
    private int playerSourceTypeIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        hideSysBar(null);
        LogUtil.i(TAG, "player oncreate");
        mIntent = getIntent();
        mStats = new HighResolutionStats();
        mContext = this;
        deviceName = Build.MODEL;
        version = DeviceUtil.getVersionName(this);
        mUserId = UserConstant.getUserId();
        mSessionId = UserConstant.getSeesionId();
        isSupportUnity = ImmersionUtil.checkEnable();
        // MODE_MULTI_PROCESS makes the preferences be re-read, so values written by another
        // process are seen.
        preferences = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        mobileNetworkAllowed = BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_enable_4g_play", false);
        isPlayerFlyScreenMovie = mIntent.getBooleanExtra("isPlayerFlyScreenMovie", false);
        isPlayerLocalMovie = mIntent.getBooleanExtra("isPlayerLocalMovie", false);
        isPlayerDownloadMovie = mIntent.getBooleanExtra("isPlayerDownloadMovie", false);
        // Defaults to 2D when the extra is absent.
        mIs2DMode = mIntent.getBooleanExtra("2DMode", true);
        boolean isTurnRight = mIntent.getBooleanExtra("isTurnRight", false);
        boolean isVirPlayer = mIntent.getBooleanExtra("virplayer", false);
        mForce3DShow = mIntent.getBooleanExtra("isDoubleScreen", false);
        mDefaultRatio = mIntent.getIntExtra("ratio", 0);
        mIsBorder = mIntent.getBooleanExtra("isBorder", false);
        mIs4_3 = mIntent.getBooleanExtra("is4_3", false);
        // Border and 4:3 are exclusive. If both arrive set, both are cleared rather than one being
        // chosen.
        if (mIs4_3 && mIsBorder) {
            mIs4_3 = false;
            mIsBorder = false;
            LogUtil.e(TAG, "Unexpected Intent : mIs43 & mIsborder = true");
        }
        // Any positive isOverall value enables panorama.
        mIsOverall = mIntent.getIntExtra("isOverall", 0) > 0;
        mIs180 = mIntent.getBooleanExtra("panorama_180", false);
        LogUtil.i(TAG, "zed is 180 " + mIs180);
        mClassID = mIntent.getIntExtra("classid", 0);
        mVideoMode = mIntent.getIntExtra("video_mode", 10);
        // A video_mode of -1 swaps the left and right views. The default is 10.
        if (mVideoMode == -1) {
            mLeftRightReverse = true;
        }
        mVideoPath = mIntent.getStringExtra("video_path");
        LogUtil.i(TAG, "zed OnCrete Url = " + mVideoPath + "mMovide id = " + mIntent.getIntExtra("id", 0)
                + " ratio " + mDefaultRatio);
        mVideoName = mIntent.getStringExtra("video_name");
        mIsPanoramicContest = mIntent.getBooleanExtra("panoramic_contest", false);
        mImmersionMode = mIntent.getBooleanExtra("immersionMode", false);
        LogUtil.i(TAG, "create name :" + mVideoName + " path " + mVideoPath);
        setRequestedOrientation(isTurnRight
                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // A non-numeric saved screen size falls back to level 3.
        String screenSizeLevel = preferences.getString("settingsScreenSize", "3");
        try {
            mScreenSizeLevel = Integer.parseInt(screenSizeLevel);
        } catch (NumberFormatException e) {
            mScreenSizeLevel = 3;
        }
        mUseNdkSensor = preferences.getBoolean("settingsUseNdkSensor", false);
        // The single-screen switch state is stored per video name.
        mSwitchSingleState = preferences.getBoolean("settingsSwitchState" + mVideoName, false);
        mDecModeSetting = preferences.getInt("decodeMode", 1);
        // A true result turns the NDK sensor off regardless of the saved setting.
        mForceNotUseNdkSensor = useNdkByPhoneModel();
        if (mForceNotUseNdkSensor) {
            mUseNdkSensor = false;
        }
        // The NDK sensor needs no OverallSensor, so it counts as ready at once. An OverallSensor
        // is created below only when the NDK sensor is off.
        if (mUseNdkSensor) {
            mSensorReady = true;
        }
        // Panorama and flat video keep separate saved play modes, with different defaults.
        if (mIsOverall) {
            mAdaptMode = preferences.getInt("overallPlayMode", 10);
        } else {
            mAdaptMode = preferences.getInt("playMode", 2);
        }
        mNofocusMode = preferences.getInt(SETTINGS_NOFOCUS_MODE, 11);
        mDetector = new GestureDetectorCompat(this, new MyGestureListener());
        mMovieID = mIntent.getIntExtra("id", 0);
        LogUtil.i(TAG, "onCreate force dec:" + mDecModeSetting + " from vir:" + mSwitchSingleState
                + " 2d:" + mIs2DMode + " m:" + mForceNotUseNdkSensor + " dup:" + mForce3DShow
                + " format:" + mVideoMode + " pano:" + mIsOverall + " immersion " + mImmersionMode
                + " is180 " + mIs180 + " ndk " + mUseNdkSensor);
        // The virtual player is always online. Otherwise only paths starting with http (which
        // includes https), rtmp or rtsp count as online. A null or empty path leaves mIsOnLine
        // false.
        if (isVirPlayer) {
            mIsOnLine = true;
        } else if (mVideoPath != null && !mVideoPath.isEmpty()) {
            mIsOnLine = mVideoPath.startsWith("http") || mVideoPath.startsWith("rtmp") || mVideoPath.startsWith("rtsp");
        }
        // Must run before setInitMode below, which reads mForce3DShow; immersion mode always plays
        // double-screen and never 2D.
        if (mImmersionMode) {
            mIs2DMode = false;
            mForce3DShow = true;
        }
        shouldUseVodAccelerate = BoboSp.getSP("com_lanvevio_splayer").getBoolean("vodSpeed", false);
        LogUtil.e("TEST", "shouldUseVodAccelerate:" + shouldUseVodAccelerate + "    isOnline" + mIsOnLine
                + "   isMobileNet : " + NetworkUtils.is3G(this));
        // VOD acceleration only for online videos when not on a mobile network
        shouldUseVodAccelerate = shouldUseVodAccelerate & mIsOnLine & !NetworkUtils.is3G(AppContext.mContext);
        // The acceleration SDK is initialised only when acceleration ends up enabled. Otherwise
        // mUploadXYData stays null.
        if (shouldUseVodAccelerate) {
            XYLiveSDK.init();
            mUploadXYData = new UploadXYData();
        }
        LogUtil.i("vod", "useVod = " + shouldUseVodAccelerate);
        mVersionName = DeviceUtil.getVersionName(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (!mUseNdkSensor) {
            mOverallSensor = new OverallSensor(this);
            mOverallSensor.Start();
            mOverallSensor.setOnShakeListener(this);
        }
        mHandler = new PlayerHandler();
        mVideoHelper = new VideoPlayerHelper(this, mHandler);
        PlayerJni.init(this);
        getScreenWidth();
        setInitMode();
        initWidget();
        initPlaylist();
        setDecodeParams();
        batteryReceiver = new BatteryReceiver();
        initVolume();
        // Key for the saved resume position: online streams not opened from fly-screen use the
        // video name, everything else uses the path. This relies on mIsOnLine already being
        // settled at this point.
        playOffsetSPKey = mIsOnLine && !isPlayerFlyScreenMovie ? mVideoName : mVideoPath;
        if (!isVirPlayer && (mVideoPath == null || mVideoPath.isEmpty())) {
            startLocalVideo();
        } else if (isVirPlayer) {
            LogUtil.i(TAG, "zed mMovieID = " + mMovieID);
            // For the virtual player, video_source and current_time must be numeric strings.
            // Integer.parseInt throws NumberFormatException on null or non-numeric text.
            videoSource = Integer.parseInt(mIntent.getStringExtra("video_source"));
            int savedMoviePosition = PlayerConstants.getSavedMoviePosition(this, playOffsetSPKey);
            // A saved position of 0 means none was saved, so the intent's current_time is used
            // instead.
            if (savedMoviePosition == 0) {
                savedMoviePosition = Integer.parseInt(mIntent.getStringExtra("current_time"));
            }
            LogUtil.w(TAG, "zed Key " + playOffsetSPKey + "time " + savedMoviePosition);
            mCurrentTime = savedMoviePosition;
            if (videoSource == 1) {
                mIsOnLine = true;
                setLoadingShade(mForce3DShow);
                exitWhenLongWaiting(20000);
                // Message 114 is posted only if the surface is already marked ready, which happens
                // in showLoadingWidget. Source values other than 0 and 1 start nothing here.
                if (mSurfaceReady) {
                    mHandler.sendEmptyMessage(114);
                }
            } else if (videoSource == 0) {
                mIsOnLine = true;
                startNetVideo();
            }
        } else if (mVideoPath != null && !mVideoPath.isEmpty() && mSurfaceReady) {
            LogUtil.i(TAG, "mVideoHelper.load othermVideoPath = " + mVideoPath);
            mVideoHelper.load(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, -1, mIsOnLine);
        }
        registerNetworkReceiver();
        mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        requestFocus();
        // Posted to the decor view so it runs on the main thread after onCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                setScreenBrightnessDefault();
            }
        });
    }

    private void videoSourceSwitching() {
        LogUtil.d("zed","videoSourceSwitching");
        // Drops any pending loading-UI message so it cannot fire after switching has begun.
        mHandler.removeMessages(MESSAGE_SHOW_VIDEO_LOADING_UI);
        // With no movie id the video restarts from the beginning, and source switching still
        // continues below.
        if (mMovieID == 0) {
            reloadVideoFromStart();
        }
        // A null or empty list falls back to the default URL request on every call.
        if (playerSourceTypes == null || playerSourceTypes.size() == 0) {
            requestDefaultPlayerUrl();
            LogUtil.i(TAG, "requestDefaultPlayerUrl");
        } else if (playerSourceTypeIndex < playerSourceTypes.size()) {
            LogUtil.i(TAG, "playerSourceTypeIndex = " + playerSourceTypeIndex);
            requestPlayerUrlByType(playerSourceTypes.get(playerSourceTypeIndex).getType());
            // The index advances after each request, so repeated calls walk the source types in
            // list order. Once past the end it resets to 0 and shows retry, so the next attempt
            // starts again at the first type.
            playerSourceTypeIndex++;
        } else {
            playerSourceTypeIndex = 0;
            videoRequestErrorShowRetry();
        }

    }

    private void videoRequestErrorShowRetry(){
        LogUtil.i(TAG, "MSG_VIDEO_REQUEST_ERROR loading true");
        // Enters retry state. Single screen hides the right panel and shows only the left retry
        // button. Double screen shows a retry button on both sides.
        mIsLoadingRetryState = true;
        if (!mForce3DShow) {
            rlPlayerLoadingRight.setVisibility(View.GONE);
            rlPlayerLoadingInfoLeft.setVisibility(View.GONE);
            tvLoadingTitleLeft.setVisibility(View.GONE);
            tvLoadingTipLeft.setVisibility(View.GONE);
            ivLoadingRetryBtnLeft.setVisibility(View.VISIBLE);
        } else {
            rlPlayerLoadingLeft.setVisibility(View.VISIBLE);
            rlPlayerLoadingRight.setVisibility(View.VISIBLE);
            rlPlayerLoadingInfoLeft.setVisibility(View.GONE);
            tvLoadingTitleLeft.setVisibility(View.GONE);
            tvLoadingTipLeft.setVisibility(View.GONE);
            rlPlayerLoadingInfoRight.setVisibility(View.GONE);
            tvLoadingTitleRight.setVisibility(View.GONE);
            tvLoadingTipRight.setVisibility(View.GONE);
            ivLoadingRetryBtnLeft.setVisibility(View.VISIBLE);
            ivLoadingRetryBtnRight.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingWidget(){
        if (!mForce3DShow) {
            llPlayerLoading.setVisibility(View.VISIBLE);
            rlPlayerLoadingRight.setVisibility(View.GONE);
            rlPlayerLoadingInfoLeft.setVisibility(View.VISIBLE);
            String randomWord = TipsUtil.get2ScreenRandomWord(getApplicationContext());
            tvLoadingTipLeft.setText(randomWord);
            tvLoadingTitleLeft.setVisibility(View.VISIBLE);
            tvLoadingTipLeft.setVisibility(View.VISIBLE);
            ivLoadingRetryBtnLeft.setVisibility(View.GONE);
        } else {
            llPlayerLoading.setVisibility(View.VISIBLE);
            rlPlayerLoadingLeft.setVisibility(View.VISIBLE);
            rlPlayerLoadingRight.setVisibility(View.VISIBLE);
            rlPlayerLoadingInfoLeft.setVisibility(View.VISIBLE);
            rlPlayerLoadingInfoRight.setVisibility(View.VISIBLE);
            // The same tip goes to both sides so the two views match.
            String randomWord = TipsUtil.get2ScreenRandomWord(getApplicationContext());
            tvLoadingTipLeft.setText(randomWord);
            tvLoadingTipRight.setText(randomWord);
            tvLoadingTitleLeft.setVisibility(View.VISIBLE);
            tvLoadingTipLeft.setVisibility(View.VISIBLE);
            ivLoadingRetryBtnLeft.setVisibility(View.GONE);
            tvLoadingTitleRight.setVisibility(View.VISIBLE);
            tvLoadingTipRight.setVisibility(View.VISIBLE);
            ivLoadingRetryBtnRight.setVisibility(View.GONE);
        }
        // Showing the loading view is what marks the surface ready for the load checks in
        // onCreate.
        mSurfaceReady = true;

    }

    private void registerNetworkReceiver() {
        mNetStateRceiver = new NetworkStateReceiver();
        mNetStateRceiver.setTag(PlayerActivity.class.getSimpleName());
        mNetStateRceiver.setChangedListener(new NetworkStateListener());
        // Listens for connectivity changes for the rest of the activity's life once registered in
        // onCreate.
        registerReceiver(mNetStateRceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void setInitMode() {
        LogUtil.i(TAG, "setInitMode force " + mForce3DShow + " over " + mIsOverall
                + " online " + mIsOnLine + " mode " + mAdaptMode);
        // Double-screen never stays 2D. For local flat video, mode 11 becomes 10 and mode 4
        // becomes 2. Any other mode goes through getTypeFromAdaptMode.
        if (mForce3DShow) {
            mIs2DMode = false;
            if (mIsOverall) {
                mAdaptMode = 10;
                mNofocusMode = 2;
            } else if (mIsOnLine) {
                mAdaptMode = 2;
            } else {
                if (mAdaptMode == 11) {
                    mAdaptMode = 10;
                } else if (mAdaptMode == 4) {
                    mAdaptMode = 2;
                } else {
                    getTypeFromAdaptMode(false);
                }
            }
        } else {
            // Single-screen ignores the saved mode and picks 10 for panorama, 5 otherwise.
            if (mIsOverall) {
                mAdaptMode = 10;
            } else {
                mAdaptMode = 5;
            }
        }
    }

    private void getScreenWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // use the longer side as width (landscape)
        if (height > width) {
            mScreenWidth = height;
            height = width;
        } else {
            mScreenWidth = width;
        }
        // Scroll ranges are three quarters of each side, using integer division. For example, a
        // 1080x1920 portrait report gives width 1920, height 1080, and scroll ranges 1440 by 810.
        mScrollWidth = mScreenWidth * 3 / 4;
        mScrollHeight = height * 3 / 4;
        LogUtil.i(TAG, "getScreenWidth " + mScreenWidth + " scrollW " + mScrollWidth + " scrollH " + mScrollHeight);
    }

    private void initVolume() {
        if (mAm == null) {
            mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        mMaxVolume = mAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Guards against a zero or negative maximum so the percentage below never divides by zero.
        if (mMaxVolume <= 0) {
            mMaxVolume = 10;
        }
        mVolumeLevel = mAm.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Volume as a percentage, rounded down. For example, level 7 of a maximum of 15 gives 46.
        mVolumeShowLevel = mVolumeLevel * 100 / mMaxVolume;
        LogUtil.i(TAG, "max volume:" + mMaxVolume +
                " cv:" + mVolumeLevel + " show:" + mVolumeShowLevel);
    }

}
