/*
 * Plays one local file or network video full screen on a key-driven device. The code reacts to
 * remote keys, seek-bar drags and a single Handler message loop. onCreate calls initVideoUrl,
 * which either starts a local path at once or fetches a play URL over OkHttp; the callbacks store
 * the URL and post MSG_SET_VIDEO_PATH so the view is started on the main thread. When the view is
 * prepared, MSG_ON_LAYER_READY restores a saved position, sizes the seek step and starts a
 * one-second Timer that refreshes the seek bar. currenState is shared by key handling, the
 * seek-bar listener and the handler. onPause saves the position to SharedPreferences, and load
 * failures or timeouts go through videoSourceSwitching, which tries the alternate source types in
 * turn.
 */
package com.lanvevio.splayer.player;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.base.util.MyUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.JainkSeekBar;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.ientitybase.response.ResponsePlayerUrlInfo;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.widget.FullScreenVideoView;
import com.lanvevio.splayer.util.TipsUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * mVideoPath and playerSourceTypes are also written from OkHttp callback threads, which then post
 * a message to PlayerHandler instead of touching the view.
 */
public class PadPlayerActivity extends BaseActivity {

	protected static final String TAG = "PadPlayerActivity";

	// 实现视频播放的：FullScreenVideoView
	private FullScreenVideoView mVideoview;
	private VideoDetail info;

	private RelativeLayout rlPlayerInfoBar;// 信息栏
	private RelativeLayout rlPlayerActionBar;// 操作栏

	private RelativeLayout rlPlayerStateBar;// 状态栏
	private TextView tvMovieName;// 信息栏中的电影名称

	private TextView tvPlayerSystemTime;// 操作栏中的系统时间
	private TextView tvPlayerCurrentTime;// 操作栏中的当前播放时间
	private TextView tvPlayerTotalTime;// 操作栏中的播放视频总时间
	private JainkSeekBar jsPlayerSeekbar;// 操作栏中的进度条

	private Timer seekBarTimer;// 定时刷新进度条

	/**
	 * Codes 3000 to 3005 are contiguous so handlerRemoveAll can clear them in one loop; a new code
	 * outside that range would survive onPause.
	 */
	private static final int MSG_CONTROLLER_AUTO_HIDE = 3000;// 延时隐藏操作栏
	private static final int MSG_UPDATE_PLAYING_TIME = 3001;// 更新播放时间
	private static final int MSG_VOICE_CLOSE = 3003;
	private static final int MSG_SCREEN_OFF = 3004;// 息屏/亮屏切换
	private static final int MSG_COMMOND_LIST_DISMISS = 3005;// 延时隐藏命令列表
	/**
	 * Delay in ms between repeated COMMAND_FORWARD / COMMAND_BACKWARD steps.
	 */
	private static final int PLAYER_FORWARD_INTERVAL = 500;// 长按时间间隔
	/**
	 * Serves as the minimum resume position, the seek-bar auto-hide delay, and (multiplied by
	 * backwardMutiple) the floor below which rewinding restarts from zero.
	 */
	private static final int SEEK_THRESHOLD = 5000;// 快进或快退限界5秒
	private static final int VOICE_DURING_TIME = 6000;
	private static final int VIDEO_EXIT_TIME = 1000;// 延时退出时长
	/**
	 * Delay before MSG_LONG_WAITING fires if no URL or preparation arrives.
	 */
	private static final int PLAYER_LONG_LOADING_WAITING = 150 * 1000;// 150秒
	private static final int PLAYER_MAX_FORWARD_MUL = 1;// 播放时最大快进/退倍率

	/**
	 * Set to 1 by the repeating handler commands and to 2 by single key presses in playerForward.
	 */
	private int forwardMutiple = PLAYER_MAX_FORWARD_MUL;
	private int backwardMutiple = PLAYER_MAX_FORWARD_MUL;
	/**
	 * Replaced on preparation by duration/128 with a 5000 ms floor.
	 */
	private int playerForwardStep = 10000;// 快进快退步长
	private String mVideoPath = "";
	private String mVideoName = "";
	private int mClassID = 0;
	private int videoSource = 0;
	private boolean mIsOverall = false; // 是否是全景视频
	private boolean isTracking = false;
	public enum MEDIA_STATE { // 播放器状态枚举
		PLAYING, PAUSED, STOPED, FORWARD, BACKWARD, HELP
	}
	
	/**
	 * Stays null until stopPlayer in onCreate sets STOPED.
	 */
	private MEDIA_STATE currenState;// 播放状态

	private boolean screenOff = false;
	private int brightness = 150;
	
	/**
	 * Toggles between 0 and 1 so playerForward seeks the player only on every second press.
	 */
	private int forwardFlag = 0;
	private int volumeValue = 0;// 当前音量
	private int videoDuration;// 视频总时间
	private int videoIndex = 0;	//视频播放列表序号

	private ProgressDialog mPD = null;

	// 播放网络视频的相关参数
	private int mMovieID = 0;

	private int mType = 0;
	private String mPptv = null;
	private String mVersionName = null;

	private int mCurrentTime = 0;
	private int maxVol = 5;
	// 解码模式在 SharedPreference中的key
	private String SETTINGS_SP_NAME = "screenRevCheck";
	private String SETTINGS_DECODE_MODE = "decodeMode";
	private int mDecMode = 1; // 解码方式
	private static final int DECODE_MODE_INTELLIGENCE = 1; // 智能硬解
	@SuppressWarnings("unused")
	private static final int PLAY_MODE_3D = 2; // 3d模式

	// 统计播放时长
	private Intent mIntent = null;
	private long mBeginPlayTime = 0;
	private long mEndPlayTime = 0;
	/**
	 * Defaults to true; initVideoUrl resets it from the intent and path, and it decides whether
	 * the loading dialog is shown and which key the position is saved under.
	 */
	private boolean mIsOnLine = true; // 是否是在线播放

	/**
	 * Set once by finishActivity so history is not broadcast twice when onDestroy runs afterwards.
	 */
	private boolean finishingActivity = false;
	/**
	 * mVolumeLevel is the current stream volume scaled to five steps. For example, volume 7 with a
	 * maximum of 15 gives 7*5/15 = 2.
	 */
	private int mMaxVolume = 10;
	private int mVolumeLevel = 0;
	private int mVolumeLevelCount = 5; // 总共5格音量
	
	private int mAdaptMode = 2;
	private PlayerHandler mHandler;


	private long mTotalPlayTime = 0;
	/**
	 * Index of the next entry of playerSourceTypes to request after a failure.
	 */
	private int playerSourceTypeIndex = 0;
	/**
	 * Alternate source types returned by the default play-URL request; null until that response is
	 * parsed.
	 */
	private List<ResponsePlayerUrlInfo.BodyEntity.ListEntity> playerSourceTypes;
	
	public static final int MSG_ON_LAYER_READY = 113;
	public static final int MSG_START_VIDEO = 114;
	public static final int MSG_VIDEO_END = 115;
	public static final int MSG_VIDEO_ERROR = 116;
	public static final int MSG_VIDEO_EXIT = 117;
	public static final int COMMAND_FORWARD = 122;
	public static final int COMMAND_BACKWARD = 123;
	public static final int COMMAND_PLAY = 124;
	public static final int MSG_SET_VIDEO_PATH = 125;
	private static final int MSG_LONG_WAITING = 3010;
	private static final int MSG_IDLE_TIMEOUT = 3007;
	
	/**
	 * If less than this much playback remains when pausing, the saved position is reset to 0 so
	 * the next launch starts from the beginning.
	 */
	private int defaultPlayerEndTime=30*1000;//播放器预留结尾30秒
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("PadPlayerActivity", "onCreate in :" + mVolumeLevel);
		setContentView(R.layout.activity_tv_player);

		// MODE_MULTI_PROCESS makes the read see settings written by another process.
		SharedPreferences sp = getSharedPreferences(SETTINGS_SP_NAME,
				MODE_MULTI_PROCESS);
		mDecMode = sp.getInt(SETTINGS_DECODE_MODE, DECODE_MODE_INTELLIGENCE);

		// The handler must exist before initVideoUrl, which can post MSG_SET_VIDEO_PATH to it.
		mHandler = new PlayerHandler();
		mVideoview = (FullScreenVideoView) findViewById(R.id.vvTVPlayer);

		// Puts currenState into STOPED before any path is set.
		stopPlayer();
		// Must run before the mIsOnLine check below, because it decides whether the video is
		// online.
		initVideoUrl();
		// Preparation is forwarded as a message so the ready logic runs in PlayerHandler alongside
		// the other state changes.
		mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mHandler.obtainMessage(MSG_ON_LAYER_READY).sendToTarget();
			}
		});

		// Completion finishes the activity directly and does not go through MSG_VIDEO_END or
		// finishActivity.
		mVideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});

		// Needs mVideoName, which initVideoUrl has just filled in for the title text.
		initWidget(mAdaptMode);
		// 初始化laoding动画
		AnimationUtils.loadAnimation(this, R.anim.micro_ready_breathe);

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// mMaxVolume is raised to at least 10 before being used as the divisor for mVolumeLevel.
		mMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (mMaxVolume <= 10) {
			mMaxVolume = 10;
		}
		mVolumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC)
				* mVolumeLevelCount / mMaxVolume;

		if (mIsOnLine) {
			// Only online playback shows a loading dialog; cancelling it with back finishes the
			// activity.
			mPD = new ProgressDialog(this);
			mPD.setCancelable(true);
			mPD.setCanceledOnTouchOutside(false);
			mPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			mPD.show();
			// The custom loading layout replaces the dialog window's content after show().
			Window win = mPD.getWindow();
			View v = View.inflate(this,
					R.layout.activity_vr_video_list_loading_single, null);
			ImageView iv = (ImageView) v.findViewById(R.id.progress);
			iv.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.movie_loading_rotate));
			TextView tv = (TextView) v.findViewById(R.id.tv);
			tv.setText(getResources().getString(R.string.loading) + mVideoName);
			TextView tip = (TextView) v.findViewById(R.id.tip);
			tip.setVisibility(View.VISIBLE);
			tip.setText(TipsUtil.getRandomWord(this));
			v.findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPD.dismiss();
					finish();
				}
			});
			win.setContentView(v);
			// 设置宽高,设置宽高为屏幕宽高
			WindowManager.LayoutParams params = win.getAttributes();
			Display disp = getWindowManager().getDefaultDisplay();
			Point point = new Point();
			disp.getSize(point);
			params.width = point.x;
			params.height = point.y;
			win.setAttributes(params);
		}
	}

	@SuppressLint("HandlerLeak")
	private class PlayerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_ON_LAYER_READY:
				// 取消加载超时消息
				mHandler.removeMessages(MSG_LONG_WAITING);
				if (mIsOnLine) {
					mPD.dismiss();
				}
				// Duration is in ms and feeds the seek-bar maximum, the seek step and the end
				// check in onPause.
				if (info != null) {
					videoDuration = (int) info.getTotalTime();
				} else {
					videoDuration = mVideoview.getDuration();
				}

				int pos = 0;
				// 在线播放的从传来的播放记录的时长开始播放
				if (mIsOnLine
						&& (getIntent().getExtras().get("current_time") != null && !getIntent()
								.getExtras().get("current_time").equals("0"))) {
					pos = Integer.parseInt(
							getIntent().getExtras().get("current_time") + ""
							);
					LogUtil.i(TAG, "current_time != null " + pos);
				} else if(mIsOnLine){
					pos = 
							getSharedPreferences("idealsee_ar_sp", MODE_PRIVATE)
									.getInt(mMovieID+"", 0);
					LogUtil.i(TAG, "seek offset " + pos+" id "+mMovieID);
				}else{
					pos = getSharedPreferences("idealsee_ar_sp", MODE_PRIVATE)
							.getInt(mVideoPath, 0);
						LogUtil.i(TAG, "else  " + pos);
				}
					
				
				// 记录位置超过5秒且在总时长内才跳转
				if (pos > SEEK_THRESHOLD
						&& pos < videoDuration) {
					mVideoview.seekTo(pos);
				}
				currenState = MEDIA_STATE.PLAYING;
				// Example: 7,200,000 ms / 128 = 56,250 ms per step; a 10-minute video gives 4,687
				// ms, which is raised to 5000.
				playerForwardStep = videoDuration/128;
				if(playerForwardStep<5000){
					playerForwardStep=5000;
				}
				initControllerBar(videoDuration);
				break;
			case MSG_START_VIDEO:
				startPlayer();
				break;
			// Without a meta list there is nothing to advance to, so the activity ends. Otherwise
			// videoIndex moves on and the activity ends after the last entry.
			case MSG_VIDEO_END:
				// 视频列表播放时，播放完视频后一个一个的播放视频，根据List集合中元素的索引
				// 控制视频的列表的播放，当播放完最后的一个视频后，退出当前播放页面
				if (info == null || info.getMetaList() == null) {
					mVideoview.seekTo(0);
					mHandler.removeMessages(COMMAND_FORWARD);
					mHandler.removeMessages(COMMAND_BACKWARD);
					finishActivity();
					return;
				}
				videoIndex++;
				if (videoIndex == info.getMetaList().size()) {
					mVideoview.seekTo(0);
					mHandler.removeMessages(COMMAND_FORWARD);
					mHandler.removeMessages(COMMAND_BACKWARD);
					finishActivity();
				} else {
					startPlayer();
				}
				break;
			case MSG_VIDEO_ERROR:
				// The view is stopped before the next source is requested, so a new path starts
				// clean.
				stopPlayer();
				videoSourceSwitching();
				break;
			case MSG_VIDEO_EXIT:
				finishActivity();
				break;
			case MSG_CONTROLLER_AUTO_HIDE: {
				// The bar stays up while paused so the state bar remains visible.
				if (currenState != MEDIA_STATE.PAUSED) {
					setActionBarVisibility(false);
				}
				break;
			}
			case MSG_UPDATE_PLAYING_TIME:
				// The refresh is skipped while the user drags, so the Timer does not pull the
				// thumb back.
				if (currenState == MEDIA_STATE.PLAYING && !isTracking) {
					long position = mVideoview.getCurrentPosition();
					jsPlayerSeekbar.setProgress((int) position,
							StringUtil.getTime(position, videoDuration));
					tvPlayerCurrentTime.setText(StringUtil.getTime(position));
				}
				break;
			case MSG_SCREEN_OFF:
				// On the first pass while paused, the system brightness is captured, keeping the
				// old value if the setting is missing (-100 sentinel). The next pass restores that
				// brightness and reschedules itself 5 s later.
				if (!screenOff) {
					if (currenState == MEDIA_STATE.PAUSED) {

						int iRet;
						try {
							iRet = Settings.System.getInt(getContentResolver(),
									Settings.System.SCREEN_BRIGHTNESS);
						} catch (Settings.SettingNotFoundException e) {
							iRet = -100;
							e.printStackTrace();
						}

						if (iRet != -100) {
							brightness = iRet;
						}

						screenOff = true;
					}
				} else {
					DeviceUtil.setCurrentWindowBrightness(
							PadPlayerActivity.this, brightness);
					screenOff = false;
					mHandler.sendEmptyMessageDelayed(MSG_SCREEN_OFF, 5000);
				}
				break;
			case MSG_COMMOND_LIST_DISMISS:
				break;
			case COMMAND_FORWARD:
				// While in FORWARD, each tick advances from the seek-bar position by step times
				// multiplier. Example: 60000 + 56250*1 = 116250. Reaching the duration posts
				// MSG_VIDEO_END instead.
				if (currenState == MEDIA_STATE.FORWARD) {
					int seekPos = jsPlayerSeekbar.getProgress()
							+ playerForwardStep * forwardMutiple;
					mHandler.removeMessages(COMMAND_FORWARD);
					if (seekPos < videoDuration) {
						mVideoview.seekTo(seekPos);
						mHandler.sendEmptyMessageDelayed(COMMAND_FORWARD,
								PLAYER_FORWARD_INTERVAL);
					} else {
						mHandler.sendEmptyMessage(MSG_VIDEO_END);
					}
					return;
				} else if (currenState != MEDIA_STATE.PLAYING) {// 播放器停止或者其他状态，强制播放
					// Entering from another state cancels the opposite repeat or resumes playback,
					// then schedules the first tick 500 ms later.
					if (currenState == MEDIA_STATE.PAUSED) {
						startPlayer();
					} else if (currenState == MEDIA_STATE.BACKWARD) {
						mHandler.removeMessages(COMMAND_BACKWARD);
					} else if (currenState == MEDIA_STATE.HELP) {
						mHandler.removeMessages(COMMAND_PLAY);
						startPlayer();
						mHandler.sendEmptyMessage(MSG_COMMOND_LIST_DISMISS);
					}
				}
				forwardMutiple = 1;
				mHandler.sendEmptyMessageDelayed(COMMAND_FORWARD,
						PLAYER_FORWARD_INTERVAL);
				break;
			case COMMAND_BACKWARD:
				// Rewinding stops at SEEK_THRESHOLD times the multiplier (5000 ms with multiplier
				// 1). At or below that, playback restarts from 0.
				if (currenState == MEDIA_STATE.BACKWARD) {
					int seekPos = jsPlayerSeekbar.getProgress()
							- playerForwardStep * backwardMutiple;
					mHandler.removeMessages(COMMAND_BACKWARD);
					if (seekPos > SEEK_THRESHOLD * backwardMutiple) {
						mVideoview.seekTo(seekPos);
						mHandler.sendEmptyMessageDelayed(COMMAND_BACKWARD,
								PLAYER_FORWARD_INTERVAL);
						return;
					} else { // 触底，从头播放
						mVideoview.seekTo(0);
						startPlayer();
						currenState = MEDIA_STATE.PLAYING;
						mHandler.sendEmptyMessageDelayed(MSG_VOICE_CLOSE,
								VOICE_DURING_TIME);
						return;
					}
				} else if (currenState != MEDIA_STATE.PLAYING) {// 播放器停止或者其他状态，强制播放
					if (currenState == MEDIA_STATE.PAUSED) {
						startPlayer();
					} else if (currenState == MEDIA_STATE.FORWARD) {
						mHandler.removeMessages(COMMAND_FORWARD);
					} else if (currenState == MEDIA_STATE.HELP) {
						mHandler.removeMessages(COMMAND_PLAY);
						startPlayer();
						mHandler.sendEmptyMessage(MSG_COMMOND_LIST_DISMISS);
					}
				}
				backwardMutiple = 1;
				mHandler.sendEmptyMessageDelayed(COMMAND_BACKWARD,
						PLAYER_FORWARD_INTERVAL);
				break;
			case COMMAND_PLAY:
				// Leaving a seek mode commits the seek-bar position as the real seek target before
				// playback resumes.
				if (currenState != MEDIA_STATE.PLAYING
						&& currenState != MEDIA_STATE.PAUSED) {
					if (currenState == MEDIA_STATE.FORWARD) {
						mHandler.removeMessages(COMMAND_FORWARD);
						mVideoview.seekTo(jsPlayerSeekbar.getProgress());
					} else if (currenState == MEDIA_STATE.BACKWARD) {
						mHandler.removeMessages(COMMAND_BACKWARD);
						mVideoview.seekTo(jsPlayerSeekbar.getProgress());
					} else if (currenState == MEDIA_STATE.HELP) {
						mHandler.sendEmptyMessage(MSG_COMMOND_LIST_DISMISS);
					}
				}
				startPlayer();
				currenState = MEDIA_STATE.PLAYING;
				break;
			case MSG_LONG_WAITING:
				// 网络判断线程超时未返回则取消
				stopPlayer();

				videoSourceSwitching();
				break;
			case MSG_SET_VIDEO_PATH:
				LogUtil.i(TAG, "MSG_VIDEO_START");
				// Runs on the main thread because the OkHttp callbacks only post this message
				// after storing mVideoPath.
				mVideoview.setVideoPath(mVideoPath.trim());
				mVideoview.start();
				break;
			}
		}
	}

	private class JainkSeekBarChangeListener implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags update the thumb and label; the player is not seeked until the drag
			// ends.
			if (isTracking && fromUser) {
				jsPlayerSeekbar.setProgress(progress,
						StringUtil.getTime((long) progress, videoDuration));
				tvPlayerCurrentTime.setText(StringUtil.getTime((long) progress));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Keeps the controls visible for 5 s while dragging.
			resetControlHideTime(SEEK_THRESHOLD);
			isTracking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (isTracking) {
				resetControlHideTime(SEEK_THRESHOLD);
				// The seek happens once, on release. A paused player is resumed so the new
				// position is seen.
				mVideoview.seekTo(jsPlayerSeekbar.getProgress());
				if (currenState == MEDIA_STATE.PAUSED) {
					startPlayer();
					currenState = MEDIA_STATE.PLAYING;

				}
				isTracking = false;

			}
		}

	}

	// 初始化控件
	private void initWidget(int mode) {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The stream volume is capped at maxVol (5).
		volumeValue = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeValue = volumeValue > maxVol ? maxVol : volumeValue;
		rlPlayerInfoBar = (RelativeLayout) findViewById(R.id.rl_tv_player_info_bar);
		rlPlayerActionBar = (RelativeLayout) findViewById(R.id.rl_tv_player_action_bar);
		rlPlayerStateBar = (RelativeLayout) findViewById(R.id.rl_tv_player_state_bar);

		tvMovieName = (TextView) findViewById(R.id.tv_movie_title);
		tvPlayerSystemTime = (TextView) findViewById(R.id.tv_player_system_time);
		tvPlayerCurrentTime = (TextView) findViewById(R.id.tv_player_current_time);
		tvPlayerTotalTime = (TextView) findViewById(R.id.tv_player_total_time);
		jsPlayerSeekbar = (JainkSeekBar) findViewById(R.id.js_player_seekbar);
		jsPlayerSeekbar
				.setOnSeekBarChangeListener(new JainkSeekBarChangeListener());

		String nowPlaying = this.getResources().getString(R.string.now_playing)
				+ mVideoName;
		// Long titles are cut to 20 characters plus "...". A 25-character string keeps its first
		// 20.
		if (nowPlaying.length() > 20) {
			nowPlaying = nowPlaying.substring(0, 20) + "...";
		}
		tvMovieName.setText(nowPlaying);
		jsPlayerSeekbar.setDrawTimeInfo(false);
		showSystemTime(true);
	}

	@Override
	public void onResume() {
		LogUtil.i(TAG, "pad onResume");
		// Restores the brightness that may have changed while the screen was dimmed.
		DeviceUtil.setCurrentWindowBrightness(PadPlayerActivity.this,
				brightness);

		// onPause always leaves the state PAUSED, so returning to the activity resumes playback.
		if (currenState == MEDIA_STATE.PAUSED) {
			startPlayer();
			currenState = MEDIA_STATE.PLAYING;
		}

		super.onResume();
		MobclickAgent.onResume(this);
		// 记录进入开始播放的当前时间
		mBeginPlayTime = System.currentTimeMillis() / 1000; // 转换为秒
		LogUtil.i(TAG, "onResume t " + mBeginPlayTime);
		Map<String, String> map = new HashMap<String, String>();
		map.put("movieName", mVideoName);
		map.put("deviceType", "直筒");
		// Only "http" paths count as online here, so rtmp and rtsp streams are reported with the
		// local event.
		if (mVideoPath.startsWith("http")) {
			MobclickAgent.onEvent(this, UMengConstants.EVENT_PLAY_ONLINE_MOVIE,
					map);
		} else {
			MobclickAgent.onEvent(this, UMengConstants.EVENT_PLAY_LOCAL_MOVIE,
					map);
		}
	}

	@Override
	public void onPause() {
		LogUtil.i(TAG, "onPause");
		// Pending seek, hide and timer messages are cleared first so none of them acts on the
		// paused player.
		handlerRemoveAll();

		pausePlayer(false);

		currenState = MEDIA_STATE.PAUSED;

		if (mIsOnLine) {
			// 记录退出的当前时间
			mEndPlayTime = (System.currentTimeMillis()) / 1000; // 转换为秒
			mTotalPlayTime = mEndPlayTime - mBeginPlayTime;
			LogUtil.i(TAG, "onPause t " + mTotalPlayTime + " begin "
					+ mBeginPlayTime + " end " + mEndPlayTime);

			// The title is URL-encoded with the platform default charset; channelid is 1 for
			// panoramic videos and 0 otherwise.
			String reqURL = GlobalConstants.UPLOAD_MOVIE_STAT + "movieid="
					+ mMovieID + "&statrtime=" + mBeginPlayTime + "&endtime="
					+ mEndPlayTime + "&title="
					+ URLEncoder.encode(mVideoName) + "&version="
					+ mVersionName + "&channelid=" + (mIsOverall ? 1 : 0)
					+ "&classid=" + mClassID + "&totaltime=" + mTotalPlayTime
					+ "&type=" + 3;
			LogUtil.i(TAG, "upload url " + reqURL);

			new Thread() {
				@Override
				public void run() {
				}
			}.start();
		}

		int offset = 0;// 记录播放器暂停时的播放时间

		// The view's real position, not the seek-bar value, is what gets saved.
		offset = mVideoview.getCurrentPosition();

		if (mIsOnLine) {
			// 记录当前播放视频的时间
			SharedPreferences.Editor editor = getSharedPreferences("idealsee_ar_sp", MODE_PRIVATE)
					.edit();
			// Example: duration 7,200,000 and offset 7,180,000 leave 20,000 ms, which is under
			// 30,000, so 0 is stored. An unprepared video (duration 0) also stores 0.
			if(videoDuration-offset<defaultPlayerEndTime){// 接近结尾时记录清零
				editor.putInt(mMovieID + "", 0);
			}else{
				editor.putInt(mMovieID + "", offset);
			}
			editor.commit();
			LogUtil.i(TAG, "save progress  " + offset + " id "+mMovieID);
		} else {
			// Local files use the path as the key in the same preferences file that
			// MSG_ON_LAYER_READY reads.
			SharedPreferences.Editor editor = getSharedPreferences("idealsee_ar_sp", MODE_PRIVATE)
					.edit();
			if(videoDuration-offset<defaultPlayerEndTime){
				editor.putInt(mVideoPath, 0);
			}else{
				editor.putInt(mVideoPath, offset);
			}
			editor.commit();
		}

		DeviceUtil.releaseScreenOn(this);

		super.onPause();
		// 友盟统计sdk
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 当播放器结束，没有播放完就退出时也要保存播放记录的时间
		if (mIsOnLine && !finishingActivity) {
			saveHistoryNotes();
		}
		// Stops a pending timeout from trying a new source after the activity is gone.
		mHandler.removeMessages(MSG_LONG_WAITING);
		stopPlayer();
		
		// The Timer runs on its own thread and keeps posting updates until cancelled.
		if (seekBarTimer != null) {
			seekBarTimer.cancel();
		}
		super.onDestroy();
	}

	// 获取当前时间显示为 HH:mm
	private void showSystemTime(boolean show) {
		// Passing false changes nothing; the old text stays.
		if (show) {
			// 显示系统时间
			SimpleDateFormat nowTime = new SimpleDateFormat("HH:mm");
			String systemTime = nowTime.format(new Date(System
					.currentTimeMillis())); // 获取获取系统当前时间
			tvPlayerSystemTime.setText(systemTime);
		}
	}

	// 播放与暂停切换
	private void playerPausedStateSwitch() {

		// Only PAUSED and PLAYING toggle; STOPED and the seek states ignore the key.
		if (currenState == MEDIA_STATE.PAUSED) {
			startPlayer();
			currenState = MEDIA_STATE.PLAYING;
		} else if (currenState == MEDIA_STATE.PLAYING) {
			pausePlayer(true);
			currenState = MEDIA_STATE.PAUSED;
		}
	}

	// 初始化滑动条的时间和总时长
	private void initControllerBar(int duration) {
		// The seek bar maximum is the duration in ms, so progress values are positions in ms.
		jsPlayerSeekbar.setMax(duration);
		tvPlayerTotalTime.setText(StringUtil.getTime(duration));
		// 全局计时器每秒一次
		TimerTask task = new TimerTask() {
			public void run() {
				mHandler.sendEmptyMessage(MSG_UPDATE_PLAYING_TIME);
			}
		};
		// A previous Timer is cancelled so that re-preparing does not leave two timers posting
		// updates.
		if (seekBarTimer != null) {
			seekBarTimer.cancel();
		}
		seekBarTimer = new Timer();
		// Fires immediately, then every second from the Timer thread, and hands the work to the
		// handler.
		seekBarTimer.schedule(task, 0, 1000);

		resetControlHideTime(VIDEO_EXIT_TIME);
	}

	private void handlerRemoveAll() {
		// Covers every code from 3000 through 3005, then the two repeat commands.
		for (int i = MSG_CONTROLLER_AUTO_HIDE; i <= MSG_COMMOND_LIST_DISMISS; i++) {
			mHandler.removeMessages(i);
		}

		mHandler.removeMessages(COMMAND_FORWARD);
		mHandler.removeMessages(COMMAND_BACKWARD);
	}

	private void playerForward(boolean isForward) {
		// Starts from the seek-bar value, not the player position, so presses add up even before a
		// seek lands.
		int seekPos = jsPlayerSeekbar.getProgress();
		showSystemTime(true);

		// 进入快进快退模式
		if (currenState != MEDIA_STATE.PLAYING) {// 播放器停止或者其他状态，强制播放
			if (currenState == MEDIA_STATE.PAUSED) {
				startPlayer();
			} else if (currenState == MEDIA_STATE.FORWARD) {
				mHandler.removeMessages(COMMAND_FORWARD);
			} else if (currenState == MEDIA_STATE.BACKWARD) {
				mHandler.removeMessages(COMMAND_BACKWARD);
			}
		}
		if (isForward) {
			// A single press moves twice the step. Example: step 5000 gives 10000 ms per press.
			// Passing the end wraps to the start.
			forwardMutiple = 2;
			seekPos += playerForwardStep * forwardMutiple;
			if (seekPos > videoDuration) {
				mHandler.removeMessages(COMMAND_FORWARD);
				startPlayer();
				mVideoview.seekTo(0);
				currenState = MEDIA_STATE.PLAYING;
				seekPos = 0;
			}
		} else {
			backwardMutiple = 2;
			seekPos -= playerForwardStep * backwardMutiple;
			// The backward floor is SEEK_THRESHOLD*2 = 10000 ms. Below it, playback restarts from
			// 0 and any repeat messages are cancelled.
			if (seekPos < SEEK_THRESHOLD * backwardMutiple) {
				mHandler.removeMessages(COMMAND_FORWARD);
				mHandler.removeMessages(COMMAND_BACKWARD);
				mVideoview.seekTo(0);
				startPlayer();
				currenState = MEDIA_STATE.PLAYING;
				seekPos = 0;
			}
		}
		// 每两次操作才真正跳转一次
		if (forwardFlag == 1) {
			mVideoview.seekTo(seekPos);
			forwardFlag = 0;
		} else {
			forwardFlag += 1;
		}

		jsPlayerSeekbar.setProgress(seekPos,
				StringUtil.getTime((long) seekPos, videoDuration));
		tvPlayerCurrentTime.setText(StringUtil.getTime((long) seekPos));
		setActionBarVisibility(true);
		// Controls stay up 7 s after the last press.
		resetControlHideTime(7000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Volume and vertical D-pad keys keep their default handling.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			playerForward(false);
			return true;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			playerForward(true);
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		// Toggles play and pause but still passes the key on to the superclass.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			playerPausedStateSwitch();
			return super.onKeyDown(keyCode, event);
		// Back goes through finishActivity so the position is broadcast.
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			return true;
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			// Only held (repeating) presses fast-forward; a single press is consumed with no
			// effect.
			if (event.getRepeatCount() > 0) {
				playerForward(true);
				return true;
			} else {
				return true;
			}
		case KeyEvent.KEYCODE_DPAD_LEFT:
			playerForward(false);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			playerForward(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 重置控制栏自动隐藏的计时
	private void resetControlHideTime(int delay) {
		// Removing first keeps only one hide message pending, so each call restarts the countdown.
		mHandler.removeMessages(MSG_CONTROLLER_AUTO_HIDE);
		mHandler.sendEmptyMessageDelayed(MSG_CONTROLLER_AUTO_HIDE, delay);
	}

	// true 则显示状态栏，反之隐藏
	private void setActionBarVisibility(boolean isVisibility) {
		showSystemTime(false);
		if (isVisibility) {
			rlPlayerActionBar.setVisibility(View.VISIBLE);
			rlPlayerInfoBar.setVisibility(View.VISIBLE);
			// The state bar is shown only when not playing, e.g. while paused.
			if (currenState != MEDIA_STATE.PLAYING) {
				rlPlayerStateBar.setVisibility(View.VISIBLE);
			}
			// 获取当前系统时间
			SimpleDateFormat nowTime = new SimpleDateFormat("HH:mm");
			String systemTime = nowTime.format(new Date(System
					.currentTimeMillis())); // 获取获取系统当前时间
			tvPlayerSystemTime.setText(systemTime);
			// Auto-hide is skipped while paused (see MSG_CONTROLLER_AUTO_HIDE), so the bar
			// persists then.
			resetControlHideTime(7000);

		} else {
			rlPlayerActionBar.setVisibility(View.GONE);
			rlPlayerInfoBar.setVisibility(View.GONE);
			rlPlayerStateBar.setVisibility(View.GONE);
			showSystemTime(false);
		}
	}

	@Override
	public void onVoiceCommand(int command) {
	}

	private void finishActivity() {
		// Back presses and list end can both reach here; the flag keeps saving and finishing to
		// one call.
		if (finishingActivity) {
			return;
		}
		finishingActivity = true;
		if (mIsOnLine) {
			saveHistoryNotes();
		}
		finish();
	}

	/**
	 * 退出时保存历史播放记录的时间
	 */
	private void saveHistoryNotes() {
		Intent intent = new Intent("com.lanvevio.splayer.activity.EXITBROADCAST");
		// Reuses the launch intent's extras and adds total and current positions in ms as strings.
		// The current value comes from the seek bar.
		Bundle extras = getIntent().getExtras();
		extras.putString("total_time", String.valueOf(videoDuration));
		extras.putString("current_time",
				String.valueOf(jsPlayerSeekbar.getProgress()));
		intent.putExtras(extras);
		sendBroadcast(intent);
	}

	private void initVideoUrl() {
		mIntent = getIntent();
		mVideoPath = mIntent.getStringExtra("video_path");
		mVideoName = mIntent.getStringExtra("video_name");
		// "virplayer" forces online mode. Otherwise a path with an http, rtmp or rtsp prefix
		// counts as online.
		boolean onlineVideo = getIntent().getBooleanExtra("virplayer", false);
		mIsOverall = mIntent.getBooleanExtra("isOverall", false);
		mClassID = mIntent.getIntExtra("classid", 0);
		mVersionName = DeviceUtil.getVersionName(this);
		if (onlineVideo) {
			mIsOnLine = true;
		} else if (mVideoPath != null && !mVideoPath.isEmpty()) {
			mIsOnLine = mVideoPath.startsWith("http")
					|| mVideoPath.startsWith("rtmp")
					|| mVideoPath.startsWith("rtsp");
		}
		// With no path in the extras, the intent's data URI is used instead, and the video counts
		// as local.
		if (!onlineVideo && (mVideoPath == null || mVideoPath.isEmpty())) {
			mVideoPath = "";
			mVideoName = "";
			mIsOnLine = false;
			String path = getIntent().getDataString();
			String scheme = getIntent().getScheme();
			if (path == null || scheme == null) {
				return;
			}
			if (scheme.equals("file")) {
				try {
					mVideoPath = URLDecoder.decode(path, "UTF-8");
					mVideoPath = mVideoPath.replace("file://", "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (scheme.equals("content")) {
				// Content URIs are resolved to a filesystem path through the DATA column of the
				// media query.
				Uri mImageUri = Uri.parse(path);
				Cursor cursor = managedQuery(mImageUri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int idx = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					mVideoPath = cursor.getString(idx);
				}
			}
			// The display name is the last path segment without its last extension. For example,
			// "/sdcard/movie.final.mp4" gives "movie.final".
			if (mVideoPath != null) {
				String[] videoFiles = mVideoPath.split("/"); // 按照指定的字符“/”截取字符串
				if (videoFiles.length > 0) {
					String videoName = videoFiles[videoFiles.length - 1];
					if (videoName.indexOf(String.valueOf('.')) == -1) {
						mVideoName = videoName;
					} else {
						mVideoName = videoName.substring(0,
								videoName.lastIndexOf("."));
					}
				}
			}
			LogUtil.i(TAG, "onCreate " + mVideoPath);
			mVideoview.setVideoPath(mVideoPath.trim());
			mVideoview.start();
		} else {
			if (onlineVideo) {

				// video_source must be a numeric string. A value of 1 plays the given path
				// directly; any other value first asks the server for a play URL.
				videoSource = Integer.parseInt(mIntent
						.getStringExtra("video_source"));
				// 视频源为1时直接播放传入的地址
				if (videoSource == 1) {
					mHandler.sendEmptyMessage(MSG_SET_VIDEO_PATH);
				} else {
					startNetVideo();
				}
			} else if (mVideoPath != null && !mVideoPath.isEmpty()) {
				mVideoview.setVideoPath(mVideoPath.trim());
				mVideoview.start();
			}
		}
	}


	 private String builderDefaultRequestUrl(int id, String pptvid) {
		LogUtil.i(TAG, "requestUrl id " + id + "pptvid " + pptvid);
		try {
			// r is the smaller screen dimension. For example, 1080x1920 sends 1080.
			int divHeight = getResources().getDisplayMetrics().heightPixels;
			int divWidth = getResources().getDisplayMetrics().widthPixels;
			if (divHeight >= divWidth) {
				divHeight = divWidth;
			}
			// The request is signed with the timestamp t: s is a lowercase MD5 over t plus a key,
			// and k is computed from the version and t.
			String t = TimeUtil.getTimeStamp();
			String s = Md5Util.MD5(t + Md5Util.getKey3()).toLowerCase();
			StringBuffer sb = new StringBuffer();
			sb.append("http://api.video-service.example/");
			sb.append("system/getPlayUrl");
			sb.append("?id=");
			sb.append(id);
			sb.append("&r=");
			sb.append(divHeight);
			sb.append("&id=");
			sb.append(id);
			sb.append("&isTV=");
			sb.append(String
					.valueOf(BoBoApplication.getInstance().isTVDevice()));
			sb.append("&t=");
			sb.append(t);
			sb.append("&s=");
			sb.append(s);
			sb.append("&v=");
			sb.append(mVersionName);
			sb.append("&k=");
			sb.append(MyUtil.mySign1(mVersionName, t, this));
			LogUtil.i(TAG, "pptvurl:" + sb.toString());
			return sb.toString();

		} catch (Exception e) {
			LogUtil.i(TAG, "requestUrl fail " + e.getMessage());
		}
		return null;
	}

	private void requestDefaultPlayerUrl() {
		String url = builderDefaultRequestUrl(mMovieID, mPptv);
		// 获取PPTV通知网络播放Url， 同时发送超时停止播放
		exitWhenLongWaiting(PLAYER_LONG_LOADING_WAITING);
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(url).build();
		// 加入队列
		Call call = client.newCall(request);
		// 请求加入调度，这里是异步回调
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call requestCall, IOException e) {
				mHandler.sendEmptyMessage(3016);
			}

			@Override
			public void onResponse(Call requestCall, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						Gson gson = new Gson();

						ResponsePlayerUrlInfo urlBean = gson.fromJson(
								response.body().charStream(),
								ResponsePlayerUrlInfo.class);
						
						// The main play URL and the list of alternate types are both kept, the
						// latter for videoSourceSwitching.
						mVideoPath = urlBean.getBody().getPlayurl();
						//解析出播放类型
						playerSourceTypes = urlBean.getBody().getList();
						
						LogUtil.i(TAG, "netUrl Default Player Url= " + mVideoPath);
						// A blank URL is treated like a playback error, which moves on to the
						// alternate sources.
						if(StringUtil.isBlank(mVideoPath)){
							
							mHandler.sendEmptyMessage(MSG_VIDEO_ERROR);
							return;
						}
						LogUtil.i(TAG, "onCreate " + mVideoPath);
						mHandler.sendEmptyMessage(MSG_SET_VIDEO_PATH);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The response is closed even if parsing throws.
						response.close();
					}

				} else {
					response.close();
				}
			}
		});

	}
	
	
	/**
	 * Builds the same signed request as builderDefaultRequestUrl, but for the by-type endpoint,
	 * with an extra type parameter.
	 */
	private String builderRequestUrlByType(int id,int type ,String pptvid) {
			try {
				int divHeight = getResources().getDisplayMetrics().heightPixels;
				int divWidth = getResources().getDisplayMetrics().widthPixels;
				if (divHeight >= divWidth) {
					divHeight = divWidth;
				}
				String t = TimeUtil.getTimeStamp();
				String s = Md5Util.MD5(t + Md5Util.getKey3()).toLowerCase();
				StringBuffer sb = new StringBuffer();
				sb.append("http://api.video-service.example/");
				sb.append("system/getPlayUrlByType");
				sb.append("?id=");
				sb.append(id);
				sb.append("&type=");
				sb.append(type);
				sb.append("&r=");
				sb.append(divHeight);
				sb.append("&id=");
				sb.append(id);
				sb.append("&isTV=");
				sb.append(String
						.valueOf(BoBoApplication.getInstance().isTVDevice()));
				sb.append("&t=");
				sb.append(t);
				sb.append("&s=");
				sb.append(s);
				sb.append("&v=");
				sb.append(mVersionName);
				sb.append("&k=");
				sb.append(MyUtil.mySign1(mVersionName, t, this));
				LogUtil.i(TAG, "pptvurl:" + sb.toString());
				return sb.toString();

			} catch (Exception e) {
				LogUtil.i(TAG, "requestUrl fail " + e.getMessage());
			}
			return null;
	}
	
	
	private void requestPlayerUrlByType(int type) {
		String url = builderRequestUrlByType(mMovieID,type, mPptv);
		// 获取PPTV通知网络播放Url， 同时发送超时停止播放
		exitWhenLongWaiting(PLAYER_LONG_LOADING_WAITING);
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(url).build();
		// 加入队列
		Call call = client.newCall(request);
		// 请求加入调度，这里是异步回调
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call requestCall, IOException e) {
				mHandler.sendEmptyMessage(MSG_VIDEO_ERROR);
			}

			@Override
			public void onResponse(Call requestCall, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						
						// The whole response body is taken as the play URL; string() reads the
						// body fully.
						mVideoPath = response.body().string();
						LogUtil.i(TAG, "netUrl By Type= " + mVideoPath);
						if(StringUtil.isBlank(mVideoPath)){								
							mHandler.sendEmptyMessage(MSG_VIDEO_ERROR);
							return;
						}						
						mHandler.sendEmptyMessage(MSG_SET_VIDEO_PATH);
					} catch (Exception e) {
						e.printStackTrace();
						// Parse failures, HTTP errors and blank bodies all post MSG_VIDEO_ERROR,
						// which tries the next type.
						mHandler.sendEmptyMessage(MSG_VIDEO_ERROR);
					}

				} else {
					response.close();
					mHandler.sendEmptyMessage(MSG_VIDEO_ERROR);
				}
			}
		});

	}
	
	
	/**
	 * 切换视频源
	 */
	private void videoSourceSwitching() {
		// The old timeout is removed because each new request arms its own.
		mHandler.removeMessages(MSG_LONG_WAITING);
		
		// Before any alternate list has arrived, the default URL is requested again.
		if(playerSourceTypes==null ||playerSourceTypes.size()==0){
			requestDefaultPlayerUrl();
			LogUtil.i(TAG, "requestDefaultPlayerUrl");
			return ;
		}
		
		if (playerSourceTypes != null && playerSourceTypes.size() > 0) {
			// After every type has been tried, the index resets and no request is made. For
			// example, with two types, errors request type 0, then type 1, and the third error
			// stops.
			if (playerSourceTypeIndex >= playerSourceTypes.size()) {
				playerSourceTypeIndex = 0;
				return;
			}
			LogUtil.i(TAG, "playerSourceTypeIndex = " + playerSourceTypeIndex);
			requestPlayerUrlByType(
					playerSourceTypes.get(playerSourceTypeIndex).getType());
			// The index advances only after the request has been issued.
			playerSourceTypeIndex++;
		} else {
			playerSourceTypeIndex = 0;
		}

	}
	
	/**
	 * 等待超时后发送长时间等待消息
	 * 
	 * @param time
	 *            超时时长（毫秒）
	 */
	private void exitWhenLongWaiting(int time) {
		LogUtil.i(TAG, "exitWhenLongWaiting " + time);
		mHandler.sendEmptyMessageDelayed(MSG_LONG_WAITING, time);
	}
	/**
	 * 播放网络视频
	 */
	private void startNetVideo() {
			mIsOnLine = true;
			// The movie id is the key for the saved position and is sent with the statistics.
			mMovieID = mIntent.getIntExtra("id", 0);
			
			
			// 启动播放器传入的时间
			int time = Integer.parseInt(mIntent.getStringExtra("current_time"));
			if (time >= 0) {
				mCurrentTime = time;
			}
			mPptv = mIntent.getStringExtra("pptvid");
			LogUtil.i(TAG, "startNetVideo player id:" + mMovieID + " type:"
					+ mType + " pptv:" + mPptv);
			requestDefaultPlayerUrl();
			LogUtil.i(TAG, "startNetVideo loading ");
		
	}
	
	private void startPlayer() {
		mVideoview.start();
		currenState = MEDIA_STATE.PLAYING;
		// Hides the controls, including the state bar, whenever playback starts.
		setActionBarVisibility(false);
		rlPlayerStateBar.setVisibility(View.GONE);
	}
	
	private void pausePlayer(boolean autoShowControlBar) {
		mVideoview.pause();
		currenState = MEDIA_STATE.PAUSED;
		// Only user-initiated pauses show the controls; onPause passes false.
		if (autoShowControlBar) {
			setActionBarVisibility(true);
		}
	}
	
	private void stopPlayer() {
		// Leaves the state STOPED, which the seek commands treat as "force play".
		mVideoview.stopPlayback();
		currenState = MEDIA_STATE.STOPED;
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void initEvents() {
		
	}
}
