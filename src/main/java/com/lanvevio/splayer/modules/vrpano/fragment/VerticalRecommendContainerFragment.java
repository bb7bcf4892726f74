/*
 * Hosts a vertically swiping pager of recommended panorama items and gives the host activity the
 * panorama bitmap for whichever page is showing. On start it either fetches one movie's detail,
 * puts it first and then pages through the recommendation feed, or goes straight to the feed. Each
 * feed page appends one item fragment per entry to mFragmentList and the matching entity to mData,
 * so a pager position indexes both lists. Page selection and the first feed response call
 * loadImage, whose latest-request check stops older downloads from reaching the host. Scroll
 * state, errors and shown positions go to the activity, which must implement
 * FragmentInteractionCallback.
 */
package com.lanvevio.splayer.modules.vrpano.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ibobobase.view.viewpagercopy.ChildFragmentAdapterCopy;
import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseFeatureList;
import com.lanvevio.ientitybase.response.ResponseMovieDetailInfo;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.view.glview.util.PanoPhotoParamUtil;
import com.lanvevio.splayer.view.verticalviewpager.VerticalViewPager;
import com.lanvevio.splayer.view.verticalviewpager.transforms.DefaultTransformer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class VerticalRecommendContainerFragment extends BaseFragment {

    //视频播放的item id
    public static final String ARG_MOVIE_ID = "movieid";
    /**
     * Movie to show first: read from the arguments in onActivityCreated and replaced by
     * insertMovieItem; null or empty means the feed is loaded directly.
     */
    String mMovieId;

    FragmentInteractionCallback mInteractionListener;

    Activity mActivity;

    VerticalViewPager mViewPager;
    ChildFragmentAdapterCopy mAdapter;

    /**
     * Last scroll state reported by the pager; onPageScrolled treats any value above zero as
     * moving, and onPageScrollStateChanged treats zero or below as resting.
     */
    int mPageState;

    //数据
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Entities in pager order; index i here must match fragment i in mFragmentList, because page
     * callbacks index this list by pager position.
     */
    List<RecommendEntity> mData = new ArrayList<>();
    //当前已显示到的集合的最大位置
    int mMaxDisplayedItemIndex = 0;

    // 刷新布局 ：当viewpager滑动到最后时能否刷新
    private PullToLoadLayout refreshLayout;
    /**
     * Next feed page to request; it starts at 1 and is advanced only after a successful response.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Items asked for per feed request, sent as pagesize.
     */
    private int NUM_PER_PAGE = 18;
    /**
     * Page count from the server; it starts at 1 so the first request is allowed. Example: with
     * pageCount 3, pages 1 to 3 are fetched, mCurrentPageIndex ends at 4, and the last-page check
     * stops requesting.
     */
    int mMaxPageCount = 1;

    private StateLayout mStateLayout; //加载页面
    /**
     * Makes the first successful feed response load the bitmap for position 0 once; after that
     * onPageSelected drives loading.
     */
    boolean isLoadedFirstImg; // 第一张图片是否已经加载


    /**
     * The id travels in the arguments bundle, and onActivityCreated reads it back from there.
     */
    public static VerticalRecommendContainerFragment newInstance(String movieId) {
        VerticalRecommendContainerFragment fragment = new VerticalRecommendContainerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOVIE_ID, movieId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        try {
            // The cast fails at attach time if the host lacks the callback; later callback calls
            // depend on this, and on mActivity being set here.
            mInteractionListener = (FragmentInteractionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnFragmentInteractionListener!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vertical_fragment_container, container, false);
        // 加载页面
        mStateLayout = (StateLayout) rootView.findViewById(R.id.state_layout);
        // Retrying from the error view asks the host to reload all data, not just this fragment.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                mInteractionListener.requestAllData();
            }

            @Override
            public void loginClick() {
            }
        });
        refreshLayout= (PullToLoadLayout) rootView.findViewById(R.id.refresh_layout);
        // Pull-to-load stays off until the pager rests on the last page, and each successful feed
        // response turns it off again.
        refreshLayout.setCanLoad(false);
        refreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                requestRecommendData();
            }
        });

        mViewPager = (VerticalViewPager) rootView.findViewById(R.id.vertical_viewpager);
        mViewPager.setTransformer(new DefaultTransformer());
        // The child fragment manager is used, so the item fragments are managed by this fragment
        // rather than by the activity.
        mAdapter = new ChildFragmentAdapterCopy(this.getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPagerCopy.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Reports scrolling only while the pager state is above zero and it has moved at
                // least one pixel; every other callback clears the flag.
                if (mPageState > 0 && positionOffsetPixels > 0) {
                    mInteractionListener.setPageScrolling(true);
                } else {
                    mInteractionListener.setPageScrolling(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // 加载当前页的全景贴图
                if (position < mData.size()) {
                    // Clears the old texture first, so the previous panorama is not left showing
                    // while the new one downloads.
                    mInteractionListener.setRenderBitmap(null);
                    loadImage(mData.get(position).getPanourl(), mData.get(position).getIsOver(), mData.get(position).getIs3d());
                }
                if (mInteractionListener != null) {
                    mInteractionListener.onItemDisplayed(position);
                }
                // Keeps the highest position ever shown; it only grows, even when the user scrolls
                // back.
                if (position > mMaxDisplayedItemIndex) {
                    mMaxDisplayedItemIndex = position;
                }

                // 百度统计热点  vr_pano_recommend_page_index
                Map<String, String> mapPosition = new HashMap<>();
                // Sends the selected position as a string attribute to Baidu Mobile Stats, with a
                // count of 1.
                mapPosition.put("position", "" + position);
                StatService.onEvent(mActivity, "vr_pano_recommend_page_index", "label_vr_pano", 1, mapPosition);
                LogUtil.i("baidu", "position = " + mapPosition.get("position"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mPageState = state;
                if (state <= 0) {
                    mInteractionListener.setPageScrolling(false);
                    // 滑动停止在最后一页时，请求新的数据。
                    if (mData != null && mData.size() > 1 && mViewPager.getCurrentItem() == mData.size() - 1) {
                        refreshLayout.setCanLoad(true);
                        if (mCurrentPageIndex <= mMaxPageCount) {
                            requestRecommendData();
                        }
                    }
                }
            }
        });

        // 首次进入时显示上滑引导图，点击后不再显示
        if (BoboSp.getSP("com_lanvevio_splayer").getBoolean("first_6_0_enter_vrpano_activity", true)) {
            final ImageView imgGuide = (ImageView) rootView.findViewById(R.id.img_guide_slideup);
            imgGuide.setVisibility(View.VISIBLE);
            imgGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgGuide.setVisibility(View.GONE);
                    BoboSp.getSP("com_lanvevio_splayer").put("first_6_0_enter_vrpano_activity", false);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must have been set, as newInstance does, before this lookup.
        mMovieId = getArguments().getString(ARG_MOVIE_ID);

        // Runs only once the view exists, because requestData uses mStateLayout.
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Returns the panorama URL of the page now shown, or null if the pager is not created yet or
     * the current index has no entity.
     */
    public String getCurrShowingImage() {
        if (mViewPager != null) {
            int currentItem = mViewPager.getCurrentItem();
            if (mData != null && mData.size() > currentItem) {
                return mData.get(currentItem).getPanourl();
            }
        }
        return null;
    }

    /**
     * Replaces the list that positions index into; mFragmentList and the adapter are left alone,
     * so the caller must keep both in step.
     */
    public void setData(List<RecommendEntity> data){
        this.mData = data;
    }


    /**
     * Appends one item fragment and passes the whole list to the adapter; the caller adds the
     * matching entity to mData.
     */
    private void addFragment(RecommendEntity data) {
        if (data == null) {
            LogUtil.e("TEST", "data is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("arg_show_type", 0);
        VrPanoVerticalItemFragment frag = VrPanoVerticalItemFragment.newInstance(bundle);
        frag.setData(data);
        mFragmentList.add(frag);
        mAdapter.setFragments(mFragmentList);
        LogUtil.e("TEST", "addFragment :" + mFragmentList + "    data: " + data);
    }

    /**
     * Batch form of addFragment; the adapter is updated once after the loop instead of once per
     * item.
     */
    private void addFragments(List<RecommendEntity> data) {
        if (data == null) {
            LogUtil.e("TEST", "data is null");
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            RecommendEntity entity = data.get(i);
            Bundle bundle = new Bundle();
            bundle.putInt("arg_show_type", 0);
            VrPanoVerticalItemFragment frag = VrPanoVerticalItemFragment.newInstance(bundle);
            frag.setData(entity);
            mFragmentList.add(frag);
        }
        mAdapter.setFragments(mFragmentList);
    }

    /**
     * 动态插入新的视频
     *
     * @param movieId
     */
    public void insertMovieItem(String movieId) {
        // Paging continues from the next page after an insert.
        mMovieId = movieId;
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + movieId);
        map.put("userid", UserConstant.getUserId());
        // Unlike requestMovieDetail, this request also sends the session id.
        map.put("sessid", UserConstant.getSeesionId());
        HttpRequest.instance().requestMovieDetail(map, new Action1<RetrofitResponse<ResponseMovieDetailInfo>>() {

            @Override
            public void call(RetrofitResponse<ResponseMovieDetailInfo> response) {
                if (response != null && response.getBody() != null && response.getBody().getMovieDetail() != null) {
                    RecommendEntity data = response.getBody().getMovieDetail();
                    // The bitmap load starts at once, because the new item takes the current
                    // position.
                    loadImage(data.getPanourl(), data.getIsOver(), data.getIs3d());
                    // Built with a null bundle, while the other item fragments get arg_show_type
                    // 0.
                    VrPanoVerticalItemFragment frag = VrPanoVerticalItemFragment.newInstance(null);
                    frag.setData(data);
                    int curPos = mViewPager.getCurrentItem();
                    // Inserting at the current index moves the page that was showing, and all
                    // pages after it, one place on. Entity and fragment go in at the same index,
                    // so the lists stay aligned.
                    mData.add(curPos, data);
                    mFragmentList.add(curPos, frag);
                    mAdapter.setFragments(mFragmentList);
                }
            }
        }, this);

    }

    // 初始化数据
    public void requestData() {
        // The loading view stays until a request callback shows content or the error view.
        mStateLayout.showLoadingView();
        if (mMovieId != null && !mMovieId.isEmpty()) {
            requestMovieDetail(mMovieId);
        } else {
            requestRecommendData();
        }
    }

    /**
     * 请求某一个视频详情
     *
     * @param movieId
     */
    private void requestMovieDetail(String movieId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + movieId);
        map.put("userid", UserConstant.getUserId());
        HttpRequest.instance().requestMovieDetail(map, new Action1<RetrofitResponse<ResponseMovieDetailInfo>>() {


            @Override
            public void call(RetrofitResponse<ResponseMovieDetailInfo> response) {
                if (response != null && response.getBody() != null && response.getBody().getMovieDetail() != null) {
                    mStateLayout.showContentView();
                    mStateLayout.setBackground(null);
                    RecommendEntity data = response.getBody().getMovieDetail();


                    // The fragment is appended while the entity goes to index 0; the two agree
                    // only when both lists start empty, as on the first load.
                    addFragment(data);
                    mData.add(0, data);

                    // 如果初始请求了某一个视频，则自动请求其他推荐视频
                    requestRecommendData();
                } else {
                    // On failure the error view is shown on a solid background, and the host is
                    // told the state view is now visible.
                    mStateLayout.showErrorView();
                    mStateLayout.setBackgroundColor(getResources().getColor(R.color.color26));
                    mInteractionListener.onStateViewChanged(true);
                }
            }
        }, this);
    }

    /**
     * Stops feed requests from overlapping: it is set before the call and cleared only in its
     * callback, so pull-to-load and the last-page trigger cannot both send one.
     */
    private volatile boolean isRequestData = false;

    /**
     * 获取推荐集合
     */
    private void requestRecommendData() {
        if(isRequestData){
            return;
        }
        isRequestData = true;
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("pageindex", "" + mCurrentPageIndex);
        map.put("pagesize", "" + NUM_PER_PAGE);
        map.put("channelid", "1");

        HttpRequest.instance().requestVrPanoFeature(map, new Action1<RetrofitResponse<ResponseFeatureList>>() {

            @Override
            public void call(RetrofitResponse<ResponseFeatureList> response) {
                isRequestData =false;
                // Ends the pull-to-load animation whether or not the response succeeded.
                refreshLayout.loadMoreComplete();
                if (response != null && response.getBody() != null && response.getBody().getList() != null) {
                    refreshLayout.setCanLoad(false);
                    mStateLayout.showContentView();
                    mStateLayout.setBackground(null);
                    // Page info is optional; without it the previous page count is kept.
                    if(response.getPage() != null){
                        mMaxPageCount = response.getPage().getPageCount();
                    }
                    // If the page just received is the last one, load-more is closed. Example:
                    // pageCount 2 and index 2 closes it, and the index then becomes 3.
                    if(mMaxPageCount <= mCurrentPageIndex){
                        refreshLayout.loadMoreEnd();
                    }

                    mInteractionListener.onStateViewChanged(false);
                    List<FeaturedEntity> data = response.getBody().getList();

                    List<RecommendEntity> targetData = new ArrayList<>();
                    for (FeaturedEntity item : data) {
                        // Only the nested entity of each feed item is kept, in the server's order.
                        targetData.add(item.getDataInfo());
                    }

                    addFragments(targetData);

                    // Entities are appended after their fragments, so both lists grow by the same
                    // count and positions stay aligned.
                    mData.addAll(targetData);
                    if (!isLoadedFirstImg && !mData.isEmpty()) {
                        isLoadedFirstImg = true;
                        loadImage(mData.get(0).getPanourl(), mData.get(0).getIsOver(), mData.get(0).getIs3d());
                    }

                    // 加载成功
                    mCurrentPageIndex++;
                } else {
                    mStateLayout.showErrorView();
                    mStateLayout.setBackgroundColor(getResources().getColor(R.color.color26));
                    mInteractionListener.onStateViewChanged(true);
                }
            }
        });
    }

    // 最近一次请求的全景图地址，只有它的加载结果会交给宿主
    private volatile String mPendingImageUri;

    /**
     * Downloads a panorama with Universal Image Loader and hands it to the host with a photo type
     * and field of view worked out from isOver and is3d. Each call overwrites mPendingImageUri, so
     * during fast swipes only the last requested URL is delivered.
     */
    private void loadImage(String imageUri, final int isOver, final int is3d) {
        final String requestedUri = imageUri;
        mPendingImageUri = imageUri;
        ImageLoader.getInstance().loadImage(imageUri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the host is given a null bitmap.
                mInteractionListener.setRenderBitmap(null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // Drops results when the request had no URL or when its URL is no longer the
                // latest one requested.
                if (requestedUri == null || !requestedUri.equals(mPendingImageUri)) {
                    return;
                }
                // Delivery runs on the executor from ThreadUtil.service(), and the latest-request
                // check is repeated there because another loadImage may have run since.
                ThreadUtil.service().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!requestedUri.equals(mPendingImageUri)) {
                            return;
                        }
                        mInteractionListener.setRenderBitmap(loadedImage, PanoPhotoParamUtil.getPhotoType(isOver, is3d),
                                PanoPhotoParamUtil.getPhotoFov(isOver, is3d));
                    }
                });

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }



}
