/*
 * Plays a live video stream in a full-screen landscape activity. Frames are drawn through a GL
 * view, and a small state machine decides which overlay bars and which centre icon are visible.
 * onCreate reads the intent extras, builds the views, picks a render mode from the source and live
 * type, creates the decoder helper and the GL view, and registers the listeners. It then starts a
 * 5-second timer whose ticks refresh the clock and visitor text through the handler. Decoder and
 * buffering events arrive as messages on LivePlayerHandler, which loads, unloads or ends playback
 * and moves setUIState only through the transitions it allows. Single taps toggle the info bars,
 * and scrolls and the shake sensor turn the panorama view.
 */
package com.lanvevio.splayer.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseActivity;
import com.lanvevio.splayer.player.LiveDisplay.LiveDisplayType;
import com.lanvevio.splayer.player.LiveDisplay.LiveDisplayTypeKK;
import com.lanvevio.splayer.player.LiveDisplay.LiveDisplayTypeZhanqi;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.player.widget.GLView;
import com.lanvevio.splayer.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener {
	private final static String TAG = "LivePlayerActivity";
	/**
	 * Brightness uses a 0..250 scale. setScreenBrightnessDefault divides by 250 to get the
	 * window's 0..1 fraction, so a level of 125 becomes 0.5.
	 */
	private final static int BRIGHTNESS_MAX_VALUE_INT = 250;
	private final static float BRIGHTNESS_MAX_VALUE = 250.0f;
	private final static int BRIGHTNESS_MIN_VALUE_INT = 0;
	/**
	 * Divisors that damp scroll distances before they turn the panorama. A 28-pixel horizontal
	 * scroll becomes an x step of 2.0, and a 22-pixel vertical scroll becomes a z step of 2.0.
	 */
	private final static float PANORAMA_SCROLL_SLOW_X = 14.0f;
	private final static float PANORAMA_SCROLL_SLOW_Z = 11.0f;
	private final static int DECODE_MODE_INTELLIGENCE = 1;
	private static final int RENDER_TYPE_VR = 0;
	private static final int RENDER_TYPE_NORMAL = 3;
	/**
	 * Values of the video_souce extra that initRenderType maps to a LiveDisplayType. Any other
	 * value falls back to the KK type.
	 */
	private static final int VIDEO_SOURCE_KK = 9000;
	private static final int VIDEO_SOURCE_ZHANQI = 9001;
	/**
	 * Display mode passed to GLView.setRendererDisplay. initRenderType and the VR button change
	 * it, and MSG_START_VIDEO and MSG_VIDEO_SIZE apply it again, so any change here reaches the
	 * renderer on the next load or size message.
	 */
	private int mRenderType = RENDER_TYPE_VR;
	private RelativeLayout rlPlayer2d;
	private RelativeLayout rlPlayer2d_Topbar;
	private ImageView ivPlayer2d_Topbar_backButton;
	private TextView tvPlayer2d_Topbar_title;
	private TextView tvPlayer2d_Topbar_batteryLife;
	private TextView tvPlayer2d_Topbar_systemTime;
	private RelativeLayout rlPlayer2d_MidBar;
	private ImageView ivPlay2d_MidBar_Icon;
	private TextView tvPlayer2d_MidBar_Text;
	private RelativeLayout rlPlayer2d_BottomBar;
	private ImageView ivPlayer2d_BottomBar_vrButton;
	private ImageView ivPlayer2d_BottomBar_subButton;
	private TextView tvPlayer2d_BottomBar_vistorNumber;
	private RelativeLayout rlPlayer2d_Danmu;
	private ScrollView svPlayer2d_Danmu;
	private TextView tvPlayer2d_Danmu;
	/**
	 * Battery fields are written by BatteryReceiver, and systemTime by the Timer thread. Views
	 * show them only when refreshUI runs on the main thread.
	 */
	private boolean isBatteryCharing;
	private String systemTime = " ";
	private int batteryLife = 100;
	private Timer mTimer;
	private LivePlayerTimeTask mTimeTask;
	private VideoPlayerHelper mVideoHelper;
	private GLView viewGL;
	private BatteryReceiver batteryReceiver;
	/**
	 * False between onPause and onResume. If a load finishes while this is false,
	 * doOnVideoReadyThings pauses the helper straight away.
	 */
	private boolean isActive = true;
	/**
	 * Time in milliseconds; mTouchEventHandle drops touches that arrive within one second after
	 * it.
	 */
	private long postTime;

	/**
	 * Current UI state and the state last drawn. refreshUI compares the two and redraws bars and
	 * icons only when they differ.
	 */
	private int mUIState = UI_NULL_STATE;
	private int mLastUIState = mUIState;
	/**
	 * Chooses the refresh path in refreshUI and the scroll handling. It stays OVERALL_NULL for
	 * live type 2, so no bars or icons are drawn in that case.
	 */
	private int mUIOverallState = OVERALL_NULL;
	private int mUIState_SubIcon = ICON_SUB_LIGHT;
	/**
	 * Starts at ICON_MIDDLE_INIT, from which refreshUI_OVERALL_OUTBOX_MiddleIcon accepts any icon
	 * as the first one.
	 */
	private int mUIState_MiddleIcon = ICON_MIDDLE_INIT;
	private LiveDisplayType mLiveDisplayType;
	private View.OnClickListener onClickListener2d;
	private String mVideoPath;
	private String mRoomName;
	private String mOwnerName;
	private int mLiveType;
	private int mVistorCount;
	private LivePlayerHandler mHandler;
	private int mVideoSource;
	private SensorManager sensorManager;
	public OverallSensor mOverallSensor;
	private GestureDetectorCompat mDetector;
	private Intent mIntent;

	/**
	 * The *2D states keep the top and bottom bars hidden and the *3D states show them; showUIInfo
	 * and hideUIInfo swap between each pair. UI_PLAY_STATE and UI_UNLOAD_STATE form the same
	 * shown/hidden pair while a stream is loading.
	 */
	private static final int UI_NULL_STATE = 0;
	private static final int UI_INIT_STATE = 1000;
	private static final int UI_BUFFER_STATE2D = 3000;
	private static final int UI_BUFFER_STATE3D = 3001;
	private static final int UI_SHOWINF_STATE2D = 2000;
	private static final int UI_SHOWINF_STATE3D = 2001;
	private static final int UI_PLAY_STATE = 5000;
	private static final int UI_UNLOAD_STATE = 5001;
	private static final int UI_EOF_STATE = 4000;

	/**
	 * Centre-icon states, kept in mUIState_MiddleIcon. The ICON_SUB values share numbers with them
	 * but are stored in a separate field, mUIState_SubIcon.
	 */
	private static final int ICON_MIDDLE_LIGHT = 11;
	private static final int ICON_MIDDLE_SOUND = 12;
	private static final int ICON_MIDDLE_LOADING = 15;
	private static final int ICON_MIDDLE_RESTART = 14;
	private static final int ICON_MIDDLE_HIDE = 13;
	private static final int ICON_MIDDLE_BUFFINING = 10;
	private static final int ICON_MIDDLE_INIT = 999;
	private static final int ICON_SUB_LIGHT = 11;
	private static final int ICON_SUB_SOUND = 10;

	private static final int OVERALL_OUTBOX = 2;
	private static final int OVERALL_NULL = 0;
	private static final int OVERALL_INBOX = 1;
	/**
	 * Result of isUIInfoShow, cached by loadVideo and doOnVideoReadyThings. BOOL_SHOWINF means the
	 * bars were visible when it was taken.
	 */
	private int mLivePlayerBoolean = 3;
	private static final int BOOL_SHOWINF = 1;
	private static final int BOOL_HIDEINF = 2;
	private static final int BOOL_ERROR = 3;
	private final int DECODER_LOADING_STATE_UNLOAD = 1;
	private final int DECODER_LOADING_STATE_LOADED = 2;
	private final int DECODER_LOADING_STATE_LOADING = 3;
	/**
	 * Set to LOADING by the guarded loadVideo overloads, to LOADED by doOnVideoReadyThings, and
	 * back to UNLOAD by unloadVideoHelp. A load request is dropped while the state is LOADING.
	 */
	private int decoderLoadingState = DECODER_LOADING_STATE_UNLOAD;
	/**
	 * Decoder options built in initDecoder and passed with every load from the no-argument
	 * loadVideo.
	 */
	private Bundle decOption = null;

	/**
	 * Registered by initListener during onCreate and unregistered only in onDestroy, so it stays
	 * active while the activity is paused.
	 */
	private NetworkStateReceiver mNetStateRceiver = null;

	private AudioManager mAm;
	private NetworkManger networkManger;
	/**
	 * The buffering codes 4000..4005 are consecutive so that handlerRemoveAll can clear all of
	 * them with one loop. The other codes lie outside that range and survive it.
	 */
	private final static int MSG_VIDEO_SIZE = 113;
	private final static int MSG_START_VIDEO = 114;
	private final static int MSG_VIDEO_END = 115;
	private final static int MSG_VIDEO_ERROR = 116;
	private final static int MSG_PLAYER_SET_VIEW_SIZE = 119;
	private final static int MSG_FINISH_ACT = 126;
	private final static int MSG_UI_STATE_DELAYSET = 1957;
	private final static int MSG_INIT_WINDOW_VIEW_SIZE = 3018;
	private final static int MSG_REFRESH_UI_2D = 9919;
	private final static int MSG_OUTBUFF_START = 4003;
	private final static int MSG_OUTBUFF_TIMEOUT = 4000;
	private final static int MSG_OUTBUFF_STOP = 4004;
	private final static int MSG_LOADINGBUFF_START = 4001;
	private final static int MSG_LOADINGBUFF_TIMEOUT = 4005;
	private final static int MSG_LOADINGBUFF_STOP = 4002;

	/**
	 * SharedPreferences 名称
	 */
	private String APP_SHARED_PREFERENCE = "3Dbobo_sp";

	/**
	 * True if system auto-brightness was on at onResume. In that case it is switched off there and
	 * switched back on in onPause and finishActivity.
	 */
	private boolean mIsAutoBrightness = false;
	/**
	 * -100 means the system brightness has not been read. onResume overwrites it only when the
	 * setting exists and auto-brightness is off.
	 */
	private int mExternBrightness = -100;
	private int mBrightnessLevel = 0;
	/**
	 * Keeps finishActivity to a single run, so repeated back taps do not post several
	 * MSG_FINISH_ACT messages.
	 */
	private boolean mFinishingActivity = false;

	private int mMaxVolume = 10;
	private int mVolumeLevel = 0;
	/**
	 * Volume as a percentage of the maximum. For example, a level of 6 out of 15 gives 40.
	 */
	private int mVolumeShowLevel = 0;
	private int mScreenWidth = 0;
	/**
	 * Three quarters of the landscape screen size, computed in getScreenWidth.
	 */
	private int mScrollWidth = 0;
	private int mScrollHeight = 0;

	/**
	 * 初始化Intent，启动播放窗口
	 */

	private void initWindow() {

		// Reads mIntent, so initVideoInfo has to run first. The isTurnRight extra chooses reverse
		// landscape, and landscape is used otherwise.
		if (mIntent.getBooleanExtra("isTurnRight", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		getSharedPreferences("systemSettings", MODE_MULTI_PROCESS);

		// The layout must be set before initUI looks up its views.
		setContentView(R.layout.activity_liveplayer);
		hideSysBar(null);

	}

	/**
	 * 获得播放视频地址，直播间room_name onwer_name等
	 */

	private void initVideoInfo() {

		// Every extra has a default: live_type 0, vistor_number 0 and source KK. The url,
		// room_name and onwer_name extras may be null.
		mIntent = getIntent();	
		mVideoPath = mIntent.getStringExtra("url");
		mRoomName = mIntent.getStringExtra("room_name");
		mOwnerName = mIntent.getStringExtra("onwer_name");
		mLiveType = mIntent.getIntExtra("live_type", 0);
		mVistorCount = mIntent.getIntExtra("vistor_number", 0);
		mVideoSource = mIntent.getIntExtra("video_souce", VIDEO_SOURCE_KK);
		LogUtil.i(TAG, "chao RoomInfo Url = " + mVideoPath + " roomName = "
				+ mRoomName);
		LogUtil.i(TAG, "chao RoomInfo owner_name =" + mOwnerName
				+ " is Vr live =" + mLiveType);
	}

	/**
	 * Must run after initUI, because it sets the image of the VR button found there. It must also
	 * run before initGLView, which applies mRenderType to the renderer.
	 */
	private void initRenderType() {
		
		switch (mVideoSource) {			  
		case VIDEO_SOURCE_KK:				
			mLiveDisplayType = new LiveDisplayTypeKK();
			break;
			
		case VIDEO_SOURCE_ZHANQI:			
			mLiveDisplayType = new LiveDisplayTypeZhanqi ();
			break;
			
		default:			
			mLiveDisplayType = new LiveDisplayTypeKK();
			break;
		}	
		switch(mLiveType) {
		// Live types 0 and 1 start in the display type's outbox or inbox VR mode, which are the
		// two modes switchRenderMode2d toggles between. Both set mUIOverallState to
		// OVERALL_OUTBOX.
		case 0: //VR OUTBOX
			mUIOverallState = OVERALL_OUTBOX;
			mRenderType = mLiveDisplayType.getVrOutboxDisplayType();			
			ivPlayer2d_BottomBar_vrButton.setImageResource(R.drawable.btn_vr_off);
			
			break;
		case 1: //VR INBOX
			mUIOverallState = OVERALL_OUTBOX;	
			mRenderType = mLiveDisplayType.getVrInboxDisplayType();
			ivPlayer2d_BottomBar_vrButton.setImageResource(R.drawable.btn_vr_on);
			
			
			break;
		// Live type 2 changes nothing. mRenderType stays RENDER_TYPE_VR and mUIOverallState stays
		// OVERALL_NULL, so refreshUI draws neither bars nor icons, and scrolls do not turn the
		// view.
		case 2:	// 2D		
			break;
		case 3:

			mUIOverallState = OVERALL_OUTBOX;
			mRenderType = mLiveDisplayType.getNormalDisplayType();

			ivPlayer2d_BottomBar_vrButton.setImageResource(R.drawable.btn_vr_off);
			break;
			
		// An unknown live type uses the fixed RENDER_TYPE_NORMAL constant rather than the display
		// type's normal mode. Because that is neither VR mode, the VR button has no effect.
		default:		
			mUIOverallState = OVERALL_OUTBOX;
			mRenderType = RENDER_TYPE_NORMAL;
			
			ivPlayer2d_BottomBar_vrButton.setImageResource(R.drawable.btn_vr_off);
			break;
			
		}
	}

	/**
	 * Receives ACTION_BATTERY_CHANGED once onResume registers it. It only stores the level (0 if
	 * the extra is missing) and the charging flag; refreshUI shows the level on its next run.
	 */
	private class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int showStatus = intent.getIntExtra("status",
					BatteryManager.BATTERY_STATUS_UNKNOWN);

			batteryLife = intent.getIntExtra("level", 0);

			if (showStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
				isBatteryCharing = true;
			} else {
				isBatteryCharing = false;
			}
		}

	}

	/**
	 * Listens for connectivity broadcasts. The listener's callbacks are empty, so network loss is
	 * detected only by the timer's checkNetwork.
	 */
	private void registerNetworkReceiver() {
		mNetStateRceiver = new NetworkStateReceiver();
		mNetStateRceiver.setTag(LivePlayerActivity.class.getSimpleName());
		mNetStateRceiver.setChangedListener(new NetworkStateListener());
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetStateRceiver, filter);
	}

	/**
	 * Runs on the Timer's own thread, once at start and then every 5 seconds. It touches views
	 * only by posting MSG_REFRESH_UI_2D, so refreshUI runs on the main thread.
	 */
	class LivePlayerTimeTask extends TimerTask {

		private String getSystemTime() {
			// 24-hour clock text, for example "21:05". A new formatter is made on each tick.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			return format.format(new Date(System.currentTimeMillis()));
		}

		private int getVistorNumber() {
			return mVistorCount;
		}

		@Override
		public void run() {

			// checkNetwork is false only on mobile data that has not been allowed. In that case
			// pending buffering messages are dropped and the stream is ended, and this repeats on
			// every tick while the check stays false. The refresh below still runs.
			if (!networkManger.checkNetwork()) {				
				handlerRemoveAll();
				mHandler.sendEmptyMessage(MSG_VIDEO_END);	
			
			}

			systemTime = getSystemTime();
			mVistorCount = getVistorNumber();
			// Removing the message before sending it keeps at most one refresh in the queue.
			mHandler.removeMessages(MSG_REFRESH_UI_2D);
			mHandler.sendEmptyMessage(MSG_REFRESH_UI_2D);
		}
	}

	class NetworkStateListener implements NetworkStateReceiver.OnNetworkStateChangedListener {
		@Override
		public void onNetworkValid() {
		}

		@Override
		public void onNetworkInvalid() {
		}
	}

	/**
	 * 初始化所有监听者 传感器 网络
	 */
	private void initListener() {
		// networkManger must exist before the timer starts, because the task reads it on every
		// tick; onCreate therefore schedules the timer after this method. The shake listener feeds
		// onShake, which turns the view.
		batteryReceiver = new BatteryReceiver ();
		networkManger = new NetworkManger();
		mDetector = new GestureDetectorCompat(this, new MyGestureListener());
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);		
		mOverallSensor = new OverallSensor(this);
		mOverallSensor.Start();
		mOverallSensor.setOnShakeListener(this);
		registerNetworkReceiver();
		mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	}

	private void initDecoder() {
		// The helper receives mHandler, so onCreate has to create the handler before this call.
		mVideoHelper = new VideoPlayerHelper(this, mHandler);	
		mVideoHelper.init(DECODE_MODE_INTELLIGENCE);
		decOption = new Bundle();
		decOption.putString("decoder", "hard+");
		decOption.putString("overallSetting", "live");
	}
	/**
	 * Needs mVideoHelper from initDecoder and mRenderType from initRenderType, which is why
	 * onCreate calls those first.
	 */
	private void initGLView() {		
		viewGL = (GLView)  findViewById(R.id.view_liveplayer_glview);		
		viewGL.setVisibility(View.VISIBLE);

		if (viewGL == null) {
			LogUtil.e(TAG, "chao GLView init failed");			
		} 
		viewGL.init(this, mVideoHelper, mHandler);
		viewGL.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		// Touches go to mTouchEventHandle, which passes them to mDetector; mDetector is created
		// later in onCreate by initListener.
		viewGL.setOnTouchListener(mTouchEventHandle);
		viewGL.setRendererDisplay(mRenderType);
		

	}

	/**
	 * initUI2d 主要是2D的UI初始化
	 */

	private void initUI2d() {

		//Panel layout
		rlPlayer2d = (RelativeLayout) findViewById(R.id.rl_liveplayer_2d);
		rlPlayer2d_Topbar = (RelativeLayout) findViewById(R.id.rl_liveplayer_2d_topbar);
		tvPlayer2d_Topbar_batteryLife = (TextView) findViewById(R.id.tv_liveplayer_battery_value);
		tvPlayer2d_Topbar_systemTime = (TextView) findViewById(R.id.tv_liveplayer_system_time);
		ivPlayer2d_Topbar_backButton = (ImageView) findViewById(R.id.iv_liveplayer_back_btn);
		tvPlayer2d_Topbar_title = (TextView) findViewById(R.id.tv_movie_title);
		// The title comes from the room_name extra read in initVideoInfo.
		tvPlayer2d_Topbar_title.setText(mRoomName);

		rlPlayer2d_BottomBar = (RelativeLayout) findViewById(R.id.rl_liveplayer_bottom_bar);
		tvPlayer2d_BottomBar_vistorNumber = (TextView) findViewById(R.id.show_vistor_number);
		ivPlayer2d_BottomBar_vrButton = (ImageView) findViewById(R.id.show_vr_icon);

		rlPlayer2d_MidBar = (RelativeLayout) findViewById(R.id.rl_liveplayer_middle_bar);
		ivPlay2d_MidBar_Icon = (ImageView) findViewById(R.id.iv_liveplayer_volume_centershow);
		tvPlayer2d_MidBar_Text = (TextView) findViewById(R.id.tv_liveplayer_volume_value);

		//Init Button Click Listener;
		onClickListener2d = new LivePlayerOnClickListen2d();
		// All three clickable views share one listener, which dispatches on the view id.
		ivPlayer2d_BottomBar_vrButton.setOnClickListener(onClickListener2d);
		ivPlayer2d_Topbar_backButton.setOnClickListener(onClickListener2d);
		ivPlay2d_MidBar_Icon.setOnClickListener(onClickListener2d);

		rlPlayer2d_Danmu = (RelativeLayout) findViewById(R.id.rl_liveplayer_danmu);
		svPlayer2d_Danmu = (ScrollView) findViewById(R.id.sv_liveplayer_danmu_scroll);
		tvPlayer2d_Danmu = (TextView) findViewById(R.id.tv_liveplayer_danmu_text);

		// Until the first timer tick and battery broadcast, these fields show their defaults: a
		// blank time and a battery level of 100.
		tvPlayer2d_Topbar_systemTime.setText(systemTime);
		tvPlayer2d_BottomBar_vistorNumber.setText(Integer
				.toString(mVistorCount));
		tvPlayer2d_Topbar_batteryLife.setText(Integer.toString(batteryLife));
		rlPlayer2d_Danmu.setVisibility(View.GONE);

		// NULL to INIT is the only transition allowed from UI_NULL_STATE. initRenderType has not
		// run yet, so mUIOverallState is still OVERALL_NULL. This call therefore records INIT as
		// already drawn without drawing it.
		setUIState(UI_INIT_STATE);

	}

	/**
	 * initUI3d 主要是3D的UI初始化
	 */

	private void initUI3d() {

	}

	/**
	 * initUI 获得手机分辨率 初始化2D UI
	 */
	private void initUI() {

		getScreenWidth();
		initUI2d();
		initUI3d();

	}

	/**
	 * 初始化Handler
	 */
	@SuppressLint("HandlerLeak")
	private class LivePlayerHandler extends Handler {

		/**
		 * Unloads first, then reloads through MSG_START_VIDEO if the network is available and
		 * allowed. Otherwise it ends playback, which shows the restart icon.
		 */
		private void doBufferingTimeOutThings() {
			unloadVideoHelp();
			if (networkManger.isNetworkAvailable()
					&& networkManger.checkNetwork()) {
				reloadVideo();
			} else {
				endVideoPlaying();
			}
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle data;
			switch (msg.what) {		
			case MSG_START_VIDEO:
				LogUtil.i(TAG, "MSG_START_VIDEO in" + mRenderType);

				// Applies the render mode again before each load, so a mode changed by the VR
				// button still holds after a reload.
				viewGL.setRendererDisplay(mRenderType);

				// With a null or empty url extra nothing is loaded, and the UI keeps its current
				// state.
				if (mVideoPath != null && !mVideoPath.isEmpty()) {
					LogUtil.i(TAG, "mVideoHelper.load handler");
		
					loadVideo();
				}
				break;
			case MSG_VIDEO_SIZE:
				if (viewGL != null) {
					viewGL.getRenderer().initScreenMode();
				}
				// The message's data carries the frame size under the "width" and "height" keys;
				// it is passed to PlayerJni and the render mode is applied again.
				data = msg.getData();
				PlayerJni.setVideoDimensions(data.getInt("width"),data.getInt("height"));
			 	viewGL.setRendererDisplay(mRenderType);

				break;
			case MSG_REFRESH_UI_2D:
				refreshUI();
				break;					
			case MSG_VIDEO_END:
				LogUtil.e(TAG, "chao " + "MSG_VIDEO_END");
				endVideoPlaying();
				break;				
			case MSG_VIDEO_ERROR:
				// Dropping any queued error messages means a burst of errors ends playback only
				// once.
				mHandler.removeMessages(MSG_VIDEO_ERROR);
				endVideoPlaying();
				LogUtil.e(TAG, "chao " + "MSG_VIDEO_ERROR");
				break;
			
			// Buffering start and stop change the UI only from the SHOWINF states; see
			// showUIBuffering and hideUIBuffring.
			case MSG_OUTBUFF_START:
				LogUtil.w(TAG, "chao MSG_OUTBUFF_START");
				showUIBuffering();
				break;
			case MSG_OUTBUFF_STOP:
				LogUtil.w(TAG, "chao MSG_OUTBUFF_STOP");
				hideUIBuffring();
				break;
			// Handled in the same way as a loading timeout: unload, then retry or end.
			case MSG_OUTBUFF_TIMEOUT:
				mHandler.removeMessages(MSG_OUTBUFF_TIMEOUT);
				LogUtil.w(TAG, "chao MSG_OUTBUFF_TIMEOUT");
				doBufferingTimeOutThings();
				break;
			case MSG_LOADINGBUFF_START:
				LogUtil.w(TAG, "chao MSG_LOADINGBUFF_START");
				// Starting a load arms a 10-second timeout. A MSG_LOADINGBUFF_STOP before it fires
				// cancels the timeout and marks the video ready; otherwise the timeout unloads and
				// then retries or ends.
				mHandler.sendEmptyMessageDelayed(MSG_LOADINGBUFF_TIMEOUT, 10000);				
				break;
			case MSG_LOADINGBUFF_STOP:
				mHandler.removeMessages(MSG_LOADINGBUFF_TIMEOUT);
				LogUtil.w(TAG, "chao MSG_LOADINGBUFF_STOP");
				doOnVideoReadyThings();				
				break;
			case MSG_LOADINGBUFF_TIMEOUT:
				LogUtil.w(TAG, "chao MSG_LOADINGBUFF_TIMEOUT");
				doBufferingTimeOutThings();
				mHandler.removeMessages(MSG_LOADINGBUFF_TIMEOUT);
				break;
				
			case MSG_INIT_WINDOW_VIEW_SIZE:
				// Sets fixed default dimensions first, then replaces them with the last size from
				// MSG_PLAYER_SET_VIEW_SIZE when both sides are positive.
				PlayerJni.setVideoDimensions(2200, 1200);
				if (mWidth > 0 && mHeight > 0) {
					PlayerJni.setVideoDimensions(mWidth, mHeight);
				}
				break;
			case MSG_PLAYER_SET_VIEW_SIZE:
				data = msg.getData();
				int width = data.getInt("width");
				int height = data.getInt("height");
				// The size is stored even when it is not positive, but only a positive size
				// reaches PlayerJni.
				mWidth = width;
				mHeight = height;

				if (width > 0 && height > 0) {
					Logger.LOGI("PlayerJni.setVideoDimensions2 " + width
							+ " h " + height);
					PlayerJni.setVideoDimensions(width, height);
				}
				break;
			// Posted one second after finish() by finishActivity. It calls onDestroy directly, and
			// onDestroy ends by killing the process.
			case MSG_FINISH_ACT:
				onDestroy();
				break;
			case MSG_UI_STATE_DELAYSET:
				data = msg.getData();
				// The target state is stored under the "fuck" key. A value of 0, which is
				// UI_NULL_STATE and also the default when the key is absent, is ignored.
				int fuck = data.getInt("fuck", 0);
				data.getInt("shit", 0);
				
				LogUtil.w(TAG,"chao UIState delayset + now" + mUIState + "target + " + fuck);
				if(fuck != 0)
					setUIState(fuck);
				break;

			default:		
				break;
			}
		}
	}	
	
	/**
	 * 视频宽高
	 */
	private int mWidth = 0;
	private int mHeight = 0;

	/**
	 * 获得屏幕宽高（横屏）
	 */
	private void getScreenWidth() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		// Swaps the sides so that the width is the longer one. For example, a 1080x1920 report
		// gives mScreenWidth 1920 and a scroll area of 1440x810.
		if (screenHeight > mScreenWidth) {
			int tmp = screenHeight;
			screenHeight = mScreenWidth;
			mScreenWidth = tmp;
		}

		mScrollWidth = mScreenWidth * 3 / 4;
		mScrollHeight = screenHeight * 3 / 4;

		LogUtil.i(TAG, "getScreenWidth " + mScreenWidth + " scrollW "
				+ mScrollWidth + " scrollH " + mScrollHeight);

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	/**
	 * 隐藏系统导航栏
	 */
	@SuppressLint("NewApi")
	public void hideSysBar(View view) {
		// From KitKat on, the sticky immersive flag lets the navigation bar reappear briefly on an
		// edge swipe and hide again. Older versions only hide it, and the system shows it again
		// after the next touch.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.KITKAT) {
			View decorView;
			decorView = getWindow().getDecorView();
			decorView.getSystemUiVisibility();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		} else {

			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		}

	}

	private void setScreenBrightnessDefault() {

		int brval = PreferencesUtils.getInt(this,
				"playerNotImmersionModeBrightness");
		// A stored value of 125 or -1 gives the midpoint 125. Any other stored value is used as it
		// is, so 200 becomes a window brightness of 0.8.
		if (brval == 125 || brval == -1)
			mBrightnessLevel = 125;
		else {
			mBrightnessLevel = brval;
		}

		LogUtil.i(TAG, "setScreenBrightnessDefault " + mBrightnessLevel);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		// Only this window's brightness changes; the system setting is left as it is.
		layoutParams.screenBrightness = (mBrightnessLevel / 250.0f);
		window.setAttributes(layoutParams);

	}

	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			LogUtil.w(TAG, "chao AudioFocus changed " + focusChange);
			// Only a permanent loss abandons focus. Gains and transient losses are just logged,
			// and playback is not paused here.
			if ((focusChange == AudioManager.AUDIOFOCUS_GAIN)
					|| (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
					|| (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
					|| (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
				// focus gained: nothing to do
			}

			else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				abandonAudioFocus();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				LogUtil.i(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				LogUtil.i(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			}
		}
	};

	/**
	 * Asks for transient focus on the music stream and returns whether it was granted. onCreate
	 * and onResume both call it.
	 */
	private boolean requestAudioFocus() {
		// Request audio focus for playback
		return mAm.requestAudioFocus(afChangeListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Request transient focus.
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	private void abandonAudioFocus() {
		mAm.abandonAudioFocus(afChangeListener);
	}

	/**
	 * 注册加速度传感器
	 */
	private void initSensor() {
		// Registered in onResume and unregistered in onPause, so orientation follows the device
		// only while the activity is in the foreground.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}
	private void initVolume () {
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The fallback of 10 keeps the percentage below from dividing by zero.
		if (mMaxVolume <= 0)
			mMaxVolume = 10;

		mVolumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVolumeShowLevel = mVolumeLevel * 100 / mMaxVolume;

		LogUtil.i(TAG, "max volume:" + mMaxVolume + " cv:" + mVolumeLevel + " show:" + mVolumeShowLevel);
	}

	/**
	 * every time the activity is recreated, the setting needs to be done
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LogUtil.w(TAG, "chao LivePlayer onCreate");
		// The handler must exist before initDecoder and initGLView, which both receive it.
		mHandler = new LivePlayerHandler();
		initVideoInfo();
		initWindow();
		// initUI needs the layout set by initWindow, and initRenderType needs the VR button that
		// initUI finds.
		initUI();
		initRenderType();
		initDecoder();
		initGLView();
		PlayerJni.init(this);
		// initListener creates networkManger, which the timer task reads, so the timer is started
		// after it.
		initListener();
		initVolume();
		requestAudioFocus();
		mTimeTask = new LivePlayerTimeTask();
		mTimer = new Timer();
		// The first tick runs at once and later ones every 5000 ms. The timer is cancelled only in
		// onDestroy.
		mTimer.schedule(mTimeTask, 0, 5 * 1000);

	}

	/**
	 * Be sure that each processing and registration to be wake up
	 */
	@Override
	public void onResume() {
		super.onResume();

		isActive = true;
		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		registerReceiver(batteryReceiver, batteryFilter); // register the
															// batteryReceiver
		DeviceUtil.requireScreenOn(this);		
		initSensor();
		mOverallSensor.Resume();
		// Auto brightness is switched off while playing; onPause and finishActivity switch it back on.
		mIsAutoBrightness = DeviceUtil.isAutoBrightness(this);
		// With auto-brightness on, it is switched off so the window brightness below takes effect.
		// Otherwise the manual system level is recorded, and the -100 sentinel is kept if the
		// setting is missing.
		if (mIsAutoBrightness) {
			DeviceUtil.stopAutoBrightness(this);
		} else {
			int val = -100;
			try {
				val = Settings.System.getInt(getContentResolver(), "screen_brightness");
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			if (val != -100) {
				mExternBrightness = val;
				LogUtil.i(TAG, "onResume get system light " + mExternBrightness);
			}
		}

		setScreenBrightnessDefault();
		requestAudioFocus();
		// Restarts the helper on every resume, paired with the pause in onPause.
		mVideoHelper.restart();

	}
	/**
	 * Be sure that each processing and release destruction
	 * 
	 */
	@Override
	public void onPause() {

		LogUtil.i(TAG, "onPause " + mIsAutoBrightness + " e "
				+ mExternBrightness);

		getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).edit();
		mOverallSensor.Pause();
		if (mIsAutoBrightness)
			DeviceUtil.startAutoBrightness(this);
		// Drops pending buffering messages so that no timeout fires while the activity is in the
		// background.
		handlerRemoveAll();
		try {
			unregisterReceiver(batteryReceiver); // unregister
			sensorManager.unregisterListener(this);
		} catch (IllegalArgumentException e) {
			// Only the "Receiver not registered" IllegalArgumentException is swallowed; any other
			// is rethrown.
			if (!e.getMessage().contains(
					"Receiver not registered")) {
				throw e;
			}
		}
		mVideoHelper.pause();
		abandonAudioFocus();
		isActive = false;
		DeviceUtil.releaseScreenOn(this);
		super.onPause();
	}

	/**
	 * remove pending messages 4000..4005
	 */
	private void handlerRemoveAll() {
		// Clears the six buffering codes, 4000 through 4005.
		for (int msg = 4000; msg <= 4005; msg++) {
			mHandler.removeMessages(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears messages, releases audio focus, deinitialises the helper, cancels the timer so no
		// more ticks post, and stops the shake sensor. Only after these does it unregister the
		// network receiver.
		handlerRemoveAll();
		LogUtil.i(TAG, "onDestroy in "
		+ mIsAutoBrightness + " ebrit " + mExternBrightness);
		mVideoHelper.geCurrentDecodeMode();
		
		abandonAudioFocus();
		mVideoHelper.deinit();

		mTimer.cancel();
		mOverallSensor.Stop();
		try {
			// Blocks the main thread for 100 ms before unregistering and exiting.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mNetStateRceiver != null) {
			unregisterReceiver(mNetStateRceiver);
		}
		// Ends the whole app process, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		LogUtil.i(TAG, "dispatchTouchEvent act " + ev.getAction());
		ev.getAction();
		return super.dispatchTouchEvent(ev);
	}

	private void finishActivity() {
		LogUtil.i(TAG, "finish activity " + mIsAutoBrightness);
		// Returns at once on repeat calls, so focus release, brightness restore and the delayed
		// MSG_FINISH_ACT happen once.
		if (mFinishingActivity)
			return;

		mFinishingActivity = true;
		abandonAudioFocus();

		if (mIsAutoBrightness)
			DeviceUtil.startAutoBrightness(this);

		finish();

		// One second after finish(), MSG_FINISH_ACT calls onDestroy, which kills the process.
		mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACT,
				1000);
	}

	/**
	 * Sensor path listener
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the sideways acceleration in m/s². Below -5, for example -7 when tilted one
		// way, it switches to reverse landscape unless the display is already at ROTATION_270;
		// above 5 it switches back unless already at ROTATION_90. Readings between -5 and 5 change
		// nothing.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if ((getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_270)
					&& (event.values[0] < -5.0f)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				getApp().setScreenTurnRight(true);
			} else if ((getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_90)
					&& (event.values[0] > 5.0f)) {

				getApp().setScreenTurnRight(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/************************************************************** STATE MACHINE */
	/**
	 * Sets the UI state after a delay
	 */
	private void setUIStateDelay(int stateVideo, int delay) {
		// Removes any pending delayed state, so only the latest target is waiting. setUIState
		// removes it too, so any immediate state change cancels a pending one; callers must set
		// the state first and schedule the delay after it.
		mHandler.removeMessages(MSG_UI_STATE_DELAYSET);
		Message msg = new Message();
		msg.what = MSG_UI_STATE_DELAYSET;
		Bundle data = new Bundle();
		data.putInt("fuck", stateVideo);
		msg.setData(data);
		mHandler.sendMessageDelayed(msg, delay);
	}
	
	private void setUIStateDelay(int state2d,int state3d, int delay) {
		// Stores both targets, but the handler applies only the one under the "fuck" key.
		mHandler.removeMessages(MSG_UI_STATE_DELAYSET);
		Message msg = new Message();
		msg.what = MSG_UI_STATE_DELAYSET;
		Bundle data = new Bundle();
		data.putInt("fuck", state2d);
		data.putInt("shit", state3d);
		msg.setData(data);
		mHandler.sendMessageDelayed(msg, delay);
	}

	
	/**
	 * Moves the UI state machine to the next state if the transition is allowed, then refreshes the UI
	 */
	private void setUIState(int nxtState) {
		// Cancels any pending delayed state change, including when called from that message
		// itself.
		mHandler.removeMessages(MSG_UI_STATE_DELAYSET);
		LogUtil.w(TAG, "chao UIState setUIState = " + mUIState + "target: " + nxtState);		
		
		// Allowed moves by current state; a rejected target is logged and the state stays as it
		// was. For example, PLAY to SHOWINF_3D is accepted, while PLAY to SHOWINF_2D is rejected.
		// refreshUI runs in both cases.
		switch(mUIState) {
		case UI_NULL_STATE:
			if(nxtState == UI_INIT_STATE)
				mUIState = nxtState;
			else
				reportSetUIStateError(nxtState);
			break;
		case UI_INIT_STATE:
			if(nxtState == UI_EOF_STATE || nxtState == UI_PLAY_STATE)
				mUIState = nxtState;
			else
				reportSetUIStateError(nxtState);
			break;
		case UI_PLAY_STATE:
			if(nxtState == UI_UNLOAD_STATE || nxtState == UI_EOF_STATE
			|| nxtState == UI_SHOWINF_STATE3D || nxtState == UI_PLAY_STATE)
				mUIState = nxtState;
			else
				reportSetUIStateError(nxtState);
				break;
		case UI_EOF_STATE:
			if(nxtState == UI_PLAY_STATE)
				mUIState = nxtState;
			else
				reportSetUIStateError(nxtState);
				break;
		case UI_UNLOAD_STATE:
			if(nxtState == UI_UNLOAD_STATE || nxtState == UI_EOF_STATE
			|| nxtState == UI_SHOWINF_STATE2D || nxtState == UI_PLAY_STATE)
				mUIState = nxtState;
			else
				reportSetUIStateError(nxtState);
				break;
		case UI_SHOWINF_STATE2D:
			if(nxtState == UI_SHOWINF_STATE3D || nxtState == UI_UNLOAD_STATE 
			|| nxtState == UI_EOF_STATE || nxtState == UI_BUFFER_STATE2D)
				mUIState = nxtState;
			else
				reportSetUIStateError(nxtState);
				break;
		case UI_SHOWINF_STATE3D:
			if(nxtState == UI_BUFFER_STATE3D || nxtState == UI_PLAY_STATE 
			|| nxtState == UI_EOF_STATE || nxtState == UI_SHOWINF_STATE2D)
				mUIState = nxtState;
			else
				reportSetUIStateError(nxtState);
				break;
		case UI_BUFFER_STATE2D:
			if(nxtState == UI_BUFFER_STATE3D || nxtState == UI_UNLOAD_STATE 
			|| nxtState == UI_SHOWINF_STATE2D || nxtState == UI_EOF_STATE)
				mUIState = nxtState;
			else
				reportSetUIStateError(nxtState);
				break;
		case UI_BUFFER_STATE3D:
			if(nxtState == UI_BUFFER_STATE2D || nxtState == UI_PLAY_STATE 
			|| nxtState == UI_SHOWINF_STATE3D || nxtState == UI_EOF_STATE)
				mUIState = nxtState;
			else
				reportSetUIStateError(nxtState);
				break;
		default:			
			reportSetUIStateError(nxtState);
			break;
		}
		refreshUI();
	}
	
	/** Refreshes the static info, and the state-dependent UI when the state has changed */
	private void refreshUI() {
		LogUtil.i(TAG, "Refresh UI Last :" + mLastUIState + "now  " + mUIState + "middle bottom" + mUIState_MiddleIcon);
		
		switch(mUIOverallState) {
		case OVERALL_INBOX:
			refreshUIStatic_OVERALL_INBOX();
			break;
		case OVERALL_OUTBOX:
			refreshUIStatic_OVERALL_OUTBOX();
			break;
		default:
			break;			
		}
		
	
		if(mLastUIState == mUIState) {
			return;
		}
		// Updated even when mUIOverallState is OVERALL_NULL, so a change made in that mode is
		// never drawn afterwards.
		mLastUIState = mUIState;
		
		
		
		switch(mUIOverallState) {
		case OVERALL_INBOX:
			refreshUI_OVERALL_INBOX();
			break;
		case OVERALL_OUTBOX:
			refreshUI_OVERALL_OUTBOX();
			break;
		default:
			break;			
		}		
		
	}	

	private void reportSetUIStateError(int nxtState) {
		LogUtil.e(TAG, "chao + setUIError, Current " + mUIState + " Target: " + nxtState);
	}
	
	
	// Inbox/Outbox
	
	// Update UI Static Outbox
	private void refreshUIStatic_OVERALL_OUTBOX () {
		tvPlayer2d_Topbar_systemTime.setText(systemTime);
		tvPlayer2d_Topbar_batteryLife.setText(Integer.toString(batteryLife));
		// Appends the Chinese for "people watching" to the visitor count.
		tvPlayer2d_BottomBar_vistorNumber.setText(mVistorCount+"人正在观看");
	}
	
	//Update UI Static Inbox
	private void refreshUIStatic_OVERALL_INBOX () {
		// Inbox and outbox draw the same static text.
		refreshUIStatic_OVERALL_OUTBOX ();
	}
	
	//Update UI State Outbox
	private void refreshUI_OVERALL_OUTBOX () {		
		// The 2D states and UNLOAD hide the bars, while INIT, PLAY, EOF and the 3D states show
		// them. The centre icon is the loading icon for INIT, PLAY and UNLOAD, hidden for SHOWINF,
		// the spinner for BUFFER and the replay icon for EOF.
		switch(mUIState) {
		case UI_INIT_STATE:
			refreshUI_OVERALL_OUTBOX_MiddleIcon(ICON_MIDDLE_LOADING);
			UI_OVERALL_OUTBOX_showTopButtomBar();
			break;
		case UI_SHOWINF_STATE2D:
			refreshUI_OVERALL_OUTBOX_MiddleIcon(ICON_MIDDLE_HIDE);
			UI_OVERALL_OUTBOX_hideTopButttomBar();
			break;
		case UI_SHOWINF_STATE3D:
			refreshUI_OVERALL_OUTBOX_MiddleIcon(ICON_MIDDLE_HIDE);
			UI_OVERALL_OUTBOX_showTopButtomBar();
			break;
		case UI_BUFFER_STATE2D:
			refreshUI_OVERALL_OUTBOX_MiddleIcon(ICON_MIDDLE_BUFFINING);
			UI_OVERALL_OUTBOX_hideTopButttomBar();
			break;
		case UI_BUFFER_STATE3D:
			refreshUI_OVERALL_OUTBOX_MiddleIcon(ICON_MIDDLE_BUFFINING);
			UI_OVERALL_OUTBOX_showTopButtomBar();
			break;
		case UI_EOF_STATE:
			refreshUI_OVERALL_OUTBOX_MiddleIcon(ICON_MIDDLE_RESTART);			
			UI_OVERALL_OUTBOX_showTopButtomBar();
			break;
		case UI_PLAY_STATE:
			refreshUI_OVERALL_OUTBOX_MiddleIcon(ICON_MIDDLE_LOADING);
			UI_OVERALL_OUTBOX_showTopButtomBar();
			break;
		case UI_UNLOAD_STATE:
			refreshUI_OVERALL_OUTBOX_MiddleIcon(ICON_MIDDLE_LOADING);
			UI_OVERALL_OUTBOX_hideTopButttomBar();
			break;
		default:
			LogUtil.e(TAG, "unexpected stated" + mUIState);
			break;
		}	
	}
	
	//Update UI State Inbox
	private void refreshUI_OVERALL_INBOX () {
		// Inbox and outbox draw the same state-dependent UI.
		refreshUI_OVERALL_OUTBOX();	
	}

	private void refreshUI_OVERALL_OUTBOX_MiddleIcon (int nxtState) {
		// The same icon as the current one is never redrawn, so an animation already running is
		// not restarted.
		if(nxtState == mUIState_MiddleIcon) {
			return;
		}
		// Each current icon accepts its own set of next icons. LIGHT and SOUND only record the
		// state without touching views. From RESTART only BUFFINING or LOADING are accepted, so
		// the replay icon stays until a reload moves the UI to PLAY or UNLOAD.
		switch(mUIState_MiddleIcon) {
		case ICON_MIDDLE_INIT:
				{
					switch(nxtState) {
						case ICON_MIDDLE_BUFFINING:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconBuffing ();
							break;
						case ICON_MIDDLE_LIGHT:
							mUIState_MiddleIcon = nxtState;
							break;
						case ICON_MIDDLE_SOUND:
							mUIState_MiddleIcon = nxtState;
							break;
						case ICON_MIDDLE_HIDE:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconHide ();
							break;
						case ICON_MIDDLE_RESTART:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconRestart ();
							break;
						case ICON_MIDDLE_LOADING:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconLoading ();	
							break;
						default: 
							break;
					}
					break;
				}
		case ICON_MIDDLE_BUFFINING:
				{
					switch(nxtState) {
						case ICON_MIDDLE_BUFFINING:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconBuffing ();
							break;
						case ICON_MIDDLE_HIDE:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconHide ();
							break;
						case ICON_MIDDLE_LIGHT:
							mUIState_MiddleIcon = nxtState;
							break;
						case ICON_MIDDLE_SOUND:
							mUIState_MiddleIcon = nxtState;
							break;
						case ICON_MIDDLE_RESTART:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconRestart ();
							break;
						case ICON_MIDDLE_LOADING:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconLoading ();	
							break;
						default: 
						LogUtil.e(TAG, "chao expected state" + mUIState_MiddleIcon + "target:" + nxtState);
						break;
					}
					break;
				}
		case ICON_MIDDLE_HIDE:
				{
					switch(nxtState) {
						case ICON_MIDDLE_BUFFINING:							
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconBuffing ();
							break;
						case ICON_MIDDLE_LIGHT:
							mUIState_MiddleIcon = nxtState;							
							break;
						case ICON_MIDDLE_SOUND:
							mUIState_MiddleIcon = nxtState;
							break;
						case ICON_MIDDLE_HIDE:
							break;
						case ICON_MIDDLE_RESTART:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconRestart ();
							break;
						case ICON_MIDDLE_LOADING:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconLoading ();	
							break;
						default: 
							LogUtil.e(TAG, "chao expected state" + mUIState_MiddleIcon + "target:" + nxtState);
							break;
					}
					break;
				}
		case ICON_MIDDLE_RESTART:
				{
					switch(nxtState) {
						case ICON_MIDDLE_BUFFINING:							
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconBuffing ();
							break;
						case ICON_MIDDLE_LOADING:
							mUIState_MiddleIcon = nxtState;
							UI_OVERALL_OUTBOX_setMiddleIconLoading ();
							break;
						default: 
							LogUtil.e(TAG, "chao expected state" + mUIState_MiddleIcon + "target:" + nxtState);
							break;
					}
					break;
				}
		case ICON_MIDDLE_LOADING:
				{
					switch(nxtState) {
						case ICON_MIDDLE_BUFFINING:	
							UI_OVERALL_OUTBOX_setMiddleIconBuffing ();
							mUIState_MiddleIcon = nxtState;
							break;
						case ICON_MIDDLE_LIGHT:
							mUIState_MiddleIcon = nxtState;							
							break;
						case ICON_MIDDLE_SOUND:
							mUIState_MiddleIcon = nxtState;
							break;
						case ICON_MIDDLE_HIDE:
							UI_OVERALL_OUTBOX_setMiddleIconHide ();
							mUIState_MiddleIcon = nxtState;
							break;
						case ICON_MIDDLE_RESTART:	
							UI_OVERALL_OUTBOX_setMiddleIconRestart ();
							mUIState_MiddleIcon = nxtState;
							break;
						case ICON_MIDDLE_LOADING:
							break;
						default: 
							LogUtil.e(TAG, "chao expected state" + mUIState_MiddleIcon + "target:" + nxtState);
							break;
					}
					break;
				}
		default:
			break;
		}
	}
	
	// UI Element Function;
	
	//UI Middle Buffing
	private void UI_OVERALL_OUTBOX_setMiddleIconBuffing () {
		// Clears the previous animation before starting the rotation. The icon is not clickable
		// and the text is hidden.
		ivPlay2d_MidBar_Icon.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.movie_loading_rotate);
		ivPlay2d_MidBar_Icon.setImageResource(R.drawable.player_loading);
		ivPlay2d_MidBar_Icon.setAnimation(animation);
		ivPlay2d_MidBar_Icon.setClickable(false);
		tvPlayer2d_MidBar_Text.setVisibility(View.GONE);
		rlPlayer2d_MidBar.setVisibility(View.VISIBLE);
	}
	
	
	//UI Middle Restart
	private void UI_OVERALL_OUTBOX_setMiddleIconRestart () {
		ivPlay2d_MidBar_Icon.clearAnimation();
		ivPlay2d_MidBar_Icon.setImageResource(R.drawable.player_replay);
		// The replay icon is the only clickable icon state; a tap goes to the click listener's
		// reload path. The text reads "play on mobile data" on a mobile connection and "network
		// error" otherwise.
		ivPlay2d_MidBar_Icon.setClickable(true);
		if(networkManger.isUsingMobile())
			tvPlayer2d_MidBar_Text.setText("流量播放");
		else
			tvPlayer2d_MidBar_Text.setText("网络异常");
		tvPlayer2d_MidBar_Text.setVisibility(View.VISIBLE);
		rlPlayer2d_MidBar.setVisibility(View.VISIBLE);
	}

	
	private void UI_OVERALL_OUTBOX_setMiddleIconHide () {
		rlPlayer2d_MidBar.setVisibility(View.GONE);
	}
	
	
	private void UI_OVERALL_OUTBOX_setMiddleIconLoading () {
		ivPlay2d_MidBar_Icon.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.movie_loading_rotate);
		ivPlay2d_MidBar_Icon.setImageResource(R.drawable.player_loading);
		ivPlay2d_MidBar_Icon.setAnimation(animation);
		ivPlay2d_MidBar_Icon.setClickable(false);
		// Sets the text to the Chinese for "loading".
		tvPlayer2d_MidBar_Text.setText("正在加载");
		tvPlayer2d_MidBar_Text.setVisibility(View.VISIBLE);
		rlPlayer2d_MidBar.setVisibility(View.VISIBLE);
	}

	
	private void UI_OVERALL_OUTBOX_setMiddleIconLight () {
		ivPlay2d_MidBar_Icon.clearAnimation();
		ivPlay2d_MidBar_Icon.setClickable(false);
		tvPlayer2d_MidBar_Text.setVisibility(View.GONE);
	}

	
	private void UI_OVERALL_OUTBOX_setMiddleIconSound () {
		ivPlay2d_MidBar_Icon.clearAnimation();
		ivPlay2d_MidBar_Icon.setClickable(false);
		tvPlayer2d_MidBar_Text.setVisibility(View.GONE);
	}

	/**
	 * Both bars are shown or hidden together, so their visibility always matches.
	 */
	private void UI_OVERALL_OUTBOX_showTopButtomBar () {
		rlPlayer2d_BottomBar.setVisibility(View.VISIBLE);
		rlPlayer2d_Topbar.setVisibility(View.VISIBLE);
	}
	
	
	private void UI_OVERALL_OUTBOX_hideTopButttomBar () {
		rlPlayer2d_Topbar.setVisibility(View.GONE);
		rlPlayer2d_BottomBar.setVisibility(View.GONE);
	}
	
	 
	// Reset 3D Bottom VR button to Off Status
	private void UI_OVERALL_OUTBOX_setVRbtnOff () {
		ivPlayer2d_BottomBar_vrButton.setImageResource(R.drawable.btn_vr_off);
	}

	// Reset 3D Bottom VR button to ON Status
	private void UI_OVERALL_OUTBOX_setVRbtnOn () {
		ivPlayer2d_BottomBar_vrButton.setImageResource(R.drawable.btn_vr_on);
	}

	private void UI_OVERALL_OUTBOX_setSubBtnOff () {
	
	}

	private void UI_OVERALL_OUTBOX_setSubBtnOn () {

	}

	/**
	 * 设置视频展示模式：默认、VR
	 */
	private void setRenderType(int type) {

		switch (type) {
		case RENDER_TYPE_VR:
			mRenderType = RENDER_TYPE_VR;
			viewGL.setRendererDisplay(mRenderType);
			setUIVrbtnOn();
			break;
		case RENDER_TYPE_NORMAL:
			mRenderType = RENDER_TYPE_NORMAL;
			viewGL.setRendererDisplay(mRenderType);
			setUIVrBtnOff();
			break;
		default:
			LogUtil.e(TAG, "chao setRender Type Unknow case" + type + "currernt +" + mRenderType);
			break;
		}
		
	}

	private void setSubState(int cur) {
		switch (mUIState_SubIcon) {
		case ICON_SUB_LIGHT:
			setUISubBtnOn();
			mUIState_SubIcon = ICON_SUB_SOUND;
			break;
		case ICON_SUB_SOUND:
			setUISubBtnOff();
			mUIState_SubIcon = ICON_SUB_LIGHT;
			break;
		default:
			LogUtil.e(TAG, "chao setSubState Error " + mUIState_SubIcon);
			break;
		}
	}
	
	/**
	 * Shows the info bars and hides them again after a delay
	 */

	private void showUIInfo() {
		// Moves from a hidden variant to its shown pair, then schedules a return after 3000 ms.
		// For example, a tap in SHOWINF_2D gives SHOWINF_3D, which goes back to 2D after 3 s
		// unless another state change cancels the delay first.
		switch (mUIState) {
		case UI_SHOWINF_STATE2D:
			setUIState(UI_SHOWINF_STATE3D);
			setUIStateDelay(UI_SHOWINF_STATE2D, 3000);
			break;
		case UI_BUFFER_STATE2D:
			setUIState(UI_BUFFER_STATE3D);
			setUIStateDelay(UI_BUFFER_STATE2D, 3000);
			break;
		case UI_UNLOAD_STATE:
			setUIState(UI_PLAY_STATE);
			setUIStateDelay(UI_UNLOAD_STATE, 3000);
			break;
		default:			
			LogUtil.e(TAG, "chao error uiState :" + mUIState);
			break;
		}
		
	}

	/**
	 * Hides at once, and setUIState cancels any pending auto-hide. In INIT or EOF, isUIInfoShow
	 * reports shown but no case here matches, so a tap only logs and the bars stay visible.
	 */
	private void hideUIInfo() {

		switch (mUIState) {
		case UI_SHOWINF_STATE3D:
			setUIState(UI_SHOWINF_STATE2D);
			break;
		case UI_BUFFER_STATE3D:
			setUIState(UI_BUFFER_STATE2D);
			break;
		case UI_PLAY_STATE:
			setUIState(UI_UNLOAD_STATE);
			break;
		default: 
			LogUtil.e(TAG, "chao error uiState :" + mUIState);
			break;
		}
	}

	private int isUIInfoShowBuffering() {
		switch (mUIState) {
		case UI_INIT_STATE:
		case UI_BUFFER_STATE2D:
		case UI_BUFFER_STATE3D:
		case UI_PLAY_STATE:
		case UI_UNLOAD_STATE:
			return BOOL_SHOWINF;
		case UI_SHOWINF_STATE2D:
		case UI_SHOWINF_STATE3D:
		case UI_EOF_STATE:
			return BOOL_HIDEINF;	
		default:
			LogUtil.e(TAG, "chao Error State" + mUIState);
			return BOOL_ERROR;
		}
	}
	
	/**
	 * Reports whether the current state shows the bars. The tap handler and the load paths use
	 * this to pick the matching next state.
	 */
	private int isUIInfoShow() {
		switch (mUIState) {
		case UI_INIT_STATE:
		case UI_SHOWINF_STATE3D:
		case UI_BUFFER_STATE3D:
		case UI_EOF_STATE:
		case UI_PLAY_STATE:
			return BOOL_SHOWINF;
		case UI_SHOWINF_STATE2D:
		case UI_BUFFER_STATE2D:
		case UI_UNLOAD_STATE:
			return BOOL_HIDEINF;
		default:
			LogUtil.e(TAG, "chao error State" + mUIState);
			return BOOL_ERROR;
		}
	}

	private void showUIBuffering() {		
		// Buffering starts only from the SHOWINF states, which are reached once the video is
		// ready; in any other state, such as PLAY, the event is ignored. From SHOWINF_3D the bars
		// hide again after 3 s.
		switch (mUIState) {
		case UI_SHOWINF_STATE2D:
			setUIState(UI_BUFFER_STATE2D);
			break;
		case UI_SHOWINF_STATE3D:
			setUIState(UI_BUFFER_STATE3D);
			setUIStateDelay(UI_BUFFER_STATE2D, 3000);
			break;
		default:
			break;			
		}

	}

	private void hideUIBuffring() {
		
		// Returns each buffering state to its SHOWINF pair. The shown variant again hides its bars
		// after 3 s.
		switch (mUIState) {
		case UI_BUFFER_STATE2D:
			setUIState(UI_SHOWINF_STATE2D);
			break;
		case UI_BUFFER_STATE3D:
			setUIState(UI_SHOWINF_STATE3D);
			setUIStateDelay(UI_SHOWINF_STATE2D, 3000);
			break;
		default: 
			LogUtil.e(TAG, "chao error uiState :" + mUIState);
			break;
		}
	}
	
	
	private void switchRenderMode2d() {
		// Toggles only between the display type's outbox and inbox VR modes. In any other mode,
		// such as normal, nothing changes.
		if(mRenderType == mLiveDisplayType.getVrOutboxDisplayType()) {
			mRenderType = mLiveDisplayType.getVrInboxDisplayType();
			viewGL.setRendererDisplay(mRenderType);
			setUIVrbtnOn();			
		} else if (mRenderType == mLiveDisplayType.getVrInboxDisplayType()){
			mRenderType = mLiveDisplayType.getVrOutboxDisplayType();
			viewGL.setRendererDisplay(mRenderType);
			setUIVrBtnOff();	
		} 
	} 
	
	private void setUIVrBtnOff () {
		// Only OVERALL_OUTBOX has a button to update; any other overall state is logged.
		switch(mUIOverallState) {
		case OVERALL_OUTBOX:
		UI_OVERALL_OUTBOX_setVRbtnOff ();		
		break;
		default:
		LogUtil.e(TAG, "chao Unset case +" + mUIOverallState);
		break;
		}
	}
	
	private void setUIVrbtnOn () {
		switch(mUIOverallState) {
		case OVERALL_OUTBOX:
		UI_OVERALL_OUTBOX_setVRbtnOn ();		
		break;
		default:
		LogUtil.e(TAG, "chao Unset case +" + mUIOverallState);
		break;
		}
	}
	
 private void setUISubBtnOff () {
		switch(mUIState_SubIcon) {
		case ICON_SUB_SOUND:
			UI_OVERALL_OUTBOX_setSubBtnOff ();
			break;
		default:	
		LogUtil.e(TAG, "chao Unset case +" + mUIOverallState);
			UI_OVERALL_OUTBOX_setSubBtnOff ();
			break;
		}
	}
 
	private void setUISubBtnOn () {
		switch(mUIState_SubIcon) {
		case ICON_SUB_LIGHT:
			UI_OVERALL_OUTBOX_setSubBtnOn ();
			break;
		default:
			LogUtil.e(TAG, "chao Unset case +" + mUIOverallState);
			UI_OVERALL_OUTBOX_setSubBtnOn ();
			break;
		}
	}

	class LivePlayerOnClickListen2d implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.show_vr_icon:
				switchRenderMode2d();
				break;
			case R.id.iv_liveplayer_back_btn:
				finishActivity();
				break;
			// The centre icon is clickable only as the replay icon. On mobile data the tap
			// permanently allows mobile playback, so checkNetwork passes from then on; after that
			// the stream is reloaded.
			case R.id.iv_liveplayer_volume_centershow:
				if (networkManger.isUsingMobile()) {
					LogUtil.i(TAG, "chao mobile allowed");
					networkManger.setMobilenetworkAllowed();					
				}
				reloadVideo();
				break;
			default:
				break;
			}
			// Runs after every click, so the clock, battery and visitor text refresh at once.
			refreshUI();
		}
	}
	/**
	 * EOF is accepted from every state except NULL and EOF itself. The UI then shows the replay
	 * icon with both bars.
	 */
	private void endVideoPlaying () {
		unloadVideoHelp ();
		setUIState(UI_EOF_STATE);
	}
	
	private void doOnVideoReadyThings() {		
		decoderLoadingState = DECODER_LOADING_STATE_LOADED;
		// Reads whether the bars were shown while loading, so the ready state keeps the same
		// visibility.
		mLivePlayerBoolean = isUIInfoShow();
		
		if(!isActive) {
			mVideoHelper.pause();
		}
		
		switch(mLivePlayerBoolean) {
			case BOOL_SHOWINF:
				// From PLAY the bars show in SHOWINF_3D and hide after 3 s; from UNLOAD they stay
				// hidden in SHOWINF_2D.
				setUIState(UI_SHOWINF_STATE3D);
				setUIStateDelay(UI_SHOWINF_STATE2D, 3000);
				break;
			case BOOL_HIDEINF:
				setUIState(UI_SHOWINF_STATE2D);
				break;
			default:
				LogUtil.e(TAG, "chao Unexpected State" + mUIState);
				break;			
		}				
	}	

	private void unloadVideoHelp() {
		// The state is reset before unloading, so a following load is never blocked by the LOADING
		// guard.
		decoderLoadingState = DECODER_LOADING_STATE_UNLOAD;
		mVideoHelper.unload();
	}

	private void loadVideo(String source, PlayerConstants.MEDIA_TYPE type, boolean isUrl,
			int position, boolean cmpPlay, Bundle decOption) {	
			LogUtil.w(TAG, "chao loadVideo + state = " + decoderLoadingState);
		// A load while LOADING is dropped. The state becomes LOADING only after load returns.
		if (decoderLoadingState == DECODER_LOADING_STATE_LOADING) {
			return;
		}
		mVideoHelper.load(source, type, isUrl, position, cmpPlay, decOption);
		decoderLoadingState = DECODER_LOADING_STATE_LOADING;
	}

	private void loadVideo(String source, PlayerConstants.MEDIA_TYPE type, boolean isUrl,
			int position, boolean cmpPlay) {	
			LogUtil.w(TAG, "chao loadVideo + state = " + decoderLoadingState);	
		if (decoderLoadingState == DECODER_LOADING_STATE_LOADING) {
			return;
		}
		mVideoHelper.load(source, type, isUrl, position, cmpPlay);
		decoderLoadingState = DECODER_LOADING_STATE_LOADING;
	}

	private void loadVideo() {
		// Unloading first resets the state to UNLOAD, so the guarded overload below always loads.
		// The next state keeps the current bar visibility: EOF, INIT, SHOWINF_3D and BUFFER_3D go
		// to PLAY, while SHOWINF_2D and BUFFER_2D go to UNLOAD. The table in setUIState allows
		// every one of these moves.
		unloadVideoHelp();
		mLivePlayerBoolean = isUIInfoShow();

		switch(mLivePlayerBoolean) {
			case BOOL_SHOWINF:
				setUIState(UI_PLAY_STATE);
				break;
			case BOOL_HIDEINF:
				setUIState(UI_UNLOAD_STATE);
				break;
			default:
				setUIState(UI_PLAY_STATE);
				LogUtil.e(TAG, "State unexpected " + mUIState);
				break;			
		}		
		LogUtil.w(TAG, "chao Load Video");
		loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, -1, true, decOption);
	}
	/**
	 * Goes through MSG_START_VIDEO, so the render mode is applied again and an empty url is
	 * skipped.
	 */
	private void reloadVideo() {
		mHandler.sendEmptyMessage(MSG_START_VIDEO);
	}

	/**
	 * Decides whether playback may continue on mobile data. If the activity starts while is3G is
	 * true, mobile use is allowed from the start. If it starts on another network and later
	 * switches, checkNetwork turns false until the replay icon is tapped.
	 */
	class NetworkManger {

		private boolean mobilenetworkAllowed = false;

		NetworkManger() {
			if (NetworkUtils.is3G(LivePlayerActivity.this)) {
				mobilenetworkAllowed = true;
			} else {
				mobilenetworkAllowed = false;
			}
		}

		public void setMobilenetworkAllowed() {
			mobilenetworkAllowed = true;
		}

		public boolean isNetworkAvailable() {
			return NetworkUtils.isNetworkAvailable(LivePlayerActivity.this);
		}

		public boolean checkNetwork() {
			if (mobilenetworkAllowed)
				return true;
			else {
				return !NetworkUtils.is3G(LivePlayerActivity.this);
			}
		}

		public boolean isUsingMobile() {
			return NetworkUtils.is3G(LivePlayerActivity.this);
		}
	}
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	
		@Override
		public boolean onDown(MotionEvent e) {		
			return true;
		}
		

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			LogUtil.i(TAG, " vx " + velocityX + " vy " + velocityY);
			return true;
		}		
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			switch(mUIOverallState) // 3D Mode Refresh
			{
			case OVERALL_OUTBOX:
				if (viewGL != null && viewGL.getRenderer() != null) {
					LogUtil.i(TAG, "setRendererAngle dx " + distanceX + " dy " + distanceY);
					// Scroll distances are damped before turning the view, with the y step fixed
					// at 0; for example, dx 28 and dy 22 become x 2.0 and z 2.0. Only
					// OVERALL_OUTBOX reacts to scrolls.
					viewGL.setRendererAngleManual(distanceX / PANORAMA_SCROLL_SLOW_X,
							0,
							distanceY / PANORAMA_SCROLL_SLOW_Z);
				}
				break;
			default:
				break;
			}
			return true;
		}		
	
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogUtil.i(TAG, "onSingleTapUp:" + e.toString());

			// Toggles the bars according to the current state; see showUIInfo and hideUIInfo.
			int showBool = isUIInfoShow();			
			if (showBool == BOOL_SHOWINF) {
				hideUIInfo();								
			} else if(showBool == BOOL_HIDEINF) {						
				showUIInfo();				
			} else {
				LogUtil.e(TAG, "on Single Tap,Unexpected result");		
			}
			
			return true;
		}
	}

	class LivePlayerOnClickListen3d implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}

	}

	View.OnTouchListener mTouchEventHandle = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Two-finger events skip the gesture detector and are not consumed. Events within one
			// second after postTime are dropped the same way.
			if (event.getPointerCount() == 2) {
				return false;
			}
			if (System.currentTimeMillis() - postTime > 0
					&& System.currentTimeMillis() - postTime < 1000) {
				return false;
			}
			return mDetector.onTouchEvent(event);
		}
	};

	@Override
	public void onShake(double xx, double yy, double zz) {
		// check rotation

		if (viewGL == null || viewGL.getRenderer() == null) {
			return;
		}

		int r = DensityUtil.getDisplayRotation(this);
	
		
		viewGL.setRendererAngle((float) xx, (float) yy, (float) zz, r);	
		
	}

	@Override
	public void onVoiceCommand(int i) {
		
	}
}
