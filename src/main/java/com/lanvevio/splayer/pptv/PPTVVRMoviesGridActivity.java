/*
 * Shows a paged grid of either the movies of one category or topics, chosen by the "movieType"
 * intent extra, and opens a detail screen for the picked item. onCreate wires the grid to an
 * adapter that shares the data list, then queryMovies or queryTopics requests page 1. onPostHandle
 * appends each returned page, advances mCurrentPageIndex and records whether more pages remain.
 * Later pages come from the pull-to-refresh footer or from pressing DPAD down near the end of the
 * grid, both gated by loadingComplete and the page count.
 */
package com.lanvevio.splayer.pptv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMoviesGridEntityList;
import com.lanvevio.ientitybase.response.ResponseTopicsEntityList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseActivity;
import com.lanvevio.splayer.view.LoadingDialog;
import com.lanvevio.splayer.view.PullToRefreshView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PPTVVRMoviesGridActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener,PullToRefreshView.OnFooterRefreshListener{
	private TextView movieType;
	private GridView moviesGrid;

	private PullToRefreshView prvMovieList; // 加载更多的容器
	private LoadingDialog mDialog;

	private int movieTypeId;
	private PPTVMoviesGridAdapter adapter;
	private View goBack;

	/**
	 * Shared by reference with the adapter; appending here and calling notifyDataSetChanged is how
	 * new pages appear.
	 */
	private LinkedList<RecommendEntity> data = new LinkedList<RecommendEntity>();
	
	/**
	 * 1-based index of the next page to request; advanced only after a non-empty page arrives.
	 */
	private int mCurrentPageIndex = 1;
	private int mPageSize;
	/**
	 * Starts high so paging is allowed before the first reply replaces it with the real page count
	 * from the response header.
	 */
	private int mTotalPageCount = 9999;
	
	private boolean isTopics = false;

	/**
	 * Layout mode read from the intent (default 1): 2 gives 4 columns, 1 gives 5, and the adapter
	 * sizes its cells to match.
	 */
	private int movieTransverse;
	
	/**
	 * Last grid position reported by the selection listener; dispatchKeyEvent compares it with the
	 * list size to detect the end of the grid.
	 */
	private int currentPosition;
	
	/**
	 * Only one page request is started at a time: a request sets this to false, and a handled page,
	 * a null result or a failed send sets it back.
	 */
	private boolean loadingComplete = false;		//数据载入完毕为true，快速滑动数据没有加载完毕为false

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pptv_act_vr_movies_grid);

		mPageSize = 20;

		goBack = findViewById(R.id.go_back);
		movieType = (TextView) this.findViewById(R.id.tv_movie_type);
		moviesGrid = (GridView) this.findViewById(R.id.gv_movies_list);
		prvMovieList = (PullToRefreshView) findViewById(R.id.prv_vr_movies);
		prvMovieList.setOnFooterRefreshListener(this);

		goBack.setOnClickListener(this);
		String tempType = getIntent().getStringExtra("movieType");
		// The movieType extra must be present because equals is called on it; "topic" switches to
		// topic mode, and any other value becomes the title text.
		if (tempType.equals("topic")) {
			isTopics = true;
			movieType.setText(getResources().getString(R.string.title_topics));
		} else {
			isTopics = false;
			movieType.setText(tempType);
		}
		
		movieTransverse = getIntent().getIntExtra("movieTransverse", 1);
		if(movieTransverse == 2){
			moviesGrid.setNumColumns(4);
		}else{
			if(movieTransverse == 1){
				moviesGrid.setNumColumns(5);
			}
		}

		// The mode and topic flag must already be set here, because the adapter fixes its cell
		// size in its constructor and reads the topic flag on every bind.
		adapter = new PPTVMoviesGridAdapter(PPTVVRMoviesGridActivity.this, data,movieTransverse, isTopics);
		moviesGrid.setAdapter(adapter);
		moviesGrid.setOnItemClickListener(this);

		// The timeout listener only shows a toast.
		mDialog = LoadingDialog.createProgressDialog(this, R.style.loading_dialog,
				20000L, new LoadingDialog.OnLoadTimeOutListener() {
					@Override
					public void onTimeOut(LoadingDialog dialog) {
						Toast.makeText(PPTVVRMoviesGridActivity.this.getApplicationContext(),
								PPTVVRMoviesGridActivity.this.getResources().getString(R.string.dialog_timeout),
								Toast.LENGTH_SHORT).show();
					}
				});
		mDialog.setCanceledOnTouchOutside(false);

		// movieTypeId is read only in movie mode, where every page request sends it as classid.
		if(!isTopics){
			movieTypeId = this.getIntent().getIntExtra("movieTypeId", 0);
			queryMovies();
		}else{
			queryTopics();
		}

		// The dialog only appears when a network is available, so an offline start shows no
		// loading dialog.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
		
		moviesGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	currentPosition = position;
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });

	}

	/**
	 * Sends request 30 with classid, the current page index and a page size of 20; the reply comes
	 * back to onPostHandle with what == 30.
	 */
	private void queryMovies() {
		loadingComplete = false;
		HttpManger http = new HttpManger(this, this.bHandler, this);
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("classid", String.valueOf(movieTypeId));
		httpParams.put("pageindex", mCurrentPageIndex + "");
		httpParams.put("pagesize", mPageSize + "");
		boolean isSendSucess = http.httpRequest(30, httpParams, false,
				ResponseMoviesGridEntityList.class, false, false, false);
		// Without this, a refused send would leave loadingComplete false and block both the footer
		// and key paging for the rest of the screen's life.
		if(!isSendSucess){
			loadingComplete = true;
		}
	}
	
	/**
	 * Same as queryMovies but sends request 47 without classid; the reply comes back with what ==
	 * 47.
	 */
	private void queryTopics(){
		loadingComplete = false;
		HttpManger http = new HttpManger(this, this.bHandler, this);
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("pageindex", mCurrentPageIndex + "");
		httpParams.put("pagesize", mPageSize + "");
		boolean isSendSucess = http.httpRequest(47, httpParams, false,
				ResponseTopicsEntityList.class, false, false, false);
		if(!isSendSucess){
			loadingComplete = true;
		}
	}
	
	@Override
	public void onClick(View view) {
		// The back button is the only view registered with this listener, so every click closes
		// the screen.
		this.finish();
	}
	
	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initViews() {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the grid's adapter, which reads the shared data list.
		final RecommendEntity m = (RecommendEntity) parent.getAdapter().getItem(position);
		if(!isTopics){
			playMovie(m);
		}else{
			//点某个专题。
            Intent intent = new Intent(this, PPTVVRTopicDetailActivity.class);
            // isNewMovie is not put in this bundle, so the detail screen reads it as false and
            // loads the topic by topicId.
            Bundle bundle = new Bundle();
            bundle.putString("topicName",  m.getName());
            bundle.putString("topicLogo",  m.getLogo());
            bundle.putString("topicContent",  m.getContent());
            bundle.putInt("topicId",  m.getId());
            bundle.putInt("viewnum",  m.getViewnum());
            intent.putExtras(bundle);
            PPTVVRMoviesGridActivity.this.startActivity(intent);
			
		}
	}

	private void playMovie(final RecommendEntity m) {
		// Only the movie id is passed to the detail screen.
		Intent intent = new Intent(this, PPTVMovieDetailActivity.class);
		intent.putExtra("movieId", m.getId());
		this.startActivity(intent);
	}
	
	
	/**
	 * Asks for confirmation before playing: confirm plays and dismisses, while the close icon only
	 * dismisses.
	 */
	protected void show3GTap(final RecommendEntity m){
		final Dialog dialog = new Dialog(this, R.style.message_alert_dialog);
		dialog.setContentView(R.layout.dialog_3g_alert);
		Button confirm= (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
		ImageView cancel =(ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playMovie(m);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 这行必须要加，要不没效果
		dialog.show();
	}
	
	@Override
	protected void onPostHandle(int what, Object response, boolean isSucess,
			int errorCode, Object objExtra, Object objExtra2) {
		super.onPostHandle(what, response, isSucess, errorCode, objExtra, objExtra2);
		// Any reply, including a null one, dismisses the first-load dialog.
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
		// Only a non-null result is handled. A null result releases the footer and returns.
		if(response == null){
			loadingComplete = true;
			prvMovieList.onFooterRefreshComplete();
			return;
		}

		if(what == 30){
			ResHeadAndBody headAndBody = ((ResHeadAndBody) response);
			ResponseMoviesGridEntityList result = ((ResponseMoviesGridEntityList) headAndBody.getBody());

			// An empty or null list returns before any paging state changes, so the page index is
			// not advanced.
			if (result.getMovieList() == null || result.getMovieList().isEmpty()) {
				return;
			}
			// The page count comes from the response header and the movies from the body.
			mTotalPageCount = headAndBody.getPage().getPageCount();
			data.addAll(result.getMovieList());
			adapter.notifyDataSetChanged();
			mCurrentPageIndex++;
			loadingComplete = true;
			// If the header reports 3 pages, the index becomes 4 after page 3, so false is saved
			// and both paging triggers fail their index check from then on.
			if (mCurrentPageIndex <= mTotalPageCount) {
				prvMovieList.saveRecordLoadState(true);
			} else {
				prvMovieList.saveRecordLoadState(false);
			}
			prvMovieList.onFooterRefreshComplete();
		}
		
		// Handles replies to request 47 the same way as request 30, reading the topics list
		// instead of the movie list.
		if(what == 47){
			ResHeadAndBody headAndBody = ((ResHeadAndBody) response);
			ResponseTopicsEntityList result = ((ResponseTopicsEntityList) headAndBody.getBody());
			if (result.getTopicsList() == null || result.getTopicsList().isEmpty()) {
				return;
			}
			mTotalPageCount = headAndBody.getPage().getPageCount();
			data.addAll(result.getTopicsList());
			adapter.notifyDataSetChanged();
			mCurrentPageIndex++;
			loadingComplete = true;
			if (mCurrentPageIndex <= mTotalPageCount) {
				prvMovieList.saveRecordLoadState(true);
			} else {
				prvMovieList.saveRecordLoadState(false);
			}
			prvMovieList.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A request is sent only if pages remain and none is in flight; otherwise the footer is
		// released at once.
		if (mCurrentPageIndex <= mTotalPageCount && loadingComplete) {
			if(isTopics){
				queryTopics();
			}else{				
				queryMovies();
			}
		} else {
			prvMovieList.onFooterRefreshComplete();
		}

	}
	
	//当快速按键到达倒数第5个的时候，启动网络去请求下一页数据
		@Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
			// With 40 items, DPAD down while the selection is past 34 (40-1-5) asks for the next
			// page; press and release both reach here, and the loadingComplete flag cleared by the
			// first request stops the second one.
			if(data.size() >0){
				if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
					if(currentPosition > (data.size() - 1 - 5)){
						if (loadingComplete && mCurrentPageIndex <= mTotalPageCount) {
							if(isTopics){
								queryTopics();
							}else{				
								queryMovies();
							}
						}
					}
				}
			}
			// The event is always passed on, so grid navigation still happens.
			return super.dispatchKeyEvent(event);
	    }
	
	@Override
	public void onVoiceCommand(int value) {
	}
	
	@Override
	protected void onStop(){
		// Dismissed on stop so the dialog does not stay open once the activity is no longer
		// visible.
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
		super.onStop();
	}

}
