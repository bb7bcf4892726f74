package com.lanvevio.splayer.player;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import java.util.HashMap;

/**
 * Player screen that keeps two overlay sets, a single 2D set and a mirrored left/right 3D set.
 * Most UI methods pick one set, hide the other, and report the action to the statistics broadcast.
 */
public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener {
	
	public static enum BUTTON_STATE {
		NONE, NOT_AVAILABLE, AVAILABLE, HILIGHT;
	}
	
	/**
	 * HILIGHT is reset to AVAILABLE when the 2D controls are shown by a tap.
	 */
	private BUTTON_STATE mActionBtnState;
	private TextView tvActionBtn;
	//2D界面上控件
	private RelativeLayout rl2DContainer;
	
	private FrameLayout rlPlayerNoticeBar;
	//全屏按钮，锁屏按钮，苹果，等背景栏
	private FrameLayout rlPlayerActionBar;
		
	private ImageView ivPlayerVolume;//音量和亮度显示图片
	private TextView tvPlayerVolumeValue;//音量和亮度显示文字
	//3D界面上的控件
	private RelativeLayout rlLeftContainer;//左边栏布局
	private RelativeLayout rlRightContainer;//右边栏布局
	//左下角和右下角的滚动条布局
	private RelativeLayout rlInfoBarLeft;
	private RelativeLayout rlInfoBarRight;
	private RelativeLayout rlLeftControllerBar;
	private RelativeLayout rlRightControllerBar;
	//3D下音量和亮度显示布局
	private LinearLayout rlVolumeLeft;
	private LinearLayout rlVolumeRight;
	private ImageView ivVolumeLeft;
	private ImageView ivVolumeRight;
	private TextView tvVolumeValueLeft;
	private TextView tvVolumeValueRight;
	//3D下的播放状态按钮
	private ImageView ivPlayer3DStateBtnLeft;
	private ImageView ivPlayer3DStateBtnRight;
	
	private RelativeLayout rlPlayerInfoBar;

	private TextView aspectRatio;	

	private boolean mIsShow2DDown = false;
	private boolean mIsShow2DMid = false;
	private boolean mIsShow3DMid = false;
	private boolean mIsShow3DDown = false;
	private boolean isShowLyPlayerModeBarLeft;
	
	private PlayerConstants.MEDIA_STATE mCurrenState;
	private PlayerHandler mHandler;
	private boolean mIsOnLine = false;
	private boolean isPlayerFlyScreenMovie = false;
	private boolean isPlayerLocalMovie = false;
	private boolean isPlayerDownloadMovie = false;
	private int mAdaptMode;
	private int mNofocusMode;
	/**
	 * 0 means no mode has been recorded yet (see refreshAdaptButtonIcon).
	 */
	private int mLastMode;
	private int mLastNofocusMode;
	
	private boolean mIs2DMode = false;
	
	//强制3D显示
	private boolean mForce3DShow = false;
	
	private boolean isShowingMobileNetHint = false;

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
	 * nextUrl and autoplayCount feed the countdown overlay while isAutoReplayCounting is true.
	 */
	private String nextUrl;
	private boolean isAutoReplayCounting = false;
	private int autoplayCount = 0;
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
}
