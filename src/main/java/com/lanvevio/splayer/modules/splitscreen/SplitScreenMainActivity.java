/*
 * Shows a side-by-side stereo menu in which two galleries share one adapter and one list of video
 * categories, and each gallery mirrors the other's selection so both eye views stay in step.
 * Touches on the root layout are folded onto the left half and fed to both galleries. onCreate
 * asks for the category list with request code 28, and onPostHandle rebuilds the list with a
 * built-in local-video entry first; when the network comes back, the request is repeated while
 * only that entry exists. While the screen is resumed, a handler refreshes the clock every 30
 * seconds, a battery receiver updates both title bars, and the accelerometer switches between the
 * two landscape orientations.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.util.VrDownloadUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进入3D球幕播放器后的界面
 *
 */
public class SplitScreenMainActivity extends BaseActivity implements
		OnTouchListener, OnClickListener, SensorEventListener,NetworkStateReceiver.OnNetworkStateChangedListener {

	protected static final String TAG = "SplitScreenMainActivity";
	// 自定义的LinearLayout
	private Custom3DLinearLayout ll;
	// 左边的滚动布局
	private Custom3DGallery leftGallery;
	// 右边的滚动布局
	private Custom3DGallery rightGallery;
	// 适配器
	private SplitScreenMainAdapter adapter;
	private View leftTitleBar;
	private View rightTitleBar;
	private View leftGoBack;
	private View rightGoBack;
	private TextView leftTime;
	private TextView rightTime;
	private TextView leftBatteryIv;
	private TextView rightBatteryIv;
	private BatteryReceiver batteryReceiver;
	/**
	 * Controls whether the clock handler schedules its next tick; it is set true in onResume and
	 * false in onPause, so the 30-second loop ends after the message already pending.
	 */
	protected boolean isScreenActived;
	/**
	 * This same list instance is handed to the adapter, so clearing or filling it and then calling
	 * notifyDataSetChanged refreshes both galleries.
	 */
	private ArrayList<VideoEntity> videoEntities; 
	private NetworkStateReceiver networkStateReceiver;
	/**
	 * Written by both selection listeners with the last selected position.
	 */
	private int mPosition;
	private LinearLayout mLinearLayoutSplitScreenTilte;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_splitscreen_main);
		LogUtil.i(TAG, "onCreate()");
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		VrDownloadUtil.setBackground(SplitScreenMainActivity.this, findViewById(R.id.rl), R.drawable.launch_bg);
		initTitleBar();
		batteryReceiver = new BatteryReceiver();
		mLinearLayoutSplitScreenTilte=(LinearLayout)findViewById(R.id.linearlayout_splitscreen_tilte);
		ll = (Custom3DLinearLayout) findViewById(R.id.ll);
		// Listening on the container lets onTouch remap each touch and hand it to both galleries.
		ll.setOnTouchListener(SplitScreenMainActivity.this);
		leftGallery = (Custom3DGallery) findViewById(R.id.left_gallery);
		rightGallery = (Custom3DGallery) findViewById(R.id.right_gallery);
		videoEntities = new ArrayList<VideoEntity>();
		// One adapter serves both galleries, so they always show the same items in the same order.
		adapter = new SplitScreenMainAdapter(SplitScreenMainActivity.this, videoEntities);
		leftGallery.setAdapter(adapter);
		rightGallery.setAdapter(adapter);

		// With no transition animation, a mirrored setSelection lands at once instead of easing
		// in.
		leftGallery.setAnimationDuration(0);
		rightGallery.setAnimationDuration(0);

		leftGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mPosition = position;
				// The two listeners call each other's setSelection; the chain stops because
				// AdapterView reports a selection only when it actually changes.
				rightGallery.setSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		rightGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mPosition = position;
				leftGallery.setSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
//		左边滚动布局的item点击事件:点击跳转到自定义视频列表
		leftGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // Id -1 marks the local-video entry added in onPostHandle. Any other entry opens
			    // its category list, passing the id, name and transverse flag.
			    VideoEntity entity= (VideoEntity) parent.getAdapter().getItem(position);
				if (entity.getId()==-1) {
					Intent intent = new Intent(getApplicationContext(),SplitScreenLocalVideoActivity.class);
					startActivity(intent);
				} else {
					// The online list is opened only when the network is available; otherwise a
					// toast appears.
					if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						Intent intent = new Intent(getApplicationContext(),SplitScreenVideoListActivity.class);
				        intent.putExtra("classid", entity.getId());
						intent.putExtra("name", entity.getName());
						intent.putExtra("transverse", entity.getTransverse());
						startActivity(intent);
					} else {
						Toast toast=Toast.makeText(getApplicationContext(), R.string.network_disconnect, Toast.LENGTH_SHORT);
						// The toast is shifted a fifth of the screen width in from the left edge,
						// e.g. 384 px on a screen 1920 px wide.
						toast.setGravity(Gravity.LEFT, getResources().getDisplayMetrics().widthPixels / 5, 0);
		                toast.show();	
					}

				}

			}
		});
		networkStateReceiver = new NetworkStateReceiver();
		networkStateReceiver.setChangedListener(this);

		// Registered once here and unregistered in onDestroy, so it stays active across pause and
		// resume, unlike the battery receiver.
		registerReceiver(networkStateReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		queryMovieClass();// 网络请求m3u8数据
	}

	/**
	 * Both halves inflate the same title layout, so each id is looked up inside its own bar view
	 * to get the left and right copies.
	 */
	private void initTitleBar() {
		leftTitleBar = findViewById(R.id.left_title);
		leftGoBack = leftTitleBar.findViewById(R.id.go_back);
		leftTime = (TextView) leftTitleBar.findViewById(R.id.time);
		leftBatteryIv = (TextView) leftTitleBar.findViewById(R.id.battery);
		
		rightTitleBar = findViewById(R.id.right_title);
		rightGoBack = rightTitleBar.findViewById(R.id.go_back);
		rightTime = (TextView) rightTitleBar.findViewById(R.id.time);
		rightBatteryIv = (TextView) rightTitleBar.findViewById(R.id.battery);

		leftGoBack.setOnClickListener(this);
		rightGoBack.setOnClickListener(this);
		// Starts the clock loop, which writes leftTime and rightTime, so it must run after both
		// are assigned.
		timeHandler.sendEmptyMessage(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		isScreenActived = true;
		// Removing pending ticks first keeps the send from initTitleBar and this one from running
		// two loops at once.
		timeHandler.removeMessages(0);
		timeHandler.sendEmptyMessage(0);
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
		// Paired with unregisterListener in onPause, so orientation is tracked only while the
		// screen is visible.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}
	
	/**
	 * Formats the current time as a 12-hour clock with AM/PM into both title bars, then schedules
	 * the next tick only while isScreenActived is true.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CharSequence s = DateFormat.format("hh:mm a",
					new Date());
			leftTime.setText(s);
			rightTime.setText(s);
			
			LogUtil.d(TAG, "\n  设定了时间");

			if (isScreenActived) {
				timeHandler.sendEmptyMessageDelayed(0, 30 * 1000);// 半分钟
			}
		};
	};

	
	/**
	 * Registered in onResume and unregistered in onPause; it writes the same state to the left and
	 * right indicators.
	 */
	private class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 电池状态
			int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
			// 当前电池剩余电量
			int level = intent.getIntExtra("level", 0);
			// When charging, both indicators show the charging icon with no number, and the method
			// returns before the level is used.
			int entActivity = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			if (entActivity == BatteryManager.BATTERY_STATUS_CHARGING) {
				leftBatteryIv.setText("");
				rightBatteryIv.setText("");
				leftBatteryIv.setBackgroundResource(R.drawable.player_battery_charging);
				rightBatteryIv.setBackgroundResource(R.drawable.player_battery_charging);
				return;
			}
			// A level of 0, which is also the default when the extra is missing, leaves the
			// previous display unchanged.
			if (status != BatteryManager.BATTERY_STATUS_CHARGING && level == 0) {
				return;
			}

			LogUtil.i(TAG, "charging battery level :" + level);

			leftBatteryIv.setText(""+level);
			rightBatteryIv.setText(""+level);
			// Levels below 15 get orange text and the depleted icon: 14 is shown as depleted, 15
			// as normal.
			if (level < 15) {
				leftBatteryIv.setTextColor(0xffeb6024);
				rightBatteryIv.setTextColor(0xffeb6024);
				leftBatteryIv.setBackgroundResource(R.drawable.player_battery_depletion_3d);
				rightBatteryIv.setBackgroundResource(R.drawable.player_battery_depletion_3d);
			} else {
				leftBatteryIv.setTextColor(0xffffffff);
				rightBatteryIv.setTextColor(0xffffffff);
				leftBatteryIv.setBackgroundResource(R.drawable.player_battery_3d);
				rightBatteryIv.setBackgroundResource(R.drawable.player_battery_3d);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isScreenActived = false;
		unregisterReceiver(batteryReceiver);
		sensorManager.unregisterListener(this);
	}
	@Override
	protected void onDestroy() {
		// Guards the unregister call that pairs with the registration in onCreate.
		if (networkStateReceiver != null)
			unregisterReceiver(networkStateReceiver);
		super.onDestroy();
	}
	//网络请求m3u8视频列表
	private void queryMovieClass() {
		Map<String, String> params;

		params = new HashMap<String, String>();
		 String timeStamp = TimeUtil.getTimeStamp();
		params.put("version",
				DeviceUtil.getVersionName(SplitScreenMainActivity.this, timeStamp));
		params.put("reqtime", timeStamp);
		params.put("zhuanti", "1");
		HttpManger httpManger = new HttpManger(SplitScreenMainActivity.this,
				bHandler,SplitScreenMainActivity.this);
		// Request code 28 must match the check in onPostHandle, which is how the reply is
		// recognised there.
		httpManger.httpRequest(28, params, false,
				ResponseVideoEntityList.class, false, false, false);

	}
	//处理m3u8列表
	@Override
	protected void onPostHandle(int what, Object result, boolean mTaskState,
			int error, Object obj, Object params) {
		super.onPostHandle(what, result, mTaskState, error, obj, params);
		// The list is always reset to start with the local entry (id -1), even when result is
		// null, so a failed request still leaves one usable item. On success, server categories
		// are appended after it.
		if (what == 28) {
			mLinearLayoutSplitScreenTilte.setVisibility(View.VISIBLE);
			videoEntities.clear();
			VideoEntity entity = new VideoEntity();
			entity.setId(-1);
			entity.setName("本地视频");
			entity.setContent("本地");
			videoEntities.add(entity);
			if (result != null) {
				ResHeadAndBody<ResponseVideoEntityList> body = (ResHeadAndBody<ResponseVideoEntityList>) result;
				List<VideoEntity> list = body.getBody().getClassList();
				
				// A body without a category list is reported as a network problem.
				if (list != null) {
					videoEntities.addAll(list);
				}else{
					Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_LONG).show();
				}
			}
			adapter.notifyDataSetChanged();

			// Selects the third item, which is the second server category after the local entry;
			// the left listener then mirrors it to the right gallery.
			leftGallery.setSelection(2);
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both back buttons come from the same title layout and share the go_back id, so one check
		// covers both.
		if (id == R.id.go_back) {
			finish();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// X values in the right half are shifted left by half the width, e.g. with width 1920 a
		// touch at 1500 becomes 540. Both galleries then get the same coordinates, so a drag on
		// either half scrolls both alike. Returning true consumes the event.
		float down_x = event.getX();
		float down_y = event.getY();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		// 右半屏的触摸点映射到左半屏，再同时分发给两个滚动布局
		if (down_x > screenWidth / 2) {
			down_x -= screenWidth / 2;
		}
		event.setLocation(down_x, down_y);
		leftGallery.dispatchTouchEvent(event);
		rightGallery.dispatchTouchEvent(event);
		return true;
	}

	@Override
	protected void initViews() {
	}

	// 加载视频数据
	@SuppressWarnings("unused")
	private void loadVideoData() {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// An X acceleration below -5 requests reverse landscape and records the turn-right
			// flag; above 5 it requests normal landscape. Values from -5 to 5 change nothing,
			// which gives a dead zone. The rotation checks skip a request when the display is
			// already in the target rotation.
			if (getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_270
					&& event.values[SensorManager.DATA_X] < -5) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				
				BoBoApplication.getInstance().setScreenTurnRight(true);
				
			} else if (getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_90
					&& event.values[SensorManager.DATA_X] > 5) {
				BoBoApplication.getInstance().setScreenTurnRight(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onVoiceCommand(int keyName) {
	};

	@Override
	public void onNetworkValid() {
		// 只有本地视频一项时重新请求列表
		if (videoEntities.size() <= 1) {
			queryMovieClass();
		}

	}

	@Override
	public void onNetworkInvalid() {
	}

}
