/*
 * Shows one movie column as a single scrolling page of stacked sections: a banner, a row of tags,
 * an order bar, an upper movie grid, an optional ad, and a lower movie grid that grows page by
 * page. onActivityCreated reads the column's FeaturedEntity from the arguments, builds the section
 * adapters in screen order and marks the page prepared. lazyLoad then requests the first page
 * through requestData once the page is visible. Each list response reaches onPostHandle, which
 * fills the upper grid from page 1, appends later pages to the lower grid, and caches the first
 * page of each order so a switch of order can redraw without a request. The loadingComplete flag
 * lets only one list request run at a time, and mCurrentPageIndex is shared by the scroll
 * listener, the load-more listener, the order bar and the retry button. When isWasu is set, an
 * item tap first looks up another id over OkHttp and hands the result to InnerHandler on the main
 * thread, which opens the detail page or plays the stream.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.LazyFragment;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.EntityTransforUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.MovieListEntity;
import com.lanvevio.ientitybase.response.ResponseWasuMovieDetail;
import com.lanvevio.ientitybase.response.ResponseWasuMovieList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.MovieHorizontalContentAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MoviePagerAdAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MoviePagerBannerAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MoviePagerClassifyAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MovieTitleAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MovieVerticalContentAdapter;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.player.PlayerActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.WasuPlayUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个fragment的实例 展示一个3d vr栏目
 */

public class MoviePagerChildFragment extends LazyFragment {

    /**
     * Log tag shared by the debug and info logs of this fragment.
     */
    private static String TAG = "@BOBO";

    /**
     * Set at the end of onActivityCreated and cleared by lazyLoad, so the first page is requested
     * once per creation however often visibility changes.
     */
    private boolean isPrepared;
    /**
     * Set in onAttach and used for views, dialogs, preferences and starting activities, so those
     * paths need the fragment attached.
     */
    Context mContext;
    /**
     * Message codes InnerHandler switches on; they only need to differ from each other.
     */
    private static final int WHAT_BOBO_MOVIE_ID_RESPONSE_SUCCESSFUL = 2;
    private static final int WHAT_BOBO_MOVIE_ID_RESPONSE_FAILURE = 3;
    private static final int WHAT_PLAYER_MOVIE = 4;

    /**
     * Each flag becomes an item count of 1 or 0 for its section adapter; as all are true, every
     * fixed section shows one item.
     */
    private static final boolean BANNER_LAYOUT = true;
    private static final boolean CLASSIFICATION_LAYOUT = true;
    private static final boolean TITLE_LAYOUT = true;
    private static final boolean GRID_LAYOUT_ONE = true;
    private static final boolean AD_LAYOUT = true;
    private static final boolean GRID_LAYOUT_TWO = true;

    /**
     * Load-more threshold in pixels: the next page is requested when less than 220dp of content
     * remains below the viewport. At a density of 3 that is 660 px. It is computed once, when the
     * class loads, from the application context.
     */
    private static final int minLoadDistance = DensityUtil.dp2px(AppContext.mContext, 220);

    private RecyclerView mRecyclerView;
    private PullToLoadLayout mPullToLoadLayout;
    private StateLayout mStateLayout;
    private ProgressBar mProgressBar;

    private String classId;
    /**
     * Column title, sent with banner clicks as the classType analytics value.
     */
    private String classType;
    /**
     * Number of grid columns. Only 2 and 3 build movie grids, so any other value from the column
     * data leaves both grids unbuilt. A value that does not parse falls back to 3.
     */
    private int column = 3;

    /**
     * Computed in onActivityCreated as logged in and VIP, then sent as isbobovip "1" or "0" with
     * each list request.
     */
    private boolean isbobovip = false;
    // 是否展示广告
    private boolean mShowAd = false;
    /**
     * Items of page 1 that did not fit in the upper grid while an ad is shown. They move to the
     * head of the lower grid when page 2 arrives, so they keep their place in the order.
     */
    private List<MovieListEntity> mTempList = new ArrayList<>();

    /**
     * Runs the results of the id lookup on the thread that created it. It is built in
     * onActivityCreated, so on the main thread, where activities can be started and toasts shown.
     * The fragment is held weakly, so a pending message does not keep a destroyed fragment in
     * memory and is dropped once the fragment is collected.
     */
    static class InnerHandler extends Handler {

        WeakReference<MoviePagerChildFragment> weakReference;

        public InnerHandler(MoviePagerChildFragment fragment) {
            weakReference = new WeakReference<MoviePagerChildFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null means the fragment was collected after the message was sent, so there is
            // nothing left to update.
            final MoviePagerChildFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_BOBO_MOVIE_ID_RESPONSE_SUCCESSFUL:
                    // movieId was written by the OkHttp callback just before this message was sent
                    // and is non-blank. It arrives as a string, but the detail page is given an
                    // int extra.
                    int id = Integer.parseInt(fragment.movieId);
                    Intent wasuIntent = new Intent(BoBoApplication.getInstance(), MovieDetailActivity.class);
                    wasuIntent.putExtra("movieId", id);
                    // isover 0 matches the case in which gotoMovieDetail also picks the detail
                    // page rather than the pano page.
                    wasuIntent.putExtra("isover", 0);
                    if (fragment.mContext != null) {
                        fragment.mContext.startActivity(wasuIntent);
                    }
                    break;
                case WHAT_BOBO_MOVIE_ID_RESPONSE_FAILURE:
                    // Sent when the lookup request itself failed, for example with no network.
                    ToastUtil.showToast(fragment.mContext.getApplicationContext(), "网络异常，请重试");
                    break;
                case WHAT_PLAYER_MOVIE:
                    // Sent when the lookup answered but no id could be read from its body, so the
                    // tapped item's stream is played directly instead.
                    fragment.playMovie();
                    break;
            }
        }
    }

    /**
     * Created in onActivityCreated. The OkHttp callbacks post to it from their worker thread.
     */
    private InnerHandler mHandler;

    /**
     * On a 3G connection the stream starts only after the user confirms in a dialog, and the close
     * icon dismisses it without playing. On any other connection the stream starts at once.
     */
    private void playMovie() {
        if (NetworkUtils.is3G(mContext)) {
            final Dialog dialog = new Dialog(mContext, R.style.message_alert_dialog);
            dialog.setContentView(R.layout.dialog_3g_alert);
            Button playMovieButton = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
            playMovieButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startPlayerWasuUrl();
                }
            });
            ImageView closeButton = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            startPlayerWasuUrl();
        }
    }

    /**
     * Plays mWasuEntity, the item last tapped in either grid. Nothing happens if no item has been
     * chosen yet.
     */
    private void startPlayerWasuUrl() {
        if (mWasuEntity == null) {
            return;
        }
        String movieName = mWasuEntity.getWorkName();
        BoBoApplication boBoApplication = BoBoApplication.getInstance();
        // The play URL is built by WasuPlayUtil from the item's id, name and mp4 URL rather than
        // taken from the item as is.
        String realPlayUrl = WasuPlayUtil.getInstance(boBoApplication).
                getRealPlayUrl("", mWasuEntity.getId(), movieName,
                        mWasuEntity.getMp4Url(), false);
        // Passes the resolved URL and the item's name, and starts playback from time "0".
        Intent intent = new Intent(mContext, PlayerActivity.class);
        intent.putExtra("virplayer", true);
        intent.putExtra("video_path", realPlayUrl);
        intent.putExtra("video_name", movieName);
        intent.putExtra("video_source", "1");
        intent.putExtra("current_time", "0");
        startActivity(intent);
    }

    /**
     * Section adapters. Of the two grid pairs, only the vertical pair (3 columns) or the
     * horizontal pair (2 columns) is created, so the other pair stays null.
     */
    private MovieTitleAdapter titleTwoAdapter;
    private MoviePagerClassifyAdapter mClassificationAdapter;
    private MovieHorizontalContentAdapter firstPageHorizontalMovieAdapter;
    private MovieVerticalContentAdapter firstPageVerticalMovieAdapter;
    private MoviePagerBannerAdapter mBannerAdapter;
    private MoviePagerAdAdapter moviePagerAdAdapter;
    private MovieVerticalContentAdapter movieContentVerticalTwoAdapter;
    private MovieHorizontalContentAdapter movieContentHorizontalAdapter;

    /**
     * Positions in the order bar: 0 sorts by update time; 1 sorts by play count or, when orderType
     * is "score", by score.
     */
    private static final int ORDERBY_TYPE_TIME = 0;
    private static final int ORDERBY_TYPE_PLAYER_NUMBE = 1;
    /**
     * This holds the order chosen in this instance of the fragment. lazyLoad
     * resets it to time on each first load.
     */
    private int CURRENT_ORDERBY_TYPE = 0;

    /**
     * Filled by initTagAndBannerData from the first item of an "sp.data" entry; while it is null,
     * banner taps do nothing.
     */
    private FeaturedEntity mBannerFeaturedEntity; // Banner按钮界面
    /**
     * From the first item of an "sp.classdata" entry. When present, initAdLayout shows this ad
     * instead of checking the ad settings.
     */
    private FeaturedEntity mAdFeaturedEntity; // 广告
    /**
     * Tag entities shown in the classify row, taken from an "sp.tag" entry.
     */
    private List<FeaturedEntity> mTagFeaturedEntities = new ArrayList<>();

    /**
     * Stacks the section adapters held in adapters, in the order they were added, into one
     * RecyclerView list.
     */
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Read from the arguments and sent as channelid with the column list request.
     */
    private int channelid;
    // 处理分页
    private String orderType = "playnum";
    /**
     * Index of the last page requested; 0 means nothing is loaded for the current order.
     * requestData raises it before sending, and a failed response lowers it again.
     */
    private int mCurrentPageIndex = 0;
    /**
     * Items per page asked of the server. With an ad, the first 12 of page 1 go above it and the
     * other 6 go below.
     */
    private int mPageSize = 18;
    /**
     * Page count from the last successful response; load-more stops once the index reaches it.
     */
    private int mTotalPageCount = 0;
    /**
     * Order currently shown, compared with CURRENT_ORDERBY_TYPE to tell a real order change from a
     * tap on the same order. It starts at 0, matching the time order lazyLoad requests first.
     */
    private int LAST_ORDERBY_TYPE_PLAYER = 0;

    /**
     * False while a list request is in flight. requestData returns at once in that state, so
     * scroll and load-more events cannot start overlapping pages.
     */
    private boolean loadingComplete = true;
    // The list response still in flight belongs to an order that is no longer shown.
    private boolean mDiscardPendingResponse = false;
    /**
     * Set by the request methods from the order actually sent, and read in onPostHandle to choose
     * which first-page cache to refill.
     */
    private int requestDataType = 0; // 0 时间 1 人气
    /**
     * Upper grid size with an ad, used when a cached first page is redrawn. onPostHandle splits a
     * fresh page 1 at the same count, written there as 12.
     */
    private static final int FIRST_DATA_SIZE = 12;

    // VR全景分类的数据
    private List<MovieListEntity> mFirstMovies = new ArrayList<>();
    /**
     * Items of the lower grid: the held-back part of page 1, followed by pages 2 onward of the
     * current order.
     */
    private List<MovieListEntity> mMovieListEntities = new ArrayList<>();
    /**
     * First page of the popularity or score order, kept so that switching back to it needs no
     * request. It is replaced each time that order loads page 1.
     */
    private List<MovieListEntity> mPlayNumMovieListEntities = new ArrayList<>();
    /**
     * First page of the time order, kept and replaced in the same way.
     */
    private List<MovieListEntity> mTimeMovieListEntities = new ArrayList<>();


    /**
     * The arguments must carry the FeaturedEntity and may carry channelid and iswasu, as read in
     * onActivityCreated.
     */
    public static MoviePagerChildFragment newInstance(Bundle args) {
        MoviePagerChildFragment fragment = new MoviePagerChildFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Called at the end of onActivityCreated and as the LazyFragment hook. Only a call made while
     * the page is visible and prepared loads data, and only once per preparation.
     */
    @Override
    protected void lazyLoad() {
        LogUtil.d(TAG, "isVisible:" + isPrepared + "  isPrepared:" + isPrepared);

        if (!isVisible || !isPrepared)
            return;

        // Cleared before the request so later visibility changes neither reload the page nor reset
        // the chosen order.
        isPrepared = false;
        CURRENT_ORDERBY_TYPE = ORDERBY_TYPE_TIME;
        requestData(CURRENT_ORDERBY_TYPE);
        LogUtil.i(TAG, "lazyLoad data");
    }

    /**
     * Frees the decoded images held in memory while the page is hidden.
     */
    @Override
    protected void onInVisible() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onInVisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Order matters here: the entity's sub-items must be read before the banner, tag and ad
     * sections are built, and the sections are added to adapters in the order they appear on
     * screen.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHandler = new InnerHandler(this);

        // With no FeaturedEntity the method returns before building any section, so isPrepared
        // stays false and lazyLoad never loads data for this page.
        FeaturedEntity mFeaturedEntity = (FeaturedEntity) getArguments().getSerializable("FeaturedEntity");
        channelid = getArguments().getInt("channelid");
        isWasu = getArguments().getBoolean("iswasu", false);
        //判断是否栏目有效
        if (mFeaturedEntity == null) {
            LogUtil.e("error", "mFeaturedEntity == null");
            return;
        }

        isbobovip = UserConstant.isLogin() && UserConstant.isBoboVip();

        // Fills mTagFeaturedEntities, mBannerFeaturedEntity and mAdFeaturedEntity, which the
        // section builders below read.
        initTagAndBannerData(mFeaturedEntity);

        //赋值属性
        classId = mFeaturedEntity.getId() + "";
        classType = mFeaturedEntity.getTitle();

        // A blank column value keeps the default 3, and a non-numeric one also falls back to 3.
        if (!StringUtil.isBlank(mFeaturedEntity.getColumn())) {
            String columnStr = mFeaturedEntity.getColumn();
            try {
                column = Integer.valueOf(columnStr);
            } catch (NumberFormatException e) {
                column = 3;
            }
        }
        LogUtil.i(TAG, "column = " + column);
        // The column's order type replaces "playnum"; a value of "score" makes the second order
        // button sort by score.
        if (!StringUtil.isBlank(mFeaturedEntity.getDataInfo().getOrdertype())) {
            orderType = mFeaturedEntity.getDataInfo().getOrdertype();
        }
        LogUtil.i(TAG, "orderType = " + orderType);
        // 初始化RecyclerView 配置Virtual Layout Manager
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(mContext);
        // The virtual layout manager lets each section use its own linear or grid layout helper
        // inside one RecyclerView.
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        // 设置回收复用池大小,（如果一个布局里面存在相同类型的布局并且需要各自展示不同的内容时，可以通过设置不同的viewType并且将此type的缓存个数设置为0可以解决该问题）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 200 recycled views of view type 0 in the pool.
        viewPool.setMaxRecycledViews(0, 200);

        // 设置Adapter
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, false);
        // The delegate adapter combines the section adapters that are set on it below.
        mRecyclerView.setAdapter(delegateAdapter);
        // Load-more driven by scrolling: on each scroll state change, the distance still
        // scrollable is checked against minLoadDistance.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Index 0 is excluded because nothing is loaded yet and mTotalPageCount is still
                // 0. Example: with 3 pages in total, after page 3 the index is 3, so the end
                // marker is shown instead of a request.
                if (mCurrentPageIndex != 0 && mCurrentPageIndex >= mTotalPageCount) {
                    mPullToLoadLayout.loadMoreEnd();
                    return;
                }
                VirtualLayoutManager layoutManager = (VirtualLayoutManager)
                        recyclerView.getLayoutManager();
                int range = recyclerView.computeVerticalScrollRange();
                int offset = layoutManager.getOffsetToStart();
                int height = layoutManager.getHeight();
                // leftSpace is the content still below the viewport. Example: a range of 3000, an
                // offset of 1200 and a height of 1600 leave 200 px, below the 660 px threshold at
                // density 3, so the next page is requested.
                int leftSpace = range - offset - height;
                if (leftSpace < minLoadDistance) {
                    // If a request is already running, requestData returns at once and only the
                    // loading indicator is shown.
                    requestData(CURRENT_ORDERBY_TYPE);
                    mPullToLoadLayout.autoLoad();
                }
            }
        });
        // The loading view stays until onPostHandle shows content, the empty view or the error
        // view.
        mStateLayout.showLoadingView();
        //上拉加载激活事件
        mPullToLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Without a network nothing is requested, and a toast explains why.
                if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
                    ToastUtil.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // Same end-of-list rule as in the scroll listener.
                if (!(mCurrentPageIndex == 0) && mCurrentPageIndex >= mTotalPageCount) {
                    mPullToLoadLayout.loadMoreEnd();
                    return;
                }
                requestData(CURRENT_ORDERBY_TYPE);
            }
        });

        // Linked list of sections, appended in screen order by the init methods below and
        // shortened when an ad fails to load.
        adapters = new LinkedList<>();
        initBannerLayout(mFeaturedEntity);
        // Banner and tag data were read before the sections were built, so each is handed over
        // right after its adapter exists.
        mBannerAdapter.setDataTop(mBannerFeaturedEntity);
        initClassifyLayout(mFeaturedEntity);

        mClassificationAdapter.setMovieTag(mTagFeaturedEntities);
        initTitleLayout(mFeaturedEntity);
        initFirstMoviePageLayout();
        initAdLayout();
        // The lower grid is added after the ad, so the ad sits between the first 12 items and the
        // rest.
        initOtherMoviePageLayout();

        // Sections are attached in one step once all of them exist.
        delegateAdapter.setAdapters(adapters);
        Handler handler = new Handler(Looper.getMainLooper());
        trigger = new Runnable() {
            @Override
            public void run() {
                mRecyclerView.requestLayout();
            }
        };
        // Requests a layout pass one second after setup through the runnable stored in trigger.
        handler.postDelayed(trigger, 1000);

        // Each creation, fresh or restored, marks the page prepared. lazyLoad still waits until
        // the page is visible.
        isPrepared = true;
        // Loads now if the page is already visible; otherwise the visibility check leaves the load
        // to a later lazyLoad call.
        lazyLoad();
    }

    /**
     * Banner section with one full-width item. A tap opens the banner target through
     * ClickEventUtils and reports it through MobclickAgent and StatService with the column title
     * and the banner title.
     */
    private void initBannerLayout(final FeaturedEntity mFeaturedEntity) {
        mBannerAdapter = new MoviePagerBannerAdapter(mContext, new LinearLayoutHelper(), BANNER_LAYOUT ? 1 : 0, new VirtualLayoutManager.LayoutParams(-1, -1));
        adapters.add(mBannerAdapter);

        mBannerAdapter.setOnItemClickListener(new MoviePagerBannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mBannerFeaturedEntity != null) {
                    ClickEventUtils.setCommonClickEvent(mContext, mBannerFeaturedEntity);
                    // 测量点击率数据
                    HashMap<String, String> muMengParams = new HashMap<String, String>();
                    muMengParams.put("classType", classType);
                    muMengParams.put("title", mBannerFeaturedEntity.getTitle());
                    MobclickAgent.onEvent(mContext, UMengConstants.MOVIE_RECOMMEND_V5_BANNER, muMengParams);
                    // 百度统计
                    HashMap<String, String> params = new HashMap<>();
                    params.put("title", mBannerFeaturedEntity.getTitle());
                    // mFeaturedEntity here is the column entity, so position carries the column
                    // title.
                    params.put("position", mFeaturedEntity.getTitle());
                    StatService.onEvent(mContext, "movie_3d_banner", "label_movie_3d", 1, params);
                    LogUtil.i("baidu", "title = " + params.get("title") + "      position = " + params.get("position"));

                }
            }
        });
    }

    /**
     * Tag row with one item, built with a divider height of 1 and no margins; the adapter is also
     * given the column title.
     */
    private void initClassifyLayout(FeaturedEntity mFeaturedEntity) {
        LinearLayoutHelper linearHelper = new LinearLayoutHelper(1);
        linearHelper.setMargin(0, 0, 0, 0);
        mClassificationAdapter = new MoviePagerClassifyAdapter(mContext, linearHelper, CLASSIFICATION_LAYOUT ? 1 : 0, new VirtualLayoutManager.LayoutParams(-1, -2), mFeaturedEntity.getTitle());
        adapters.add(mClassificationAdapter);
    }

    /**
     * Order bar with a single item 54dp high; orderType decides its second label.
     */
    private void initTitleLayout(FeaturedEntity mFeaturedEntity) {
        LinearLayoutHelper linearHelper = new LinearLayoutHelper();
        linearHelper.setMargin(0, 0, 0, 0);
        titleTwoAdapter = new MovieTitleAdapter(mContext, linearHelper, TITLE_LAYOUT ? 1 : 0, new VirtualLayoutManager.LayoutParams(-1, DensityUtil.dp2px(mContext, 54)), orderType, false, null);
        adapters.add(titleTwoAdapter);

        // A tap on an order button reports the choice. Only if the order changed are both grids
        // cleared and the new order shown, either from its cache or from a new request.
        titleTwoAdapter.setOnItemClickListener(new MovieTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int relativePos) {
                // This only shows a toast: the order still changes and a request is still tried.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                }
                // relativePos is the tapped button's position, which matches ORDERBY_TYPE_TIME or
                // ORDERBY_TYPE_PLAYER_NUMBE.
                CURRENT_ORDERBY_TYPE = relativePos;
                // 百度统计
                HashMap<String, String> params = new HashMap<>();
                String title = orderType;
                switch (relativePos) {
                    case ORDERBY_TYPE_TIME:
                        title = "更新";
                        break;
                    case ORDERBY_TYPE_PLAYER_NUMBE:
                        // The second button is reported as score when orderType is "score" and as
                        // popularity otherwise; this label only goes into analytics.
                        title = orderType.equals("score") ? "评分" : "人气";
                        break;
                }
                params.put("title", title);
                StatService.onEvent(mContext, "movie_3d_order_by", "label_movie_3d", 1, params);
                LogUtil.i("baidu", "title = " + params.get("title"));
                MobclickAgent.onEvent(mContext, "movie_3d_order_by", params);
                LogUtil.i("umeng", "title = " + params.get("title"));

                // Tapping the order already shown changes nothing: the page index and the lists
                // stay as they are.
                if (LAST_ORDERBY_TYPE_PLAYER == CURRENT_ORDERBY_TYPE) {
                    // 这个 事件需要拦截
                } else {
                    // 重置当前第一个先隐藏
                    mCurrentPageIndex = 0;
                    // The index is reset to 0 so that the next request asks for page 1 of the new
                    // order.
                    LAST_ORDERBY_TYPE_PLAYER = CURRENT_ORDERBY_TYPE;
                    // A request for the old order is still running, so its response is marked to
                    // be dropped. Because requestData ignores calls while that request runs,
                    // onPostHandle asks for the new order once the response arrives.
                    if (!loadingComplete) {
                        mDiscardPendingResponse = true;
                    }
                    // Both grids are emptied before the new order fills them, so items of two
                    // orders never mix.
                    mMovieListEntities.clear();
                    mFirstMovies.clear();
                    if (column == 3) {
                        firstPageVerticalMovieAdapter.setItemList(new ArrayList<>());
                        movieContentVerticalTwoAdapter.setItemList(new ArrayList<>());
                    } else if (column == 2) {
                        firstPageHorizontalMovieAdapter.setItemList(new ArrayList<>());
                        movieContentHorizontalAdapter.setItemList(new ArrayList<>());
                    }

                    HashMap<String, String> muMengParams = new HashMap<String, String>();
                    switch (relativePos) {
                        case ORDERBY_TYPE_TIME:
                            muMengParams.put("name", "time");
                            // There is no cached page 1 for this order, so it is requested and the
                            // spinner shown. Example: the first tap on the popularity button after
                            // opening, since lazyLoad only loads the time order.
                            if (mTimeMovieListEntities.size() < 1) {
                                requestData(ORDERBY_TYPE_TIME);
                                showLoading();
                            } else {
                                hideLoading();
                                // The cached first page stands in for page 1, so the index is set
                                // to 1. Because requestData increments before sending, the next
                                // load-more asks for pageindex 2, and the items the page held back
                                // for the lower grid wait in mTempList again.
                                mCurrentPageIndex = 1;
                                showCachedFirstPage(mTimeMovieListEntities);
                                if (column == 3) {
                                    firstPageVerticalMovieAdapter.setItemList(EntityTransforUtil.moviesTransToRecList(mFirstMovies));
                                } else if (column == 2) {
                                    firstPageHorizontalMovieAdapter.setItemList(EntityTransforUtil.moviesTransToRecList(mFirstMovies));
                                }
                                mPullToLoadLayout.loadMoreComplete();
                            }
                            break;
                        case ORDERBY_TYPE_PLAYER_NUMBE:
                            // The score label is reported when orderType is "score", and playNum
                            // otherwise.
                            if (!StringUtil.isBlank(orderType) && orderType.equals("score")) {
                                muMengParams.put("name", "score");
                            } else {
                                muMengParams.put("name", "playNum");
                            }
                            // Same cached-or-request choice as for the time order, using the
                            // popularity cache.
                            if (mPlayNumMovieListEntities.size() < 1) {
                                requestData(ORDERBY_TYPE_PLAYER_NUMBE);
                                showLoading();
                            } else {
                                hideLoading();
                                mCurrentPageIndex = 1;
                                showCachedFirstPage(mPlayNumMovieListEntities);
                                if (column == 3) {
                                    firstPageVerticalMovieAdapter.setItemList(EntityTransforUtil.moviesTransToRecList(mFirstMovies));
                                } else if (column == 2) {
                                    firstPageHorizontalMovieAdapter.setItemList(EntityTransforUtil.moviesTransToRecList(mFirstMovies));
                                }
                                mPullToLoadLayout.loadMoreComplete();
                            }

                            break;
                    }
                    // Sent only on a real order change, unlike the events above, which also fire
                    // for a tap on the current order.
                    MobclickAgent.onEvent(mContext, UMengConstants.MOVIE_ORDEY_BY, muMengParams);
                    LogUtil.e("umeng", muMengParams.get("name"));
                }
            }
        });
    }


    /**
     * Upper grid holding mFirstMovies, with column cells per row and 8dp side margins; its adapter
     * type depends on column.
     */
    private void initFirstMoviePageLayout() {
        //定义组合布局间的间距
        GridLayoutHelper gridHelper = new GridLayoutHelper(column);
        gridHelper.setMargin(DensityUtil.dp2px(mContext, 8), 0, DensityUtil.dp2px(mContext, 8), 0);
        // Auto expand is off, so the cells of a short last row keep their column width instead of
        // stretching.
        gridHelper.setAutoExpand(false);
        if (column == 3) {
            gridHelper.setHGap(DensityUtil.dip2px(mContext, 8));
            gridHelper.setVGap(DensityUtil.dip2px(mContext, 8));
            firstPageVerticalMovieAdapter = new MovieVerticalContentAdapter(mContext, gridHelper, column, new VirtualLayoutManager.LayoutParams(-1, -1), orderType, isWasu);
            adapters.add(firstPageVerticalMovieAdapter);
            firstPageVerticalMovieAdapter.setOnItemClickListener(new MovieVerticalContentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps on positions outside the current list are ignored.
                    if (mFirstMovies != null && mFirstMovies.size() > position) {
                        // On isWasu pages the tapped item is remembered for playback and its other
                        // id is looked up; otherwise the detail page opens directly.
                        if (isWasu) {
                            mWasuEntity = mFirstMovies.get(position);
                            requestBoBoId(mWasuEntity.getId());
                        } else {
                            gotoMovieDetail(mFirstMovies.get(position));
                        }
                    }
                }
            });
        } else if (column == 2) {
            // The two-column grid uses an 11dp gap between columns and no vertical gap.
            gridHelper.setHGap(DensityUtil.dip2px(mContext, 11));
            firstPageHorizontalMovieAdapter = new MovieHorizontalContentAdapter(mContext, gridHelper, column, new VirtualLayoutManager.LayoutParams(-1, -1), orderType, isWasu);
            adapters.add(firstPageHorizontalMovieAdapter);
            firstPageHorizontalMovieAdapter.setOnItemClickListener(new MovieHorizontalContentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (mFirstMovies != null && mFirstMovies.size() > position) {
                        if (isWasu) {
                            mWasuEntity = mFirstMovies.get(position);
                            requestBoBoId(mWasuEntity.getId());
                        } else {
                            gotoMovieDetail(mFirstMovies.get(position));
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化广告
     */
    private void initAdLayout() {
        LinearLayoutHelper linearHelper = new LinearLayoutHelper();
        // Leaves 10dp above the ad and 3dp below it.
        linearHelper.setMargin(0, DensityUtil.dip2px(mContext, 10), 0, DensityUtil.dip2px(mContext, 3));
        // An ad from the column data wins and is built with 2 as the last argument. Without one,
        // the ad settings in preferences decide, and that adapter is built with 1.
        if (mAdFeaturedEntity != null) {
            mShowAd = true;
            moviePagerAdAdapter = new MoviePagerAdAdapter(mContext, linearHelper, AD_LAYOUT ? 1 : 0, new VirtualLayoutManager.LayoutParams(-1, -2), 2);
            adapters.add(moviePagerAdAdapter);
            moviePagerAdAdapter.setBoboAdInfo(mAdFeaturedEntity);
        } else {
            // Both values are read from the "systemSettings" preferences in multi-process mode.
            // Missing keys give false and 0, which show no ad.
            boolean isShowAd = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getBoolean("isShowAd", false);
            int movie3dAD = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getInt("movie3dAd", 0);

            // The ad is shown only when it is enabled and movie3dAd is 8 or 9.
            if (isShowAd && (movie3dAD == 8 || movie3dAD == 9)) {
                mShowAd = true;
                moviePagerAdAdapter = new MoviePagerAdAdapter(mContext, linearHelper, AD_LAYOUT ? 1 : 0, new VirtualLayoutManager.LayoutParams(-1, -2), 1);
                adapters.add(moviePagerAdAdapter);
                moviePagerAdAdapter.notifyDataSetChanged();
                // If the ad fails to load, its section is removed and the delegate adapter
                // rebuilt, so the two grids close up.
                moviePagerAdAdapter.setAdCallback(new MoviePagerAdAdapter.AdResultCallback() {
                    @Override
                    public void requestFailed() {
                        if (adapters != null && adapters.contains(moviePagerAdAdapter)) {
                            adapters.remove(moviePagerAdAdapter);
                            delegateAdapter.setAdapters(adapters);
                            delegateAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void requestSuccess() {

                    }
                });
            }
        }
    }

    /**
     * Lower grid holding mMovieListEntities. It follows the same cell rules as the upper grid,
     * plus a 30 px top margin that separates it from the section above.
     */
    private void initOtherMoviePageLayout() {
        GridLayoutHelper gridHelper = new GridLayoutHelper(column);
        gridHelper.setMargin(DensityUtil.dp2px(mContext, 8), 30, DensityUtil.dp2px(mContext, 8), 0);
        gridHelper.setAutoExpand(false);
        if (column == 3) {
            gridHelper.setHGap(DensityUtil.dip2px(mContext, 8));
            gridHelper.setVGap(DensityUtil.dip2px(mContext, 8));
            movieContentVerticalTwoAdapter = new MovieVerticalContentAdapter(mContext, gridHelper, column, new VirtualLayoutManager.LayoutParams(-1, -1), orderType, isWasu);
            adapters.add(movieContentVerticalTwoAdapter);
            movieContentVerticalTwoAdapter.setOnItemClickListener(new MovieVerticalContentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions index mMovieListEntities, which starts with the items held back
                    // from page 1.
                    if (mMovieListEntities != null && mMovieListEntities.size() > position) {
                        if (isWasu) {
                            mWasuEntity = mMovieListEntities.get(position);
                            requestBoBoId(mWasuEntity.getId());
                        } else {
                            gotoMovieDetail(mMovieListEntities.get(position));
                        }
                    }
                }
            });
        } else if (column == 2) {
            gridHelper.setHGap(DensityUtil.dip2px(mContext, 11));
            movieContentHorizontalAdapter = new MovieHorizontalContentAdapter(mContext, gridHelper, column, new VirtualLayoutManager.LayoutParams(-1, -1), orderType, isWasu);
            adapters.add(movieContentHorizontalAdapter);
            movieContentHorizontalAdapter.setOnItemClickListener(new MovieHorizontalContentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (mMovieListEntities != null && mMovieListEntities.size() > position) {
                        if (isWasu) {
                            mWasuEntity = mMovieListEntities.get(position);
                            requestBoBoId(mWasuEntity.getId());
                        } else {
                            gotoMovieDetail(mMovieListEntities.get(position));
                        }
                    }
                }
            });
        }
    }


    //自定义布局layout的读取
    private void initTagAndBannerData(FeaturedEntity mFeaturedEntity) {
        // Scans the column's sub-items by datatype; for each type, a later match replaces an
        // earlier one.
        if (mFeaturedEntity.getItemList() != null && !mFeaturedEntity.getItemList().isEmpty()) {
            for (int i = 0; i < mFeaturedEntity.getItemList().size(); i++) {
                FeaturedEntity entity = mFeaturedEntity.getItemList().get(i);
                // An empty tag list leaves earlier tags in place.
                if (entity.getDatatype().equals("sp.tag")) {
                    //set tag 查询
                    List<FeaturedEntity> featuredEntities = entity.getItemList();
                    if (featuredEntities != null && featuredEntities.size() > 0) {
                        mTagFeaturedEntities.clear();
                        mTagFeaturedEntities.addAll(featuredEntities);
                    }
                }
                // 获取 Banner 数据
                if (entity.getDatatype().equals("sp.data")) {
                    // Only the first item of the banner entry is used.
                    if (entity.getItemList() != null && entity.getItemList().size() > 0) {
                        mBannerFeaturedEntity = entity.getItemList().get(0);
                    }
                }
                //根据tab,获取广告信息
                if (entity.getDatatype().equals("sp.classdata") && entity.getItemList() != null && !entity.getItemList().isEmpty()) {
                    // Only the first item of the ad entry is used.
                    mAdFeaturedEntity = entity.getItemList().get(0);
                }
            }
        }
    }

    //数据加载完成后执行的任务
    private Runnable trigger;

    /**
     * Inflates the page and keeps its views; most of them are wired up later in onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_common_child_layout, container, false);
        mPullToLoadLayout = (PullToLoadLayout) containerView.findViewById(R.id.id_pull_to_load_layout);
        mProgressBar = (ProgressBar) containerView.findViewById(R.id.common_progress_view);
        mStateLayout = (StateLayout) containerView.findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                mStateLayout.showLoadingView();
                // Retry from the error view restarts the current order at page 1.
                mCurrentPageIndex = 0;
                requestData(CURRENT_ORDERBY_TYPE);
            }

            @Override
            public void loginClick() {
            }
        });

        mRecyclerView = (RecyclerView) containerView.findViewById(R.id.recycler_movie_fragment);
        return containerView;
    }

    /**
     * Small spinner used for order switches, separate from the state layout's loading view.
     */
    private void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Fills the upper grid's list from an order's cached first page, split as onPostHandle splits
     * a first page, and puts the items it holds back for the lower grid in mTempList again.
     */
    private void showCachedFirstPage(List<MovieListEntity> firstPage) {
        // Example with an ad and 18 cached items: 12 go to mFirstMovies and 6 to mTempList.
        // Without an ad, all 18 go up and mTempList is left empty. The caller has already cleared
        // mFirstMovies.
        int firstSize = mShowAd ? Math.min(firstPage.size(), FIRST_DATA_SIZE) : firstPage.size();
        mFirstMovies.addAll(firstPage.subList(0, firstSize));
        mTempList.clear();
        mTempList.addAll(firstPage.subList(firstSize, firstPage.size()));
    }

    // sub是否是wasu的页面
    private boolean isWasu = false;

    //包含了刷新、加载功能的通用请求
    private void requestData(int type) {
        // A second call while a request runs is dropped without raising the page index.
        if (!loadingComplete)
            return;
        loadingComplete = false;
        // Raised before sending, so the request carries the page it asks for: 0 becomes 1 on the
        // first load.
        mCurrentPageIndex++;

        // isWasu pages use a list request without class and channel; the answers to both requests
        // reach onPostHandle.
        boolean flag = isWasu ? requestWasuList(type) : requestMovieList(type);
        // False means no request was sent, so no response will come to set loadingComplete. It is
        // set here instead, and the error view is shown.
        if (!flag) {
            loadingComplete = true;
            hideLoading();
            mStateLayout.showErrorView();
        }
    }

    /**
     * Builds the column list request with code 241; the answer reaches onPostHandle through the
     * HttpManger built with this fragment.
     */
    private boolean requestMovieList(int type) {
        //实例化请求文件类
        HttpManger httpManger = new HttpManger(mContext, bHandler, this);
        //定义请求参数
        Map<String, String> params = new HashMap<>();
        // Paging uses mCurrentPageIndex as already raised by requestData, with 18 items per page.
        params.put("classid", classId);
        params.put("pageindex", mCurrentPageIndex + "");
        params.put("pagesize", mPageSize + "");
        params.put("channelid", channelid + "");
        params.put("isbobovip", isbobovip ? "1" : "0");
        // The time order sends "time". Any other type sends "score" when orderType is "score" and
        // "playnum" otherwise, and both count as the second order in requestDataType.
        if (type == ORDERBY_TYPE_TIME) {
            requestDataType = ORDERBY_TYPE_TIME;
            params.put("orderby", "time");

        } else if (!StringUtil.isBlank(orderType) && orderType.equals("score")) {
            requestDataType = ORDERBY_TYPE_PLAYER_NUMBE;
            params.put("orderby", orderType);

        } else if (type == ORDERBY_TYPE_PLAYER_NUMBE) {
            requestDataType = ORDERBY_TYPE_PLAYER_NUMBE;
            params.put("orderby", "playnum");

        }
        //发起第一接口请求
        return httpManger.httpRequest(241, params, false, ResponseWasuMovieList.class, false, false, true);
    }

    /**
     * Same paging request for isWasu pages, with code 146, sorted by time or play count only.
     */
    private boolean requestWasuList(int type) {
        //实例化请求文件类
        HttpManger httpManger = new HttpManger(mContext, bHandler, this);
        //定义请求参数
        Map<String, String> params = new HashMap<>();
        params.put("pageindex", mCurrentPageIndex + "");
        params.put("pagesize", mPageSize + "");
        params.put("isbobovip", isbobovip ? "1" : "0");
        // A type other than 0 or 1 sends no orderby and leaves requestDataType unchanged.
        if (type == ORDERBY_TYPE_TIME) {
            requestDataType = ORDERBY_TYPE_TIME;
            params.put("orderby", "time");

        } else if (type == ORDERBY_TYPE_PLAYER_NUMBE) {
            requestDataType = ORDERBY_TYPE_PLAYER_NUMBE;
            params.put("orderby", "playnum");

        }
        // 发起第一接口请求
        return httpManger.httpRequest(146, params, false, ResponseWasuMovieList.class, false, false, true);
    }

    /**
     * Handles both list codes. It always stops the spinners and sets loadingComplete first. It
     * then drops a stale answer, undoes the page step on failure, or splits the movies between the
     * grids.
     */
    @Override
    protected void onPostHandle(int resCode, Object ob, boolean success, int errType, Object param1, Object param2) {
        ResHeadAndBody data = (ResHeadAndBody) ob;
        mPullToLoadLayout.loadMoreComplete();
        hideLoading();
        loadingComplete = true;
        // A response for the previous order is dropped, and the first page of the current order
        // is requested when nothing is shown yet.
        if (mDiscardPendingResponse) {
            mDiscardPendingResponse = false;
            // If the switch was served from a cache, the grid is already filled and nothing more
            // is requested.
            if (mFirstMovies.isEmpty()) {
                showLoading();
                requestData(CURRENT_ORDERBY_TYPE);
            }
            return;
        }
        //首先判断数据是否正确
        if (ob == null || data.getHeader().getRetStatus() != 200) {
            // The failed page is asked for again on the next load.
            if (mCurrentPageIndex > 0) {
                // Example: page 3 fails, the index goes back to 2, and the next load-more asks for
                // page 3 again.
                mCurrentPageIndex--;
            }
            // The error view only replaces an empty page; a failure while later pages load keeps
            // what is shown.
            if (mMovieListEntities.isEmpty() && mFirstMovies.isEmpty()) {
                mStateLayout.showErrorView();
            }
            return;
        }

        switch (resCode) {
            case 241:
                //响应成功事件
            case 146:
                // The isWasu request shares this path, so both requests are answered with
                // ResponseWasuMovieList.
                ResponseWasuMovieList responseMovies = (ResponseWasuMovieList) data.getBody();
                //查看总页数
                ResponsePager page = data.getPage();
                // Updated on every page, so the end check uses the server's latest count.
                mTotalPageCount = page.getPageCount();
                //同时取推荐页面的数据
                if (responseMovies.getMovieList() == null || responseMovies.getMovieList().isEmpty()) {
                    // An empty first page shows the empty view; an empty later page changes
                    // nothing.
                    if (mCurrentPageIndex == 1) {
                        mStateLayout.showEmptyView();
                    }
                } else {
                    // With an ad, page 1 is cut at 12 items; without one, all items go to the
                    // upper grid. Example: 18 items and an ad give 12 above and 6 held back, while
                    // 8 items give 8 above and nothing held back.
                    int resSize = responseMovies.getMovieList().size() < 12 ? responseMovies.getMovieList().size() : 12;
                    if (!mShowAd) {
                        resSize = responseMovies.getMovieList().size();
                    }
                    mStateLayout.showContentView();
                    // Page 1 of either order replaces the upper grid and that order's cache.
                    if (mCurrentPageIndex == 1) {
                        mTempList.clear();
                        mFirstMovies.clear();
                        // 分列表展示
                        switch (requestDataType) {
                            // requestDataType records the order of the request just answered,
                            // which chooses the cache to refill.
                            case ORDERBY_TYPE_TIME:
                                mTimeMovieListEntities.clear();
                                mTimeMovieListEntities.addAll(responseMovies.getMovieList());
                                mFirstMovies.addAll(mTimeMovieListEntities.subList(0, resSize));
                                break;
                            case ORDERBY_TYPE_PLAYER_NUMBE:
                                mPlayNumMovieListEntities.clear();
                                mPlayNumMovieListEntities.addAll(responseMovies.getMovieList());
                                mFirstMovies.addAll(mPlayNumMovieListEntities.subList(0, resSize));
                                break;
                        }

                        // Held-back items wait in mTempList until page 2 arrives.
                        if (resSize != responseMovies.getMovieList().size()) {
                            mTempList.addAll(responseMovies.getMovieList().subList(resSize, responseMovies.getMovieList().size()));
                        }
                        if (column == 3) {
                            firstPageVerticalMovieAdapter.setItemList(EntityTransforUtil.moviesTransToRecList(mFirstMovies));
                        } else if (column == 2) {
                            firstPageHorizontalMovieAdapter.setItemList(EntityTransforUtil.moviesTransToRecList(mFirstMovies));
                        }
                    } else {
                        // Page 2 first takes the held-back items, so the lower grid keeps the
                        // server's order: items 13 to 18 of page 1, then page 2.
                        if (mCurrentPageIndex == 2) {
                            mMovieListEntities.addAll(mTempList);
                        }
                        // Pages after 1 are appended, and the whole lower list is passed to the
                        // adapter again.
                        mMovieListEntities.addAll(responseMovies.getMovieList());
                        if (column == 3) {
                            movieContentVerticalTwoAdapter.setItemList(EntityTransforUtil.moviesTransToRecList(mMovieListEntities));
                        } else if (column == 2) {
                            movieContentHorizontalAdapter.setItemList(EntityTransforUtil.moviesTransToRecList(mMovieListEntities));
                        }
                    }
                    // The change is announced through the delegate adapter, so every section is
                    // laid out again.
                    delegateAdapter.notifyDataSetChanged();
                    // The order bar title is set after each filled page.
                    titleTwoAdapter.setTitleName("全部影片");
                    loadingComplete = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the detail page for a plain movie and the pano page otherwise. Example: datatype
     * "movie" with isover 1, or any other non-blank datatype, goes to VrPanoDetailActivity with
     * the id.
     */
    public void gotoMovieDetail(MovieListEntity movieDataInfo) {
        LogUtil.i(TAG, "gotoMovieDetail movieDataInfo.getId = " + movieDataInfo.getId() + " movieDataInfo.getIsPanoType() = " + movieDataInfo.getIsover());
        Intent intent;
        // A blank datatype counts as a plain movie.
        if (StringUtil.isBlank(movieDataInfo.getDatatype()) || (movieDataInfo.getDatatype().equals("movie") && movieDataInfo.getIsover() != 1)) {
            intent = new Intent(mContext, MovieDetailActivity.class);
            intent.putExtra("movieId", movieDataInfo.getId());
            intent.putExtra("isover", movieDataInfo.getIsover());
        } else {
            intent = new Intent(mContext, VrPanoDetailActivity.class);
            intent.putExtra("id", movieDataInfo.getId());
        }
        // Started from the attached context, so mContext must be set.
        mContext.startActivity(intent);
    }

    /**
     * vr全景的id转换请求
     * 直接将消息体中的id一次返回
     */
    private MovieListEntity mWasuEntity;
    /**
     * Id returned by the lookup. It is written on the OkHttp thread before the success message is
     * sent and read by InnerHandler.
     */
    private String movieId;
    /**
     * True while a lookup runs; further taps are ignored until its callback clears it.
     */
    private boolean isRequest = false;

    /**
     * Builds the lookup request for the tapped item's id; OkHttpUtils turns the endpoint and the
     * params into the final URL.
     */
    private void requestBoBoId(String id) {
        if (isRequest) {
            return;
        }
        isRequest = true;
        // 获取bobo的id
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        String url = "http://api.media-portal.example/v4/getWasuinfo";
        String reality_url = OkHttpUtils.requestRealityURL(mContext, url, params);
        okHttpRequestBoBoId(reality_url);
    }

    /**
     * Sends the lookup asynchronously. Both callbacks run on an OkHttp worker thread, so they only
     * post to mHandler.
     */
    private void okHttpRequestBoBoId(String url) {

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()//
                .url(url)//
                .build();//
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared first so that a new tap can retry after the failure message.
                isRequest = false;
                mHandler.sendEmptyMessage(WHAT_BOBO_MOVIE_ID_RESPONSE_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isRequest = false;
                if (response.isSuccessful()) {
                    try {
                        // The body is parsed as JSON straight from its character stream.
                        ResponseWasuMovieDetail movieDetail = new Gson().fromJson(response.body().charStream(), ResponseWasuMovieDetail.class);
                        // A missing part of the body throws here and is handled by the catch
                        // below.
                        movieId = movieDetail.getBody().getMovieDetail().getId();
                        // A blank id sends no message.
                        if (!StringUtil.isBlank(movieId)) {
                            mHandler.sendEmptyMessage(WHAT_BOBO_MOVIE_ID_RESPONSE_SUCCESSFUL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When the body cannot be read, mWasuEntity is played directly.
                        mHandler.sendEmptyMessage(WHAT_PLAYER_MOVIE);
                    } finally {
                        // On every successful response the body is closed, whether or not it was
                        // parsed.
                        response.body().close();
                    }
                } else {
                    // A response outside the 2xx range is closed and sends no message.
                    response.body().close();
                }

            }
        });
    }
}
