package com.lanvevio.splayer.player;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.JainkSeekBar;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.ientitybase.response.ResponsePlayerUrlInfo;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.HighResolutionStats;
import com.lanvevio.splayer.player.util.UploadXYData;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.player.widget.GLView;
import com.lanvevio.splayer.view.CenterSeekBar;
import com.lanvevio.splayer.view.VerticalScrollView;
import com.kyleduo.switchbutton.SwitchButton;
import java.util.List;
import java.util.Timer;

/**
 * Video player screen with paired left and right views (ending in Left/Right) plus a separate 2D
 * container. It also receives raw sensor events and OverallSensor shake callbacks, so both
 * listener contracts apply to this one instance.
 */
public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener
{
	private static final String TAG = "PlayerActivity";

	// 播放窗口容器
	private RelativeLayout rlLeftContainer;
	private RelativeLayout rlRightContainer;
	private RelativeLayout rl2DContainer;
	private GLView viewGL;
	// 控制栏容器
	private RelativeLayout rlRightControllerBar;
	private RelativeLayout rlLeftControllerBar;
	private FrameLayout rlPlayerActionBar;
	private RelativeLayout rlPlayerInfoBar;
	private FrameLayout rlPlayerNoticeBar;
	private RelativeLayout rlPlayerLoadingLeft;
	private RelativeLayout rlPlayerLoadingRight;
	private RelativeLayout rlPlayerLoadingInfoLeft;
	private RelativeLayout rlPlayerLoadingInfoRight;
	private SwitchButton rlPlayerSwitchBar;
	private RelativeLayout rlInfoBarLeft;
	private RelativeLayout rlInfoBarRight;
	private RelativeLayout rlPlayer3DCenterLine;
	private LinearLayout lyPlayerModeBarLeft;
	private LinearLayout lyPlayerModeBarRight;
	// 设置相关
	private View rlSettingPage;
	private RelativeLayout rlReportPage;

	private ImageView ivPlayerPlayBtn;
	private TextView tvMovieName;

	// 进度条
	private JainkSeekBar jsPlayerSeekbar;

	// 时间相关
	private TextView tvPlayerSystemTime;
	private TextView tvPlayerCurrentTime;
	private long watchDuration;
	private long timeStartWatch;
	private long postTime;

	// 音量设置相关
	private LinearLayout rlVolumeLeft;
	private LinearLayout rlVolumeRight;
	private ImageView ivVolumeLeft;
	private ImageView ivVolumeRight;
	private TextView tvPlayerVolumeValue;
	private TextView tvVolumeValueLeft;
	private TextView tvVolumeValueRight;
	private ImageView ivPlayerVolume;
	private AudioManager mAm;

	private ImageView ivPlayerBatteryValue;
	private ImageView ivPlayerWirelessType;
	private TextView playSettingScaleText;

	private TextView playSettingDPOffsetText;

	// 错误报告相关
	private RelativeLayout rlReportReason1;
	private RelativeLayout rlReportReason2;
	private RelativeLayout rlReportReason3;
	private RelativeLayout rlReportReason4;
	private RelativeLayout rlReportReason5;
	private ImageView ivReportReason1;
	private ImageView ivReportReason2;
	private ImageView ivReportReason3;
	private ImageView ivReportReason4;
	private ImageView ivReportReason5;
	private TextView tvReportReason1;
	private TextView tvReportReason2;
	private TextView tvReportReason3;
	private TextView tvReportReason4;
	private TextView tvReportReason5;
	private TextView rlReportErrorBtn;
	private TextView tvReportSend;
	private int mReportErrorSeq;

	// 资源获取相关
	private String mVideoPath;
	private String mVideoPathH265;
	private String mVideoPathNormal;
	private String mVideoPathTv;
	private String mVideoPathHigh;
	private String mVideoName;
	private String nextUrl;
	private String mUserId;
	private Intent mIntent;
	private SharedPreferences preferences;
	private PlayerHandler mHandler;
	private VideoPlayerHelper mVideoHelper;
	private BatteryReceiver batteryReceiver;
	private CopyrightInfo copyRightInfo;
	private GestureDetectorCompat mDetector;
	/**
	 * Starts true, so the activity counts as active from construction onward until something
	 * clears it.
	 */
	private boolean mIsActive = true;


	/**
	 * Declaration order sets ordinal() and compareTo(). Inserting or reordering values changes any
	 * ordering or stored ordinal that depends on it.
	 */
	public enum BUTTON_STATE
	{
		NONE, NOT_AVAILABLE, AVAILABLE, HILIGHT
	}

	private BUTTON_STATE mActionBtnState;
	private BTN_ACTION_OPERATION mActionBtnOp;

	public enum BTN_ACTION_OPERATION
	{
		RESOLUTION, RESOLUTION_NOT_AVAILABLE, RENDER, RENDER_NOT_AVAILABLE
	}

	public enum REPORT_BUTTON_STATE
	{
		INIT, SELECTED, SEND, SENDOK
	}

	private REPORT_BUTTON_STATE mReportBtnState;

	/**
	 * The order here is not a quality ranking, so compareTo() on these values does not order them
	 * by resolution.
	 */
	public enum PLAYER_RESOLUTION
	{
		HIGH, HYPER, NORMAL, ORIGINAL
	}

	private PLAYER_RESOLUTION mResolution;

	public enum PLAYER_OPERATION
	{
		SINGLE, DOUBLE, SENSOR, GESTURE
	}

	private PLAYER_OPERATION mOperationMode;

	public enum PLAYER_RATIO
	{
		ACTUAL, FULL_SIZE, R16_9, R4_3
	}

	private PLAYER_RATIO mScreenRatio;

	/**
	 * Ordinals follow declaration order, and getRenderMode's integer codes also match these
	 * positions for several values. Reordering the constants breaks that match.
	 */
	public enum RENDER_MODE
	{
		SBS,
		DUPLICATION,
		P360,
		ACTUAL,
		P360TB,
		P360SBS,
		P180,
		P180SBS;
		/**
		 * Maps an integer type code to a render mode. Any code outside 0 to 7, including
		 * negatives, falls back to SBS rather than failing, so callers never receive null.
		 */
		public static RENDER_MODE getRenderMode(int type)
		{
			switch (type)
			{
			case 0:
				return SBS;
			case 1:
				return DUPLICATION;
			case 2:
				return P360;
			case 3:
				return SBS;
			case 4:
				return P360TB;
			case 5:
				return P360SBS;
			case 6:
				return P180;
			case 7:
				return P180SBS;
			default:
				return SBS;
			}
		}
	}

	private RENDER_MODE mRenderMode;
	private RENDER_MODE mDefaultRenderMode;
	private Timer seekBarTimer;
	private boolean mRemoteControllerShowFlag;
	private boolean mScreenOff;
	private long mTotalPlayTime;
	private long mBeginPlayTime;
	private TextView tvPlayerCurrentTimeLeft;
	private TextView tvPlayerCurrentTimeRight;
	private TextView tvPlayerTotalTimeLeft;
	private TextView tvPlayerTotalTimeRight;
	private JainkSeekBar seekBarLeft;
	private JainkSeekBar seekBarRight;
	/**
	 * 视频画面差值
	 */
	private int dpOffsetProgress;

	private boolean isSupportUnity;
	private long mLastPressTime;
	private int mCurrentPlayerTime;
	private boolean mIsAutoBrightness;
	/**
	 * 视频格式
	 */
	private String mCodec;

	private TextView mTvSwitch;
	private TextView mTvOnlineSwitch;

	private TextView mTvAutoPlayFlag;
	private SwitchButton autoPlayNextOption;
	private RelativeLayout rlSettingAutoPlayNext;
	private LinearLayout rlSettingScale;
	private RelativeLayout otherArea;
	private RelativeLayout playResolutionList;
	private TextView playHighResolution;
	private TextView playHyperResolution;
	private TextView playOriginalResolution;
	private VerticalScrollView playRenderList;
	private TextView playModel2d;
	private TextView playModel3d;
	private TextView playModel360;
	private TextView playModel360tb;
	private TextView playModel360sbs;
	private TextView playModel180;
	private TextView playModel180sbs;
	private TextView playRatioDefault;
	private TextView playRatioFull;
	private TextView playRatio16_9;
	private TextView playRatio4_3;
	private CenterSeekBar playSettingScale;
	private CenterSeekBar playSettingDPOffset;
	private LinearLayout rlSettingsDP;
	/**
	 * Key into SharedPreferences. Changing the string makes any value already stored under the old
	 * key unreachable.
	 */
	private static final String SP_KEY_NEW_V6_5 = "sp_key_new_v6_5";
	private static final int SEEK_THRESHOLD = 5000;
	/**
	 * 256 units of at least 5000 ms each covers at least 1,280,000 ms, about 21 minutes.
	 */
	private static final int SEEK_TOTAL_UNITS = 256;
	private static final int SEEK_UNIT_MIN = 5000;
	private static final int RATIO_SHIFT = 256;
	private static final int STATE_FOCUSED = 0;
	private static final int STATE_ENABLED = 1;
	private static final int STATE_DISABLED = 2;
	// 遥控器常量
	private final int REMOTEKEYDOWN_NOTHING;
	private final int REMOTEKEYDOWN_FORWARD;
	private final int REMOTEKEYDOWN_BACKWARD;
	private int remoteKeydownState;

	// 解码器异常检测
	private String currentDecoderType;
	private int currentDecoderState;
	private String settingDecoder;

	private LinearLayout rlSettingAspect;

	private boolean mobileNetworkAllowed;

	// 播放的源ID
	private int videoSource;

	private final int DEFAULT_MOVIE_16_9_ASPECT;// 16:9正常播放
	private final int DEFAULT_MOVIE_4_3_ASPECT;// 4:3正常播放
	private final int DEFAULT_MOVIE_FULL_ASPECT;// 全屏播放
	/**
	 * Same 5000 ms value as SEEK_THRESHOLD, SEEK_UNIT_MIN and RESET_TIME_LONG, but a separate
	 * constant, so changing one leaves the others unchanged.
	 */
	private static final int IDLE_TIMEOUT = 5000; // 超时时间，ms
	private static final int SPEED_MINSAMPLE = 3;
	private final int SPEED_COUNTTIME_LIMIT;
	/**
	 * Static and not final, so a change to these limits affects every instance of this activity in
	 * the process.
	 */
	private static double DECODE_SPEED_LIMT_MIN = 0.8;
	private static double DECODE_SPEED_LIMIT_MAX = 1.5;
	private final int DECODER_STATE_UNKONW;
	private final int DECODER_STATE_SOFT_ORIGIN;
	private final int DECODER_STATE_HARDPLUS_ORIGIN;
	private final int DECODER_STATE_SOFT_SET;
	private final int DECODER_STATE_SOFT_FAST;
	private final int DECODER_STATE_HARD_SET;
	private final int DECODER_STATE_FINAL;
	private final int DECODER_STATE_HARD_ORGIN;

	private final int DECODER_LOADING_STATE_UNLOAD;
	private final int DECODER_LOADING_STATE_LOADED;
	private final int DECODER_LOADING_STATE_LOADING;

	private final int VIDEOURL_TYPE_HIGHRESULOTION;
	private final int VIDEOURL_TYPE_TVRESULOTION;
	private final int VIDEOURL_TYPE_LOCALMEDIASERVER;
	private final int VIDEOURL_TYPE_265NORMAL;
	private final int VIDEOURL_TYPE_265HIGH;
	private boolean isShowingMobileNetHint;

	private int decoderLoadingState;
	/**
	 * Starts as an empty string rather than null, so string operations on it before assignment do
	 * not throw.
	 */
	private String deviceName = "";
	private String version = "";

	private boolean isPlayerFlyScreenMovie;
	private boolean isPlayerLocalMovie;

	private boolean isPlayerDownloadMovie;

	private boolean speedErrorToastShown;
	private int decodeSpeedState;
	private int decodeSpeedError;
	private int decodeSpeedCount;
	private double decoderSpeedSum;
	private int videoDuration;

	/**
	 * Null until assigned; any use before then throws NullPointerException.
	 */
	private Context mContext = null;
	private final int REPORT_ERROR_REASON_1;
	private final int REPORT_ERROR_REASON_2;
	private final int REPORT_ERROR_REASON_3;
	private final int REPORT_ERROR_REASON_4;
	private final int REPORT_ERROR_REASON_5;

	/**
	 * Instance field and not final, unlike the other size and time limits here, so it can differ
	 * per instance.
	 */
	private int MIN_VIDEO_SIZE = 64;

	private String playOffsetSPKey = null;

	private boolean autoplayEnable = false;

	private boolean isAutoReplayCounting = false;

	private int autoplayCount = 0;

	/**
	 * Read once per instance from the build profile, so it cannot change while the activity lives.
	 */
	private boolean TEST_FEATURE = BuildProfile.DEBUG;
	public OverallSensor mOverallSensor;
	private float provisionalScale; // 手动缩放程度
	private float currentScale;//当前实际缩放程度
	private ScaleGestureDetector mScaleGestureDetector;
	View.OnTouchListener mTouchEventHandle;
	AudioManager.OnAudioFocusChangeListener afChangeListener;
	private static final int BRIGHTNESS_MID_VALUE_INT = 100;
	/**
	 * With a 0 to 250 range, a step of 25 gives exactly 10 steps from minimum to maximum, and the
	 * midpoint value of 100 is reached in 4 steps from 0.
	 */
	private static final int BRIGHTNESS_ADJUST_STEP = 25;
	/**
	 * Float copy of the 250 ceiling. Dividing by it gives a fraction, e.g. 100 / 250f = 0.4, where
	 * 100 / 250 in int arithmetic would give 0.
	 */
	private static final float BRIGHTNESS_MAX_VALUE = 250f;
	private static final int BRIGHTNESS_MIN_VALUE_INT = 0;
	private static final int BRIGHTNESS_MAX_VALUE_INT = 250;

	private NetworkStateReceiver mNetStateRceiver;

	private boolean isNetworkConnection;
	private boolean is3GNetworkConnection;

	public long mReloadTime = 0;
	/**
	 * Static and not final like the decode speed limits, so it is shared by all instances and can
	 * be changed at run time.
	 */
	private static int FRAMERERROR_RELOAD_TIME_LIMIT = 3;
	private static final int RESET_TIME_SHORT = 1000;
	private static final int RESET_TIME_MID = 3000;
	private static final int RESET_TIME_LONG = 5000;
	private static final int RESET_TIME_FOUR_SECEND = 1000;
	private static final int RESET_TIME_VERY_LONG = 15000;
	/**
	 * Four hours in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000. The long suffix keeps the
	 * product long if the factors are ever raised past the int range.
	 */
	private static final long URL_LIFETIME = 4 * 60 * 60 * 1000L;
	private boolean mUseNdkSensor;
	private boolean mForceNotUseNdkSensor;

	private int type;

	private boolean hasReachEnd = false;

	private int nTryReloadTime = 0;

	private String SETTINGS_NOFOCUS_MODE;
	private String APP_SHARED_PREFERENCE;

	private boolean isShowLyPlayerModeBarLeft;
	private boolean mBigAspect;
	private String[] playSettingScaleArray;
	private float[] playSettingScaleValueArray;
	private int playSettingScaleSeq;
	private int mVideoDuration;

	/**
	 * Mode codes are not contiguous: 1 to 5, then 10 to 14, with 0 as unknown. Do not use them as
	 * array indexes or loop bounds.
	 */
	private static final int PLAY_MODE_2D = 1;
	private static final int PLAY_MODE_3D = 2;
	private static final int PLAY_MODE_ORIGINAL = 3;
	private static final int PLAY_MODE_OCELLUS = 4;
	private static final int PLAY_MODE_DUAL = 5;
	private static final int PLAY_MODE_PANORAMA = 11;
	public static final int PLAY_MODE_PANORAMIC_UP_DOWN = 12;
	public static final int PLAY_MODE_PANORAMIC_LEFT_RIGHT = 13;
	public static final int PLAY_MODE_PANORAMIC_SPLIT = 14;
	private static final int PLAY_MODE_OVERALL = 10;

	/**
	 * Codes are not contiguous either: the reversed side-by-side value is -1 and unknown is 10, so
	 * a range check like 0 to 3 would reject valid values.
	 */
	private static final int VIDEO_SIDEBYSIDE = 1;
	private static final int VIDEO_SIDEBYSIDE_REVERSE = -1;
	private static final int VIDEO_UP_DOWN = 3;
	private static final int VIDEO_2D = 2;
	private static final int VIDEO_UNKNOWN = 10;
	private static final int PLAY_MODE_UNKNOWN = 0;
	/**
	 * Explicit float casts of double literals. Writing 14.0f would give the same value.
	 */
	private static final float PANORAMA_SCROLL_SLOW_X = (float) 14.0;
	private static final float PANORAMA_SCROLL_SLOW_Z = (float) 11.0;
	private SensorManager sensorManager;
	private int mVideoFps;
	private int mVideoFpsNum;
	private int mVideoFpsDen;
	private int mVideoBitrate;
	/**
	 * 10 * 1024 * 1024 = 10,485,760, a binary multiple rather than 10,000,000.
	 */
	private static final int MAX_BITRATE = 10 * 1024 * 1024;

	private int mSeekStep;
	private boolean mIsTracking;
	private boolean mGetVideoInfo;
	private boolean mIsSeekAtEnd;

	private int mExternBrightness;
	private boolean mSwitchSingleState;
	private AutoplayManger  autoplayManger;
	private boolean mReportSendBtnAvail;
	/**
	 * 播放进度条
	 */
	private boolean mIsShow2DDown;
	private boolean mIsShow2DMid;
	private boolean mIsShow3DDown;
	private boolean mIsShow3DMid;
	private boolean mLeftRightReverse;
	private int mBrightnessLevel;
	private int mBrightnessShowLevel;
	private int mBrightnessShowLevelBeforeScroll;
	private boolean mTouchFlag;
	/**
	 * 左右眼切换
	 */
	private ImageView ivPlayer3DStateBtnLeft;
	private ImageView ivPlayer3DStateBtnRight;

	private boolean mIsOnLine;
	/**
	 * 延时
	 */
	private boolean mIsDelayMore;
	private int mDelayCount;
	private boolean mFinishingActivity;
	private AdvertisementMananger	advertisementMananger;
	private int mMaxVolume;
	private int mVolumeLevel;
	private int mVolumeShowLevel;
	private int mVolumeShowLevelBeforeScroll;
	private int mProgressBeforeScroll;
	private int mScrollSeekPos;
	private boolean mLastScrollIsSeek;
	private boolean mLastScrollIsVolume;
	private boolean mLastScrollIsBrightness;

	private int mAdaptMode;
	private int mNofocusMode;
	private int mLastMode;
	private int mLastNofocusMode;
	private int mLastDPOffset;
	/**
	 * 解码模式
	 */
	private static final int DECODE_HARD = 0;
	private static final int DECODE_MODE_INTELLIGENCE = 1;
	private static final int DECODE_MODE_SOFT = 2;
	private static final int DECODE_MODE_HARD = 3;
	private static final int DECODE_MODE_HARD_MORE = 4;
	private int mDecModeSetting;
	private int mMovieID;
	private String mVersionName;
	private static final int DELAY_DISMISS_LOADING_MAX = 3;

	/** 最长loading等待时间：20s **/
	private static final int PLAYER_LONG_LOADING_WAITING = 20000;
	String netUrl;
	String localUrl;
	boolean shouldUseVodAccelerate;
	String xyRawMovieUrl;
	private int mCurrentTime;
	private int mScreenWidth;
	private int mScrollWidth;
	private int mScrollHeight;
	private boolean mIs2DMode;
	private boolean mIsShowReplay;
	private PlayerConstants.MEDIA_STATE mCurrenState;
	private boolean misVideoEnd;
	private Animation mLoadingAnim;
	private boolean mIsLoadingRetryState;
	private TextView tvLoadingTipLeft;
	private TextView tvLoadingTipRight;
	private TextView tvLoadingTitleLeft;
	private TextView tvLoadingTitleRight;
	private TextView tvActionBtn;
	private ImageView ivLoadingProgressFreezeLeft;
	private ImageView ivLoadingProgressFreezeRight;
	private ImageView ivLoadingProgressLeft;
	private ImageView ivLoadingProgressRight;
	private ImageView ivLoadingBackBtn;
	private ImageView ivLoadingRetryBtnLeft;
	private ImageView ivLoadingRetryBtnRight;
	private LinearLayout llPlayerLoading;
	private TextView aspectRatio;
	private ImageView ivPlaySetting;
	private TextView remotePlayerModeOriginal;
	private TextView remotePlayerModeOriginalRight;
	private TextView remotePlayerMode3D;
	private TextView remotePlayerMode3DRight;
	private TextView remotePlayerModeP180;
	private TextView remotePlayerModeP180Right;
	private TextView remotePlayerModeP180sbs;
	private TextView remotePlayerModeP180sbsRight;
	private TextView remotePlayerModeSplit;
	private TextView remotePlayerModeSplitRight;
	private TextView remotePlayerModePanoramicHorizontal;
	private TextView remotePlayerModePanoramicHorizontalRight;
	private TextView remotePlayerModePanoramicVertical;
	private TextView remotePlayerModePanoramicVerticalRight;
	private TextView remotePlayerModePanoramicSplit;
	private TextView remotePlayerModePanoramicSplitRight;
	private boolean mSurfaceReady;
	private boolean mRequestAgain;
	private boolean isFreshUserForV6_5;
	private boolean isFirstSwitchTo2D;
	private boolean mForce3DShow;
	private boolean mIsOverall;
	private boolean mIsBorder;
	private boolean mIs4_3;
	private int mDefaultRatio;
	private boolean mAllowAdjustAspect;
	private boolean mIs180;
	private boolean hasHighDef;
	private boolean hasHyperDef;
	private boolean getHighDefUrl;
	private boolean getHyperDefUrl;
	private boolean mLastScreenRatioHyper;
	private int clickNum;
	private boolean isShowBubble;
	private boolean mLocalMovieIntentUnityFlag;
	private List<ResponsePlayerUrlInfo.BodyEntity.ListEntity> playerSourceTypes;
	private int playerSourceTypeIndex;
	boolean isVideoError;
	/**
	 * The horizontal threshold is double the vertical one: a 100 px horizontal scroll versus a 50
	 * px vertical one.
	 */
	private static final float MIN_SCROLL_ACTION_THRESHOLD_X = 100;
	private static final float MIN_SCROLL_ACTION_THRESHOLD_Y = 50;
	/**
	 * Two minutes in milliseconds, 120,000, held as a float so it can be compared with float
	 * scroll values without a cast.
	 */
	private static final float SCROLL_MAX_DURATION = 2 * 60 * 1000;
	private static final float SCROLL_XY_THRESHOLD = 1;

	UploadXYData mUploadXYData;
	/**
	 * 停止前的播放状态，Pause,Play,Stop
	 */
	private PlayerConstants.MEDIA_STATE stateBeforePause;
	private boolean mPreSeek;
	private int mVideoMode;
	private float mPreShakeX;
	private float mPreShakeY;
	private float mPreShakeZ;

	private String mSessionId;
	private PLAYER_RATIO mOldScreenRatio;
	private boolean mImmersionMode;
	private HighResolutionStats mStats;
	private int mWidth;
	private int mHeight;
	private View mPlaySettingsReset;
	private View mLocalPlayModeReset;
	private int mClassID;
	boolean mIsWangSuSource;
	boolean mIsPanoramicContest;
	/**
	 * Same numbers as android.media.MediaPlayer's MEDIA_INFO_BUFFERING_START and
	 * MEDIA_INFO_BUFFERING_END, so info codes from that API can be compared directly against
	 * these.
	 */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	private boolean mSensorReady;
	private int mScreenSizeLevel;
	private String mReportMessage;
	private String mFaultbackFailureMessage;

}
