package com.lanvevio.splayer.player;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.JainkSeekBar;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.util.TipsUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener {

	private AdvertisementMananger advertisementMananger;
	private AutoplayManger autoplayManger;

	private PlayerHandler mHandler;

	private RelativeLayout rlPlayerLoadingRight, rlPlayerLoadingLeft;
	private LinearLayout lyPlayerModeBarLeft;
	private LinearLayout llPlayerLoading;
	private RelativeLayout rlPlayerLoadingInfoLeft;
	private RelativeLayout rlPlayerLoadingInfoRight;
	private ImageView ivLoadingRetryBtnLeft, ivLoadingRetryBtnRight;
	private TextView tvLoadingTipLeft, tvLoadingTipRight;
	private TextView tvLoadingTitleLeft, tvLoadingTitleRight;
	private TextView tvPlayerSystemTime;
	private TextView tvPlayerTotalTimeLeft;

	private PlayerConstants.MEDIA_STATE mCurrenState;
	private AudioManager mAm;
	AudioManager.OnAudioFocusChangeListener afChangeListener;

	private boolean mGetVideoInfo = false;
	private boolean mIsOnLine = false;
	private Intent mIntent;
	private boolean mIs2DMode = false;
	private boolean mIsSeekAtEnd = false;
	private boolean mSurfaceReady = false;

	private boolean mForce3DShow = false;
	private boolean isPlayerFlyScreenMovie;
	private boolean isPlayerLocalMovie;
	private boolean isShowLyPlayerModeBarLeft;

	private String mVideoPath;//当前播放视频的地址
	private VideoPlayerHelper mVideoHelper;//视频播放辅助类
	private PLAYER_OPERATION mOperationMode;
	private SharedPreferences preferences;
	private boolean autoplayEnable = false;
	public long mReloadTime = 0L;

	private int remoteKeydownState;
	private TextView tvPlayerTotalTimeRight;
	private JainkSeekBar seekBarLeft;
	private JainkSeekBar seekBarRight;
	private JainkSeekBar jsPlayerSeekbar;
	private Timer seekBarTimer;
	private int mVideoDuration;
	private int videoDuration;
	private int mSeekStep;

	private boolean mIsShowReplay = false;
	private boolean mIsLoadingRetryState = false;
	private SensorManager sensorManager;
	private long mLastPressTime;

	public enum PLAYER_OPERATION {
		SINGLE,
		DOUBLE,
		SENSOR,
		GESTURE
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
			advertisementMananger = new AdvertisementMananger();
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

}
