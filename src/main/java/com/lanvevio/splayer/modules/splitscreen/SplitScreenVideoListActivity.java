/*
 * Shows a category's movie list twice, side by side, as two galleries that share one adapter and
 * one data list. onCreate reads the classid, name and transverse extras, wires up the views,
 * registers a connectivity receiver and sends the first request; the reply comes back in
 * onPostHandle under code 30, which fills the list and the page labels. Selection listeners, touch
 * redirection and D-pad handling in onKeyDown keep both galleries on the same position. A click
 * plays the movie directly, or first asks for confirmation through a dialog when NetworkUtils.is3G
 * is true; accelerometer readings switch between the two landscape orientations.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.OnClickUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMoviesGridEntityList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.VirPlayer;
import com.lanvevio.splayer.util.VrDownloadUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SplitScreenVideoListActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, SensorEventListener,
		NetworkStateReceiver.OnNetworkStateChangedListener {

	public static final String SP_DOUBLE_SCREEN = "spDoubleScreen";
	public static final String SP_DOUBLE_SCREEN_ENABLE = "spDoubleScreenEnable";

	/**
	 * 标记界面是否处于活动状态
	 */
	private boolean isActived = false;
	/**
	 * 海报方向：1 竖版，2 横版
	 */
	private int transverse = 2;

	protected static final String TAG = "SplitScreenVideoListActivity";
	int classid;
	String name;
	/**
	 * Root layout whose touches onTouch forwards to both galleries.
	 */
	private Custom3DLinearLayout ll;
	private Custom3DGallery leftGallery;
	private Custom3DGallery rightGallery;
	private SplitScreenVideoListAdapter adapter;

	/**
	 * One list backs the single adapter used by both galleries, so replacing its contents in
	 * onPostHandle changes what both galleries show.
	 */
	private LinkedList<RecommendEntity> data = new LinkedList<RecommendEntity>();
	// 分别是当前页面ID，每页数量， 总页数
	private int mCurrentPageIndex = 1;
	/**
	 * mPageSize is sent as pagesize and also caps mTotalPageCount; mTotalPageCount starts large,
	 * is replaced by the server's count in onPostHandle, and sets the lower edge that onKeyDown
	 * uses for D-pad down.
	 */
	private int mPageSize = 400, mTotalPageCount = 9999;

	private NetworkStateReceiver networkStateReceiver;
	private SensorManager sm;

	private View pageInfoParenet;
	private View leftPageInfo;
	private TextView leftName;
	private TextView leftCurrentPage;
	private TextView leftTotalPage;
	private View rightPageInfo;
	private TextView rightName;
	private TextView rightCurrentPage;
	private TextView rightTotalPage;
	private View downHint;

	/**
	 * Number of gallery positions one D-pad press moves; onKeyDown recomputes it from transverse
	 * before each use.
	 */
	private int stepSize = 5;
	/**
	 * Kept as a field so show3GTap can tell whether a dialog is already showing and skip opening
	 * another.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_splitscreen_video_list);
		VrDownloadUtil.setBackground(this, this.findViewById(R.id.rl),
				R.drawable.launch_bg);
		// The accelerometer listener is registered on this manager in onResume and removed in
		// onPause, so readings arrive only while the activity is in the foreground.
		sm = (SensorManager) this.getSystemService(SENSOR_SERVICE);

		// classid is -1 when the extra is absent; queryMovies sends it as is, except that 39 is
		// replaced by channelid 1.
		classid = this.getIntent().getIntExtra("classid", -1);
		name = this.getIntent().getStringExtra("name");
		// transverse defaults to 2 and chooses the D-pad step, the edge positions in onKeyDown,
		// and the adapter's image field and width.
		transverse = this.getIntent().getIntExtra("transverse", 2);

		// Must run after name is read, because it copies name into both title labels.
		initPageInfoBar();
		ll = (Custom3DLinearLayout) this.findViewById(R.id.ll);
		ll.setOnTouchListener(this);

		leftGallery = (Custom3DGallery) findViewById(R.id.left_gallery);
		rightGallery = (Custom3DGallery) findViewById(R.id.right_gallery);

		// A single adapter instance for both galleries means one notifyDataSetChanged refreshes
		// both.
		adapter = new SplitScreenVideoListAdapter(this, data, transverse);

		leftGallery.setAdapter(adapter);
		rightGallery.setAdapter(adapter);

		// 取消动画效果
		leftGallery.setAnimationDuration(0);
		rightGallery.setAnimationDuration(0);

		downHint = this.findViewById(R.id.hint_down);
		// Each gallery copies its selection to the other. Only the right gallery's listener
		// updates the labels, and it runs whenever the left side pushes a selection over.
		leftGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						parent.getAdapter().getCount();
						rightGallery.setSelection(position);

					}

					@Override
					public void onNothingSelected(
							AdapterView<?> parent) {

					}
				});

		rightGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						leftGallery.setSelection(position);
						// Labels are 1-based: position 0 shows as 1.
						leftCurrentPage.setText("" + (position + 1));
						rightCurrentPage.setText("" + (position + 1));
					}

					@Override
					public void onNothingSelected(
							AdapterView<?> parent) {

					}
				});

		leftGallery.setOnItemClickListener(new Vr3DMovieItemClickListener());
		rightGallery.setOnItemClickListener(new Vr3DMovieItemClickListener());

		networkStateReceiver = new NetworkStateReceiver();
		networkStateReceiver.setChangedListener(this);
		// Listens for connectivity broadcasts so onNetworkValid can retry loading; the receiver is
		// unregistered in onDestroy.
		registerReceiver(networkStateReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		// Sends the first list request; the response is handled asynchronously in onPostHandle.
		queryMovies();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		isActived = true;
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		super.onResume();
	}

	@Override
	public void onPause() {
		isActived = false;
		sm.unregisterListener(this);
		Log.v(TAG, "---------------onPause()---------------");
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {

	}

	/**
	 * Finds the page-info bar and its two mirrored label groups. Both groups use the same child
	 * ids, so each lookup goes through its own container view.
	 */
	private void initPageInfoBar() {
		pageInfoParenet = findViewById(R.id.page_info);
		leftPageInfo = findViewById(R.id.left_page_info);
		leftName = (TextView) leftPageInfo.findViewById(R.id.name);
		leftCurrentPage = (TextView) leftPageInfo
				.findViewById(R.id.current_page);
		leftTotalPage = (TextView) leftPageInfo.findViewById(R.id.total_page1);
		rightPageInfo = findViewById(R.id.right_page_info);
		rightName = (TextView) rightPageInfo.findViewById(R.id.name);
		rightCurrentPage = (TextView) rightPageInfo
				.findViewById(R.id.current_page);
		rightTotalPage = (TextView) rightPageInfo
				.findViewById(R.id.total_page1);

		leftName.setText(name);
		rightName.setText(name);

	}

	/**
	 * Description:请求影片列表
	 */
	private boolean queryMovies() {
		// Builds the request for list code 30 from a fresh timestamp, the category and the current
		// page settings.
		HttpManger manger = new HttpManger(this, bHandler, this);
		final Map<String, String> params = new HashMap<String, String>();
		// The same timestamp is sent as reqtime and also passed to DeviceUtil.getVersionName.
		String timeStamp = TimeUtil.getTimeStamp();
		params.put("version", DeviceUtil.getVersionName(this, timeStamp));
		params.put("reqtime", timeStamp);
		if (classid == 39) {
			params.put("channelid", String.valueOf(1));
		} else {
			params.put("classid", String.valueOf(classid));
		}

		params.put("pageindex", "" + mCurrentPageIndex);
		params.put("pagesize", "" + mPageSize);

		// Code 30 links this request to the case 30 branch of onPostHandle, which parses the reply
		// as ResponseMoviesGridEntityList; the method returns httpRequest's boolean unchanged.
		boolean result = manger.httpRequest(30,
				params, false, ResponseMoviesGridEntityList.class, false,
				false, false);
		return result;
	}

	/**
	 * Description:点击item 播放
	 */
	class Vr3DMovieItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (true == OnClickUtil.isMostPost(1000L)) {
				return;
			}
			// Ignores clicks that arrive before data has loaded, or that land on a position past
			// the end of the list or the adapter.
			if (data == null || data.size() == 0 || position >= data.size()
					|| position >= parent.getAdapter().getCount()) {
				return;
			} else {
				RecommendEntity item = (RecommendEntity) parent.getAdapter()
						.getItem(position);
				// getItem returns null past the end of the list, so this check is a second guard
				// on top of the bounds test.
				if (item == null) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.no_data), Toast.LENGTH_LONG).show();
					return;
				} else {
					// Three outcomes: with no network a toast is shown; when is3G is true a
					// confirmation dialog is shown; otherwise playback starts at once.
					if (NetworkUtils
							.isNetworkAvailable(getApplicationContext())) {
						if (NetworkUtils
								.is3G(getApplicationContext())) {
							// 3G
							show3GTap(item);
						} else {
							// Wifi
							playMovie(item);
							Log.e(TAG, "onItemClick  " + item.getChinesename());
						}
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.network_disconnect, Toast.LENGTH_SHORT).show();
						return;
					}

				}
			}
		}
	}

	/**
	 * Description:调起播放
	 */
	public void playMovie(RecommendEntity item) {
		// Hands the item to VirPlayer.CreatePlayer, using its Chinese name as the last argument.
		VirPlayer.CreatePlayer(this, item, true, PlayerConstants.ForceDecoderMode.NONE,
				item.getChinesename());
	}

	/**
	 * Makes the same call as playMovie; it is the path used once the 3G dialog is confirmed.
	 */
	public void flowPlayMovie(RecommendEntity item) {
		VirPlayer.CreatePlayer(this, item, true, PlayerConstants.ForceDecoderMode.NONE,
				item.getChinesename());
	}

	protected void show3GTap(final RecommendEntity movieId) {
		// A new dialog is built only when none is showing, so repeated clicks do not stack
		// dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(this, R.style.message_alert_dialog_split);
			dialog.setContentView(R.layout.dialog_3g_alert_split);

			// The layout has two confirm/cancel pairs, the second with _right ids, and both pairs
			// are wired the same way, so either one works.
			Button confirm = (Button) dialog.getWindow().getDecorView()
					.findViewById(R.id.dialog_3g_confirm);
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before playback starts.
					dialog.dismiss();
					flowPlayMovie(movieId);
				}
			});

			ImageView cancelImg = (ImageView) dialog.getWindow()
					.getDecorView().findViewById(R.id.dialog_3g_cancel);
			cancelImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			Button confirm_right = (Button) dialog.getWindow().getDecorView()
					.findViewById(R.id.dialog_3g_confirm_right);
			confirm_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					flowPlayMovie(movieId);
				}
			});

			ImageView cancel_right = (ImageView) dialog.getWindow()
					.getDecorView().findViewById(R.id.dialog_3g_cancel_right);
			cancel_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d("key_down", TAG + " keyCode=" + keyCode);
		// transverse 1 moves 5 positions per press and 2 moves 3; any other value keeps the
		// previous stepSize.
		switch (transverse) {
		case 1:
			stepSize = 5;
			break;

		case 2:
			stepSize = 3;
			break;
		}
		// Only the left gallery's position is read; the right gallery is kept equal to it.
		int position = leftGallery.getSelectedItemPosition();
		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_UP:
			// Near the top, the selection is set to 2 (transverse 1) or 1 instead of moving. For
			// example, with transverse 2 and position 3, it goes to 1; from position 10 it goes to
			// 7.
			if (position <= stepSize) {
				if (transverse == 1) {
					leftGallery.setSelection(2);
					rightGallery.setSelection(2);
				} else {
					leftGallery.setSelection(1);
					rightGallery.setSelection(1);
				}
				return super.onKeyDown(keyCode, event);
			}

			Animation ain = AnimationUtils.loadAnimation(this,
					R.anim.act_3dlist_anim);

			leftGallery.startAnimation(ain);
			rightGallery.startAnimation(ain);

			leftGallery.setSelection(position - stepSize);
			rightGallery.setSelection(position - stepSize);

			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Near the bottom, the selection is set to mTotalPageCount minus 3 (transverse 1) or
			// minus 2. For example, with 20 items and transverse 2, position 17 goes to 18, while
			// position 10 moves to 13.
			if (position >= mTotalPageCount - stepSize) {

				if (transverse == 1) {
					leftGallery.setSelection(mTotalPageCount - 3);
					rightGallery.setSelection(mTotalPageCount - 3);
				} else {

					leftGallery.setSelection(mTotalPageCount - 2);
					rightGallery.setSelection(mTotalPageCount - 2);
				}

				return super.onKeyDown(keyCode, event);
			}

			Animation ain2 = AnimationUtils.loadAnimation(this,
					R.anim.act_3dlist_anim);

			leftGallery.startAnimation(ain2);
			rightGallery.startAnimation(ain2);

			leftGallery.setSelection(stepSize + position);
			rightGallery.setSelection(position + stepSize);
			break;
		}
		// Every path ends in super.onKeyDown, so keys other than up and down keep their default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPostHandle(int what, Object resObj, boolean httpResult,
			int httpStatusCode, Object tag, Object httpRequestObj) {
		super.onPostHandle(what, resObj, httpResult, httpStatusCode, tag,
				httpRequestObj);

		ResHeadAndBody hb = null;
		ResponsePager page = null;

		// super.onPostHandle has already run. A null response returns here, leaving the current
		// list and labels as they were.
		if (resObj == null)
			return;

		switch (what) {

		case 30:
			hb = (ResHeadAndBody) resObj;

			ResponseMoviesGridEntityList entityList = (ResponseMoviesGridEntityList) hb
					.getBody();

			page = hb.getPage();
			// The count comes from the page info and is capped at mPageSize. For example, a count
			// of 520 becomes 400.
			mTotalPageCount = page.getCount();
			if (mTotalPageCount > mPageSize) {
				mTotalPageCount = mPageSize;
			}

			// Only a non-empty list replaces the data; an empty or missing list keeps the old
			// items and shows the network_disconnect toast.
			if (entityList.getMovieList() != null
					&& entityList.getMovieList().size() > 0) {
				data.clear();
				data.addAll(entityList.getMovieList());
				adapter.notifyDataSetChanged();
				// 2 % count picks the third item when there are enough items: 1 or 2 items give 0,
				// and 3 or more give 2.
				leftGallery.setSelection(2 % adapter.getCount());
			} else {
				Toast.makeText(this, R.string.network_disconnect,
						Toast.LENGTH_LONG).show();
			}

			int width = getResources().getDisplayMetrics().widthPixels;
			int rightGalleryLeft = width / 10;
			int halfWidth = leftGallery.getMeasuredWidth() / 2;
			// The labels show the 1-based selected position; mCurrentPageIndex stays the page
			// index that queryMovies sends as pageindex.
			int currentPosition = leftGallery.getSelectedItemPosition() + 1;
			leftCurrentPage.setText("" + currentPosition);
			leftTotalPage.setText("/" + mTotalPageCount);
			rightCurrentPage.setText("" + currentPosition);
			rightTotalPage.setText("/" + mTotalPageCount);
			// The page bar and the down hint become visible only after a response is handled.
			pageInfoParenet.setVisibility(View.VISIBLE);
			downHint.setVisibility(View.VISIBLE);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.go_back:
			finish();
			break;

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Example: on a 1920-pixel-wide screen, a touch at x 1500 becomes 540, so it acts on the
		// same spot in both galleries. The touch is always consumed.
		int width = getResources().getDisplayMetrics().widthPixels;
		float eventX = event.getX();
		int halfWidth = width / 2;
		// 右半屏的触摸映射到左半屏坐标，两个画廊同步响应
		if (eventX > halfWidth) {
			eventX -= halfWidth;
		}
		// setLocation changes the event object itself, and that same object is sent to both
		// galleries.
		event.setLocation(eventX, event.getY());
		leftGallery.dispatchTouchEvent(event);
		rightGallery.dispatchTouchEvent(event);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// An x reading below -5 requests reverse landscape unless the display is already at
		// ROTATION_270, and one above 5 requests landscape unless it is at ROTATION_90. Readings
		// between -5 and 5 change nothing. The screen-turn flag in BoBoApplication is set to match
		// the orientation chosen.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (this.getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_270
					&& event.values[0] < -5.0f) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				BoBoApplication.getInstance().setScreenTurnRight(true);
			} else if (this.getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_90
					&& event.values[0] > 5.0f) {
				BoBoApplication.getInstance().setScreenTurnRight(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onNetworkValid() {
		// Reloads only when nothing has been loaded yet, so a reconnect does not replace a list
		// that is already shown.
		if (data.size() < 1) {
			queryMovies();
		}
	}

	@Override
	public void onNetworkInvalid() {

	}

	@Override
	public void onVoiceCommand(int command) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		if (networkStateReceiver != null) {
			unregisterReceiver(networkStateReceiver);
		}

	}
}
