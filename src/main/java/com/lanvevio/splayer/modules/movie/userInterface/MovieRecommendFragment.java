/*
 * Builds a movie recommendation page as a single RecyclerView with a vlayout DelegateAdapter. The
 * page is made of ordered section adapters: a banner, a two-entry classification row, then a title
 * adapter and an item grid for each centre group, and an ad block after group index 2 when ads
 * exist. onActivityCreated registers the two head sections and then calls initDatas, which reads
 * the banner, ad and centre lists from the fragment arguments and lets createPageView append the
 * group sections. A later response with action 244 trims the shared adapters list back to its head
 * sections and rebuilds the groups from the response. The views from onCreateView must exist
 * before onActivityCreated, and every change to adapters only reaches the screen once it is passed
 * to delegateAdapter.setAdapters.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.LazyFragment;
import com.lanvevio.ibobobase.common.imageloader.GlideLoadImageUtil;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseFeaturedListGroup;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.MoviePagerBannerAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MovieRecommendAdAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MovieTitleAdapter;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.TagsUtil;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.lanvevio.splayer.view.RadiusFeatureView;
import com.lanvevio.splayer.view.RadiusVertivalFeatureView;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 电影推荐页
 */
public class MovieRecommendFragment extends LazyFragment implements LoadDataView {

    private static final String TAG = "MovieRecommendFragment";
    private Context mContext;
    private ProgressBar mProgressBar;
    /**
     * Section adapters in on-screen order. The banner and classification adapters sit at the
     * front, and group adapters are appended after them. onPostHandle relies on that order when it
     * trims the list, and each edit is re-sent through setAdapters.
     */
    List<DelegateAdapter.Adapter> adapters;
    DelegateAdapter delegateAdapter;
    private RecyclerView mRecyclerView;
    private PullToLoadLayout mPullToLoadLayout;
    /**
     * Posted once from onActivityCreated. It requests one extra layout pass of the list one second
     * after setup.
     */
    private Runnable trigger;

    /**
     * Read and reset only by lazyLoad.
     */
    private boolean isPrepared;
    private ImageView errorLoading;

    /**
     * Compile-time switches, both true. They decide whether onActivityCreated adds the banner and
     * classification sections. onPostHandle also uses them to count how many head adapters to
     * keep.
     */
    private static final boolean BANNER_LAYOUT = true;
    private static final boolean CLASSIFICATION_LAYOUT = true;
    private MoviePagerBannerAdapter mBannerAdapter;
    /**
     * Banner entities from the arguments. Only element 0 is handed to the banner adapter.
     * Responses append to this list rather than replacing it.
     */
    private List<FeaturedEntity> mBannerFeaturedEntity;
    /**
     * Centre groups. Each group becomes a title adapter plus a grid adapter. initDatas replaces
     * this initial empty list with the one read from the arguments, which may be null.
     */
    private List<FeaturedEntity> mCentreFeaturedEntity = new ArrayList<>();//首页中部内容
    /**
     * Replaced in initDatas by the argument list. Its size becomes the row count of the ad
     * adapter.
     */
    private List<FeaturedEntity> mAdFeaturedEntityList = new ArrayList<>();//定义广告数据全局变量
    /**
     * Becomes true only when the ad list read from the arguments is non-null and non-empty.
     * createAdView returns without adding anything while it is false.
     */
    private boolean isShowAd = false;

    public MovieRecommendFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle should carry the serializable lists under the keys that initDatas reads:
     * "FeaturedEntity", "AdFeaturedEntity" and "CentreFeaturedEntity". initDatas calls methods on
     * getArguments() directly, so the fragment needs a non-null Bundle.
     */
    public static MovieRecommendFragment newInstance(Bundle args) {
        MovieRecommendFragment fragment = new MovieRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the rest of the fragment's life. Every adapter, density conversion and
        // analytics call in this class uses this Context.
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is not attached here, because the fragment manager attaches the view
        // that this method returns.
        View rootView = inflater.inflate(R.layout.fragment_recommended, container, false);
        mPullToLoadLayout = (PullToLoadLayout) rootView.findViewById(R.id.id_pull_to_load_layout);
        mPullToLoadLayout.loadMoreEnd();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_movie_fragment);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) rootView.findViewById(R.id.error_retry);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(TAG, "onActivityCreated " + savedInstanceState);

        // The layout manager must exist before the DelegateAdapter, because the adapter is bound
        // to it. The false flag tells vlayout not to share item view types across sub-adapters.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);
        // A LinkedList, so appending group sections is cheap. Its order is the visual order, so
        // index 0 is the banner and index 1 is the classification row.
        adapters = new LinkedList<>();
        if (BANNER_LAYOUT) {
            LogUtil.i(TAG, "BANNER_LAYOUT");
            LayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            // The count of 1 makes the banner a single item. initDatas and onPostHandle fill it
            // through setDataTop with the first banner entity.
            mBannerAdapter = new MoviePagerBannerAdapter(mContext, linearLayoutHelper, 1,
                    new VirtualLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adapters.add(mBannerAdapter);
            mBannerAdapter.setOnItemClickListener(new MoviePagerBannerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clicks that arrive before banner data is loaded, or when the list is empty,
                    // are ignored. This also keeps the get calls below in range.
                    if (mBannerFeaturedEntity == null || mBannerFeaturedEntity.isEmpty()) {
                        return;
                    }
                    // The shared click handler receives the entity, and the click is then recorded
                    // twice. The MobclickAgent event uses a fixed class-type string and the title
                    // found at the clicked position.
                    ClickEventUtils.setCommonClickEvent(mContext, mBannerFeaturedEntity.get(0));//轮播图
                    // 推荐页-banner-点击 ,友盟，百度
                    Map<String, String> map3 = new HashMap<>();
                    map3.put("classType", "推荐");
                    map3.put("title", mBannerFeaturedEntity.get(position).getTitle());
                    MobclickAgent.onEvent(mContext, UMengConstants.MOVIE_RECOMMEND_V5_BANNER, map3);
                    LogUtil.i("umeng", "title = " + map3.get("title") + "   classType = " + map3.get("classType"));

                    // 3D页-推荐-点击，百度
                    Map<String, String> map8 = new HashMap<>();
                    map8.put("title", mBannerFeaturedEntity.get(position).getTitle());
                    map8.put("position", "推荐");
                    StatService.onEvent(mContext, "movie_3d_banner", "label_movie_3d", 1, map8);
                    LogUtil.i("baidu", "title = " + map8.get("title") + "      position = " + map8.get("position"));

                }
            });
        }
        if (CLASSIFICATION_LAYOUT) {
            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            // Ten dp is converted to pixels once and used as the margin on all four sides of the
            // classification row.
            int margin = DensityUtil.dp2px(mContext, 10);
            linearLayoutHelper.setMargin(margin, margin, margin, margin);

            // One item holds both entry points. No row listener is set here, so only the inner
            // layouts wired in onBindViewHolderWithOffset respond to taps.
            ClassificationAdapter classificationAdapter = new ClassificationAdapter(mContext, linearLayoutHelper, 1);

            adapters.add(classificationAdapter);

        }

        // 延时重新布局
        Handler handler = new Handler(Looper.getMainLooper());
        trigger = new Runnable() {
            @Override
            public void run() {
                mRecyclerView.requestLayout();
            }
        };

        handler.postDelayed(trigger, 1000);

        // The head sections are registered before initDatas runs. createPageView then appends the
        // group sections and calls setAdapters again.
        delegateAdapter.setAdapters(adapters);

        initDatas();

    }

    /**
     * 从参数中读取轮播图、广告和中部数据，生成页面
     */
    private void initDatas() {

        // This is an unchecked cast of the serialized banner list. If the key is absent the value
        // is null, and the banner adapter is simply not given data.
        mBannerFeaturedEntity = (ArrayList<FeaturedEntity>) getArguments().getSerializable("FeaturedEntity");
        if (mBannerFeaturedEntity != null && !mBannerFeaturedEntity.isEmpty()) {
            mBannerAdapter.setDataTop(mBannerFeaturedEntity.get(0));
        }//轮播图

        // If the ad list is null, isShowAd keeps its false default. If the list is non-null, its
        // emptiness alone decides whether ads appear.
        mAdFeaturedEntityList = (ArrayList<FeaturedEntity>) getArguments().getSerializable("AdFeaturedEntity");
        if (mAdFeaturedEntityList != null) {
            isShowAd = !mAdFeaturedEntityList.isEmpty();
        }
        // This overwrites the field with the argument list. A missing key leaves it null, and
        // createPageView then builds no group sections.
        mCentreFeaturedEntity = (ArrayList<FeaturedEntity>) getArguments().getSerializable("CentreFeaturedEntity");

        createPageView(mCentreFeaturedEntity);//根据列表信息生成页面
    }

    /**
     * Each group's column string selects its layout: "3" builds a three-column vertical grid and
     * "2" builds a two-column horizontal grid. Blank or other values are skipped. The loop index
     * is passed as pos, so skipped groups still count toward margins, analytics numbering and the
     * ad slot. For example, with columns "2", "5" and "3", group 0 is horizontal, group 1 is
     * skipped, and group 2 is vertical and followed by the ads.
     */
    private void createPageView(List<FeaturedEntity> mCentreFeaturedEntity) {
        // centre 垂直中部内容
        if (mCentreFeaturedEntity != null && mCentreFeaturedEntity.size() > 0) {
            for (int i = 0; i < mCentreFeaturedEntity.size(); i++) {
                FeaturedEntity featuredEntity = mCentreFeaturedEntity.get(i);
                // Each group carries two lists: its item list fills the grid, and its labsets
                // become clickable labels in the title row.
                List<FeaturedEntity> entities = mCentreFeaturedEntity.get(i).getItemList();
                List<FeaturedEntity> featuredLabsetEntities = mCentreFeaturedEntity.get(i).getLabsets();
                //组名
                String title = featuredEntity.getTitle();
                // The blank check runs first, so Integer.valueOf never sees an empty string. A
                // non-numeric column would throw NumberFormatException.
                if (!StringUtil.isBlank(featuredEntity.getColumn()) && Integer.valueOf(featuredEntity.getColumn()) == 3) {
                    //创建垂直中部内容推荐
                    createVerticalView(title, featuredLabsetEntities, entities, i, mCentreFeaturedEntity.get(i).getDataInfo().getOrdertype());
                } else if (!StringUtil.isBlank(featuredEntity.getColumn()) && Integer.valueOf(featuredEntity.getColumn()) == 2) {
                    //创建水平中部内容推荐
                    createHorizontalView(title, featuredLabsetEntities, entities, i);
                }
            }
        }
    }

    /**
     * 第一级 Adpater 中部水平内容
     */
    private void createHorizontalView(final String title, final List<FeaturedEntity> featuredLabsetEntities, final List<FeaturedEntity> itemList, final int pos) {
        LinearLayoutHelper linearLayoutHelper1 = new LinearLayoutHelper();
        // The first group sits flush against the classification row. Later groups get a top margin
        // of 30 raw pixels, which is not converted from dp like the other margins.
        if (pos == 0) {
            linearLayoutHelper1.setMargin(0, 0, 0, 0);
        } else {
            linearLayoutHelper1.setMargin(0, 30, 0, 0);
        }

        // Label titles, in labset order. This list stays empty when the group has no labsets.
        List<String> featuredSetList = new ArrayList<>();

        MovieTitleAdapter movieTitleAdapter;
        if (featuredLabsetEntities != null && !featuredLabsetEntities.isEmpty()) {
            for (int index = 0; index < featuredLabsetEntities.size(); index++) {
                featuredSetList.add(featuredLabsetEntities.get(index).getTitle());
            }

            // The title row is a single item 54 dp tall. Its label strings line up by index with
            // featuredLabsetEntities, so a label click at position n maps to labset n.
            movieTitleAdapter = new MovieTitleAdapter(mContext, linearLayoutHelper1, 1,
                    new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 54)), "", true, featuredSetList);
            movieTitleAdapter.setOnItemClickListener(new MovieTitleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // This guard checks the centre list, not the label list. The position used
                    // below indexes the labset list captured for this group.
                    if (mCentreFeaturedEntity == null || mCentreFeaturedEntity.size() <= 0) {
                        return;
                    }
                    ClickEventUtils.setCommonClickEvent(mContext, featuredLabsetEntities.get(position));//组头标签
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", featuredLabsetEntities.get(position).getTitle());
                    MobclickAgent.onEvent(mContext, UMengConstants.RECOMMEND_V5_LABEL, map);
                }
            });

        } else {
            // Without labsets, the title row gets an empty label list and no click listener.
            movieTitleAdapter = new MovieTitleAdapter(mContext, linearLayoutHelper1, 1,
                    new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 54)), "", true, featuredSetList);
        }
        // The title adapter is appended before the item list is checked. If itemList is null or
        // empty, the method returns before setAdapters. The title then reaches the screen only
        // when a later call sends the list.
        adapters.add(movieTitleAdapter);
        movieTitleAdapter.setTitleName(title);
        //第二级 Adapter
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setMargin(DensityUtil.dp2px(mContext, 8), 0, DensityUtil.dp2px(mContext, 8), 0);
        gridLayoutHelper.setHGap(DensityUtil.dip2px(mContext, 11.0F));
        gridLayoutHelper.setAutoExpand(false);

        if (itemList != null) {
            if (itemList.isEmpty()) {
                return;
            }
            // The grid shows at most four cells. For example, 7 items give 4 cells in two rows,
            // and 3 items give 3 cells, leaving the second row half filled.
            int number = itemList.size() > 3 ? 4 : itemList.size();
            MovieContentHorizontalAdapter movieContentHorizontalAdapter = new MovieContentHorizontalAdapter(mContext, gridLayoutHelper, number,
                    new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adapters.add(movieContentHorizontalAdapter);
            // The adapter keeps a reference to the same list that the click listener below reads.
            // Both therefore see the same entries.
            movieContentHorizontalAdapter.setItemList(itemList);
            movieContentHorizontalAdapter.setOnItemClickListener(new MovieContentHorizontalAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions beyond the list are ignored. The cell count is capped, not tied to
                    // the list size.
                    if (itemList.size() <= position) {
                        return;
                    }
                    gotoMovieDetail(itemList.get(position));

                    // 推荐页-推荐内容-点击，友盟
                    Map<String, String> map = new HashMap<>();
                    map.put("recommendTitle", title);
                    // Both numbers are shown 1-based. For example, group index 1 and item index 2
                    // are recorded as "2-3".
                    map.put("position", (pos + 1) + "-" + (position + 1));
                    MobclickAgent.onEvent(mContext, UMengConstants.MOVIE_V5_HYBRID_RECOMMEND, map);
                    LogUtil.e("umeng", "recommendTitle = " + title + "      pos = " + (pos + 1) + "-" + (position + 1));

                    // 3D页-推荐-点击，百度
                    Map<String, String> map8 = new HashMap<>();
                    map8.put("title", itemList.get(position).getTitle());
                    // StatService gets the same 1-based group and picture numbers, placed inside
                    // fixed text around them.
                    map8.put("position", "组" + (pos + 1) + "-图" + (position + 1));
                    StatService.onEvent(mContext, "movie_3d_recommend", "label_movie_3d", 1, map8);
                    LogUtil.i("baidu", "title = " + map8.get("title") + "      position = " + map8.get("position"));

                }
            });

            // The ad block follows only group index 2, and only after that group's grid is
            // appended. If that group is skipped or has no items, no ads are shown.
            if (pos == 2) {//添加广告数据
                createAdView();
            }

        } else {
            return;
        }

        // This re-sends the whole list. It includes the ad adapter that createAdView may have just
        // appended without calling setAdapters itself.
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 第一级 Adpater 中部垂直内容
     */
    private void createVerticalView(final String title, final List<FeaturedEntity> featuredLabsetEntities, final List<FeaturedEntity> itemList, final int pos, final String orderType) {
        // Same title-row setup as the horizontal variant. The first group has no margin, and later
        // groups get 30 raw pixels on top.
        LinearLayoutHelper linearLayoutHelper1 = new LinearLayoutHelper();
        if (pos == 0) {
            linearLayoutHelper1.setMargin(0, 0, 0, 0);
        } else {
            linearLayoutHelper1.setMargin(0, 30, 0, 0);
        }

        List<String> featuredSetList = new ArrayList<>();

        MovieTitleAdapter movieTitleAdapter;
        if (featuredLabsetEntities != null && !featuredLabsetEntities.isEmpty()) {
            for (int i = 0; i < featuredLabsetEntities.size(); i++) {
                featuredSetList.add(featuredLabsetEntities.get(i).getTitle());
            }

            movieTitleAdapter = new MovieTitleAdapter(mContext, linearLayoutHelper1, 1,
                    new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 54)), "", true, featuredSetList);
            movieTitleAdapter.setOnItemClickListener(new MovieTitleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Same guard as in the horizontal title row. The labset list captured for this
                    // group is what the position indexes.
                    if (mCentreFeaturedEntity == null || mCentreFeaturedEntity.size() <= 0) {
                        return;
                    }
                    ClickEventUtils.setCommonClickEvent(mContext, featuredLabsetEntities.get(position));//组头标签
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", featuredLabsetEntities.get(position).getTitle());
                    MobclickAgent.onEvent(mContext, UMengConstants.RECOMMEND_V5_LABEL, map);
                }
            });

        } else {
            movieTitleAdapter = new MovieTitleAdapter(mContext, linearLayoutHelper1, 1,
                    new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 54)), "", true, featuredSetList);

        }
        // As in the horizontal case, the title is queued first. It may not be pushed if the item
        // list turns out empty or null.
        adapters.add(movieTitleAdapter);
        movieTitleAdapter.setTitleName(title);

        //第二级 Adapter
        if (itemList != null) {
            if (itemList.isEmpty()) {
                return;
            }
            // Three columns with 8 dp side margins and an 8 dp gap. With autoExpand off, fewer
            // cells do not stretch to fill the row.
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
            gridLayoutHelper.setMargin(DensityUtil.dp2px(mContext, 8), 0, DensityUtil.dp2px(mContext, 8), 0);
            gridLayoutHelper.setHGap(DensityUtil.dip2px(mContext, 8.0F));
            gridLayoutHelper.setAutoExpand(false);
            // At most one row of three. For example, 2 items give 2 cells and 10 items give 3.
            int number = itemList.size() <= 2 ? itemList.size() : 3;
            // orderType comes from the group's data info. It decides whether each cell shows a
            // score or a play count.
            final MovieContentVerticalAdapter movieContentVerticalAdapter = new MovieContentVerticalAdapter(mContext, gridLayoutHelper, number,
                    new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), orderType);
            adapters.add(movieContentVerticalAdapter);
            movieContentVerticalAdapter.setItemList(itemList);
            movieContentVerticalAdapter.setOnItemClickListener(new MovieContentVerticalAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions past the item list are ignored before the detail handler and
                    // analytics run.
                    if (itemList.size() <= position) {
                        return;
                    }
                    gotoMovieDetail(itemList.get(position));

                    // 推荐页-推荐内容-点击，友盟
                    Map<String, String> map = new HashMap<>();
                    map.put("recommendTitle", title);
                    map.put("position", (pos + 1) + "-" + (position + 1));
                    MobclickAgent.onEvent(mContext, UMengConstants.MOVIE_V5_HYBRID_RECOMMEND, map);
                    LogUtil.e("umeng", "recommendTitle = " + title + "   pos = " + (pos + 1) + "-" + (position + 1));

                    // 3D页-推荐-点击，百度
                    Map<String, String> map8 = new HashMap<>();
                    map8.put("title", itemList.get(position).getTitle());
                    map8.put("position", "组" + (pos + 1) + "-图" + (position + 1));
                    StatService.onEvent(mContext, "movie_3d_recommend", "label_movie_3d", 1, map8);
                    LogUtil.i("baidu", "title = " + map8.get("title") + "      position = " + map8.get("position"));

                }
            });

            // The ad rule is the same as for horizontal groups: the block appears only after group
            // index 2, and only when isShowAd is true.
            if (pos == 2) {//添加广告数据
                createAdView();
            }
        } else {
            return;
        }
        // Pushes the title, the grid and any ad section appended during this call.
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 广告数据
     */
    private void createAdView() {
        // Without ads, nothing is appended, and the caller's setAdapters call just re-sends the
        // group sections.
        if (!isShowAd) {
            return;
        }
        LinearLayoutHelper linearLayoutHelper1 = new LinearLayoutHelper();
        // The ad block gets a 20 dp top margin. Its item views match the parent width and wrap
        // their content in height.
        linearLayoutHelper1.setMargin(0, DensityUtil.dip2px(mContext, 20.0F), 0, 0);
        // The item count equals the ad list size, so the adapter has one row per ad entity.
        MovieRecommendAdAdapter movieRecommendAdAdapter = new MovieRecommendAdAdapter(mContext, linearLayoutHelper1, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), mAdFeaturedEntityList.size());
        adapters.add(movieRecommendAdAdapter);
        movieRecommendAdAdapter.setAdFeatureList(mAdFeaturedEntityList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The Glide memory cache is cleared each time the fragment pauses. After resume, images
        // are loaded again from the disk cache or the network.
        Glide.get(mContext).clearMemory();

    }

    @Override
    public void showLoading() {
        hideRecyclerView();
        mProgressBar.setVisibility(View.VISIBLE);
        if (getActivity() != null)
            getActivity().setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        // This does not reveal the list. Callers use showRecyclerView when data is ready.
        mProgressBar.setVisibility(View.GONE);
        if (getActivity() != null)
            getActivity().setProgressBarIndeterminateVisibility(false);

    }

    @Override
    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }

    public void showRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void hideRecyclerView() {
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    protected void onPostHandle(int action, Object obj, boolean success, int error_code, Object param1, Object param2) {
        ResHeadAndBody response = (ResHeadAndBody) obj;
        hideLoading();
        if (obj == null || response.getHeader().getRetStatus() != 200) {
            hideRecyclerView();
            showRetry();
            return;
        }
        // Only action 244 is handled. Other actions leave the loading indicator hidden and nothing
        // else changes.
        if (action == 244) {
            // featured 推送中部推荐
            ResponseFeaturedListGroup response2 = (ResponseFeaturedListGroup) response.getBody();
            LogUtil.i(TAG, "ResponseFeaturedListGroup : " + response2);
            // A null body returns without clearing the retry state or showing the list.
            if (response2 == null) {
                return;
            }
            hideRetry();
            showRecyclerView();
            List<FeaturedEntity> data_top = response2.getData_top();
            // This reduces to "non-null and non-empty". New entries are appended, and the banner
            // still shows element 0. The visible banner therefore changes only if the list held
            // nothing before.
            if (!(data_top == null || data_top.isEmpty()) && data_top.size() > 0) {
                mBannerFeaturedEntity.addAll(data_top);
                mBannerAdapter.setDataTop(mBannerFeaturedEntity.get(0));
            }
            FeaturedEntity entity = new FeaturedEntity();
            entity.setDatatype("");
            // The centre list and the old group adapters are replaced, and then createPageView
            // appends the group adapters built from it to adapters.
            mCentreFeaturedEntity.clear();
            // With both flags true, two head adapters are kept. For example, a list of 7 adapters
            // becomes subList(2, 7), and clearing it leaves only the banner and classification
            // sections.
            adapters.subList((BANNER_LAYOUT ? 1 : 0) + (CLASSIFICATION_LAYOUT ? 1 : 0), adapters.size()).clear();
            // The trimmed list is pushed before rebuilding. Old group sections leave the screen
            // even if the response yields no new groups.
            delegateAdapter.setAdapters(adapters);
            mCentreFeaturedEntity.addAll(response2.getData_centre());
            LogUtil.i(TAG, " mCentreFeaturedEntity " + mCentreFeaturedEntity.size());
            createPageView(mCentreFeaturedEntity);//根据列表信息生成页面
        }
    }

    @Override
    protected void lazyLoad() {
        if (!isVisible || !isPrepared) {
            return;
        }
        isPrepared = false;
    }

    //region 页面跳转
    public void gotoMovieDetail(FeaturedEntity featuredEntity) {
        // Records the item title under the hybrid recommend event. The entity then goes to the
        // shared click handler also used for banners and labels. Both grid adapters call this from
        // their click listeners.
        HashMap<String, String> map = new HashMap<>();
        map.put("title", featuredEntity.getTitle());
        MobclickAgent.onEvent(mContext, UMengConstants.RECOMMEND_V5_HYBRID, map);

        ClickEventUtils.setCommonClickEvent(mContext, featuredEntity);
    }
    //endregion

    /**
     * 中部垂直布局
     */
    static class MovieContentVerticalViewHolder extends RecyclerView.ViewHolder {
        RadiusVertivalFeatureView mFeatureView;

        public MovieContentVerticalViewHolder(View itemView) {
            super(itemView);
            // Caches the poster-and-title view of the vertical item layout, so binds avoid
            // repeated lookups.
            mFeatureView = (RadiusVertivalFeatureView) itemView.findViewById(R.id.vertical_feature_view);
        }
    }

    private static class MovieContentVerticalAdapter extends DelegateAdapter.Adapter<MovieContentVerticalViewHolder> {
        /**
         * The item count is fixed at construction from the capped number and does not follow
         * itemList. onBindViewHolderWithOffset therefore guards positions beyond the list.
         */
        private int mCount = 0;
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private OnItemClickListener mOnItemClickListener;
        private List<FeaturedEntity> itemList = new ArrayList<>();
        /**
         * Any value other than "score" selects the play-count display. The value must be non-null,
         * because binding calls equals on it.
         */
        private String orderType = "score";

        public MovieContentVerticalAdapter(Context context, LayoutHelper layoutHelper, int count) {
            // Convenience form with a fixed height of 300 pixels and score display.
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300), "score");
        }

        public MovieContentVerticalAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams, String orderType) {
            this.orderType = orderType;
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        public void setItemList(List<FeaturedEntity> itemList) {
            this.itemList = itemList;
            // Swaps the list by reference and rebinds every cell so they read the new entries.
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // vlayout asks each sub-adapter for its helper to place the section. This returns the
            // grid or linear helper given at construction.
            return mLayoutHelper;
        }

        @Override
        public MovieContentVerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.movie_recommend_vertical_item, parent, false);
            return new MovieContentVerticalViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MovieContentVerticalViewHolder holder, final int position) {
            // Each bind gets its own copy of the shared params, so item views never share one
            // LayoutParams instance.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            // The listener is attached only if one is registered at bind time. The click reports
            // the position that was bound, not a freshly queried one.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

        @Override
        protected void onBindViewHolderWithOffset(MovieContentVerticalViewHolder holder, int position, int offsetTotal) {
            // Cells past the list, or null entries, are left unbound and keep whatever they showed
            // before.
            if (itemList == null || itemList.size() <= position || itemList.get(position) == null) {
                return;
            }
            FeaturedEntity featuredEntity = itemList.get(position);
            RecommendEntity recommendEntity = featuredEntity.getDataInfo();

            holder.mFeatureView.setTitle(featuredEntity.getTitle());
            // The poster URL comes from the entity's data info. The grey drawable is the
            // placeholder.
            GlideLoadImageUtil.GlideLoadImage(R.drawable.public_pic_gary, mContext, recommendEntity.getCoverurl1(), holder.mFeatureView.getPoster());

            // In score mode, the play icon is hidden and the score is formatted only when it is
            // non-blank and not "0.0". Otherwise, a positive play count is shown with the play
            // icon.
            if (orderType.equals("score")) {//评分
                holder.mFeatureView.hidePlayIcon();
                if (!StringUtil.isBlank(itemList.get(position).getDataInfo().getMoviescore()) && !itemList.get(position).getDataInfo().getMoviescore().equals("0.0")) {
                    holder.mFeatureView.setContent(FomatsUtils.formatScore(3, itemList.get(position).getDataInfo().getMoviescore()));
                }
            } else {
                if (itemList.get(position).getDataInfo().getPlaynum() > 0) {
                    holder.mFeatureView.showPlayIcon();
                    holder.mFeatureView.setContent(FomatsUtils.formatCount(mContext, itemList.get(position).getDataInfo().getPlaynum()));
                }
            }

            // Bottom tags are built from the data info. When they are blank, the cover overlay is
            // hidden instead.
            if (!StringUtil.isBlank(TagsUtil.getBottomTags(recommendEntity))) {
                holder.mFeatureView.setBottomTags(TagsUtil.getBottomTags(recommendEntity));
            } else {
                holder.mFeatureView.hideCover();
            }
            // This medal check does not depend on login state, unlike the horizontal adapter.
            if (recommendEntity.isIsbobovip()) {
                holder.mFeatureView.showMedalIcon();
            } else {
                holder.mFeatureView.hideMedalIcon();
            }
        }

        @Override
        public int getItemCount() {
            return mCount;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * 中部横向布局
     */
    static class MovieContentHorizontalViewHolder extends RecyclerView.ViewHolder {
        private RadiusFeatureView mMovieRecommendLandscape;

        public MovieContentHorizontalViewHolder(View itemView) {
            super(itemView);
            // Caches the landscape feature view that shows the poster, title, introduction and
            // tags.
            mMovieRecommendLandscape = (RadiusFeatureView) itemView.findViewById(R.id.radius_feature_view);
        }
    }

    static class MovieContentHorizontalAdapter extends DelegateAdapter.Adapter<MovieContentHorizontalViewHolder> {
        /**
         * As in the vertical adapter, the count is fixed at construction and may exceed the list
         * size, so binds guard positions.
         */
        private int mCount = 0;
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private OnItemClickListener mOnItemClickListener;
        private List<FeaturedEntity> itemList = new ArrayList<>();

        public MovieContentHorizontalAdapter(Context context, LayoutHelper layoutHelper, int count) {
            // Convenience form with a fixed height of 300 pixels.
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }

        public MovieContentHorizontalAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        public void setItemList(List<FeaturedEntity> itemList) {
            this.itemList = itemList;
            // Swaps the list by reference and rebinds all cells.
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public MovieContentHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.movie_recommend_landscape_item, parent, false);
            return new MovieContentHorizontalViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MovieContentHorizontalViewHolder holder, final int position) {
            // Copies the params per bind, and attaches the click listener only if one was set
            // before binding.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

        @Override
        protected void onBindViewHolderWithOffset(MovieContentHorizontalViewHolder holder, int position, int offsetTotal) {
            // Out-of-range positions and null entries are skipped.
            if (itemList == null || itemList.size() <= position || itemList.get(position) == null) {
                return;
            }
            FeaturedEntity featuredEntity = itemList.get(position);
            RecommendEntity recommendEntity = itemList.get(position).getDataInfo();
            holder.mMovieRecommendLandscape.setTitle(featuredEntity.getTitle());

            // GIF URLs go through Glide. On API 21 and later the poster is also clipped to an
            // outline built from a 4 dp radius, the screen width and the dp92 dimension. All other
            // URLs go through ImageLoader with the default options.
            if (StringUtil.isGifImgUrl(featuredEntity.getImage())) {
                if (Build.VERSION.SDK_INT >= 21) {
                    int[] wh = DensityUtil.getScreenSize(mContext);
                    int screenWidth = wh[0];

                    holder.mMovieRecommendLandscape.getPoster().setClipToOutline(true);
                    holder.mMovieRecommendLandscape.getPoster().setOutlineProvider(new CustomOutlineProvider(DensityUtil.dip2px(mContext, 4.0F),
                            screenWidth, DensityUtil.dp2pxDimen(mContext, R.dimen.dp92)));
                }
                GlideLoadImageUtil.GlideLoadImage(R.drawable.public_pic_gary, mContext, featuredEntity.getImage(), holder.mMovieRecommendLandscape.getPoster(), 5);
            } else {
                ImageLoader.getInstance().displayImage(featuredEntity.getImage(), holder.mMovieRecommendLandscape.getPoster(), ImageOptions.getDefaultImageOption(true, true));
            }

            // The introduction text comes from the entity's content field and is shown on every
            // bound cell.
            holder.mMovieRecommendLandscape.showIntro();
            holder.mMovieRecommendLandscape.setIntroduction(featuredEntity.getContent());

            holder.mMovieRecommendLandscape.hidePlayIcon();
            // A non-blank label is copied into the shared data-info object before tags are built.
            // The bottom-tag text can therefore include it, and the copy persists on that entity.
            if (!StringUtil.isBlank(featuredEntity.getLabel())) {
                recommendEntity.setLabel(featuredEntity.getLabel());
            }
            // When the tags are blank, the cover overlay is hidden instead of showing them.
            if (!StringUtil.isBlank(TagsUtil.getBottomTags(recommendEntity))) {
                holder.mMovieRecommendLandscape.setBottomTags(TagsUtil.getBottomTags(recommendEntity));
            } else {
                holder.mMovieRecommendLandscape.hideCover();
            }
            // The medal shows only when the entry has the vip flag and a user is logged in.
            boolean isShowVip = recommendEntity.isIsbobovip() && UserConstant.isLogin();
            if (isShowVip) {
                holder.mMovieRecommendLandscape.showMedalIcon();
            } else {
                holder.mMovieRecommendLandscape.hideMedalIcon();
            }

        }

        @Override
        public int getItemCount() {
            return mCount;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * classification adapter
     */

    static class ClassificationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of the classification row: a hot-list entry and a newest-list entry, each with a
         * label and an intro text.
         */
        LinearLayout mHotLayout;
        TextView mTvHotPlay;
        TextView mTvHotIntro;
        LinearLayout mNewestLayout;
        TextView mTvNewestMovie;
        TextView mTvNewestIntro;

        public ClassificationViewHolder(View itemView) {
            super(itemView);
            mHotLayout = (LinearLayout) itemView.findViewById(R.id.hot);
            mTvHotPlay = (TextView) itemView.findViewById(R.id.hot_play);
            mTvHotIntro = (TextView) itemView.findViewById(R.id.hot_intro);

            mNewestLayout = (LinearLayout) itemView.findViewById(R.id.newest);
            mTvNewestMovie = (TextView) itemView.findViewById(R.id.newest_play);
            mTvNewestIntro = (TextView) itemView.findViewById(R.id.newest_intro);
        }
    }

    static class ClassificationAdapter extends DelegateAdapter.Adapter<ClassificationViewHolder> {
        /**
         * Built with a count of 1 by the fragment. The default row height is 53 dp.
         */
        private int mCount = 0;
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private OnItemClickListener mOnItemClickListener;

        public ClassificationAdapter(Context context, LayoutHelper layoutHelper, int count) {
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(context, 53)));
        }

        public ClassificationAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public ClassificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_movie_recommend_middle_title, parent, false);
            return new ClassificationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ClassificationViewHolder holder, final int position) {
            // The row-level listener is attached only if one was registered before binding. The
            // fragment registers none.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

        @Override
        protected void onBindViewHolderWithOffset(ClassificationViewHolder holder, int position, int offsetTotal) {
            // The inner listeners are set on every bind. A tap first opens the matching screen,
            // then logs StatService and MobclickAgent events. Both entries share one event id and
            // are told apart by the title value.
            holder.mHotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMovieRank();
                    // 3D页-热播榜-点击，百度
                    Map<String, String> map8 = new HashMap<>();
                    map8.put("title", "热播榜");
                    StatService.onEvent(mContext, "movie_3d_rank", "label_movie_3d", 1, map8);
                    LogUtil.i("baidu", "title = " + map8.get("title"));

                    // 影院, 全景页面,  推荐页标签-热播榜-点击，友盟
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "热播榜");
                    MobclickAgent.onEvent(mContext, "movie_3d_rank", map);
                    LogUtil.i("umeng", "title = " + map.get("title"));
                }
            });

            holder.mNewestLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The newest entry opens the new-arrivals list, then records the same two
                    // analytics events with its own title.
                    gotoNewShelves();

                    // 3D页-更新榜-点击，百度
                    Map<String, String> map8 = new HashMap<>();
                    map8.put("title", "更新榜");
                    StatService.onEvent(mContext, "movie_3d_rank", "label_movie_3d", 1, map8);
                    LogUtil.i("baidu", "title = " + map8.get("title"));

                    // 影院, 全景页面,  推荐页标签-更新榜-点击，友盟
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "更新榜");
                    MobclickAgent.onEvent(mContext, "movie_3d_rank", map);
                    LogUtil.i("umeng", "title = " + map.get("title"));
                }
            });

        }

        @Override
        public int getItemCount() {
            return mCount;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        /************************************ start  - 影片集合  **************************************/
        public void gotoMovieRank() {
            // 热播榜-点击
            HashMap<String, String> map = new HashMap<>();
            // The event's position value is the movie_rank string resource. The same resource text
            // becomes the movieType extra passed to the rank screen.
            map.put("position", mContext.getResources().getString(R.string.movie_rank));
            MobclickAgent.onEvent(mContext, UMengConstants.PANO_AND_MOVIE_TOP_RECOMMEND, map);
            LogUtil.e("umeng", map.get("position"));
            // The rank screen is started through the stored Context, with isPanorama set to false.
            Intent newIntent = new Intent(mContext, MovieRankActivity.class);
            newIntent.putExtra("movieType", mContext.getResources().getString(R.string.movie_rank));
            newIntent.putExtra("isPanorama", false);
            mContext.startActivity(newIntent);
        }

        public void gotoNewShelves() {
            // 新片上架-点击
            HashMap<String, String> map = new HashMap<>();
            // Records the shared top-recommend event with the new-shelves string as its position.
            map.put("position", mContext.getResources().getString(R.string.movie_new_shelves));
            MobclickAgent.onEvent(mContext, UMengConstants.PANO_AND_MOVIE_TOP_RECOMMEND, map);
            LogUtil.e("umeng", map.get("position"));
            // Opens the movie list screen. The extras carry the new-shelves text as the type,
            // isPanorama false, ordering by "time", and the newList flag "1".
            Intent newIntent = new Intent(mContext, MovieListActivity.class);
            newIntent.putExtra("movieType", mContext.getResources().getString(R.string.movie_new_shelves));
            newIntent.putExtra("isPanorama", false);
            newIntent.putExtra("orderby", "time");
            newIntent.putExtra("newList", "1");
            mContext.startActivity(newIntent);
        }
        /************************************  end - 影片集合  **************************************/
    }

}
