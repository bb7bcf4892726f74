/*
 * Shows a ranked movie list and opens the detail screen for a tapped entry. onCreate wires the
 * list to an adapter over topTenData, shows a loading dialog when the network is up, and sends
 * request 46. The reply comes back through onPostHandle, which closes the dialog, replaces the
 * list contents and refreshes the adapter. firstLoad stays true until that first reply, and the
 * network listener uses it to skip reloading while the first request is still open. Tapping a row
 * passes the entry's id to PPTVMovieDetailActivity.
 */
package com.lanvevio.splayer.pptv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseHotMovieEntityList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseActivity;
import com.lanvevio.splayer.view.LoadingDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PPTVMovieTopTenActivity extends BaseActivity {
	
	private LinearLayout           goBack;
	private ListView               topTenList;
	private TopTenMovieAdapter     topTenAdapter;
	private LinkedList<RecommendEntity> topTenData;
	/**
	 * True until the first reply of any kind reaches onPostHandle.
	 */
	public  boolean                firstLoad    = true;
	private LoadingDialog          mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_top_ten);
		
		goBack             = (LinearLayout) findViewById(R.id.goback);
		topTenList         = (ListView) findViewById(R.id.listView_movie_topten);
		topTenData         = new LinkedList<RecommendEntity>();
		topTenAdapter      = new TopTenMovieAdapter(this, topTenData);
		topTenList.setAdapter(topTenAdapter);
		
		// The dialog times out after 20 * 1000 = 20000 ms and then shows a toast.
		mDialog = LoadingDialog.createProgressDialog(this, R.style.loading_dialog, 20 * 1000L, new LoadingDialog.OnLoadTimeOutListener() {
			@Override
			public void onTimeOut(LoadingDialog mLoadingDialog) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_timeout), Toast.LENGTH_SHORT).show();
			}
		});
		
		mDialog.setCanceledOnTouchOutside(false);
		
		// When offline the dialog is not shown, but the request below is still sent.
		if (NetworkUtils.isNetworkAvailable(this) && !mDialog.isShowing()) {
			mDialog.show();
		}
		
		topTenList.setOnItemClickListener(new TopTenMovieItemClickListener());
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		queryTopTenMovie();
	}

	@Override
	protected void initViews() {}

	@Override
	protected void initEvents() {}

	@Override
	protected void onPostHandle(int requestCode, Object res, boolean isSuccess, int errcode, Object objExtra, Object objExtra2) {
		super.onPostHandle(requestCode, res, isSuccess, errcode, objExtra, objExtra2);
		firstLoad = false;
		// Any reply, success or failure, closes the dialog.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Only replies to request 46 that carry a result change the list. The old contents are
		// cleared first, and the adapter is refreshed only when new movies arrive.
		if (requestCode == 46 && res != null) {
			ResponseHotMovieEntityList rspInfo = (ResponseHotMovieEntityList) ((ResHeadAndBody) res).getBody();
			topTenData.clear();
			if (rspInfo.getMovieList() != null && !rspInfo.getMovieList().isEmpty()) {
				topTenData.addAll(rspInfo.getMovieList());
				topTenAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onVoiceCommand(int command) {}
	
	/**
	 * 网络监听
	 */
	class NetwordSateListener implements NetworkStateReceiver.OnNetworkStateChangedListener {
		@Override
		public void onNetworkValid() {
			// Skip while the first request is still pending; after that, reload only when nothing
			// has been loaded.
			if (firstLoad) {
				return;
			}
			if (topTenData == null || topTenData.size() < 1) {
				queryTopTenMovie();
			}
		}
		@Override
		public void onNetworkInvalid() {}
	}
	
	/**
	 * 点击item播放电影
	 */
	class TopTenMovieItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// The item comes from the adapter, which is backed by topTenData.
			RecommendEntity item = (RecommendEntity) parent.getAdapter().getItem(position);
			playMovie(item);
		}
	}
	
	/**
	 * 播放电影
	 * @param   item
	 */
	private void playMovie(RecommendEntity item) {
		Intent detailIntent = new Intent(PPTVMovieTopTenActivity.this, PPTVMovieDetailActivity.class);
		// The detail screen receives the id under the extra key movieId.
		detailIntent.putExtra("movieId", item.getId());
		startActivity(detailIntent);
	}
	
	/**
	 * 查询点播排行榜
	 */
	private boolean queryTopTenMovie() {
		boolean ret = false;
		Map<String, String> param = new HashMap<String, String>();
		// Request 46 is sent with no parameters, and its reply reaches onPostHandle; both callers
		// ignore the returned flag.
		ret = new HttpManger(this, bHandler, this).httpRequest(46, param, false, ResponseHotMovieEntityList.class, false, false, false);
		return ret;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		// The dialog is closed before stopping so it is not left open on an activity that is no
		// longer visible.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onStop();
	}
	
}
