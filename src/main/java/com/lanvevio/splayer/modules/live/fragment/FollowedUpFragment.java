/*
 * Shows the signed-in user's followed anchors as a paged list, lets each row be followed or
 * unfollowed, and opens the user center screen when a row is tapped. onCreateView wires the views
 * and listeners, and onActivityCreated shows the loading view and asks for page 1.
 * queryGiftHistory sends request 7017, and onPostHandle handles the reply under that code: it
 * fills mDataList, passes it to the adapter and advances mCurrentPageIndex. Pull-to-refresh and
 * the state layout's retry start again at page 1, while load-more asks for mCurrentPageIndex until
 * it passes mTotalPageCount. Follow taps store the row in itemIndex, and the callbacks of
 * addFollow and delFollow later set that row's status.
 */
package com.lanvevio.splayer.modules.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseFollowedAnchors;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.live.adapter.FollowedUpAdapter;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.functions.Action1;

/**
 * 关注的主播列表
 */
public class FollowedUpFragment extends BaseFragment {

    /**
     * Set true when addFollow or delFollow sends its request and false in that request's callback;
     * being static, it is shared by every instance of this fragment.
     */
    public  static  boolean isRunning = false;
    RecyclerView mRecyclerView;
    FollowedUpAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    Context mContext;
    StateLayout mStateLayout;

    /**
     * Row of the latest follow or unfollow tap; the callbacks read it when the reply arrives, so a
     * second tap before that reply changes which row they update.
     */
    int itemIndex = 0;
    List<LiveFollowedEntity> mDataList = new ArrayList<>();


    /**
     * Page the next list request asks for: reset to 1 on refresh or retry, and incremented after
     * each successful reply that carries a pager.
     */
    private int mCurrentPageIndex = 1;  //当前页
    private int mPageSize = 18;        //每页显示的条数
    /**
     * Page count from the last reply's pager. With 3 pages, after pages 1 to 3 have arrived the
     * index is 4, so load-more shows its end state instead of sending a request.
     */
    private int mTotalPageCount;        //分页总数
    /**
     * In the shown code only onPostHandle takes this lock, holding the write lock while it updates
     * the list and pager fields.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private PullToLoadLayout mRefreshLayout;
    /**
     * Total item count reported by the pager of the last successful reply.
     */
    private int dataConuts;

    /**
     * 实例化
     */
    public static FollowedUpFragment newInstance() {
        return new FollowedUpFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the layout manager, the network check and the request helpers; it
        // is set before onCreateView runs setupRecyclerView.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_fragment_followed_list, container, false);
        setupRecyclerView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mStateLayout is already assigned here because onCreateView, which calls
        // setupRecyclerView, runs before this callback.
        mStateLayout.showLoadingView();
        queryGiftHistory(1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * setup Recyclerview
     */
    void setupRecyclerView(View view) {
        mRefreshLayout = (PullToLoadLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.refresh().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rows are emptied and the page reset before the request, so the reply for
                // page 1 replaces the list instead of extending it.
                mDataList.clear();
                mCurrentPageIndex = 1;
                queryGiftHistory(1);
            }
        });
        mRefreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // With no network the load-more footer shows an error and no request is sent.
                if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
                    mRefreshLayout.loadMoreError();
                    return;
                }
                if (mCurrentPageIndex > mTotalPageCount) {
                    mRefreshLayout.loadMoreEnd();
                    return;
                }
                // The page index only advances in onPostHandle, so a second load before the reply
                // asks for the same page again.
                queryGiftHistory(mCurrentPageIndex);
            }
        });

        mStateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // The retry button resets the page but leaves mDataList as it is; onPostHandle
                // clears it once page 1 brings rows.
                mStateLayout.showLoadingView();
                mCurrentPageIndex = 1;
                queryGiftHistory(1);
            }

            @Override
            public void loginClick() {

            }
        });
        mAdapter = new FollowedUpAdapter(mContext);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_mycenter);

        mLayoutManager = new LinearLayoutManagerWrapper(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setBtnFollowClickListener(new FollowedUpAdapter.OnBtnFollowClickListener() {
            @Override
            public void onAddFollow(int index) {

                // A tap whose index is past the end of mDataList is ignored, so a stale position
                // after a refresh sends no request.
                if(mDataList.size() <= index)
                    return;
                itemIndex = index;
                String followUserId = mDataList.get(index).getUserid();
                addFollow(followUserId);

            }

            @Override
            public void onDelFollow(int index) {

                if(mDataList.size() <= index)
                    return;
                itemIndex = index;
                String followUserId = mDataList.get(index).getUserid();
                delFollow(followUserId);

            }
        });
        mAdapter.setClickListener(new FollowedUpAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int index) {
                // An empty list, a negative index and an index past the end are all dropped before
                // the entity is read.
                if (mDataList.size() < 1 || index >= mDataList.size() || index < 0) {
                    return;
                }

                LiveFollowedEntity consumptionEntity = mDataList.get(index);
                String userId = consumptionEntity.getUserid();
                Intent intent = new Intent(mContext, MyCenterActivity.class);
                // The tapped row's user id is passed to the user center screen under the "USER_ID"
                // key.
                intent.putExtra("USER_ID",userId);
                startActivity(intent);
                LogUtil.i("@live","主播：" + consumptionEntity.getNickname());
            }
        });
        // The list stays hidden until onPostHandle gets a successful reply that carries a pager.
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Sends request 7017 for the given page through HttpManger with the fragment's handler;
     * onPostHandle handles the reply under the same code and makes all state changes.
     */
    private void queryGiftHistory(int pageIndex) {
        HttpManger httpManger = new HttpManger(mContext, bHandler);
        final Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("pageindex", String.valueOf(pageIndex));
        map.put("pagesize", "" + mPageSize);
        httpManger.httpRequest(7017,
                map, false, LiveResponseFollowedAnchors.class, false, false, true);
    }

    /**
     * Sets the tapped row's follow state, unless a refresh has shortened the list while the
     * request was running.
     */
    private void setRowStatus(int status) {
        if (itemIndex < mDataList.size()) {
            mDataList.get(itemIndex).setStatus(status);
        }
    }

    /**
     * 取消关注
     *
     * @param followUserId
     */
    private void delFollow(final String followUserId) {
        isRunning = true;
        final Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("follow_userid", followUserId);
        HttpRequest.instance().delUgcFollow(map, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                
                // A null response means the unfollow did not complete, so the row goes back to
                // followed (1) and the list is redrawn.
                if (response == null) {
                    setRowStatus(1);
                    mAdapter.setConsumptionList(mDataList);
                    mAdapter.notifyDataSetChanged();
                    isRunning = false;
                    return;
                }
                if (response.getHeader() != null && response.getHeader().getRetStatus() == 200) {
                    try {
                        // Unlike setRowStatus, this writes to the row directly and falls back on
                        // the catch if itemIndex is past the end after a refresh.
                        mDataList.get(itemIndex).setStatus(0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.follow_cancle));

                } else {
                    // Any other reply puts the row back to followed and redraws it; on 202 the
                    // auto-login service is started first.
                    if (response.getHeader() != null && response.getHeader().getRetStatus() == 202) {
                        mContext.startService(new Intent(mContext, AutoLoginService.class));
                    }
                    ToastUtil.showToast(mContext.getApplicationContext(), "操作失败，请稍后尝试");
                    setRowStatus(1);
                    mAdapter.setConsumptionList(mDataList);
                    mAdapter.notifyDataSetChanged();
                }
                isRunning = false;
            }
        }, this);
    }

    /**
     * 重新关注
     *
     * @param followUserId
     */
    private void addFollow(final String followUserId) {
        isRunning = true;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", "" + followUserId);
        HttpRequest.instance().addUgcFollow(params, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {

                // A null response puts the row back to not followed (0) and redraws the list.
                if (response == null) {
                    setRowStatus(0);
                    mAdapter.setConsumptionList(mDataList);
                    mAdapter.notifyDataSetChanged();

                    isRunning = false;
                    return;
                }
                // Only status 200 marks the row followed (1). Any other status, including 202,
                // shows the failure toast and restores 0 without starting the auto-login service.
                if (response.getHeader() != null && response.getHeader().getRetStatus() == 200) {

                    ToastUtil.showToast(mContext.getApplicationContext(), getResources().getString(R.string.follow_success));
                    setRowStatus(1);
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), "操作失败，请稍后尝试");
                    setRowStatus(0);
                    mAdapter.setConsumptionList(mDataList);
                    mAdapter.notifyDataSetChanged();
                }
                isRunning = false;
            }
        }, this);
    }

    /**
     * Hands the list to the adapter; callers redraw it afterwards with notifyDataSetChanged.
     */
    private void renderFollowedAnchorList(List<LiveFollowedEntity> list) {
        mAdapter.setConsumptionList(list);
    }

    @Override
    protected void onPostHandle(int requestCode, Object response, boolean flag, int id, Object o, Object o2) {
        if (requestCode == 7017) {

            // The refresh spinner and the load-more footer are both stopped first, whether the
            // reply succeeded or failed.
            mRefreshLayout.refresh().setRefreshing(false);
            mRefreshLayout.loadMoreComplete();
            lock.writeLock().lock();
            ResHeadAndBody headAndBody = (ResHeadAndBody) response;
            // For the list, both 200 and 202 count as success; anything else, or a null response,
            // shows the error view.
            if (response != null && (headAndBody.getHeader().getRetStatus() == 200
                    || headAndBody.getHeader().getRetStatus() == 202)) {
                ResponsePager responsePager = headAndBody.getPage();
                if (responsePager != null) {
                    // The pager fields and the page index change only when the reply carries a
                    // pager.
                    mTotalPageCount = responsePager.getPageCount();
                    dataConuts = responsePager.getCount();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mStateLayout.showContentView();
                    LiveResponseFollowedAnchors body = (LiveResponseFollowedAnchors) headAndBody.getBody();
                    if (body != null && body.getUserlist() != null && body.getUserlist().size() > 0) {
                        // Page 1 replaces the current rows and later pages are appended: 18 rows
                        // from page 1 and then 7 from page 2 leave 25 rows.
                        if (mCurrentPageIndex == 1) {
                            mDataList.clear();
                        }
                        mDataList.addAll(body.getUserlist());
                        renderFollowedAnchorList(mDataList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Advanced even when the page brought no rows, so an empty page still moves
                    // load-more forward.
                    mCurrentPageIndex++;
                }
                // This branch is reached whenever nothing is listed after the reply, with or
                // without a pager.
                if (mDataList.isEmpty()) {
                    mStateLayout.showEmptyView();
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                LogUtil.e("@live&Bobo", " response is null or other error");
                mStateLayout.showErrorView();
            }
            // The write lock is released at the end of the 7017 branch; other request codes never
            // take it.
            lock.writeLock().unlock();
        }
    }

}
