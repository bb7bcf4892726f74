/*
 * Shows one class of VR pano movies as a paged list that keeps loading as it scrolls, and passes a
 * tapped poster to the host activity. On creation it reads the class id from its arguments and
 * requests page 1. Each successful reply appends to mData, gives the whole list to the adapter and
 * advances mCurrentPageIndex. Scrolling to the end requests the next page until the server's page
 * count is passed. The state layout moves between loading, content, empty and error views, and its
 * retry button repeats the request. The last visible row seen at rest is reported as a statistics
 * event when the view is destroyed.
 */
package com.lanvevio.splayer.modules.vrpano.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMovieList;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseFragment;
import com.lanvevio.splayer.modules.vrpano.adapter.MovieClassListAdapter;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * VR Pano 电影线
 */
public class VrPanoMovieListFragment extends BaseFragment {

    HaoRecyclerView mRecyclerView;
    int mClassId;
    /**
     * Page count from the last reply's pager; stays 0 until a reply carries one.
     */
    int mMaxPageCount;
    View topView;

    private StateLayout mStateLayout;

    /**
     * Next page to request, starting at 1; it is incremented only after a reply with a movie list,
     * so a failed page is requested again.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Page size sent as pagesize with every request.
     */
    private int NUM_PER_PAGE = 18;

    MovieClassListAdapter mMovieClassListAdapter;
    /**
     * All pages loaded so far, in order; the adapter and the host callback both receive this same
     * list.
     */
    List<RecommendEntity> mData = new ArrayList<>();
    Activity mActivity;

    /**
     * Last visible row recorded when scrolling comes to rest, reported in onDestroyView; it is 0
     * if the list was never scrolled.
     */
    private int mLastViewedPosition = 0;

    /**
     * The Bundle should carry an int "classid", which onActivityCreated reads; getInt yields 0
     * when it is absent.
     */
    public static VrPanoMovieListFragment newInstance(Bundle arg) {
        VrPanoMovieListFragment fragment = new VrPanoMovieListFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;

        try {
            // The host must implement FragmentInteractionCallback, otherwise attachment fails at
            // once with a message naming the activity rather than later on a poster tap.
            mPanoListListener = (FragmentInteractionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement PanoListListener!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_vr_pano_movie_list, container, false);
        topView = rootView.findViewById(R.id.top_view);
        StatusBarUtil.setStatusBarPaddingAndHeight(mActivity, topView);

        mStateLayout = (StateLayout) rootView.findViewById(R.id.state_layout);
        // The loading view stays until the first reply arrives.
        mStateLayout.showLoadingView();

        mRecyclerView = (HaoRecyclerView) rootView.findViewById(R.id.movie_list_recycleview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mMovieClassListAdapter = new MovieClassListAdapter(mActivity, this);
        mMovieClassListAdapter.setOnItemClickListener(new MovieClassListAdapter.OnItemClickListener() {
            @Override
            public void onPosterClick(int position) {
                Bundle arg = new Bundle();
                arg.putInt("list_item_position", position);
                // This is the next page to request, not the page that holds the tapped row; for
                // example, after two pages have loaded it is 3.
                arg.putInt("pageindex", mCurrentPageIndex);
                arg.putInt("max_page_count", mMaxPageCount);
                mPanoListListener.enterPanoView(arg, mData, position);
            }
        });
        mRecyclerView.setAdapter(mMovieClassListAdapter);
        mRecyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 3 of 3 loads, mCurrentPageIndex is 4, and 4 > 3 ends
                // loading. When offline, the footer shows an error and the loading flag is cleared
                // so a later scroll can retry.
                if (mCurrentPageIndex > mMaxPageCount) {
                    mRecyclerView.loadMoreEnd();
                } else if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    mRecyclerView.loadMoreError();
                    mRecyclerView.setIsLoadingData(false);
                } else {
                    requestData(mClassId);
                }
            }
        });
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Retry from the error view shows loading again and requests the same page that
                // failed.
                mStateLayout.showLoadingView();
                requestData(mClassId);
            }

            @Override
            public void loginClick() {

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                            try {
                                // The cast relies on the linear manager set above; the catch only
                                // logs if a different manager is installed.
                                mLastViewedPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested on a fresh creation, or when restored state leaves no data.
        if (null == savedInstanceState || mData.isEmpty()) {
            // mClassId is kept because load-more and retry reuse it.
            mClassId = getArguments().getInt("classid");
            requestData(mClassId);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView builds the adapter, hence the null check; on
        // becoming visible the rows are redrawn.
        if (getUserVisibleHint() && (mMovieClassListAdapter != null)) {
            mMovieClassListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for page mCurrentPageIndex of the class with NUM_PER_PAGE items plus the user and
     * session ids; the reply arrives in the callback below.
     */
    private void requestData(int classId) {
        final Map<String, String> arg = new HashMap<>();
        arg.put("classid", "" + classId);
        arg.put("pageindex", "" + mCurrentPageIndex);
        arg.put("pagesize", "" + NUM_PER_PAGE);
        arg.put("channelid", "1");
        arg.put("userid", UserConstant.getUserId());
        arg.put("sessid", UserConstant.getSeesionId());
        HttpRequest.instance().requestMovieList(arg, new Action1<RetrofitResponse<ResponseMovieList>>() {
            @Override
            public void call(RetrofitResponse<ResponseMovieList> responseMovieListRetrofitResponse) {
                LogUtil.d("TEST", "response: " + responseMovieListRetrofitResponse);
                if (null != responseMovieListRetrofitResponse) {
                    // Any non-null reply shows content, even when its body or list is missing.
                    mStateLayout.showContentView();
                    ResponsePager page = responseMovieListRetrofitResponse.getPage();
                    if (null != page) {
                      // A reply without a pager keeps the previous count.
                      mMaxPageCount = page.getPageCount();
                    }
                    if (null != responseMovieListRetrofitResponse.getBody()
                            && null != responseMovieListRetrofitResponse.getBody().getMovieList()) {
                        mData.addAll(responseMovieListRetrofitResponse.getBody().getMovieList());
                        mMovieClassListAdapter.setData(mData);
                        // Advance only after data arrives; with 18 per page, the first reply moves
                        // the index from 1 to 2.
                        ++mCurrentPageIndex;
                        mRecyclerView.refreshComplete();
                        // Only a first page with no movies leaves the list empty, so it shows the
                        // empty view.
                        if (mData.size() == 0) {
                            mStateLayout.showEmptyView();
                        }
                    }
                } else if (mCurrentPageIndex == 1) {
                    // A null reply while no page has loaded shows the full error view with its
                    // retry button.
                    mStateLayout.showErrorView();
                } else {
                    // On later pages only the footer reports the error and the loading flag is
                    // cleared, so loaded rows stay visible.
                    mRecyclerView.loadMoreError();
                    mRecyclerView.setIsLoadingData(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i("sheng", "onDestroyView");
        // Sends one statistics event, with the last resting visible row as its position attribute,
        // each time the view is destroyed.
        Map<String, String> arg = new HashMap<>();
        arg.put("position", "" + mLastViewedPosition);
        StatService.onEvent(mActivity,
                "vr_pano_classify_last_item",
                "label_vr_pano",
                1, arg);
        LogUtil.i("baidu", "position = " + arg.get("position"));
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface FragmentInteractionCallback {
        /**
         * 跳转到详解播放界面
         * @param arg: Fragment参数Bundle
         * @param data: 显示在RecycleView上的数据
         * @param pos: RecycleView的位置
         */
        void enterPanoView(Bundle arg, List<RecommendEntity> data, int pos);
    }
    /**
     * Host activity set in onAttach; it receives the poster taps.
     */
    FragmentInteractionCallback mPanoListListener;

}
