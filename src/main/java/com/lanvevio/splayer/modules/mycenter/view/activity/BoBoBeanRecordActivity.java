/*
 * Lists the user's bean records page by page in a RecyclerView inside a pull-to-load layout, with
 * a StateLayout showing loading, content, error or empty states. onCreate binds views, wires
 * listeners and requests the first page. Later pages come from the load-more listener, and the
 * error view's retry action repeats the request. requestData sends the user id, session id, page
 * size and index. Its callback appends returned items to mData, advances mCurrentPageIndex and
 * stores the server's page and record counts, which decide when loading more stops.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseActivityPresenter;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.mvp.BaseMvpActivity;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.response.ResponseBoBoBeanRecord;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.adapter.BoBoBeanRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 功能说明：波波豆记录界面
 */
public class BoBoBeanRecordActivity extends BaseMvpActivity {
    private StateLayout mStateLayout;
    private PullToLoadLayout mRefreshLayout;
    private RecyclerView mRecycleview;
    private BoBoBeanRecordAdapter mAdapter;
    private List<ResponseBoBoBeanRecord.Bean> mData = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It advances only when a response brings a non-empty
     * list, so a failed or empty page is requested again.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Total pages and total records as last reported by the server; both stay 0 until the first
     * successful response.
     */
    private int mTotalPageCount;
    /**
     * Base page size: the request sends this plus 4, and load-more compares the total record count
     * against it.
     */
    private int mPageSize = 12;
    private int dataConuts;

    @Override
    protected void messageHandle(Message msg) {

    }

    @Override
    protected BaseActivityPresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bo_bo_bean_record);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        // initViews must run before initEvents, which uses the views it finds.
        initViews();
        initEvents();
        mStateLayout.showLoadingView();
        requestData();
    }

    private void setupToolbar() {
        final CustomTitlebar titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
        titleBar.setLineIsVisible(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mRefreshLayout = (PullToLoadLayout) findViewById(R.id.pull_to_load_layout);
        mRecycleview = (RecyclerView) findViewById(R.id.record_recycleview);
    }

    protected void initEvents() {
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Without network the retry keeps the error view and shows a toast instead of
                // requesting.
                if (!NetworkUtils.isNetworkAvailable(BoBoBeanRecordActivity.this)) {
                    mStateLayout.showErrorView();
                    ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                mStateLayout.showLoadingView();
                requestData();
            }

            @Override
            public void loginClick() {
            }
        });
        mAdapter = new BoBoBeanRecordAdapter(mData);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(linearLayoutManager);
        mRefreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Loading more stops when the server reported at most 12 records in total, or when
                // every page has been fetched. For example, with pageCount 3 the index reaches 4
                // after the third page, and 4 > 3 ends loading. Before any successful response
                // dataConuts is 0, so load-more ends at once.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mRefreshLayout.loadMoreError();
                    return;
                }
                if (dataConuts <= mPageSize) {
                    mRefreshLayout.loadMoreEnd();
                    return;
                }
                if (mCurrentPageIndex > mTotalPageCount) {
                    mRefreshLayout.loadMoreEnd();
                    return;
                }
                requestData();
            }
        });
        //设置适配器
        mRecycleview.setAdapter(mAdapter);
    }


    /**
     * 请求波波豆记录数据
     */
    private void requestData() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("userid", UserConstant.getUserId());
        param.put("sessid", UserConstant.getSeesionId());
        // The addition runs before the string concatenation, so with mPageSize 12 the request
        // sends pagesize 16, not 124.
        param.put("pagesize", mPageSize + 4 + "");
        param.put("pageindex", mCurrentPageIndex + "");
        HttpRequest.instance().queryUserBeanRecord(param, new Action1<RetrofitResponse<ResponseBoBoBeanRecord>>() {
            @Override
            public void call(RetrofitResponse<ResponseBoBoBeanRecord> beanRecord) {
                // Stops the load-more indicator for every response, successful or not.
                mRefreshLayout.loadMoreComplete();
                // On a missing or failed response the error view appears only when nothing has
                // been loaded yet; otherwise the list already shown stays.
                if (beanRecord == null || beanRecord.getHeader().getRetStatus() != 200) {
                    if (mData.size() < 1) {
                        mStateLayout.showErrorView();
                    }
                    return;
                }
                mStateLayout.showContentView();
                ResponsePager page = beanRecord.getPage();
                mTotalPageCount = page.getPageCount();
                dataConuts = page.getCount();
                List<ResponseBoBoBeanRecord.Bean> data = beanRecord.getBody().getList();
                // An empty list shows the empty view only when the server reports zero records;
                // otherwise the content view set above stays and nothing is appended.
                if (data == null || data.isEmpty()) {
                    if (dataConuts == 0) {
                        mStateLayout.showEmptyView();
                    }
                    return;
                }
                // The index advances only after items arrive, and the adapter, built over mData,
                // is told to redraw after they are appended.
                mCurrentPageIndex++;
                mData.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
        }, this);
    }


}
