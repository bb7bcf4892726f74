/*
 * Shows the movie classes of the PPTV VR section in two grids, a featured row on top and a class
 * list, both filled from one network request. onCreate records in shared preferences that this
 * section was opened and gives both grids one click listener. It then shows a loading dialog and
 * sends the request, and onPostHandle dismisses the dialog and refills both lists. A refresh image
 * appears when the request times out, or the network drops with no classes loaded, and tapping it
 * retries. A connectivity receiver is registered in onStart and removed in onStop.
 */
package com.lanvevio.splayer.pptv;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.ientitybase.entity.MovieClassEntity;
import com.lanvevio.ientitybase.response.ResponseMovieClassList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseActivity;
import com.lanvevio.splayer.view.LoadingDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * pptv第三方vr热播电影界面
 *
 */
public class VRMovieActivity extends BaseActivity {
	private GridView classifyList;
	private PPTVMovieClassifyAdapter classifyAdapter;
	private PPTVMovieFeaturedAdapter featuredAdapter;
	private GridView featuredList;
	private LinkedList<MovieClassEntity> classifyData = new LinkedList<MovieClassEntity>();
	private LinkedList<MovieClassEntity> featuredData = new LinkedList<MovieClassEntity>();
	/**
	 * Class ids that the click listener treats specially; any other id opens the grid for that
	 * class.
	 */
	private static final int TOPIC_ID = 0;
	private static final int MOVIE_TOP_ID = -1;
	private static final int NEW_MOVIE_ID = -2;
	private static final int ACTIVITY = -3;
	private ImageView networkInvalid_prompt;

	private NetworkStateReceiver networkStateReceiver;
	private LoadingDialog mDialog;

	/**
	 * Stays true until the first response of any request code is handled. While it is true, a
	 * network-valid callback sends no request.
	 */
	public boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vrmovie);
		// define marker that user has invoke pptv interface
		SharedPreferences pptvInvoke = getSharedPreferences("PPTV_INVOKE", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pptvInvoke.edit();
		editor.putBoolean("pptv_invoke", true);
		// commit writes the flag before returning.
		editor.commit();

		classifyList = (GridView) findViewById(R.id.tv_gridView_movies_classify);
		networkInvalid_prompt = (ImageView) findViewById(R.id.tv_movies_networkInvalid_prompt);

		featuredList = (GridView) findViewById(R.id.tv_featured_categories);
		ClassifyMovieItemClickListener classifyMovieItemClickListener = new ClassifyMovieItemClickListener();
		classifyAdapter = new PPTVMovieClassifyAdapter(this, classifyData);
		classifyList.setAdapter(classifyAdapter);
		classifyList.setOnItemClickListener(classifyMovieItemClickListener);

		// featured class list at the top
		featuredAdapter = new PPTVMovieFeaturedAdapter(this, featuredData);
		featuredList.setAdapter(featuredAdapter);
		// Both grids share one listener. It reads the item from whichever adapter was clicked, so
		// ids from either list go through the same switch.
		featuredList.setOnItemClickListener(classifyMovieItemClickListener);
		mDialog = LoadingDialog.createProgressDialog(this,
				R.style.loading_dialog, 20 * 1000,new LoadingDialog.OnLoadTimeOutListener() {
			@Override
			public void onTimeOut(LoadingDialog dialog) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_timeout),
						Toast.LENGTH_SHORT).show();
				if(classifyData.size()<1 || featuredData.size()<1){
					networkInvalid_prompt.setImageResource(R.drawable.refresh);
					networkInvalid_prompt.setVisibility(View.VISIBLE);
				}
			}
		});
		mDialog.setCanceledOnTouchOutside(false);
		networkInvalid_prompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is hidden and the dialog shown before retrying, so the timeout
				// listener can show the prompt again if this attempt also stalls.
				networkInvalid_prompt.setVisibility(View.GONE);
				mDialog.show();
				queryMovieClass();
			}
		});
		mDialog.show();
		queryMovieClass();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onStart() {
		super.onStart();
		// A new receiver is created on each start and paired with the unregister in onStop. Any
		// exception while registering is ignored, which leaves the screen without network
		// callbacks.
		try{
			networkStateReceiver = new NetworkStateReceiver();
			networkStateReceiver.setTag("PPTVMoviesFragment");
			networkStateReceiver.setChangedListener(new NetwordSateListener());
			registerReceiver(networkStateReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}catch(Exception e){}
	}

	/**
	 * 播放完毕后 继续回到此界面时进行判断是否需要请求二级网络请求
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only an empty class list triggers a new request; the featured list is not checked here.
		if (null == classifyData || classifyData.size() < 1) {
			queryMovieClass();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null!=networkStateReceiver){
			unregisterReceiver(networkStateReceiver);
		}
		// Checking isShowing first avoids dismissing a dialog that onPostHandle or the timeout has
		// already closed.
		if (mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	/** PPTV网络请求热播电影 **/
	private void queryMovieClass() {
		// The same timestamp is sent as reqtime and also passed to getVersionName, so both
		// parameters come from one moment.
		String reqtime = TimeUtil.getTimeStamp();
		Map<String, String> parameterMap = new HashMap<String, String>();
		String version = DeviceUtil.getVersionName(this, reqtime);
		parameterMap.put("version", version);
		parameterMap.put("reqtime", reqtime);
		// Request code 82 is the code that onPostHandle matches before parsing the body as
		// ResponseMovieClassList.
		new HttpManger(this, bHandler, this).httpRequest(82, parameterMap,
				false, ResponseMovieClassList.class, false, false,false);
	}

	@Override
	protected void onPostHandle(int RequestCode, Object response, boolean status, int ErrCode, Object objExtra, Object objExtra2) {
		super.onPostHandle(RequestCode, response, status, ErrCode, objExtra, objExtra2);
		// Cleared on every response, whatever its code or status, so later network-valid callbacks
		// can retry.
		firstLoad = false;
		if (mDialog.isShowing()){
			mDialog.dismiss();
		}
		if (RequestCode == 82 && null != response) {
			ResponseMovieClassList movieClassList = (ResponseMovieClassList) ((ResHeadAndBody) response)
					.getBody();
			// featured class list at the top
			featuredData.clear();
			// featuredData was cleared just above, so a repeated response replaces the entries
			// instead of appending to them.
			if (null != movieClassList.getClasstop()
					&& !movieClassList.getClasstop().isEmpty()) {
				featuredData.addAll(movieClassList.getClasstop());
				featuredAdapter.notifyDataSetChanged();
			}

			// class list on the left
			classifyData.clear();
			if (movieClassList.getClassList() != null
					&& !movieClassList.getClassList().isEmpty()) {
				classifyData.addAll(movieClassList.getClassList());
				classifyAdapter.notifyDataSetChanged();
			}
		}
	}


	class ClassifyMovieItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
								int position, long id) {

			MovieClassEntity selectedMovieClass = (MovieClassEntity) adapterView
					.getAdapter().getItem(position);
			Intent intent = null;
			// For example, id -1 opens the top-ten screen and id 0 opens the topic grid with
			// transverse 2. An id such as 5 opens the grid for that class, passing its name, id
			// and transverse.
			switch (selectedMovieClass.getId()) {
				case TOPIC_ID :
					intent = new Intent(getApplicationContext(),
							PPTVVRMoviesGridActivity.class);
					intent.putExtra("movieType", "topic");
					intent.putExtra("movieTransverse", 2);
					startActivity(intent);
					break;
				case MOVIE_TOP_ID :
					intent = new Intent(getApplicationContext(),
							PPTVMovieTopTenActivity.class);
					startActivity(intent);
					break;
				case NEW_MOVIE_ID:
					intent = new Intent(getApplicationContext(),
							PPTVVRTopicDetailActivity.class);
					intent.putExtra("isNewMovie", true);
					startActivity(intent);
					break;
				default :
					intent = new Intent(getApplicationContext(),
							PPTVVRMoviesGridActivity.class);
					intent.putExtra("movieType", selectedMovieClass.getName());
					// to cast the transverse of movie of class(view video style)
					intent.putExtra("movieTypeId", selectedMovieClass.getId());
					intent.putExtra("movieTransverse",selectedMovieClass.getTransverse());
					startActivity(intent);
					break;
			}
		}
	}

	/**
	 * 监听网络状态动态广播类
	 */
	class NetwordSateListener implements
			NetworkStateReceiver.OnNetworkStateChangedListener {
		@Override
		public void onNetworkValid() {  //network ok
			networkInvalid_prompt.setVisibility(View.GONE);
			// Skipped until a response has been handled, which leaves the request from onCreate as
			// the only one in that period.
			if (firstLoad){
				return;
			}
			if (null == classifyData || classifyData.size() < 1) {
				queryMovieClass();
			}
		}

		@Override
		public void onNetworkInvalid() {  //network not ok
			// The prompt is shown only when no classes are loaded, so a network drop after loading
			// keeps the current grids visible.
			if(classifyData.size()<1){
				networkInvalid_prompt.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onVoiceCommand(int eventID) {
	}
}
