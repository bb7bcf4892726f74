/*
 * Shows a paged, vertically scrolling list of the current user's works of one type, loaded from
 * the server, with a delete action on each item. onCreateView builds the list and the state
 * layout, reads "type" from the arguments, shows the loading view and requests page 1. Later pages
 * come from the load-more listener and the state layout's retry button, which both call
 * requestMovieData. Every response comes back through onPostHandle, keyed by request target 280 (a
 * page of works) or 281 (a delete). mCurrentIndex, mTotalPageCount and mData are shared between
 * the requests and the handler.
 */
package com.lanvevio.splayer.modules.mycenter.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseWorkList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.adapter.UpMasterUpLoadMovieAdapter;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 上传资源
 */
public class UpMasterMoviesFragment extends BaseFragment{


    /**
     * Keeps the activity for use as the context in onCreateView and in both request methods, so it
     * must be set before the view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    private static final String TAG = "UpMasterMoviesFragment";
    private HaoRecyclerView mRecyclerView;
    private UpMasterUpLoadMovieAdapter adapter;
    /**
     * 1-based page number sent as pageindex; onPostHandle advances it only after a non-empty page
     * is appended.
     */
    private int mCurrentIndex = 1;
    private int pageSize = 30;
    /**
     * Starts at 1 so the first load-more check passes; replaced by the page count from the
     * response when one is present.
     */
    private int mTotalPageCount = 1;
    /**
     * Accumulates every loaded page and is handed to the adapter after each page; entities below
     * is only the initial list given to the adapter's constructor.
     */
    private List<RecommendEntity> mData = new ArrayList<>();
    private StateLayout mStateLayout;
    /**
     * Default only; onCreateView overwrites it from the fragment arguments before the first
     * request.
     */
    private String type = "1";
    private Activity mActivity;
    private List<RecommendEntity> entities = new ArrayList<>();


    /**
     * The args are expected to carry a "type" string, which onCreateView reads and sends with each
     * page request.
     */
    public static UpMasterMoviesFragment getInstance(Bundle args){
           UpMasterMoviesFragment fragment = new UpMasterMoviesFragment();
           fragment.setArguments(args);
           return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.include_empty_recyclerview_layout,container,false);
        mRecyclerView = view.findViewById(R.id.id_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mActivity, LinearLayoutManager.VERTICAL,false));
        adapter = new UpMasterUpLoadMovieAdapter(mActivity,entities);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new UpMasterUpLoadMovieAdapter.DelWorkListener() {
            @Override
            public void delWork(String videoType,String id) {
                //删除
                requestDelData(videoType,id);
            }
        });

        mRecyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));

                } else {
                    // mCurrentIndex - 1 is the number of pages already loaded; with
                    // mTotalPageCount 3 and mCurrentIndex 4, 3 < 3 fails, so the footer is closed
                    // instead of requesting again.
                    if (mCurrentIndex - 1 < mTotalPageCount) {
                        requestMovieData();
                    } else {
                        mRecyclerView.loadMoreEnd();
                        mRecyclerView.hideLoadMore();
                    }
                }

            }
        });


        mStateLayout = view.findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.Network_Diagnostics));

                } else {
                    // The full-screen loading view is shown only while nothing has been loaded
                    // yet, that is, while still on page 1.
                    if (mCurrentIndex == 1) {
                        mStateLayout.showLoadingView();
                    }
                    requestMovieData();
                }
            }


            @Override
            public void loginClick() {

            }
        });

        // Read before the first request so that page 1 is already filtered by this type.
        type = getArguments().getString("type");
        mStateLayout.showLoadingView();
        requestMovieData();

        return view;
    }

    /**
     * Sends the current page, a fixed page size of 30, the user id, the session id and the type as
     * target 280, parsed as ResponseWorkList.
     */
    private void requestMovieData(){
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> params = new HashMap();
        params.put("pageindex",mCurrentIndex+"");
        params.put("pagesize",pageSize+"");
        params.put("userid", UserConstant.getUserId());
        params.put("sessid",UserConstant.getSeesionId());
        params.put("type",type);
        httpManger.httpRequest(280, params, false, ResponseWorkList.class, false, false, true);
    }

    /**
     * Called from the adapter's delete callback; target 281 has no response class, and the handler
     * checks only the header status.
     */
    private void requestDelData(String videoType,String id){
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> params = new HashMap();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid",UserConstant.getSeesionId());
        params.put("type",videoType);
        params.put("id",id);
        httpManger.httpRequest(281, params, false, null, false, false, true);
    }

    @Override
    protected void onPostHandle(int target, Object result, boolean isSuccess, int retStatus, Object obj, Object callBackObj) {
        if (result != null) {
            ResHeadAndBody body = (ResHeadAndBody) result;
            if (target == 280){
                // The footer spinner is stopped and the content shown before the body is checked,
                // so an empty or missing page still ends the loading state.
                mRecyclerView.loadMoreComplete();
                mStateLayout.showContentView();

                ResponseWorkList resHeadAndBody = (ResponseWorkList) body.getBody();
                // An empty page leaves mCurrentIndex unchanged and shows the empty view only if no
                // earlier page was loaded.
                if (resHeadAndBody == null || resHeadAndBody.getList() == null || resHeadAndBody.getList().isEmpty()){
                    if (mData.isEmpty()){
                        mStateLayout.showEmptyView();
                    }
                    return;
                }
                if (body.getPage() != null) {
                    mTotalPageCount = body.getPage().getPageCount();
                }

                // With a page count of 2, loading page 2 gives 2 >= 2 here, so load-more is closed
                // before the index moves to 3.
                if(mCurrentIndex >= mTotalPageCount){
                    mRecyclerView.loadMoreEnd();
                    mRecyclerView.hideLoadMore();
                }


                // A page-1 response replaces the list, so a retry from the state layout doesn't
                // append a duplicate first page.
                if (mCurrentIndex == 1){
                    mData.clear();
                }

                mData.addAll(resHeadAndBody.getList());
                adapter.setEntityList(mData);
                // Advanced only after appending, so the next request asks for the following page.
                mCurrentIndex++;
            }else if (target == 281){
                // A delete counts as successful only when the header's status is 200.
                if (body.getHeader() != null && body.getHeader().getRetStatus() == 200){
                    ToastUtil.showToast(mActivity.getApplicationContext(), "删除成功");
                    if (mData.isEmpty()){
                        mStateLayout.showEmptyView();
                    }
                }
            }
        } else {
            // A null result is a failure; the error view replaces the list only when nothing is
            // loaded, otherwise the loaded items stay visible.
            if (target == 280){
                mRecyclerView.loadMoreComplete();
            }
            if (mData.isEmpty()){
                mStateLayout.showErrorView();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
