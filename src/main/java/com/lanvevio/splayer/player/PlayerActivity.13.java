package com.lanvevio.splayer.player;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.view.VerticalScrollView;

public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener {

	private LinearLayout lyPlayerModeBarLeft, lyPlayerModeBarRight;
	private FrameLayout rlPlayerActionBar, rlPlayerNoticeBar;

	private boolean mRemoteControllerShowFlag;
	private RelativeLayout rlReportPage;
	private View rlSettingPage;
	private RelativeLayout otherArea;

	private RelativeLayout rlLeftContainer, rlRightContainer, rl2DContainer;
	private RelativeLayout rlLeftControllerBar, rlRightControllerBar, rlPlayerInfoBar;
	private ImageView ivPlayerVolume;
	private TextView tvPlayerVolumeValue;
	private VerticalScrollView playRenderList;
	private RelativeLayout playResolutionList;
	private RelativeLayout rlInfoBarLeft, rlInfoBarRight;
	private LinearLayout rlVolumeLeft, rlVolumeRight;
	private ImageView ivVolumeLeft, ivVolumeRight;
	private TextView tvVolumeValueLeft, tvVolumeValueRight;
	private TextView aspectRatio;

	/**
	 * Number of frame-error reloads tried before doFrameErrorSolve falls back to the replay UI.
	 */
	private static int FRAMERERROR_RELOAD_TIME_LIMIT = 3;

	private TextView remotePlayerMode3D;
	private TextView remotePlayerModeOriginal, remotePlayerModeOriginalRight;
	private TextView remotePlayerModeSplit;
	private TextView remotePlayerModePanoramicVertical;// 上下全景
	private TextView remotePlayerModePanoramicHorizontal;
	private TextView remotePlayerModePanoramicSplit;// 左右全景
	private TextView remotePlayerModeP180; //半景
	private TextView remotePlayerModeP180sbs; //半景

	private TextView tvActionBtn;

	private String mVideoPath;
	private String mVideoPathHigh;
	private boolean autoplayEnable = false;
	private int autoplayCount = 0;

	// 当前的时间戳
	private int mCurrentPlayerTime;
	public long mReloadTime = 0;
	// 当前的播放状态
	private PlayerConstants.MEDIA_STATE mCurrenState;

	private boolean hasReachEnd = false;

	private PlayerHandler mHandler;

	private int nTryReloadTime = 0;
	//decoder
	private String currentDecoderType;
	private int currentDecoderState;

	//mobile
	private boolean mobileNetworkAllowed;

	private int decoderLoadingState;

	private boolean speedErrorToastShown;
	private boolean is3GNetworkConnection;
	private int decodeSpeedState;

	private int type;
	private boolean isShowLyPlayerModeBarLeft;
	private int mVideoDuration;

	private boolean mIsSeekAtEnd;
	private boolean mIsShow2DDown;
	private boolean mIsShow2DMid;
	private boolean mIsShow3DDown;
	private boolean mIsShow3DMid;
	private boolean mIsOnLine;
	private int mAdaptMode;
	private boolean mIs2DMode;
	private boolean mIsShowReplay;
	private boolean misVideoEnd;
	private String nextUrl;
	private boolean mImmersionMode;
	private VideoPlayerHelper mVideoHelper;
	private AutoplayManger autoplayManger;
	private boolean isShowingMobileNetHint;


	public enum BUTTON_STATE {
		NONE,
		NOT_AVAILABLE,
		AVAILABLE,
		HILIGHT
	}

	private BUTTON_STATE mActionBtnState;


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
}
