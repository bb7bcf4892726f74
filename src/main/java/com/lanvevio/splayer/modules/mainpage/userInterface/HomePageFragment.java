/*
 * Builds the home screen as one RecyclerView whose VirtualLayoutManager stacks many small section
 * adapters (banner, navigation, titles, movie grids, recommendation banners, games, topics). The
 * adapters are collected in the adapters list, and each time a section is added the whole list
 * goes to delegateAdapter. requestData loads the first page and rebuilds that list through
 * renderRecommendList. requestLoadMore appends further pages when the load-more footer fires or
 * when scrolling comes within minLoadDistance of the bottom; the isLoadingComplete flag keeps
 * these two requests from overlapping. A separate sign-in strip keeps isSignedToday in step with
 * the server and redraws through refreshSignUI, while banner auto-play follows the fragment's
 * resume, pause and hidden state.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.OnClickUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.HomeSignDataEntity;
import com.lanvevio.ientitybase.response.ResponseFeaturedListGroup;
import com.lanvevio.ientitybase.response.ResponseHomePage;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.HomeDelegateAdapter;
import com.lanvevio.splayer.modules.mainpage.adapter.HomePageBannerAdapter;
import com.lanvevio.splayer.modules.mainpage.adapter.HomePageGameAdapter;
import com.lanvevio.splayer.modules.mainpage.adapter.HomePageMovieItemAdapter;
import com.lanvevio.splayer.modules.mainpage.adapter.HomePageNavAdapter;
import com.lanvevio.splayer.modules.mainpage.adapter.HomePageRecBannerAdapter;
import com.lanvevio.splayer.modules.mainpage.adapter.HomePageTitleAdapter;
import com.lanvevio.splayer.modules.mainpage.adapter.HomePageTopicAdapter;
import com.lanvevio.splayer.modules.movie.userInterface.MovieSearchActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 描述：主页面
 */

public class HomePageFragment extends BaseFragment {

    /**
     * Evaluated once, when the class is initialized, so AppContext.mContext must already be set by
     * then. The 220 dp threshold becomes pixels, e.g. 660 px on a 3x density screen, and the
     * scroll listener compares it with the distance left to the bottom.
     */
    private final static int minLoadDistance = DensityUtil.dp2px(AppContext.mContext, 220);    // 距离底部多少时自动加载更多

    public static final int REQUEST_CODE = 1;//请求码
    public static final int TYPE_BANNER = 1;//banner轮播
    public static final int TYPE_REC_BANNER = 2;//推荐的banner
    public static final int TYPE_TITLE = 3;//title
    public static final int TYPE_NAV = 4;// 导航栏
    public static final int TYPE_TOPIC = 5; // 专题
    public static final int TYPE_GAME = 6; // 游戏
    public static final int TYPE_MOVIE_ITEM = 7;// 推荐图标

    private Activity mActivity;

    private StateLayout mStateLayout;

    private PullToLoadLayout mPullToLoadLayout;
    private RecyclerView mRecyclerView;
    private HomeDelegateAdapter delegateAdapter;
    /**
     * Passed only to the top banner adapter; createTitleView and createGameView declare local
     * helpers with the same name that shadow this field.
     */
    LinearLayoutHelper helper = new LinearLayoutHelper();

    /**
     * Kept as a field, unlike the other section adapters, because autoScrollBanner needs its pager
     * later; it stays null until a load returns non-empty top data.
     */
    private HomePageBannerAdapter mBannerAdapter;

    private View mLayoutSign; // 签到按钮layout
    private ImageView mIvSignIcon; // 签到按钮icon
    private ImageView mIvSignTips; // 签到按钮提示
    private View transStatus;

    /**
     * Loaded in initView and attached to the sign hint image; refreshSignUI starts or cancels it
     * according to isSignedToday.
     */
    private Animation translateAnim;

    /**
     * Guard shared by requestData and requestLoadMore: each sets it false before sending and its
     * callback sets it true, so a call made while a request is pending returns at once.
     */
    private boolean isLoadingComplete = true;
    /**
     * Last page index requested by requestLoadMore; 0 means no extra page has been loaded yet.
     * mTotalPage stays -1 until a load-more response carries page info.
     */
    private int mCurIndex = 0;
    private int mTotalPage = -1;
    /**
     * All section adapters in display order; every create method appends one and passes the whole
     * list to delegateAdapter again, and a successful requestData clears it before rebuilding.
     */
    private List<HomeDelegateAdapter.Adapter> adapters = new LinkedList<>();

    /**
     * Running counts of four-image and five-image sections, used as group numbers in analytics
     * positions; requestData resets both to 0, while load-more pages keep counting from where the
     * first page stopped.
     */
    private int mFourModeCount = 0;
    private int mFiveModeCount = 0;

    /**
     * Forced false when logged out or when clearSignUI runs, set from the server in querySignData,
     * and set true by the sign dialog callback.
     */
    private boolean isSignedToday = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the fragment's lifetime; network checks, adapters, toasts and dialogs all take
        // this activity rather than getActivity().
        this.mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.home_main_fragment_page_layout, container, false);
        transStatus = mView.findViewById(R.id.id_status_bar_holder);

        // The status bar placeholder is styled only when the fragment is attached to an activity.
        if (isAdded()) {
            StatusBarUtil.setMainActivityStateBar(getActivity(), transStatus);
        }

        // initView must run first, because initEvent attaches listeners to the views it finds.
        initView(mView);
        initEvent();

        /** 检查有无网络 */
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            // Without a network nothing is requested; the error view's refresh button, wired in
            // initEvent, retries requestData later.
            mStateLayout.showErrorView();
        } else {
            // 连接网络，显示正在加载
            mStateLayout.showLoadingView();
            requestData(); // 加载轮播列表
            // Passing false refreshes only the sign icon state and does not open the sign dialog.
            querySignData(false);
        }

        return mView;
    }

    private void initView(View mView) {
        mStateLayout = (StateLayout) mView.findViewById(R.id.id_layout_state);
        mPullToLoadLayout = (PullToLoadLayout) mView.findViewById(R.id.id_layout_pull_to_refresh);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.id_recycler_view);

        mLayoutSign = mView.findViewById(R.id.id_layout_sign);
        mIvSignIcon = (ImageView) mView.findViewById(R.id.id_iv_sign_icon);
        mIvSignTips = (ImageView) mView.findViewById(R.id.id_iv_sign_tips);

        translateAnim = AnimationUtils.loadAnimation(mActivity, R.anim.act_sign_tips);
        mIvSignTips.setAnimation(translateAnim);

        mLayoutSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSignButton();
            }
        });

        // Search opens MovieSearchActivity; tapping the title bar scrolls the list back to the top
        // through scrollToStart.
        mView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MovieSearchActivity.class));
            }
        });

        mView.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToStart();

            }
        });

        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.requestFocus();
    }

    /**
     * 返回顶部
     */
    private void scrollToStart() {
        Map<String, String> map = new HashMap<>();
        map.put("title", "返回顶部");
        // Records a back-to-top analytics event carrying the title before scrolling; the log line
        // echoes the same value.
        MobclickAgent.onEvent(AppContext.mContext, "home_back_to_top", map);

        LogUtil.i("umeng", "title = " + map.get("title"));

        if (mRecyclerView != null) {
            try {
                // Any exception from scrolling is caught and printed rather than propagated to the
                // click handler.
                mRecyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Wires the error-view retry, pull-to-refresh, load-more and scroll listeners, then installs
     * the layout manager, view pool and delegate adapter; it relies on initView having found every
     * view.
     */
    private void initEvent() {

        // 连接错误界面点击的刷新事件
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Retry from the error view: without a network only a toast appears and the view
                // is left as it is; otherwise the loading view shows and the first page is
                // requested again.
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.Network_Diagnostics));
                    return;
                } else {
                    mStateLayout.showLoadingView();

                    requestData();
                }
            }

            @Override
            public void loginClick() {

            }
        });

        // 开启下拉刷新
        mPullToLoadLayout.refresh().setCanRefresh(true);

        // 设置加载更多
        mPullToLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // 判断网络是否可以
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.Network_Diagnostics));
                // 判断当前页数是否大于总页数
                } else if (mCurIndex == 0 || mCurIndex < mTotalPage) {
                    // Allowed when no page has been loaded yet (mCurIndex 0) or the last loaded
                    // page is below the server's page count; e.g. with mTotalPage 3, pages 1 to 3
                    // load and the fourth attempt switches the footer to its end state.
                    requestLoadMore();
                } else {
                    mPullToLoadLayout.loadMoreEnd();
                }
            }
        });

        // 设置控件滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast holds because this same method later sets a VirtualLayoutManager on the
                // list before any scrolling can happen.
                VirtualLayoutManager manager = (VirtualLayoutManager) mRecyclerView.getLayoutManager();

                // 判断网络是否可以
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    return;
                } else if (mCurIndex != 0 && mCurIndex >= mTotalPage) {
                    /** 没有更多了，不加载请求 */
                    mPullToLoadLayout.loadMoreEnd();
                    // Same end condition as the footer listener, but it is checked on every scroll
                    // event, so the footer is set to its end state each time.
                    return;
                }

                // 判断是否滑动了预设的位置
                int remainDistance = mRecyclerView.computeVerticalScrollRange() - manager.getOffsetToStart() - manager.getHeight();
                // Remaining distance is the total scroll range minus the offset already scrolled
                // minus the visible height; e.g. range 5000, offset 3800 and height 1000 leave 200
                // px, which is below a 660 px threshold, so the next page is requested.
                // requestLoadMore returns early while a request is pending, so repeated scroll
                // events do not stack requests.
                if (remainDistance < minLoadDistance) {
                    // 触发加载更多
                    requestLoadMore();
                    mPullToLoadLayout.autoLoad();
                }

            }
        });

        // 下拉刷新监听
        mPullToLoadLayout.refresh().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 判断网络是否可以
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.Network_Diagnostics));
                    return;
                } else {
                    // 请求数据，刷新
                    if (isLoadingComplete) {
                        // The page index is reset only when no request is pending; if one is
                        // pending, requestData below returns immediately anyway.
                        mCurIndex = 0;
                    }
                    requestData();
                }
            }
        });

        // delegateAdapter is built around this same manager, so the manager is created and set on
        // the list first.
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // A private pool lets the movie-item view type keep up to 16 recycled views instead of the
        // default; renderRecommendList empties this pool while it rebuilds sections.
        mRecyclerView.setRecycledViewPool(viewPool);
        //设置子View的缓存为16
        viewPool.setMaxRecycledViews(TYPE_MOVIE_ITEM, 16);

        delegateAdapter = new HomeDelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);
    }

    /**
     * Called with true on resume and when the fragment is shown, and with false on pause and when
     * it is hidden; it does nothing until a banner adapter with a pager exists.
     */
    public void autoScrollBanner(boolean isAutoScroll) {
        if (mBannerAdapter != null && mBannerAdapter.getViewPager() != null) {
            if (isAutoScroll) {
                mBannerAdapter.getViewPager().startAutoPlay();
            } else {
                mBannerAdapter.getViewPager().stopAutoPlay();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        autoScrollBanner(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        autoScrollBanner(false);
        // Also drops Glide's in-memory image cache each time the fragment pauses.
        Glide.get(mActivity).clearMemory();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        autoScrollBanner(!hidden);
    }

    /**
     * Returns silently without a network or when OnClickUtil.isMostPost() is true. It sends a
     * logged-out user to LoginActivity with REQUEST_CODE, and otherwise queries the sign data with
     * the dialog enabled.
     */
    public void clickSignButton() {

        if (!NetworkUtils.isNetworkAvailable(AppContext.mContext))
            return;

        if (OnClickUtil.isMostPost()) {
            return;
        }

        if (!UserConstant.isLogin()) {
            startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_CODE);
            return;
        }

        querySignData(true);

    }

    /**
     * Reads the user's sign state; with isShowDialog true it also opens HomeSignDialog with the
     * returned data once the response arrives.
     */
    public void querySignData(final boolean isShowDialog) {

        // 如果没登录默认是没有签到的
        if (!UserConstant.isLogin()) {
            // Logged-out users cause no request; the strip shows the unsigned state with its
            // animated hint.
            isSignedToday = false;
            refreshSignUI();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());

        HttpRequest.instance().requestSignedList(map, new Action1<RetrofitResponse<HomeSignDataEntity>>() {
            @Override
            public void call(RetrofitResponse<HomeSignDataEntity> homeSignDataEntityRetrofitResponse) {
                // The dialog sits inside the same null check as the state update, so it opens only
                // when the response has a body.
                if (homeSignDataEntityRetrofitResponse != null && homeSignDataEntityRetrofitResponse.getBody() != null) {
                    HomeSignDataEntity data = homeSignDataEntityRetrofitResponse.getBody();
                    if (data != null) {
                        isSignedToday = data.getSign().isIsSign();
                        // 显示签到或者没签到的stateLayout
                        refreshSignUI();
                    }
                    // 需要时弹出签到对话框
                    if (isShowDialog) {
                        // The dialog receives the same body used to update the icon; signing
                        // inside it marks today as signed locally without querying the server
                        // again.
                        HomeSignDialog signDialog = new HomeSignDialog(mActivity);
                        signDialog.setDataBundle(data);
                        signDialog.setSignedClickListener(new HomeSignDialog.SignClickListener() {
                            @Override
                            public void signClicked() {
                                isSignedToday = true;
                                refreshSignUI();
                            }
                        });

                        signDialog.show();
                    }
                }
            }
        });
    }

    /**
     * 清除签到的信息
     */
    public void clearSignUI() {
        isSignedToday = false;
        refreshSignUI();
    }

    private void refreshSignUI() {
        // Signed shows the selected icon and hides the hint; unsigned shows the normal icon and
        // the hint and restarts its animation. Alpha is set together with visibility: fully
        // transparent when the animation is cancelled, fully opaque while it runs.
        mIvSignIcon.setImageResource(isSignedToday ? R.drawable.home_nav_icon_sign_s : R.drawable.home_nav_icon_sign_n);
        mIvSignTips.setVisibility(isSignedToday ? View.GONE : View.VISIBLE);
        if (!isSignedToday) {
            translateAnim.start();
            mIvSignTips.setAlpha(1f);
        } else {
            translateAnim.cancel();
            mIvSignTips.setAlpha(0f);
        }
    }

    /**
     * 获取数据
     */
    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    private void requestData() {
        /** 不能重复请求 */
        if (!isLoadingComplete) {
            return;
        }

        mFiveModeCount = 0;
        mFourModeCount = 0;

        // Once the guard passes, it stays false until this request's callback runs, which blocks
        // both refresh and load-more in the meantime. Resetting the counters just above makes
        // analytics group numbers start again at 1 on each full reload.
        isLoadingComplete = false;

        // Credentials are sent only when logged in; an anonymous request uses an empty map.
        Map<String, String> map = new HashMap<>();
        if (UserConstant.isLogin()) {
            map.put("userid", UserConstant.getUserId());
            map.put("sessid", UserConstant.getSeesionId());
        }

        HttpRequest.instance().requestV5FeatureData(map, new Action1<RetrofitResponse<ResponseFeaturedListGroup>>() {
            @Override
            public void call(RetrofitResponse<ResponseFeaturedListGroup> listResponse) {


                // The callback re-enables requests and stops the refresh spinner and the load-more
                // footer before it looks at the body, so a failed response does not leave them
                // running.
                isLoadingComplete = true;
                mStateLayout.showContentView();
                mPullToLoadLayout.refresh().setRefreshing(false);
                mPullToLoadLayout.loadMoreComplete();

                if (listResponse != null && listResponse.getBody() != null) {
                    // The old sections are dropped only when new data arrives; when the body is
                    // missing, the current adapters stay in the list and the error view covers
                    // them.
                    adapters.clear();
                    renderRecommendList(listResponse.getBody());
                } else {
                    /** 没有数据，出错界面 */
                    mStateLayout.showErrorView();
                }
            }
        });
    }

    private void requestLoadMore() {
        // 不能重复请求
        if (!isLoadingComplete) {
            return;
        }

        // The index advances before the request is sent, so the first load-more asks for page 1
        // and each later call asks for the next page; pagesize is fixed at 10.
        mCurIndex++;

        isLoadingComplete = false;

        Map<String, String> map = new HashMap<>();
        if (UserConstant.isLogin()) {
            map.put("userid", UserConstant.getUserId());
            map.put("sessid", UserConstant.getSeesionId());
        }
        map.put("pageindex", "" + mCurIndex);
        map.put("pagesize", "10");

        HttpRequest.instance().requestMainPageData(map, new Action1<RetrofitResponse<ResponseHomePage>>() {
            @Override
            public void call(RetrofitResponse<ResponseHomePage> listResponse) {

                // Any response, even an empty one, releases the guard and stops both indicators;
                // an empty or missing list is only logged, and mCurIndex keeps its advanced value.
                isLoadingComplete = true;
                mPullToLoadLayout.refresh().setRefreshing(false);
                mPullToLoadLayout.loadMoreComplete();

                if (listResponse == null || listResponse.getBody() == null || listResponse.getBody().getList() == null || listResponse.getBody().getList().isEmpty()) {
                    LogUtil.e("error", "load nothing");
                    return;
                }


                //这里传过来都是List格式，以字段为title方式传递

                ResponseHomePage body = listResponse.getBody();


                // mTotalPage is refreshed from each response that carries page info, and both
                // load-more triggers compare mCurIndex with it.
                if (listResponse.getPage() != null) {
                    // 重置下总页数
                    mTotalPage = listResponse.getPage().getPageCount();
                }

                if (body == null || body.getList() == null || body.getList().isEmpty())
                    return;


                for (int i = 0; i < body.getList().size(); i++) {

                    // Groups with no items are skipped entirely, without a title.
                    if (body.getList().get(i).getData() == null || body.getList().get(i).getData().isEmpty())
                        continue;

                    FeaturedEntity entity = new FeaturedEntity();
                    entity.setItemList(body.getList().get(i).getData());
                    if (body.getList().get(i).getLabsets() != null && !body.getList().get(i).getLabsets().isEmpty()) {
                        entity.setLabsets(body.getList().get(i).getLabsets());
                    }
                    entity.setTitle(body.getList().get(i).getTitle());

                    // Modes 1 to 4 all become a title with label sets plus a two-column grid, and
                    // mode 5 makes its first item a banner and the rest a grid. Mode 8 adds a game
                    // list, and mode 9 adds a title without labels plus a topic block; other modes
                    // add nothing. Each counter is increased before its views are made, so the
                    // first group after a reload is numbered 1.
                    switch (body.getList().get(i).getMode()) {
                        case 1: // 1图
                        case 2: // 2图
                        case 3: // 3图
                        case 4: // 4图
                            mFourModeCount++;
                            createTitleView(entity, true);
                            createHybridRecView(body.getList().get(i).getData(), 0, false, mFourModeCount, entity.getTitle()); // 混合推荐
                            break;
                        case 5: // 5图
                            mFiveModeCount++;
                            createTitleView(entity, true);
                            // The data is known to be non-empty here, so get(0) exists; a one-item
                            // group gives an empty sublist, which createHybridRecView ignores.
                            createRecBannerView(body.getList().get(i).getData().get(0), entity.getTitle(), mFiveModeCount); // banner推荐
                            createHybridRecView(entity.getItemList().subList(1, entity.getItemList().size()), 0, true, mFiveModeCount, entity.getTitle()); // 混合推荐
                            break;
                        case 8: // 游戏
                            createGameView(entity);
                            break;
                        case 9: // 专题
                            createTitleView(entity, false);
                            createTopicView(entity); // 专题
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds the first page's sections in order: top banner, navigation, then the centre groups by
     * their column string. Column "2" behaves like load-more modes 1 to 4, "5" like mode 5, and
     * "8" and "9" like games and topics; "1", "3", "4", blank and unknown columns add nothing.
     */
    private void renderRecommendList(ResponseFeaturedListGroup list) {

        if (list == null) {
            return;
        }

        boolean isTopEmpty = true;
        boolean isNavEmpty = true;
        boolean isContentEmpty = true;

        if (list.getData_top() != null && !list.getData_top().isEmpty()) {
            createBannerView(list.getData_top());
            isTopEmpty = false;

        }

        if (list.getData_nav() != null && !list.getData_nav().isEmpty()) {
            createNavView(list.getData_nav());
            isNavEmpty = false;
        }

        if (list.getData_centre() != null && !list.getData_centre().isEmpty()) {
            for (int i = 0; i < list.getData_centre().size(); i++) {

                // Null entries are skipped without affecting the counters.
                if (list.getData_centre().get(i) == null)
                    continue;

                FeaturedEntity entity = list.getData_centre().get(i);
                String column = entity.getColumn();

                if (StringUtil.isBlank(column))
                    continue;

                switch (column) {
                    case "1":
                        break;
                    case "2":
                        mFourModeCount++;
                        createTitleView(entity, true);
                        createHybridRecView(entity.getItemList(), 0, false, mFourModeCount, entity.getTitle()); // 混合推荐
                        break;
                    case "3":
                        break;
                    case "4":
                        break;
                    case "5":
                        mFiveModeCount++;
                        createTitleView(entity, true); // 标题栏
                        // The size checks let a five-image group degrade gracefully: one item
                        // gives only a banner, and three items give a banner and a two-item grid.
                        if (entity.getItemList() != null && !entity.getItemList().isEmpty()) {
                            if (entity.getItemList().size() > 0) {
                                createRecBannerView(entity.getItemList().get(0), entity.getTitle(), mFiveModeCount); // banner推荐
                            }
                            if (entity.getItemList().size() > 1) {
                                createHybridRecView(entity.getItemList().subList(1, entity.getItemList().size()), 0, true, mFiveModeCount, entity.getTitle()); // 混合推荐
                            }
                        }
                        break;
                    case "8":
                        createGameView(entity); // 游戏列表
                        break;
                    case "9":
                        createTitleView(entity, false); // 标题栏
                        createTopicView(entity); // 专题
                        break;

                    default:
                        break;
                }
                // After each centre entry the shared view pool is emptied and the whole delegate
                // adapter is notified of a change.
                mRecyclerView.getRecycledViewPool().clear();
                delegateAdapter.notifyDataSetChanged();
            }
            // isContentEmpty becomes false as soon as the centre list is non-empty, even if every
            // entry in it was skipped.
            isContentEmpty = false;
        }

        // Only when top, navigation and centre are all empty does the empty view show and loading
        // more get disabled; any one of them being present enables load-more.
        if (isTopEmpty && isNavEmpty && isContentEmpty) {
            mStateLayout.showEmptyView();
            mPullToLoadLayout.setCanLoad(false);
        } else {
            mStateLayout.showContentView();
            mPullToLoadLayout.setCanLoad(true);
        }
    }


    /**
     * 创建标题栏
     *
     * @param entity 标题数据
     */
    private void createTitleView(FeaturedEntity entity, boolean isShowLabesets) {

        // Each title gets its own helper with an 18 dp top margin, and its bottom margin of 4 is
        // passed without dp conversion. Label sets are passed only when isShowLabesets is true, so
        // topic titles show the title alone.
        if (entity == null) {
            return;
        }

        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(0, DensityUtil.dip2px(mActivity, 18), 0, 4);
        HomePageTitleAdapter titleAdapter = new HomePageTitleAdapter(mActivity, entity.getTitle(), isShowLabesets ? entity.getLabsets() : null, helper, new VirtualLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adapters.add(titleAdapter);

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * @param banners Banner列表
     */
    private void createBannerView(List<FeaturedEntity> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }

        // The banner adapter receives the shared field helper and TYPE_BANNER; a reload creates a
        // new adapter with the same helper.
        mBannerAdapter = new HomePageBannerAdapter(mActivity, banners, helper, TYPE_BANNER);

        adapters.add(mBannerAdapter);

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 创建导航栏
     *
     * @param navList navigation列表
     */
    private void createNavView(List<FeaturedEntity> navList) {
        if (navList == null || navList.isEmpty()) {
            return;
        }

        // Navigation gets a fresh LinearLayoutHelper and full-width, wrap-content layout params,
        // like the other single-block sections.
        HomePageNavAdapter mNavAdapter = new HomePageNavAdapter(mActivity, navList, 1, new LinearLayoutHelper(), new VirtualLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adapters.add(mNavAdapter);
        delegateAdapter.setAdapters(adapters);
    }


    /**
     * 创建图片混合推荐，如1,2,3,4,5图的效果，
     * <p>四图和五图的代码分开处理
     *
     * @param list           推荐列表
     * @param selectedLength 最多显示的数量，不大于0时取8
     */
    private void createHybridRecView(final List<FeaturedEntity> list, int selectedLength, boolean isFiveMode, final int groupCount, final String recTitle) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Every caller here passes 0, so at most 8 items are shown: a list of 11 becomes
        // subList(0, 8), and a list of 5 is used as is. The adapter still receives list.size()
        // alongside showList.
        if (selectedLength <= 0)
            selectedLength = 8;

        /** 取最前面selectedLength个 */
        final List<FeaturedEntity> showList = (selectedLength < list.size()) ? list.subList(0, selectedLength) : list;

        // Two columns with 8 dp side margins, an 11 dp horizontal gap and a 12 dp vertical gap.
        // Five-image grids, which follow their banner, get no top margin; other grids get 10
        // without dp conversion. autoExpand false keeps a lone last item from stretching across
        // both columns.
        GridLayoutHelper mHybridRecGridHelper = new GridLayoutHelper(2);
        mHybridRecGridHelper.setMargin(DensityUtil.dp2px(mActivity, 8), isFiveMode ? 0 : 10, DensityUtil.dp2px(mActivity, 8), 0);
        mHybridRecGridHelper.setAutoExpand(false);
        mHybridRecGridHelper.setHGap(DensityUtil.dip2px(mActivity, 11));
        mHybridRecGridHelper.setVGap(DensityUtil.dip2px(mActivity, 12));

        HomePageMovieItemAdapter mMovieItemAdapter = new HomePageMovieItemAdapter(mActivity, list.size(), mHybridRecGridHelper, new VirtualLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), showList);
        mMovieItemAdapter.setOnItemClickListener(new HomePageMovieItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FeaturedEntity entity, int position) {
                Map<String, String> map = new HashMap<>();
                map.put("title", recTitle);

                // For group 2 and position 0, a five-image grid logs "组2-图1" under
                // home_movie_rec_5, while a four-image grid logs "组2-图0" under home_movie_rec.
                if (isFiveMode) {

                    map.put("position", "组" + groupCount + "-图" + (position + 1));
                    MobclickAgent.onEvent(mActivity, "home_movie_rec_5", map);

                } else {

                    map.put("position", "组" + groupCount + "-图" + position);
                    MobclickAgent.onEvent(mActivity, "home_movie_rec", map);
                }
                LogUtil.i("umeng", "title = " + map.get("title") + "    position = " + map.get("position"));


            }
        });
        adapters.add(mMovieItemAdapter);

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 创建Banner效果的推荐，如5图的效果。<p> 四图和五图的代码分开处理
     *
     * @param entity FeaturedEntity
     */
    private void createRecBannerView(final FeaturedEntity entity, final String recTitle, final int groupCount) {
        if (entity == null) {
            return;
        }

        // The banner shows a single entity; a click logs position 图1 of its group under the same
        // five-image event that the grid beside it uses.
        HomePageRecBannerAdapter mRecBannerAdapter = new HomePageRecBannerAdapter(mActivity, new LinearLayoutHelper(), new VirtualLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), entity, 1);
        mRecBannerAdapter.setOnBannerClickListener(new HomePageRecBannerAdapter.OnBannerClicked() {
            @Override
            public void onBannerClick(FeaturedEntity recEntity) {
                Map<String, String> map = new HashMap<>();
                map.put("title", recTitle);
                map.put("position", "组" + groupCount + "-图1");
                MobclickAgent.onEvent(mActivity, "home_movie_rec_5", map);

                LogUtil.i("umeng", "title = " + map.get("title") + "    position = " + map.get("position"));
            }
        });

        adapters.add(mRecBannerAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 专题
     *
     * @param entity 专题数据
     */
    private void createTopicView(FeaturedEntity entity) {
        // A topic with no items adds nothing, although its title may already have been added by
        // the caller.
        if (entity == null || entity.getItemList() == null || entity.getItemList().isEmpty()) {
            return;
        }

        HomePageTopicAdapter mTopicAdapter = new HomePageTopicAdapter(mActivity, entity, 1, new LinearLayoutHelper(), new VirtualLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adapters.add(mTopicAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 创建游戏列表
     *
     * @param entity 游戏列表
     */
    private void createGameView(FeaturedEntity entity) {

        if (entity == null || entity.getItemList() == null || entity.getItemList().isEmpty()) {
            return;
        }

        LinearLayoutHelper helper = new LinearLayoutHelper();
        // Game lists get their own helper with an 18 dp top margin, like titles, since no title is
        // created before them.
        helper.setMargin(0, DensityUtil.dip2px(mActivity, 18), 0, 0);

        HomePageGameAdapter mGameAdapter = new HomePageGameAdapter(mActivity, helper, new VirtualLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), 1, entity);

        adapters.add(mGameAdapter);
        delegateAdapter.setAdapters(adapters);
    }
}
