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
import android.os.Build;
import android.view.MotionEvent;
import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.istatistics.UMengConstants;
import java.util.HashMap;
import java.util.Map;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.util.TipsUtil;
import com.onething.xylive.XYLiveSDK;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.animation.AnimationUtils;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.livebase.player.util.VideoUrlRequestUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Permission;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import android.os.Process;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.inetwork.OkHttpUtils;
import java.io.IOException;
import java.net.URLEncoder;
import okhttp3.Call;
import okhttp3.Response;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.widget.CompoundButton;
import com.lanvevio.splayer.util.Logger;
import com.lanvevio.splayer.util.PlayerParamsUtils;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.ibobobase.util.ChannelUtil;
import com.lanvevio.ibobobase.view.GuideView;
import com.lanvevio.ientitybase.response.ResponsePlayerFaultbackInfo;
import com.lanvevio.splayer.modules.CustomDeviceAdaptiveActivity;
import com.lanvevio.splayer.modules.mainpage.userInterface.DeviceSelectionActivity;
import com.google.gson.Gson;
import java.util.Set;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.view.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;
import android.hardware.SensorEvent;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.splayer.BoBoApplication;
import android.text.Html;
import android.widget.Toast;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.os.Handler;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import android.os.Message;
import com.lanvevio.iconstants.common.PlayerConstants.MEDIA_STATE;
import android.content.BroadcastReceiver;
import android.os.BatteryManager;
import android.view.GestureDetector;
import android.widget.SeekBar;
import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Video player screen with paired left and right views (ending in Left/Right) plus a separate 2D
 * container. It also receives raw sensor events and OverallSensor shake callbacks, so both
 * listener contracts apply to this one instance.
 *
 * Full-screen player activity. It takes raw sensor events and shake callbacks, and turns touch
 * gestures into seek, volume, brightness and pinch-scale changes.
 *
 * Player screen. onPause saves the resume position and network choice, restores screen brightness
 * and stops the sensors; onDestroy ends by killing the app process.
 *
 * This is the player screen. Many widgets exist as Left/Right pairs for the two halves of the
 * split layout. Sensor and shake events are handled here as well.
 *
 * comments : 播放页面
 *
 * Player screen that turns touch scrolls into seek, volume and brightness changes, and uses the
 * accelerometer and proximity sensor to flip landscape orientation and switch between 2D and 3D
 * display.
 *
 * Player screen that keeps two overlay sets, a single 2D set and a mirrored left/right 3D set.
 * Most UI methods pick one set, hide the other, and report the action to the statistics broadcast.
 *
 * Full-screen player. PlayerHandler's message loop drives loading, play URL responses, buffering,
 * error recovery, the resume position and decode-speed checks.
 *
 * Activity that plays video through GLView. In the code shown, its remote-controller mode list
 * picks a RENDER_MODE, saves it and sends a matching display layout to the renderer.
 */
public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener
{
	private static final String TAG = "PlayerActivity";

	// 播放窗口容器
	//3D界面上的控件
	private RelativeLayout rlLeftContainer;//左边栏布局
	private RelativeLayout rlRightContainer;//右边栏布局
	//2D界面上控件
	private RelativeLayout rl2DContainer;
	private GLView viewGL;
	// 控制栏容器
	private RelativeLayout rlRightControllerBar;
	private RelativeLayout rlLeftControllerBar;
    //播放底部布局
	//全屏按钮，锁屏按钮，苹果，等背景栏
	private FrameLayout rlPlayerActionBar;
	private RelativeLayout rlPlayerInfoBar;
	private FrameLayout rlPlayerNoticeBar;
	private RelativeLayout rlPlayerLoadingLeft;
	private RelativeLayout rlPlayerLoadingRight;
	private RelativeLayout rlPlayerLoadingInfoLeft;
	private RelativeLayout rlPlayerLoadingInfoRight;
	private SwitchButton rlPlayerSwitchBar;
	//左下角和右下角的滚动条布局
	private RelativeLayout rlInfoBarLeft;
	private RelativeLayout rlInfoBarRight;
	private RelativeLayout rlPlayer3DCenterLine;
    //顶部布局按钮个信息
	private LinearLayout lyPlayerModeBarLeft;
	private LinearLayout lyPlayerModeBarRight;
	// 设置相关
	private View rlSettingPage;
    //播放设置
	private RelativeLayout rlReportPage;

	private ImageView ivPlayerPlayBtn;
	private TextView tvMovieName;

	// 界面控制
	private JainkSeekBar jsPlayerSeekbar;// 进度条

	// 时间相关
	private TextView tvPlayerSystemTime;
	private TextView tvPlayerCurrentTime;
    /**
     * Held in milliseconds and sent as whole seconds.
     */
	private long watchDuration;
	private long timeStartWatch;
	private long postTime;

	// 音量设置相关
	//3D下音量和亮度显示布局
	private LinearLayout rlVolumeLeft;
	private LinearLayout rlVolumeRight;
	private ImageView ivVolumeLeft;
	private ImageView ivVolumeRight;
	private TextView tvPlayerVolumeValue;//音量和亮度显示文字
	private TextView tvVolumeValueLeft;
	private TextView tvVolumeValueRight;
	private ImageView ivPlayerVolume;//音量和亮度显示图片
	private AudioManager mAm;

	private ImageView ivPlayerBatteryValue;// 电量指示器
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
    private int mReportErrorSeq = 0;

	// 资源获取相关
    //视频路径
    //当前播放视频的地址
    private String mVideoPath = null;
	private String mVideoPathH265;
	private String mVideoPathNormal;
	private String mVideoPathTv;
	private String mVideoPathHigh;
    private String mVideoName = null;
	/**
	 * nextUrl and autoplayCount feed the countdown overlay while isAutoReplayCounting is true.
	 */
	private String nextUrl;
    //用户信息
	private String mUserId;
	private Intent mIntent;
    /**
     * Holds per-video layout ints and switch-state booleans under keys built from the video name
     * or path.
     */
    private SharedPreferences preferences; //存储一个视频的渲染模式
	private PlayerHandler mHandler;// 控制处理handler
	private VideoPlayerHelper mVideoHelper;//视频播放辅助类
	private BatteryReceiver batteryReceiver;
	private CopyrightInfo copyRightInfo;
    //swipe detail
	private GestureDetectorCompat mDetector;
	/**
	 * Starts true, so the activity counts as active from construction onward until something
	 * clears it.
	 */
	private boolean mIsActive = true;


	//按钮状态
	/**
	 * Declaration order sets ordinal() and compareTo(). Inserting or reordering values changes any
	 * ordering or stored ordinal that depends on it.
	 */
	public enum BUTTON_STATE
	{
		NONE, NOT_AVAILABLE, AVAILABLE, HILIGHT
	}

	/**
	 * HILIGHT is reset to AVAILABLE when the 2D controls are shown by a tap.
	 */
	private BUTTON_STATE mActionBtnState;
    //播放状态
	private BTN_ACTION_OPERATION mActionBtnOp;

	public enum BTN_ACTION_OPERATION
	{
		RESOLUTION, RESOLUTION_NOT_AVAILABLE, RENDER, RENDER_NOT_AVAILABLE
	}

	/**
	 * Send-button lifecycle: INIT (nothing chosen) → SELECTED → SEND (in flight) → SENDOK.
	 * Failures fall back to SELECTED.
	 */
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

    /**
     * Each click toggles within a pair: SINGLE/DOUBLE for flat video, SENSOR/GESTURE for
     * panoramic.
     */
	public enum PLAYER_OPERATION
	{
		// 标识播放操作模式: 单屏操作, 双屏操作, 重力感应操作, 手势操作
        SINGLE,//传统2D
        DOUBLE,//传统3D双屏
        SENSOR,//全景陀螺仪
        GESTURE//全景手势
	}

	private PLAYER_OPERATION mOperationMode; // 播放器操作模式

	//屏幕画面的比例
    /**
     * Ordinals are sent to PlayerJni.setScreenAspect and packed into the stored layout value, so
     * reordering these constants changes what native code and saved preferences mean.
     *
     * ordinal() goes to PlayerJni.setScreenAspect, so reordering these constants changes the
     * aspect the native layer receives.
     */
	public enum PLAYER_RATIO
	{
		ACTUAL, FULL_SIZE, R16_9, R4_3
	}

	private PLAYER_RATIO mScreenRatio;

	/**
	 * Ordinals follow declaration order, and getRenderMode's integer codes also match these
	 * positions for several values. Reordering the constants breaks that match.
	 *
     * Ordinals are persisted by saveRenderMode, compared against raw ints from the remote
     * controller and match the menu indexes of setRenderModeSimply. Reordering or inserting
     * constants changes the meaning of stored and received values.
	 *
         * Ordinals are stored in preferences and sent to the remote controller, so reordering
         * these values changes what saved numbers mean.
	 */
	public enum RENDER_MODE
	{
		// SBS: SBS 模式, DUPLICATION: 左右分屏, ACTUAL: 原始模式, P360SBS: 水平拼接模式
        SBS,//普通并排模式
        DUPLICATION,//普通左右模式
        P360,//全景左右模式
        ACTUAL,//普通3D模式
        P360TB,//全景上下模式
        P360SBS,//全景并排模式
        P180,//半球全景左右
        P180SBS;//半球全景并排
		/**
		 * Maps an integer type code to a render mode. Any code outside 0 to 7, including
		 * negatives, falls back to SBS rather than failing, so callers never receive null.
		 *
         * Maps a stored index to a mode. Indices 0 and 3 both give SBS. Any index outside 0 to 7,
         * negatives included, also falls back to SBS instead of throwing.
		 *
         * Values 0 and 3, as well as any unknown value, yield SBS. ACTUAL is never returned.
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

    /**
     * Last mode chosen from the list. It is assigned before saveRenderMode in every case, so the
     * saved value is the one just selected.
     */
    private RENDER_MODE mRenderMode; //渲染输出模式
    /**
     * This stays null until first needed, then is loaded from preferences for local and fly-screen
     * movies.
     */
	private RENDER_MODE mDefaultRenderMode;
	private Timer seekBarTimer;
    /**
     * While true, focus changes in the mode list are ignored, and the hide-timer reset at the end
     * of the listener is skipped as well.
     */
	private boolean mRemoteControllerShowFlag;
    private boolean mScreenOff = false;		/** true:close, false:open */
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
	 *
     * This is a signed DP offset step, where 0 is the default. Native code receives it multiplied
     * by 0.001.
	 */
	private int dpOffsetProgress;

    private boolean isSupportUnity = true;
	private long mLastPressTime;
	// 当前的时间戳
    /**
     * 当前的播放时间
     */
    private int mCurrentPlayerTime = 0;// 当前播放的位置,用于暂停恢复时恢复位置
    private boolean mIsAutoBrightness = false; // 是否为自动亮度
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
	//画质设置相关的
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
    private final int REMOTEKEYDOWN_NOTHING = 3;
    private final int REMOTEKEYDOWN_FORWARD = 2;
    private final int REMOTEKEYDOWN_BACKWARD = 1;
	private int remoteKeydownState;

	// 解码器异常检测
	//decoder
    private String currentDecoderType = "unknown";
    private int currentDecoderState = 0;
    private String settingDecoder = "unknown";

	private LinearLayout rlSettingAspect;

    //是否允许4g播放，true为允许播放，false为不允许播放
	//mobile
    /* 网络连接相关 */
    //是否允许移动网络存在，app3G流量消耗的开关
    private boolean mobileNetworkAllowed = false;

	// 播放的源ID
    private int videoSource = 0;

    // 16:9正常播放
    private final int DEFAULT_MOVIE_16_9_ASPECT = 3;
    // 4:3正常播放
    private final int DEFAULT_MOVIE_4_3_ASPECT = 2;
    // 全屏播放
    private final int DEFAULT_MOVIE_FULL_ASPECT = 1;
	/**
	 * Same 5000 ms value as SEEK_THRESHOLD, SEEK_UNIT_MIN and RESET_TIME_LONG, but a separate
	 * constant, so changing one leaves the others unchanged.
	 */
	private static final int IDLE_TIMEOUT = 5000; // 超时时间，ms
	private static final int SPEED_MINSAMPLE = 3;
    /**
     * Limit on the decode speed sample count kept in decodeSpeedCount.
     */
    private final int SPEED_COUNTTIME_LIMIT = 3;
	/**
	 * Static and not final, so a change to these limits affects every instance of this activity in
	 * the process.
	 */
	private static double DECODE_SPEED_LIMT_MIN = 0.8;
    /**
     * Accepted decode speed as a multiple of the video frame rate; 4006 reports averages above 1.5
     * x or below 0.8 x.
     */
	private static double DECODE_SPEED_LIMIT_MAX = 1.5;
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
	// 是否已经显示了网络提醒
	private boolean isShowingMobileNetHint = false;

    private int decoderLoadingState = DECODER_LOADING_STATE_UNLOAD;
	/**
	 * Starts as an empty string rather than null, so string operations on it before assignment do
	 * not throw.
	 */
	private String deviceName = "";
	private String version = "";

	//是否是投屏播放
	private boolean isPlayerFlyScreenMovie = false;
	// 影片是否为本地已下载（飞屏之外的）
	//是否是本地视频播放
	private boolean isPlayerLocalMovie = false;

	//下载播放
    private boolean isPlayerDownloadMovie = false;// 是否下载的视频播放

    private boolean speedErrorToastShown = false;
    /* 解码器错误处理的一些定义 */
    private int decodeSpeedState = 0;
    private int decodeSpeedError = 0;
    private int decodeSpeedCount = 0;
    private double decoderSpeedSum = 0.0f;
    //视频总时长
    private int videoDuration = 0;	/** in milliseconds */

    /*各种配置*/
	/**
	 * Null until assigned; any use before then throws NullPointerException.
	 */
	private Context mContext = null;
    private final int REPORT_ERROR_REASON_1 = 1;
    private final int REPORT_ERROR_REASON_2 = 2;
    private final int REPORT_ERROR_REASON_3 = 3;
    private final int REPORT_ERROR_REASON_4 = 4;
    private final int REPORT_ERROR_REASON_5 = 5;

	/**
	 * Instance field and not final, unlike the other size and time limits here, so it can differ
	 * per instance.
	 *
     * 初始化视频宽高的调试值
	 */
	private int MIN_VIDEO_SIZE = 64;

    // SharePreference Key-MoviePosition
    private String playOffsetSPKey = null; //播放进度保存时使用的key

	private boolean autoplayEnable = false;

	private boolean isAutoReplayCounting = false;

	private int autoplayCount = 0;

    /* 日志,测试数据信息 */
	/**
	 * Read once per instance from the build profile, so it cannot change while the activity lives.
	 */
	private boolean TEST_FEATURE = BuildProfile.DEBUG;
    public OverallSensor mOverallSensor; // 重力感应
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

    // receive the network state
    private NetworkStateReceiver mNetStateRceiver = null;

    // whether the network is connected
    private boolean isNetworkConnection = true;
    /**
     * 设备信息
     */
    private boolean is3GNetworkConnection = false;

    public long mReloadTime = 0;// 记录播放起始点的时间戳
	/**
	 * Static and not final like the decode speed limits, so it is shared by all instances and can
	 * be changed at run time.
	 *
	 * Number of frame-error reloads tried before doFrameErrorSolve falls back to the replay UI.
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
    // 流和手机传感器直接通过jni接口通信，而不是底层流通信
    private boolean mUseNdkSensor = false;		/** use native provided sensor */
    private boolean mForceNotUseNdkSensor = false; // 根据设置，是否需要使用手机传感器传输信号

    /**
     * This is compared with DisplayMode ordinals to decide whether scale changes reach native
     * code.
     *
     * Last DisplayMode ordinal pushed to viewGL. setRenderMode falls back to it when no branch
     * matches.
     *
     * Holds a DisplayMode ordinal, the last value given to viewGL.setRendererDisplay. Reordering
     * the DisplayMode constants changes the number the renderer receives for the same mode.
     */
    private int	type = 0;

	private boolean hasReachEnd = false;

	private int nTryReloadTime = 0;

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
	//播放设置
    /**
     * This is an index into playSettingScaleArray. Index 4 is the default and equals a 1.0 scale.
     */
	private int playSettingScaleSeq;
    // Variables for Activity Finish
    private int mVideoDuration = 0;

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
    private int mVideoFps = -1;
    private int mVideoFpsNum = 1;
    private int mVideoFpsDen = 1;
    private int mVideoBitrate = -1;
	/**
	 * 10 * 1024 * 1024 = 10,485,760, a binary multiple rather than 10,000,000.
	 */
	private static final int MAX_BITRATE = 10 * 1024 * 1024;

    private int mSeekStep = 10000;	/** in milliseconds */
    private boolean mIsTracking = false;
    private boolean mGetVideoInfo = false;
    private boolean mIsSeekAtEnd = true;

    // 手动设置的亮度值
    private int mExternBrightness = -100;
    /**
     * Mirrors the per-video "settingsSwitchState" preference. True means single-screen display
     * types are chosen.
     */
    private boolean mSwitchSingleState = false;
	private AutoplayManger  autoplayManger;
    private boolean mReportSendBtnAvail = true;
	/**
	 * 播放进度条
	 */
    private boolean mIsShow2DDown = false;
    // 全2D标志位
    private boolean mIsShow2DMid = false;
    private boolean mIsShow3DDown = false;
	// 交互控制
    // 初始为3D即显标志
    private boolean mIsShow3DMid = false;
    private boolean mLeftRightReverse = false;
    private int mBrightnessLevel = 0;
    // 亮度级别
    private int mBrightnessShowLevel = 0;
    // 滑动前的调节级
    private int mBrightnessShowLevelBeforeScroll = 0;
    // 互动标志位，标识操作过程中待消息完成
    private boolean mTouchFlag = false;
	//3D下的播放状态按钮
	/**
	 * 左右眼切换
	 */
	private ImageView ivPlayer3DStateBtnLeft;
	private ImageView ivPlayer3DStateBtnRight;

    //是否通过别人跳转过来，并在线播放
    // 在线还是缓存
    private boolean mIsOnLine = false;
	/**
	 * 延时
	 */
    private boolean mIsDelayMore = false;
    private int mDelayCount = 0;
    // 防止多次finishing
    private boolean mFinishingActivity = false;
    /*广告*/
	private AdvertisementMananger	advertisementMananger;
    private int mMaxVolume = 10;
    private int mVolumeLevel = 0;
    // 音量级别
    private int mVolumeShowLevel = 0;
    private int mVolumeShowLevelBeforeScroll = 0;
    // 滑动前的进度条位置
    private int mProgressBeforeScroll = 0;
    private int mScrollSeekPos = 0;
    private boolean mLastScrollIsSeek = false;
    private boolean mLastScrollIsVolume = false;
    private boolean mLastScrollIsBrightness = false;

    // 播放器自适应显示方式
    /**
     * Values used are 1–5 and 10–14. In this class only getTypeFromAdaptMode changes it.
     */
    private int mAdaptMode = 2;
    private int mNofocusMode = 11;
	/**
	 * 0 means no mode has been recorded yet (see refreshAdaptButtonIcon).
	 */
    private int mLastMode = 0;
    private int mLastNofocusMode = 0;
    private int mLastDPOffset = 50;
	/**
	 * 解码模式
	 */
	private static final int DECODE_HARD = 0;
	private static final int DECODE_MODE_INTELLIGENCE = 1;
	private static final int DECODE_MODE_SOFT = 2;
	private static final int DECODE_MODE_HARD = 3;
	private static final int DECODE_MODE_HARD_MORE = 4;
    private int mDecModeSetting = 1;
    //视频信息
    private int mMovieID = 0;
    private String mVersionName = null;
	private static final int DELAY_DISMISS_LOADING_MAX = 3;

	/** 最长loading等待时间：20s **/
	private static final int PLAYER_LONG_LOADING_WAITING = 20000;
	String netUrl;
	String localUrl;
    /* 点播加速 */
	boolean shouldUseVodAccelerate;
	String xyRawMovieUrl;
    private int mCurrentTime = 0;
    private int mScreenWidth = 0;	/** screen width in pixel */
    private int mScrollWidth = 0;	/** scroll width in pixel */
    private int mScrollHeight = 0;	/** scroll height in pixel*/
    private boolean mIs2DMode = false;
	//播放状态相关的
    //是否显示回放布局
    private boolean mIsShowReplay = false;
	// 当前的播放状态
    /**
     * Drives which icon refreshPlayButtonIcon shows.
     */
	private PlayerConstants.MEDIA_STATE mCurrenState;
    /**
     * When set, finishing saves no progress position, only the floor value of 1.
     */
    private boolean misVideoEnd = false;
	private Animation mLoadingAnim;
    private boolean mIsLoadingRetryState = false;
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
    //布局
	private LinearLayout llPlayerLoading;
    //播放模式，屏幕比例
	private TextView aspectRatio;
	private ImageView ivPlaySetting;
	private TextView remotePlayerModeOriginal;
	private TextView remotePlayerModeOriginalRight;
    /**
     * Each mode has a label and a matching Right label. Both are always passed together to
     * setPlayerModeDisplayState.
     */
	private TextView remotePlayerMode3D;
	private TextView remotePlayerMode3DRight;
	private TextView remotePlayerModeP180; //半景
	private TextView remotePlayerModeP180Right;
	private TextView remotePlayerModeP180sbs; //半景
	private TextView remotePlayerModeP180sbsRight;
	private TextView remotePlayerModeSplit;
	private TextView remotePlayerModeSplitRight;
	private TextView remotePlayerModePanoramicHorizontal;
	private TextView remotePlayerModePanoramicHorizontalRight;
	private TextView remotePlayerModePanoramicVertical;// 上下全景
	private TextView remotePlayerModePanoramicVerticalRight;
	private TextView remotePlayerModePanoramicSplit;// 左右全景
	private TextView remotePlayerModePanoramicSplitRight;
	private boolean mSurfaceReady = false;
	private boolean mRequestAgain;
	private boolean isFreshUserForV6_5;
	private boolean isFirstSwitchTo2D;
	// 影片是否为3d模式显示
	//强制3D显示
	//手势操作状态相关的
	private boolean mForce3DShow = false;//2D形式是否显示3D
    private boolean mIsOverall = false;
	private boolean mIsBorder;
	private boolean mIs4_3;
	private int mDefaultRatio;
	private boolean mAllowAdjustAspect;
	private boolean mIs180;
    private boolean hasHighDef = false;
    private boolean hasHyperDef = false;
    private boolean getHighDefUrl = false;
    private boolean getHyperDefUrl = false;
    private boolean mLastScreenRatioHyper = false;
    private int clickNum = 0;
	private boolean isShowBubble;//气泡提示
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
    private PlayerConstants.MEDIA_STATE stateBeforePause; //记录播放器暂停前的状态
	private boolean mPreSeek;
    /**
     * Values checked are 1, 2, 3 and 10. Any other value takes each branch's final else.
     */
	private int mVideoMode;
	private float mPreShakeX;
	private float mPreShakeY;
	private float mPreShakeZ;

	private String mSessionId;
	private PLAYER_RATIO mOldScreenRatio;
    // 沉浸模式（手势操作禁用）
    private boolean mImmersionMode; // 是否为沉浸模式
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

    private static final int MSG_LONG_WAITING = 3010;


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
        mIsOverall = mIntent.getBooleanExtra("isOverall", false);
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
        // Drops any pending long-waiting timeout so it cannot fire after switching has begun.
        mHandler.removeMessages(MSG_LONG_WAITING);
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // The 4G setting may have changed while the activity was stopped, so it is read again.
        mobileNetworkAllowed = BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_enable_4g_play", false);
        LogUtil.i("PlayerActivity", "onResume mobileNetworkAllowed : " + mobileNetworkAllowed);
        // Reloads only if playback had stopped on NOFRAME_ERROR. Clearing the hint flag lets the
        // mobile-network hint show again.
        if (mobileNetworkAllowed && stateBeforePause == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR) {
            isShowingMobileNetHint = false;
            reloadVideoFromErrorPosition();
        }

        if(mVideoHelper != null){
            // The controller bar is rebuilt from the current duration, narrowed to int.
            initControllerBar((int) mVideoHelper.getDuration());
            resetControlHideTime(1000);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        DeviceUtil.requireScreenOn(PlayerActivity.this);
        initSensor();
        // The Java shake sensor resumes only when the NDK sensor is not used. The native sensor
        // starts unless it is forced off.
        if (!mUseNdkSensor) {
            mOverallSensor.Resume();
        }
        if (!mForceNotUseNdkSensor) {
            PlayerJni.sensorStart();
        }
        if (mLocalMovieIntentUnityFlag) {
            // The flag is one-shot, so it is cleared before the render mode is reset.
            mLocalMovieIntentUnityFlag = false;
            resetRenderMode();
        }

        mIsAutoBrightness = DeviceUtil.isAutoBrightness(this);
        mIsActive = true;
        // Records whether auto brightness was on before turning it off, so the player can set
        // brightness itself.
        if (mIsAutoBrightness) {
            DeviceUtil.stopAutoBrightness(this);

        } else {
            /* 取出系统设置的亮度值，为后面调整做修正参数用 */
            int slightness = -100;
            try {
                slightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // -100 lies outside the 0–255 brightness range, so it marks a failed read. In that
            // case mExternBrightness keeps its previous value.
            if(-100 != slightness){
                int screenBrightness = slightness;
                mExternBrightness = screenBrightness;
                LogUtil.i("PlayerActivity", "onResume get system light " + mExternBrightness);
            }
        }
        // Coming back to a paused player: if it was playing before the pause, it seeks to the
        // saved position and restarts. If it was already paused, it stays paused.
        if (mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED
                && stateBeforePause == PlayerConstants.MEDIA_STATE.PLAYING) {
            resetInfoHideTime(0);
            int curProgress = PlayerConstants.getSavedMoviePosition(this,playOffsetSPKey);
            // Seeks only when the saved position differs by more than 1000, so small drift does
            // not cause a redundant seek.
            if (Math.abs(curProgress - mCurrentPlayerTime) > 1000) {
                mVideoHelper.seekTo(curProgress);
            }
            mVideoHelper.restart();
            mCurrenState = PlayerConstants.MEDIA_STATE.PLAYING;

        } else if (mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED
                && stateBeforePause == PlayerConstants.MEDIA_STATE.PAUSED) {
            // 最小化之前处于暂停状态
            // 调整进度条
            int curProgress = PlayerConstants.getSavedMoviePosition(this, playOffsetSPKey);
            if (Math.abs(curProgress - mCurrentPlayerTime) > 1000) {
                mVideoHelper.seekTo(curProgress);
                // While paused no progress updates arrive, so the bar is moved by hand to match
                // the seek.
                setSeekProgressBar(curProgress);
            }
            mVideoHelper.pause();
            mCurrenState = PlayerConstants.MEDIA_STATE.PAUSED;
        }

        if (mImmersionMode) {
            rlPlayer3DCenterLine.setVisibility(View.VISIBLE);
        }

        // 统计开始
        mBeginPlayTime = System.currentTimeMillis()/1000;
        LogUtil.i("PlayerActivity", "onResume t " + mBeginPlayTime);
        MobclickAgent.onResume(this);

        // 出错或播放结束时，返回到播放器时显示重播按钮
        if (mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR
                || mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END) {
            showUIReplay();
        }
        refreshPlayButtonIcon();

        timeStartWatch = System.currentTimeMillis();
    }


    private void startLocalVideo(){
        mVideoPath = "";
        mVideoName = "";
        LogUtil.i("PlayerActivity", "startLocalVideo in");
        // 外部要求播放的本地视频，由 URI 取得路径
        String videoPathString = mIntent.getDataString();
        String fileScheme = mIntent.getScheme();
        // Both the data string and the scheme are needed; if either is missing, path and name stay
        // "".
        if(videoPathString != null && fileScheme != null){
            // Without storage permission the method returns with an empty path, so nothing is
            // loaded.
            if(!PermissionUtil.hasPermission(this, Permission.STORAGE)){
                ToastUtil.show(AppContext.mContext,"\u8bf7\u5148\u5f00\u542f\u5b58\u50a8\u6743\u9650~",true);
                return;
            }
            if(fileScheme.equals("file")){
                try {
                    mVideoPath = URLDecoder.decode(videoPathString, "UTF-8");
                    mVideoPath = mVideoPath.replace("file://", "");
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }else if(fileScheme.equals("content")){
                Cursor cursor = null;
                try {
                    String[] params = {"_data"};
                    String where = null;
                    String[] whereArg = null;
                    // The "_data" column holds the file path. If the query returns no row,
                    // mVideoPath stays "".
                    cursor = managedQuery(Uri.parse(videoPathString), params, where, whereArg, null);
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    if (cursor != null && cursor.moveToFirst()) {
                        mVideoPath = cursor.getString(column_index);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally{
                    if(cursor != null){
                        cursor.close();
                    }
                }
            }
            if(mVideoPath != null){
                // The last path segment is the file name, and only its final extension is dropped:
                // "/x/a.b.mp4" gives "a.b". A name with no dot is kept whole.
                String [] tempSplit = mVideoPath.split("/");
                if(tempSplit.length != 0){
                    String videoName = tempSplit[tempSplit.length - 1];
                    if(videoName.indexOf('.') == -1){
                        mVideoName = videoName;
                    }else {
                        mVideoName = videoName.substring(0, videoName.lastIndexOf("."));
                    }

                    String show = this.getResources().getString(R.string.now_playing)+mVideoName;
                    // Titles are capped at 15 characters plus "...", so long names fit the
                    // overlay.
                    if(show.length() > 15){
                        show = show.substring(0,15) + "...";
                    }
                    if(tvMovieName != null)
                        tvMovieName.setText(show);
                }
            }
        }

        // Layouts are keyed by video name for fly-screen movies and by full path otherwise. -1
        // means nothing was stored, so the defaults are kept.
        int videoLayout = 0;
        if(isPlayerFlyScreenMovie){
            videoLayout = preferences.getInt(mVideoName, -1);
        }else{
            videoLayout = preferences.getInt(mVideoPath, -1);
        }

        LogUtil.i("PlayerActivity", "startLocalVideo 2d videoLayout " + videoLayout + " name " + mVideoName);
        if(videoLayout >= 0){

            // The stored layout packs two values: the quotient by 256 is the ratio mode and the
            // remainder is the render mode. For example, 515 gives ratio 2 and render mode 3.
            int ar = videoLayout / 256;
            int mm = videoLayout % 256;
            LogUtil.i("PlayerActivity", "startLocalVideo 2d videoLayout mm " + mm + " r " + ar);
            setRatioModeSimply(ar);
            setRenderModeSimply(mm);
            setScreenScale();

            mGetVideoInfo = true;
        }
        // The video is loaded only once the surface is ready.
        if(mSurfaceReady){
            LogUtil.i("PlayerActivity", "mVideoHelper.load local");
            mVideoHelper.load(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true
                    , -1, mIsOnLine);
        }
    }

    /**
     * Reports the current render mode to both analytics services. A null or unmapped mode sends
     * nothing.
     */
    private void getLaseRenderMode(){
        String checked = "";
        HashMap<String, String> mapResult = new HashMap<>();
        if(mRenderMode == RENDER_MODE.SBS){
            checked = "mode3D";
        } else if (mRenderMode == RENDER_MODE.DUPLICATION) {
            checked = "mode2D";
        } else if(mRenderMode == RENDER_MODE.P360){
            checked = "mode360";
        } else if (mRenderMode == RENDER_MODE.ACTUAL) {
            checked = "modeOriginal";
        }else if (mRenderMode == RENDER_MODE.P360TB) {
            checked = "mode360topBottom";
        } else if (mRenderMode == RENDER_MODE.P360SBS) {
            checked = "mode360SideBySide";
        }else if (mRenderMode == RENDER_MODE.P180) {
            checked = "mode180";
        } else if (mRenderMode == RENDER_MODE.P180SBS) {
            checked = "mode180SideBySide";
        }

        if (StringUtil.isBlank(checked)) {
            return;
        }
        mapResult.put("moviePlayMode", checked);
        UMengConstants.sendBroadCast(AppContext.mContext, mapResult, UMengConstants.LOCAL_MOVIE_PLAY_MODE);

        Map<String, String> baiduMap = new HashMap<>();
        baiduMap.put("title", checked);
        StatService.onEvent(mContext, "player_movie_type", "label_player", 1, baiduMap);
        LogUtil.i("baidu", "title = " + baiduMap.get("title"));
    }


    /**
     * The movie id comes from the "id" extra and defaults to 0.
     */
    private void startNetVideo(){
        LogUtil.w("PlayerActivity", "dev mIsOnline = true 1");
        setLoadingShade(mForce3DShow);
        mMovieID = mIntent.getIntExtra("id",0);
        requestDefaultPlayerUrl();
    }

    /**
     * In 3D mode both halves show the same title, tip and animation at text size 10. Otherwise the
     * right half is hidden and only the left one is filled.
     */
    private void setLoadingShade(boolean force3DShow){
        mLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.movie_loading_rotate);
        LogUtil.i("PlayerActivity", "setLoadingShade  " + force3DShow);
        // The same animation instance drives both the left and right progress images.
        if (force3DShow){
            llPlayerLoading.setVisibility(View.VISIBLE);
            if(mImmersionMode){
                rlPlayerLoadingLeft.setBackgroundResource(R.drawable.player_loading_immersion_bg);
                rlPlayerLoadingRight.setBackgroundResource(R.drawable.player_loading_immersion_bg);
                ivLoadingProgressLeft.setImageResource(R.drawable.player_immersion_loading2);
                ivLoadingProgressRight.setImageResource(R.drawable.player_immersion_loading2);
                ivLoadingProgressFreezeLeft.setImageResource(R.drawable.player_immersion_loading1);
                ivLoadingProgressFreezeRight.setImageResource(R.drawable.player_immersion_loading1);
            }
            ivLoadingProgressLeft.startAnimation(mLoadingAnim);
            ivLoadingProgressRight.startAnimation(mLoadingAnim);
            String show = this.getResources().getString(R.string.loading)+mVideoName;
            if(show.length() > 15){
                show = show.substring(0,15) + "...";
            }
            tvLoadingTitleLeft.setText(show);
            tvLoadingTitleLeft.setTextSize(10.0F);
            tvLoadingTitleRight.setText(show);
            tvLoadingTitleRight.setTextSize(10.0F);
            String tip = TipsUtil.get2ScreenRandomWord(this);
            tvLoadingTipLeft.setVisibility(View.VISIBLE);
            tvLoadingTipLeft.setText(tip);
            tvLoadingTipLeft.setTextSize(10.0F);
            tvLoadingTipRight.setVisibility(View.VISIBLE);
            tvLoadingTipRight.setText(tip);
            tvLoadingTipRight.setTextSize(10.0F);

        }else {
            llPlayerLoading.setVisibility(View.VISIBLE);
            rlPlayerLoadingRight.setVisibility(View.GONE);
            ivLoadingBackBtn.setVisibility(View.VISIBLE);
            rlPlayerLoadingInfoLeft.setVisibility(View.VISIBLE);
            ivLoadingRetryBtnLeft.setVisibility(View.GONE);
            ivLoadingProgressLeft.startAnimation(mLoadingAnim);
            String show = this.getResources().getString(R.string.loading)+mVideoName;
            if(show.length() > 15){
                show = show.substring(0,15) + "...";
            }
            tvLoadingTitleLeft.setText(show);
            String tip = TipsUtil.get2ScreenRandomWord(this);
            tvLoadingTipLeft.setVisibility(View.VISIBLE);
            tvLoadingTipLeft.setText(tip);
        }
    }

    /**
     * Settings 1 to 4 pass the same number to init. Any other value falls back to 4 ("hard+").
     */
    private void setDecodeParams(){
        switch (mDecModeSetting){
            case 1: mVideoHelper.init(1);
                settingDecoder = "int";
                currentDecoderState = 2;
                LogUtil.e("PlayerActivity", "dev :setting =  Int ");
                break;
            case 2: mVideoHelper.init(2);
                settingDecoder = "soft";
                LogUtil.e("PlayerActivity", "dev :setting =  Int ");
                currentDecoderState = 0;
                break;
            case 3: mVideoHelper.init(3);
                settingDecoder = "hard";
                currentDecoderState = 7;
                break;
            case 4: mVideoHelper.init(4);
                settingDecoder = "hard+";
                currentDecoderState = 0;
                break;
            default: mVideoHelper.init(4);
                settingDecoder = "hard+";
                currentDecoderState = 0;
                break;
        }
    }

    private void requestDefaultPlayerUrl(){
        LogUtil.i("PlayerActivity", "dev Request Default Url");
        // A new URL request is sent only when decoderLoadingState is neither 2 nor 3.
        if (decoderLoadingState != 2 && decoderLoadingState != 3) {
            // 4 小时后发送 4007 消息
            mHandler.removeMessages(4007);
            mHandler.sendEmptyMessageDelayed(4007, 14400000L);
            exitWhenLongWaiting(20000);
            // 135 tags the reply on mHandler, setting it apart from the refresh (136) and typed
            // (137) requests.
            VideoUrlRequestUtil.requestDefaultPlayerUrl(AppContext.mContext, mMovieID, mHandler, 135, mUserId,
                    mSessionId);
        }
    }

    private void refreshPlayerUrl(){
        // Online movies that are not fly-screen skip the refresh and keep their current URL.
        if (mIsOnLine && !isPlayerFlyScreenMovie) {
            return;
        }
        LogUtil.i("PlayerActivity", "refreshPlayUrl");
        VideoUrlRequestUtil.requestDefaultPlayerUrl(AppContext.mContext, mMovieID, mHandler, 136, mUserId, mSessionId);
    }

    private void requestPlayerUrlByType(int type){
        // The wait limit is armed before the typed request is sent.
        exitWhenLongWaiting(20000);
        VideoUrlRequestUtil.requestPlayerUrlByType(AppContext.mContext, mHandler, 137, type, mMovieID, mUserId, mSessionId);
    }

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
        final long playSeconds = end - mBeginPlayTime;
        if (mIsOnLine && mIsPanoramicContest) {
            LogUtil.i("PlayerActivity", "onPause t " + playSeconds + " begin " + mBeginPlayTime + " end " + end);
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
                    + "totaltime=" + playSeconds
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
            position = mCurrentPlayerTime;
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


    private void initWidget() {

        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        // A display wider than 2560 px, or a getScreenSizeD value above 5.7, marks the screen as
        // big. That both limits the default scale below and tells native code via setBigScreen.
        if (outSize.x > 2560 || PlayerParamsUtils.getScreenSizeD(PlayerActivity.this) > 5.7) {
            mBigAspect = true;
            PlayerJni.setBigScreen(true);
        }
        LogUtil.i("PlayerActivity", " initwidget psize " + outSize.x + " ops " + PlayerParamsUtils.getScreenSizeD(PlayerActivity.this));

        // The key defaults to true, so a user with no stored value counts as fresh. Fresh users
        // get the V5 tips here, and only non-fresh users get the bubble hint at the end of this
        // method. Neither appears in immersion mode.
        isFreshUserForV6_5 = BoboSp.getSP("com_lanvevio_splayer").getBoolean("sp_key_new_v6_5", true);

        if (isFreshUserForV6_5 && !mImmersionMode && !mForce3DShow) {
            showV5Tips();
        }

        // These are defaults for local and fly-screen movies. The download and online branches
        // below override them. Downloads always use DOUBLE regardless of the switch state, and
        // online panoramic videos use SENSOR.
        mOperationMode = mSwitchSingleState ? PLAYER_OPERATION.SINGLE : PLAYER_OPERATION.DOUBLE;
        mScreenRatio = PLAYER_RATIO.ACTUAL;
        mRenderMode = RENDER_MODE.SBS;

        if (isPlayerFlyScreenMovie || isPlayerLocalMovie) {
            mActionBtnOp = BTN_ACTION_OPERATION.RENDER;
        } else if (isPlayerDownloadMovie) {
            mActionBtnOp = BTN_ACTION_OPERATION.RENDER_NOT_AVAILABLE;
            // Downloads query video info only outside immersion mode, while online videos always
            // do. Local and fly-screen movies leave mGetVideoInfo unchanged, which decides the
            // branch taken near the end of this method.
            mGetVideoInfo = !mImmersionMode;
            // Precedence matters here: border or mDefaultRatio 1 beats 4:3 or mDefaultRatio 2,
            // which beats mDefaultRatio 3. Any other combination keeps ACTUAL.
            if (mIsBorder || mDefaultRatio == 1) {
                mScreenRatio = PLAYER_RATIO.FULL_SIZE;
            } else if (mIs4_3 || mDefaultRatio == 2) {
                mScreenRatio = PLAYER_RATIO.R4_3;
            } else if (mDefaultRatio == 3) {
                mScreenRatio = PLAYER_RATIO.R16_9;
            }
            // Only mVideoMode 2 switches to DUPLICATION. Any other value keeps SBS.
            if (mVideoMode == 2) {
                mRenderMode = RENDER_MODE.DUPLICATION;
            }
            mOperationMode = PLAYER_OPERATION.DOUBLE;

        } else {
            if (mIsOnLine) {
                if (mIsBorder || mDefaultRatio == 1) {
                    mScreenRatio = PLAYER_RATIO.FULL_SIZE;
                } else if (mIs4_3 || mDefaultRatio == 2) {
                    mScreenRatio = PLAYER_RATIO.R4_3;
                } else if (mDefaultRatio == 3) {
                    mScreenRatio = PLAYER_RATIO.R16_9;
                }


                mGetVideoInfo = true;
                // Online playback starts with the action button unavailable. The tap handler below
                // reacts only to RENDER and RESOLUTION, so this state does nothing until it is
                // changed elsewhere.
                mActionBtnOp = BTN_ACTION_OPERATION.RESOLUTION_NOT_AVAILABLE;

                if (mIsOverall) {
                    mOperationMode = PLAYER_OPERATION.SENSOR;
                    // For 180-degree video, mVideoMode 1 maps to P180SBS and 2 to P180. There is
                    // no mapping for 3, so a 180 video with mode 3 keeps SBS while in SENSOR mode.
                    if (mIs180) {
                        if (mVideoMode == 1) {
                            mRenderMode = RENDER_MODE.P180SBS;
                        } else if (mVideoMode == 2) {
                            mRenderMode = RENDER_MODE.P180;
                        }
                    } else {
                        // For 360-degree video, mVideoMode 1 maps to P360SBS, 2 to P360 and 3 to
                        // P360TB. Any other value keeps SBS.
                        if (mVideoMode == 1) {
                            mRenderMode = RENDER_MODE.P360SBS;
                        } else if (mVideoMode == 2) {
                            mRenderMode = RENDER_MODE.P360;
                        } else if (mVideoMode == 3) {
                            mRenderMode = RENDER_MODE.P360TB;
                        }
                    }

                } else {
                    if (mVideoMode == 2) {
                        mRenderMode = RENDER_MODE.DUPLICATION;
                    }
                    mOperationMode = PLAYER_OPERATION.DOUBLE;
                }
                LogUtil.i("PlayerActivity", " initwidget isoverall " + mIsOverall + " ops " + mOperationMode);
            } else {
                mActionBtnOp = BTN_ACTION_OPERATION.RENDER;
            }
        }
        mResolution = PLAYER_RESOLUTION.NORMAL;
        mReportBtnState = REPORT_BUTTON_STATE.INIT;
        aspectRatio = (TextView) findViewById(R.id.player_aspect_ratio);
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());

        viewGL = (GLView) findViewById(R.id.view_player_glview);

        if (mImmersionMode) {
            // getRealSize needs API 17. It reports the full display including system bars. The
            // older path uses getMetrics, which can report a smaller area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Logger.LOGI("initWidget JELLY_BEAN_MR1");
                Point realSize = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(realSize);
                viewGL.init(this, mVideoHelper, mHandler, BitmapFactory.decodeResource(getResources(), R.drawable.player_bg), 0, mScreenSizeLevel, realSize.x, realSize.y, 0.0f);
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                viewGL.init(this, mVideoHelper, mHandler, BitmapFactory.decodeResource(getResources(), R.drawable.player_bg), 0, mScreenSizeLevel, metrics.widthPixels, metrics.heightPixels, 0.0f);

            }
        } else {
            viewGL.init(this, mVideoHelper, mHandler);
        }
        // Continuous mode redraws every frame rather than waiting for requestRender.
        viewGL.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        viewGL.setOnTouchListener(mTouchEventHandle);
        viewGL.setVisibility(View.VISIBLE);

        rlLeftContainer = (RelativeLayout) findViewById(R.id.rl_player_container_left);
        rlRightContainer = (RelativeLayout) findViewById(R.id.rl_player_container_right);
        rlLeftControllerBar = (RelativeLayout) findViewById(R.id.rl_player_controller_left);
        rlRightControllerBar = (RelativeLayout) findViewById(R.id.rl_player_controller_right);

        seekBarLeft = (JainkSeekBar) findViewById(R.id.player_jaink_seekbar_left);
        seekBarRight = (JainkSeekBar) findViewById(R.id.player_jaink_seekbar_right);
        seekBarLeft.setDrawTimeInfo(false);
        seekBarRight.setDrawTimeInfo(false);

        tvPlayerTotalTimeLeft = (TextView) findViewById(R.id.tv_player_total_time_left);
        tvPlayerTotalTimeRight = (TextView) findViewById(R.id.tv_player_total_time_right);

        tvPlayerCurrentTimeLeft = (TextView) findViewById(R.id.tv_player_current_time_left);
        tvPlayerCurrentTimeRight = (TextView) findViewById(R.id.tv_player_current_time_right);

        ivPlayer3DStateBtnLeft = (ImageView) findViewById(R.id.iv_player_state_centershow_left);
        ivPlayer3DStateBtnRight = (ImageView) findViewById(R.id.iv_player_state_centershow_right);

        rlInfoBarLeft = (RelativeLayout) findViewById(R.id.rl_player_info_bar_left);
        rlInfoBarRight = (RelativeLayout) findViewById(R.id.rl_player_info_bar_right);

        rlVolumeLeft = (LinearLayout) findViewById(R.id.rl_player_volumeinfo_bar_left);
        rlVolumeRight = (LinearLayout) findViewById(R.id.rl_player_volumeinfo_bar_right);

        ivVolumeLeft = (ImageView) findViewById(R.id.iv_player_volume_centershow_left);
        ivVolumeRight = (ImageView) findViewById(R.id.iv_player_volume_centershow_right);

        tvVolumeValueLeft = (TextView) findViewById(R.id.tv_player_volume_centershow_value_left);
        tvVolumeValueRight = (TextView) findViewById(R.id.tv_player_volume_centershow_value_right);

        rlPlayer3DCenterLine = (RelativeLayout) findViewById(R.id.rl_player_3D_center_line);

        //获取版权信息
        int copyrightType = mIntent.getIntExtra("videoCopyright", 9000);
        String link = mIntent.getStringExtra("videoCopyrightLink");
        int stype = mIntent.getIntExtra("videoCopyrightExtra", 9000);
        LogUtil.e("PlayerActivity", "chao copyright type   " + copyrightType + " " + mActionBtnOp);
        copyRightInfo = new CopyrightInfo(copyrightType, link, stype);

        lyPlayerModeBarLeft = (LinearLayout) findViewById(R.id.ly_player_mode_bar_left);
        lyPlayerModeBarRight = (LinearLayout) findViewById(R.id.ly_player_mode_bar_right);

        remotePlayerMode3D = (TextView) findViewById(R.id.remote_player_mode_3D);
        remotePlayerMode3DRight = (TextView) findViewById(R.id.remote_player_mode_3D_right);
        remotePlayerModeSplit = (TextView) findViewById(R.id.remote_player_mode_split);
        remotePlayerModeSplitRight = (TextView) findViewById(R.id.remote_player_mode_split_right);
        remotePlayerModeOriginal = (TextView) findViewById(R.id.remote_player_mode_original);
        remotePlayerModeOriginalRight = (TextView) findViewById(R.id.remote_player_mode_original_right);
        remotePlayerModePanoramicVertical = (TextView) findViewById(R.id.remote_player_mode_panoramic_vertical);
        remotePlayerModePanoramicVerticalRight = (TextView) findViewById(R.id.remote_player_mode_panoramic_vertical_right);
        remotePlayerModePanoramicSplit = (TextView) findViewById(R.id.remote_player_mode_panoramic_split);
        remotePlayerModePanoramicSplitRight = (TextView) findViewById(R.id.remote_player_mode_panoramic_split_right);
        remotePlayerModePanoramicHorizontal = (TextView) findViewById(R.id.remote_player_mode_panoramic_horizontal);
        remotePlayerModePanoramicHorizontalRight = (TextView) findViewById(R.id.remote_player_mode_panoramic_horizontal_right);
        remotePlayerModeP180 = (TextView) findViewById(R.id.remote_player_mode_p180);
        remotePlayerModeP180Right = (TextView) findViewById(R.id.remote_player_mode_p180_right);
        remotePlayerModeP180sbs = (TextView) findViewById(R.id.remote_player_mode_p180sbs);
        remotePlayerModeP180sbsRight = (TextView) findViewById(R.id.remote_player_mode_p180sbs_right);

        RemotePlayModeFocusSelect remoteSelect = new RemotePlayModeFocusSelect();
        remotePlayerMode3D.setOnFocusChangeListener(remoteSelect);
        remotePlayerModeSplit.setOnFocusChangeListener(remoteSelect);
        remotePlayerModeOriginal.setOnFocusChangeListener(remoteSelect);
        remotePlayerModePanoramicVertical.setOnFocusChangeListener(remoteSelect);
        remotePlayerModePanoramicHorizontal.setOnFocusChangeListener(remoteSelect);
        remotePlayerModePanoramicSplit.setOnFocusChangeListener(remoteSelect);
        remotePlayerModeP180.setOnFocusChangeListener(remoteSelect);
        remotePlayerModeP180sbs.setOnFocusChangeListener(remoteSelect);
        //others
        otherArea = (RelativeLayout) findViewById(R.id.other_area);

        //2d/3d
        rl2DContainer = (RelativeLayout) findViewById(R.id.rl_player_2D);

        //分辨率
        playResolutionList = (RelativeLayout) findViewById(R.id.ll_resuloion_layout);
        // Cinema mode needs Unity support. Without it, the method shows a toast and returns before
        // anything is stored or launched.
        findViewById(R.id.id_tv_cinema).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSupportUnity) {
                    ToastUtil.showToast(AppContext.mContext, "您的手机配置过低，暂无法使用影院模式");
                    return;
                }
                // The mobile-network permission is written to shared preferences before the next
                // activity starts.
                BoboSp.getSP("com_lanvevio_splayer").put("key_sp_enable_4g_play", mobileNetworkAllowed);
                if (mIsOnLine || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("state", mIsOnLine ? "在线" : "缓存");
                    params.put("operation", "影院");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");

                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("title", mIsOnLine ? "在线视频播放器" : "缓存视频播放器");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, "immersion_event");
                }

                if (isPlayerLocalMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "影院");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");

                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("title", "本地视频播放器");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, "immersion_event");
                }
                // This reuses and changes the activity's own launch intent. Its class and any
                // extras added here stay on mIntent after this call.
                mIntent.setClass(PlayerActivity.this, UDefaultPlayerActivity.class);
                // Downloads are checked before local and fly-screen movies, so a movie with both
                // flags gets the download portal.
                if (isPlayerDownloadMovie) {
                    mIntent.putExtra("extra_portal", "portal_download_from_preimmersion");
                } else if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                    mIntent.putExtra("id", 10000);
                    mIntent.putExtra("extra_portal", "portal_local_from_preimmersion");
                    if (null != mRenderMode) {
                        // modes[0] becomes video_mode, modes[1] == 1 marks panoramic, and modes[2]
                        // == 1 marks 180-degree. Without a render mode, none of the three extras
                        // is added.
                        int[] modes = getDisplayModeForUnity(mRenderMode);
                        mIntent.putExtra("video_mode", modes[0]);
                        mIntent.putExtra("isOverall", modes[1] == 1);
                        mIntent.putExtra("panorama_180", modes[2] == 1);
                    }
                    mLocalMovieIntentUnityFlag = true;
                } else {
                    mIntent.putExtra("extra_portal", "portal_player_activity");
                }
                startActivity(mIntent);
            }
        });

        playHighResolution = (TextView) findViewById(R.id.tv_resulotion_high);
        playOriginalResolution = (TextView) findViewById(R.id.tv_resulotion_original);
        playHyperResolution = (TextView) findViewById(R.id.tv_resulotion_hyper);


        playRenderList = (VerticalScrollView) findViewById(R.id.ll_play_mode_list_layout);

        playModel3d = (TextView) findViewById(R.id.play_model_3d);
        playModel2d = (TextView) findViewById(R.id.play_model_2d);
        playModel360 = (TextView) findViewById(R.id.play_model_360);
        playModel360tb = (TextView) findViewById(R.id.play_model_360tb);
        playModel360sbs = (TextView) findViewById(R.id.play_model_360sbs);
        playModel180 = (TextView) findViewById(R.id.play_model_180);
        playModel180sbs = (TextView) findViewById(R.id.play_model_180sbs);
        mLocalPlayModeReset = findViewById(R.id.id_tv_playmode_reset);
        mLocalPlayModeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default is loaded lazily and only for local and fly-screen movies. The key
                // is "DefPlayMode" plus the path, with SBS as the fallback when nothing is stored.
                // Other movie types rely on mDefaultRenderMode being set elsewhere; if it is not,
                // tapping does nothing.
                if (mDefaultRenderMode == null && (isPlayerLocalMovie || isPlayerFlyScreenMovie)) {
                    int mode = preferences.getInt("DefPlayMode" + mVideoPath, RENDER_MODE.SBS.ordinal());
                    mDefaultRenderMode = RENDER_MODE.getRenderMode(mode);
                }
                if (mRenderMode != null && mDefaultRenderMode != null) {
                    // Returning when the mode is already the default skips the save, the scale
                    // update and the hide-timer reset.
                    if (mRenderMode.ordinal() == mDefaultRenderMode.ordinal()) {
                        return;
                    } else {
                        mRenderMode = mDefaultRenderMode;
                    }

                    boolean dualSwitch = true;
                    // SBS, DUPLICATION and ACTUAL are the flat modes and turn the dual switch off.
                    // Every other mode turns it on.
                    if (mRenderMode.ordinal() == RENDER_MODE.SBS.ordinal() || mRenderMode.ordinal() == RENDER_MODE.DUPLICATION.ordinal() || mRenderMode.ordinal() == RENDER_MODE.ACTUAL.ordinal()) {
                        dualSwitch = false;
                    }
                    // The order is switch state, button highlight, native render mode, saved mode,
                    // then screen scale. The scale is applied last so it follows the new mode.
                    setSwitchState(dualSwitch, mSwitchSingleState);
                    setButtonStateRenderBtn(mRenderMode);
                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);

                    setScreenScale();
                    resetControlHideTime(5000);
                }
            }
        });
        mPlaySettingsReset = findViewById(R.id.id_tv_reset);
        mPlaySettingsReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending handler messages are cleared before the controls are reset.
                handlerRemoveAll();
                // Index 4 corresponds to the 1.0 scale, which is why the label is set to "100%".
                playSettingScale.setProgress(4);
                playSettingScaleText.setText("100%");
                playSettingDPOffset.setProgress(0);
                playSettingDPOffsetText.setText("默认");
                // performClick runs the default-ratio handler, so the mAllowAdjustAspect and
                // advert checks, the native call and the analytics all apply to it.
                playRatioDefault.performClick();
                resetControlHideTime(5000);
                // Checking the switch goes through its listener, which also persists
                // chainBroadcast.
                autoPlayNextOption.setChecked(true);
                // The scale preference is split by mIsOverall, so a reset affects only the kind of
                // video now playing.
                if (mIsOverall) {
                    preferences.edit().putInt("settingsScreenScaleoverall", 4).commit();
                } else {
                    preferences.edit().putInt("settingsScreenScalenotoverall", 4).commit();
                }
                preferences.edit().putInt("settingsScreenDPOffset", 0).commit();
            }
        });

        playModel3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state is refreshed even when the mode is unchanged. The flat modes
                // pass false and the panoramic buttons below pass true.
                setSwitchState(false, mSwitchSingleState);
                // Re-tapping the current mode skips re-rendering, saving and analytics. The hide
                // timer is still reset.
                if (mRenderMode != RENDER_MODE.SBS) {
                    mRenderMode = RENDER_MODE.SBS;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);

                    saveRenderMode(mRenderMode);

                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {

                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "3D");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }

                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode3D");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode3D");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(false, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.DUPLICATION) {
                    mRenderMode = RENDER_MODE.DUPLICATION;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);

                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "2D");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode2D");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode2D");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P360) {
                    mRenderMode = RENDER_MODE.P360;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "360");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode360");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode360");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel360tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P360TB) {
                    mRenderMode = RENDER_MODE.P360TB;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "360topBottom");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode360topBottom");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode360topBottom");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel360sbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P360SBS) {
                    mRenderMode = RENDER_MODE.P360SBS;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "360SideBySide");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode360SideBySide");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode360SideBySide");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P180) {
                    mRenderMode = RENDER_MODE.P180;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "180");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode180");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode180");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel180sbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P180SBS) {
                    mRenderMode = RENDER_MODE.P180SBS;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "180SideBySide");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode180SideBySide");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode180SideBySide");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });


        //error-report
        rlReportPage = (RelativeLayout) findViewById(R.id.rl_errorReport_layout);
        rlReportPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetControlHideTime(5000);
            }
        });
        rlReportReason1 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason1);
        rlReportReason2 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason2);
        rlReportReason3 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason3);
        rlReportReason4 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason4);
        rlReportReason5 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason5);

        tvReportReason1 = (TextView) findViewById(R.id.tv_errorReport_reason1);
        tvReportReason2 = (TextView) findViewById(R.id.tv_errorReport_reason2);
        tvReportReason3 = (TextView) findViewById(R.id.tv_errorReport_reason3);
        tvReportReason4 = (TextView) findViewById(R.id.tv_errorReport_reason4);
        tvReportReason5 = (TextView) findViewById(R.id.tv_errorReport_reason5);

        ivReportReason1 = (ImageView) findViewById(R.id.iv_errorReport_reason1);
        ivReportReason2 = (ImageView) findViewById(R.id.iv_errorReport_reason2);
        ivReportReason3 = (ImageView) findViewById(R.id.iv_errorReport_reason3);
        ivReportReason4 = (ImageView) findViewById(R.id.iv_errorReport_reason4);
        ivReportReason5 = (ImageView) findViewById(R.id.iv_errorReport_reason5);

        tvReportSend = (TextView) findViewById(R.id.tv_errorReport_send);
        setReportSendBtnState();
        tvReportSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mReportSendBtnAvail blocks repeated sends until something re-enables it. Message
                // 131 is posted 200 ms after the request starts.
                if (mReportSendBtnAvail) {
                    mReportSendBtnAvail = false;
                    mReportBtnState = REPORT_BUTTON_STATE.SEND;
                    requestFaultback();
                    mHandler.sendEmptyMessageDelayed(131, 200);
                }
                // The report page stays visible for 15 seconds after a send tap, compared with 5
                // seconds elsewhere.
                resetControlHideTime(15000);
            }
        });

        rlReportReason1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the selected reason does nothing except reset the hide timer.
                if (mReportErrorSeq != 1) {
                    mReportErrorSeq = 1;
                    mReportMessage = tvReportReason1.getText().toString();
                    // A state already at SEND is never moved back to SELECTED by choosing a
                    // different reason.
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });
        rlReportReason2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportErrorSeq != 2) {
                    mReportErrorSeq = 2;
                    mReportMessage = tvReportReason2.getText().toString();
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });
        rlReportReason3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportErrorSeq != 3) {
                    mReportErrorSeq = 3;
                    mReportMessage = tvReportReason3.getText().toString();
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });
        rlReportReason4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportErrorSeq != 4) {
                    mReportErrorSeq = 4;
                    mReportMessage = tvReportReason4.getText().toString();
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });
        rlReportReason5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportErrorSeq != 5) {
                    mReportErrorSeq = 5;
                    mReportMessage = tvReportReason5.getText().toString();
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });

        //settings
        rlSettingPage = findViewById(R.id.rl_setting_layout);
        rlSettingAutoPlayNext = (RelativeLayout) findViewById(R.id.rl_setting_layout_autoplay);
        mTvAutoPlayFlag = (TextView) findViewById(R.id.id_tv_autoplay_flag);
        rlSettingAspect = (LinearLayout) findViewById(R.id.rl_setting_layout_aspect);
        rlSettingScale = (LinearLayout) findViewById(R.id.rl_setting_layout_scale);
        rlSettingsDP = (LinearLayout) findViewById(R.id.rl_setting_layout_dp_offset);
        autoPlayNextOption = (SwitchButton) findViewById(R.id.select_autoplay_next);
        // Auto-play next defaults to on when nothing is stored under chainBroadcast.
        boolean autoplayOptionSelected = preferences.getBoolean("chainBroadcast", true);
        autoPlayNextOption.setChecked(autoplayOptionSelected);
        refreshAutoPlayTextFlagUI(autoplayOptionSelected);
        autoPlayNextOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoPlayNextOption.setChecked(isChecked);
                autoplayEnable = isChecked;
                refreshAutoPlayTextFlagUI(isChecked);
                if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", autoplayEnable ? "自动连播" : "取消自动连播");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                }
                // Turning auto-play off also stops any replay countdown in progress.
                if (!autoplayEnable) {
                    isAutoReplayCounting = false;
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("chainBroadcast", isChecked).commit();
            }
        });

        playRatioDefault = (TextView) findViewById(R.id.tv_setting_aspect_default);
        playRatioFull = (TextView) findViewById(R.id.tv_setting_aspect_full);
        playRatio16_9 = (TextView) findViewById(R.id.tv_setting_aspect_169);
        playRatio4_3 = (TextView) findViewById(R.id.tv_setting_aspect_43);
        setButtonStateRatioBtn(mScreenRatio);

        playRatioDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes while aspect adjustment is disallowed. While an advert plays,
                // the tap returns before the hide timer is reset.
                if (mAllowAdjustAspect) {
                    if (isPlayingAdv()) {
                        return;
                    }
                    // The native aspect is sent before the equality check, so even re-tapping the
                    // current ratio re-applies it.
                    PlayerJni.setScreenAspect(PLAYER_RATIO.ACTUAL.ordinal());
                    if (mScreenRatio != PLAYER_RATIO.ACTUAL) {
                        mScreenRatio = PLAYER_RATIO.ACTUAL;
                        setButtonStateRatioBtn(mScreenRatio);

                        // The save runs after mScreenRatio has been updated.
                        saveRenderMode(mRenderMode);

                        if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("operation", "画面比例-默认");
                            UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                        }

                        HashMap<String, String> extraBroadcast = new HashMap<>();
                        extraBroadcast.put("ratio", "ratioActual");
                        UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_RATIO);
                        Map<String, String> bMap = new HashMap<>();
                        bMap.put("title", "默认");
                        StatService.onEvent(mContext, "player_frame_ratio", "label_player", 1, bMap);
                        LogUtil.i("baidu", "title = " + bMap.get("title"));
                    }
                }
                resetControlHideTime(5000);
            }
        });

        playRatioFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowAdjustAspect) {
                    if (isPlayingAdv()) {
                        return;
                    }
                    PlayerJni.setScreenAspect(PLAYER_RATIO.FULL_SIZE.ordinal());
                    if (mScreenRatio != PLAYER_RATIO.FULL_SIZE) {
                        mScreenRatio = PLAYER_RATIO.FULL_SIZE;
                        setButtonStateRatioBtn(mScreenRatio);

                        saveRenderMode(mRenderMode);

                        if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("operation", "画面比例-拉伸");
                            UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                        }

                        HashMap<String, String> extraBroadcast = new HashMap<>();
                        extraBroadcast.put("ratio", "ratioFull");
                        UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_RATIO);
                        Map<String, String> bMap = new HashMap<>();
                        bMap.put("title", "拉伸");
                        StatService.onEvent(mContext, "player_frame_ratio", "label_player", 1, bMap);
                        LogUtil.i("baidu", "title = " + bMap.get("title"));
                    }
                }
                resetControlHideTime(5000);
            }
        });

        playRatio16_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowAdjustAspect) {
                    if (isPlayingAdv()) {
                        return;
                    }
                    PlayerJni.setScreenAspect(PLAYER_RATIO.R16_9.ordinal());
                    if (mScreenRatio != PLAYER_RATIO.R16_9) {
                        mScreenRatio = PLAYER_RATIO.R16_9;
                        setButtonStateRatioBtn(mScreenRatio);

                        saveRenderMode(mRenderMode);

                        if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("operation", "画面比例-16:9");
                            UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                        }

                        HashMap<String, String> extraBroadcast = new HashMap<>();
                        extraBroadcast.put("ratio", "ratioR16_9");
                        UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_RATIO);
                        Map<String, String> bMap = new HashMap<>();
                        bMap.put("title", "16:9");
                        StatService.onEvent(mContext, "player_frame_ratio", "label_player", 1, bMap);
                        LogUtil.i("baidu", "title = " + bMap.get("title"));
                    }
                }
                resetControlHideTime(5000);
            }
        });

        playRatio4_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowAdjustAspect) {
                    if (isPlayingAdv()) {
                        return;
                    }
                    PlayerJni.setScreenAspect(PLAYER_RATIO.R4_3.ordinal());
                    if (mScreenRatio != PLAYER_RATIO.R4_3) {
                        mScreenRatio = PLAYER_RATIO.R4_3;
                        setButtonStateRatioBtn(mScreenRatio);

                        saveRenderMode(mRenderMode);

                        if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("operation", "画面比例-4:3");
                            UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                        }
                        HashMap<String, String> extraBroadcast = new HashMap<>();
                        extraBroadcast.put("ratio", "ratioR4_3");
                        UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_RATIO);
                        Map<String, String> bMap = new HashMap<>();
                        bMap.put("title", "4:3");
                        StatService.onEvent(mContext, "player_frame_ratio", "label_player", 1, bMap);
                        LogUtil.i("baidu", "title = " + bMap.get("title"));
                    }
                }
                resetControlHideTime(5000);
            }
        });


        playSettingScaleText = (TextView) findViewById(R.id.tv_setting_scale_value);
        playSettingScale = (CenterSeekBar) findViewById(R.id.seekbar_setting_scale);

        playSettingDPOffsetText = (TextView) findViewById(R.id.id_tv_dp_offset_value);
        playSettingDPOffset = (CenterSeekBar) findViewById(R.id.seekbar_setting_dp_offset);
        playSettingDPOffset.OnSeekBarProgressListener(new CenterSeekBar.OnSeekBarProgressListener() {
            @Override
            public void onProgress(int progress) {

                dpOffsetProgress = progress;
                // Each step is 0.001, so progress 25 sends 0.025 and progress -10 sends -0.01.
                // Progress 0 is labelled "默认". Only positive values get an explicit "+", because
                // negative ints already print their "-".
                float offset = progress * 0.001f;
                PlayerJni.setOffsetDP(offset);
                resetControlHideTime(5000);
                if (progress == 0) {
                    playSettingDPOffsetText.setText("默认");
                } else {
                    playSettingDPOffsetText.setText((progress > 0 ? "+" : "") + progress + "");
                }
            }
        });

        playSettingDPOffset.OnSeekBarFinishedListener(new CenterSeekBar.OnSeekBarFinishedListener() {
            @Override
            public void onFinished(int dpOffset) {

                preferences.edit().putInt("settingsScreenDPOffset", dpOffset).commit();
                if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                    String direction = "默认";
                    // The direction is measured against the last finished value. An unchanged
                    // offset reports "默认". mLastDPOffset is updated afterwards for the next
                    // comparison.
                    if (dpOffset > mLastDPOffset) {
                        direction = "加";
                    } else if (dpOffset < mLastDPOffset) {
                        direction = "减";
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "瞳距调节-" + direction);
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                }
                mLastDPOffset = dpOffset;
            }
        });
        dpOffsetProgress = preferences.getInt("settingsScreenDPOffset", 0);
        playSettingDPOffset.setProgress(dpOffsetProgress);


        if (mIsOverall) {
            playSettingScaleSeq = preferences.getInt("settingsScreenScaleoverall", 4);
        } else {
            playSettingScaleSeq = preferences.getInt("settingsScreenScalenotoverall", 4);
            // On big screens the non-panoramic scale is capped at index 3 (0.9) when it is read.
            // The stored preference itself is left unchanged.
            if (mBigAspect && playSettingScaleSeq > 3) {
                playSettingScaleSeq = 3;
            }
        }
        // A stored index outside playSettingScaleArray falls back to 4, the 1.0 scale that the
        // reset button also uses.
        if (playSettingScaleSeq >= 0 && playSettingScaleSeq < playSettingScaleArray.length) {
            playSettingScaleText.setText(playSettingScaleArray[playSettingScaleSeq]);
        } else {
            playSettingScaleSeq = 4;
            playSettingScaleText.setText(playSettingScaleArray[playSettingScaleSeq]);
        }
        playSettingScale.OnSeekBarProgressListener(new CenterSeekBar.OnSeekBarProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Each seek bar step is 0.1, starting at 0.6: progress 0 gives 0.6, progress 4
                // gives 1.0 (shown as "100%" by the reset button), and progress 3 gives 0.9. The
                // scale is computed from the raw progress. The range check below only resets the
                // label and playSettingScaleSeq.
                float scale = (float) (0.6 + progress * 0.1);
                if (progress >= 0 && progress < playSettingScaleArray.length) {
                    playSettingScaleSeq = progress;
                    playSettingScaleText.setText(playSettingScaleArray[progress]);
                } else {
                    playSettingScaleSeq = 4;
                    playSettingScaleText.setText(playSettingScaleArray[4]);
                }
                resetControlHideTime(5000);

                LogUtil.i("PlayerActivity", " playSettingScale " + scale);
                // The scale reaches native code only when type matches one of these flat
                // DisplayMode ordinals. For any other type, only the label and playSettingScaleSeq
                // change.
                if (type == DisplayMode.LEFT_RIGHT.ordinal() || type == DisplayMode.HALFNORMAL.ordinal() || type == DisplayMode.SINGLE.ordinal()
                        || type == DisplayMode.NORMAL.ordinal() || type == DisplayMode.HALFNORMAL_REVERSE.ordinal()) {
                    PlayerJni.setScreenScale(scale);
                    LogUtil.i("PlayerActivity", " playSettingScale2 " + scale);
                }
            }
        });
        playSettingScale.OnSeekBarFinishedListener(new CenterSeekBar.OnSeekBarFinishedListener() {
            @Override
            public void onFinished(int seq) {
                if (mIsOverall) {
                    // The saved index goes under separate keys for panoramic and flat video,
                    // matching how it is read above.
                    preferences.edit().putInt("settingsScreenScaleoverall", seq).commit();
                } else {
                    preferences.edit().putInt("settingsScreenScalenotoverall", seq).commit();
                }
                if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "画面缩放-滑动SeekBar-" + playSettingScaleArray[seq]);
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                }

                HashMap<String, String> extraBroadcast = new HashMap<>();
                extraBroadcast.put("scale", playSettingScaleArray[seq]);
                UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_SCALE);
                Map<String, String> bMap = new HashMap<>();
                bMap.put("title", playSettingScaleArray[seq]);
                StatService.onEvent(mContext, "player_frame_scale", "label_player", 1, bMap);
                LogUtil.i("baidu", "title = " + bMap.get("title"));
            }
        });
        // Progress is set only after both listeners are attached.
        playSettingScale.setProgress(playSettingScaleSeq);
        rlReportErrorBtn = (TextView) findViewById(R.id.rl_setting_layout_errorReport);
        rlReportErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearReportLineAll();
                mReportBtnState = REPORT_BUTTON_STATE.INIT;
                setReportSendBtnState();
                rlSettingPage.setVisibility(View.GONE);
                LogUtil.i("PlayerActivity", " rlReportErrorBtninit tvMovieName " + tvMovieName);
                rlReportPage.setVisibility(View.VISIBLE);
                resetControlHideTime(5000);
                if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "故障反馈");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                }
            }
        });
        rlSettingPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetControlHideTime(5000);
            }
        });
        otherArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllOtherArea();
            }
        });

        playHighResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button selects NORMAL and sends message 4020. The hyper button selects
                // HYPER with 4021, and the original button selects HIGH with 4022. Re-tapping the
                // active resolution does nothing.
                if (mResolution != PLAYER_RESOLUTION.NORMAL) {
                    setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.AVAILABLE);
                    setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.HILIGHT);
                    setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.AVAILABLE);
                    // Unavailable options are hidden again after every state update.
                    if (!hasHyperDef) {
                        playHyperResolution.setVisibility(View.GONE);
                    }
                    if (!hasHighDef) {
                        playOriginalResolution.setVisibility(View.GONE);
                    }
                    mActionBtnState = BUTTON_STATE.AVAILABLE;
                    tvActionBtn.setText(playHighResolution.getText());
                    setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                    mResolution = PLAYER_RESOLUTION.NORMAL;
                    mHandler.sendEmptyMessage(4020);
                    if (mIsOnLine) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("state", "在线");
                        params.put("operation", "高清");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");
                    }
                }
            }
        });

        playHyperResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResolution != PLAYER_RESOLUTION.HYPER) {
                    setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.AVAILABLE);
                    setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.AVAILABLE);
                    setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.HILIGHT);
                    if (!hasHyperDef) {
                        playHyperResolution.setVisibility(View.GONE);
                    }
                    if (!hasHighDef) {
                        playOriginalResolution.setVisibility(View.GONE);
                    }
                    mActionBtnState = BUTTON_STATE.AVAILABLE;
                    tvActionBtn.setText(playHyperResolution.getText());
                    setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                    mResolution = PLAYER_RESOLUTION.HYPER;
                    mHandler.sendEmptyMessage(4021);
                    if (mIsOnLine) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("state", "在线");
                        params.put("operation", "超清");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");
                    }
                }
            }
        });

        playOriginalResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResolution != PLAYER_RESOLUTION.HIGH) {
                    setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.HILIGHT);
                    setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.AVAILABLE);
                    setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.AVAILABLE);
                    if (!hasHyperDef) {
                        playHyperResolution.setVisibility(View.GONE);
                    }
                    if (!hasHighDef) {
                        playOriginalResolution.setVisibility(View.GONE);
                    }
                    LogUtil.i("PlayerActivity", " orig1");
                    mActionBtnState = BUTTON_STATE.AVAILABLE;
                    tvActionBtn.setText(playOriginalResolution.getText());
                    setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                    mResolution = PLAYER_RESOLUTION.HIGH;
                    mHandler.sendEmptyMessage(4022);
                    if (mIsOnLine) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("state", "在线");
                        params.put("operation", "原画");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");
                    }
                }
            }
        });

        //播放控制栏
        rlPlayerActionBar = (FrameLayout) findViewById(R.id.rl_player_action_bar);

        jsPlayerSeekbar = (JainkSeekBar) findViewById(R.id.js_player_seekbar);
        jsPlayerSeekbar.setDrawTimeInfo(false);
        tvPlayerCurrentTime = (TextView) findViewById(R.id.tv_player_current_time);
        ivPlayerPlayBtn = (ImageView) findViewById(R.id.iv_player_play_btn);
        tvActionBtn = (TextView) findViewById(R.id.tv_player_resulotion_btn);
        ivPlaySetting = (ImageView) findViewById(R.id.iv_player_setting_btn);

        // Downloads hide the action button entirely. Otherwise its label and enabled state follow
        // mActionBtnOp, and any unknown operation is treated as not available.
        if (isPlayerDownloadMovie) {
            tvActionBtn.setVisibility(View.GONE);
        } else {
            if (mActionBtnOp == BTN_ACTION_OPERATION.RENDER_NOT_AVAILABLE) {
                mActionBtnState = BUTTON_STATE.NOT_AVAILABLE;
                tvActionBtn.setText("片源格式");
            } else if (mActionBtnOp == BTN_ACTION_OPERATION.RENDER) {
                mActionBtnState = BUTTON_STATE.AVAILABLE;
                tvActionBtn.setText("片源格式");
            } else if (mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION) {
                mActionBtnState = BUTTON_STATE.AVAILABLE;
            } else if (mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION_NOT_AVAILABLE) {
                mActionBtnState = BUTTON_STATE.NOT_AVAILABLE;
            } else {
                mActionBtnState = BUTTON_STATE.NOT_AVAILABLE;
            }
        }
        setButtonStateActionBtn(tvActionBtn, mActionBtnState);
        rlPlayerSwitchBar = (SwitchButton) findViewById(R.id.ll_dualSwitch_layout);
        mTvSwitch = (TextView) findViewById(R.id.id_tv_switch);

        mTvOnlineSwitch = (TextView) findViewById(R.id.id_tv_online_switch);
        // Online non-fly-screen movies and downloads get a text toggle. All other movies get the
        // dual switch.
        if ((mIsOnLine && !isPlayerFlyScreenMovie) || isPlayerDownloadMovie) {
            isFirstSwitchTo2D = BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_first_2d", true);
            mTvOnlineSwitch.setVisibility(View.VISIBLE);
            final View scaleGuideView = findViewById(R.id.id_scale_guide);
            mTvOnlineSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the mobile-network hint is showing.
                    if (isShowingMobileNetHint) {
                        return;
                    }
                    // The flag is written as false straight away, so the scale guide appears at
                    // most once per install.
                    if (isFirstSwitchTo2D) {
                        isFirstSwitchTo2D = false;
                        BoboSp.getSP("com_lanvevio_splayer").put("key_sp_first_2d", false);
                        scaleGuideView.setVisibility(View.VISIBLE);
                        scaleGuideView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scaleGuideView.setVisibility(View.GONE);
                            }
                        });
                    }
                    resetControlHideTime(5000);
                    setSwitchOpsMode(true);
                }
            });
        } else {
            rlPlayerSwitchBar.setVisibility(View.VISIBLE);
            mTvSwitch.setVisibility(View.VISIBLE);
            // A checked switch means DOUBLE and an unchecked one means SINGLE.
            rlPlayerSwitchBar.setChecked(!mSwitchSingleState);
            rlPlayerSwitchBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    resetControlHideTime(5000);
                    setSwitchOpsMode(true);
                }
            });
        }
        //播放信息栏
        rlPlayerNoticeBar = (FrameLayout) findViewById(R.id.rl_player_notice_bar);
        ImageView ivPlayerBackBtn = (ImageView) findViewById(R.id.iv_player_back_btn);
        tvPlayerSystemTime = (TextView) findViewById(R.id.tv_player_system_time);
        ivPlayerBatteryValue = (ImageView) findViewById(R.id.iv_player_battery_value);
        ivPlayerWirelessType = (ImageView) findViewById(R.id.iv_player_wireless_type);

        tvMovieName = (TextView) findViewById(R.id.tv_movie_title);
        LogUtil.i("PlayerActivity", " init tvMovieName " + tvMovieName);
        //其它布局
        rlPlayerInfoBar = (RelativeLayout) findViewById(R.id.rl_player_info_bar);
        ivPlayerVolume = (ImageView) findViewById(R.id.iv_player_volume_centershow);
        tvPlayerVolumeValue = (TextView) findViewById(R.id.tv_player_volume_value);

        //分别监听 播放栏与播放控制栏的触摸消息
        rlPlayerNoticeBar.setOnTouchListener(mTouchEventHandle);
        rlPlayerActionBar.setOnTouchListener(mTouchEventHandle);


        llPlayerLoading = (LinearLayout) findViewById(R.id.ll_player_loading);
        rlPlayerLoadingLeft = (RelativeLayout) findViewById(R.id.rl_player_loading_left);
        rlPlayerLoadingRight = (RelativeLayout) findViewById(R.id.rl_player_loading_right);
        ivLoadingProgressLeft = (ImageView) findViewById(R.id.iv_player_loading_progress_left);
        ivLoadingProgressRight = (ImageView) findViewById(R.id.iv_player_loading_progress_right);
        ivLoadingProgressFreezeLeft = (ImageView) findViewById(R.id.iv_player_loading_progress_freeze_left);
        ivLoadingProgressFreezeRight = (ImageView) findViewById(R.id.iv_player_loading_progress_freeze_right);
        tvLoadingTitleLeft = (TextView) findViewById(R.id.tv_player_loading_title_left);
        tvLoadingTitleRight = (TextView) findViewById(R.id.tv_player_loading_title_right);
        tvLoadingTipLeft = (TextView) findViewById(R.id.tv_player_loading_tip_left);
        tvLoadingTipRight = (TextView) findViewById(R.id.tv_player_loading_tip_right);

        rlPlayerLoadingInfoLeft = (RelativeLayout) findViewById(R.id.rl_player_loading_info_left);
        ivLoadingBackBtn = (ImageView) findViewById(R.id.iv_player_loading_back);
        ivLoadingRetryBtnLeft = (ImageView) findViewById(R.id.iv_player_loading_refresh_left);

        rlPlayerLoadingInfoRight = (RelativeLayout) findViewById(R.id.rl_player_loading_info_right);
        ivLoadingRetryBtnRight = (ImageView) findViewById(R.id.iv_player_loading_refresh_right);

        // Titles over 15 chars are cut to 15 plus "...". For example, a 20-char title becomes 18
        // chars. The length counts UTF-16 units.
        String title = getResources().getString(R.string.now_playing) + mVideoName;
        if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }

        tvMovieName.setText(title);
        tvMovieName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickNum is never reset here, so from the third tap onward every tap calls
                // resetDecodeAndSourceDisplay.
                clickNum++;
                if (clickNum > 2) {
                    resetDecodeAndSourceDisplay();
                }
            }
        });
        tvActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("PlayerActivity", " tvActionBtn clk ");
                resetControlHideTime(5000);

                // RENDER opens the render-mode list. RESOLUTION opens the resolution list, but
                // only when the button is AVAILABLE; it is then set to HILIGHT. Any other
                // operation does nothing.
                if (mActionBtnOp == BTN_ACTION_OPERATION.RENDER) {
                    rlPlayerNoticeBar.setVisibility(View.GONE);
                    rlPlayerActionBar.setVisibility(View.GONE);

                    otherArea.setVisibility(View.VISIBLE);
                    playRenderList.setVisibility(View.VISIBLE);

                    setButtonStateRenderBtn(mRenderMode);
                } else if (mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION) {
                    if (mActionBtnState == BUTTON_STATE.AVAILABLE) {
                        mActionBtnState = BUTTON_STATE.HILIGHT;
                        if (mResolution == PLAYER_RESOLUTION.HIGH) {
                            setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.HILIGHT);
                            setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.AVAILABLE);
                            setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.AVAILABLE);
                        } else if (mResolution == PLAYER_RESOLUTION.NORMAL) {
                            setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.AVAILABLE);
                            setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.HILIGHT);
                            setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.AVAILABLE);
                        } else if (mResolution == PLAYER_RESOLUTION.HYPER) {
                            setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.AVAILABLE);
                            setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.AVAILABLE);
                            setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.HILIGHT);
                        }
                        if (!hasHyperDef) {
                            playHyperResolution.setVisibility(View.GONE);
                        }
                        if (!hasHighDef) {
                            playOriginalResolution.setVisibility(View.GONE);
                        }
                        otherArea.setVisibility(View.VISIBLE);
                        playResolutionList.setVisibility(View.VISIBLE);

                        setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                    }
                }

            }
        });
        ivPlaySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rlPlayerNoticeBar.setVisibility(View.GONE);
                rlPlayerActionBar.setVisibility(View.GONE);

                resetControlHideTime(5000);

                // The controls are refreshed from the stored index and offset, so unfinished drags
                // do not carry over.
                playSettingScaleText.setText(playSettingScaleArray[playSettingScaleSeq]);
                playSettingScale.setProgress(playSettingScaleSeq);
                playSettingDPOffset.setProgress(dpOffsetProgress);
                // Online non-fly-screen movies and downloads hide the auto-play row.
                if ((mIsOnLine && !isPlayerFlyScreenMovie) || isPlayerDownloadMovie) {
                    rlSettingAutoPlayNext.setVisibility(View.GONE);
                }
                // Aspect, scale, DP offset and the reset entry are shown only in DOUBLE and SINGLE
                // modes. SENSOR mode hides them.
                if (mOperationMode == PLAYER_OPERATION.DOUBLE || mOperationMode == PLAYER_OPERATION.SINGLE) {
                    rlSettingAspect.setVisibility(View.VISIBLE);
                    rlSettingScale.setVisibility(View.VISIBLE);
                    rlSettingsDP.setVisibility(View.VISIBLE);
                    mPlaySettingsReset.setVisibility(View.VISIBLE);
                } else {
                    rlSettingAspect.setVisibility(View.GONE);
                    rlSettingScale.setVisibility(View.GONE);
                    rlSettingsDP.setVisibility(View.GONE);
                    mPlaySettingsReset.setVisibility(View.GONE);
                }

                otherArea.setVisibility(View.VISIBLE);
                rlSettingPage.setVisibility(View.VISIBLE);
                if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "设置");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                }
                if (mIsOnLine || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("state", mIsOnLine ? "在线" : "缓存");
                    params.put("operation", "设置");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");
                }

                HashMap<String, String> extraBroadcast = new HashMap<>();
                extraBroadcast.put("operation", "showSettingPage");
                UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_OPERATION);

                Map<String, String> bMap = new HashMap<>();
                bMap.put("title", "点击设置");
                StatService.onEvent(mContext, "player_play_operation", "label_player", 1, bMap);
                LogUtil.i("baidu", "title = " + bMap.get("title"));
            }
        });
        ivPlayerPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play and pause are blocked while the mobile-network hint is showing.
                if (isShowingMobileNetHint) {
                    return;
                }
                playControl();
            }
        });

        rlPlayerInfoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVideo();
            }
        });
        rlVolumeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVideo();
            }
        });
        rlVolumeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVideo();
            }
        });
        ivPlayerBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        ivLoadingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        ivLoadingRetryBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("PlayerActivity", " ivLoadingRetryBtnLeft click " + mForce3DShow);
                showLoadingWidget();
                showTestLongToast("6666666666");
                // Retrying shows the loading widget again and re-requests the default URL.
                requestDefaultPlayerUrl();
            }
        });
        ivLoadingRetryBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("PlayerActivity", " ivLoadingRetryBtnRight click " + mForce3DShow);
                showLoadingWidget();
                showLoadingWidget();
                showTestLongToast("222222222222222");
                requestDefaultPlayerUrl();
            }
        });

        // When mGetVideoInfo is true, the ratio, render mode and operation mode worked out above
        // are applied directly. Otherwise the layout saved for this video is read back from
        // preferences. Fly-screen movies are keyed by mVideoName and all others by mVideoPath.
        if (mGetVideoInfo) {
            setSwitchOpsMode(false);
            setScreenScale();
        } else {
            int videoLayout = -1;
            if (isPlayerFlyScreenMovie) {
                videoLayout = preferences.getInt(mVideoName, -1);
            } else {
                videoLayout = preferences.getInt(mVideoPath, -1);
            }
            LogUtil.i("PlayerActivity", "setRenderMode 2d 2 videoLayout " + videoLayout + " name " + mVideoName);

            // A value of -1 means no layout was saved for this video. In that case nothing is
            // restored and mGetVideoInfo stays false.
            if (videoLayout >= 0) {
                // saved value packs the ratio in the high byte and the render mode in the low byte
                int ratio = videoLayout / 256;
                // With 256 as the divisor, a stored value of 770 gives ratio 3 (770 / 256) and
                // render mode 2 (770 % 256). A render mode of 256 or more would spill into the
                // ratio, so both parts must stay below 256.
                int renderMode = videoLayout % 256;
                // In forced-3D mode the saved ratio is ignored. Only the render mode is passed on,
                // together with the immersion flag.
                if (mForce3DShow) {
                    setRemoteControllerRenderMode(renderMode, mImmersionMode);
                } else {
                    setRatioModeSimply(ratio);

                    // Online videos that are neither fly-screen nor local keep the render mode
                    // derived from mVideoMode above. Only the saved ratio is applied to them.
                    if (!mIsOnLine || isPlayerFlyScreenMovie || isPlayerLocalMovie) {
                        setRenderModeSimply(renderMode);
                        getLaseRenderMode();
                    }

                }
                setScreenScale();
                // This is set only after a saved layout has been applied, so later code can tell a
                // restored layout from an unset one.
                mGetVideoInfo = true;
            }
        }
        // These final steps run whichever layout branch was taken above.
        refreshAdaptButtonIcon();
        setSeekBarListener();
        if (!isFreshUserForV6_5 && !mImmersionMode) {
            showBubbleHint();
        }
    }
	
	private void playControl() {
		if (mVideoHelper != null) {
			// While the replay layout is up, the button reloads instead of toggling pause. Error
			// frames resume from the error position and end of stream restarts from 0. Any other
			// state only hides the layout.
			if (mIsShowReplay) {
				mIsShowReplay = false;
				resetInfoHideTime(0);
				if (mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR) {
					reloadVideoFromErrorPosition();
				} else if (mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END) {
					reloadVideoFromStart();
				}
			} else {
				playerPausedStateSwitch();
				Map<String,String> map = new HashMap<String,String>();
				// The label is derived from mCurrenState after the pause switch has been called,
				// with PAUSED reported as "播放".
				map.put("title",mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED? "播放":"暂停");
				StatService.onEvent(mContext, "player_play_operation", "label_player", 1, map);
				LogUtil.i("baidu","title = "+map.get("title"));
				//友盟 自定义事件
				if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {//本地视频或投屏视频的播放操作
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put("operation", mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED? "播放": "暂停");
					UMengConstants.sendBroadCast(AppContext.mContext, hashMap, "player_local_operation");
				}
				if (mIsOnLine || isPlayerDownloadMovie) {//在线视频播放、或者已下载视频播放
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put("state", mIsOnLine? "在线":"缓存");
					hashMap.put("operation", mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED? "播放": "暂停");
					UMengConstants.sendBroadCast(AppContext.mContext, hashMap, "player_operation");
				}
				
			}
			refreshPlayButtonIcon();

			//友盟自定义事件
			HashMap<String, String> map = new HashMap<>();
			map.put("operation", "playOrPause");
			UMengConstants.sendBroadCast(AppContext.mContext, map, UMengConstants.MOVIE_PLAY_OPERATION);
		}
	}
	private void refreshAutoPlayTextFlagUI(boolean isOpen) {
		mTvAutoPlayFlag.setText(isOpen? "开启" : "关闭");
		// When auto-play is off, the label stays visible but is drawn at half opacity.
		mTvAutoPlayFlag.setAlpha(isOpen ? 1.0f : 0.5f);
	}

	//画质设置显示蒙层
	private void showV5Tips() {//v5.0 ui
		final View layoutTips = findViewById(R.id.id_layout_glass_tips);
		layoutTips.setVisibility(View.VISIBLE);
		// The flag is cleared as soon as the tips appear, not when they are closed, so leaving the
		// screen early still counts as shown.
		BoboSp.getSP("com_lanvevio_splayer").put("sp_key_new_v6_5", false);
		//关闭蒙层
		findViewById(R.id.id_close_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutTips.setVisibility(View.GONE);
				showBubbleHint();
			}
		});
		//匹配手机
		findViewById(R.id.id_tv_match_glass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutTips.setVisibility(View.GONE);
				Intent intent = null;
				String isCushPlayer = ChannelUtil.getAppMetaData(AppContext.mContext, "UMENG_CHANNEL");//判断是否是定制版
				// A switch on a String throws NullPointerException when the value is null, so the
				// channel metadata must be present.
				switch (isCushPlayer) {
					// Only this channel opens CustomDeviceAdaptiveActivity. Every other channel
					// opens DeviceSelectionActivity.
					case "qianhuan":
						intent = new Intent(PlayerActivity.this, CustomDeviceAdaptiveActivity.class);
						break;
					default:
						intent = new Intent(PlayerActivity.this, DeviceSelectionActivity.class);
						break;
				}
				startActivity(intent);
			}
		});
	}
	//气泡提示处理
	private void showBubbleHint() {
		// The bubble is shown at most once per install. The stored flag is set to false right
		// before showing it.
		isShowBubble = BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_is_show_bubble", true);
		// 3D display skips the hint and leaves the flag untouched, so the bubble can still appear
		// later in 2D.
		if (!isShowBubble || mForce3DShow)//3D视频不显示气泡提示
			return;
		if (mIsOnLine || isPlayerDownloadMovie) {
			// The 5000 ms control timeout matches the guide view's 5000 ms hide delay, so both
			// disappear together.
			resetControlHideTime(5000);
			showUITouch();
			final GuideView view = findViewById(R.id.id_2d_guideview);
			if (isShowBubble) {
				isShowBubble = false;
				BoboSp.getSP("com_lanvevio_splayer").put("key_sp_is_show_bubble", isShowBubble);//记录下次不再显示
				view.show().setHideDelayTime(5000, true);
			}
		}
	}
	/**
	 * Only SINGLE and DOUBLE modes use the user's scale and ratio. SENSOR and GESTURE are forced
	 * to scale 1.0 and ACTUAL.
	 */
	private void setScreenScale() {
		if (mOperationMode == PLAYER_OPERATION.DOUBLE || mOperationMode == PLAYER_OPERATION.SINGLE) {
			// playSettingScaleSeq must be a valid index into playSettingScaleValueArray, or this
			// throws ArrayIndexOutOfBoundsException.
			PlayerJni.setScreenScale(playSettingScaleValueArray[playSettingScaleSeq]);
			// The native side receives the enum ordinal (ACTUAL=0, FULL_SIZE=1, R16_9=2, R4_3=3),
			// so reordering PLAYER_RATIO changes the aspect that gets rendered.
			PlayerJni.setScreenAspect(mScreenRatio.ordinal());
		} else {//其他操作模式不缩放，按实际比例显示
			PlayerJni.setScreenScale(1.0f);
			PlayerJni.setScreenAspect(PLAYER_RATIO.ACTUAL.ordinal());
		}
	}

	private void clearReportLineAll() {
		tvReportReason1.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason1.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason1.setVisibility(View.GONE);

		tvReportReason2.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason2.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason2.setVisibility(View.GONE);

		tvReportReason3.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason3.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason3.setVisibility(View.GONE);

		tvReportReason4.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason4.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason4.setVisibility(View.GONE);

		tvReportReason5.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason5.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason5.setVisibility(View.GONE);
	}

	private String builderFaultbackRequestUrl() {
		LogUtil.i("PlayerActivity","builderFaultbackRequestUrl id "+ mReportMessage);
		String url = null;
		//拼接请求参数
		try {
			HashMap<String, String> params = new HashMap<>();
			// The selected report reason is sent as the "type" parameter.
			params.put("type", mReportMessage);
			params.put("filename", mVideoName);
			// The movieid depends on the source. Online, non-cast videos send the numeric id. Cast
			// videos send the lowercase MD5 of the name. Everything else sends the lowercase MD5
			// of the play path.
			if (mIsOnLine && !isPlayerFlyScreenMovie) {//在线视频
				params.put("movieid", mMovieID + "");
			} else if (isPlayerFlyScreenMovie){//投屏视频——对视频名称进行md5
				params.put("movieid", Md5Util.MD5(mVideoName).toLowerCase());
			} else {//本地视频——对视频播放地址进行md5
				params.put("movieid", Md5Util.MD5(mVideoPath).toLowerCase());
			}
			params.put("format", mCodec);
			params.put("codebit", mVideoBitrate + "");
			params.put("dectype", currentDecoderType);
			// Low and high decode speeds are joined with '&', e.g. low 12 and high 30 give
			// "12&30".
			params.put("decspeed", mStats.getDecodeSpeedLow() + "&" + mStats.getDecodeSpeedHigh());
			params.put("devmodel", Build.MODEL);//手机硬件型号
			// Buffer times are only meaningful online. Offline playback sends "none".
			params.put("ext", mIsOnLine ? mStats.getBufferTimeLow() +" &"+ mStats.getBufferTimeHigh(): "none");
			Set<String> keys = params.keySet();
			for (String key:keys) {
				LogUtil.i("PlayerActivity",key+" : "+params.get(key));
			}
			//拼接反馈地址
			url = OkHttpUtils.requestRealityURL(this, "http://api.player-service.example/cli/log/faultback", params);
			LogUtil.i("PlayerActivity","faultback url:"+url);
		} catch (Exception e) {
			LogUtil.i("PlayerActivity","requestUrl fail " + e.getMessage());
			return null;
		}
		return url;
	}

	private void requestFaultback() {
		String url = builderFaultbackRequestUrl();
		// builderFaultbackRequestUrl returns null when building the URL throws, so nothing is sent
		// in that case.
		if (StringUtil.isBlank(url)) {
			return;
		}
		OkHttpClient client = new OkHttpClient();
		LogUtil.i("PlayerActivity","requestFaultback112 ");
		final Request request = new Request.Builder().url(url).build();
		LogUtil.i("PlayerActivity","requestFaultback11 ");
		// The OkHttp callbacks run off the UI thread, so they only set mReportBtnState and post to
		// mHandler: 132 means sent, 133 means the request failed, and 134 means the server
		// rejected it.
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {//请求失败，恢复按钮状态
				LogUtil.i("PlayerActivity","requestFaultback113 ");
				// A failed send goes back to SELECTED, so the send button is enabled again and the
				// user can retry.
				mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
				mHandler.sendEmptyMessage(133);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response == null) {//请求失败，恢复按钮状态
					LogUtil.i("PlayerActivity","requestFaultback120 ");
					mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
					mHandler.sendEmptyMessage(133);
					return;
				}
				if (response.isSuccessful()) {
					Gson gson = null;
					try {
						gson = new Gson();
						String result = response.body().string();
						LogUtil.i("PlayerActivity","requestFaultback114 " + result);
						ResponsePlayerFaultbackInfo faultbackInfo = gson.fromJson(result, ResponsePlayerFaultbackInfo.class);
						LogUtil.i("PlayerActivity","requestFaultback122 " + faultbackInfo.getHeader());
						mFaultbackFailureMessage = faultbackInfo.getHeader().getRetMessage();
						int code = faultbackInfo.getHeader().getRetStatus();
						LogUtil.i("PlayerActivity","requestFaultback125 " + mFaultbackFailureMessage + " status " + code);
						// Only retStatus 200 counts as success. An HTTP-level success with any
						// other status is treated as a server error.
						if (code == 200) {
							mReportBtnState = REPORT_BUTTON_STATE.SENDOK;
							mHandler.sendEmptyMessage(132);
						} else {//服务器返回错误
							mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
							mHandler.sendEmptyMessage(134);
						}

					} catch (Exception e) {//json解析错误
						e.printStackTrace();
					}
				} else {//请求失败，恢复按钮状态
					LogUtil.i("PlayerActivity","requestFaultback122 ");
					mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
					mHandler.sendEmptyMessage(133);
				}
			}
		});
		LogUtil.i("PlayerActivity","requestFaultback115 ");
	}

	/**
	 * Only SELECTED enables sending. INIT, SEND and SENDOK all show the dimmed color and clear
	 * mReportSendBtnAvail.
	 */
	private void setReportSendBtnState() {
		if (mReportBtnState == REPORT_BUTTON_STATE.INIT) {
			tvReportSend.setTextColor(getResources().getColor(R.color.v4_color5));
			tvReportSend.setText(R.string.report_error_send);
			mReportSendBtnAvail = false;
		} else if (mReportBtnState == REPORT_BUTTON_STATE.SELECTED) {
			tvReportSend.setTextColor(getResources().getColor(R.color.v4_color8));
			tvReportSend.setText(R.string.report_error_send);
			mReportSendBtnAvail = true;
		} else if (mReportBtnState == REPORT_BUTTON_STATE.SEND) {
			tvReportSend.setTextColor(getResources().getColor(R.color.v4_color5));
			tvReportSend.setText(R.string.report_error_sending);
			mReportSendBtnAvail = false;
		} else if (mReportBtnState == REPORT_BUTTON_STATE.SENDOK) {
			tvReportSend.setTextColor(getResources().getColor(R.color.v4_color5));
			tvReportSend.setText(R.string.report_error_send_OK);
			mReportSendBtnAvail = false;
		}
	}

	/**
	 * 选中一行
	 */
	private void setReportLineSelected(int type) {
		// Every row is reset first so that at most one row stays highlighted. A type outside 1–5
		// leaves all rows cleared.
		clearReportLineAll();//全部还原默认
		// The send button is refreshed from mReportBtnState on every selection, so the state
		// should be set before this is called.
		setReportSendBtnState();//设置按钮状态
		switch (type) {
			case 1:
				tvReportReason1.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason1.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason1.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvReportReason2.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason2.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason2.setVisibility(View.VISIBLE);
				break;
			case 3:
				tvReportReason3.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason3.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason3.setVisibility(View.VISIBLE);
				break;
			case 4:
				tvReportReason4.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason4.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason4.setVisibility(View.VISIBLE);
				break;
			case 5:
				tvReportReason5.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason5.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason5.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void setButtonStateActionBtn(TextView btn, BUTTON_STATE state) {

		// AVAILABLE and HILIGHT look the same on action buttons. Only NOT_AVAILABLE dims the text,
		// and NONE removes the button from layout.
		if (state == BUTTON_STATE.AVAILABLE) {
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.HILIGHT) {
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.NOT_AVAILABLE) {
			btn.setTextColor(getResources().getColor(R.color.v4_color5));
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.NONE) {
			btn.setVisibility(View.GONE);
		}
	}

	private void setButtonStateResolutionBtn(TextView btn, BUTTON_STATE state) {

		if (state == BUTTON_STATE.AVAILABLE) {
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setBackgroundResource(R.drawable.transparent_bg);
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.HILIGHT) {
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setBackgroundResource(R.drawable.bg_corner4_white_a90);
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.NOT_AVAILABLE) {
			btn.setTextColor(getResources().getColor(R.color.v4_color5));
			btn.setBackgroundResource(R.drawable.transparent_bg);
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.NONE) {
			btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets all seven render-mode buttons to white text on a transparent background.
	 */
	private void clearAllRenderBtnState() {
		playModel3d.setTextColor(getResources().getColor(R.color.white));
		playModel2d.setTextColor(getResources().getColor(R.color.white));
		playModel360.setTextColor(getResources().getColor(R.color.white));
		playModel360tb.setTextColor(getResources().getColor(R.color.white));
		playModel360sbs.setTextColor(getResources().getColor(R.color.white));
		playModel180.setTextColor(getResources().getColor(R.color.white));
		playModel180sbs.setTextColor(getResources().getColor(R.color.white));

		playModel3d.setBackgroundResource(R.drawable.transparent_bg);
		playModel2d.setBackgroundResource(R.drawable.transparent_bg);
		playModel360.setBackgroundResource(R.drawable.transparent_bg);
		playModel360tb.setBackgroundResource(R.drawable.transparent_bg);
		playModel360sbs.setBackgroundResource(R.drawable.transparent_bg);
		playModel180.setBackgroundResource(R.drawable.transparent_bg);
		playModel180sbs.setBackgroundResource(R.drawable.transparent_bg);
	}

    /**
     * On a click, toggles between the paired modes DOUBLE/SINGLE and SENSOR/GESTURE. Without a
     * click, it re-applies the current mode unchanged. mIs2DMode is true after switching to SINGLE
     * or GESTURE.
     */
    private void setSwitchOpsMode(boolean clickEvent) {
        HashMap<String, String> map = new HashMap<>();
        if (clickEvent) {
            if (mOperationMode == PLAYER_OPERATION.DOUBLE) {
                mIs2DMode = true;
                //保存到配置文件
                if (!mIsOnLine || isPlayerFlyScreenMovie) {
                    saveSwitchState(true);
                }
                // The new mode must be assigned before setRenderMode, which receives it and picks
                // the display type from it.
                mOperationMode = PLAYER_OPERATION.SINGLE;
                refreshSwitchUI(false);
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "单屏");
                if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                    HashMap<String, String> operationMap = new HashMap<>();
                    operationMap.put("operation", "分屏-关");
                    UMengConstants.sendBroadCast(AppContext.mContext, operationMap, "player_local_operation");
                }
            } else if (mOperationMode == PLAYER_OPERATION.SINGLE) {
                mIs2DMode = false;
                if (!mIsOnLine || isPlayerFlyScreenMovie) {
                    saveSwitchState(false);
                }
                mOperationMode = PLAYER_OPERATION.DOUBLE;
                refreshSwitchUI(true);
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "分屏");
                if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                    HashMap<String, String> operationMap = new HashMap<>();
                    operationMap.put("operation", "分屏-开");
                    UMengConstants.sendBroadCast(AppContext.mContext, operationMap, "player_local_operation");
                }
            } else if (mOperationMode == PLAYER_OPERATION.SENSOR) {
                mIs2DMode = true;
                //保存到配置文件
                if (!mIsOnLine || isPlayerFlyScreenMovie) {
                    saveSwitchState(true);
                }
                mOperationMode = PLAYER_OPERATION.GESTURE;
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "手势");
            } else if (mOperationMode == PLAYER_OPERATION.GESTURE) {
                mIs2DMode = false;
                if (!mIsOnLine || isPlayerFlyScreenMovie) {
                    saveSwitchState(false);
                }
                mOperationMode = PLAYER_OPERATION.SENSOR;
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "陀螺仪");
            }
        } else {
            if (mOperationMode == PLAYER_OPERATION.DOUBLE) {
                refreshSwitchUI(true);
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "分屏");
            } else if (mOperationMode == PLAYER_OPERATION.SINGLE) {
                refreshSwitchUI(false);
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "single");
            } else if (mOperationMode == PLAYER_OPERATION.SENSOR) {
                map.put("title", "陀螺仪");
                setRenderMode(mRenderMode, mOperationMode);
            } else if (mOperationMode == PLAYER_OPERATION.GESTURE) {
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "手势");
            }
        }
        // Sent on every call. If mOperationMode matches no branch, the map stays empty and the
        // logged title is null.
        StatService.onEvent(mContext, "player_play_mode", "label_player", 1, map);
        LogUtil.i("baidu", "title = " + map.get("title"));
        LogUtil.i("PlayerActivity", " initwidget isoverall222 " + mIsOverall + " ops " + mOperationMode);
    }

    /**
     * A true single selects GESTURE for panoramic content and SINGLE otherwise. Only the
     * non-panoramic path refreshes the switch label.
     */
    private void setSwitchState(boolean isPanoramic, boolean single) {
        LogUtil.i("PlayerActivity", "setSwitchState  p " + isPanoramic + " mo " + mOperationMode + " a " + single);
        if (isPanoramic) {//全景
            if (single) {//陀螺仪关闭 -> 手势开启
                mOperationMode = PLAYER_OPERATION.GESTURE;
            } else {//陀螺仪开启
                mOperationMode = PLAYER_OPERATION.SENSOR;
            }
        } else {
            if (single) {
                mOperationMode = PLAYER_OPERATION.SINGLE;
                refreshSwitchUI(false);
            } else {
                mOperationMode = PLAYER_OPERATION.DOUBLE;
                refreshSwitchUI(true);
            }
        }
        LogUtil.i("PlayerActivity", " initwidget isoverall333 " + mIsOverall + " ops " + mOperationMode);
    }

    /**
     * Menu ids follow PLAYER_RATIO ordinals. An id outside 0..3 leaves mScreenRatio and the native
     * aspect untouched, but the buttons are still redrawn from the current ratio.
     */
    private void setRatioModeSimply(int menuId) {
        LogUtil.i("PlayerActivity", " setRatioModeSimply " + menuId);
        switch (menuId) {
            case 0://原始比例
                mScreenRatio = PLAYER_RATIO.ACTUAL;
                PlayerJni.setScreenAspect(PLAYER_RATIO.ACTUAL.ordinal());
                break;
            case 1://宽屏
                mScreenRatio = PLAYER_RATIO.FULL_SIZE;
                PlayerJni.setScreenAspect(PLAYER_RATIO.ACTUAL.ordinal());
                break;
            case 2://16:9
                mScreenRatio = PLAYER_RATIO.R16_9;
                PlayerJni.setScreenAspect(PLAYER_RATIO.R16_9.ordinal());
                break;
            case 3://4:3
                mScreenRatio = PLAYER_RATIO.R4_3;
                PlayerJni.setScreenAspect(PLAYER_RATIO.R4_3.ordinal());
                break;
        }
        setButtonStateRatioBtn(mScreenRatio);
    }

    /**
     * Menu ids follow RENDER_MODE ordinals. mSwitchSingleState selects between the single-screen
     * display types and the split-screen ones. Unknown ids fall back to SBS.
     */
    private void setRenderModeSimply(int menuId) {
        LogUtil.i("PlayerActivity", " setRenderModeSimply " + menuId);
        if (mSwitchSingleState) {
            switch (menuId) {
                case 0:
                    // setSwitchState reads only mOperationMode and the passed flags, so it may run
                    // before mRenderMode is updated.
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.SBS;
                    type = DisplayMode.SINGLE.ordinal();
                    break;
                case 1:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.DUPLICATION;
                    type = DisplayMode.NORMAL.ordinal();
                    break;
                case 2:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360;
                    type = DisplayMode.PANORAMA_NORMAL.ordinal();
                    break;
                case 3:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.ACTUAL;
                    type = DisplayMode.NORMAL.ordinal();
                    break;
                case 4:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360TB;
                    type = DisplayMode.PANORAMA_SINGLE_UP.ordinal();
                    break;
                case 5:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360SBS;
                    type = DisplayMode.PANORAMA_SINGLE.ordinal();
                    break;
                case 6:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P180;
                    type = DisplayMode.PANORAMA_HALF_OVERALL_NORMAL.ordinal();
                    break;
                case 7:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P180SBS;
                    type = DisplayMode.PANORAMA_HALF_OVERALL_SINGLE.ordinal();
                    break;
                default:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.SBS;
                    type = DisplayMode.SINGLE.ordinal();
                    break;
            }
        } else {
            switch (menuId) {
                case 0:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.SBS;
                    type = DisplayMode.HALFNORMAL.ordinal();
                    break;

                case 1:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.DUPLICATION;
                    type = DisplayMode.LEFT_RIGHT.ordinal();
                    break;
                case 2:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360;
                    type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                    break;
                case 3:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.ACTUAL;
                    type = DisplayMode.LEFT_RIGHT.ordinal();
                    break;

                case 4:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360TB;
                    type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                    break;
                case 5:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360SBS;
                    type = DisplayMode.OVERALL_NORMAL.ordinal();
                    break;
                case 6:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P180;
                    type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
                    break;
                case 7:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P180SBS;
                    type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
                    break;
                default:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.SBS;
                    type = DisplayMode.HALFNORMAL.ordinal();
                    break;
            }
        }
        // Only the final type is pushed to the view, once per call.
        viewGL.setRendererDisplay(type);
    }

    /**
     * commit() writes synchronously. The key embeds mVideoName, so each video keeps its own switch
     * state.
     */
    private void saveSwitchState(boolean isOn) {
        mSwitchSingleState = isOn;
        preferences.edit().putBoolean("settingsSwitchState" + mVideoName, isOn).commit();
    }

    /**
     * isOn means the split (3D) display is active, so the button offers the other choice.
     */
    private void refreshSwitchUI(boolean isOn) {
        if (isOn) {
            //3D状态
            Drawable drawable = getResources().getDrawable(R.drawable.player_icon_2d);
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // to its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvOnlineSwitch.setCompoundDrawables(drawable, null, null, null);
            mTvOnlineSwitch.setText("看2D");
        } else {
            //2D状态
            Drawable drawable = getResources().getDrawable(R.drawable.player_icon_3d);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvOnlineSwitch.setCompoundDrawables(drawable, null, null, null);
            mTvOnlineSwitch.setText("看3D");
        }
    }

    private void saveRenderMode(RENDER_MODE render_mode) {
        mGetVideoInfo = true;
        // Ratio goes in the high part and render mode in the low byte; mode ordinals stay below
        // 256, so /256 and %256 recover both. Example: R16_9 (2) with P360TB (4) gives 2*256+4 =
        // 516.
        int videoLayout = mScreenRatio.ordinal() * 256 + render_mode.ordinal();
        LogUtil.i("PlayerActivity", " saveRenderMode videoLayout r" + mScreenRatio + " mode " + render_mode
                + " c " + videoLayout + " name " + mVideoName);
        // Online and fly-screen videos are keyed by name, local files by path, so the same layout
        // value can be stored under two different keys.
        if (isPlayerFlyScreenMovie || mIsOnLine) {
            preferences.edit().putInt(mVideoName, videoLayout).commit();
        } else {
            preferences.edit().putInt(mVideoPath, videoLayout).commit();
        }
    }

    /**
     * render_mode is a raw RENDER_MODE ordinal. Unknown values fall back to HALFNORMAL. Immersion
     * mode swaps in cinema types only for the flat modes. Panoramic types are the same either way.
     */
    private void setRemoteControllerRenderMode(int render_mode, boolean isLandscape) {
        if (render_mode == RENDER_MODE.SBS.ordinal()) {
            if (mImmersionMode) {
                type = DisplayMode.CINEMA_NORMAL.ordinal();
            } else {
                type = DisplayMode.HALFNORMAL.ordinal();
            }
        } else if (render_mode == RENDER_MODE.DUPLICATION.ordinal()) {
            if (mImmersionMode) {
                type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
            } else {
                type = DisplayMode.LEFT_RIGHT.ordinal();
            }
        } else if (render_mode == RENDER_MODE.P360.ordinal()) {
            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
        } else if (render_mode == RENDER_MODE.ACTUAL.ordinal()) {
            if (mImmersionMode) {
                type = DisplayMode.CINEMA_NORMAL.ordinal();
            } else {
                type = DisplayMode.NORMAL.ordinal();
            }
        } else if (render_mode == RENDER_MODE.P360TB.ordinal()) {
            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
        } else if (render_mode == RENDER_MODE.P360SBS.ordinal()) {
            type = DisplayMode.OVERALL_NORMAL.ordinal();
        } else if (render_mode == RENDER_MODE.P180.ordinal()) {
            type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
        } else if (render_mode == RENDER_MODE.P180SBS.ordinal()) {
            type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
        } else {
            type = DisplayMode.HALFNORMAL.ordinal();
        }
        viewGL.setRendererDisplay(type);
    }

    /**
     * When the operation and render mode match no branch (for example SINGLE with P360), type
     * keeps its previous value and that old display is pushed again.
     */
    private void setRenderMode(RENDER_MODE render_mode, PLAYER_OPERATION player_operation) {
        LogUtil.i("PlayerActivity", " setRenderMode111 m " + render_mode + " o " + player_operation);
        if (player_operation == PLAYER_OPERATION.DOUBLE) {
            if (render_mode == RENDER_MODE.SBS) {//普通SBS
                if (mLeftRightReverse) {
                    type = DisplayMode.HALFNORMAL_REVERSE.ordinal();
                } else {
                    type = DisplayMode.HALFNORMAL.ordinal();
                }
            } else if (render_mode == RENDER_MODE.DUPLICATION || render_mode == RENDER_MODE.ACTUAL) {//普通左右duplication
                type = DisplayMode.LEFT_RIGHT.ordinal();
            }
        } else if (player_operation == PLAYER_OPERATION.SINGLE) {
            if (render_mode == RENDER_MODE.SBS) {//普通SBS
                type = DisplayMode.SINGLE.ordinal();
            } else if (render_mode == RENDER_MODE.DUPLICATION || render_mode == RENDER_MODE.ACTUAL) {//普通左右duplication
                type = DisplayMode.NORMAL.ordinal();
            }
        } else if (player_operation == PLAYER_OPERATION.SENSOR) {
            if (render_mode == RENDER_MODE.P360) {//全景左右
                type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
            } else if (render_mode == RENDER_MODE.P360SBS) {//sbs
                type = DisplayMode.OVERALL_NORMAL.ordinal();
            } else if (render_mode == RENDER_MODE.P360TB) {//tb
                type = DisplayMode.OVERALL_UP_UNDER.ordinal();
            } else if (render_mode == RENDER_MODE.P180) {//半球全景左右
                type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
            } else if (render_mode == RENDER_MODE.P180SBS) {//半球全景并排
                type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
            }
        } else if (player_operation == PLAYER_OPERATION.GESTURE) {
            if (render_mode == RENDER_MODE.P360) {//全景手势左右
                type = DisplayMode.PANORAMA_NORMAL.ordinal();
            } else if (render_mode == RENDER_MODE.P360SBS) {//全景手势sbs
                type = DisplayMode.PANORAMA_SINGLE.ordinal();
            } else if (render_mode == RENDER_MODE.P360TB) {//全景手势tb
                type = DisplayMode.PANORAMA_SINGLE_UP.ordinal();
            } else if (render_mode == RENDER_MODE.P180) {//全景手势半球左右
                type = DisplayMode.PANORAMA_HALF_OVERALL_NORMAL.ordinal();
            } else if (render_mode == RENDER_MODE.P180SBS) {//全景手势半球sbs
                type = DisplayMode.PANORAMA_HALF_OVERALL_SINGLE.ordinal();
            }
        }
        viewGL.setRendererDisplay(type);
    }

    /**
     * Clearing first leaves at most one render button highlighted. DUPLICATION and ACTUAL share
     * the 2D button, and SBS lights the 3D button.
     */
    private void setButtonStateRenderBtn(RENDER_MODE render_mode) {
        clearAllRenderBtnState();
        if (render_mode == RENDER_MODE.SBS) {
            playModel3d.setTextColor(getResources().getColor(R.color.black));
            playModel3d.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.DUPLICATION || render_mode == RENDER_MODE.ACTUAL) {
            playModel2d.setTextColor(getResources().getColor(R.color.black));
            playModel2d.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P360) {
            playModel360.setTextColor(getResources().getColor(R.color.black));
            playModel360.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P360SBS) {
            playModel360sbs.setTextColor(getResources().getColor(R.color.black));
            playModel360sbs.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P360TB) {
            playModel360tb.setTextColor(getResources().getColor(R.color.black));
            playModel360tb.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P180) {
            playModel180.setTextColor(getResources().getColor(R.color.black));
            playModel180.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P180SBS) {
            playModel180sbs.setTextColor(getResources().getColor(R.color.v4_black));
            playModel180sbs.setBackgroundResource(R.drawable.player_selected_bg);
        }
    }

    /**
     * Unselected ratio buttons are white when aspect adjustment is allowed and dimmed otherwise.
     * The selected button is restyled afterwards.
     */
    private void clearAllRatioBtnState() {
        if (mAllowAdjustAspect) {
            playRatioDefault.setTextColor(getResources().getColor(R.color.white));
            playRatioFull.setTextColor(getResources().getColor(R.color.white));
            playRatio16_9.setTextColor(getResources().getColor(R.color.white));
            playRatio4_3.setTextColor(getResources().getColor(R.color.white));
        } else {
            playRatioDefault.setTextColor(getResources().getColor(R.color.v4_color5));
            playRatioFull.setTextColor(getResources().getColor(R.color.v4_color5));
            playRatio16_9.setTextColor(getResources().getColor(R.color.v4_color5));
            playRatio4_3.setTextColor(getResources().getColor(R.color.v4_color5));
        }
        playRatioDefault.setBackground(null);
        playRatioFull.setBackground(null);
        playRatio16_9.setBackground(null);
        playRatio4_3.setBackground(null);
    }

    /**
     * A null ratio leaves every ratio button in the cleared state.
     */
    private void setButtonStateRatioBtn(PLAYER_RATIO ratio) {
        clearAllRatioBtnState();
        if (ratio == PLAYER_RATIO.ACTUAL) {
            playRatioDefault.setBackgroundResource(R.drawable.bg_corner4_white_a90);
            playRatioDefault.setTextColor(getResources().getColor(R.color.black));
        } else if (ratio == PLAYER_RATIO.FULL_SIZE) {
            playRatioFull.setBackgroundResource(R.drawable.bg_corner4_white_a90);
            playRatioFull.setTextColor(getResources().getColor(R.color.black));
        } else if (ratio == PLAYER_RATIO.R16_9) {
            playRatio16_9.setBackgroundResource(R.drawable.bg_corner4_white_a90);
            playRatio16_9.setTextColor(getResources().getColor(R.color.black));
        } else if (ratio == PLAYER_RATIO.R4_3) {
            playRatio4_3.setBackgroundResource(R.drawable.bg_corner4_white_a90);
            playRatio4_3.setTextColor(getResources().getColor(R.color.black));
        }
    }

	/**
	 * Autoplay is forced off for online playback that is not a fly-screen movie. Otherwise the
	 * "chainBroadcast" preference decides, and it defaults to true.
	 */
	private void initPlaylist(){
		if(mIsOnLine && !isPlayerFlyScreenMovie){
			autoplayEnable = false;
		}else{
			autoplayEnable = preferences.getBoolean("chainBroadcast", true);
		}
		LogUtil.i("PlayerActivity", "chao Autoplay  " + autoplayEnable);
		int path_position = 0;
		ArrayList<String> paths = null;
		path_position = mIntent.getIntExtra("video_path_position", 0);
		paths = mIntent.getStringArrayListExtra("video_paths");

		if(advertisementMananger == null){
			advertisementMananger = new AdvertisementMananger(null);
		}
		// Without a "video_paths" extra, autoplay is turned off and autoplayManger is not assigned
		// here.
		if(paths == null){
			autoplayEnable = false;
		}else{
			autoplayManger = new AutoplayManger(paths,path_position);
		}
	}

	//根据显示模式设置两个播放模式文字的颜色和背景
	private void setPlayerModeDisplayState( int mode, TextView left,
			TextView right) {

		// Mode 0 uses the focus background, and modes 1 and 2 use a transparent one, with mode 2
		// also using the v4_color5 text color. Other values leave both views unchanged.
		switch (mode) {
		case 0:
			left.setTextColor(getResources().getColor(R.color.white));
			left.setBackgroundResource(R.drawable.remote_focus);
			right.setTextColor(getResources().getColor(R.color.white));
			right.setBackgroundResource(R.drawable.remote_focus);
			break;

		case 1:
			left.setTextColor(getResources().getColor(R.color.white));
			left.setBackgroundResource(R.drawable.transparent_bg);
			right.setTextColor(getResources().getColor(R.color.white));
			right.setBackgroundResource(R.drawable.transparent_bg);
			break;

		case 2:
			left.setTextColor(getResources().getColor(R.color.v4_color5));
			left.setBackgroundResource(R.drawable.transparent_bg);
			right.setTextColor(getResources().getColor(R.color.v4_color5));
			right.setBackgroundResource(R.drawable.transparent_bg);
			break;

		default:
			break;
		}
	}

	/**
	 * Switches only between PAUSED and PLAYING. Any other state is left as is.
	 */
	private void playerPausedStateSwitch(){
		if(mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED){
			mVideoHelper.restart();
			mCurrenState = PlayerConstants.MEDIA_STATE.PLAYING;
			// Removing message 3004 first keeps at most one pending. Resuming posts it at once,
			// and pausing delays it by 50000.
			mHandler.removeMessages(3004);
			mHandler.sendEmptyMessageDelayed(3004,0);
		}else if(mCurrenState == PlayerConstants.MEDIA_STATE.PLAYING){
			mVideoHelper.pause();
			mCurrenState = PlayerConstants.MEDIA_STATE.PAUSED;
			mHandler.removeMessages(3004);
			mHandler.sendEmptyMessageDelayed(3004,50000);
		}
	}

	/**
	 * Asks for transient focus and returns true only if it is granted.
	 */
	private boolean requestFocus(){
		return mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	private void abandonAudioFocus(){
		mAm.abandonAudioFocus(afChangeListener);
	}

	private void setSeekBarListener(){
		// One listener instance is shared by all three seek bars.
		JainkSeekBarChangeListener listener = new JainkSeekBarChangeListener();
		seekBarLeft.setOnSeekBarChangeListener(listener);
		seekBarRight.setOnSeekBarChangeListener(listener);
		jsPlayerSeekbar.setOnSeekBarChangeListener(listener);
	}

	private void initControllerBar(int videoDuration){
		LogUtil.i("PlayerActivity", "initControllerBar " + videoDuration + " u " + mSeekStep);
		// A negative duration returns early, leaving the bar maxima unchanged and the timer not
		// started.
		if(videoDuration < 0){
			return;
		}
		this.videoDuration = videoDuration;
		seekBarLeft.setMax(videoDuration);
		seekBarRight.setMax(videoDuration);
		jsPlayerSeekbar.setMax(videoDuration);
		tvPlayerTotalTimeLeft.setText(StringUtil.getTime((long) videoDuration));
		tvPlayerTotalTimeRight.setText(StringUtil.getTime((long) videoDuration));
		// 每秒通知一次刷新进度
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(3001);
			}
		};
		// The timer task only posts message 3001 every 1000, so the task itself never touches
		// views. Each call creates a new Timer.
		seekBarTimer = new Timer();
		seekBarTimer.schedule(task, 0, 1000);
	}

	private void initSensor(){
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	private void handlerRemoveAll(){
		// Removes message codes 3000 through 3005 inclusive. Other codes, such as 4010, stay
		// queued.
		for(int what = 3000; what <= 3005; what++){
			mHandler.removeMessages(what);
		}
	}

	private void setSystemTime(){
		// Uses the default locale and time zone in 24-hour format.
		String time = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
		LogUtil.i("PlayerActivity", "setSystemTime " + time);
		tvPlayerSystemTime.setText(time);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i("PlayerActivity", "onKeyDown in" + keyCode);
		switch (keyCode) {

		// Only key repeats (a held key) move the seek position here. A single press is handled on
		// key-up in onKeyUp.
		case KeyEvent.KEYCODE_DPAD_LEFT://左
			if(!lyPlayerModeBarLeft.isShown()){
				// At the end or after a no-frame error, left and right show the replay UI instead
				// of seeking.
				if(mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END || mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR){
					showUIReplay();
					return true;
				}
				if(mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE){
					mIs2DMode = false;
					splitScreenSeekBarSetFocus();
				}
				hideUI3DVolumeBrightness();
				LogUtil.i("PlayerActivity", "keydown left");
				if(event.getRepeatCount() > 0){
					playerForward(false, 2, false);
				}
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}

		case KeyEvent.KEYCODE_DPAD_RIGHT://右
			if(!lyPlayerModeBarLeft.isShown()){
				LogUtil.i("PlayerActivity", "keydown right");
				if(mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END || mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR){
					showUIReplay();
					return true;
				}
				if(mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE){
					mIs2DMode = false;
					splitScreenSeekBarSetFocus();
				}
				hideUI3DVolumeBrightness();
				if(event.getRepeatCount() > 0){
					playerForward(true, 2, false);
				}
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}

		// Held volume and track keys seek. Volume changes only on key-up in onKeyUp, and only when
		// no seek is pending.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			LogUtil.i("PlayerActivity", "keydown up");
			splitScreenSeekBarSetFocus();
			if(event.getRepeatCount() > 0){
				hideUI3DVolumeBrightness();
				playerForward(true, 2, false);
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			LogUtil.i("PlayerActivity", "keydown down");
			splitScreenSeekBarSetFocus();
			if(event.getRepeatCount()> 0){
				hideUI3DVolumeBrightness();
				playerForward(false, 2, false);
			}
			return true;
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			// Holding play/pause steps forward. A single press toggles playback on key-up.
			if(event.getRepeatCount() > 0){
				playerForward(true, 2, false);
			}
			return true;
		case KeyEvent.KEYCODE_MENU:
			// 分屏操作模式下显示3D模式界面
			if(mForce3DShow){
				mIs2DMode = false;
				if(isPlayerFlyScreenMovie || isPlayerLocalMovie || !mIsOnLine){
					show3DModeUI();
					mGetVideoInfo = true;
				}
			}else if(mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE){
				mIs2DMode = false;
				if(isPlayerFlyScreenMovie || isPlayerLocalMovie || !mIsOnLine){
					show3DModeUI();
					mGetVideoInfo = true;
				}
			}
			resetActionbarHideTime(0);
			resetInfoHideTime(0);
			return true;
		// When the mode bar is showing, back closes it instead of finishing the activity.
		case KeyEvent.KEYCODE_BACK://返回
		case KeyEvent.KEYCODE_ESCAPE:
			if(!lyPlayerModeBarLeft.isShown()){
				finishActivity();
			}else{
				hide3DModeUI();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER://中心
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_L1:
			if(!lyPlayerModeBarLeft.isShown()){
				LogUtil.i("PlayerActivity", "onKeyDown enter " + mIsLoadingRetryState);
				// After an error, the center key retries loading. Only the left panel is shown
				// unless mForce3DShow is set.
				if (mIsLoadingRetryState) {// 出错时点重试事件
					mIsLoadingRetryState = false;
					if(mForce3DShow == false){
						llPlayerLoading.setVisibility(View.VISIBLE);
						rlPlayerLoadingRight.setVisibility(View.GONE);
						rlPlayerLoadingInfoLeft.setVisibility(View.VISIBLE);
						String randomWord = TipsUtil.get2ScreenRandomWord(this);// 随机文字
						tvLoadingTipLeft.setText(randomWord);
						tvLoadingTitleLeft.setVisibility(View.VISIBLE);
						tvLoadingTipLeft.setVisibility(View.VISIBLE);
						ivLoadingRetryBtnLeft.setVisibility(View.GONE);
					}else{
						llPlayerLoading.setVisibility(View.VISIBLE);
						rlPlayerLoadingLeft.setVisibility(View.VISIBLE);
						rlPlayerLoadingRight.setVisibility(View.VISIBLE);
						rlPlayerLoadingInfoLeft.setVisibility(View.VISIBLE);
						rlPlayerLoadingInfoRight.setVisibility(View.VISIBLE);
						String randomWord = TipsUtil.get2ScreenRandomWord(this);// 随机文字
						tvLoadingTipLeft.setText(randomWord);
						tvLoadingTipRight.setText(randomWord);
						tvLoadingTitleLeft.setVisibility(View.VISIBLE);
						tvLoadingTipLeft.setVisibility(View.VISIBLE);
						ivLoadingRetryBtnLeft.setVisibility(View.GONE);
						tvLoadingTitleRight.setVisibility(View.VISIBLE);
						tvLoadingTipRight.setVisibility(View.VISIBLE);
						ivLoadingRetryBtnRight.setVisibility(View.GONE);
					}

					mSurfaceReady = true;
					showTestLongToast("33333333333333333333");
					requestDefaultPlayerUrl();
				}	else{
					resetVideo();
					if(mVideoHelper != null){
						playerPausedStateSwitch();
						refreshPlayButtonIcon();
						refresh3DPlayButtonIcon();
						if(mCurrenState == PlayerConstants.MEDIA_STATE.PLAYING){
							resetControlHideTime(5000);
						}else if(mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED){
							mHandler.removeMessages(3000);
							resetInfoHideTime(0);
							reset3DModeHideTime(0);
							hideUI3DVolumeBrightness();
							showUITouch3D(true);
							resetActionbarHideTime(3000);
						}

					}

				}
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}

		default:
			return super.onKeyDown(keyCode, event);

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.i("PlayerActivity", "onKeyUp in" + keyCode);
		// This checks the isShowLyPlayerModeBarLeft flag, not lyPlayerModeBarLeft.isShown() as
		// onKeyDown does. While the flag is set, every key-up goes to super.
		if(isShowLyPlayerModeBarLeft){
			return super.onKeyUp(keyCode, event);
		}
		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_UP:
			if(mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE){
				mIs2DMode = false;
			}
			setScreenBrightness(true);
			reset3DModeHideTime(0);
			hideUI3DPlayerState();
			showUIBrightness();
			resetInfoHideTime(3000);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE){
				mIs2DMode = false;
			}
			setScreenBrightness(false);
			reset3DModeHideTime(0);
			hideUI3DPlayerState();
			showUIBrightness();
			resetInfoHideTime(3000);
			return true;

		default:
			// While a held-key seek is pending (state 1 or 2) or in HELP state, releasing a seek
			// or media key commits the seek to the position shown on jsPlayerSeekbar.
			if(mCurrenState == PlayerConstants.MEDIA_STATE.HELP ||  remoteKeydownState == 1 || remoteKeydownState == 2){
				LogUtil.i("PlayerActivity", "chao remote key down + " + remoteKeydownState);
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_MEDIA_NEXT:
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					LogUtil.i("PlayerActivity","onKeyUp doSeekAndPlay1" + jsPlayerSeekbar.getProgress() + " left " + seekBarLeft.getProgress());
					doSeekAndPlay(jsPlayerSeekbar.getProgress());
					resetControlHideTime(1000);
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE){
						mIs2DMode = false;
					}
					LogUtil.i("PlayerActivity","onKeyUp doSeekAndPlay2" + jsPlayerSeekbar.getProgress() + " left " + seekBarLeft.getProgress());
					doSeekAndPlay(jsPlayerSeekbar.getProgress());
					resetControlHideTime(1000);
					return true;
				default:
					break;
				}
			}else if(mCurrenState == PlayerConstants.MEDIA_STATE.PLAYING || mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED){
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_MEDIA_STOP:
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					resetInfoHideTime(3000);
					reset3DModeHideTime(0);
					resetActionbarHideTime(0);
					hideUI3DVolumeBrightness();
					setStreamVolume(true);
					showUIVolume();
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					resetInfoHideTime(3000);
					resetActionbarHideTime(0);
					reset3DModeHideTime(0);
					hideUI3DVolumeBrightness();
					setStreamVolume(false);
					showUIVolume();
					return true;
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					// Presses within 500 of the last toggle are ignored. mLastPressTime is updated
					// only when a toggle actually happens, not in the retry branch.
					if(System.currentTimeMillis() - mLastPressTime >= 500){
						if (mIsLoadingRetryState) {// 未完成播放时点重试事件
							mIsLoadingRetryState = false;
						}  else{
							if(mIsShowReplay){
								mIsShowReplay = false;
								resetInfoHideTime(0);
								// Replay starts over from 0 unless mIsSeekAtEnd is set.
								if(!mIsSeekAtEnd){
									mVideoHelper.seekTo(0);
								}
							}
							playerPausedStateSwitch();
							mLastPressTime = System.currentTimeMillis();
							if(mCurrenState == PlayerConstants.MEDIA_STATE.PLAYING){
								resetControlHideTime(5000);
							}
							refreshPlayButtonIcon();
						}
					}
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if(mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE){
						mIs2DMode = false;
						splitScreenSeekBarSetFocus();
					}
					playerForward(false, 1, true);
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE){
						mIs2DMode = false;
						splitScreenSeekBarSetFocus();
					}
					playerForward(true, 1, true);
					return true;
				default:
					break;
				}
			}
			return super.onKeyUp(keyCode, event);
		}
	}

	private void playerForward(boolean forward, int stage, boolean doSeek) {
		// Seeking is ignored while an advertisement plays.
		if(isPlayingAdv()){
			return;
		}
		int pos = jsPlayerSeekbar.getProgress();

		LogUtil.i("PlayerActivity", "playerForward in pos " + pos + " doseek " + doSeek + " step " + mSeekStep + " mul " + stage);

		resetControlHideTime(3000);

		// A paused player is restarted before the position moves.
		if (mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED) {
			mVideoHelper.restart();
		}
		if(forward){
			// remoteKeydownState 1 (backward) or 2 (forward) marks a seek that has been shown but
			// not yet done. onKeyUp commits it, and 3 marks it as done.
			remoteKeydownState = 2;
			// Each step moves by mSeekStep times stage. For example, with progress 30000 and
			// mSeekStep 10000, a held key (stage 2) targets 50000, and a single key-up press
			// (stage 1) targets 40000.
			pos = pos + mSeekStep * stage;
			LogUtil.i("PlayerActivity","forward pos " + pos );
			// Going forward past mVideoDuration wraps to 0 and seeks there at once, rather than
			// clamping to the end.
			if (pos > mVideoDuration) {
				LogUtil.i("PlayerActivity","forward end doSeekAndPlay" );
				pos = 0;
				doSeekAndPlay(pos);
				remoteKeydownState = 3;
			}
		}else{
			remoteKeydownState = 1;
			pos = pos - mSeekStep * stage;
			LogUtil.i("PlayerActivity","backward pos " + pos );
			// Going backward to a target under 5000 snaps to 0 and seeks at once. For example,
			// progress 12000 with a 10000 step and stage 1 gives 2000, which becomes 0.
			if (pos < 5000) {
				pos = 0;
				LogUtil.i("PlayerActivity","backward seek to 0" );
				doSeekAndPlay(pos);
				remoteKeydownState = 3;
			}
		}
		// Key-up presses pass doSeek true and seek immediately. Held keys pass false and only move
		// the bar, so playback does not seek on every repeat.
		if(doSeek){
			LogUtil.i("PlayerActivity","seekExecute doSeekAndPlay" );
			doSeekAndPlay(pos);
			remoteKeydownState = 3;
		}
		setSeekProgressBar(pos);
		showUISeekForward(forward, pos);
	}

	private void doSeekAndPlay(int target_pos) {
		if(isPlayingAdv()){
			return;
		}
		remoteKeydownState = 3;
		// Drops any pending message 4010 before the new seek starts.
		mHandler.removeMessages(4010);
		resetDecoderSpeedChecker();
		LogUtil.i("PlayerActivity","doSeekAndPlay " + target_pos + "current state " + mCurrenState);
		// After the end is reached or a no-frame error, the video is reloaded at the target
		// instead of sought. mReloadTime keeps that position.
		if(mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END ||
				mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR){
			loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, target_pos, mIsOnLine);
			mReloadTime = target_pos;
			resetInfoHideTime(0);
			refreshPlayButtonIcon();
			return;
		}

		resetInfoHideTime(0);
		// Clamps the target to the range 0 to mVideoDuration - 1. For example, duration 120000 and
		// target 130000 give 119999. When the duration is 0, the target goes to -1 and is then
		// raised to 0 by the next line.
		if (target_pos >= mVideoDuration)  target_pos = mVideoDuration - 1;
		if (target_pos < 0)  target_pos = 0;

		mVideoHelper.seekTo(target_pos);
		mVideoHelper.restart();
		mCurrenState = PlayerConstants.MEDIA_STATE.PLAYING;
		mHandler.removeMessages(3004);
		mHandler.sendEmptyMessageDelayed(3004,0);
		refreshPlayButtonIcon();

	}

    /**
     * Makes both split-screen seek bars non-focusable.
     */
    private void splitScreenSeekBarSetFocus(){
        seekBarLeft.setFocusable(false);
        seekBarLeft.setFocusableInTouchMode(false);
        seekBarRight.setFocusable(false);
        seekBarRight.setFocusableInTouchMode(false);
    }

    // handler message 3012: hide the action bar
    private void resetActionbarHideTime(int millisecond){
        LogUtil.i("PlayerActivity", "resetInfoHideTime "+millisecond);
        mHandler.removeMessages(3012);
        mHandler.sendEmptyMessageDelayed(3012,millisecond);
    }

    // handler message 3009: hide seek/volume/brightness info
    private void resetInfoHideTime(int millisecond) {
        LogUtil.i("PlayerActivity", "resetInfoHideTime "+millisecond);
        mHandler.removeMessages(3009);
        mHandler.sendEmptyMessageDelayed(3009, millisecond);
    }

    private void reset3DModeHideTime(int millisecond) {
        LogUtil.i("PlayerActivity", "resetInfoHideTime "+millisecond);
        mHandler.removeMessages(3015);
        mHandler.sendEmptyMessageDelayed(3015, millisecond);
    }

    private void resetRemoteModeHideTime(int millisecond) {
        LogUtil.i("PlayerActivity", "resetInfoHideTime "+millisecond);
        mHandler.removeMessages(3017);
        mHandler.sendEmptyMessageDelayed(3017, millisecond);
    }

    // handler message 3000: hide the controls
    private void resetControlHideTime(int delayMillis){
        LogUtil.i("PlayerActivity", "resetControlHideTime "+ delayMillis);
        mHandler.removeMessages(3000);
        mHandler.sendEmptyMessageDelayed(3000, delayMillis);
    }

    /**
     * Unlike the reset methods, this does not remove an earlier 3010, so each call adds another
     * pending message.
     */
    private void exitWhenLongWaiting(int delayMillis){
        LogUtil.i("PlayerActivity", "exitWhenLongWaiting "+ delayMillis);
        mHandler.sendEmptyMessageDelayed(MSG_LONG_WAITING, delayMillis);
    }

    private void resetAspectRatioHideTime(int delay) {
        mHandler.removeMessages(3019);
        mHandler.sendEmptyMessageDelayed(3019, delay);
    }

    //---------------Sensor------------------
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                Display display = getWindowManager().getDefaultDisplay();
                int angle = display.getRotation();
                // The x reading has a dead band from -5 to 5, so near-level tilts leave the
                // orientation alone. Each branch skips the request when the display is already at
                // that rotation.
                if(angle!=Surface.ROTATION_270 && event.values[0] < -5){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    BoBoApplication.getInstance().setScreenTurnRight(true);
                    viewGL.setRendererAngle(0,0,0,DensityUtil.getDisplayRotation(PlayerActivity.this));
                }else if(angle!=Surface.ROTATION_90 && event.values[0] > 5){
                    BoBoApplication.getInstance().setScreenTurnRight(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    viewGL.setRendererAngle(0,0,0,DensityUtil.getDisplayRotation(PlayerActivity.this));
                }
                break;
            case Sensor.TYPE_PROXIMITY:
                float distance = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY).getMaximumRange();
                LogUtil.i("PlayerActivity", "prox:"+event.values[0]+" distance:"+distance);
                // A reading below the sensor's maximum range is taken as covered.
                if(event.values[0] < distance){
                    LogUtil.i("PlayerActivity", "传感器有遮挡……………………");
                    if(!mTouchFlag){
                        LogUtil.i("PlayerActivity", "3d Mode");
                        // Only DOUBLE and SENSOR modes switch to 3D when the sensor is covered.
                        if (mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE) {
                            mIs2DMode = false;
                        }
                    }else{
                        LogUtil.i("PlayerActivity","need recheck" );
                        mHandler.removeMessages(3008);
                        // The recheck runs 5002 ms later, 2 ms after the 5000 ms message 3007 that
                        // a touch-up posts.
                        mHandler.sendEmptyMessageDelayed(3008, 2 * 2500 + 2);
                    }
                }else{
                    mHandler.removeMessages(3008);
                    LogUtil.i("PlayerActivity", "传感器未有遮挡……………………");
                    // With mForce3DShow set, uncovering the sensor does not drop back to 2D.
                    if(!mForce3DShow)
                        mIs2DMode = true;
                }
                break;
            case Sensor.TYPE_GYROSCOPE:
                break;
            default:
                break;
        }
    }

    // mostly horizontal scroll seeks; vertical scroll changes volume (right half) or brightness (left half)
    private void doScrollAction(float startX, float startY, float endX, float endY){
        float deltaX = endX - startX;
        float deltaY = endY - startY;
        float ratio = deltaX / deltaY;
        LogUtil.i("PlayerActivity", "doScrollAction x:"+startX+" y:"+startY+" x1:"+endX+" y1"+endY+" w:"+mScreenWidth+" thr "+ratio);
        float distance = Math.abs(deltaX) + Math.abs(deltaY);
        // The ratio is horizontal over vertical movement, so |ratio| <= 1 means a mostly vertical
        // drag. When deltaY is 0 the ratio is infinite and the drag counts as a seek. When both
        // deltas are 0 the ratio is NaN, which fails both tests, and a distance of 0 then does
        // nothing.
        if(!(ratio > 1.0F) && !(ratio < -1.0F)){
            if(mCurrenState == PlayerConstants.MEDIA_STATE.NOT_READY ||
                    mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END ||
                    mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR){
                return;
            }
            // Distance is |dx|+|dy|. Vertical drags act past 50 px, seeks only past 100 px.
            if(distance > 50.0F){
                mLastScrollIsSeek = false;
                // The side is picked by where the drag ends, not where it starts: the right half
                // of the screen is volume, the left half is brightness.
                if(endX * 2.0F > mScreenWidth){
                    mLastScrollIsVolume = true;
                    mLastScrollIsBrightness = false;
                    // The cast applies to -deltaY before the integer math. A drag up of 200 px
                    // with mScrollHeight 1000 adds 200*100/1000 = 20 to the level it had before
                    // the scroll. mScrollHeight must be nonzero, or the integer division throws.
                    setStreamVolume(clampValue((int) -deltaY * 100 / mScrollHeight + mVolumeShowLevelBeforeScroll, 0, 100));
                    hideUI3DPlayerState();
                    showUIVolume();
                }else{
                    mLastScrollIsBrightness = true;
                    mLastScrollIsVolume = false;
                    setScreenBrightness(clampValue((int) -deltaY * 100 / mScrollHeight + mBrightnessShowLevelBeforeScroll, 0, 100));
                    hideUI3DPlayerState();
                    showUIBrightness();
                }
                resetInfoHideTime(3000);
            }
        }else if(distance > 100.0F){
            if(isPlayingAdv()){
                return;
            }
            // A drag across the full mScrollWidth moves 120000 ms (2 minutes). Half the width
            // gives +60000 ms from the position before the scroll. The result is then clamped to
            // 0..mVideoDuration.
            int seekPos = (int) (deltaX / mScrollWidth * 120000.0F) + mProgressBeforeScroll;
            mScrollSeekPos = clampValue(seekPos, 0, mVideoDuration);
            LogUtil.i("PlayerActivity", "do seek x1 "+endX+" x0 "+startX+" dura "+mVideoDuration+" bef "+mProgressBeforeScroll
                    +" pos "+seekPos+" c "+mScrollSeekPos);
            boolean forward = endX > startX;
            mLastScrollIsSeek = true;
            mLastScrollIsBrightness = false;
            mLastScrollIsVolume = false;
            hideUI3DVolumeBrightness();
            showUISeekForward(forward, mScrollSeekPos);
            resetInfoHideTime(3000);
            resetActionbarHideTime(3000);
        }
    }

    // decides whether to use ndk decoding based on phone model
    private boolean useNdkByPhoneModel() {
        // Only this one model name, compared without regard to case, returns true.
        if (Build.MODEL.equalsIgnoreCase("SM-G9350")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch-up forces 2D unless 3D is forced, and restarts the 5000 ms message 3007, so
        // it fires only after 5 s without a touch-up.
        if (event.getAction() == MotionEvent.ACTION_UP&&!mForce3DShow) {
            mTouchFlag = true;
            if (!mIs2DMode) {
                mIs2DMode = true;
            }
            mHandler.removeMessages(3007);
            mHandler.sendEmptyMessageDelayed(3007, 5000L);
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * 设置当前窗口屏幕亮度
     */
    private void setScreenBrightness(boolean add) {
        int value = mBrightnessLevel;

        LogUtil.i("PlayerActivity", "setScreenBrightness old value "+value);
        if(add){
            value+=25;
            if (value > 250) {
                value = 250;
            }
        } else {
            value-=25;
            if (value < 0) {
                value = 0;
            }
        }

        mBrightnessLevel=value;
        // Immersion mode keeps its brightness under a separate key from normal mode.
        if(mImmersionMode){
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_immerse_brightness", mBrightnessLevel);
        }else{
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_brightness", mBrightnessLevel);
        }
        LogUtil.i("PlayerActivity", "setScreenBrightness add " + mBrightnessLevel);
        mBrightnessShowLevel=(mBrightnessLevel-0)*100/(250-0);
        LogUtil.i("PlayerActivity", "setScreenBrightness new value "+value+" show:"+mBrightnessShowLevel);

        setScreenBrightnessExtern(mBrightnessLevel);
    }

    private void setScreenBrightness(int showLevel){
        mBrightnessShowLevel = showLevel;
        // Maps 0..100 back to 0..250, so 50 gives 125. Integer truncation can drift: 33 gives 82,
        // which shows as 32.
        mBrightnessLevel = mBrightnessShowLevel*(250 - 0)/100 + 0;
        LogUtil.i("PlayerActivity", "setScreenBrightness "+mBrightnessLevel);
        if(mImmersionMode){
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_immerse_brightness", mBrightnessLevel);
        }else{
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_brightness", mBrightnessLevel);
        }

        setScreenBrightnessExtern(mBrightnessLevel);
    }
    private void setScreenBrightnessExtern(int value){
        try {
            LogUtil.i("PlayerActivity", "setScreenBrightnessExtern " + value);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Window brightness is a 0..1 fraction, so 250 gives 1.0 and 125 gives 0.5.
            params.screenBrightness = (float) value / (float) 250;
            window.setAttributes(params);
        } catch (Exception e) {
            LogUtil.e("PlayerActivity", "e = " + e.toString());
            e.printStackTrace();
        }
    }
    private void setScreenBrightnessDefault(){
        int value;
        if(! mImmersionMode){
            value = DeviceUtil.getSystemScreenBrightness(this);
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_brightness",value);
        }else{  //沉浸模式
            value = BoboSp.getSP("com_lanvevio_splayer").getInt("key_sp_immerse_brightness",DeviceUtil.getSystemScreenBrightness(this));
            // A stored -1 is replaced by 85 in immersion mode.
            if(value == 85 || value == -1){
                value = 85;
            }
        }
        mBrightnessLevel = value;
        LogUtil.i("PlayerActivity", "setScreenBrightnessDefault "+value);

        try {
            // 250 is the top of the brightness range, so 85 shows as 34.
            mBrightnessShowLevel=(value+0)*100/(250-0);    //250为调整亮度的最大范围
            LogUtil.i("PlayerActivity", "mBrightnessShowLevel = "+mBrightnessShowLevel);
            setScreenBrightnessExtern(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置当前设备声音
     */
    private void setStreamVolume(boolean up) {
        if (mAm == null) {
            mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        LogUtil.i("PlayerActivity", "old volume up:"+mVolumeLevel+" add:"+up);
        if(up){
            if(mVolumeLevel<mMaxVolume){
                mVolumeLevel++;
            }
        }else{
            if (mVolumeLevel > 0) {
                mVolumeLevel--;
            }
        }
        // mMaxVolume must be nonzero. With a maximum of 15, level 7 shows as 46.
        mVolumeShowLevel=mVolumeLevel*100/mMaxVolume;
        LogUtil.i("PlayerActivity", "setStreamVolume1 "+mVolumeLevel);
        mAm.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeLevel, AudioManager.FLAG_PLAY_SOUND);
    }
    private void setStreamVolume(int showLevel){
        if (mAm == null) {
            mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        LogUtil.i("PlayerActivity", "old volume up:"+mVolumeLevel+" showLevel "+showLevel);
        mVolumeShowLevel=showLevel;
        // Truncates, so show level 50 with a maximum of 15 gives stream level 7.
        mVolumeLevel=mVolumeShowLevel*mMaxVolume/100;
        LogUtil.i("PlayerActivity", "setStreamVolume2 "+mVolumeLevel);
        mAm.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeLevel, AudioManager.FLAG_PLAY_SOUND);
    }

    private int getVolumeLevel() {
        return mVolumeShowLevel;   //mVolumeShowLevel是0~100的值
    }

    private int getBrightnessLevel(){
        return mBrightnessShowLevel;
    }

    //更新拖动条与时间显示
    private void setSeekProgressBar(int currentPosInt){
        // Widened to long for the time-formatting calls.
        long currentPos = currentPosInt;
        seekBarLeft.setProgress(currentPosInt, StringUtil.getTime(currentPos,mVideoDuration));
        seekBarRight.setProgress(currentPosInt, StringUtil.getTime(currentPos,mVideoDuration));
        jsPlayerSeekbar.setProgress(currentPosInt,StringUtil.getTime(currentPos,mVideoDuration));
        tvPlayerCurrentTime.setText(StringUtil.milliseconds2String(currentPos)
                + "/" + StringUtil.milliseconds2String(videoDuration));
        tvPlayerCurrentTimeLeft.setText(StringUtil.getTime(currentPos));
        tvPlayerCurrentTimeRight.setText(StringUtil.getTime(currentPos));

    }

    /**
     * Runs when a source finishes preparing. It clears the reload retry count and the end flag and
     * marks playback as PLAYING.
     */
    private void onVideoPrepared() {
        nTryReloadTime=0;
        misVideoEnd=false;

        decoderLoadingState=2;
        mCurrenState = PlayerConstants.MEDIA_STATE.PLAYING;

        refreshDisplayFileName();
        // Drops any pending 4010 now that the video is ready.
        mHandler.removeMessages(4010);
        if(mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION ||
                mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION_NOT_AVAILABLE){
            tvActionBtn.setCompoundDrawables(null,null,null,null);
            // Order matters: if the H265 path equals another variant's path, the H265 branch wins.
            // It maps to NORMAL and labels the button with the high-resolution text. mVideoPath
            // must be non-null here.
            if(mVideoPath.equals(mVideoPathH265)){
                tvActionBtn.setText(playHighResolution.getText());
                mResolution = PLAYER_RESOLUTION.NORMAL;
            }else if(mVideoPath.equals(mVideoPathHigh)){
                mResolution = PLAYER_RESOLUTION.HIGH;
                tvActionBtn.setText(playOriginalResolution.getText());
            }else if(mVideoPath.equals(mVideoPathNormal)){
                mResolution = PLAYER_RESOLUTION.NORMAL;
                tvActionBtn.setText(playHighResolution.getText());
            }else if(mVideoPath.equals(mVideoPathTv)){
                mResolution = PLAYER_RESOLUTION.HYPER;
                tvActionBtn.setText(playHyperResolution.getText());
            }
        }

        LogUtil.w("PlayerActivity","chao OnVideoPrepared + VideoPath: " + mVideoPath );

        // Codec id 1 is "hard+", 2 is "soft". Anything else is rewritten to "unkown" and reported
        // as 3.
        if(currentDecoderType.equals("hard+"))
            mStats.setUsingCodec(1);
        else if (currentDecoderType.equals("soft"))
            mStats.setUsingCodec(2);
        else {
            currentDecoderType="unkown";
            mStats.setUsingCodec(3);
        }

        // If the activity went inactive while loading, playback is paused as soon as it is
        // prepared.
        if(!mIsActive){
            playerPausedStateSwitch();
        }
    }

    private void resetDecodeAndSourceDisplay(){
        String nowPlaying;
        if(mIsOnLine && !isPlayerFlyScreenMovie){
            nowPlaying = mVideoName;
        }else{
            nowPlaying = getResources().getString(R.string.now_playing)+ FileUtil.getFileNameNoExtension(mVideoPath);
        }
        // Names longer than 15 characters keep their first 15 plus "...", so a 20-character name
        // shows as 18 characters.
        if( nowPlaying.length() > 15 ){
            nowPlaying = nowPlaying.substring(0,15) +"...";
        }
        StringBuilder displayBuilder = new StringBuilder(nowPlaying);

        // settingDecoder must be non-null. Values outside the four known ones show the
        // unknown-decoder label.
        if (settingDecoder.equals("int")){
            displayBuilder.append(getResources().getString(R.string.decode_intelligent));
        } else if (settingDecoder.equals("soft")){
            displayBuilder.append(getResources().getString(R.string.decode_soft));
        } else if (settingDecoder.equals("hard")){
            displayBuilder.append(getResources().getString(R.string.decode_hard));
        } else if (settingDecoder.equals("hard+")){
            displayBuilder.append(getResources().getString(R.string.decode_hard_more));
        } else {
            displayBuilder.append(getResources().getString(R.string.decode_unknown));
        }

        // This also sets mIsWangSuSource as a side effect. "vrbig" is checked before "wasu", and
        // any other path gets the remaining source label.
        mIsWangSuSource = mVideoPath.contains("vrbig");
        LogUtil.w("debug", "VideoPath  ="+mVideoPath);
        if (mIsWangSuSource) {
            displayBuilder.append(getResources().getString(R.string.wangsu_source));
        } else if (mVideoPath.contains("wasu")){
            displayBuilder.append(getResources().getString(R.string.wasu_source));
        } else {
            displayBuilder.append(getResources().getString(R.string.pptv_source));
        }

        switch(currentDecoderType){
            case "unknown":
                displayBuilder.append(" 未知)");
                break;
            case "soft":
                displayBuilder.append(" 软解 )");
                break;
            case "hard+":
                displayBuilder.append(" 硬解+ )");
                break;
            case "hard":
                displayBuilder.append(" 硬解 )");
                break;
            default:
                displayBuilder.append(" 硬解 )");
                break;
        }

        tvMovieName.setText(displayBuilder);        //decoder
        // Showing the name and decoder restarts the 5 s control hide timer.
        resetControlHideTime(5000);
    }

    private void refreshDisplayFileName(){
        String nowPlaying;
        if(mIsOnLine && !isPlayerFlyScreenMovie){
            nowPlaying = mVideoName;
        }else{
            nowPlaying = getResources().getString(R.string.now_playing)+ FileUtil.getFileNameNoExtension(mVideoPath);
        }
        if( nowPlaying.length() > 15 ){
            nowPlaying = nowPlaying.substring(0,15) +"...";
        }
        StringBuilder displayBuilder = new StringBuilder(nowPlaying);
        tvMovieName.setText(displayBuilder);        //filename
        // Same 5 s control hide restart as the decoder display, but showing the file name only.
        resetControlHideTime(5000);
    }


    /**
     * Ends playback once: it saves the resume position, notifies listeners when online, reports
     * statistics and finishes. Later calls return at once because mFinishingActivity is set before
     * any other work, so the position cannot be saved or broadcast twice.
     */
    private void finishActivity() {
        LogUtil.i("PlayerActivity", "finishActivity **** mFinishingActivity : " + mFinishingActivity);
        if (mFinishingActivity) {
            return;
        }
        // Set before any step below, so a call made while this one is still running hits the
        // guard.
        mFinishingActivity = true;

        // Restore automatic brightness
        if (mIsAutoBrightness) {
            DeviceUtil.startAutoBrightness(this);
        }

        abandonAudioFocus();
        // A video that reached its end keeps 0 here, so its saved position falls to the floor of 1
        // below.
        int timeNow = 0;
        if (!misVideoEnd) {
            timeNow = mCurrentPlayerTime;
        }
        // The saved and broadcast position is never below 1. An ended video, a position of 0 and a
        // negative time all become 1. For example, a video that reached its end saves 1, and one
        // stopped at 73000 saves 73000.
        if (timeNow <= 0) {
            timeNow = 1;
        }

        // The position is saved before the online branch, so the stored value does not depend on
        // that branch.
        PlayerConstants.saveMoviePosition(this, timeNow, playOffsetSPKey);

        // Only online playback notifies. The broadcast carries the launch extras plus the
        // end-of-play values, so the receiver sees both.
        if (mIsOnLine) {
            Intent eIntent = new Intent("com.lanvevio.splayer.activity.EXITBROADCAST");

            eIntent.putExtra("mode", mIs2DMode);

            // Starts from the extras this activity was launched with, so keys the caller sent are
            // returned with it. The keys written below replace any with the same name.
            Bundle bundle = mIntent.getExtras();
            // Duration and current time are sent as decimal strings, unlike the int stored under
            // the video name below.
            bundle.putString("total_time", "" + mVideoDuration);
            bundle.putString("current_time", "" + timeNow);
            LogUtil.i("PlayerActivity", "chao Movie id = " + mMovieID);
            bundle.putString("id", String.valueOf(mMovieID));
            // The position is also stored as an int keyed by the video name itself. A null name
            // produces the key "null".
            bundle.putInt("" + mVideoName, timeNow);

            eIntent.putExtras(bundle);
            sendBroadcast(eIntent);
        }

        LogUtil.i("PlayerActivity", "chao Finsh Activity , K " + playOffsetSPKey + "time " + timeNow);

        umengStatistics();
        finish();
    }

    /**
     * Reports watch time in whole seconds, for online playback only. The division truncates: 90500
     * becomes 90 and 999 becomes 0.
     */
    private void sendWatchDurationBroadcast() {
        if (mIsOnLine) {
            Intent intent = new Intent("com.lanvevio.splayer.activity.watch.duration");
            intent.putExtra("play_duration", watchDuration / 1000L);
            sendBroadcast(intent);
        }
    }

    /**
     * Paused, no-frame error and reached-end states show the play icon, and playing shows the stop
     * icon. Any other state leaves the current icon unchanged.
     */
    private void refreshPlayButtonIcon() {
        if (mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED
                || mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR
                || mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END) {
            ivPlayerPlayBtn.setImageResource(R.drawable.inforbar_icon_play);
        } else if (mCurrenState == PlayerConstants.MEDIA_STATE.PLAYING) {
            ivPlayerPlayBtn.setImageResource(R.drawable.inforbar_icon_stop);
        }
    }

    // Returns the DisplayMode ordinal for the current adapt mode and video format;
    // when n is true, mAdaptMode is first switched to the next mode.
    private int getTypeFromAdaptMode(boolean n) {
        // Every branch below assigns type, so this 0 is never what gets returned.
        int type = 0;

        LogUtil.i("PlayerActivity", "getTypeFromAdaptMode " + mAdaptMode + " n:" + n + " is2D " + mIs2DMode
                + " format:" + mVideoMode);
        // Immersion mode ignores mIs2DMode and mIs180 and yields only CINEMA_* or OVERALL_* types.
        if (mImmersionMode) {
            // With n the immersion cycle is 2 → 10 → 1 → 2. Any value other than 1 or 10,
            // including 2, moves to 10.
            if (n) {
                if (mAdaptMode == 1) {
                    mAdaptMode = 2;

                    if (mVideoMode == 1) {
                        type = DisplayMode.CINEMA_NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 10) {
                        type = DisplayMode.CINEMA_NORMAL.ordinal();
                    } else {
                        type = DisplayMode.CINEMA_NORMAL.ordinal();
                    }
                } else if (mAdaptMode == 10) {
                    mAdaptMode = 1;

                    if (mVideoMode == 1) {
                        type = DisplayMode.CINEMA_NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 10) {
                        type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                    } else {
                        type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                    }
                } else {
                    mAdaptMode = 10;

                    if (mVideoMode == 1) {
                        type = DisplayMode.OVERALL_NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 3) {
                        type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                    } else {
                        type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                    }
                }
            } else {
                // Without n, any mode below 10 maps to a cinema type and 10 or above to an overall
                // type. mAdaptMode itself is left unchanged.
                if (mAdaptMode < 10) {
                    if (mAdaptMode == 2) {

                        if (mVideoMode == 1) {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        }
                    } else if (mAdaptMode == 1) {

                        if (mVideoMode == 1) {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        }
                    } else {

                        if (mVideoMode == 1) {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        }
                    }
                } else {

                    if (mVideoMode == 1) {
                        type = DisplayMode.OVERALL_NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 3) {
                        type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                    } else {

                        // Only for an unrecognised video mode does the adapt mode pick the layout:
                        // 13 gives normal, 12 up-under, and 14 or anything else left-right.
                        if (mAdaptMode == 13) {
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else if (mAdaptMode == 12) {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else if (mAdaptMode == 14) {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        }
                    }
                }
            }

            LogUtil.i("PlayerActivity", "getTypeFromAdaptMode ret = " + mAdaptMode + " type:" + type);
        } else {
            // Outside immersion, 2D playback cycles the flat modes 1 → 2 → 3 → 4 → 1 with n and
            // toggles 10 ↔ 11. Mode 5 never changes, and any other value is reset to 2 whether or
            // not n is set.
            if (mIs2DMode) {
                if (mAdaptMode == 3) {
                    // type is worked out for the new mode 4 before mAdaptMode is assigned, and the
                    // result matches the non-n branch of mode 4.
                    if (n) {
                        if (mVideoMode == 1) {
                            type = DisplayMode.SINGLE.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.SINGLE.ordinal();
                        } else {
                            type = DisplayMode.SINGLE.ordinal();
                        }

                        mAdaptMode = 4;
                    } else {
                        mAdaptMode = 3;

                        if (mVideoMode == 1) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal();
                        }
                    }
                } else if (mAdaptMode == 2) {
                    if (n) {
                        mAdaptMode = 3;

                        if (mVideoMode == 1) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 2;
                        type = DisplayMode.HALFNORMAL.ordinal();

                        if (mVideoMode == 1) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                    }
                } else if (mAdaptMode == 1) {
                    if (n) {
                        mAdaptMode = 2;

                        if (mVideoMode == 1) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 1;

                        if (mVideoMode == 1) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        }
                    }
                } else if (mAdaptMode == 4) {
                    if (n) {
                        mAdaptMode = 1;

                        if (mVideoMode == 1) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        }
                    } else {
                        mAdaptMode = 4;

                        if (mVideoMode == 1) {
                            type = DisplayMode.SINGLE.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.SINGLE.ordinal();
                        } else {
                            type = DisplayMode.SINGLE.ordinal();
                        }
                    }
                } else if (mAdaptMode == 5) {
                    // Mode 5 is fixed: n has no effect and only mVideoMode selects the layout.
                    mAdaptMode = 5;

                    if (mVideoMode == 1) {
                        type = DisplayMode.NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 3) {
                        type = DisplayMode.UP_UNDER.ordinal();
                    } else {
                        type = DisplayMode.NORMAL.ordinal();
                    }
                } else if (mAdaptMode == 10) {
                    // Stepping 10 → 11 with n ignores mIs180 and always gives a full PANORAMA
                    // type. Only the non-n branch picks the half variants.
                    if (n) {
                        mAdaptMode = 11;

                        if (mVideoMode == 1) {
                            type = DisplayMode.PANORAMA_SINGLE.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.PANORAMA_NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.PANORAMA_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.PANORAMA_NORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 10;

                        // Video mode 3 keeps OVERALL_UP_UNDER even when mIs180 is set, since no
                        // half up-under type is used here.
                        if (!mIs180) {
                            if (mVideoMode == 1) {
                                type = DisplayMode.OVERALL_NORMAL.ordinal();
                            } else if (mVideoMode == 2) {
                                type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                            } else if (mVideoMode == 3) {
                                type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                            } else {
                                type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                            }
                        } else {

                            if (mVideoMode == 1) {
                                type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
                            } else if (mVideoMode == 2) {
                                type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
                            } else if (mVideoMode == 3) {
                                type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                            } else  {
                                type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
                            }
                        }
                    }
                } else if (mAdaptMode == 11) {
                    // Stepping 11 → 10 with n likewise ignores mIs180.
                    if (n) {
                        mAdaptMode = 10;

                        if (mVideoMode == 1) {
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 3) {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        }
                    } else {
                        mAdaptMode = 11;

                        // Video mode 10 is checked only in the mIs180 branch. Without mIs180 it
                        // falls to PANORAMA_NORMAL like any other unknown mode.
                        if (!mIs180) {
                            if (mVideoMode == 1) {
                                type = DisplayMode.PANORAMA_SINGLE.ordinal();
                            } else if (mVideoMode == 2) {
                                type = DisplayMode.PANORAMA_NORMAL.ordinal();
                            } else if (mVideoMode == 3) {
                                type = DisplayMode.PANORAMA_SINGLE_UP.ordinal();
                            } else {
                                type = DisplayMode.PANORAMA_NORMAL.ordinal();
                            }
                        } else {

                            if (mVideoMode == 1) {
                                type = DisplayMode.PANORAMA_HALF_OVERALL_SINGLE.ordinal();
                            } else if (mVideoMode == 2) {
                                type = DisplayMode.PANORAMA_HALF_OVERALL_NORMAL.ordinal();
                            } else if (mVideoMode == 3) {
                                type = DisplayMode.PANORAMA_SINGLE_UP.ordinal();
                            } else if (mVideoMode == 10) {
                                type = DisplayMode.PANORAMA_HALF_OVERALL_SINGLE.ordinal();
                            } else {
                                type = DisplayMode.PANORAMA_NORMAL.ordinal();
                            }
                        }

                        LogUtil.i("PlayerActivity", " panorama type:" + type + " mode:" + mAdaptMode);
                    }
                } else {
                    // Any value outside 1–5, 10 and 11 is reset to 2.
                    mAdaptMode = 2;

                    if (mVideoMode == 1) {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 10) {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    } else {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    }
                }
            } else {
                // Non-2D playback cycles 2 → 3 → 10 → 1 → 2 with n. Values 4, 5, 11 and all others
                // fall to the last branch and become 2. Without n, modes 1, 2, 3 and 10 keep their
                // value.
                if (mAdaptMode == 3) {
                    // From 3 the next step goes straight to an overall type, skipping mode 4,
                    // which only the 2D branch cycles through.
                    if (n) {
                        mAdaptMode = 10;

                        if (mVideoMode == 1) {
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 3) {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        }
                    } else {
                        mAdaptMode = 3;

                        if (mVideoMode == 1) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal();
                        }
                    }
                } else if (mAdaptMode == 2) {
                    if (n) {
                        mAdaptMode = 3;

                        if (mVideoMode == 1) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 2;

                        if (mVideoMode == 1) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                    }
                } else if (mAdaptMode == 1) {
                    if (n) {
                        DisplayMode.HALFNORMAL.ordinal();
                        mAdaptMode = 2;

                        if (mVideoMode == 1) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 1;

                        if (mVideoMode == 1) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        }
                    }
                } else if (mAdaptMode == 10) {
                    if (n) {

                        DisplayMode.LEFT_RIGHT.ordinal();
                        mAdaptMode = 1;

                        if (mVideoMode == 1) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        }
                    } else {
                        mAdaptMode = 10;

                        if (mVideoMode == 1) {
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 3) {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        }
                    }
                } else {
                    // Reset to 2 regardless of n, so modes 4, 5 and 11, which only the 2D branch
                    // handles, land here.
                    mAdaptMode = 2;

                    if (mVideoMode == 1) {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 10) {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    } else {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    }
                }
            }
            LogUtil.i("PlayerActivity", "getTypeFromAdaptMode  ret" + mAdaptMode + " type:" + type);
        }
        return type;
    }

	/**
	 * Only PAUSED and PLAYING change the icon. Any other state keeps the icon last set, including
	 * the seek icons set in showUISeekForward.
	 */
	private void refresh3DPlayButtonIcon() {
		if (mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED) {
			ivPlayer3DStateBtnLeft.setImageResource(R.drawable.player_3d_pause);
			ivPlayer3DStateBtnRight.setImageResource(R.drawable.player_3d_pause);

		} else if (mCurrenState == PlayerConstants.MEDIA_STATE.PLAYING) {
			ivPlayer3DStateBtnLeft.setImageResource(R.drawable.player_3d_play);
			ivPlayer3DStateBtnRight.setImageResource(R.drawable.player_3d_play);
		}
	}
	/**
	 * Tracks the adapt mode in two groups, below 10 and 10 or above. mLastMode == 0 means no mode
	 * has been recorded yet. The 2D and 3D branches below do the same work, so a change to one
	 * must be copied to the other.
	 */
	private void refreshAdaptButtonIcon() {
		LogUtil.i("PlayerActivity","mode:" + mIs2DMode + " mode:" + mAdaptMode + " no " + mNofocusMode + " lastm " + mLastMode + " lastno " + mLastNofocusMode);
			
			//当前模式
			if (mIs2DMode) {
				//若是当前是2D，相关数值调整
				
				if (mLastMode == 0) {
					//如果上一次模式为0，设置一个默认值可供切换的模式
					if (mAdaptMode < 10) {
						if (mNofocusMode < 10) {
							mNofocusMode = 11;
						}
					} else {
						if (mNofocusMode >= 10) {
							mNofocusMode = 2;
						}
					}
					//对上次模式赋值
					mLastMode = mAdaptMode;
					mLastNofocusMode = mNofocusMode;
				} else {
					//上次模式不为0，判断是否有变换
					if (mLastMode < 10) {
						if (mAdaptMode >= 10) {
							mLastNofocusMode = mLastMode;
						}
					} else {
						if (mAdaptMode < 10) {
							mLastNofocusMode = mLastMode;
						}
					}
					mLastMode = mAdaptMode;
				}
				LogUtil.i("PlayerActivity","mode changed " + mIs2DMode + " mode:" + mAdaptMode + " lastm " + mLastMode + " lastno " + mLastNofocusMode);
			} else {
				if (mLastMode == 0) {
					//如果上一次模式为0，设置一个默认值可供切换的模式
					if (mAdaptMode < 10) {
						if (mNofocusMode < 10) {
							mNofocusMode = 11;
						}
					} else {
						if (mNofocusMode >= 10) {
							mNofocusMode = 2;
						}
					}
					//对上次模式赋值
					mLastMode = mAdaptMode;
					mLastNofocusMode = mNofocusMode;
				} else {
					//上次模式不为0，判断是否有变换
					
					if (mLastMode < 10) {
						if (mAdaptMode >= 10) {
							mLastNofocusMode = mLastMode;
						}
					} else {
						if (mAdaptMode < 10) {
							mLastNofocusMode = mLastMode;
						}
					}
					mLastMode = mAdaptMode;
				}
			}
		// Any mode change restarts the auto-hide timer with 5000, so the controls stay up after
		// the switch.
		resetControlHideTime(5000);
	}
	/**
	 * Tap toggles the controls of the current mode. In 2D the 3D overlay is always hidden first,
	 * so the two sets are never shown together.
	 */
	private void showUITouch() {
		LogUtil.i("PlayerActivity","showUItouch" + mIs2DMode + " 2d d:" + mIsShow2DDown + " m:" + mIsShow2DMid + " 3d d:" + mIsShow3DDown + " m:" + mIsShow3DMid);
		
		setSystemTime();
		
		if (mIs2DMode) {
			hide3DModeUI();
			if (mIsShow2DDown) {
				//下面2D现在显示，这时点应隐藏
				mIsShow2DDown = false;
				rlPlayerActionBar.setVisibility(View.GONE);
				rlPlayerNoticeBar.setVisibility(View.GONE);
				// Hiding the 2D bars also hides the system bars.
				hideSysBar(null);
			} else {
				//下面2D现在隐藏
				mIsShow2DDown = true;
				// A highlighted action button drops back to AVAILABLE each time the 2D bars
				// reappear.
				if (mActionBtnState == BUTTON_STATE.HILIGHT) {
					mActionBtnState = BUTTON_STATE.AVAILABLE;
					setButtonStateActionBtn(tvActionBtn, mActionBtnState);
				}
				rl2DContainer.setVisibility(View.VISIBLE);
				// The action bar stays hidden while the mobile network hint is showing. The notice
				// bar is shown either way.
				if (!isShowingMobileNetHint) {
				rlPlayerActionBar.setVisibility(View.VISIBLE);
				}
				rlPlayerNoticeBar.setVisibility(View.VISIBLE);
			}
		} else {
			//当3D模式时下面就显示3D
			LogUtil.i("PlayerActivity","show 3d");
			if (mIsShow3DDown) {
				//3D是显示的，应该隐藏
				mIsShow3DDown = false;
				hide3DModeUI();
			} else {
				//3D是隐藏的，应该显示
				mIsShow3DDown = true;
				//先隐藏中间的效果
				hideUI3DVolumeBrightness();
				rlLeftContainer.setVisibility(View.VISIBLE);
				rlRightContainer.setVisibility(View.VISIBLE);
				rlLeftControllerBar.setVisibility(View.VISIBLE);
				rlRightControllerBar.setVisibility(View.VISIBLE);
				rlInfoBarLeft.setVisibility(View.VISIBLE);//左边音量和亮度图标显示
				rlInfoBarRight.setVisibility(View.VISIBLE);//右边音量和亮度图标显示
			}
		}
	}
	/**
	 * Unlike showUITouch this does not toggle: isShowLeft true always shows the 3D controls, false
	 * always hides them.
	 */
	private void showUITouch3D(boolean isShowLeft) {
		//有时候短时间连续点3D界面上下方都显示，先将2D隐藏
		LogUtil.i("PlayerActivity","showUI3Dtouch 2d d:" + mIsShow2DDown + " m:" + mIsShow2DMid + " 3d d:" + mIsShow3DDown + " m:" + mIsShow3DMid);
		rl2DContainer.setVisibility(View.GONE);
				
		setSystemTime();
		if (!isShowLeft) {
			mIsShow3DDown = false;
			hide3DModeUI();
		} else {
			mIsShow3DDown = true;
			rlLeftContainer.setVisibility(View.VISIBLE);
			rlRightContainer.setVisibility(View.VISIBLE);
			rlLeftControllerBar.setVisibility(View.VISIBLE);
			rlRightControllerBar.setVisibility(View.VISIBLE);
			rlInfoBarLeft.setVisibility(View.VISIBLE);//左边音量和亮度图标显示
			rlInfoBarRight.setVisibility(View.VISIBLE);//右边音量和亮度图标显示
		}
	}

	/**
	 * Shows the seek overlay. isShowLeft true shows the forward icon and false the rewind icon,
	 * and temp is formatted by StringUtil.getTime. Nothing is shown while an advertisement is
	 * playing.
	 */
	private void showUISeekForward(boolean isShowLeft, int temp) {
		if (isPlayingAdv()) {
			return;
		}
		// Drops any queued 4010 message before the overlay is redrawn.
		mHandler.removeMessages(4010);
		String string = StringUtil.getTime(temp);
		ivPlayerVolume.clearAnimation();
		ivVolumeLeft.clearAnimation();
		ivVolumeRight.clearAnimation();
		boolean is2DMode = mIs2DMode;
		//左右控制条单独显示
		if (mAdaptMode == 11 || mAdaptMode == 4) {
			is2DMode = true;
		}
		if (is2DMode) {
			//2D
			rlLeftContainer.setVisibility(View.GONE);
			rlRightContainer.setVisibility(View.GONE);
			// The info bar is set GONE and then VISIBLE again after its icon and text change. The
			// 2D flag mIsShow2DMid is set so later touches know the middle overlay is up.
			rlPlayerInfoBar.setVisibility(View.GONE);//2D音量和亮度控制条隐藏
			mIsShow2DMid = true;
			if (isShowLeft) {
				ivPlayerVolume.setImageResource(R.drawable.player_ff);
			} else {
				ivPlayerVolume.setImageResource(R.drawable.player_fb);
			}
			tvPlayerVolumeValue.setText(string);
			rl2DContainer.setVisibility(View.VISIBLE);
			rlPlayerInfoBar.setVisibility(View.VISIBLE);//2D音量和亮度控制条显示
			rlPlayerActionBar.setVisibility(View.VISIBLE);
			aspectRatio.setVisibility(View.GONE);
		} else {
			//3D
			rl2DContainer.setVisibility(View.GONE);
			rlVolumeLeft.setVisibility(View.GONE);
			rlVolumeRight.setVisibility(View.GONE);
			mIsShow3DMid = true;
			if (isShowLeft) {
				ivPlayer3DStateBtnLeft.setImageResource(R.drawable.player_3d_fastforward);
				ivPlayer3DStateBtnRight.setImageResource(R.drawable.player_3d_fastforward);
			} else {
				ivPlayer3DStateBtnLeft.setImageResource(R.drawable.player_3d_rewind);
				ivPlayer3DStateBtnRight.setImageResource(R.drawable.player_3d_rewind);
			}
			rlLeftContainer.setVisibility(View.VISIBLE);
			rlRightContainer.setVisibility(View.VISIBLE);
			rlVolumeLeft.setVisibility(View.VISIBLE);//当亮度做减法时音量变0显示白色光线时，这里设置不能为gone
			rlVolumeRight.setVisibility(View.VISIBLE);//当亮度做减法时音量变0显示白色光线时，这里设置不能为gone
			rlLeftControllerBar.setVisibility(View.VISIBLE);
			rlRightControllerBar.setVisibility(View.VISIBLE);
		}
		// Local and fly-screen playback report to "player_local_operation"; online and downloaded
		// playback report to "player_operation" with a state of online or cached. If both flag
		// pairs are set, both events are sent.
		if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("operation", "进度改变");
			UMengConstants.sendBroadCast(AppContext.mContext, map, "player_local_operation");
		}
		if (mIsOnLine || isPlayerDownloadMovie) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("state", mIsOnLine ? "在线" : "缓存");
			map.put("operation", "进度改变");
			UMengConstants.sendBroadCast(AppContext.mContext, map, "player_operation");
		}	
	}

	private void showUIBrightness() {
		int brightnessLevel = getBrightnessLevel();
		// Level is shown as a percentage, for example 40 gives "40%".
		String bl = brightnessLevel + "%";
		ivPlayerVolume.clearAnimation();
		ivVolumeLeft.clearAnimation();
		ivVolumeRight.clearAnimation();
		boolean is2DMode = mIs2DMode;
		//左右控制条单独显示
		if (mAdaptMode == 11 || mAdaptMode == 4) {
			is2DMode = true;
		}
		if (is2DMode) {
			//2D
			rlLeftContainer.setVisibility(View.GONE);
			rlRightContainer.setVisibility(View.GONE);
			rlPlayerInfoBar.setVisibility(View.GONE);//2D音量和亮度控制条隐藏
			mIsShow2DMid = true;
			ivPlayerVolume.setImageResource(R.drawable.player_luminosity);
			tvPlayerVolumeValue.setText(bl);
			rl2DContainer.setVisibility(View.VISIBLE);
			rlPlayerInfoBar.setVisibility(View.VISIBLE);//2D音量和亮度控制条显示
			aspectRatio.setVisibility(View.GONE);
		} else {
			//3D
			rl2DContainer.setVisibility(View.GONE);
			rlVolumeLeft.setVisibility(View.GONE);
			rlVolumeRight.setVisibility(View.GONE);
			mIsShow3DMid = true;
			tvVolumeValueLeft.setVisibility(View.VISIBLE);//将音量的文字显示
			tvVolumeValueRight.setVisibility(View.VISIBLE);//将音量的文字显示
			ivVolumeLeft.setImageResource(R.drawable.player_3d_lightness);
			ivVolumeRight.setImageResource(R.drawable.player_3d_lightness);
			tvVolumeValueLeft.setText(bl);
			tvVolumeValueRight.setText(bl);
			rlLeftContainer.setVisibility(View.VISIBLE);
			rlRightContainer.setVisibility(View.VISIBLE);
			rlInfoBarLeft.setVisibility(View.VISIBLE);//左边音量和亮度图标显示
			rlInfoBarRight.setVisibility(View.VISIBLE);//右边音量和亮度图标显示
			rlVolumeLeft.setVisibility(View.VISIBLE);//当亮度做减法时音量变0显示白色光线时，这里设置不能为gone
			rlVolumeRight.setVisibility(View.VISIBLE);//当亮度做减法时音量变0显示白色光线时，这里设置不能为gone
		}
		if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("operation", "亮度改变");
			UMengConstants.sendBroadCast(AppContext.mContext, map, "player_local_operation");
		}
		if (mIsOnLine || isPlayerDownloadMovie) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("state", mIsOnLine ? "在线" : "缓存");
			map.put("operation", "亮度改变");
			UMengConstants.sendBroadCast(AppContext.mContext, map, "player_operation");
		}
	}

	// 音量进度条刷新
	private void showUIVolume() {
		LogUtil.i("PlayerActivity","show UIVolume" + mAdaptMode);
		int volumeLevel = getVolumeLevel();
		String vl = volumeLevel + "%";
		ivPlayerVolume.clearAnimation();
		ivVolumeLeft.clearAnimation();
		ivVolumeRight.clearAnimation();
		boolean is2DMode = mIs2DMode;
		//左右控制条单独显示
		if (mAdaptMode == 11 || mAdaptMode == 4 || mAdaptMode == 1) {
			is2DMode = true;
		}
		if (is2DMode) {
			//当前2D显示
			rlLeftContainer.setVisibility(View.GONE);
			rlRightContainer.setVisibility(View.GONE);
			rlPlayerInfoBar.setVisibility(View.GONE);//2D音量和亮度控制条隐藏
			mIsShow2DMid = true;
			// A level of 0 switches to the mute icon in both layouts, and any other level uses the
			// volume icon.
			if (getVolumeLevel() == 0) {
				//当音量调到0的时候，将图标变为静音图片
				ivPlayerVolume.setImageResource(R.drawable.player_silence);
			} else {
				ivPlayerVolume.setImageResource(R.drawable.player_volume);
			}
			tvPlayerVolumeValue.setText(vl);
			rl2DContainer.setVisibility(View.VISIBLE);
			rlPlayerInfoBar.setVisibility(View.VISIBLE);//2D音量和亮度控制条显示
			aspectRatio.setVisibility(View.GONE);
			LogUtil.i("PlayerActivity","show UIVolume 22222");
		} else {
			//当前是3D显示
			rl2DContainer.setVisibility(View.GONE);
			rlVolumeLeft.setVisibility(View.GONE);
			rlVolumeRight.setVisibility(View.GONE);
			mIsShow3DMid = true;
			if (getVolumeLevel() == 0) {
				ivVolumeLeft.setImageResource(R.drawable.player_3d_volume_mute);
				ivVolumeRight.setImageResource(R.drawable.player_3d_volume_mute);
			} else {
				ivVolumeLeft.setImageResource(R.drawable.player_3d_volume);
				ivVolumeRight.setImageResource(R.drawable.player_3d_volume);
			}
			tvVolumeValueLeft.setVisibility(View.VISIBLE);//将音量的文字显示
			tvVolumeValueRight.setVisibility(View.VISIBLE);//将音量的文字显示
			tvVolumeValueLeft.setText(vl);
			tvVolumeValueRight.setText(vl);
			rlLeftContainer.setVisibility(View.VISIBLE);
			rlRightContainer.setVisibility(View.VISIBLE);
			rlInfoBarLeft.setVisibility(View.VISIBLE);//左边音量和亮度图标显示
			rlInfoBarRight.setVisibility(View.VISIBLE);//右边音量和亮度图标显示
			rlVolumeLeft.setVisibility(View.VISIBLE);//当音量做减法时单独显示音量图标时，这里设置不能为gone
			rlVolumeRight.setVisibility(View.VISIBLE);//当音量做减法时单独显示音量图标时，这里设置不能为gone
		}
		if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("operation", "音量改变");
			UMengConstants.sendBroadCast(AppContext.mContext, map, "player_local_operation");
		}
		if (mIsOnLine || isPlayerDownloadMovie) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("state", mIsOnLine ? "在线" : "缓存");
			map.put("operation", "音量改变");
			UMengConstants.sendBroadCast(AppContext.mContext, map, "player_operation");
		}
	}

	/**
	 * Builds the countdown text from count and the name FileUtil takes from nextPath. For example,
	 * count 5 gives text that starts with "5秒后播放:".
	 */
	private void showUIReplayAutoPlay(String nextPath, int count) {
		// The 3D mode bar is closed first so it does not stay on top of the countdown.
		if (isShowLyPlayerModeBarLeft) {
			hide3DModeUI();
		}
		String replayString = count + "秒后播放:" + FileUtil.getFileNameNoExtension(nextPath);
		LogUtil.i("PlayerActivity","chao autoNext a");
		ivPlayerVolume.clearAnimation();
		ivVolumeLeft.clearAnimation();
		ivVolumeRight.clearAnimation();
		boolean is2DMode = mIs2DMode;
		//左右控制条单独显示
		if (mAdaptMode == 11 || mAdaptMode == 4) {
			is2DMode = true;
		}
		if (is2DMode) {
			//当前2D显示
			rlLeftContainer.setVisibility(View.GONE);
			rlRightContainer.setVisibility(View.GONE);
			rlPlayerInfoBar.setVisibility(View.GONE);//2D音量和亮度控制条隐藏
			mIsShow2DMid = true;
			ivPlayerVolume.setImageResource(R.drawable.btn_replay_autonext);
			tvPlayerVolumeValue.setText(replayString);
			rl2DContainer.setVisibility(View.VISIBLE);
			rlPlayerInfoBar.setVisibility(View.VISIBLE);//2D音量和亮度控制条显示
			aspectRatio.setVisibility(View.GONE);
			
		} else {
			//当前是3D显示
			rl2DContainer.setVisibility(View.GONE);
			rlVolumeLeft.setVisibility(View.GONE);
			rlVolumeRight.setVisibility(View.GONE);
			mIsShow3DMid = true;
			ivVolumeLeft.setImageResource(R.drawable.btn_replay_autonext);
			ivVolumeRight.setImageResource(R.drawable.btn_replay_autonext);
			tvVolumeValueLeft.setVisibility(View.VISIBLE);//将音量的文字显示
			tvVolumeValueRight.setVisibility(View.VISIBLE);//将音量的文字显示
			tvVolumeValueLeft.setText(replayString);
			tvVolumeValueRight.setText(replayString);
			 
			rlLeftContainer.setVisibility(View.VISIBLE);
			rlRightContainer.setVisibility(View.VISIBLE);
			rlInfoBarLeft.setVisibility(View.VISIBLE);//左边音量和亮度图标显示
			rlInfoBarRight.setVisibility(View.VISIBLE);//右边音量和亮度图标显示
			rlVolumeLeft.setVisibility(View.VISIBLE);//当音量做减法时单独显示音量图标时，这里设置不能为gone
			rlVolumeRight.setVisibility(View.VISIBLE);//当音量做减法时单独显示音量图标时，这里设置不能为gone
		}
	}
	// 播放完毕，并且播放下一个不存在的时候在显示的UI
	private void showUIReplay() {
		// If the auto-play countdown is running, the countdown overlay replaces the replay prompt
		// and nothing else here runs.
		LogUtil.i("PlayerActivity","chao Show ui Replay");
		if (isAutoReplayCounting) {
			showUIReplayAutoPlay(nextUrl, autoplayCount);
			return;
		}
		String replayString = null;
		if (isShowLyPlayerModeBarLeft) {
			hide3DModeUI();
		}
		// The prompt depends on the source. For online playback, no network gives the network
		// error; on 3G, fly-screen playback gets a fixed error text and other playback gets the 3G
		// prompt. Otherwise, and for offline playback, NOFRAME_ERROR gives an error text and any
		// other state gives the plain replay text.
		if (mIsOnLine) {
			if (NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
				if (NetworkUtils.is3G(AppContext.mContext)) {
					//当前是3G网络
					if (isPlayerFlyScreenMovie) {
						replayString = "网络连接出错";
					} else {
						replayString = getString(R.string.player_3g_prompt);
					}
				} else {
					//非3G网络
					if (mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR) {
						replayString = getString(R.string.network_error);
					} else {
						replayString = getString(R.string.player_voice_play);
					}
				}
			} else {
				//当前无网络活动网络
				replayString = getString(R.string.network_error);
			}
		} else {
			if (mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR) {
				replayString = getString(R.string.player_voice_unsupportmediatype);
			} else {
				replayString = getString(R.string.player_voice_play);
			}
		}
		ivPlayerVolume.clearAnimation();
		ivVolumeLeft.clearAnimation();
		ivVolumeRight.clearAnimation();
		// The layout here is chosen only by mForce3DShow, not by mIs2DMode or the adapt mode as in
		// the other overlays.
		if (!mForce3DShow) {
			//当前2D显示
			rlLeftContainer.setVisibility(View.GONE);
			rlRightContainer.setVisibility(View.GONE);
			rlPlayerInfoBar.setVisibility(View.GONE);//2D音量和亮度控制条隐藏
			mIsShow2DMid = true;
			ivPlayerVolume.setImageResource(R.drawable.player_replay);
			tvPlayerVolumeValue.setText(replayString);
			rl2DContainer.setVisibility(View.VISIBLE);
			rlPlayerInfoBar.setVisibility(View.VISIBLE);//2D音量和亮度控制条显示
			aspectRatio.setVisibility(View.GONE);
			
		} else {
			//当前是3D显示
			rl2DContainer.setVisibility(View.GONE);
			rlVolumeLeft.setVisibility(View.GONE);
			rlVolumeRight.setVisibility(View.GONE);
			mIsShow3DMid = true;
			ivVolumeLeft.setImageResource(R.drawable.player_replay_3d);
			ivVolumeRight.setImageResource(R.drawable.player_replay_3d);
			tvVolumeValueLeft.setVisibility(View.VISIBLE);//将音量的文字显示
			tvVolumeValueRight.setVisibility(View.VISIBLE);//将音量的文字显示
			tvVolumeValueLeft.setText(replayString);
			tvVolumeValueRight.setText(replayString);
			
			rlLeftContainer.setVisibility(View.VISIBLE);
			rlRightContainer.setVisibility(View.VISIBLE);
			rlInfoBarLeft.setVisibility(View.VISIBLE);//左边音量和亮度图标显示
			rlInfoBarRight.setVisibility(View.VISIBLE);//右边音量和亮度图标显示
			rlVolumeLeft.setVisibility(View.VISIBLE);//当音量做减法时单独显示音量图标时，这里设置不能为gone
			rlVolumeRight.setVisibility(View.VISIBLE);//当音量做减法时单独显示音量图标时，这里设置不能为gone
		}
		
		LogUtil.w("PlayerActivity","chao show UI replay!!!!!!!!!!!!!!");
	}


	private void showUIReloading() {
		ivPlayerVolume.clearAnimation();// 停止动画
		ivVolumeLeft.clearAnimation();
		ivVolumeRight.clearAnimation();// 停止动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.movie_loading_rotate);
		// Adapt modes 11 and 4 force the single-view loading UI even when mIs2DMode is false.
		boolean modeDisplay = mIs2DMode;
		if (mAdaptMode == 11 || mAdaptMode == 4) {
			modeDisplay = true;
		}
		if (modeDisplay) {
			rlLeftContainer.setVisibility(View.GONE);
			rlRightContainer.setVisibility(View.GONE);
			rlPlayerInfoBar.setVisibility(View.GONE);
			mIsShow2DMid = true;
			ivPlayerVolume.setImageResource(R.drawable.player_loading);
			tvPlayerVolumeValue.setText("\u6b63\u5728\u52a0\u8f7d");
			rl2DContainer.setVisibility(View.VISIBLE);
			rlPlayerInfoBar.setVisibility(View.VISIBLE);
			aspectRatio.setVisibility(View.GONE);
			ivPlayerVolume.startAnimation(hyperspaceJumpAnimation);
		} else {
			rl2DContainer.setVisibility(View.GONE);
			rlVolumeLeft.setVisibility(View.GONE);
			rlVolumeRight.setVisibility(View.GONE);
			tvVolumeValueLeft.setVisibility(View.GONE);
			tvVolumeValueRight.setVisibility(View.GONE);
			mIsShow3DMid = true;
			ivVolumeLeft.setImageResource(R.drawable.player_loading_3d);
			ivVolumeRight.setImageResource(R.drawable.player_loading_3d);
			rlLeftContainer.setVisibility(View.VISIBLE);
			rlRightContainer.setVisibility(View.VISIBLE);
			rlInfoBarLeft.setVisibility(View.VISIBLE);
			rlInfoBarRight.setVisibility(View.VISIBLE);
			rlVolumeLeft.setVisibility(View.VISIBLE);
			rlVolumeRight.setVisibility(View.VISIBLE);
			// Both eye views share one Animation instance, so both start it at the same time.
			ivVolumeLeft.startAnimation(hyperspaceJumpAnimation);
			ivVolumeRight.startAnimation(hyperspaceJumpAnimation);
		}
		resetInfoHideTime(10000);
	}


	private void hideUIMid() {
		mIsShow2DMid = false;
		mIsShow3DMid = false;
		ivPlayerVolume.clearAnimation();// 停止动画
		ivVolumeLeft.clearAnimation();// 停止动画
		ivVolumeRight.clearAnimation();// 停止动画
		rlPlayerInfoBar.setVisibility(View.GONE);
		rlVolumeLeft.setVisibility(View.GONE);
		rlVolumeRight.setVisibility(View.GONE);
		hideAllOtherArea();
	}

	private void hideUIDown() {
		if (mIs2DMode) {
			rlLeftContainer.setVisibility(View.GONE);
			rlRightContainer.setVisibility(View.GONE);
			mIsShow2DDown = false;
			rlPlayerActionBar.setVisibility(View.GONE);
			hideAllOtherArea();
		} else {
			rl2DContainer.setVisibility(View.GONE);
			mIsShow3DDown = false;
			rlLeftControllerBar.setVisibility(View.GONE);
			rlRightControllerBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Also hides the system bars through hideUI2D.
	 */
	private void hideUIAll() {
		hideUI2D();
		hideUI3D();
	}

	private void hideUIAllSimple() {
		mIsShow2DDown = false;
		mIsShow3DDown = false;
		rlPlayerActionBar.setVisibility(View.GONE);
		rlPlayerNoticeBar.setVisibility(View.GONE);
		hideAllOtherArea();
		rlLeftControllerBar.setVisibility(View.GONE);
		rlRightControllerBar.setVisibility(View.GONE);
	}

	/**
	 * Closing the panels drops a HILIGHT action button back to AVAILABLE. NONE and NOT_AVAILABLE
	 * are left as they are.
	 */
	private void hideAllOtherArea() {
		rlReportPage.setVisibility(View.GONE);
		rlSettingPage.setVisibility(View.GONE);
		playResolutionList.setVisibility(View.GONE);
		playRenderList.setVisibility(View.GONE);
		otherArea.setVisibility(View.GONE);
		if (mActionBtnState == BUTTON_STATE.HILIGHT) {
			mActionBtnState = BUTTON_STATE.AVAILABLE;
			setButtonStateActionBtn(tvActionBtn, mActionBtnState);
		}
	}

	private void hideUI2D() {
		rl2DContainer.setVisibility(View.GONE);
		rlPlayerNoticeBar.setVisibility(View.GONE);
		rlPlayerInfoBar.setVisibility(View.GONE);
		rlPlayerActionBar.setVisibility(View.GONE);
		hideAllOtherArea();
		hideSysBar(null);
	}

	private void hideUI3D() {
		rlLeftContainer.setVisibility(View.GONE);
		rlRightContainer.setVisibility(View.GONE);
		rlLeftControllerBar.setVisibility(View.GONE);
		rlRightControllerBar.setVisibility(View.GONE);
		rlInfoBarLeft.setVisibility(View.GONE);
		rlInfoBarRight.setVisibility(View.GONE);
		rlVolumeLeft.setVisibility(View.GONE);
		rlVolumeRight.setVisibility(View.GONE);
	}

	private void hideUI3DVolumeBrightness() {
		rlInfoBarLeft.setVisibility(View.GONE);
		rlInfoBarRight.setVisibility(View.GONE);
		rlVolumeLeft.setVisibility(View.GONE);
		rlVolumeRight.setVisibility(View.GONE);
	}

	private void hideUI3DPlayerState() {
		rlLeftControllerBar.setVisibility(View.GONE);
		rlRightControllerBar.setVisibility(View.GONE);
	}


	private void hide3DModeUI() {
		rlLeftContainer.setVisibility(View.GONE);//隐藏了
		rlRightContainer.setVisibility(View.GONE);
		lyPlayerModeBarLeft.setVisibility(View.GONE);
		lyPlayerModeBarRight.setVisibility(View.GONE);
		isShowLyPlayerModeBarLeft = false;
	}

	/**
	 * Focus goes to the mode button that matches type. Because type is compared with DisplayMode
	 * ordinals, reordering that enum changes the mapping. Only the SINGLE and PANORAMA_SINGLE*
	 * branches change mAdaptMode.
	 */
	private void show3DModeUI() {
		mRemoteControllerShowFlag = true;
		if (mImmersionMode) {
			// INVISIBLE keeps the buttons' layout space, so the other mode buttons do not shift in
			// immersion mode.
			remotePlayerModeOriginal.setVisibility(View.INVISIBLE);
			remotePlayerModeOriginalRight.setVisibility(View.INVISIBLE);
		}
		rlLeftContainer.setVisibility(View.VISIBLE);
		rlRightContainer.setVisibility(View.VISIBLE);
		lyPlayerModeBarLeft.setVisibility(View.VISIBLE);
		lyPlayerModeBarRight.setVisibility(View.VISIBLE);
		isShowLyPlayerModeBarLeft = true;
		mRemoteControllerShowFlag = false;
		// 根据当前的显示模式,将焦点移到对应的模式按钮上
		if (type == DisplayMode.SINGLE.ordinal()) {
			mAdaptMode = 2;
			remotePlayerMode3D.clearFocus();
			remotePlayerMode3D.requestFocus();
		} else if (type == DisplayMode.PANORAMA_SINGLE.ordinal()) {
			mAdaptMode = 10;
			remotePlayerModePanoramicHorizontal.requestFocus();
		} else if (type == DisplayMode.PANORAMA_SINGLE_UP.ordinal()) {
			mAdaptMode = 10;
			remotePlayerModePanoramicVertical.requestFocus();
		} else if (type == DisplayMode.PANORAMA_NORMAL.ordinal()) {
			mAdaptMode = 10;
			remotePlayerModePanoramicSplit.requestFocus();
		}else if (type == DisplayMode.HALFNORMAL.ordinal() || type == DisplayMode.CINEMA_NORMAL.ordinal()) {
			remotePlayerMode3D.requestFocus();
		} else if (type == DisplayMode.LEFT_RIGHT.ordinal() || type == DisplayMode.CINEMA_LEFT_RIGHT.ordinal()) {
			remotePlayerModeSplit.requestFocus();
		} else if (type == DisplayMode.NORMAL.ordinal()) {
			remotePlayerModeOriginal.requestFocus();
		} else if (type == DisplayMode.OVERALL_UP_UNDER.ordinal()) {
			remotePlayerModePanoramicVertical.requestFocus();
		} else if (type == DisplayMode.OVERALL_NORMAL.ordinal()) {
			remotePlayerModePanoramicHorizontal.requestFocus();
		} else if (type == DisplayMode.OVERALL_LEFT_RIGHT.ordinal()) {
			remotePlayerModePanoramicSplit.requestFocus();
		}  else if (type == DisplayMode.HALF_OVERALL_NORMAL.ordinal()) {
			remotePlayerModeP180sbs.requestFocus();
		} else if (type == DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal()) {
			remotePlayerModeP180.requestFocus();
		}
	}

	/**
	 * Does nothing unless the replay UI is showing. It cancels the pending 4010 autoplay message
	 * first so a countdown cannot load over the replay.
	 */
	private void resetVideo() {
		mHandler.removeMessages(4010);
		if (mIsShowReplay) {
			mIsShowReplay = false;
			resetInfoHideTime(0);
			if (mVideoHelper != null) {
				if (!mIsSeekAtEnd) {
					mVideoHelper.seekTo(0);
				}
				// Pressing replay on a mobile connection counts as allowing mobile data. After
				// this, doFrameErrorSolve and do3GnetworkCheck no longer stop playback for that
				// reason.
				if (is3GNetworkConnection && !mobileNetworkAllowed){
					mobileNetworkAllowed = true;
					isShowingMobileNetHint = false;
				}
				refreshPlayerUrl();
				playerPausedStateSwitch();
				// After a frame error, offline video restarts from 0 with the soft decoder, and
				// online video resumes from the error position.
				if (mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR) {
					if (!mIsOnLine) {
						Bundle bundle = new Bundle();
						//使用soft解码
						unloadVideoHelpWithNoDecoderError();
						refreshPlayButtonIcon();
						showUIReloading();
						bundle.putString("decoder", "soft");
						bundle.putString("overallSetting", "normal");
						loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, 0, mIsOnLine, bundle);
					} else {
						reloadVideoFromErrorPosition();
					}
				}else if (mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END) {
					reloadVideoFromStart();
					setSeekProgressBar(0);
				}
				refreshPlayButtonIcon();
				if (mCurrenState == PlayerConstants.MEDIA_STATE.PLAYING) {
					resetControlHideTime(5000);
				}
			}
		}
	}

	/**
	 * With autoplay on, the countdown starts at 10 and 4010 is sent immediately instead of showing
	 * replay. Any exception here is only printed, so the state fields may be left partly updated.
	 */
	private void finishVideoPlaying() {
		try {
			LogUtil.i("PlayerActivity", "chao do Unload thing mIsOnline " + mIsOnLine + " auto " + autoplayEnable);
			mCurrenState = PlayerConstants.MEDIA_STATE.REACHED_END;
			currentDecoderType = "unkown";
			misVideoEnd = true;
			unloadVideoHelpWithNoDecoderError();
			mIsShowReplay = true;
			refreshPlayButtonIcon();
			if (autoplayEnable){
				autoplayCount = 10;
				mHandler.sendEmptyMessage(4010);
				nextUrl = autoplayManger.getNextUrl();
			} else {
				showUIReplay();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doFrameErrorSolve() {
		LogUtil.e("PlayerActivity", "chao start do FrameError" + nTryReloadTime);
		mCurrenState = PlayerConstants.MEDIA_STATE.NOFRAME_ERROR;
		mHandler.removeMessages(4000);
		setReloadTime();
		showTestLongToast("视频播放错误,正在重新加载" + nTryReloadTime + "  " + FRAMERERROR_RELOAD_TIME_LIMIT);
		unloadVideoHelpWithNoDecoderError();
		if (!mobileNetworkAllowed && is3GNetworkConnection){
			showUIReplay();
			return;
		}
		// The counter is raised after each reload. With a limit of 3, errors 1 to 3 resume from
		// the error position. The fourth shows replay and resets the counter to 0. The
		// mobile-network return above leaves the counter unchanged, so those stops do not count
		// toward the limit.
		if (nTryReloadTime < FRAMERERROR_RELOAD_TIME_LIMIT) {
			reloadVideoFromErrorPosition();
			nTryReloadTime ++;
		} else {
			mIsShowReplay = true;
			nTryReloadTime = 0;
			refreshPlayButtonIcon();
			showUIReplay();
		}
	}

	/**
	 * Does nothing once mobile data is allowed. The state is set to NOFRAME_ERROR so a later
	 * replay takes the error reload branch in resetVideo.
	 */
	private void do3GnetworkCheck() {
		if (!mobileNetworkAllowed) {
			LogUtil.e("PlayerActivity", "chao start do 3gCheck");
			mCurrenState = PlayerConstants.MEDIA_STATE.NOFRAME_ERROR;
			mHandler.removeMessages(4009);
			setReloadTime();
			unloadVideoHelpWithNoDecoderError();
			mIsShowReplay = true;
			refreshPlayButtonIcon();
			showUIReplay();
			isShowingMobileNetHint = true;
		}
	}

	/**
	 * Resumes only with a positive mReloadTime and hasReachEnd false. Otherwise it clears
	 * hasReachEnd and restarts from 0, so a stale end flag affects only one reload.
	 */
	private void reloadVideoFromErrorPosition() {
		LogUtil.w("PlayerActivity", "chao reload from req hyper" + mReloadTime + " r " + hasReachEnd);
		if (mReloadTime > 0 && !hasReachEnd) {
			showUIReloading();
			loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, (int) mReloadTime, mIsOnLine);
		}else {
			LogUtil.e("PlayerActivity", "chao reload time error " + mReloadTime);
			hasReachEnd = false;
			reloadVideoFromStart();
		}
	}

	private void reloadVideoFromStart() {
		LogUtil.w("PlayerActivity", "chao reload from head");
		showUIReloading();
		loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, 0, mIsOnLine);
		return;
	}

	/**
	 * Counts as ended within 8000 of the duration. For example, with a duration of 100000, a time
	 * of 92001 gives true and 92000 gives false. A duration of 0 always gives false.
	 */
	private boolean isVideoEnd() {
		return mCurrentPlayerTime + 8000 > mVideoDuration && mVideoDuration > 0;
	}

	private void warnBitrateLimit() {
		showTestLongToast("比特率过高");
	}

	/**
	 * Reads mVideoPath without a null check, so mVideoPath must be set before a speed report
	 * arrives. The high-path toast is shown at most once while speedErrorToastShown stays true.
	 */
	private void doDecodeSpeedErrorThings() {
		if (mVideoPath.equals(mVideoPathHigh) && !speedErrorToastShown) {
			Toast.makeText(this,Html.fromHtml("<font color='#FFFFFFFF'>播放不流畅，切换至</font><font color='#00baff'>高清</font><font color='#FFFFFFFF'>试试</font>"),Toast.LENGTH_LONG).show();
			speedErrorToastShown = true;
		}
		// State 6 is where every fallback path below ends, so once it is reached, later slow
		// reports only toast and reset the checker.
		if (currentDecoderState == 6) {
			showTestLongToast("解码速度过慢,这手机已经没救了");
			resetDecoderSpeedChecker();
			return;
		}
		if (currentDecoderState == 0) {
			showTestLongToast("硬解我什么都不知道");
			resetDecoderSpeedChecker();
			return;
		}
		// A positive speed state restarts with the soft decoder from position 0, not from
		// mReloadTime, and moves to state 3.
		if (decodeSpeedState > 0) {
			showTestLongToast("播放器异常 正在切换解码器");
			Bundle bundle = new Bundle();
			unloadVideoHelpWithNoDecoderError();
			refreshPlayButtonIcon();
			showUIReloading();
			bundle.putString("decoder", "soft");
			bundle.putString("overallSetting", "normal");
			loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, 0, mIsOnLine, bundle);
			currentDecoderState = 3;
		}
		// A negative speed state is handled per decoder state. States 1 and 3 reload with the low
		// setting at mReloadTime and end at 6. State 2 goes to 6 with no reload. State 7 reloads
		// soft with frameDrop 0 and ends at 3, so the next slow report takes the state 3 path. The
		// chain is 7 to 3 to 6.
		if (decodeSpeedState < 0) {
			setReloadTime();
			Bundle bundle = new Bundle();
			switch(currentDecoderState) {
				case 1: //将软解切换到更省性能的设置
					LogUtil.w("PlayerActivity", "chao Soft Setting , too slow , change to hardPlus");
					showTestLongToast("解码速度过慢");
					bundle.putString("decoder", "soft");
					bundle.putString("overallSetting", "low");
					refreshPlayButtonIcon();
					showUIReloading();
					unloadVideoHelpWithNoDecoderError();
					loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, (int) mReloadTime, mIsOnLine, bundle);
					currentDecoderState = 6;
					break;
				case 2:
					currentDecoderState = 6;
					break;
				case 3:
					LogUtil.w("PlayerActivity", "chao Soft , too slow , change paraments");
					showTestLongToast("解码速度过慢,正在调整软解参数");
					bundle.putString("decoder", "soft");
					bundle.putString("overallSetting", "low");
					refreshPlayButtonIcon();
					showUIReloading();
					unloadVideoHelpWithNoDecoderError();
					loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, (int) mReloadTime, mIsOnLine, bundle);
					currentDecoderState = 6;
					break;
				case 7:
					LogUtil.w("PlayerActivity", "chao hard failed ,changed to soft");
					showTestLongToast("解码错误,正在从硬解切换到软解");
					bundle.putString("decoder", "soft");
					bundle.putInt("frameDrop", 0);
					loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, (int) mReloadTime, mIsOnLine, bundle);
					currentDecoderState = 3;
					break;
				default:
					showTestLongToast("有点卡");
					break;
			}
		}
		resetDecoderSpeedChecker();
	}

	/**
	 * Resets the decoder speed checker before unloading. Every reload path here uses this method,
	 * except the state 7 switch.
	 */
	private void unloadVideoHelpWithNoDecoderError() {
		resetDecoderSpeedChecker();
		unloadVideoHelp();
	}

	/**
	 * Returns without loading while decoderLoadingState is 3, so every reload and decoder fallback
	 * in this class is silently dropped during that state. The state is set to 3 only after the
	 * helper's load call. Any queued 4010 message (the one finishVideoPlaying sends for autoplay)
	 * is removed first so it cannot fire over the new load.
	 */
	private void loadVideo(String path, PlayerConstants.MEDIA_TYPE type, boolean reset, int startUpdateTime, boolean isOnLine, Bundle bundle) {
		// 解码器正在初始化时不重复加载
		if (decoderLoadingState == 3) {
			return;
		}
		mHandler.removeMessages(4010);
		mVideoHelper.load(mVideoPath, type, reset, startUpdateTime, isOnLine, bundle);
		decoderLoadingState = 3;
	}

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
    
    /**
     * A non-static inner class holds the activity. Delayed self-posts such as 3011, 3014 and 4010
     * keep it reachable until they run or are removed.
     */
    @SuppressLint("HandlerLeak")
    private class PlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            UploadXYData.ErrorInfo errorInfo;
            UploadXYData.BufferInfo bufferInfo;
            UploadXYData.BufferInfo lastInfo;
            switch (msg.what) {
                case 112: // player error info, kept for the acceleration upload
                    // Errors are kept only while acceleration is on; they go out with the rest of
                    // mUploadXYData at video end.
                    if (shouldUseVodAccelerate) {
                        data = msg.getData();
                        errorInfo = new UploadXYData.ErrorInfo();
                        errorInfo.errorTime = System.currentTimeMillis();
                        errorInfo.url = xyRawMovieUrl;
                        errorInfo.what = data.getInt("what");
                        errorInfo.extra = data.getInt("extra");
                        errorInfo.device = deviceName;
                        errorInfo.version = version;
                        mUploadXYData.errorInfoList.add(errorInfo);
                    }
                    break;
                case 116: // video error
                    // Drops duplicate error messages already queued, so one burst is handled once.
                    mHandler.removeMessages(116);
                    LogUtil.e("PlayerActivity","chao MSG_VIDEO_ERROR");
                    isVideoError = true;

                    // Relies on currentDecoderType having been set by layer ready (113). A
                    // hard-decoder error is also recorded as a slow decode (state -1).
                    if (currentDecoderType.equals("hard")) {
                        decodeSpeedState = -1;
                        doDecodeSpeedErrorThings();
                    }
                    // Online titles with a movie ID try another source; everything else goes to
                    // frame-error recovery.
                    if (mIsOnLine && mMovieID != 0) {
                        videoSourceSwitching();
                    } else {
                        doFrameErrorSolve();
                    }
                    break;
                case 117: // destroy player
                    finishActivity();
                    break;
                case 115: // video end
                    // The collected data is uploaded only after a run that ended without a video
                    // error.
                    if (shouldUseVodAccelerate && !isVideoError) {
                        LogUtil.e("TEST", "msg_video_end");
                        XYLiveSDK.playStreamStop(xyRawMovieUrl);
                        UploadXYData.startUploadToXY(mUploadXYData);
                    }
                    if (mVideoHelper.geCurrentDecodeMode() == 0) {
                        mIsSeekAtEnd = false;
                    }
                    // End of an ad: the main URL is restored and started again through 114 instead
                    // of finishing.
                    if (isPlayingAdv()) {
                        advertisementMananger.finshAdvPlaying();
                        mVideoPath = advertisementMananger.getLastVideoUrl();
                        unloadVideoHelpWithNoDecoderError();
                        sendEmptyMessage(114);
                        break;
                    }
                    // Only an end while PLAYING counts. If isVideoEnd says the position is short
                    // of the end, it is handled as a frame error; other states are only logged.
                    if (mCurrenState == MEDIA_STATE.PLAYING) {
                        if (isVideoEnd()) {
                            setSeekProgressBar(mVideoDuration);
                            hasReachEnd = true;
                            finishVideoPlaying();
                        } else {
                            doFrameErrorSolve();
                        }
                        break;
                    }
                    LogUtil.w("PlayerActivity", "chaoMSG_VIDEO_END unkow" + String.valueOf(mCurrenState));
                    break;
                case 113: // layer ready
                    // Layer ready cancels the pending 3010, which would otherwise run the
                    // request-error path.
                    mHandler.removeMessages(MSG_LONG_WAITING);
                    if (mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE) {
                        mIs2DMode = false;
                    }
                    LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY111 " + mIsOnLine + " f " + isPlayerFlyScreenMovie + " info " + mGetVideoInfo);
                    Logger.LOGI("MSG_ON_LAYER_READY in");
                    // Online while the loading view still shows: in immersion mode playback waits
                    // for the sensor, otherwise for the delayed 3011. Online with loading already
                    // hidden falls through to the last else branch below.
                    if ((mIsOnLine) && llPlayerLoading.getVisibility() == View.VISIBLE) {
                        LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY online delay");

                        if (mImmersionMode) {
                            if (mSensorReady) {
                                if (viewGL != null)
                                    viewGL.getRenderer().initScreenMode();
                                LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY online ready and play");
                                if (mLoadingAnim != null) {
                                    mLoadingAnim.cancel();
                                }
                                llPlayerLoading.setVisibility(View.GONE);
                                mCurrenState = MEDIA_STATE.PLAYING;
                                mVideoDuration = (int) mVideoHelper.getDuration();
                                int si;
                                // Start position priority: a positive mReloadTime overrides
                                // everything. Otherwise, online, a positive mCurrentTime is used,
                                // then the offset saved under the video name. Offline, the offset
                                // saved under the path is used. Missing keys read as 0.
                                if (mIsOnLine && mCurrentTime > 0) {
                                    si = mCurrentTime;
                                } else if (mIsOnLine) {
                                    si = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                                } else {
                                    si = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                                }
                                if (mReloadTime > 0) {
                                    si = (int) mReloadTime;
                                }

                                // Resume only past the first 5 s, before the end, and never during
                                // an ad: a saved 4000 ms starts from zero, and so does one equal
                                // to the duration. The one-second sleep blocks this handler's
                                // thread, so every queued message waits with it. If the last run
                                // reached the end, the seek is skipped once and the flag cleared.
                                if (si > 5000 && si < mVideoDuration && !isPlayingAdv()) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                    }
                                    if(!hasReachEnd)
                                        mVideoHelper.seekTo(si);
                                    else
                                        hasReachEnd = false;
                                }
                                mVideoHelper.restart();
                                // Seek step is 1/256 of the duration, never under 5 s. A 2 h film
                                // (7,200,000 ms) gives 28,125 ms. A 20 min one (1,200,000 ms)
                                // gives 4,687, which is raised to 5,000.
                                mSeekStep = mVideoDuration / 256;
                                if (mSeekStep < 5000)
                                    mSeekStep = 5000;
                                initControllerBar(mVideoDuration);
                            } else {
                                // Sensor not ready: hold paused and poll through 3014 every second
                                // until it is.
                                mCurrenState = MEDIA_STATE.PAUSED;
                                mVideoHelper.pause();
                                mHandler.sendEmptyMessageDelayed(3014, 1000);
                            }
                        }  else {
                            mHandler.sendEmptyMessageDelayed(3011, 1000);
                        }
                    } else {
                        // Offline immersion waits for the sensor the same way as online.
                        if (!mIsOnLine && mImmersionMode) {
                            LogUtil.i("PlayerActivity","mImmersionMode in  mSensorReady = " + mSensorReady);
                            if (!mSensorReady) {
                                mCurrenState = MEDIA_STATE.PAUSED;
                                mVideoHelper.pause();
                                mHandler.sendEmptyMessageDelayed(3014, 1000);
                            } else {
                                if (viewGL != null)
                                    viewGL.getRenderer().initScreenMode();
                                // Layer size and the preSeek flag come from this message's bundle;
                                // absent keys read as 0 and false.
                                int LAYER_w = msg.getData().getInt("width");
                                int LAYER_H = msg.getData().getInt("height");
                                mPreSeek = msg.getData().getBoolean("preSeek");
                                LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY w " + LAYER_w + " h " + LAYER_H + " info " + mGetVideoInfo + " ol " + mIsOnLine + " f " + isPlayerFlyScreenMovie);
                                guessVideoLayout(LAYER_w, LAYER_H, true);
                                llPlayerLoading.setVisibility(View.GONE);
                                mCurrenState = MEDIA_STATE.PLAYING;
                                mVideoDuration = (int) mVideoHelper.getDuration();
                                int si;
                                if (mIsOnLine && mCurrentTime > 0) {
                                    si = mCurrentTime;
                                } else if (mIsOnLine) {
                                    si = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                                } else {
                                    si = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                                }
                                if (mReloadTime > 0) {
                                    si = (int) mReloadTime;
                                }

                                // Same resume rule as the online branch: over 5000 ms, under the
                                // duration, no ad, and one skip after reaching the end.
                                if (si > 5000 && si < mVideoDuration && !isPlayingAdv()) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                    }
                                    if(!hasReachEnd)
                                        mVideoHelper.seekTo(si);
                                    else
                                        hasReachEnd = false;
                                }
                                mVideoHelper.restart();
                                mSeekStep = mVideoDuration / 256;
                                if (mSeekStep < 5000)
                                    mSeekStep = 5000;
                                initControllerBar(mVideoDuration);

                            }
                        }  else {
                            if (viewGL != null)
                                viewGL.getRenderer().initScreenMode();
                            int width = msg.getData().getInt("width");
                            int height = msg.getData().getInt("height");
                            mPreSeek = msg.getData().getBoolean("preSeek");
                            LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY w " + width + " h " + height + " info " + mGetVideoInfo + " ol " + mIsOnLine + " f " + isPlayerFlyScreenMovie);
                            // Zero or negative sizes are never passed to the native layer.
                            if (width > 0 && height > 0) {
                                Logger.LOGI("PlayerJni.setVideoDimensions " + width + " h " + height);
                                PlayerJni.setVideoDimensions(width, height);
                            }
                            guessVideoLayout(width, height, false);

                            mCurrenState = MEDIA_STATE.PLAYING;
                            mVideoDuration = (int) mVideoHelper.getDuration();
                            int startPosition;
                            LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY off:" + mVideoName + " l " + mIsOnLine + " f " + isPlayerFlyScreenMovie + " c " + mCurrentTime);
                            if (mIsOnLine && mCurrentTime > 0) {
                                startPosition = mCurrentTime;
                            } else if (mIsOnLine) {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                                LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY off1: " + startPosition + " r " + mReloadTime);
                            } else {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                                LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY off2: " + startPosition);
                            }
                            if (mReloadTime > 0) {
                                startPosition = (int) mReloadTime;
                            }
                            LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY off ad: " + isPlayingAdv() + " d " + mVideoDuration);

                            // Same resume rule again; this branch does not call restart()
                            // afterwards.
                            if (startPosition > 5000 && startPosition < mVideoDuration && !isPlayingAdv()) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                }
                                LogUtil.i("PlayerActivity","chao reload time = " + mReloadTime + "off set = " + startPosition + " e " + hasReachEnd);
                                if(!hasReachEnd)
                                    mVideoHelper.seekTo(startPosition);
                                else
                                    hasReachEnd = false;
                            }
                            mSeekStep = mVideoDuration / 256;
                            if (mSeekStep < 5000)
                                mSeekStep = 5000;
                            initControllerBar(mVideoDuration);
                        }
                    }
                    // Runs after every branch, including those that only wait for the sensor or
                    // for 3011.
                    mVideoBitrate = msg.getData().getInt("bitrate");
                    currentDecoderType = msg.getData().getString("decoder");


                    mCodec = msg.getData().getString("codec");
                    // A missing decoder name is treated as hard decoding, which the error path
                    // (116) relies on.
                    if(currentDecoderType==null){
                        currentDecoderType="hard";
                    }
                    mVideoFps = msg.getData().getInt("fps");
                    mVideoFpsDen = msg.getData().getInt("fpsDen");
                    mVideoFpsNum = msg.getData().getInt("fpsNum");


                    // The decode speed sums restart with each new layer.
                    resetDecoderSpeedChecker();
                    LogUtil.i("PlayerActivity","chao fps" + mVideoFps+"bitrate"+mCodec+"bitrate"+mVideoBitrate);

                    // 10 * 1024 * 1024 = 10,485,760; only rates above that warn.
                    if(mVideoBitrate>10*1024*1024){
                        warnBitrateLimit();
                    }

                    if (currentDecoderState == 2 && currentDecoderType== "soft") {
                        LogUtil.w("PlayerActivity","chao hard+ start failure, change to soft decoder");
                        currentDecoderState = 3;
                    }
                    // Online only: the ratio enum's ordinal is passed to the native aspect
                    // setting.
                    if(mIsOnLine)
                        PlayerJni.setScreenAspect(mScreenRatio.ordinal());
                    refreshPlayButtonIcon();

                    break;
                case 114: // start video
                    // While inactive nothing loads; the replay UI is shown instead.
                    if(!mIsActive) {
                        showUIReplay();
                        break;
                    }
                    LogUtil.i("PlayerActivity","MSG_START_VIDEO in" + mGetVideoInfo);
                    // The layout type from the adapt mode is taken only before video info is
                    // known, and only when an ad exists but will not play.
                    if (!mGetVideoInfo && advertisementMananger != null && advertisementMananger.hasAdv() && !advertisementMananger.needtoPlayAdv()) {
                        type = getTypeFromAdaptMode(false);
                    }
                    // With no URL yet only the surface is marked ready; the URL responses (135,
                    // 137) post 114 again once they set one.
                    if (mVideoPath != null && !mVideoPath.isEmpty()) {
                        LogUtil.i("PlayerActivity","mVideoHelper.load handler");
                        // A pending ad swaps mVideoPath for the ad URL and renders with type 0;
                        // its end (115) restores the main URL.
                        if (advertisementMananger != null && advertisementMananger.needtoPlayAdv()) {
                            mVideoPath = advertisementMananger.getVideoUrl(mVideoPath);
                            advertisementMananger.startPlayAdv();
                            type = 0;
                            viewGL.setRendererDisplay(type);
                        } else if(!mImmersionMode) {
                            setRenderMode(mRenderMode, mOperationMode);
                        }

                        loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, 0, mIsOnLine);
                        // High and TV URLs are fetched once each, after the load, and only when
                        // the source list offered them.
                        if (hasHighDef && !getHighDefUrl)
                        {
                            requestMediaUrlHigh();
                        }
                        if (hasHyperDef && !getHyperDefUrl)
                        {
                            requestMediaUrlTv();
                        }
                    } else {
                        mSurfaceReady = true;
                    }
                    if(!mGetVideoInfo)
                        viewGL.setRendererDisplay(type);
                    break;
                case 121: // video request error
                case MSG_LONG_WAITING:
                    // 121 and 3010 share this path. 3010 is cancelled by layer ready, so it only
                    // acts if the layer never became ready.
                    removeMessages(121);
                    // State 2 means the video is already playing, as the log says; the error is
                    // logged and dropped.
                    if(decoderLoadingState == 2)
                    {
                        showTestLongToast("RRRRQQQQQEEEEESSSSTTTTTEEEEEERRRRR");
                        LogUtil.e("PlayerActivity","MSG_VIDEO_REQUEST_ERROR but video is Playing" + mVideoPath);
                        break;
                    }
                    // Online with no URL at all: try another source.
                    if (mIsOnLine&&mVideoPath==null) {
                        LogUtil.e("chao", "视频源请求失败，请检查网络。如收费视频，请确认已登录。");
                        videoSourceSwitching();
                    } else {
                        doFrameErrorSolve();
                    }
                    break;
                case 125: { // reload from the given position
                    // seekPos comes from the bundle; a missing key reloads from 0.
                    int seekPos = msg.getData().getInt("seekPos");
                    LogUtil.w("PlayerActivity", "mVideoHelper.reload handler " + seekPos);
                    unloadVideoHelpWithNoDecoderError();
                    loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, seekPos, mIsOnLine);
                    break;
                }
                case 4012:
                    break;
                case 4013:
                    requestMediaUrlNormal();
                    break;
                case 135: { // default play url response
                    // Ignored while decoderLoadingState is 2 or 3, when offline, or without a
                    // response object.
                    if (decoderLoadingState == 2 || decoderLoadingState == 3) {
                        break;
                    }
                    if (msg.obj == null || !mIsOnLine) {
                        break;
                    }
                    ResponsePlayerUrlInfo urlInfo = (ResponsePlayerUrlInfo) msg.obj;
                    String playurl = urlInfo.getBody().getPlayurl();
                    String ad = urlInfo.getBody().getAd();
                    advertisementMananger.setAdvUrl(ad);
                    LogUtil.e("PlayerActivity", "chao url default = " + playurl);
                    playerSourceTypes = urlInfo.getBody().getList();
                    // Without a source list the URL is used as the normal one and the resolution
                    // button is left unchanged.
                    if (playerSourceTypes == null) {
                        mVideoPathNormal = playurl;
                        mVideoPath = mVideoPathNormal;
                        if (mSurfaceReady) {
                            mHandler.sendEmptyMessage(114);
                        }
                        break;
                    }
                    LogUtil.e("PlayerActivity", "chao url default type = " + playerSourceTypes.get(0).getType());
                    // The first source's type picks the slot: 11 or 12 go to mVideoPathH265 and
                    // also request the normal URL (4013). Any other type goes to mVideoPathNormal.
                    if (12 != playerSourceTypes.get(0).getType() && 11 != playerSourceTypes.get(0).getType()) {
                        mVideoPathNormal = playurl;
                        mVideoPath = mVideoPathNormal;
                    } else {
                        mVideoPathH265 = playurl;
                        mVideoPath = mVideoPathH265;
                        LogUtil.e("PlayerActivity", "chao Get H265 source");
                        mHandler.sendEmptyMessage(4013);
                    }
                    netUrl = mVideoPath;
                    LogUtil.e("PlayerActivity", "chao Url mVideoPath" + mVideoPath);
                    LogUtil.e("PlayerActivity", "chao Url playerSourceTypes" + String.valueOf(playerSourceTypes));
                    LogUtil.e("PlayerActivity", "chao Url PlayerSourceType Size  " + playerSourceTypes.size());
                    int size = playerSourceTypes.size();
                    // Type 5 in the list enables high definition and type 15 the TV one; either
                    // makes the action button an available resolution button.
                    for (int i = 0; i < size; i++) {
                        LogUtil.e("PlayerActivity", "chao Url PlayerSourceType   " + playerSourceTypes.get(i).getType());
                        if (5 == playerSourceTypes.get(i).getType()) {
                            hasHighDef = true;
                            mActionBtnOp = BTN_ACTION_OPERATION.RESOLUTION;
                            mActionBtnState = BUTTON_STATE.AVAILABLE;
                            setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                        } else if (15 == playerSourceTypes.get(i).getType()) {
                            hasHyperDef = true;
                            mActionBtnOp = BTN_ACTION_OPERATION.RESOLUTION;
                            mActionBtnState = BUTTON_STATE.AVAILABLE;
                            setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                        }
                    }
                    if (!hasHighDef) {
                        mHandler.sendEmptyMessage(4012);
                    }
                    // A blank URL goes down the request-error path (121).
                    if (StringUtil.isBlank(mVideoPath)) {
                        LogUtil.e("PlayerActivity", "chao REQUEST ERROR 1");
                        mHandler.sendEmptyMessage(121);
                        break;
                    }
                    // Starts only once the surface is ready; otherwise a later 114 finds
                    // mVideoPath set and starts it.
                    if (mSurfaceReady) {
                        mHandler.sendEmptyMessage(114);
                    }
                    break;
                }
                case 136: { // play url response, source type only
                    // Updates the URL slots only for http URLs and, unlike 135, never starts
                    // playback.
                    if (mIsOnLine && msg.obj != null) {
                        ResponsePlayerUrlInfo urlInfo = (ResponsePlayerUrlInfo) msg.obj;
                        String playurl = urlInfo.getBody().getPlayurl();
                        if (playurl.startsWith("http")) {
                            playerSourceTypes = urlInfo.getBody().getList();
                            if (12 != playerSourceTypes.get(0).getType() && 11 != playerSourceTypes.get(0).getType()) {
                                mVideoPathNormal = playurl;
                                mVideoPath = mVideoPathNormal;
                            } else {
                                mVideoPathH265 = playurl;
                                mVideoPath = mVideoPathH265;
                                mHandler.sendEmptyMessage(4013);
                            }
                        }
                    }
                    break;
                }
                case 137: // play url by type
                    if (msg.obj == null)
                        break;
                    mVideoPath = (String) msg.obj;
                    netUrl = mVideoPath;
                    LogUtil.i("PlayerActivity", "netUrl By Type= " + mVideoPath);
                    if (StringUtil.isBlank(mVideoPath)) {
                        LogUtil.i("PlayerActivity", "chao Request Error 2");
                        mHandler.sendEmptyMessage(121);
                        break;
                    }
                    if (mSurfaceReady) {
                        mHandler.sendEmptyMessage(114);
                    }
                    break;
                case 138: // high definition url
                    if (msg.obj == null)
                        break;
                    // A non-String obj throws ClassCastException, which is caught and only
                    // printed.
                    try {
                        String newUrl = (String) msg.obj;
                        // Only http, rtmp and rtsp URLs are kept. Anything else falls back to the
                        // normal URL and leaves getHighDefUrl false, so the next switch to high
                        // (4022) requests again.
                        if (newUrl.startsWith("http") || newUrl.startsWith("rtmp") || newUrl.startsWith("rtsp")) {
                            mVideoPathHigh = newUrl;
                            getHighDefUrl = true;
                        } else
                            mVideoPathHigh = mVideoPathNormal;
                        LogUtil.e("PlayerActivity","chao HighDefUrl = " + mVideoPathHigh);
                        LogUtil.e("PlayerActivity","chao NormalUrl = " + mVideoPathNormal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 139: // tv definition url
                    LogUtil.i("PlayerActivity","MSG_REQUEST_PLAY_URL_TV");
                    if (msg.obj == null){
                        LogUtil.e("PlayerActivity","msg.obj == null");
                        break;
                    }
                    try {
                        String newUrl = (String) msg.obj;
                        LogUtil.e("PlayerActivity","req hyper res1 " + newUrl);
                        // Same scheme filter. Only an accepted URL sets getHyperDefUrl, which 4021
                        // checks before requesting again.
                        if (newUrl.startsWith("http") || newUrl.startsWith("rtmp") || newUrl.startsWith("rtsp")) {
                            mVideoPathTv = newUrl;
                            getHyperDefUrl = true;
                        } else
                            mVideoPathHigh = mVideoPathNormal;
                        LogUtil.e("PlayerActivity","chao TvDefUrl = " + mVideoPathHigh);
                        LogUtil.e("PlayerActivity","chao TvUrl = " + mVideoPathNormal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 140: // normal definition url
                    if (msg.obj == null)
                        break;
                    try {
                        String newUrl = (String) msg.obj;
                        // An unaccepted URL leaves the current path in the normal slot; netUrl
                        // follows the normal URL either way.
                        if (newUrl.startsWith("http") || newUrl.startsWith("rtmp") || newUrl.startsWith("rtsp"))
                            mVideoPathNormal = newUrl;
                        else
                            mVideoPathNormal = mVideoPath;
                        LogUtil.e("PlayerActivity","chao HighDefUrl = " + mVideoPathHigh);
                        LogUtil.e("PlayerActivity","chao NormalUrl = " + mVideoPathNormal);
                        netUrl = mVideoPathNormal;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3016:
                    videoRequestErrorShowRetry();
                    break;
                case 3001: { // update playing time
                    LogUtil.i("PlayerActivity","MSG_UPDATE_PLAYING_TIME");
                    // The position updates only while playing and visible; zero or negative
                    // readings keep the last one.
                    if (mCurrenState == MEDIA_STATE.PLAYING && mVideoHelper.isVideoVisable()) {
                        int curr = mVideoHelper.getCurrentPosition();
                        if (curr > 0) {
                            mCurrentPlayerTime = curr;
                            setReloadTime();
                        }
                        setSeekProgressBar(mCurrentPlayerTime);
                    }
                    // Online, each tick re-checks the connection. Mobile data without permission
                    // posts 4009 on every tick until it is allowed.
                    if(mIsOnLine && !isPlayerFlyScreenMovie) {
                        is3GNetworkConnection = NetworkUtils.isNetworkAvailable(AppContext.mContext) && !NetworkUtils.isWifi(AppContext.mContext);
                        if(is3GNetworkConnection && !mobileNetworkAllowed){
                            mHandler.sendEmptyMessage(4009);
                        }
                    }
                    // show the network type and the Wi-Fi signal strength
                    int type2 = NetworkUtils.getConnectivityStatus(AppContext.mContext);
                    // Type 1 gets the Wi-Fi icons and 2 the mobile one. RSSI bands in dBm: above
                    // -50 four bars, above -70 three, above -90 two, above -100 one. So -65 shows
                    // three bars and -100 itself shows none.
                    if (type2 == 1) {
                        int rssi = NetworkUtils.getWifiIntensity(AppContext.mContext);
                        if(rssi > -50){
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_4);
                        }else if(rssi > -70){
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_3);
                        }else if(rssi > -90){
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_2);
                        }else if(rssi > -100){
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_1);
                        }else {
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_0);
                        }
                    } else if (type2 == 2) {
                        ivPlayerWirelessType.setImageResource(R.drawable.player_mobile_4);
                    }else{
                        ivPlayerWirelessType.setImageResource(R.drawable.player_mobile_0);
                    }
                    break;
                }
                case 3002:
                    break;
                case 3004: // screen status
                    // A toggle: a dimmed screen gets mBrightnessLevel back; a bright one is dimmed
                    // to 0 only while paused.
                    if(mScreenOff){
                        mScreenOff = false;
                        setScreenBrightnessExtern(mBrightnessLevel);
                    } else {
                        if (mCurrenState == MEDIA_STATE.PAUSED) {
                            mScreenOff = true;
                            setScreenBrightnessExtern(0);
                        }
                    }
                    break;
                case 3006: { // secondary seek bar progress
                    int percent = msg.arg1;
                    // A 0 percent is ignored, so this never clears the secondary progress.
                    if(percent != 0){
                        seekBarLeft.setSecondaryProgress(percent);
                        seekBarRight.setSecondaryProgress(percent);
                    }
                    break;
                }
                case 3008: // touch mid pressed
                    if (!mTouchFlag) {
                        // In modes other than GESTURE and SINGLE the 2D flag is cleared; those two
                        // keep it.
                        if (mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE) {
                            mIs2DMode = false;
                        }
                        LogUtil.i("PlayerActivity", "0 recheck 3d mode");
                    }
                    break;
                case 3009:
                    hideUIMid();
                    break;
                case 3014: // loading dismiss delay while paused
                    Logger.LOGI("MSG_LOADING_DISMISS_DELAY_PAUSE in ");
                    // Polls every second until the sensor is ready, with no retry limit.
                    if (mSensorReady) {
                        if (viewGL != null)
                            viewGL.getRenderer().initScreenMode();
                        llPlayerLoading.setVisibility(View.GONE);
                        mCurrenState = MEDIA_STATE.PLAYING;
                        mVideoDuration = (int) mVideoHelper.getDuration();
                        // No resume seek when the layer reported that it had already pre-seeked.
                        if (!mPreSeek) {
                            int startPosition;
                            if (mIsOnLine && mCurrentTime > 0) {
                                startPosition = mCurrentTime;
                            } else if (mIsOnLine) {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                            } else {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                            }
                            if (mReloadTime > 0) {
                                startPosition = (int) mReloadTime;
                            }
                            if (startPosition > 5000 && startPosition < mVideoDuration && !advertisementMananger.needtoPlayAdv()) {
                                mVideoHelper.seekTo(startPosition);
                            }
                        }
                        mVideoHelper.restart();

                        mSeekStep = mVideoDuration / 256;
                        if (mSeekStep < 5000)
                            mSeekStep = 5000;
                        initControllerBar(mVideoDuration);
                    } else {
                        mHandler.sendEmptyMessageDelayed(3014, 1000);
                    }
                    break;
                case 3015:
                    break;
                case 3011: // loading dismiss delay
                    LogUtil.i("PlayerActivity","MSG_LOADING_DISMISS_DELAY online start more " + mIsDelayMore);
                    // Allows at most three extra one-second waits while mIsDelayMore is set; then
                    // both counters reset and playback proceeds.
                    if (mIsDelayMore && mDelayCount < 3) {
                        LogUtil.i("PlayerActivity", "MSG_LOADING_DISMISS_DELAY again " + mDelayCount);
                        mDelayCount++;
                        mHandler.sendEmptyMessageDelayed(3011, 1000);
                        break;
                    } else {
                        mIsDelayMore = false;
                        mDelayCount = 0;
                        // This message is posted with sendEmptyMessageDelayed and carries no data.
                        // getData() then returns an empty Bundle, so width and height are 0 and
                        // the native size is left alone.
                        int LAYER_w = msg.getData().getInt("width");
                        int LAYER_H = msg.getData().getInt("height");
                        LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY w " + LAYER_w + " h " + LAYER_H + " n " + mVideoName);
                        if (LAYER_w > 0 && LAYER_H > 0)
                            PlayerJni.setVideoDimensions(LAYER_w, LAYER_H);
                        if (mIsOnLine) {
                            LogUtil.i("PlayerActivity","MSG_LOADING_DISMISS_DELAY dismiss");
                            llPlayerLoading.setVisibility(View.GONE);
                        }
                        mCurrenState = MEDIA_STATE.PLAYING;
                        mVideoDuration = (int) mVideoHelper.getDuration();

                        if (!mPreSeek) {
                            int startPosition;
                            if (mIsOnLine && mCurrentTime > 0) {
                                startPosition = mCurrentTime;
                            } else if (mIsOnLine) {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                            } else {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                            }
                            if (mReloadTime > 0) {
                                startPosition = (int) mReloadTime;
                            }

                            if (startPosition > 5000 && startPosition < mVideoDuration && !isPlayingAdv()) {
                                mVideoHelper.seekTo(startPosition);
                            }
                        }
                        mSeekStep = mVideoDuration / 256;
                        if (mSeekStep < 5000)
                            mSeekStep = 5000;
                        initControllerBar(mVideoDuration);
                    }
                    break;
                case 4010: { // auto play next
                    // Removing first keeps a single pending tick.
                    mHandler.removeMessages(4010);
                    // While inactive the countdown is held: it re-checks every second without
                    // counting down.
                    if(!mIsActive) {
                        mHandler.sendEmptyMessageDelayed(4010, 1000);
                        break;
                    }
                    // autoplayCount drops by one per second while the countdown shows; at 0 the
                    // next URL loads.
                    if(autoplayCount == 0) {
                        isAutoReplayCounting = false;
                        // Video info is kept when the next URL equals the current one ignoring
                        // case. mVideoPath must be non-null here.
                        if (!mVideoPath.equalsIgnoreCase(nextUrl)) {
                            mGetVideoInfo = false;
                        }
                        mVideoPath = nextUrl;
                        mVideoName = FileUtil.getFileNameNoExtension(mVideoPath);
                        mIntent.putExtra("video_path", mVideoPath);
                        mIntent.putExtra("video_name", mVideoName);
                        playOffsetSPKey = mVideoPath;
                        mCurrentTime = 0;
                        mCurrentPlayerTime = 0;
                        int videoLayout;
                        // Fly-screen layouts are saved by name, others by path. -1 means none is
                        // saved, and the new video's layout is detected again.
                        if (isPlayerFlyScreenMovie)
                            videoLayout = preferences.getInt(mVideoName, -1);
                        else
                            videoLayout = preferences.getInt(mVideoPath, -1);
                        LogUtil.i("PlayerActivity","MSG_AUTO_PLAYNEXT 2d 3 videoLayout " + videoLayout + " name " + mVideoName);
                        int si;
                        if (videoLayout >= 0) {
                            // stored layout: ratio mode * 256 + render mode
                            si = videoLayout / 256;
                            // Example: a stored 513 gives ratio mode 2 and render mode 1.
                            videoLayout = videoLayout % 256;
                            // Forced 3D applies only the render mode; the stored ratio is ignored.
                            if (mForce3DShow) {
                                setRemoteControllerRenderMode(videoLayout,mImmersionMode);
                            }else{
                                setRatioModeSimply(si);
                                setRenderModeSimply(videoLayout);
                            }
                            setScreenScale();
                            mGetVideoInfo = true;
                        }
                        resetVideo();
                    } else {
                        isAutoReplayCounting = true;
                        showUIReplayAutoPlay(nextUrl, autoplayCount);
                        autoplayCount--;
                        mHandler.sendEmptyMessageDelayed(4010, 1000);
                    }
                    break;
                }
                case 4000: // buffering timeout
                    LogUtil.w("PlayerActivity","chao MSG_OUTBUFFER_TIMEOUT  " + mIs2DMode + "mCurrent play time" + mCurrentPlayerTime + "duration" + mVideoDuration);
                    // A timeout at the end is handled as video end (115); anywhere else it is a
                    // frame error.
                    if (isVideoEnd()) {
                        mHandler.sendEmptyMessage(115);
                    } else {
                        doFrameErrorSolve();
                    }
                    break;
                case 4002: // loading buffer stop
                    mStats.addBufferTime();
                    // Cancels the 20 s timeout set by 4001.
                    mHandler.removeMessages(4000);
                    LogUtil.w("PlayerActivity","chao MSG_LOADINGBUFFER_STOP  current decoder state " + currentDecoderState);
                    onVideoPrepared();

                    resetInfoHideTime(0);
                    // Clears the error flag so the end-of-video upload (115) can run.
                    isVideoError = false;
                    if(shouldUseVodAccelerate) {
                        data = msg.getData();
                        if (data != null) {
                            long cacheBytes = data.getLong("cacheBytes");
                            mUploadXYData.startInfo.endTime = System.currentTimeMillis();
                            // Bytes divided by 1000: 2,500,000 gives 2500.0. A missing key gives
                            // 0.
                            mUploadXYData.startInfo.cacheSize = cacheBytes / 1000.0f;
                            mUploadXYData.startInfo.url = xyRawMovieUrl;
                            mUploadXYData.startInfo.device = deviceName;
                            mUploadXYData.startInfo.version = version;
                        }
                    }
                    break;
                case 4003: // out buffer start
                    if(shouldUseVodAccelerate) {
                        final int bufferInfoSize = mUploadXYData.bufferInfoList.size();
                        if (bufferInfoSize == 0) {
                            bufferInfo = new UploadXYData.BufferInfo();
                            mUploadXYData.bufferInfoList.add(bufferInfo);
                        } else {
                            bufferInfo = mUploadXYData.bufferInfoList.get(bufferInfoSize - 1);
                        }

                        // The last entry is reused while still open (endTime 0), so two starts in
                        // a row only move its start time. A closed entry gets a new one after it.
                        // 4004 closes the last entry.
                        if(bufferInfo.endTime > 0){
                            bufferInfo = new UploadXYData.BufferInfo();
                            mUploadXYData.bufferInfoList.add(bufferInfo);
                        }
                        bufferInfo.startTime = System.currentTimeMillis();
                        bufferInfo.url = xyRawMovieUrl;
                        bufferInfo.device = deviceName;
                        bufferInfo.version = version;
                        bufferInfo.position = mVideoHelper.getCurrentPosition();
                    }
                    mStats.addBufferTime();
                    LogUtil.w("PlayerActivity"," chao MSG_OUTBUFF_START: ");
                    mHandler.removeMessages(3015);
                    //如果当前时间跟视频时间接近，不让弹键
                    if (mCurrentPlayerTime + 15000 > mVideoDuration) {
                        break;
                    }
                    hideUI3DPlayerState();
                    showUIReloading();

                    break;
                case 4004: // out buffer end
                    LogUtil.w("PlayerActivity","chao new MSG_OUTBUFF_END");
                    if(shouldUseVodAccelerate) {
                        final int size = mUploadXYData.bufferInfoList.size();
                        // An end without any recorded start is ignored.
                        if (size > 0) {
                            lastInfo = mUploadXYData.bufferInfoList.get(size - 1);
                            lastInfo.endTime = System.currentTimeMillis();
                        }
                    }
                    hideUIMid();
                    break;
                case 4001: // loading buffer start
                    // The stats state is high only while the high-definition URL plays. mVideoPath
                    // must be non-null here.
                    if(hasHighDef && mVideoPath.equals(mVideoPathHigh))
                    {
                        mStats.setStateHigh();
                        LogUtil.i("PlayerActivity","chao Now in High State");
                    }
                    else {
                        LogUtil.i("PlayerActivity","chao Now in Normal State");
                        mStats.setStateLow();
                    }

                    LogUtil.w("PlayerActivity","chao MSG_LOADINGBUFF_START");
                    mHandler.removeMessages(3015);
                    mHandler.removeMessages(4000);
                    // Keeps one pending 20-second timeout. 4002 (buffering stopped) cancels it;
                    // otherwise 4000 runs.
                    mHandler.sendEmptyMessageDelayed(4000 ,20000);
                    mStats.addBufferTime();

                    hideUI3DPlayerState();
                    showUIReloading();

                    //开始获取缓冲事件
                    if (shouldUseVodAccelerate) {
                        // Start of the first buffering; 4002 fills in the end time and the other
                        // fields.
                        mUploadXYData.startInfo.startTime =System.currentTimeMillis();
                    }


                    break;
                case 4006: { // decode speed check
                    // Decode speed is checked only when mDecModeSetting is 1; otherwise samples
                    // are not counted at all.
                    if (mDecModeSetting != 1) {
                        break;
                    }
                    double fps = msg.getData().getDouble("fps");
                    // Samples count only while playing, visible, not buffering, and with a known
                    // frame rate and denominator. Readings under 1 fps are dropped; a NaN reading
                    // is not, because any comparison with NaN is false.
                    if (mVideoFps != 0 && mVideoFpsDen > 0 && !(fps < 1.0)
                            && mCurrenState == MEDIA_STATE.PLAYING
                            && !mVideoHelper.isBuffering()
                            && mVideoHelper.isVideoVisable()
                            && mVideoFps > 0) {
                        // the first three samples are skipped
                        if (decodeSpeedCount >= 3) {
                            decoderSpeedSum = decoderSpeedSum + fps;
                        }
                        decodeSpeedCount++;
                        // Judged from the seventh counted sample on, averaging count - 3 summed
                        // readings; at count 7 that is four. With mVideoFps 25 the average must
                        // stay between 20 (0.8 x) and 37.5 (1.5 x). The sums only restart in
                        // resetDecoderSpeedChecker, so later checks average everything since the
                        // last layer ready.
                        if (decodeSpeedCount > 6) {
                            mStats.setDecodeSpeed((float) decoderSpeedSum / (decodeSpeedCount - 3));
                            if (decoderSpeedSum / (decodeSpeedCount - 3) > mVideoFps * DECODE_SPEED_LIMIT_MAX) {
                                decodeSpeedState = 1;
                                doDecodeSpeedErrorThings();
                                LogUtil.e("PlayerActivity", "chao Decoder Speed too fast");
                            } else if (decoderSpeedSum / (decodeSpeedCount - 3) < mVideoFps * DECODE_SPEED_LIMT_MIN) {
                                mStats.setDecodeError(2);
                                decodeSpeedState = -1;
                                doDecodeSpeedErrorThings();
                                LogUtil.e("PlayerActivity", "chao 321 " + mVideoFps * DECODE_SPEED_LIMT_MIN);
                                LogUtil.e("PlayerActivity", "chao Decoder Speed too slow");
                            } else if ((decodeSpeedCount - 3 - 2) * mVideoFpsNum / mVideoFpsDen > decoderSpeedSum) {
                                decodeSpeedState = -1;
                                mStats.setDecodeError(1);
                                LogUtil.e("PlayerActivity", "chao Decoder Speed too slow 2");
                                LogUtil.e("PlayerActivity", "chao count can be use " + (decodeSpeedCount - 3)
                                        + "num " + mVideoFpsNum + "den " + mVideoFpsDen);
                                LogUtil.e("PlayerActivity", "chao Left  = " + (decodeSpeedCount - 3 - 2) * mVideoFpsNum
                                        + "right  =" + decoderSpeedSum * mVideoFpsDen);
                                LogUtil.e("PlayerActivity", "chao " + (decodeSpeedCount - 3 - 2) * mVideoFpsNum / mVideoFpsDen
                                        + " sum :" + decoderSpeedSum);
                                showTestLongToast("声画不同步了");
                            }
                        }
                    }
                    break;
                }
                case 4007:
                    showUIReloading();
                    requestDefaultPlayerUrl();
                    break;
                case 4009: // mobile network check
                    LogUtil.i("PlayerActivity", "chao Using 3g mobileNetworkAllowed = " + mobileNetworkAllowed);
                    if (!mobileNetworkAllowed) {
                        do3GnetworkCheck();
                    }
                    break;

                case 3018: // set video dimensions
                    if (mWidth > 0 && mHeight > 0) {
                        PlayerJni.setVideoDimensions(mWidth, mHeight);
                    }
                    break;
                case 132:
                    ToastUtil.showToast(AppContext.mContext, "感谢您的反馈 ，我们已成功收到");
                    break;
                case 133:
                    ToastUtil.showToast(AppContext.mContext, "异常情况，提交失败");
                    break;
                case 3007: // touch mid released
                    mTouchFlag = false;
                    if (mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE) {
                        mIs2DMode = false;
                    }
                    break;
                case 3020: // touch mid long press
                    mHandler.removeMessages(3000);
                    showUITouch();
                    // Re-posting the release 5 s out means repeated long presses keep the touch UI
                    // up.
                    mHandler.removeMessages(3007);
                    mHandler.sendEmptyMessageDelayed(3007, 5000);
                    resetControlHideTime(5000);
                    break;
                case 3019:
                    aspectRatio.setVisibility(View.GONE);
                    break;
                case 130:
                    setReportSendBtnState();
                    break;
                case 131:
                    hideAllOtherArea();
                    break;
                case 134:
                    ToastUtil.showToast(AppContext.mContext, mFaultbackFailureMessage);
                    break;
                case 4015: // valid NDK sensor data
                    LogUtil.i("PlayerActivity","MSG_GET_VALID_NDK_SENSOR_DATA " + mUseNdkSensor);
                    // Switches to the NDK sensor once, unless forced off. The choice is saved with
                    // commit(), which writes synchronously, and the Java sensor is paused and
                    // stopped.
                    if (!mUseNdkSensor && !mForceNotUseNdkSensor) {
                        mUseNdkSensor = true;
                        mSensorReady = true;
                        preferences.edit().putBoolean("settingsUseNdkSensor", true).commit();
                        if(mOverallSensor != null) {
                            LogUtil.i("PlayerActivity","MSG_GET_VALID_NDK_SENSOR_DATA sss");
                            mOverallSensor.Pause();
                            mOverallSensor.Stop();
                        }
                    }
                    break;
                case 3017:
                    hide3DModeUI();
                    break;
                case 119: { // video size changed
                    int width = msg.getData().getInt("width");
                    int height = msg.getData().getInt("height");
                    // Kept for 3018, which re-applies the last size.
                    mWidth = width;
                    mHeight = height;
                    LogUtil.i("PlayerActivity","Constants MSG_VIDEO_SIZE_CHANGED w " + width + " h " + height);
                    if (width > 0 && height > 0) {
                        Logger.LOGI("PlayerJni.setVideoDimensions2 " + width + " h " + height);
                        PlayerJni.setVideoDimensions(width, height);
                    }
                    break;
                }
                case 4020:
                    //低分辨率
                    hideAllOtherArea();
                    // Low resolution prefers the H.265 URL whenever one is known.
                    if (mVideoPathH265 == null)
                        mVideoPath = mVideoPathNormal;
                    else
                        mVideoPath = mVideoPathH265;
                    unloadVideoHelpWithNoDecoderError();
                    reloadVideoFromErrorPosition();
                    // Restores the ratio saved by the TV switch (4021).
                    if (mLastScreenRatioHyper) {
                        mLastScreenRatioHyper = false;
                        mScreenRatio = mOldScreenRatio;
                        setButtonStateRatioBtn(mScreenRatio);
                    }
                    break;
                case 4021: // switch to tv resolution
                    hideAllOtherArea();
                    LogUtil.e("PlayerActivity","req hyper");
                    // Uses the cached TV URL when 139 accepted one; otherwise it only requests it,
                    // and nothing is unloaded on that branch.
                    if (getHyperDefUrl) {
                        LogUtil.e("PlayerActivity","req hyper1 " + mVideoPathTv);
                        mVideoPath = mVideoPathTv;
                        unloadVideoHelpWithNoDecoderError();
                        reloadVideoFromErrorPosition();
                    } else {
                        LogUtil.e("PlayerActivity","req hyper2");
                        requestMediaUrlTv();
                    }
                    // TV resolution forces 16:9 and saves the previous ratio for 4020 and 4022 to
                    // restore.
                    mOldScreenRatio = mScreenRatio;
                    mScreenRatio = PLAYER_RATIO.R16_9;
                    mLastScreenRatioHyper = true;
                    setButtonStateRatioBtn(mScreenRatio);
                    break;
                case 4022: // switch to high resolution
                    LogUtil.i("PlayerActivity", " orig2");
                    hideAllOtherArea();
                    if (getHighDefUrl) {
                        LogUtil.i("PlayerActivity", " orig3");
                        mVideoPath = mVideoPathHigh;
                        unloadVideoHelpWithNoDecoderError();
                        reloadVideoFromErrorPosition();
                    } else {
                        LogUtil.i("PlayerActivity", " orig4");
                        requestMediaUrlHigh();
                    }
                    if (mLastScreenRatioHyper) {
                        mLastScreenRatioHyper = false;
                        mScreenRatio = mOldScreenRatio;
                        setButtonStateRatioBtn(mScreenRatio);
                    }
                    break;
                case 3000:
                    hideUIAllSimple();
                    break;
                case 3012: // action bar auto hide
                    LogUtil.i("PlayerActivity","MSG_ACTIONBAR_AUTO_HIDE 2DMode:" + mIs2DMode);
                    // mAdaptMode 11 and 4 set mIs2DMode when the bars hide.
                    if (mAdaptMode == 11 || mAdaptMode == 4) {
                        mIs2DMode = true;
                    }
                    hideUIDown();
                    break;
            }
        }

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

	private class JainkSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// mIsTracking is only true between start and stop of a drag, and fromUser is false for
			// progress set in code, so playback updates never seek.
			if (mIsTracking && fromUser) {
				// 播放广告的时候 进度条不能拖动
				if (isPlayingAdv())
					return;
				LogUtil.i("PlayerActivity", "onProgressChanged track" + mIsTracking + " ur " + fromUser);
				setSeekProgressBar(progress);
				resetControlHideTime(5000);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			resetControlHideTime(5000);
			mIsTracking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens once, on release, with the bar's final position, and each stats
			// event is sent once per drag.
			if (mIsTracking) {
				resetControlHideTime(5000);
				LogUtil.i("PlayerActivity", "onStopTrackingTouch doSeekAndPlay");
				doSeekAndPlay(jsPlayerSeekbar.getProgress());
				mIsTracking = false;

				// 统计用
				if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("operation", "拖动时间轴");
					UMengConstants.sendBroadCast(AppContext.mContext, map, "player_local_operation");
				}

				// 统计2
				if (mIsOnLine || isPlayerDownloadMovie) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("state", mIsOnLine ? "在线" : "缓存");
					map.put("operation", "拖动时间轴");
					UMengConstants.sendBroadCast(AppContext.mContext, map, "player_operation");
				}
				// 全局统计
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("operation", "progressSeekBar");
				UMengConstants.sendBroadCast(AppContext.mContext, map, UMengConstants.MOVIE_PLAY_OPERATION);

				// 百度统计
				Map<String, String> params = new HashMap<String, String>();

				params.put("title", "拖动时间轴");
				StatService.onEvent(mContext, "player_play_operation", "label_player", 1, params);
				LogUtil.i("baidu", "title = " + params.get("title"));

			}

		}
	}

	/**
	 * Maps touch gestures to controls: scroll adjusts or rotates, tap shows controls, double tap
	 * toggles playback.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";

		@Override
		public boolean onDown(MotionEvent e) {
			// Immersion mode still consumes the event, so no gesture reaches other handlers.
			if (mImmersionMode)
				return true;

			// Saves the levels and seek position at touch-down so a following scroll has a fixed
			// starting point.
			mVolumeShowLevelBeforeScroll = mVolumeShowLevel;
			mBrightnessShowLevelBeforeScroll = mBrightnessShowLevel;
			mProgressBeforeScroll = jsPlayerSeekbar.getProgress();
			LogUtil.i("PlayerActivity", "onDown: " + e.toString());
			LogUtil.i("PlayerActivity", "progress " + mProgressBeforeScroll);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			LogUtil.i("PlayerActivity", " vx " + velocityX + " vy " + velocityY);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			LogUtil.i("PlayerActivity", "onScroll dx " + distanceX + " dy " + distanceY + " m:" + mAdaptMode);

			if (mImmersionMode) {
				return true;
			}

			// Scrolls are consumed and ignored in gesture mode while either 2D or 3D mid flag is
			// set.
			if (mOperationMode == PLAYER_OPERATION.GESTURE && (mIsShow2DMid || mIsShow3DMid))// 手势模式且为2D\3D播放
				return true;
			mTouchFlag = true;

			// 默认为2D（除强制3D外）
			if (!mIs2DMode && !mForce3DShow)
				mIs2DMode = true;

			// Outside gesture mode, and when mAdaptMode is not 11, scrolling runs doScrollAction.
			// Removing 3007 before reposting keeps one pending message, so every scroll restarts
			// the 5000 ms delay.
			if (mAdaptMode != 11 && mOperationMode != PlayerActivity.PLAYER_OPERATION.GESTURE) {
				mHandler.removeMessages(3007);
				mHandler.sendEmptyMessageDelayed(3007, 5000);

				doScrollAction(e1.getX(0), e1.getY(0), e2.getX(0), e2.getY(0));
			} else {
				// 按滑动距离旋转视角
				resetInfoHideTime(0);
				if (viewGL != null && viewGL.getRenderer() != null) {
					LogUtil.i("PlayerActivity", "setRendererAngle dx " + distanceX + " dy " + distanceY);
					// Scroll distance becomes a view-angle change: 28 px horizontal gives 2, 22 px
					// vertical gives 2. The middle axis is always 0.
					viewGL.setRendererAngleManual(distanceX / 14f, 0f, distanceY / 11f);
				}

			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogUtil.i("PlayerActivity", "onSingleTapUp:" + e.toString());
			if (mImmersionMode)
				return true;
			mTouchFlag = true;

			if (!mIs2DMode && !mForce3DShow)
				mIs2DMode = true;
			// 点屏时显示重播提示
			if (mIsShowReplay && mIsShow3DMid) {
				LogUtil.i("PlayerActivity", "single tapup replay");
				showUIReplay();
				mIsShow3DMid = false;
			}
			// 延迟处理单击，以便双击时取消
			mHandler.sendEmptyMessageDelayed(3020, 100);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			LogUtil.i("PlayerActivity", "onDoubleTap");
			// While the mobile network hint is shown, a double tap does nothing and the pending
			// single tap is not cancelled.
			if (isShowingMobileNetHint) {
				return true;
			}
			// Cancels the delayed single-tap message from onSingleTapUp, if it has not run yet, so
			// a double tap only toggles playback and does not also run the single-tap action.
			mHandler.removeMessages(3020);

			playControl();

			return true;
		}
	}

	/**
	 * Updates the battery icon from each battery status broadcast.
	 */
	private class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Charging always shows the charging icon, whatever the level.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_charging);
			} else {
				// Level is compared against 0–100 in steps of ten, e.g. 45 shows
				// player_battery_40. A missing level defaults to 0 and shows the empty icon.
				if (level < 10) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_0);
				} else if (level < 20) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_10);
				} else if (level < 30) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_20);
				} else if (level < 40) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_30);
				} else if (level < 50) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_40);
				} else if (level < 60) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_50);
				} else if (level < 70) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_60);
				} else if (level < 80) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_70);
				} else if (level < 90) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_80);
				} else if (level < 100) {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_90);
				} else {
					ivPlayerBatteryValue.setImageResource(R.drawable.player_battery_100);
				}
			}
		}
	}

    /**
     * Focus listener shared by all mode labels. Moving focus onto a label selects that mode at
     * once, with no click needed.
     */
    class RemotePlayModeFocusSelect implements View.OnFocusChangeListener {

        @Override public void onFocusChange(View v, boolean hasFocus) {
            // Returning here skips every update below, including the timer reset.
            if (mRemoteControllerShowFlag)
                return;
            switch (v.getId()) {
                case R.id.remote_player_mode_3D:
                    // Losing focus changes nothing here. The label that gains focus next does the
                    // update.
                    if (hasFocus) {
                        // The focused mode's pair gets state 0 and every other pair gets 1, so
                        // after any case exactly one pair holds 0. Each case must list all eight
                        // pairs, because a pair left out keeps its previous state.
                        setPlayerModeDisplayState(0, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.SBS;
                        saveRenderMode(mRenderMode);
                        // With immersion mode on, the cinema variant of the layout is used
                        // instead.
                        if (mImmersionMode){
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_original:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.ACTUAL;
                        saveRenderMode(mRenderMode);

                        if (mImmersionMode){
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal() ;
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_split:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.DUPLICATION;
                        saveRenderMode(mRenderMode);
                        if (mImmersionMode){
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal() ;
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal() ;
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_panoramic_vertical:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P360TB;
                        saveRenderMode(mRenderMode);
                        // Both branches choose the same layout, so this mode looks the same with
                        // or without immersion mode.
                        if (mImmersionMode){
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_panoramic_horizontal:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P360SBS;
                        saveRenderMode(mRenderMode);
                        // Both branches choose the same layout here too, so immersion mode makes
                        // no difference.
                        if (mImmersionMode){
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_NORMAL.ordinal() ;
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_panoramic_split:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P180;
                        saveRenderMode(mRenderMode);
                        // No immersion check here or in the two cases below; each of these modes
                        // always uses one fixed layout.
                        type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_p180:
                    if (hasFocus) {
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(0, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P180SBS;
                        saveRenderMode(mRenderMode);
                        type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_p180sbs:
                    if (hasFocus) {
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(0, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P360;
                        saveRenderMode(mRenderMode);
                        type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
                        viewGL.setRendererDisplay(type);
                    }
                    break;
            }
            // This also runs when a label loses focus and for ids not handled above. Any focus
            // movement in the list therefore restarts the hide timer with 3000.
            resetRemoteModeHideTime(3000);
        }
    }

    enum DisplayMode {
        OVERALL_LEFT_RIGHT, OVERALL_NORMAL, PANORAMA_SINGLE, PANORAMA_NORMAL, LEFT_RIGHT, NORMAL, SINGLE, HALFNORMAL, LEFT, RIGHT, UP_UNDER, CINEMA_NORMAL, CINEMA_LEFT_RIGHT,
        OVERALL_UP_UNDER,PANORAMA_SINGLE_UP, HALF_OVERALL_LEFT_RIGHT,HALF_OVERALL_NORMAL, PANORAMA_HALF_OVERALL_SINGLE, PANORAMA_HALF_OVERALL_NORMAL,
        DISTORT_OVERALL_LEFT_RIGHT, DISTORT_OVERALL_NORMAL, DISTORT_OVERALL_UP_UNDER,
        PORTRAIT_PANORAMA_SINGLE, SINGLE_SLIDE,PORTRAIT_SLIDE,HALFNORMAL_REVERSE
    };

    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan() - detector.getPreviousSpan();
            // 1000 px of span change moves the scale by 1.0; for example, spreading fingers by 150
            // px from a 0.7 start gives 0.85.
            provisionalScale = currentScale + span / 1000;
            LogUtil.e("PlayerActivity", "onScale = " + provisionalScale + " c " + currentScale + " s " + span);
            if (provisionalScale < 0.6f) {
                provisionalScale = 0.6f;
            } else if (provisionalScale > 1f) {
                provisionalScale = 1f;
            }
            BigDecimal bigDecimal = new BigDecimal(provisionalScale);

            int scale = type;
            // type is compared to DisplayMode ordinals, so reordering that enum changes which
            // modes allow zooming.
            if (scale == DisplayMode.LEFT_RIGHT.ordinal()
                    || scale == DisplayMode.HALFNORMAL.ordinal()||scale==DisplayMode.HALFNORMAL_REVERSE.ordinal()
                    || scale == DisplayMode.SINGLE.ordinal()
                    || scale == DisplayMode.NORMAL.ordinal()) {
                // Rounds to one decimal (0.84 → 0.8), so the native scale and the percent label
                // such as "80%" move in 10% steps.
                BigDecimal setScale = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                NumberFormat nf = NumberFormat.getPercentInstance();
                PlayerJni.setScreenScale(setScale.floatValue());
                nf.setMinimumFractionDigits(0);
                aspectRatio.setText("屏幕 " + nf.format(setScale.floatValue()));
                aspectRatio.setVisibility(View.VISIBLE);
                rlPlayerInfoBar.setVisibility(View.GONE);
                resetAspectRatioHideTime(1000);

            }

            // Returning false leaves the detector's previous span at its value from the gesture
            // start, so span is the total change since onScaleBegin and is added to the starting
            // scale, not to the last provisional value.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Each gesture starts from the saved preset, not from the last unrounded provisional
            // value.
            currentScale = playSettingScaleValueArray[playSettingScaleSeq];
            int scale = type;
            if (scale == DisplayMode.LEFT_RIGHT.ordinal()
                    || scale == DisplayMode.HALFNORMAL.ordinal()||scale==DisplayMode.HALFNORMAL_REVERSE.ordinal()
                    || scale == DisplayMode.SINGLE.ordinal()
                    || scale == DisplayMode.NORMAL.ordinal()) {
                // Returning false here makes the detector ignore the gesture, so onScale and
                // onScaleEnd are not called for other display modes.
                return true;
            } else {
                return false;
            }

        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            currentScale = provisionalScale;
            // map the scale (0.6 .. 1.0) onto an index of the preset scale list
            int seq = (int) ((currentScale - 0.55f) / 0.1f);

            // Truncation with the 0.55 offset gives 0.6→0, 0.7→1, 1.0→4. The clamp keeps the index
            // valid for both preset arrays, which must be at least as long as each other's used
            // range.
            if (seq < 0) {
                seq = 0;
            } else if (seq >= playSettingScaleValueArray.length) {
                seq = playSettingScaleValueArray.length - 1;
            }
            playSettingScaleSeq = seq;
            // Panoramic and flat playback keep separate saved scale indexes.
            if (mIsOverall) {
                preferences.edit().putInt("settingsScreenScaleoverall", playSettingScaleSeq).commit();
            } else {
                preferences.edit().putInt("settingsScreenScalenotoverall", playSettingScaleSeq).commit();
            }

            postTime = System.currentTimeMillis();
            LogUtil.e("PlayerActivity", "seq = " + playSettingScaleSeq);
            // The operation event is only sent for online, local or downloaded playback. The scale
            // event below is sent in every case.
            if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("operation", "画面缩放-滑动屏幕-" + playSettingScaleArray[playSettingScaleSeq]);
                UMengConstants.sendBroadCast(AppContext.mContext, map, "player_operation_ext");
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("scale", playSettingScaleArray[playSettingScaleSeq]);
            UMengConstants.sendBroadCast(AppContext.mContext, map, UMengConstants.MOVIE_PLAY_SCALE);

            //百度统计
            Map<String, String> title=new HashMap<String, String>();
            title.put("title",playSettingScaleArray[playSettingScaleSeq]);
            StatService.onEvent(mContext,"player_frame_scale","label_player",1,title);
            LogUtil.i("baidu","title = " + title.get("title"));
        }

    }
}
