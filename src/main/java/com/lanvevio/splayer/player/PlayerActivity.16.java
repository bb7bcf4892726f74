package com.lanvevio.splayer.player;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.BatteryManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.JainkSeekBar;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.widget.GLView;
import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener {
	private Context mContext = null;

	// 界面控制
	private JainkSeekBar jsPlayerSeekbar;// 进度条

	private ImageView ivPlayerBatteryValue;// 电量指示器

	private boolean mImmersionMode; // 沉浸模式（手势操作禁用）

	// 交互控制
	private boolean mIsShow3DMid; // 初始为3D即显标志

	private boolean mIsShow2DMid;// 全2D标志位

	private boolean mForce3DShow; // 强制3D显示

	private int mAdaptMode; // 播放器自适应显示方式

	private boolean mTouchFlag;// 互动标志位，标识操作过程中待消息完成

	private boolean mIsTracking;

	private boolean mIs2DMode;

	private boolean mIsShowReplay;

	private boolean mIsOnLine; // 在线还是缓存

	private boolean isShowingMobileNetHint;

	private boolean isPlayerFlyScreenMovie;

	private boolean isPlayerLocalMovie;

	private boolean isPlayerDownloadMovie;

	public enum PLAYER_OPERATION {// 标识播放操作模式
		SINGLE, DOUBLE, SENSOR, GESTURE
	}

	private PLAYER_OPERATION mOperationMode; // 播放器操作模式

	private PlayerHandler mHandler;// 控制处理handler

	private GLView viewGL;

	private int mBrightnessShowLevel; // 亮度级别

	private int mVolumeShowLevel; // 音量级别

	private int mBrightnessShowLevelBeforeScroll, mVolumeShowLevelBeforeScroll; // 滑动前的调节级

	private int mProgressBeforeScroll;// 滑动前的进度条位置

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

}
