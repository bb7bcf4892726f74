/*
 * Shows one category's panorama movies as a paged grid inside a lazily loaded pager tab and opens
 * a list screen when an item is tapped. onCreateView finds the views, and onActivityCreated then
 * reads the category id, column count and sort order from the "FeaturedEntity" argument and builds
 * the RecyclerView with one grid adapter chosen by column count. requestPanoMovies fetches pages
 * of 18 items and appends them to mMovieList, which feeds that adapter. It is called on first
 * display, on a refresh, on scrolling near the bottom and on pull-to-load. mCurrentPageIndex,
 * loadingComplete and mRequestSerial are shared by these triggers so that one request runs at a
 * time and stale replies are dropped.
 */
package com.lanvevio.splayer.modules.vrpano.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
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
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMovieList;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.MovieHorizontalContentAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MovieVerticalContentAdapter;
import com.lanvevio.splayer.modules.vrpano.VrPanoMovieListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class VrPanoPagerChildFragment extends LazyFragment {

    private static String TAG = "VrPanoPagerChildFragment";
    private MovieHorizontalContentAdapter mHorizontalMovieAdapter;
    private MovieVerticalContentAdapter mVerticalContentAdapter;

    private boolean isPrepared;
    private String classType = "";
    private String classId;
    private int column = 2;
    private PullToLoadLayout mPullToLoadLayout;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapters;
    private Runnable trigger;
    private RecyclerView mRecyclerView;
    private StateLayout mStateLayout;
    private Context mContext;
    private boolean isbobovip = false;
    private String orderType = null;
    private int mCurrentPageIndex = 0;
    private int mPageSize = 18;
    private int mTotalPageCount = 0;
    private boolean loadingComplete = true;
    private int mRequestSerial = 0;
    /**
     * Computed once, when the class is loaded, using the application context rather than the
     * fragment's.
     */
    private static final int minLoadDistance = DensityUtil.dp2px(AppContext.mContext, 220); //距离底部划至220dp 触发加载事件
    private ArrayList<RecommendEntity> mMovieList = new ArrayList<>();
    /**
     * Holds the window of items last passed to VrPanoMovieListActivity; each tap replaces it with
     * a fresh list.
     */
    private ArrayList<RecommendEntity> mIntentList = new ArrayList<>();

    public VrPanoPagerChildFragment() {
    }

    public static VrPanoPagerChildFragment newInstance(Bundle args) {
        VrPanoPagerChildFragment fragment = new VrPanoPagerChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        LogUtil.d(TAG, "isVisible:" + isVisible + "  isPrepared:" + isPrepared + "   classId: " + classId);
        // classId stays null until onActivityCreated has parsed the arguments, so a call that
        // comes before that fetches nothing.
        if (!isVisible || StringUtil.isBlank(classId)) {
            return;
        }
        isPrepared = false;
        requestPanoMovies();
    }

    @Override
    protected void onInVisible() {
        // Frees decoded images held in memory while this tab is hidden; they are loaded again when
        // needed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onInVisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() == null){
            return;
        }

        FeaturedEntity mFeaturedEntity = (FeaturedEntity) getArguments().getSerializable("FeaturedEntity");
        if (mFeaturedEntity == null) {
            LogUtil.e("error", "mFeaturedEntity == null");
            return;
        }
        // Resolved once here and sent with every page request as "1" or "0".
        isbobovip = UserConstant.isLogin() && UserConstant.isBoboVip();
        classType = getArguments().getString("title");
        classId = "" + mFeaturedEntity.getId();

        // A column value that is not a number falls back to the two-column layout; blank values
        // keep the default of 2.
        if (!StringUtil.isBlank(mFeaturedEntity.getColumn())) {
            try {
                column = Integer.valueOf(mFeaturedEntity.getColumn());
            } catch (NumberFormatException e) {
                column = 2;
            }
        }
        if (!StringUtil.isBlank(mFeaturedEntity.getDataInfo().getOrdertype())) {
            orderType = mFeaturedEntity.getDataInfo().getOrdertype();
        }

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        //设置回收池
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        // Lets up to 200 recycled item views of view type 0 stay pooled, so scrolling back through
        // a long grid reuses views instead of inflating new ones.
        recycledViewPool.setMaxRecycledViews(0, 200);

        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);

        //添加滑动监听，滑到距离底部220dp 请求加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //前一页请求后不会触发加载事件
                if (!loadingComplete) {
                    return;
                }

                if (mCurrentPageIndex >= mTotalPageCount) {
                    mPullToLoadLayout.loadMoreEnd();
                    return;
                }

                VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                // Scroll range minus offset minus visible height is the pixel distance still below
                // the viewport; the next page is fetched once this is less than 220dp.
                if (recyclerView.computeVerticalScrollRange() - layoutManager.getOffsetToStart() - layoutManager.getHeight() < minLoadDistance) {
                    requestPanoMovies();
                    mPullToLoadLayout.autoLoad();
                }
            }
        });
        adapters = new LinkedList<>();

        initPanoMovieList();

        delegateAdapter.setAdapters(adapters);
        Handler mHandler = new Handler(Looper.getMainLooper());
        trigger = new Runnable() {
            @Override
            public void run() {
                // 延迟重新布局
                mRecyclerView.requestLayout();
            }
        };
        // The re-layout runs on the main thread one second after setup.
        mHandler.postDelayed(trigger, 1000);
        // On a fresh creation the first page is requested here. A restored instance skips this
        // call.
        if (savedInstanceState == null) {
            isPrepared = true;
            lazyLoad();
        }

        // The request's callback later swaps this loading view for the content, empty or error
        // view.
        mStateLayout.showLoadingView();
        mPullToLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
                    ToastUtil.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }

                // Before the first page arrives mTotalPageCount is still 0, so the non-zero page
                // check keeps pull-to-load from ending at once.
                if (mCurrentPageIndex != 0 && mCurrentPageIndex >= mTotalPageCount) {
                    mPullToLoadLayout.loadMoreEnd();
                    return;
                }

                requestPanoMovies();
            }
        });
    }

    private void initPanoMovieList() {
        // Builds one grid section for the whole list. Only 3 columns (vertical cards, 8dp gaps
        // both ways) and 2 columns (horizontal cards, 11dp horizontal gap, subtitles hidden)
        // create an adapter.
        GridLayoutHelper gridHelper = new GridLayoutHelper(column);
        gridHelper.setMargin(DensityUtil.dp2px(mContext, 8), 0, DensityUtil.dp2px(mContext, 8), 0);
        gridHelper.setAutoExpand(false);

        if (column == 3) {
            gridHelper.setHGap(DensityUtil.dip2px(mContext, 8));
            gridHelper.setVGap(DensityUtil.dip2px(mContext, 8));
            gridHelper.setMarginTop(DensityUtil.dip2px(mContext, 10));
            mVerticalContentAdapter = new MovieVerticalContentAdapter(mContext, gridHelper, column,
                    new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT), orderType, false);
            adapters.add(mVerticalContentAdapter);
            mVerticalContentAdapter.setOnItemClickListener(new MovieVerticalContentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The size check skips taps on positions the list does not yet hold.
                    if (mMovieList != null && mMovieList.size() > position) {
                        gotoVrMovieList(position, mMovieList.get(position));
                    }
                }
            });

        } else if (column == 2) {
            gridHelper.setHGap(DensityUtil.dip2px(mContext, 11));
            gridHelper.setMarginTop(DensityUtil.dip2px(mContext, 10));
            mHorizontalMovieAdapter = new MovieHorizontalContentAdapter(mContext, gridHelper, column,
                    new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT), orderType, false);
            mHorizontalMovieAdapter.hideSubtitle();
            adapters.add(mHorizontalMovieAdapter);
            mHorizontalMovieAdapter.setOnItemClickListener(new MovieHorizontalContentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (mMovieList != null && mMovieList.size() > position) {
                        gotoVrMovieList(position, mMovieList.get(position));
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_pano_child_layout, container, false);
        mPullToLoadLayout = view.findViewById(R.id.id_pull_to_load_layout);
        mStateLayout = view.findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                mStateLayout.showLoadingView();
                // Resetting to page 0 makes the next request fetch page 1, whose reply clears the
                // old list. Forcing loadingComplete lets it start even while another request is
                // pending, and that older reply is then dropped by the serial check.
                mCurrentPageIndex = 0;
                loadingComplete = true;
                requestPanoMovies();
            }

            @Override
            public void loginClick() { }
        });
        mRecyclerView = view.findViewById(R.id.recycler_movie_fragment);
        return view;
    }

    private void requestPanoMovies() {
        // Only one request may be in flight. The flag is cleared here and set again in the
        // response callback, or by a refresh, which supersedes the earlier request.
        if (!loadingComplete) {
            return;
        }
        loadingComplete = false;
        // The serial tags this request; only the reply whose serial still matches mRequestSerial
        // is applied.
        final int serial = ++mRequestSerial;
        // The page number is advanced before the request is sent; on failure the callback steps it
        // back so a retry asks for the same page.
        mCurrentPageIndex++;

        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("pageindex", "" + mCurrentPageIndex);
        map.put("pagesize", "" + mPageSize);
        map.put("channelid", "2");
        if (!StringUtil.isBlank(orderType)) {
            map.put("orderby", orderType);
        }
        map.put("isbobovip", isbobovip ? "1" : "0");

        HttpRequest.instance().requestMovieList(map, new Action1<RetrofitResponse<ResponseMovieList>>() {
            @Override
            public void call(RetrofitResponse<ResponseMovieList> retrofitResponse) {
                // A superseded reply is ignored without touching loadingComplete, because the
                // newer request now owns that flag.
                if (serial != mRequestSerial) {
                    return;
                }
                loadingComplete = true;
                mPullToLoadLayout.loadMoreComplete();
                if (retrofitResponse != null && retrofitResponse.getBody() != null && retrofitResponse.getBody().getMovieList() != null) {
                    List<RecommendEntity> list = retrofitResponse.getBody().getMovieList();
                    // An empty first page with nothing already shown means the category has no
                    // items. mTotalPageCount is left unchanged in that case.
                    if (list.isEmpty() && mCurrentPageIndex == 1 && mMovieList.isEmpty()) {
                        mStateLayout.showEmptyView();
                        return;
                    }
                    mTotalPageCount = retrofitResponse.getPage().getPageCount();
                    mStateLayout.showContentView();
                    // Page 1 replaces the list, so a refresh does not duplicate items; later pages
                    // are appended.
                    if (mCurrentPageIndex == 1) {
                        mMovieList.clear();
                    }
                    mMovieList.addAll(list);
                    if (column == 3) {
                        mVerticalContentAdapter.setItemList(mMovieList);
                    } else if (column == 2) {
                        mHorizontalMovieAdapter.setItemList(mMovieList);
                    }
                    delegateAdapter.notifyDataSetChanged();

                } else {
                    // A missing body or list counts as failure. The error view appears only when
                    // nothing is shown yet, so a failed later page keeps the loaded items visible.
                    mCurrentPageIndex--;
                    if (mMovieList.isEmpty()) {
                        mStateLayout.showErrorView();
                    }
                }
            }
        });
    }

    public void gotoVrMovieList(int position, RecommendEntity recommendEntity) {
        try {
            //当PageSize 有多页的时候，要判断当前pageIndex 进行赋值，才能在下一页加载到正确页数的数据
            int pageNumber;
            // Turns the tapped position into its 1-based page. For example, with 18 per page,
            // position 20 gives (20+1)/18+1 = 2 and position 35 gives 36/18 = 2.
            if (position < mPageSize) {
                pageNumber = 1;
            } else {
                if ((position + 1) % mPageSize == 0) {
                    pageNumber = (position + 1) / mPageSize;
                } else {
                    pageNumber = (position + 1) / mPageSize + 1;
                }
            }
            // The next page index to load is one past the tapped page, capped at the highest page
            // already fetched. Tapping position 20 with two pages loaded gives min(3, 2) = 2.
            int pageIndex = pageNumber + 1;
            if (pageIndex >= mCurrentPageIndex) {
                pageIndex = mCurrentPageIndex;
            }
            // The window covers the tapped page and the one after it. For position 20 that is
            // indices 18 to 54, cut to the list size, say 36.
            int minIndex = (pageNumber - 1) * mPageSize;
            if (minIndex < 0) {
                minIndex = 0;
            }
            int maxIndex = (pageNumber + 1) * mPageSize;
            if (maxIndex >= mMovieList.size()) {
                maxIndex = mMovieList.size();
            }
            // Copying the sublist puts an independent list in the bundle instead of a view backed
            // by mMovieList.
            List<RecommendEntity> list = new ArrayList<>(mMovieList.subList(minIndex, maxIndex));
            mIntentList = new ArrayList<>(list);
            Intent intent = new Intent(mContext, VrPanoMovieListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("classid", classId);
            bundle.putString("classname", classType);
            bundle.putInt("movieid", recommendEntity.getId());
            // The position within its page, for example 20 % 18 = 2, goes with the page window
            // sent in "movielist".
            bundle.putInt("list_item_position", position % mPageSize);
            bundle.putInt("pageindex", pageIndex);
            bundle.putInt("max_page_count", mTotalPageCount);
            bundle.putSerializable("movielist", mIntentList);
            intent.putExtra("arg_bundle", bundle);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("dev",""+"e = "+e.toString());
        }
    }
}
