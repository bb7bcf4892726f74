/*
 * Runs the movie search screen, which shows one of three panes: recommendations (hot searches and
 * history), keyword suggestions, or a two-tab result pager for movies and podcasters. Typing
 * updates mFilterKey through the text watcher and requests suggestions (268). Submitting a search
 * sends two search requests (265) back to back: one for the chosen movie ordering and one with
 * type 3 for brand and podcaster results. Every reply reaches onPostHandle, which fills the result
 * lists and passes them to doFilterInSearchResult, where items whose names lack the key are
 * dropped before the fragments are updated. mResultPage decides which pane a late reply may
 * change, and the isFinish* flags keep a second ordering request from starting while one is
 * pending.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.EmojiUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecentSearchEnity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseHotMovieSearchList;
import com.lanvevio.ientitybase.response.ResponseSearchMovieList1;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.FragmentAdapter;
import com.lanvevio.splayer.modules.movie.adapter.HotMovieAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MovieSearchAssociatedAdapter;
import com.lanvevio.splayer.modules.movie.adapter.SearchHistoryAdapter;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.FlowTagLayout.FlowTagLayout;
import com.lanvevio.splayer.view.FlowTagLayout.OnTagClickListener;
import com.lanvevio.splayer.view.LoadingDialog;
import com.lanvevio.splayer.view.NoScrollGridView;
import com.lanvevio.livebase.view.PagerSlidingTabLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also acts as the click listener for the back, clear, edit box and clear-history views,
 * dispatched by view id in onClick.
 */
public class MovieSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "search";
    /**
     * Values sent as the type parameter of request 265: 1 and 2 choose the ordering of movie
     * results, and 3 asks for brand and podcaster results. onPostHandle tells the two reply kinds
     * apart by which lists the body carries.
     */
    public static final int MOVIE_SEARCH_TYPE_POPULAR = 1;
    public static final int MOVIE_SEARCH_TYPE_NEWEST = 2;
    public static final int MOVIE_SEARCH_TYPE_BRAND = 3;

    private EditText mEditText;

    /**
     * Shared client for the search (265) and suggestion (268) requests; replies come back through
     * bHandler to onPostHandle. The hot-search query builds its own instance.
     */
    HttpManger http;
    private LoadingDialog loadingDialog;

    private ImageView search_clear;
    private TextView search_cancel;

    private View recommended_info;
    private NoScrollGridView hotMovieGridView;
    private FlowTagLayout mFlowRecentSearch;
    private ImageView ivClearHistory;
    private RecyclerView associatedRecyclerView;
    private MovieSearchAssociatedAdapter associatedAdapter;
    // 最近搜索
    private LinearLayout mSearchHistoryLayout;

    // Pager
    private PagerSlidingTabLayout mTab;
    private ViewPager mViewPager;

    // Result
    private LinearLayout mResultLayout;
    MovieSearchResultFragment movies;
    MovieSearchResultFragment anchors;

    private LinearLayout hotMovieLayout;
    private HotMovieAdapter mHotMovieAdapter;
    private SearchHistoryAdapter mFlowRecentSearchAdapter;
    // 默认为“人气”排序
    private int mCurrentChooseSearchType = MOVIE_SEARCH_TYPE_POPULAR;
    // 搜索请求类型
    private int mCurrentRequestType = mCurrentChooseSearchType;

    private RecentSearchEnity recentSearchData;
    /**
     * History tags in display order, rebuilt by showSearchHistory; tag clicks index into it by
     * position.
     */
    private ArrayList<FeaturedEntity> recentSearchDataToShow = new ArrayList<FeaturedEntity>();
    /**
     * At most ten hot-search entries. The grid click handler indexes into it by position, so it
     * must match what the adapter was given.
     */
    private List<FeaturedEntity> hotMovieData = new ArrayList<FeaturedEntity>();
    /**
     * Unfiltered movie-side results of the last reply (movie plus rel, or the recommend list),
     * filtered into filterMovieData.
     */
    private ArrayList<ResponseSearchMovieList1.MovieItem> resultMovieData = new ArrayList<ResponseSearchMovieList1.MovieItem>();
    private ArrayList<ResponseSearchMovieList1.MovieItem> resultBrandData = new ArrayList<ResponseSearchMovieList1.MovieItem>();
    private ArrayList<ResponseSearchMovieList1.MovieItem> filterMovieData = new ArrayList<ResponseSearchMovieList1.MovieItem>();
    private ArrayList<ResponseSearchMovieList1.MovieItem> filterBrandData = new ArrayList<ResponseSearchMovieList1.MovieItem>();
    private List<FeaturedEntity> associateList = new ArrayList<FeaturedEntity>();
    /**
     * Suggestions left after filtering. This is the list handed to associatedAdapter, so the
     * suggestion click handler can read it by position.
     */
    private List<ResponseSearchMovieList1.MovieItem> filterdData = new ArrayList<ResponseSearchMovieList1.MovieItem>();

    /**
     * Per-ordering caches of movie results for the current keyword, emptied by each
     * searchMovie(true). A non-empty cache lets an ordering switch skip the network.
     */
    List<ResponseSearchMovieList1.MovieItem> mPopularList = new ArrayList<ResponseSearchMovieList1.MovieItem>();
    List<ResponseSearchMovieList1.MovieItem> mNewestList = new ArrayList<ResponseSearchMovieList1.MovieItem>();

    /**
     * Trimmed text of the edit box, kept current by the text watcher. Requests and filters read it
     * when they run, not when the request was sent.
     */
    String mFilterKey = "";
    String lastFilterKey = "";
    /**
     * Guards the result and filter lists while onPostHandle fills them and doFilterInSearchResult
     * reads them. doFilterInSearchResult locks it again inside onPostHandle's block, which works
     * because Java monitors are reentrant.
     */
    Object mLock = new Object();
    /**
     * Every search request clears isFinishRequest, and any 265 reply sets it again.
     * isFinishReorderRequest blocks a second movie-ordering request while one is pending. The two
     * filter flags hold off the result pane until both tabs have been filled.
     */
    boolean isFinishRequest = true;
    boolean isFinishMovieFilter = true;
    boolean isFinishBrandFilter = true;
    boolean isFinishReorderRequest = true;
    /**
     * mMovieRequestType stays 0 until the first search, and onPostHandle's null-reply branch
     * restores the recommendation pane only while it is 0. mResultPage is 0 with no search, 1
     * while results are wanted and 2 while suggestions are wanted.
     */
    AtomicInteger mMovieRequestType = new AtomicInteger(0);
    AtomicInteger mResultPage = new AtomicInteger(0);
    /**
     * flag is false after a recommendation list was shown through setData, so the next real result
     * also goes through setData. resultNone marks that resultMovieData holds the recommend list
     * rather than matches.
     */
    boolean flag = true;
    boolean resultNone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_search);

        //  初始化状态栏
        StatusBarUtil.setDefaultStateBar(this);

        http = new HttpManger(this, bHandler, this);

        // Views must exist before queryFeatureInfo and showSearchHistory run, because both switch
        // panes.
        initViews();
        queryFeatureInfo();
        showSearchHistory();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing the text runs the watcher's empty branch, which shows the recommendation pane
        // or asks for hot data; hot data is then queried again anyway.
        mEditText.setText("");
        showSoftInputFromWindow();
        queryFeatureInfo();
    }

    // 0:推荐页，1:联想页，2:搜索结果页面
    private void showPager(int type) {
    	
		// Cases 0 to 2 each leave exactly one pane visible; any other value changes nothing.
		// Example: showPager(1) hides recommended_info and mResultLayout and shows the suggestion
		// list.
		switch(type){
		case 0:
			recommended_info.setVisibility(View.VISIBLE);
			associatedRecyclerView.setVisibility(View.GONE);
			mResultLayout.setVisibility(View.GONE);
			break;
		case 1:
			recommended_info.setVisibility(View.GONE);
			associatedRecyclerView.setVisibility(View.VISIBLE);
			mResultLayout.setVisibility(View.GONE);
			break;
		case 2:
			recommended_info.setVisibility(View.GONE);
			associatedRecyclerView.setVisibility(View.GONE);
			mResultLayout.setVisibility(View.VISIBLE);
			hideSoftInputFromWindow();
			break;
		default:
			break;
		}
    }

    @Override
    protected void initViews() {
        mEditText = (EditText) this.findViewById(R.id.search_editText);
        search_clear = (ImageView)findViewById(R.id.search_clear);
        search_cancel = (TextView) findViewById(R.id.search_back);
        search_cancel.setOnClickListener(this);
        search_clear.setOnClickListener(this);

        recommended_info = findViewById(R.id.recommended_info);
        ivClearHistory = (ImageView) findViewById(R.id.del_history);
        ivClearHistory.setOnClickListener(this);

        mResultLayout = (LinearLayout)findViewById(R.id.search_result);
        mTab = (PagerSlidingTabLayout) this.findViewById(R.id.tabs);
        mViewPager = (ViewPager) this.findViewById(R.id.search_result_vp);

        mFlowRecentSearch = (FlowTagLayout) this.findViewById(R.id.find_search_recent);
        mSearchHistoryLayout =(LinearLayout) this.findViewById(R.id.search_history);

        hotMovieLayout = (LinearLayout) findViewById(R.id.hot_search_layout);
        hotMovieGridView = (NoScrollGridView) findViewById(R.id.hot_search);
        mHotMovieAdapter = new HotMovieAdapter(this);
        hotMovieGridView.setAdapter(mHotMovieAdapter);
        hotMovieGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with isPanoType 1 open the panorama detail page, with the id passed as a
                // string. Entries without dataInfo, or of other types, go to the shared click
                // handler.
                RecommendEntity dataInfo = hotMovieData.get(position).getDataInfo();
                if (dataInfo != null && dataInfo.getIsPanoType() == 1) {
                    Intent intent = new Intent(MovieSearchActivity.this, VrPanoDetailActivity.class);
                    intent.putExtra("id", "" + dataInfo.getId());
                    startActivity(intent);
                } else {
                    ClickEventUtils.setCommonClickEvent(MovieSearchActivity.this, hotMovieData.get(position));
                }
            }

        });

        associatedRecyclerView = (RecyclerView) findViewById(R.id.result_associated);
        associatedAdapter = new MovieSearchAssociatedAdapter(this);
        associatedAdapter.setOnItemClickListener(new MovieSearchAssociatedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            	LogUtil.i(TAG, "posi="+position);
            	String name = filterdData.get(position).getName();
            	try {
            		// setText runs afterTextChanged at once, which moves mFilterKey to the
            		// suggestion, sets mResultPage to 2 and requests suggestions. mResultPage is
            		// set to 1 only afterwards, so the search results own the screen and the late
            		// suggestion reply is ignored.
            		mEditText.setText(name);
            		mEditText.setSelection(name.length());
            		
            		mResultPage.set(1);
            		mMovieRequestType.set(1);
            		// searchMovie(true) clears the caches, shows the dialog and sends the movie
            		// search with the current ordering; the type 3 request for the podcaster tab
            		// follows.
            		searchMovie(true);
            		doSearchRequest(mFilterKey, MOVIE_SEARCH_TYPE_BRAND);
            		hideSoftInputFromWindow();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        associatedRecyclerView.setLayoutManager(manager);
        associatedRecyclerView.setAdapter(associatedAdapter);

        mEditText.setOnClickListener(this);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. A blank box only shows a toast. This
                // blank test uses the raw text, while searchMovie checks the trimmed key again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            		if (StringUtil.isBlank(mEditText.getText().toString())) {
            			ToastUtil.showToast(getApplicationContext(), "这个……你不说我怎么知道呢？");
            			return true;
            		}
            		
            		mResultPage.set(1);
            		mMovieRequestType.set(1);
            		searchMovie(true);
            		doSearchRequest(mFilterKey, MOVIE_SEARCH_TYPE_BRAND);
            		hideSoftInputFromWindow();
            		
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.movie_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
        		// Same sequence as the keyboard action: mark results as wanted, send the movie
        		// search, send the type 3 search, then hide the keyboard.
        		if (StringUtil.isBlank(mEditText.getText().toString())) {
        			ToastUtil.showToast(getApplicationContext(), "这个……你不说我怎么知道呢？");
        			return;
        		}
        		
        		mResultPage.set(1);
        		mMovieRequestType.set(1);
        		searchMovie(true);
        		doSearchRequest(mFilterKey, MOVIE_SEARCH_TYPE_BRAND);
        		hideSoftInputFromWindow();
			}
		});

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                lastFilterKey = mFilterKey;
                // The key is trimmed, so "  abc " becomes "abc", and a box holding only spaces
                // takes the empty branch.
                mFilterKey = mEditText.getText().toString().trim();

                if (mFilterKey.length() != 0) {
                    search_clear.setVisibility(View.VISIBLE);
                    LogUtil.e(TAG,"text change  text = "  + mFilterKey);

                    if (mFilterKey.length() > 0) {
                        // Entering suggestion mode lets the 268 reply through filterAssociateList.
                        // The inner length check always holds at this point.
                        mResultPage.set(2);
                        searchAssociateList();
                    }
                } else {
                    search_clear.setVisibility(View.GONE);
                    // With no hot data yet, for example after a failed first query, the hot list
                    // is asked for again; otherwise the recommendation pane is just shown.
                    if (hotMovieData.size() <= 0) {
                        queryFeatureInfo();
                    } else {
                        showPager(0);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        // The timeout listener only shows a toast; the request flags are left as they are, and
        // onPostHandle still closes the dialog when a reply arrives.
        loadingDialog = LoadingDialog.createProgressDialog(this, R.style.loading_dialog, 20000,
                new LoadingDialog.OnLoadTimeOutListener() {

                    @Override
                    public void onTimeOut(LoadingDialog dialog) {
                        Toast.makeText(getApplicationContext(), "访问超时", Toast.LENGTH_SHORT).show();
                    }
                });
        setupViewPagerAndTab();
    }

    // 电影与主播tab
    private void setupViewPagerAndTab() {
        // The fragment reads viewType from its arguments: 0 for the movie tab, 1 for the podcaster
        // tab. Fragment order must match title order, because the page listener maps position 0 to
        // the movie title.
        Bundle args = new Bundle();
        // viewType为0，电影
        args.putInt("viewType", 0);
        movies = MovieSearchResultFragment.newInstance(args);

        Bundle args2 = new Bundle();
        // viewType为1，主播
        args2.putInt("viewType", 1);
        anchors = MovieSearchResultFragment.newInstance(args2);

        List<Fragment> list = new ArrayList<Fragment>();
        list.add(movies);
        list.add(anchors);

        List<String> titles = new ArrayList<String>();
        titles.add("影片");
        titles.add("播客");
        FragmentAdapter myPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), list, titles);
        mViewPager.setAdapter(myPagerAdapter);

        mTab.setViewPager(mViewPager);
        mTab.setTypeface(null, Typeface.NORMAL);
        
        // Only page selection is reported, as an analytics event carrying the tab title.
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				String title = (position == 0)?"影片":"播客";
				UMengConstants.uploadUmengKeyEvent(new String[] {"title" },
	    				new String[] {title}, UMengConstants.MOVIE_SEARCH_MAIN, MovieSearchActivity.this);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

        // Called when the movie tab changes ordering. A cached list for that ordering is copied
        // into resultMovieData and filtered locally; without one, a new 265 request is sent unless
        // one is pending. Example: after a popular search, choosing newest first requests type 2,
        // and switching back to popular reuses mPopularList.
        movies.setListener(new MovieSearchListener() {

            @Override
            public void currentChooseOrderBy(int type) {
                mCurrentChooseSearchType = type;
                String title = (type == MOVIE_SEARCH_TYPE_POPULAR)?"人气":"最新";
                
    			UMengConstants.uploadUmengKeyEvent(new String[] {"title" },
    					new String[] { title}, UMengConstants.MOVIE_SEARCH_MAIN, MovieSearchActivity.this);
                switch (mCurrentChooseSearchType) {
                    case MOVIE_SEARCH_TYPE_POPULAR:
                        if ((mPopularList != null) && (mPopularList.size() > 0)) {
                            resultMovieData.clear();
                            resultMovieData.addAll(mPopularList);
                            doFilterInSearchResult(1); // 过滤电影结果
                        } else {
                            // doSearchRequest would refuse a pending ordering request anyway;
                            // returning here also leaves mMovieRequestType unchanged.
                            if(!isFinishReorderRequest){
                                return;
                            }
                            mMovieRequestType.set(MOVIE_SEARCH_TYPE_POPULAR);
                            doSearchRequest(mFilterKey, MOVIE_SEARCH_TYPE_POPULAR);
                        }
                        break;
                    case MOVIE_SEARCH_TYPE_NEWEST:
                        if ((mNewestList != null) && (mNewestList.size() > 0)) {
                            resultMovieData.clear();
                            resultMovieData.addAll(mNewestList);
                            doFilterInSearchResult(1); // 过滤电影结果
                        } else {
                            if(!isFinishReorderRequest){
                                return;
                            }
                            mMovieRequestType.set(MOVIE_SEARCH_TYPE_NEWEST);
                            doSearchRequest(mFilterKey, MOVIE_SEARCH_TYPE_NEWEST);
                        }
                        break;
                    case MOVIE_SEARCH_TYPE_BRAND:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void searchMovie(boolean needShowProgress) {
        // Without network, isFinishRequest is released so later filtering is not held back.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), this.getResources().getString(R.string.Network_Diagnostics));
            isFinishRequest = true;
            return;
        }
        if (mFilterKey.length() == 0) {
            ToastUtil.showToast(AppContext.mContext, "请输入搜索内容");
            Log.e(TAG, "no keyword,return");
            return;
        }

        //过滤emoji表情
        if (EmojiUtils.containsEmoji(mFilterKey)) {
            ToastUtil.showToast(this.getApplicationContext(), "非法字符");
            mResultPage.set(0);
            showPager(0);
            return;
        }

        if (needShowProgress) {
            loadingDialog.show();

            // 记录用户搜索的关键词，如果关键字太长，则取关键字前10个字
            UserConstant.putSearchRecord((mFilterKey.length() > 10 ? mFilterKey.substring(0, 10) : mFilterKey), "movie");
            mPopularList.clear();
            mNewestList.clear();
            resultMovieData.clear();
            resultBrandData.clear();
        }

        LogUtil.e(TAG,"mCurrentChooseSearchType = "  + mCurrentChooseSearchType);
        doSearchRequest(mFilterKey, mCurrentChooseSearchType);
    }

    private void doSearchRequest(String key, int type) {
        // Ordering requests (types 1 and 2) are serialised by isFinishReorderRequest and record
        // their ordering in mCurrentRequestType; the type 3 request only marks the brand tab as
        // pending.
        if (type != MOVIE_SEARCH_TYPE_BRAND) {
            if (!isFinishReorderRequest) {
                LogUtil.i(TAG, "上次排序检索未完成，返回");
                return;
            }

            mCurrentRequestType = type;
            isFinishReorderRequest = false;
            isFinishMovieFilter = false;
        } else {
            isFinishBrandFilter = false;
        }

        isFinishRequest = false;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("keyword", key);
        // A single page of up to 1000 items is asked for, so filtering and reordering happen on
        // the client.
        paramMap.put("pagesize", "1000");
        paramMap.put("pageindex","1");
        paramMap.put("type", "" + type);
        paramMap.put("isbobovip", (UserConstant.isLogin() && UserConstant.isBoboVip()) ? "1" : "0");

        // 265：影片搜索
        if (!http.httpRequest(265, paramMap, false,
                ResponseSearchMovieList1.class, false, false, true)) {
            // When httpRequest reports failure, the flags are released at once so the next search
            // is not blocked waiting for a reply.
            isFinishRequest = true;
            isFinishReorderRequest = true;
        }
    }

    // type 1：电影　2：大咖
    // 按关键字过滤返回的数据
    private void doFilterInSearchResult(int type) {
        // Filtering waits until a 265 reply is in; this one flag is shared by the movie and brand
        // requests.
        if (!isFinishRequest) {
            LogUtil.e(TAG, "search not return");
            return;
        }

        // Acts only while results are wanted. If the user is typing again (mResultPage 2), a late
        // reply still fills the lists but leaves the screen alone.
        if (mResultPage.get() == 1) {
            synchronized (mLock) {
                if (type == 1) {
                    filterMovieData.clear();
                    for (int j = 0; j < resultMovieData.size(); j++) {
                        ResponseSearchMovieList1.MovieItem item = resultMovieData.get(j);
                        if (item.getChinesename() == null) {
                            continue;
                        }
                        // Case-insensitive substring match on chinesename: with key "Star", "Star
                        // Wars" and "Starwars" match but "Wars" does not. Items without a Chinese
                        // name are dropped.
                        if (item.getChinesename().toLowerCase().contains(mFilterKey.toLowerCase())) {
                            filterMovieData.add(item);
                        }
                    }
                    // Real results that follow real results go through setMovieList. The first
                    // real results after recommendations go through setData and set flag back.
                    // Recommendations are shown unfiltered through setData, with the third
                    // argument taken from the filtered count.
                    if (!resultNone) {
                        if (!flag) {
                            movies.setData(filterMovieData, mFilterKey, (filterMovieData.size() == 0));
                            flag = true;
                        } else {
                            movies.setMovieList(filterMovieData, mFilterKey);
                        }
                    } else {
                        flag = false;
                        movies.setData(resultMovieData, mFilterKey, (filterMovieData.size() == 0));
                    }
                    isFinishMovieFilter = true;
                }
                // Brand items match on name instead of chinesename and always go through setData.
                if (type == 2) {
                    filterBrandData.clear();
                    for (int j = 0; j < resultBrandData.size(); j++) {
                        ResponseSearchMovieList1.MovieItem item = resultBrandData.get(j);
                        if (item.getName() == null) {
                            continue;
                        }
                        if (item.getName().toLowerCase().contains(mFilterKey.toLowerCase())) {
                            filterBrandData.add(item);
                        }
                    }
                    anchors.setData(filterBrandData, mFilterKey, (filterBrandData.size() == 0));
                    isFinishBrandFilter = true;
                }
            }
            
            // The result pane opens on the movie tab only once both tabs are filled. A refused
            // ordering request leaves isFinishMovieFilter unchanged.
            if (isFinishBrandFilter && isFinishMovieFilter) {
                showPager(2);
                try {
                	mViewPager.setCurrentItem(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
    }

    /**
     * 发送请求
     */
    private void queryFeatureInfo() {
        // Without network the hot-search block is hidden and the current pane stays as it is.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hotMovieLayout.setVisibility(View.GONE);
            return;
        }

        showPager(0);

        // 264：热门搜索
        HttpManger query = new HttpManger(this, bHandler, this);
        query.httpRequest(264, null, false,
                ResponseHotMovieSearchList.class, false, false, false);
    }

    private void searchAssociateList() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), this.getResources().getString(R.string.Network_Diagnostics));
            return;
        }

        if (mFilterKey.length() == 0) {
            return;
        }

        String keyword = mFilterKey;
        Map<String, String> paramMap = new HashMap<String, String>();
        // The whole trimmed key is sent; the reply is matched against mFilterKey as it stands when
        // the reply arrives.
        paramMap.put("keyword", keyword);
        // 268：关键词联想
        http.httpRequest(268, paramMap, false,
                ResponseHotMovieSearchList.class, false, false, true);
    }

    private void filterAssociateList() {
        LogUtil.i(TAG, "filterAssociateList");
        // Runs only in suggestion mode, so a reply that arrives after a search started is ignored.
        if (mResultPage.get() == 2) {
            filterdData.clear();
            for (int i = 0; i < associateList.size(); i++) {
                // Each suggestion keyword is wrapped in a MovieItem so the adapter and click
                // handler work on names; entries without a keyword are skipped. Example: with key
                // "ab", "ABC" is kept and "xyz" is dropped.
                ResponseSearchMovieList1.MovieItem item = new ResponseSearchMovieList1.MovieItem();
                item.setName(associateList.get(i).getKeyword());
                if (item.getName() == null) {
                    continue;
                }

                if (item.getName() != null && mFilterKey.length() > 0) {
                    if (item.getName().toLowerCase().contains(mFilterKey.toLowerCase())) {
                        filterdData.add(item);
                    }
                }

            }
            // With no matches left, the recommendation pane is shown; the adapter is updated
            // either way.
            if (filterdData.size() > 0) {
                showPager(1);
            }else{
            	showPager(0);
            }
            associatedAdapter.setItemList(filterdData, mFilterKey);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_editText:
                // hideSoftInputFromWindow hides the cursor after a search; tapping the box brings
                // it back.
                mEditText.setCursorVisible(true);
                break;
            case R.id.search_clear:
                // Emptying the box runs the watcher's empty branch first; the history tags are
                // then rebuilt from storage.
                mEditText.setText("");
                showSearchHistory();// 清空搜索框，展示历史搜索记录
                break;
            case R.id.del_history:
                UserConstant.putSearchRecord("", "movie");
                // 清空搜索历史记录
                mSearchHistoryLayout.setVisibility(View.GONE);
            default:
                break;
        }
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean successed, int errType, Object para1, Object para2) {
        // A null response resets both request flags and closes the dialog, whichever request it
        // was. Before the first search (mMovieRequestType 0), the recommendation pane comes back
        // with any hot data already loaded.
        if (response == null) {
            isFinishReorderRequest = true;
            isFinishRequest = true;
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (mMovieRequestType.get() == 0) {
                showPager(0);
                if ((hotMovieData != null) && !hotMovieData.isEmpty()) {
                    mHotMovieAdapter.setData(hotMovieData);
                    hotMovieLayout.setVisibility(View.VISIBLE);
                }
            }
            LogUtil.e(TAG, "response == null");
            return;
        }

        // 热门搜索
        if (requestType == 264) {
            ResponseHotMovieSearchList data = (ResponseHotMovieSearchList) ((ResHeadAndBody) response).getBody();
            hotMovieLayout.setVisibility(View.VISIBLE);
            if ((data != null) && (data.getHot() != null) && !data.getHot().isEmpty()) {
                LogUtil.i(TAG, "data!=null");
                hotMovieData.clear();
                // Only the first ten hot entries are kept: a list of 15 becomes entries 0 to 9. An
                // empty or missing list keeps the previous data, though the block is still made
                // visible.
                if (data.getHot().size() > 10) {
                    hotMovieData.addAll(data.getHot().subList(0, 10));
                } else {
                    hotMovieData.addAll(data.getHot());
                }
                LogUtil.i(TAG, "hotMovie.size = " + hotMovieData.size());
                mHotMovieAdapter.setData(hotMovieData);
            }
        }

        // 影片搜索
        if (requestType == 265) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ResponseSearchMovieList1 data = (ResponseSearchMovieList1) ((ResHeadAndBody) response).getBody();
            // Any 265 reply, movie or brand, releases isFinishRequest.
            isFinishRequest = true;
            if (data == null) {
                isFinishReorderRequest = true;
                return;
            }
            synchronized (mLock) {
                // 返回影片搜索结果
                if ((data.getBrand() == null) && (data.getBoke() == null)) {
                    LogUtil.i(TAG, "返回影片搜索结果");
                    LogUtil.i(TAG, "mMovieRequestType = " + mMovieRequestType.get());
                    resultMovieData.clear();
                    // Movie items come first, then rel items; with no movie items, rel alone is
                    // used. Example: 3 movie items and 2 rel items give 5 entries.
                    if ((data.getMovie() == null) || data.getMovie().isEmpty()) {
                        if ((data.getRel() != null) && !data.getRel().isEmpty()) {
                            resultMovieData.addAll(data.getRel());
                        }
                    }else{
                        resultMovieData.addAll(data.getMovie());
                        if ((data.getRel() != null) && !data.getRel().isEmpty()) {
                            resultMovieData.addAll(data.getRel());
                        }
                    }
                    LogUtil.i(TAG, "movie.size = " + resultMovieData.size());

                    // resultNone is cleared here only when there are results; it is set below when
                    // recommendations replace them.
                    if (resultMovieData.size() > 0) {
                        resultNone = false;
                    }

                    // The cache is filled before the recommend list can replace resultMovieData,
                    // so caches hold only movie and rel items.
                    switch (mCurrentRequestType) {
                        case MOVIE_SEARCH_TYPE_POPULAR:
                            mPopularList.clear();
                            mPopularList.addAll(resultMovieData);
                            break;
                        case MOVIE_SEARCH_TYPE_NEWEST:
                            mNewestList.clear();
                            mNewestList.addAll(resultMovieData);
                            break;
                    }

                    isFinishReorderRequest = true;

                    // 返回推荐结果
                    if ((data.getRecommend() != null) && !data.getRecommend().isEmpty()) {
                        LogUtil.i(TAG, "返回推荐结果");
                        resultMovieData.clear();
                        resultMovieData.addAll(data.getRecommend());
                        resultNone = true;
                    }

                    // 过滤电影结果
                    doFilterInSearchResult(1);
                }

                // 返回大咖搜索结果
                if ((data.getMovie() == null) && (data.getRel() == null)) {
                    LogUtil.i(TAG, "返回大咖搜索结果");

                    resultBrandData.clear();
                    if ((data.getBrand() == null) || data.getBrand().isEmpty()) {
                        if ((data.getBoke() != null) && !data.getBoke().isEmpty()) {
                            resultBrandData.addAll(data.getBoke());
                        }
                    }else{
                        // Brand items are flagged before they are merged with boke items, so each
                        // merged item still carries which list it came from.
                        for (int i = 0; i < data.getBrand().size(); i++) {
                            data.getBrand().get(i).setBrand(true);
                        }

                        resultBrandData.addAll(data.getBrand());

                        if ((data.getBoke() != null) && !data.getBoke().isEmpty()) {
                            resultBrandData.addAll(data.getBoke());
                        }
                    }

                    // 过滤大咖结果
                    doFilterInSearchResult(2);
                }
            }
        }

        // 搜索结果联想
        if (requestType == 268) {
            ResponseHotMovieSearchList data = (ResponseHotMovieSearchList) ((ResHeadAndBody) response).getBody();
            LogUtil.i(TAG, "关键词检索结果");

            // A reply without keys keeps the previous suggestions.
            if ((data != null) && (data.getKeys() != null)) {
                associateList.clear();
                associateList.addAll(data.getKeys());
                LogUtil.i(TAG, "list.size = " + associateList.size());
            }

            // 过滤关键词检索结果
            if ((associateList != null) && !associateList.isEmpty()) {
                filterAssociateList();
            }else if (mResultPage.get() == 2) {// 返回空数据，则显示推荐页面
            	showPager(0);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");

        // Closing the dialog here keeps it from staying open after the activity is no longer
        // visible; Glide's memory cache is cleared to release image memory.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        // The cursor stays hidden until the box is tapped again (see onClick).
        mEditText.setCursorVisible(false);
    }

    private void showSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's current state; it is called from onNewIntent
        // after the box has been cleared.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);  //切换输入法显示状态
        }
    }

    private void showSearchHistory() {
        // Records are read from storage on every call, so a key recorded by searchMovie shows up
        // on the next call.
        recentSearchData = UserConstant.getSearchRecord("movie");
        showPager(0);
        if ((recentSearchData == null) ||
                (recentSearchData.getRecentSearchArray() == null) ||
                recentSearchData.getRecentSearchArray().isEmpty()) {
            mSearchHistoryLayout.setVisibility(View.GONE);
        } else {
            mSearchHistoryLayout.setVisibility(View.VISIBLE);
            LogUtil.i(TAG, "history size = " + recentSearchData.getRecentSearchArray().size());

            int size = recentSearchData.getRecentSearchArray().size();
            recentSearchDataToShow.clear();
            // Tags appear in the reverse of stored order, and blank tags are skipped: stored [a,
            // b, c] is shown as c, b, a.
            for (int i = size - 1; i >= 0; i--) {
                if (!StringUtil.isBlank(recentSearchData.getRecentSearchArray().get(i).getSearchTag())) {
                    FeaturedEntity item = new FeaturedEntity();
                    item.setTitle(recentSearchData.getRecentSearchArray().get(i).getSearchTag());
                    recentSearchDataToShow.add(item);
                }
            }

            mFlowRecentSearchAdapter = new SearchHistoryAdapter(this);
            mFlowRecentSearch.setAdapter(mFlowRecentSearchAdapter);
            mFlowRecentSearchAdapter.setData(recentSearchDataToShow);
            mFlowRecentSearch.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    LogUtil.i(TAG, "item clicked " + recentSearchDataToShow.get(position).getTitle());
                    // setText runs the watcher, which sets mResultPage to 2 and requests
                    // suggestions; mResultPage is then set to 1 so the results own the screen.
                    mEditText.setText(recentSearchDataToShow.get(position).getTitle());
                    mEditText.setSelection(recentSearchDataToShow.get(position).getTitle().length());
                    
                    mResultPage.set(1);
                    // mFilterKey is replaced with the lowercased text, so both the request and the
                    // stored record use the lowercase key.
                    mFilterKey = mEditText.getText().toString().toLowerCase();
                    searchMovie(true);
                    doSearchRequest(mFilterKey, MOVIE_SEARCH_TYPE_BRAND);
                    hideSoftInputFromWindow();
                    
        			UMengConstants.uploadUmengKeyEvent(new String[] {"title" },
        					new String[] { recentSearchDataToShow.get(position).getTitle()}, UMengConstants.MOVIE_SEARCH_HISTORY, MovieSearchActivity.this);
                    LogUtil.e(TAG, "mCurrentChooseType = " + mCurrentChooseSearchType);
                }
            });
        }
    }
}
