/*
 * Shows the signed-in user's recharge order history as a paged, pull-to-load list. onCreate sets
 * up the title bar, views and listeners, shows the loading state and requests the first page.
 * requestData sends the user id, session id and current page index; on a 200 status it appends the
 * returned orders to mData, which the adapter shares, and advances the page index. Pull-up
 * load-more and the state layout's retry both call requestData again, so mCurrentPageIndex,
 * mTotalPageCount and dataConuts carry paging state from one response to the next.
 */
package com.lanvevio.livebase.modules.mainpage.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.OrderInfoEntity;
import com.lanvevio.ientitybase.response.ResponseRechargeRecordInfo;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.adapter.RechargeRecordAdapter;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.livebase.view.CustomTitlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class LiveUserRechargeRecord extends BaseActivity {


    private StateLayout mStateLayout;
    private PullToLoadLayout mRefreshLayout;
    private RecyclerView mRecycleview;

    private RechargeRecordAdapter mAdapter;
    /**
     * The adapter is built over this same list, so responses append here and then notify the
     * adapter; the list object itself is never replaced.
     */
    private List<OrderInfoEntity> mData = new ArrayList<>();

    /**
     * One-based index of the next page to fetch; it starts at 1 and is incremented only after a
     * response with status 200.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Taken from the response pager and compared with mCurrentPageIndex in onLoadMore to stop
     * paging.
     */
    private int mTotalPageCount;
    /**
     * Used only by the load-more check; it is not sent with the request.
     */
    private int mPageSize = 12;
    /**
     * Total record count from the pager; zero here together with an empty page means the user has
     * no records at all.
     */
    private int dataConuts;
    /**
     * Only the left icon of the title bar is handled, and it closes the activity.
     */
    private void setupToolbar() {
        CustomTitlebar customTitlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        customTitlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    LiveUserRechargeRecord.this.finish();
                }
            }
        });
        customTitlebar.setLineIsVisible(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_live_user_recharge_record);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        initViews();
        initEvents();
        // The loading view stays until requestData's callback switches to content, empty or error.
        mStateLayout.showLoadingView();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void initViews() {
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mRefreshLayout = (PullToLoadLayout) findViewById(R.id.pull_to_load_layout);
        mRecycleview = (RecyclerView) findViewById(R.id.record_recycleview);
    }


    @Override
    protected void initEvents() {
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Retry checks connectivity first, so offline taps keep the error view and show a
                // toast instead of sending a request.
                if (!NetworkUtils.isNetworkAvailable(LiveUserRechargeRecord.this)) {
                    mStateLayout.showErrorView();
                    ToastUtil.showToast(AppContext.mContext,getResources().getString(R.string.Network_Diagnostics));
                    return;
                }else {
                    mStateLayout.showLoadingView();
                    requestData();
                }
            }
            @Override
            public void loginClick() {

            }
        });
        mAdapter = new RechargeRecordAdapter(this,mData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(layoutManager);
        mRefreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mRefreshLayout.loadMoreError();
                    return;
                }
                // If every record fits in one page there is nothing more to load; for example 12
                // records with a page size of 12 ends loading here.
                if (dataConuts <= mPageSize) {
                    mRefreshLayout.loadMoreEnd();
                    return;
                }
                // After a successful page N the index is N + 1, so with 3 pages the index becomes
                // 4 after page 3 and loading ends.
                if (mCurrentPageIndex > mTotalPageCount) {
                    mRefreshLayout.loadMoreEnd();
                    return;
                }
                requestData();
            }
        });
        mRecycleview.setAdapter(mAdapter);
    }

    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("pageindex", mCurrentPageIndex + "");
        LiveHttpRequest.instance().queryUserRechargeRecord(params, new Action1<RetrofitResponse<ResponseRechargeRecordInfo>>() {
            @Override
            public void call(RetrofitResponse<ResponseRechargeRecordInfo> responseRechargeRecordInfoRetrofitResponse) {
                // Clears the load-more indicator whether the request succeeded or failed.
                mRefreshLayout.loadMoreComplete();
                if (responseRechargeRecordInfoRetrofitResponse != null && responseRechargeRecordInfoRetrofitResponse.getHeader().getRetStatus() == 200) {
                    mStateLayout.showContentView();
                    ResponsePager pager = responseRechargeRecordInfoRetrofitResponse.getPage();
                    mTotalPageCount = pager.getPageCount();
                    dataConuts = pager.getCount();
                    ResponseRechargeRecordInfo rechargeRecordInfo = responseRechargeRecordInfoRetrofitResponse.getBody().getOrderlist();
                    // An empty page shows the empty view only when the total count is zero, so an
                    // empty later page leaves the rows already loaded in place.
                    if (rechargeRecordInfo.getAccount() == null || rechargeRecordInfo.getAccount().isEmpty()) {
                        if (dataConuts == 0) {
                            mStateLayout.showEmptyView();
                        }
                    }else {
                        mData.addAll(rechargeRecordInfo.getAccount());
                        mAdapter.notifyDataSetChanged();
                    }
                    // Advances even when the page held no orders, so the next load-more asks for
                    // the following page.
                    mCurrentPageIndex += 1;
                }else {
                    // On failure the error view replaces the list only while nothing has been
                    // loaded yet; otherwise existing rows stay visible.
                    if (mData.size() < 1) {
                        mStateLayout.showErrorView();
                    }
                }
            }
        }, this);
    }

}
