/*
 * Shows movies as a vertically swiped stack of VrPanoVerticalItemFragment pages, with a PanoGLView
 * drawing the panorama of the selected movie. onCreateView builds the pager and its listeners;
 * onActivityCreated then reads the movie list, start item, page index and page count from the
 * arguments, creates one child fragment per movie and opens the chosen item, so it depends on
 * onCreateView having run first. Resting on the last page enables pull-to-load, and requestData
 * then fetches the next server page, appending it to both mData and the fragment list. loadImage
 * tags each image load with a counter so that only the latest selection reaches the GL view.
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

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ibobobase.view.viewpagercopy.ChildFragmentAdapterCopy;
import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMovieList;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseFragment;
import com.lanvevio.splayer.view.glview.panoview.PanoGLView;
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

public class VerticalListContainerFragment extends BaseFragment {

    VerticalViewPager viewPager;
    PanoGLView mGLView;
    PullToLoadLayout refreshLayout;
    /**
     * Accumulates one child fragment per movie in mData order, so pager index i matches mData
     * index i.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<RecommendEntity> mData = new ArrayList<>();
    Activity mActivity;
    ChildFragmentAdapterCopy adapter;
    private StateLayout mStateLayout;

    /**
     * Next server page to request; it is overwritten from the arguments and incremented after each
     * non-empty response.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Page size sent with every list request.
     */
    private int NUM_PER_PAGE = 18;
    /**
     * Page count reported by the server; once mCurrentPageIndex exceeds it, resting on the last
     * item puts the layout into its end state.
     */
    int mMaxPageCount = 0;
    /**
     * Last scroll state reported by the pager; zero or less is treated as idle.
     */
    int mPageState;
    String classid;
    int mItemPosition = 0;
    boolean isLoadingData;
    /**
     * Incremented by each loadImage call; callbacks compare their own value against it to drop
     * stale results.
     */
    private int mImageRequest;

    public VerticalListContainerFragment() {

    }

    public static VerticalListContainerFragment newInstance(Bundle bundle) {
        VerticalListContainerFragment fragment = new VerticalListContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vertical_list_container, container, false);
        mStateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        mGLView = (PanoGLView) view.findViewById(R.id.glview);
        refreshLayout = (PullToLoadLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setCanLoad(false);
        refreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                requestData();
            }
        });
        viewPager = (VerticalViewPager) view.findViewById(R.id.vertical_viewpager);
        viewPager.setTransformer(new DefaultTransformer());
        adapter = new ChildFragmentAdapterCopy(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPagerCopy.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The GL view is told it is scrolling only while a scroll is under way and the
                // page has actually moved by some pixels.
                if (mPageState > 0 && positionOffsetPixels > 0) {
                    mGLView.setScrolling(true);
                } else {
                    mGLView.setScrolling(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position < mData.size()) {
                    // Clears the old bitmap first so the previous movie's panorama does not stay
                    // visible while the new one loads.
                    mGLView.setBitmap(null);
                    loadImage(mData.get(position).getPanourl());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mPageState = state;
                // Load-more is evaluated only when scrolling stops, and is enabled only on the
                // last item of a list holding more than one movie. For example, with a page count
                // of 3, the index is 4 once page 3 has loaded, so the end state is shown.
                if (state <= 0) {
                    mGLView.setScrolling(false);
                    if (mData != null && mData.size() > 1 && viewPager.getCurrentItem() == mData.size() - 1) {
                        refreshLayout.setCanLoad(true);
                        if (mCurrentPageIndex > mMaxPageCount) {
                            refreshLayout.loadMoreEnd();
                        }
                    } else {
                        refreshLayout.setCanLoad(false);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no pages are created and the fragment stays empty.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        classid = bundle.getString("classid");
        mCurrentPageIndex = bundle.getInt("pageindex");
        mMaxPageCount = bundle.getInt("max_page_count");
        mItemPosition = bundle.getInt("list_item_position");
        // A missing list yields null and the method returns below. A non-ArrayList value makes the
        // cast throw, and mData keeps its previous list.
        try {
            mData = (ArrayList<RecommendEntity>) bundle.getSerializable("movielist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mData == null) {
            return;
        }
        addFragments(mData);
        // list_item_position must be a valid index into the list, and getInt gives 0 when it is
        // absent. The first panorama is loaded directly here rather than through the page-change
        // listener.
        viewPager.setCurrentItem(mItemPosition);
        loadImage(mData.get(mItemPosition).getPanourl());
        LogUtil.e("TEST", "itemPos: " + mItemPosition + "*classid: " + classid + "    index: " + mCurrentPageIndex + "    mMaxCount: " + mMaxPageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment lifecycle to the GL view; the null check covers calls before the
        // view exists.
        if (mGLView != null) {
            mGLView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGLView != null) {
            mGLView.onPause();
        }
    }

    /**
     * Only replaces the list and creates no pages; onActivityCreated overwrites this field
     * whenever arguments are set.
     */
    public void setData(List<RecommendEntity> data) {
        this.mData = data;
    }

    private void addFragments(List<RecommendEntity> data) {
        if (data == null) {
            LogUtil.e("TEST", "data is null");
            return;
        }
        RecommendEntity entity;
        for (int i = 0; i < data.size(); i++) {
            entity = data.get(i);
            Bundle bundle = new Bundle();
            bundle.putInt("arg_show_type", 0);
            VrPanoVerticalItemFragment fragment = VrPanoVerticalItemFragment.newInstance(bundle);
            fragment.setData(entity);
            fragments.add(fragment);
        }
        // Set on each call, and the adapter always receives the full accumulated list, not just
        // the new items.
        viewPager.setOffscreenPageLimit(0);
        adapter.setFragments(fragments);
    }

    /**
     * Requests the page at mCurrentPageIndex. A null response shows the error view only for page
     * 1. An empty or missing list completes the load without adding items, and the index does not
     * advance.
     */
    private void requestData() {

        // Sends the current page index, 18 items per page, channel 1 and the user id. classid is
        // concatenated, so a null id is sent as the text "null".
        isLoadingData = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("classid", "" + classid);
        params.put("pageindex", "" + mCurrentPageIndex);
        params.put("pagesize", "" + NUM_PER_PAGE);
        params.put("channelid", "1");
        params.put("userid", UserConstant.getUserId());
        HttpRequest.instance().requestMovieList(params, new Action1<RetrofitResponse<ResponseMovieList>>() {
            @Override
            public void call(RetrofitResponse<ResponseMovieList> retrofitResponse) {
                // The loading state is cleared before any checks, so every response ends the
                // pull-to-load indicator, including empty and null ones.
                refreshLayout.loadMoreComplete();
                isLoadingData = false;
                if (retrofitResponse != null) {
                    mStateLayout.showContentView();
                    if (retrofitResponse.getBody() == null||retrofitResponse.getBody().getMovieList() == null|| retrofitResponse.getBody().getMovieList().size() <= 0) {
                       return;
                    }
                    mStateLayout.showContentView();
                    if (retrofitResponse.getPage() != null) {
                        mMaxPageCount = retrofitResponse.getPage().getPageCount();
                    }
                    // Load-more is switched off after appending, so the user must reach the new
                    // last page before another request is made.
                    refreshLayout.setCanLoad(false);
                    mData.addAll(retrofitResponse.getBody().getMovieList());
                    addFragments(retrofitResponse.getBody().getMovieList());
                    mCurrentPageIndex++;

                } else {
                    if (mCurrentPageIndex == 1) {
                        mStateLayout.showErrorView();
                    }
                }
            }
        });

    }

    private void loadImage(String url) {

        // Example: selecting page 2 makes request 5, then page 3 makes request 6. If page 2's
        // image finishes later, 5 differs from 6 and that result is ignored.
        final int request = ++mImageRequest;
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (request != mImageRequest) {
                    return;
                }
                mGLView.setBitmap(null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (request != mImageRequest) {
                    return;
                }
                mGLView.setBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


}
