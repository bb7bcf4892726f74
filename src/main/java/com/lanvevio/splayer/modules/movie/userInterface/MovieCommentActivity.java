/*
 * Shows a paged comment list for one movie or one game and lets the user post, like, report and
 * open replies. onCreate reads the kind and id from the intent, wires retry, pull-to-refresh and
 * load-more, and calls requestData, which sends the current page number to the movie or game
 * endpoint. renderCommentList merges each page into mData, the list the adapter holds. Posting
 * runs through addComment and renderAddComment, which puts a local row at the top. mLastItem
 * carries the tapped row's position from a like or report tap to the code that later updates that
 * row. Leaving through back or the title bar returns the number of comments added in this session.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.DateUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.AutoLogin;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.CommentEntity;
import com.lanvevio.ientitybase.entity.ReplyEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.response.ResponseCommentList;
import com.lanvevio.ientitybase.response.ResponseCommentMessageInfo;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.CommentRecycleViewAdapter;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class MovieCommentActivity extends BaseActivity {

	/**
	 * Values of the "type" extra; they pick which id extra is read and which endpoints are called,
	 * and any other value matches neither branch, so no request is sent.
	 */
	public final static int TYPE_MOVIE = 2;
	public final static int TYPE_GAME = 1;
	/**
	 * Result code and extra key used when finishing, to hand back userCurrCommentCount.
	 */
	public static final int RESULT_CODE_OK = 100;
	public static final String SELF_COMMENT_COUNT = "key_comment_count";

	private int type = TYPE_MOVIE;
	private String movieId;

	private ImageView userIcon;
	private EditText mEditText;
	private TextView addComment;
	private CommentEntity adEntity;
	/**
	 * Counts only posts that were added as local rows; posts held for review or rejected do not
	 * raise it.
	 */
	private int userCurrCommentCount;
	public RecyclerView mRecycleview;
	private CustomTitlebar titleBar;
	private PullToLoadLayout mPullToLoadLayout;
	private CommentRecycleViewAdapter mAdapter;
	/**
	 * The adapter is built on this same list, so every change here must be followed by
	 * notifyDataSetChanged to show up.
	 */
	private List<CommentEntity> mData = new ArrayList<>();
	/**
	 * Stays "-1" when the screen is opened for a movie.
	 */
	private String gameId = "-1";

	/**
	 * Page numbers start at 1; refresh resets the number to 1, load-more raises it before the
	 * request, and a failed response lowers it again.
	 */
	private int mCurrentPageIndex = 1;
	public int mPageSize = 20;
	/**
	 * Set by the like and report callbacks before their requests, so the later handlers know which
	 * row to change.
	 */
	private int mLastItem = 0;

	/**
	 * Taken from each response's page info and compared with mCurrentPageIndex to decide when
	 * load-more is finished.
	 */
	private int mTotalPageCount;
	private StateLayout mStateLayout;
	/**
	 * The server total plus comments added here; it feeds the title text.
	 */
	private int mTotalCommentCount = 0;//总评论数
	private Context mContext;

	/**
	 * The left title-bar icon does the same as onBackPressed: it returns the posted count with
	 * RESULT_CODE_OK and closes.
	 */
	private void setupToolbar() {	    
		titleBar = (CustomTitlebar)findViewById(R.id.title_bar);
		titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
			@Override
			public void performAction(View view) {
				switch(view.getId()) {
				case R.id.iv_left:
				{
					Intent intent = new Intent();
					intent.putExtra(SELF_COMMENT_COUNT, userCurrCommentCount);
					setResult(RESULT_CODE_OK, intent);
					finish();
				}
					break;
				}
			}
		});
		titleBar.setLineIsVisible(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_comment);
		StatusBarUtil.setDefaultStateBar(this);
		setupToolbar();
		mContext = this;
		// Falls back to TYPE_MOVIE when the extra is missing.
		type = getIntent().getIntExtra("type", TYPE_MOVIE);
		if (type == TYPE_MOVIE){
			movieId = getIntent().getStringExtra("movie_id");
		}else if (type == TYPE_GAME){
			gameId = getIntent().getStringExtra("game_id");
		}

		mStateLayout = (StateLayout)findViewById(R.id.state_layout);
		// Retry from the error view keeps the current page number and only shows the loading view
		// when the network check passes.
		mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {

			@Override
			public void refreshClick() {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					ToastUtil.showToast(getApplicationContext(),getResources().getString(R.string.Network_Diagnostics));	 
					return;
				}
				mStateLayout.showLoadingView();
				requestData(type);			
			}

			@Override
			public void loginClick() {

			}

		});
		mPullToLoadLayout = (PullToLoadLayout) findViewById(R.id.id_to_reload);
		// Resetting to page 1 makes renderCommentList clear mData before it adds rows, so a
		// refresh replaces the list rather than appending to it.
		mPullToLoadLayout.refresh().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					ToastUtil.showToast(getApplicationContext(),getResources().getString(R.string.Network_Diagnostics));	 
					return;
				}
				mCurrentPageIndex = 1;
				requestData(type);
			}
		});
		// The page is raised before the request. If the response fails, renderCommentList steps it
		// back, so the next pull asks for the same page again.
		mPullToLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
			@Override
			public void onLoadMore() {
				if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
					ToastUtil.showToast(getApplicationContext(),getResources().getString(R.string.Network_Diagnostics));	 
					return;
				}
				mCurrentPageIndex++;
				requestData(type);
			}
		});
		initRecyclerView();
		mEditText = (EditText) findViewById(R.id.user_comment);
		// Only switches the send button's background between two drawables; the click handler
		// still checks for blank text on its own.
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
				if (mEditText.getText().toString().trim().length()>0){
					addComment.setBackgroundResource(R.drawable.bg_solid_f7392f_corners4);
				}else{
					addComment.setBackgroundResource(R.drawable.bg_solid_a3a3a3_corners4);
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		addComment = (TextView) findViewById(R.id.add_comment);
		// Checks run in order: network, then login, then blank text. A user who is not logged in
		// is sent to the login screen and the typed text stays in the field.
		addComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!NetworkUtils.isNetworkAvailable(
						MovieCommentActivity.this)) {
					ToastUtil.show(MovieCommentActivity.this, MovieCommentActivity.this.getResources()
							.getString(R.string.network_disconnect));
					return;
				}
				if (!UserConstant.isLogin()){
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}else{
					if(("" + mEditText.getText()).trim().equals("")) {
						Toast.makeText(getApplicationContext(), "这个真不懂...你不说我怎么知道呢", Toast.LENGTH_LONG).show();
					} else {
						// The untrimmed text is sent; trimming is used only for the blank check.
						addComment("" + mEditText.getText(), type);
						((InputMethodManager)getSystemService
								(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					}
				}
			}
		});
		userIcon = (ImageView)findViewById(R.id.user_icon);
		// The first load starts at page 1. With no network the error view is shown, and its retry
		// performs the load.
		mCurrentPageIndex = 1;
		if(!NetworkUtils.isNetworkAvailable(mContext)){
			mStateLayout.showErrorView();
		}
		else{
			mStateLayout.showLoadingView();
			requestData(type);
		}
	}

	private void initRecyclerView(){
		mRecycleview=(RecyclerView)findViewById(R.id.comment_recycleview);
		//设置线性布局
		LinearLayoutManager manager=new LinearLayoutManager(this);
		//设置为垂直布局，这也是默认的
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		//设置布局管理器
		mRecycleview.setLayoutManager(manager);
		//设置适配器
		mAdapter=new CommentRecycleViewAdapter(this,mData);
		mRecycleview.setAdapter(mAdapter);

		//设置item的监听事件
		mAdapter.setOnItemClickListener(new CommentRecycleViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(CommentEntity entity, int position) {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					ToastUtil.showToast(getApplicationContext(),getResources().getString(R.string.Network_Diagnostics));	 
					return;
				}
				// The position indexes mData; tapping a row or one of its replies opens the same
				// reply screen for that comment.
				String commentId = "" + mData.get(position).getId();
				if (StringUtil.isBlank(commentId))
					return;
				toRespond(commentId);
			}

			@Override
			public void onItemPraise(int commentId, boolean nowIsPraised, int position) {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					ToastUtil.showToast(getApplicationContext(),getResources().getString(R.string.Network_Diagnostics));	 
					return;
				}
				String id = "" + commentId;
				if (StringUtil.isBlank(id))
					return;
				// Stored before the request so the praise callback can reset this row's admired
				// flag.
				mLastItem = position;
				toPraise(id, nowIsPraised);
			}

			@Override
			public void onItemReport(String commentId, int position) {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					ToastUtil.showToast(getApplicationContext(),getResources().getString(R.string.Network_Diagnostics));	 
					return;
				}
				if (StringUtil.isBlank(commentId))
					return;
				mLastItem = position;
				toReport(commentId);
			}

			@Override
			public void onItemResponse(ReplyEntity entity, int position) {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					ToastUtil.showToast(getApplicationContext(),getResources().getString(R.string.Network_Diagnostics));	 
					return;
				}
				String commentId = "" + mData.get(position).getId();
				if (StringUtil.isBlank(commentId))
					return;
				toRespond(commentId);
			}

			@Override
			public void onMoreResponse(String commentId, int position) {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					ToastUtil.showToast(getApplicationContext(),getResources().getString(R.string.Network_Diagnostics));	 
					return;
				}
				if (StringUtil.isBlank(commentId))
					return;
				toRespond(commentId);
			}
		});
	}
	/**
	 * Hands the reply screen the same type, the matching movie or game id, and the comment id.
	 */
	public void toRespond(String commentId) {
		Intent intent = new Intent(MovieCommentActivity.this, ReplyCommentsActivity.class);
		intent.putExtra("type", type);
		if (type == TYPE_MOVIE)
			intent.putExtra("movie_id", movieId);
		else if (type == TYPE_GAME)
			intent.putExtra("game_id", gameId);
		intent.putExtra("comment_id", commentId);
		startActivity(intent);
	}

	/**
	 * "cancel" is "1" when the comment is already liked, which removes the like, and "0" to add
	 * one. On status 200 only a toast is shown. On 202 auto-login is triggered and the row at
	 * mLastItem gets admired set back to nowIsPraised before the list is redrawn. Any other status
	 * is ignored.
	 */
	public void toPraise(String commentId, boolean nowIsPraised) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", UserConstant.getUserId());
		map.put("sessid", UserConstant.getSeesionId());
		map.put("id", commentId);
		map.put("cancel", nowIsPraised ? "1" : "0");
		if (type == TYPE_MOVIE) {
			HttpRequest.instance().addMovieCommentAdmire(map,new Action1<RetrofitResponse<Object>>() {
				@Override
				public void call(RetrofitResponse<Object> retrofitResponse) {
					LogUtil.i("sheng", "movie admire");
					if (retrofitResponse == null)
						return;
					if (retrofitResponse.getHeader().getRetStatus() == 200) {
						ToastUtil.showToast(mContext.getApplicationContext(),
								nowIsPraised ? "取消点赞" : "点赞成功");
					} else if (retrofitResponse.getHeader().getRetStatus() == 202) {
						AutoLogin.instance().autoLogin();
						mData.get(mLastItem).setAdmired(nowIsPraised);
						mAdapter.notifyDataSetChanged();
						ToastUtil.showToast(mContext.getApplicationContext(),
								"操作失败，请稍后重试");
					}
				}
			}, this);
		} else if (type == TYPE_GAME){
			HttpRequest.instance().addGameCommentAdmire(map,new Action1<RetrofitResponse<Object>>() {
				@Override
				public void call(RetrofitResponse<Object> retrofitResponse) {
					if(retrofitResponse.getHeader().getRetStatus() == 200) {
						ToastUtil.showToast(mContext.getApplicationContext(),
								nowIsPraised ? "取消点赞" : "点赞成功");
					}else if(retrofitResponse.getHeader().getRetStatus() == 202) {
						AutoLogin.instance().autoLogin();
						mData.get(mLastItem).setAdmired(nowIsPraised);
						mAdapter.notifyDataSetChanged();
						ToastUtil.showToast(mContext.getApplicationContext(),
								"操作失败，请稍后重试");
					}
				}
			});
		}
	}

	/**
	 * Opens a two-button dialog. Report, for a logged-in user, marks the row at mLastItem as
	 * reported and redraws the list before the request is sent, so the mark does not wait for the
	 * server's answer. The try block absorbs an out-of-range position.
	 */
	public void toReport(String commentId) {
		final Dialog dialog=new Dialog(this,R.style.message_alert_dialog_split);
		dialog.setContentView(R.layout.dialog_comment_report);

		TextView mc=(TextView) dialog.getWindow().getDecorView().findViewById(R.id.cancel);
		mc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		TextView report=(TextView) dialog.getWindow().getDecorView().findViewById(R.id.report);
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(UserConstant.isLogin()){
					try {
						if(mLastItem >= 0)
							mData.get(mLastItem).setReported(true);
					} catch(Exception e) {
						e.printStackTrace();
					}
					mAdapter.notifyDataSetChanged();
					reportComment(commentId, type);
				}else{
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reloads the avatar on every resume, so it is current after the user comes back from the
	 * login screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ImageLoader.getInstance().displayImage(UserConstant.getUserAvatarUrl(),
				userIcon, ImageOptions.getImgHeadImageOptions(true, true));

	}

	@Override
	public void onDestroy() {
		// Clears the memory cache of the shared ImageLoader instance, not only the images this
		// screen loaded.
		ImageLoader.getInstance().clearMemoryCache();
		super .onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(SELF_COMMENT_COUNT, userCurrCommentCount);
		setResult(RESULT_CODE_OK, intent);
		finish();
	}

	/**
	 * Sends the page number, the page size of 20, "subsize" 2, id "0", the user id and session id,
	 * and either movieid or gameid depending on the type.
	 */
	private void requestData(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", "" + mCurrentPageIndex);
		map.put("pagesize", "" + mPageSize);
		map.put("subsize", "2");
		map.put("id", "0");
		map.put("userid", UserConstant.getUserId());
		map.put("sessid", UserConstant.getSeesionId());
		if (type == TYPE_MOVIE) {
			map.put("movieid", movieId);
			HttpRequest.instance().requestMovieCommentList(map,new Action1<RetrofitResponse<ResponseCommentList>>() {
				@Override
				public void call(RetrofitResponse<ResponseCommentList> retrofitResponse) {
					renderCommentList(retrofitResponse);
				}
			}, this);
		} else if (type == TYPE_GAME) {
			map.put("gameid", gameId);
			HttpRequest.instance().requestGameCommentList(map,new Action1<RetrofitResponse<ResponseCommentList>>() {
				@Override
				public void call(RetrofitResponse<ResponseCommentList> retrofitResponse) {
					renderCommentList(retrofitResponse);
				}
			});
		}
	}

	private void renderCommentList(RetrofitResponse<ResponseCommentList> retrofitResponse){
		// Both indicators are stopped first, since this handles answers to initial loads, retries,
		// refreshes and load-more alike.
		mPullToLoadLayout.refresh().setRefreshing(false);
		mPullToLoadLayout.loadMoreComplete();
		if (retrofitResponse == null || retrofitResponse.getBody() == null){
		    if (mData.isEmpty())
                mStateLayout.showErrorView();
			// Undoes the load-more increment. For example, a load-more on page 3 asks for page 4,
			// and after a failure the index is back at 3.
			if (mCurrentPageIndex > 1)
				mCurrentPageIndex--;
			return;
		}
		mTotalPageCount = retrofitResponse.getPage().getPageCount();
		// For example, with 3 pages in all, loading page 3 ends load-more. This check runs before
		// the empty-list check, so it also applies to an empty page.
		if(mTotalPageCount <= mCurrentPageIndex)
			mPullToLoadLayout.loadMoreEnd();
		ResponseCommentList data = retrofitResponse.getBody();
		// An empty page shows the empty view and a zero-count title only when nothing is listed
		// yet; rows already shown are kept.
		if(data.getList() == null || data.getList().isEmpty()) {
			if(mData == null || mData.isEmpty()) {
				titleBar.setTilte("全0条评论");
				mAdapter.notifyDataSetChanged();
				mStateLayout.showEmptyView();
			}
			return;
		}
		mStateLayout.showContentView();
		mTotalCommentCount = data.getAllcount();//获取到总评论数
		titleBar.setTilte("全" + data.getAllcount() + "条评论");
		// Page 1 replaces the list; later pages append.
		if(mCurrentPageIndex == 1)
			mData.clear();
		mData.addAll(data.getList());

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes backslashes, URL-encodes the text as UTF-8, turns "+" into "%20", then turns "%0A"
	 * back into a real newline. For example, "a b" + newline + "c" becomes "a%20b" + newline +
	 * "c".
	 */
	private void addComment(String content, int type) {
		String param = content.replaceAll("\\\\", "");
		try {
			param = URLEncoder.encode(param, "UTF-8");
			param = param.replaceAll("\\+", "%20");
			param = param.replaceAll("%0A", "\\\n");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("userid", UserConstant.getUserId());
		map.put("sessid", UserConstant.getSeesionId());
		map.put("content", param);
		map.put("id", "0");
		if (type == TYPE_MOVIE) {
			map.put("movieid", movieId);
			HttpRequest.instance().addMovieComment(map,new Action1<RetrofitResponse<ResponseCommentMessageInfo>>() {
				@Override
				public void call(RetrofitResponse<ResponseCommentMessageInfo> retrofitResponse) {
					renderAddComment(retrofitResponse);
				}
			}, this);
		} else if (type == TYPE_GAME) {
			map.put("gameid", gameId);
			HttpRequest.instance().addGameComment(map,new Action1<RetrofitResponse<ResponseCommentMessageInfo>>() {
				@Override
				public void call(RetrofitResponse<ResponseCommentMessageInfo> retrofitResponse) {
					renderAddComment(retrofitResponse);
				}
			});
		}
	}

	/**
	 * A null response or header counts as a failed submit. For status 200, a message saying the
	 * comment went to review only clears the input. Otherwise a local row is built from the
	 * current user's data and put at the top. On 202 the comment is dropped and the text stays. On
	 * 300 the input is cleared and the header message is shown. Other statuses do nothing.
	 */
	private void renderAddComment(RetrofitResponse<ResponseCommentMessageInfo> retrofitResponse){
		if (retrofitResponse == null || retrofitResponse.getHeader() == null) {
			ToastUtil.showToast(getApplicationContext(), "提交失败，请重审提交内容或检查网络状态");
			return;
		}
		int retStatus = retrofitResponse.getHeader().getRetStatus();
		switch (retStatus) {
			case 200:
				if (retrofitResponse.getBody() != null && retrofitResponse.getBody().getMessage() != null
						&& retrofitResponse.getBody().getMessage().contains("评论已提交审核")) {
					ToastUtil.showToast(getApplicationContext(), retrofitResponse.getBody().getMessage());
					mEditText.setText("");
					return;
				}
				CommentEntity entity=new CommentEntity();
				UserInfoEntity user=new UserInfoEntity();
				user.setNickname(UserConstant.getUserName());
				user.setAvatar(UserConstant.getUserAvatarUrl());
				user.setId(UserConstant.getUserId());
				user.setIsbobovip(UserConstant.isBoboVip());
				// The time comes from the device clock in the given pattern, not from the server.
				entity.setAddtime(DateUtil.getSysdateStr("yyyy-MM-dd HH:mm:ss"));
				// The local row takes the id the server gave the new comment, so a reply, like or
				// report on it goes to that comment.
				entity.setId(retrofitResponse.getBody().getInsertid());
				entity.setReported(false);
				// Reads the raw, unencoded text still in the field; this has to happen before the
				// field is cleared below.
				entity.setContent(mEditText.getText().toString());
				entity.setUserInfo(user);
				mData.add(0,entity);
				// The first row switches the screen from the empty view to the content view.
				if(mData.size()==1){
					mStateLayout.showContentView();
					mAdapter.notifyDataSetChanged();
				}else{
					mAdapter.notifyDataSetChanged();
				}
				// Keeps the title in step with the new row without reloading the list.
				mTotalCommentCount++;
				ResponseCommentMessageInfo data = retrofitResponse.getBody();
				ToastUtil.showToast(getApplicationContext(), data.getMessage());
				mEditText.setText("");
				userCurrCommentCount++;
				titleBar.setTilte("全" + mTotalCommentCount + "条评论");
				break;
			case 202:
				// Starts AutoLoginService; the user has to send the comment again.
				startService(new Intent(getApplicationContext(), AutoLoginService.class));
				break;
			case 300:
				mEditText.setText("");
				String retMessage = retrofitResponse.getHeader().getRetMessage();
				ToastUtil.showToast(getApplicationContext(), retMessage);
				break;
		}
	}

	/**
	 * Sends the user id, session id, comment id and the movie or game id for the current type.
	 */
	private void reportComment(String commentId, int type) {

		Map<String, String> map = new HashMap<>();
		map.put("userid", UserConstant.getUserId());
		map.put("sessid", UserConstant.getSeesionId());
		map.put("id", commentId);
		if (type == TYPE_MOVIE) {
			map.put("movieid", movieId);
			HttpRequest.instance().reportMovieComment(map,new Action1<RetrofitResponse<ResponseCommentMessageInfo>>() {
				@Override
				public void call(RetrofitResponse<ResponseCommentMessageInfo> retrofitResponse) {
					renderReportComment(retrofitResponse);
				}
			}, this);
		} else if (type == TYPE_GAME){
			map.put("gameid", gameId);
			HttpRequest.instance().reportGameComment(map,new Action1<RetrofitResponse<ResponseCommentMessageInfo>>() {
				@Override
				public void call(RetrofitResponse<ResponseCommentMessageInfo> retrofitResponse) {
					renderReportComment(retrofitResponse);
				}
			});
		}
	}

	/**
	 * Status 200 shows a fixed report message. Status 300 shows the top-level message, or the
	 * header message if that one is blank. Other statuses show nothing, and the row keeps the
	 * reported mark set in toReport.
	 */
	private void renderReportComment(RetrofitResponse<ResponseCommentMessageInfo> retrofitResponse){
		if(retrofitResponse.getHeader() == null) {
			return;
		}
		int retStatus = retrofitResponse.getHeader().getRetStatus();
		String retMessage = retrofitResponse.getRetMessage();
		if(retStatus == 200) {
			ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.report_message));
		} else if(retStatus == 300) {
			String message = StringUtil.isBlank(retMessage) ? retrofitResponse.getHeader().getRetMessage() : retMessage;
			ToastUtil.showToast(getApplicationContext(), message);
		}
	}
}
