/*
 * Lets the user choose between head control and remote control, pick a viewing device, and then
 * open either the player or the split-screen screen. Both choices are kept in the "systemSettings"
 * preferences under "controlHead" and "devices_name". onResume reloads them into the views every
 * time the screen returns, so choices saved in the device screens show up here. While the screen
 * is visible a guide animation repeats: the end of each run posts a restart unless isClearAnim is
 * set, and onPause stops the loop.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.util.ChannelUtil;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseActivity;
import com.lanvevio.splayer.modules.CustomDeviceAdaptiveActivity;
import com.lanvevio.splayer.modules.splitscreen.SplitScreenMainActivity;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import com.yanzhenjie.permission.Permission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImmerseConfigurationActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ImageView goBack;
	private TextView openImmerse;
	private TextView controlHead;
	private TextView controlRemote;
	private LinearLayout customDevice;
	private TextView immerseTips;
	/**
	 * True when head control is the active mode; startImmersion uses it to choose the player over
	 * split screen.
	 */
	private boolean isImmerse;
	private TextView currentDevice;
	private boolean havegyro;
	private ImageView immerseSetting;
	/**
	 * Set only by a result for immerseRequestCode and cleared in onPause, so it affects just the
	 * one resume that follows the player closing.
	 */
	private boolean isFromImmerse = false;
	private boolean isFirstIn = true;
	private boolean isLandscape = false;
	private ImageView immerseGuideAnimation;
	private Animation anim;
	/**
	 * When true, the end of an animation run schedules no further run; set on launch and cleared
	 * on each resume.
	 */
	private boolean isClearAnim = false;
	private final int immerseRequestCode = 1;
	/**
	 * Cleared by the first permission check, so only the first launch attempt in this instance
	 * goes through startPermission.
	 */
	private boolean isFirstCheckPermission = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immerse_configuration);
		StatusBarUtil.setDefaultStateBar(this, R.color.immerse_bar);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setupToolbar();
		initViews();
		anim = AnimationUtils.loadAnimation(this, R.anim.immerse_front_matter);
		// Restarting from onAnimationEnd after 100 ms makes the animation repeat until isClearAnim
		// is set or onPause removes the pending runnable.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isClearAnim) {
					mHandler.postDelayed(runnable,100);
					LogUtil.i("ImmerseLog", "isClearAnim="+isClearAnim);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		LogUtil.i("ImmerseLog", "immerse oncreate");
	}

	private void setupToolbar() {
		CustomTitlebar titlebar = findViewById(R.id.title_bar);
		titlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
			@Override
			public void performAction(View action) {
				// Only the left title-bar icon is handled; it closes this screen.
				if (action.getId() == R.id.iv_left) {
					finish();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("ImmerseLog", "ImmerseConfigurationActivity onResume");
		// Runs on every resume, so a device or mode saved in another screen is picked up.
		initDeviceSelect();
		initImmerseMode();
		isClearAnim = false;
		immerseGuideAnimation.setVisibility(View.VISIBLE);
		// After the player closes, the restart is posted 200 ms later instead of starting at once.
		if (!isFromImmerse) {
			immerseGuideAnimation.startAnimation(anim);
		} else {
			mHandler.postDelayed(runnable,200);
		}
		// Undoes the disable done in startImmersion before the player was opened.
		if (!openImmerse.isEnabled()) {
			openImmerse.setEnabled(true);
		}
	}
	
	/**
	 * Created on the main thread, so the posted runnable touches the view on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.i("ImmerseLog", "runnable startAnimation");
			immerseGuideAnimation.clearAnimation();
			immerseGuideAnimation.startAnimation(anim);
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();

		// Clearing the animation and removing the queued runnable together stop the loop;
		// otherwise a delayed restart could fire after the view is hidden.
		isFromImmerse = false;
		immerseGuideAnimation.clearAnimation();
		immerseGuideAnimation.setVisibility(View.GONE);
		mHandler.removeCallbacks(runnable);
		LogUtil.i("ImmerseLog", "清除动画");
	}
	
	OrientationEventListener mOrientationListener;

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void initEvents() {
	}


	/**
	 * 查找控件并设置点击监听
	 */
	@Override
	protected void initViews() {
		openImmerse = (TextView) findViewById(R.id.open_immerse);
		openImmerse.setOnClickListener(this);
		customDevice = (LinearLayout) findViewById(R.id.custom_device);
		currentDevice = (TextView) findViewById(R.id.current_device);
		customDevice.setOnClickListener(this);
		controlHead = (TextView) findViewById(R.id.control_head);
		controlRemote = (TextView) findViewById(R.id.control_remote);
		controlHead.setOnClickListener(this);
		controlRemote.setOnClickListener(this);
		immerseTips = (TextView) findViewById(R.id.immerse_tips);
		immerseGuideAnimation = (ImageView) findViewById(R.id.immerse_guide_animation);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
			LogUtil.i("ImmerseLog", "横屏");
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onVoiceCommand(int returns) {

	}

	/**
	 * Head control is accepted only when ImmersionUtil.checkEnable() passes; otherwise a toast is
	 * shown and the stored choice stays as it was. Remote control is always accepted. Each
	 * accepted choice is committed at once, restyles both buttons, updates the tip and sends an
	 * "immersion_event" to both Baidu and Umeng statistics.
	 */
	@Override
	public void onClick(View v) {
		SharedPreferences settings = getSharedPreferences("systemSettings", MODE_PRIVATE);
		switch (v.getId()) {
			case R.id.open_immerse:
				startImmersion();
				break;
			case R.id.custom_device:
				startChooseDevice();
				break;
			case R.id.control_head:
				if (ImmersionUtil.checkEnable()){
					settings.edit().putBoolean("controlHead", true).commit();
					controlHead();
					immerseTips.setText(getResources().getString(R.string.new_head_immersion));
					isImmerse = true;

					Map<String, String> mapJP = new HashMap<String, String>();
					mapJP.put("title", "头控");
					StatService.onEvent(this, "immersion_event", "label_immersion", 1, mapJP);
					LogUtil.i("baidu", "title = "+mapJP.get("title"));
					MobclickAgent.onEvent(this, "immersion_event", mapJP);
					LogUtil.i("umeng", "title = "+mapJP.get("title"));
				}else {
					isImmerse = false;
				    Toast.makeText(this,getString(R.string.nonsupport_control_head),Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.control_remote:
				settings.edit().putBoolean("controlHead", false).commit();
				controlRemote();
				immerseTips.setText(getResources().getString(R.string.nonsupport_split_hint));
				isImmerse = false;

				Map<String, String> map = new HashMap<String, String>();
				map.put("title", "遥控器");
				StatService.onEvent(this, "immersion_event", "label_immersion", 1, map);
				LogUtil.i("baidu", "title = "+map.get("title"));
				MobclickAgent.onEvent(this, "immersion_event", map);
				LogUtil.i("umeng", "title = "+map.get("title"));
				break;
		}
	}

	/**
	 * With no device saved the label still shows the "未选择" default from initDeviceSelect, so the
	 * device picker opens instead. Otherwise the launch and device name are reported, the
	 * animation stops repeating after its current run, and the mode picks the target: head control
	 * opens the player for a result with the "portal_split" portal, remote control opens split
	 * screen.
	 */
	private void startImmersion(){
		if (currentDevice.getText().equals("未选择")){
			startChooseDevice();
		}else {
			if (isFirstCheckPermission) {
				//有权限，则继续执行
				if (!startPermission()) {
					// Without storage permission the request is made and this tap ends; the flag
					// is already cleared, so a later tap launches without checking again.
					return;
				}
			}
			Map<String, String> mapJP = new HashMap<>();
			mapJP.put("version", "新版");
			MobclickAgent.onEvent(this, UMengConstants.EVENT_V5_IMMERSION_MODE, mapJP);
			HashMap<String, String> map_device_name = new HashMap<>();
			map_device_name.put("deviceName", currentDevice.getText().toString());
			MobclickAgent.onEvent(this, UMengConstants.IMMERSEION_DEVICE_V5,map_device_name);
			LogUtil.e("umeng", map_device_name.get("deviceName"));

			isClearAnim = true;
			if (isImmerse) {
				// Disabling the button blocks a second launch until onResume enables it again.
				if (openImmerse.isEnabled()) openImmerse.setEnabled(false);
				Intent intent = new Intent(this, UDefaultPlayerActivity.class);
				intent.putExtra("extra_portal", "portal_split");
				startActivityForResult(intent,immerseRequestCode);

				Map<String, String> map = new HashMap<String, String>();
				map.put("title", "进入VR巨幕");
				StatService.onEvent(this, "immersion_event", "label_immersion", 1, map);
				LogUtil.i("baidu", "title = "+map.get("title"));
				MobclickAgent.onEvent(this, "immersion_event", map);
				LogUtil.i("umeng", "title = "+map.get("title"));
			} else {
				Intent intent = new Intent(this, SplitScreenMainActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Returns true when storage permission is already held; otherwise asks for it with request
	 * code 10001 and returns false. Either way isFirstCheckPermission is cleared first.
	 */
	private boolean startPermission(){
		isFirstCheckPermission = false;
	    if (PermissionUtil.hasPermission(this, Permission.STORAGE)){
			return true;
		}else {
	    	PermissionUtil.instance().checkPermission(this,10001, Permission.STORAGE);
	    	return false;
		}
	}

	/**
	 * 设备选择
	 */
	private void startChooseDevice(){
		Intent intent;

		// The "qianhuan" channel value read for the UMENG_CHANNEL key gets the adaptive device
		// screen; every other value gets DeviceSelectionActivity.
		switch(ChannelUtil.getAppMetaData(this, "UMENG_CHANNEL")) {
			case "qianhuan":
				intent = new Intent(this, CustomDeviceAdaptiveActivity.class);
				break;
			default:
				intent = new Intent(this, DeviceSelectionActivity.class);
				break;
		}
		startActivity(intent);
	}

	/**
	 * Sets isImmerse, then restyles the buttons and tip. Head control shows the head tip; remote
	 * control shows the split hint when head control is available and the not-supported tip when
	 * it is not.
	 */
	private void initImmerseMode(){
		// onClick opens the same "systemSettings" file with MODE_PRIVATE.
		SharedPreferences settings = getSharedPreferences("systemSettings",MODE_MULTI_PROCESS);
		// On first run, the stored default also requires a gyroscope, and isImmerse for this pass
		// matches it. Later resumes read the stored value.
		if (settings.contains("controlHead")){
			// The key exists on this path, so the checkEnable() default is never used and a stored
			// true is kept even if checkEnable() now fails.
			isImmerse = settings.getBoolean("controlHead",ImmersionUtil.checkEnable());
		}else {
			isImmerse = ImmersionUtil.checkEnable();
			havegyro = checkgyro();
			isImmerse = isImmerse && havegyro;
			settings.edit().putBoolean("controlHead", isImmerse).commit();
		}
		if (isImmerse) {
			controlHead();
			immerseTips.setText(getResources().getString(R.string.new_head_immersion));
		}else {
			if (ImmersionUtil.checkEnable()){
				controlRemote();
				immerseTips.setText(getResources().getString(R.string.nonsupport_split_hint));
			}else{
				controlRemote();
				immerseTips.setText(getResources().getString(R.string.nonsupport_control_head));
			}
		}
	}

	/**
	 * Highlights the remote button and dims the head button; controlHead does the reverse, so one
	 * of the two looks selected.
	 */
	private void controlRemote(){
		controlRemote.setTextColor(getResources().getColor(R.color.color8));
		controlRemote.setBackgroundResource(R.drawable.add_follow_background);
		controlHead.setTextColor(getResources().getColor(R.color.v4_color3));
		controlHead.setBackgroundResource(R.color.transparent);
	}

	private void controlHead() {
		controlHead.setTextColor(getResources().getColor(R.color.color8));
		controlHead.setBackgroundResource(R.drawable.add_follow_background);
		controlRemote.setTextColor(getResources().getColor(R.color.v4_color3));
		controlRemote.setBackgroundResource(R.color.transparent);
	}

	private void initDeviceSelect(){
		customDevice.setVisibility(View.VISIBLE);
		SharedPreferences settings = getSharedPreferences("systemSettings",MODE_MULTI_PROCESS);
		// "未选择" shows until a device name is saved; startImmersion compares the label against this
		// same string.
		currentDevice.setText(settings.getString("devices_name", "未选择"));

	}

	/**
	 * Scans every sensor and returns true at the first gyroscope; an empty list gives false.
	 */
	private boolean checkgyro(){
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		List<Sensor> sensor = sensors.getSensorList(Sensor.TYPE_ALL);
		// Check if the gyroscope is supported by device.
		for (Sensor s : sensor) {
			if (s.getType() == Sensor.TYPE_GYROSCOPE) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the player launch sets the flag; the result code and data are not read.
		if (requestCode == immerseRequestCode) {
			isFromImmerse = true;
		}
	}
}
