/*
 * Shows the signed-in user's system messages in a paged list, and lets an adapter row trigger an
 * app-update check. onCreate builds the views and wires the listeners, then requests the first
 * page if the network is up; scrolling to the bottom requests the next page through the same
 * requestData call. Both kinds of request go through HttpManger with bHandler and this activity.
 * Their results come back in onPostHandle, keyed by request type: 270 for message pages and 25 for
 * version info. mCurrentIndex, mTotalPage and mData are the paging state shared between the
 * requests and that callback.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseSystemMessageList;
import com.lanvevio.ientitybase.response.ResponseVersionInfo;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.adapter.SystemMessageAdapter;
import com.lanvevio.splayer.util.DialogUtils;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.livebase.view.NoBackgroundProgressDialog;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessageActivity extends BaseActivity {
    private final static String TAG = "SystemMessageActivity";
    private StateLayout mStateLayout;
    private HaoRecyclerView mRecyclerView;
    private SystemMessageAdapter adapter;

    /**
     * Set to true by a response whose isupdate is "1". Nothing here sets it back, so it stays true
     * for the life of the activity and is passed to every later update dialog.
     */
    private boolean forceUpdate = false;
    private NoBackgroundProgressDialog loadingDialog;

    /**
     * The 1-based page to request next. It advances by one after each type-270 response that
     * carries a body, and the retry button resets it to 1.
     */
    private int mCurrentIndex = 1;
    /**
     * The page count reported by the server. It starts at 1 so the first load-more check can pass
     * before any pager has arrived.
     */
    private int mTotalPage = 1;
    private int pageSize = 18;
    /**
     * The backing list shared with the adapter. Page 1 replaces its contents and later pages
     * append to it.
     */
    private List<FeaturedEntity> mData = new ArrayList<>();

    private void setTitleBar() {
        CustomTitlebar ct_my_focus_title = (CustomTitlebar) findViewById(R.id.title_bar);
        ct_my_focus_title.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                if (view.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        StatusBarUtil.setDefaultStateBar(this);
        setTitleBar();
        initViews();
        initEvents();

        // Without a network no request is made; the error view's refresh action in initEvents
        // performs the retry.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showLoadingView();
            requestData();
        } else {
            mStateLayout.showErrorView();
        }

    }

    @Override
    protected void initViews() {
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mRecyclerView = (HaoRecyclerView) findViewById(R.id.id_recycler_view);
    }

    @Override
    protected void initEvents() {
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                if (NetworkUtils.isNetworkAvailable(SystemMessageActivity.this)) {
                    mStateLayout.showLoadingView();
                    // The retry starts again from page 1, so onPostHandle clears mData before
                    // adding.
                    mCurrentIndex = 1;
                    requestData();
                } else {
                    ToastUtil.showToast(SystemMessageActivity.this, getResources().getString(R.string.Network_Diagnostics));
                }

            }

            @Override
            public void loginClick() {

            }
        });

        // The adapter receives the same mData list that onPostHandle fills, and its version-check
        // row calls back into doGetUpdateInfo.
        adapter = new SystemMessageAdapter(SystemMessageActivity.this, mData);
        adapter.setListener(new SystemMessageAdapter.CheckNewVersionListener() {
            @Override
            public void checkNewVersion() {
                doGetUpdateInfo();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // mCurrentIndex is already one past the last loaded page, so this asks whether
                // pages remain. With 3 pages and pages 1 and 2 loaded, mCurrentIndex is 3 and 3 >
                // 2 requests page 3. After page 3 loads it is 4, and 3 > 3 is false.
                if (mTotalPage > mCurrentIndex - 1) {
                    requestData();
                } else {
                    //不要显示没有更多了
                    mRecyclerView.loadMoreEnd();
                    mRecyclerView.hideLoadMore();
                }
            }
        });
    }

    /**
     * Builds the paging request for the current user and session. The page number sent is
     * mCurrentIndex, which only onPostHandle advances.
     */
    private void requestData() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> requestParam = new HashMap<>();

        requestParam.put("userid", UserConstant.getUserId());
        requestParam.put("sessid", UserConstant.getSeesionId());
        requestParam.put("pagesize", "" + pageSize);
        requestParam.put("pageindex", "" + mCurrentIndex);
        // Request type 270; onPostHandle receives its result as a ResHeadAndBody whose body is
        // cast to ResponseSystemMessageList.
        httpManger.httpRequest(270, requestParam, false, ResponseSystemMessageList.class, false, false, false);

    }

    private void doGetUpdateInfo() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> requestParam = new HashMap<>();
        // The version name is sent with the channel appended after a dot.
        requestParam.put("versioncode", "" + DeviceUtil.getVersionCode(this));
        requestParam.put("versionname", DeviceUtil.getVersionName(this) + "." + DeviceUtil.getChannel(this));
        // The progress dialog is shown only when httpRequest returns true. onPostHandle dismisses
        // it for type 25 whether or not a response arrived.
        if (httpManger.httpRequest(25, requestParam, false, ResponseVersionInfo.class, false, false, false)) {
            showProcessDialog(true);
        }

    }

    /**
     * Showing creates a fresh dialog each time. Hiding dismisses only the most recent one, and
     * only if it is still showing.
     */
    private void showProcessDialog(boolean show) {

        if (show) {
            loadingDialog = new NoBackgroundProgressDialog(this);
            loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //处理数据
    @Override
    protected void onPostHandle(int nRequestType, Object response,
                                boolean fromCache, int HttpCode, Object orgObj, Object extra) {
        LogUtil.i(TAG, "onPostHandle");
        // Stops the list's load-more spinner on every response, including version checks and
        // failures.
        mRecyclerView.loadMoreComplete();

        if (response == null) {
            LogUtil.i(TAG, "response == null");
            if (nRequestType == 270) {
                // On failure the error view replaces the list only when nothing has been loaded
                // yet, so a failed later page leaves the loaded messages visible.
                if (mData.isEmpty()) {
                    //第一次加载显示
                    mStateLayout.showErrorView();
                }
            }
            if (nRequestType == 25) {
                showProcessDialog(false);
            }
            return;
        }
        if (nRequestType == 25) {
            showProcessDialog(false);
            ResHeadAndBody resHeadAndBody = (ResHeadAndBody) response;
            ResponseVersionInfo versionInfo = (ResponseVersionInfo) resHeadAndBody.getBody();
            if (versionInfo != null) {
                if ("1".equals(versionInfo.getHaveNewVersion())) {
                    if (versionInfo.getIsupdate().equals("1")) {
                        forceUpdate = true;
                    }
                    //有新版本，提示用户更新
                    DialogUtils.showUpdateInfoDialog(forceUpdate, this, versionInfo.getApkUrl(), versionInfo.getFeature(), versionInfo.getVersionName());
                } else {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.about_check_newest));
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.about_check_fail));
            }
        }

        // Reached by both request types, so a successful version check also switches the state
        // layout to its content view.
        mStateLayout.showContentView();
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody)response;
        if(nRequestType == 270){
            ResponseSystemMessageList pageData = (ResponseSystemMessageList) resHeadAndBody.getBody();
            ResponsePager pager = resHeadAndBody.getPage();
            if (pager != null) {
                mTotalPage = pager.getPageCount();
                // Paging stops once the server's page count is not above the page just received.
                // For example, a pageCount of 2 after page 2 disables load-more.
                if (mTotalPage <= mCurrentIndex) {
                    mRecyclerView.setCanloadMore(false);
                    mRecyclerView.loadMoreEnd();
                    mRecyclerView.hideLoadMore();
                }
            }
            // A page with no body shows the empty view and returns before mCurrentIndex advances.
            if (pageData == null){
                LogUtil.i(TAG, "msgList == null");
                //最开始请求显示加载没有内容
                mStateLayout.showEmptyView();
                return;
            }
            if (pageData.getMsglist() != null ) {
                // Page 1 replaces the list, which is how a retry from the error view drops stale
                // messages.
                if (mCurrentIndex == 1) {
                    mData.clear();
                }
                mData.addAll(pageData.getMsglist());

                adapter.setMsgList(mData);
                mRecyclerView.requestLayout();
            }
            // Advances even when the body has no message list, so the next load-more asks for the
            // following page.
            mCurrentIndex++;
        }

    }

    @Override
    public void onVoiceCommand(int s) {

    }
}
