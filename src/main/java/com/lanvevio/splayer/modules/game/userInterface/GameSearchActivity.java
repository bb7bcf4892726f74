/*
 * Runs a game search screen with three panels that replace each other: recent-search tags, keyword
 * suggestions and game results, switched by showPage. Each edit of the search box runs the text
 * watcher. The watcher either requests suggestions for the first typed character (request 268) or,
 * when that character is unchanged, filters the suggestions it already has. Submitting by
 * keyboard, search button, suggestion or history tag calls searchGame, which records the keyword
 * and sends request 265. Replies arrive in onPostHandle, which stores them and runs the matching
 * filter; mFilterKey and mResultPage decide what the filters match and whether they show anything.
 */
package com.lanvevio.splayer.modules.game.userInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.GameNewDetailEntity;
import com.lanvevio.ientitybase.entity.RecentSearchEnity;
import com.lanvevio.ientitybase.response.ResponseGameSearchResultList;
import com.lanvevio.ientitybase.response.ResponseHotMovieSearchList;
import com.lanvevio.ientitybase.response.ResponseSearchMovieList1;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.adapter.GameSearchResultAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MovieSearchAssociatedAdapter;
import com.lanvevio.splayer.modules.movie.adapter.SearchHistoryAdapter;
import com.lanvevio.splayer.view.FlowTagLayout.FlowTagLayout;
import com.lanvevio.splayer.view.FlowTagLayout.OnTagClickListener;
import com.lanvevio.splayer.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GameSearchActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "GameSearchActivity";

	/**
	 * Created on the first game search and reused for later ones; suggestion requests build their
	 * own instance.
	 */
	private HttpManger httpManager;
	/**
	 * Shown only for submitted searches and dismissed at the start of every onPostHandle call;
	 * after 20000 ms it shows a timeout toast.
	 */
	private LoadingDialog loadingDialog;

	private ImageView btnSearch;
	private EditText mEditText;
	private TextWatcher mTextWatcher;
	private ImageView mBtnSearchClear;
	private TextView mBtnBack;

	private ImageView mBtnDelHistory;
	private LinearLayout mSearchHistoryLayout;
	private FlowTagLayout mFlowRecentSearch;
	private SearchHistoryAdapter mFlowRecentSearchAdapter;
	/**
	 * Last record read for the "game" category; the tag click handler reads it for logging, while
	 * tag titles come from recentSearchDataToShow.
	 */
	private RecentSearchEnity recentSearchData;
	/**
	 * History tags in display order: newest stored entry first, blank tags dropped.
	 */
	private ArrayList<FeaturedEntity> recentSearchDataToShow = new ArrayList<FeaturedEntity>();

	private RecyclerView mAssociateItemList;
	private MovieSearchAssociatedAdapter mAssociatedAdapter;
	/**
	 * Suggestions from associateList that contain the current key; click positions in the
	 * suggestion list index this list.
	 */
	private List<ResponseSearchMovieList1.MovieItem> filterdAssociatedList = new ArrayList<ResponseSearchMovieList1.MovieItem>();
	/**
	 * Raw suggestions from the last request 268 reply for one first character, kept so later
	 * keystrokes with the same first character can be filtered locally.
	 */
	private List<FeaturedEntity> associateList = new ArrayList<FeaturedEntity>();
	/**
	 * doFilterInSearchResult does nothing while this is false; a request that is not sent, or a
	 * 265 reply, sets it true.
	 */
	private boolean isFinishRequest = true;

	private RecyclerView mSearchResult;
	private GameSearchResultAdapter mGameAdapter;

	/**
	 * 上一次输入的搜索关键词
	 */
	private String mLastFilterKey = "";

	/**
	 * 用于搜索的关键词
	 */
	private String mFilterKey = "";

	/**
	 * Full result list from the last request 265 reply, replaced under mLock; filterdData is
	 * derived from it.
	 */
	private List<GameNewDetailEntity> mSearchResultData = new ArrayList<GameNewDetailEntity>();

	/**
	 * 根据关键词过滤后的结果
	 */
	private List<GameNewDetailEntity> filterdData = new ArrayList<GameNewDetailEntity>();

	/**
	 * 当前页面状态：1 搜索结果，2 联想列表
	 */
	private AtomicInteger mResultPage = new AtomicInteger(0);

	/**
	 * Guards mSearchResultData and filterdData between the reply handler and the filter.
	 * mResultPage, declared above, starts at 0, which showPage treats as the history panel.
	 */
	Object mLock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_search);
		StatusBarUtil.setDefaultStateBar(GameSearchActivity.this);
		// Views must be bound before the loading dialog and the history rendering below use them.
		initViews();
		loadingDialog = LoadingDialog.createProgressDialog(this, R.style.loading_dialog, 20000L, new LoadingDialog.OnLoadTimeOutListener() {

			@Override
			public void onTimeOut(LoadingDialog dialog) {
				ToastUtil.showToast(getApplicationContext(), "访问超时");
			}
		});
		showSearchHistory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent rebinds all views and adapters; initViews removes the previous text watcher
		// first so edits are not handled twice.
		initViews();
		// Clearing the text fires the watcher, which with an empty key hides the clear button and
		// shows panel 0.
		mEditText.setText("");
		showSoftInputFromWindow();
		showSearchHistory();
	}

	/**
	 * Panel 0 shows history, 1 search results and 2 suggestions; any other value leaves visibility
	 * unchanged. Callers such as showSearchHistory may still hide the history layout afterwards.
	 */
	private void showPage(int page) {
		switch (page) {
		case 0:
			mSearchHistoryLayout.setVisibility(View.VISIBLE);
			mAssociateItemList.setVisibility(View.GONE);
			mSearchResult.setVisibility(View.GONE);
			break;
		case 1:
			mSearchHistoryLayout.setVisibility(View.GONE);
			mAssociateItemList.setVisibility(View.GONE);
			mSearchResult.setVisibility(View.VISIBLE);
			break;
		case 2:
			mSearchHistoryLayout.setVisibility(View.GONE);
			mAssociateItemList.setVisibility(View.VISIBLE);
			mSearchResult.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void initViews() {
		btnSearch = (ImageView) findViewById(R.id.game_search);
		btnSearch.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.search_editText);
		mBtnSearchClear = (ImageView) findViewById(R.id.search_clear);
		mBtnSearchClear.setOnClickListener(this);
		mBtnBack = (TextView) findViewById(R.id.search_back);
		mBtnBack.setOnClickListener(this);

		mBtnDelHistory = (ImageView) findViewById(R.id.del_history);

		mSearchHistoryLayout = (LinearLayout) findViewById(R.id.search_history_layout);
		mFlowRecentSearch = (FlowTagLayout) findViewById(R.id.game_search_recent);
		mBtnDelHistory.setOnClickListener(this);

		mAssociateItemList = (RecyclerView) findViewById(R.id.result_associated);
		mAssociatedAdapter = new MovieSearchAssociatedAdapter(GameSearchActivity.this);
		mAssociateItemList.setAdapter(mAssociatedAdapter);
		mAssociateItemList.setLayoutManager(new LinearLayoutManager(GameSearchActivity.this, LinearLayoutManager.VERTICAL, false));
		// Picking a suggestion copies its name into the box, which runs the watcher at once:
		// mFilterKey becomes that name and mResultPage becomes 2 before searchGame reads them. The
		// 265 reply sets the page back to 1.
		mAssociatedAdapter.setOnItemClickListener(new MovieSearchAssociatedAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				mResultPage.set(1);
				mEditText.setText(filterdAssociatedList.get(position).getName());
				searchGame(true);
				hideSoftInputFromWindow();
			}
		});

		mSearchResult = (RecyclerView) findViewById(R.id.search_result_rv);
		mGameAdapter = new GameSearchResultAdapter(this);
		mSearchResult.setAdapter(mGameAdapter);
		mSearchResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is consumed; other actions return false so the editor
				// handles them.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (StringUtil.isBlank(mEditText.getText().toString())) {
						ToastUtil.showToast(getApplicationContext(), "这个……你不说我怎么知道呢？");
						return true;
					} else {
						mResultPage.set(1);
						searchGame(true);
						hideSoftInputFromWindow();
						return true;
					}
				}
				return false;
			}
		});

		// initViews can run again from onNewIntent; removing the old watcher keeps a single one
		// attached.
		if (mTextWatcher != null) {
			mEditText.removeTextChangedListener(mTextWatcher);
		}
		mTextWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The key is trimmed, so "  ab " and "ab" count as the same key.
				mLastFilterKey = mFilterKey;
				mFilterKey = mEditText.getText().toString().trim();

				if (mFilterKey.length() != 0) {
					mBtnSearchClear.setVisibility(View.VISIBLE);
					// Suggestions are fetched per first character. Typing "g" into an empty box
					// fetches for "g"; then "ga" shares "g" with the previous key and only
					// refilters; replacing it with "ba" fetches again for "b".
					if (mLastFilterKey.length() != 0 && mLastFilterKey.substring(0, 1).equals(mFilterKey.substring(0, 1))) {
						LogUtil.e(TAG, "doFilterInSearchResult in afterTextChanged");
						mResultPage.set(2);
						filterAssociateList();
					} else {// 大写小写也开始搜索
						LogUtil.e(TAG, "searchMovie in afterTextChanged");
						mResultPage.set(2);
						searchAssociateList();
					}
				} else {
					mBtnSearchClear.setVisibility(View.GONE);
					showPage(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		mEditText.addTextChangedListener(mTextWatcher);
	}

	private void searchGame(boolean isShowMask) {
		if (!NetworkUtils.isNetworkAvailable(GameSearchActivity.this)) {
			ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
			return;
		}
		// mFilterKey is set by the watcher or the history tag handler, not read from the box here.
		if (mFilterKey.length() == 0) {
			ToastUtil.showToast(AppContext.mContext, "请输入搜索内容");
			return;
		}

		if (httpManager == null) {
			httpManager = new HttpManger(GameSearchActivity.this, bHandler, this);
		}
		// Only searches that show the dialog go into history. The stored key is capped at 10
		// characters, so "monster hunter world" is saved as "monster hu".
		if (isShowMask) {
			loadingDialog.show();
			String searchKey = (mFilterKey.length() > 10) ? mFilterKey.substring(0, 10) : mFilterKey;
			UserConstant.putSearchRecord(searchKey, "game");
		}

		// One request asks for up to 1000 results on page 1, so all later narrowing is done
		// locally.
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("keyword", mFilterKey);
		bodyMap.put("pagesize", "1000");
		bodyMap.put("pageindex", "1");
		bodyMap.put("type", "4");
		LogUtil.e(TAG, "do httpRequest search ,keyword=" + mFilterKey);
		boolean b = httpManager.httpRequest(265, bodyMap, false, ResponseGameSearchResultList.class, false, false, true);
		// If the request is not sent, the flag is set so later filtering is not blocked.
		if (!b) {
			isFinishRequest = true;
		}
	}

	/**
	 * 在原先搜索到的结果内按关键词过滤
	 */
	private void doFilterInSearchResult() {
		if (!isFinishRequest) {
			LogUtil.e(TAG, "search not return");
			return;
		}

		// Runs only while the results panel is current; the 265 handler sets page 1 just before
		// calling this.
		if (mResultPage.get() == 1) {
			synchronized (mLock) {
				filterdData.clear();
				for (int i = 0; i < mSearchResultData.size(); i++) {
					GameNewDetailEntity search = mSearchResultData.get(i);
					if (search.getName() != null) { // 过滤空游戏名
						// Match is a case-insensitive substring test: key "racer" keeps "Speed
						// Racer" and "RACER X" but not "Race".
						if (search.getName().toLowerCase().contains(mFilterKey.toLowerCase())) {
							filterdData.add(search);
						}
					}
				}

				LogUtil.i(TAG, "filterdData.size = " + filterdData.size() + "    mResultPage = " + mResultPage.get());
				// No match falls back to the history panel with a toast instead of showing an
				// empty list.
				if (filterdData.isEmpty() || filterdData.size() == 0) {
					ToastUtil.showToast(getApplicationContext(), "很抱歉，未能找到相关游戏~");
					showPage(0);
				} else {
					showPage(1);
					mGameAdapter.setData(filterdData, mFilterKey);
				}
			}
		}
	}

	private void searchAssociateList() {
		if (!NetworkUtils.isNetworkAvailable(GameSearchActivity.this)) {
			ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
			return;
		}
		if (mFilterKey.length() == 0) {
			return;
		}
		// Only the first character is sent, so one reply serves every later key starting with it;
		// the finer match is done in filterAssociateList.
		String simpleSearchKey = mFilterKey.substring(0, 1);

		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("keyword", simpleSearchKey);
		// A new manager for each call, separate from the field used by searchGame.
		HttpManger httpManager = new HttpManger(GameSearchActivity.this, bHandler, this);
		httpManager.httpRequest(268, bodyMap, false, ResponseHotMovieSearchList.class, false, false, true);

	}

	private void filterAssociateList() {
		LogUtil.i(TAG, "filterAssociateList");
		// Does nothing unless the suggestion panel is current; the watcher sets page 2 before both
		// paths that reach here.
		if (mResultPage.get() == 2) {
			filterdAssociatedList.clear();

			for (int i = 0; i < associateList.size(); i++) {
				// Each keyword is wrapped in a MovieItem because the suggestion adapter takes that
				// type.
				ResponseSearchMovieList1.MovieItem search = new ResponseSearchMovieList1.MovieItem();
				search.setName(associateList.get(i).getKeyword());
				if (search.getName() != null) { // 过滤空名称

					// Same case-insensitive substring rule as the results: key "ga" keeps "Galaxy"
					// and "mega".
					if (mFilterKey.length() > 0 && search.getName().toLowerCase().contains(mFilterKey.toLowerCase())) {
						filterdAssociatedList.add(search);
					}

				}

			}

			if (filterdAssociatedList.isEmpty() || filterdAssociatedList.size() == 0) {
				showPage(0);
			} else {
				showPage(2);
			}
			// The adapter gets the list even when it is empty, so old suggestions are replaced.
			mAssociatedAdapter.setItemList(filterdAssociatedList, mFilterKey);
		}
	}

	private void hideSoftInputFromWindow() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		// The cursor is hidden with the keyboard; a click on the box (search_editText) shows it
		// again.
		mEditText.setCursorVisible(false);
	}

	private void showSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard only when the input method service reports itself active.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.search_back:
			finish();
			break;
		case R.id.game_search:

			// Blank text, including text of only spaces, gets a toast and no request.
			if (StringUtil.isBlank(mEditText.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "这个……你不说我怎么知道呢？");
			} else {
				searchGame(true);
				mResultPage.set(1);
				hideSoftInputFromWindow();
			}
			break;
		case R.id.search_clear:
			// Clearing fires the watcher, then history is reloaded so newly saved searches appear.
			mEditText.setText("");
			showSearchHistory();
			break;
		case R.id.search_editText:
			mEditText.setCursorVisible(true);
			break;
		case R.id.del_history:
			// Writes an empty record for the "game" category and hides the panel without reloading
			// it.
			UserConstant.putSearchRecord("", "game");
			mSearchHistoryLayout.setVisibility(View.GONE);
			break;
		}
	}

	private void showSearchHistory() {
		// Reloaded on every call so searches saved since the last render appear.
		recentSearchData = UserConstant.getSearchRecord("game");
		showPage(0);
		if (recentSearchData == null || recentSearchData.getRecentSearchArray() == null || recentSearchData.getRecentSearchArray().isEmpty()) {
			mSearchHistoryLayout.setVisibility(View.GONE);
		} else {
			mSearchHistoryLayout.setVisibility(View.VISIBLE);
			LogUtil.i(TAG, "history size = " + recentSearchData.getRecentSearchArray().size());
			int size = recentSearchData.getRecentSearchArray().size();
			recentSearchDataToShow.clear();
			// Walks the stored records backwards so the newest shows first; stored [a, "", b]
			// displays as b, a.
			for (int i = size - 1; i >= 0; i--) {
				if (!StringUtil.isBlank(recentSearchData.getRecentSearchArray().get(i).getSearchTag())) {
					FeaturedEntity featuredEntity = new FeaturedEntity();
					featuredEntity.setTitle(recentSearchData.getRecentSearchArray().get(i).getSearchTag());
					recentSearchDataToShow.add(featuredEntity);
				}
			}

			// A new adapter and click listener replace the previous ones on each call.
			mFlowRecentSearchAdapter = new SearchHistoryAdapter(GameSearchActivity.this);
			mFlowRecentSearch.setAdapter(mFlowRecentSearchAdapter);
			mFlowRecentSearchAdapter.setData(recentSearchDataToShow);

			mFlowRecentSearch.setOnTagClickListener(new OnTagClickListener() {

				@Override
				public void onItemClick(FlowTagLayout parent, View view, int position) {

					LogUtil.i(TAG, "item clicked " + recentSearchData.getRecentSearchArray().get(position).getSearchTag());
					// 搜索搜索记录中的值
					mEditText.setText(recentSearchDataToShow.get(position).getTitle());
					// Places the cursor after the inserted text.
					mEditText.setSelection(recentSearchDataToShow.get(position).getTitle().length());
					mResultPage.set(1);
					// Replaces the trimmed key the watcher just set with the lowercased, untrimmed
					// text, so both the request keyword and the saved record are lowercase.
					mFilterKey = mEditText.getText().toString().toLowerCase();
					searchGame(true);
					hideSoftInputFromWindow();
				}
			});
		}
	}

	@Override
	protected void onPostHandle(int requestType, Object result, boolean isLoacl, int userId, Object dataSets, Object reserved) {
		// The dialog is dismissed for every reply, including suggestion replies that never showed
		// it.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// A missing result sends any non-zero page back to history. mResultPage is not set back to
		// 0 after launch, so this applies once any keystroke or submit has happened.
		if (result == null) {
			if (mResultPage.get() > 0) {
				showPage(0);
			}
			return;
		}
		ResHeadAndBody resHead = (ResHeadAndBody) result;
		switch (requestType) {
		case 265:
			ResponseGameSearchResultList gameList = (ResponseGameSearchResultList) resHead.getBody();
			// A reply without a game list returns early, keeping the previous results and page.
			if (null == gameList || null == gameList.getGame()) {
				LogUtil.e("dev", "gameList == null || gameList.getGame()");
				return;
			}
			LogUtil.i(TAG, "gameList.size = " + gameList.getGame().size());
			synchronized (mLock) {
				mSearchResultData.clear();
				mSearchResultData.addAll(gameList.getGame());
			}
			isFinishRequest = true;
			// Set here because a watcher run, for example from a suggestion click, may have left
			// the page at 2, and the filter below only acts on page 1.
			mResultPage.set(1);
			doFilterInSearchResult();
			break;
		case 268:
			LogUtil.i(TAG, "关键词检索结果");
			ResponseHotMovieSearchList list = (ResponseHotMovieSearchList) resHead.getBody();
			// A reply without keys keeps the previous suggestions, which are then refiltered
			// against the current key.
			if (list != null && list.getKeys() != null) {
				associateList.clear();
				associateList.addAll(list.getKeys());
				LogUtil.i(TAG, "list.size = " + associateList.size());
			}
			if (associateList == null || associateList.isEmpty()) {
				showPage(0);
			} else {
				filterAssociateList();
			}
			break;
		}
	}

	/**
	 * Listeners are attached in initViews, so nothing is needed here.
	 */
	@Override
	protected void initEvents() {
	}

	@Override
	public void onVoiceCommand(int position) {
	}

}
