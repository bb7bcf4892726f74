/*
 * Shows a paged list of the fans of the user whose id arrives in the intent, and lets the viewer
 * follow or unfollow each fan. onCreate connects pull-to-refresh, load-more and the retry view to
 * requestData. requestData sends one of two list requests, depending on whether the viewer is that
 * user. onPostHandle merges each reply into mData, the list the adapter shows, and advances the
 * page index. Follow taps go through addFollow or delFollow, and isRunning lets only one run at a
 * time, while UpMasterEvent posts queue status changes in mUpdateData that onResume copies onto
 * matching rows.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.eventbus.UpMasterEvent;
import com.lanvevio.ientitybase.response.ResponseFunsList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.view.adapter.FunsListRecycleViewAdapter;
import com.lanvevio.livebase.view.CustomTitlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 主播粉丝列表
 */

public class UpMasterFunsActivity extends BaseActivity {

    CustomTitlebar titleBar;
    private RecyclerView mRecycleview;
    PullToLoadLayout mRefreshLayout;
    StateLayout mStateLayout;

    private FunsListRecycleViewAdapter mAdapter;

    /**
     * Intent extra keys for the id of the list's owner and for the nickname shown in the title.
     */
    public final String UPMASTER_ID = "upmaster_id";
    public final String USER_NICKNAME = "nick_name";
    private String upMasterId; // 主播id
    /**
     * Rows shown in the list, passed to the adapter in init; onPostHandle clears it or appends to
     * it and then calls notifyDataSetChanged.
     */
    private List<UserInfoEntity> mData = new ArrayList<>();
    /**
     * Follow-status changes received through UpMasterEvent, one entry per user id, kept until
     * onResume copies them onto matching rows and clears this list.
     */
    private List<UserInfoEntity> mUpdateData = new ArrayList<>();
    /**
     * Page count from the latest non-empty reply. It stays 0 until such a reply arrives, so after
     * an empty first page the next load-more ends at once.
     */
    private int mTotalPageCount; // 总页数
    /**
     * Next page to request, not the last one shown: onPostHandle adds 1 after each list reply,
     * including an empty one.
     */
    private int mCurrentPageIndex = 1; // 当前页码
    /**
     * When true, the next list reply replaces mData instead of appending to it. The first load and
     * pull-to-refresh set it, and load-more clears it.
     */
    private boolean isRefresh;
    private int dataConuts; // 数据总数
    /**
     * True while a follow or unfollow request is in flight; further follow taps are refused with a
     * toast until a reply clears it.
     */
    private boolean isRunning = false;
    /**
     * Entry last tapped. Each follow request keeps the one it was sent for, and its callback
     * updates that object.
     */
    private UserInfoEntity singleData; // 当前操作数据

    /**
     * Its write lock is held while onPostHandle changes mData and the page index.
     */
    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmaster_funs);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        Intent intent = getIntent();
        upMasterId = intent.getStringExtra(UPMASTER_ID);
        String nickName = intent.getStringExtra(USER_NICKNAME);
        // A nickname that is a phone number is masked before it goes in the title.
        if (PhoneNumberUtils.isPhoneNumber(nickName)) {
            nickName = PhoneNumberUtils.hidePhoneNumber(nickName);
        }
        titleBar.setTilte(nickName + "的粉丝");
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Retry from the state layout reloads only when the network is up; otherwise it
                // shows a toast and leaves the current view as it is.
                if (NetworkUtils.isNetworkAvailable(UpMasterFunsActivity.this)) {
                    mStateLayout.showLoadingView();
                    requestData();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));

                }

            }

            // The state layout's login button does nothing on this screen.
            @Override
            public void loginClick() {

            }
        });
        mRefreshLayout = (PullToLoadLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.refresh().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 判断是否有网
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.show(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // Pull-to-refresh restarts at page 1; the list is replaced when the page arrives.
                mCurrentPageIndex = 1;
                isRefresh = true;
                requestData();
            }

        });

        mRefreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // 判断是否有网
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mRefreshLayout.loadMoreError();
                    return;
                }

                // mCurrentPageIndex already points past the last page received. With
                // mTotalPageCount 3, the index is 4 once page 3 arrives, so the footer shows the
                // end instead of sending a request.
                if (mCurrentPageIndex > mTotalPageCount) {
                    mRefreshLayout.loadMoreEnd();
                    return;
                }
                isRefresh = false;
                requestData();
            }
        });
        init();

        // The first load counts as a refresh, so its reply replaces the list. Without network the
        // error view is shown and onCreate returns before the request.
        mCurrentPageIndex = 1;
        isRefresh = true;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            mStateLayout.showErrorView();
            return;
        }
        mStateLayout.showLoadingView();
        requestData();
        // Delivers UpMasterEvent posts to onEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void init() {
        mRecycleview = (RecyclerView) findViewById(R.id.funs_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(layoutManager);
        mAdapter = new FunsListRecycleViewAdapter(this, mData);
        mAdapter.setListView(mRecycleview);
        // A row tap opens MyCenterActivity with that fan's user id; positions outside mData are
        // ignored.
        mAdapter.setListener(new FunsListRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mData.size() < 1) {
                    return;
                }
                if (position >= mData.size()) {
                    return;
                }
                if (position < 0) {
                    return;
                }
                String userId = mData.get(position).getUserid();
                Intent changeIntent = new Intent(getApplicationContext(), MyCenterActivity.class);
                changeIntent.putExtra("USER_ID", userId);
                startActivity(changeIntent);
            }
        });
        // Follow-button tap. It checks, in order, the position, the network, the login and
        // isRunning, then sends a follow for status 0 or an unfollow for status 1. Any other
        // status sends nothing.
        mAdapter.setOnItemClickListener(new FunsListRecycleViewAdapter.ItemAddFollowClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mData == null || mData.isEmpty() || position < 0 || position >= mData.size()) {
                    return;
                }
                if (!NetworkUtils.checkNetwork(getApplicationContext())) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.network_error));
                    return;
                }
                if (!UserConstant.isLogin()) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (isRunning) {
                    ToastUtil.showToast(getApplicationContext(), "操作进行中，请稍等...");
                    return;
                }

                // Must be set before addFollow or delFollow, which read it as they start.
                singleData = mData.get(position);
                if (mData.get(position).getStatus() == 0) {
                    addFollow(mData.get(position).getUserid());
                } else if (mData.get(position).getStatus() == 1) {
                    delFollow(mData.get(position).getUserid());
                }
            }
        });
        mRecycleview.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the status changes queued by onEvent. indexOf matches through
        // UserInfoEntity.equals, because queued entries carry only a user id, status and avatar;
        // queued users not found in mData are dropped when the queue is cleared.
        if (!mUpdateData.isEmpty() && !mData.isEmpty() && mAdapter != null) {
            for (int i = 0; i < mUpdateData.size(); i++) {
                int index = mData.indexOf(mUpdateData.get(i));
                if (index >= 0) {
                    mData.get(index).setStatus(mUpdateData.get(i).getStatus());
                    mAdapter.updateItemData(mData.get(index));
                }
            }
            mUpdateData.clear();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * POSTING runs this on the thread that posted the event. ADD queues status 1 and DELETE queues
     * status 0, and an entry already queued for the same user is overwritten, so ADD then DELETE
     * leaves one entry with status 0. Rows on screen change only later, in onResume.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UpMasterEvent event) {
        UserInfoEntity info = new UserInfoEntity();
        info.setUserid(event.getUserId());
        switch (event) {
            case ADD:
                if (!mUpdateData.isEmpty() && mUpdateData.size() > 0) {
                    int index = mUpdateData.indexOf(info);
                    if (index >= 0) {
                        mUpdateData.get(index).setStatus(1);
                    } else {
                        info.setStatus(1);
                        info.setAvatar(event.getAvatar());
                        mUpdateData.add(info);
                    }
                } else {
                    info.setStatus(1);
                    info.setAvatar(event.getAvatar());
                    mUpdateData.add(info);
                }

                break;
            case DELETE:
                if (!mUpdateData.isEmpty() && mUpdateData.size() > 0) {
                    int index = mUpdateData.indexOf(info);
                    if (index >= 0) {
                        mUpdateData.get(index).setStatus(0);
                    } else {
                        info.setStatus(0);
                        info.setAvatar(event.getAvatar());
                        mUpdateData.add(info);
                    }
                } else {
                    info.setStatus(0);
                    info.setAvatar(event.getAvatar());
                    mUpdateData.add(info);
                }

                break;
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Builds one page request for mCurrentPageIndex. If the viewer owns the list it sends
        // request 126 with userid only. For anyone else it sends request 132 with the owner as hid
        // plus the viewer's userid and session, and onPostHandle treats replies to both ids the
        // same way.
        HttpManger manger = new HttpManger(this, bHandler, this);
        Map<String, String> paramsMap = new HashMap<String, String>();

        if (UserConstant.getUserId().equals(upMasterId)) {//自己
            paramsMap.put("userid", upMasterId);
            paramsMap.put("pageindex", mCurrentPageIndex + "");
            manger.httpRequest(126, paramsMap, false,
                    ResponseFunsList.class, false, false, true);
        } else {//ta人
            paramsMap.put("hid", upMasterId);
            paramsMap.put("userid", UserConstant.getUserId());
            paramsMap.put("sessid", UserConstant.getSeesionId());
            paramsMap.put("pageindex", mCurrentPageIndex + "");
            manger.httpRequest(132, paramsMap, false,
                    ResponseFunsList.class, false, false, true);
        }
    }

    /**
     * 增加关注
     */
    private void addFollow(String followUserId) {
        // Set before the request is sent; the callback clears it in its finally block whatever the
        // status.
        isRunning = true;
        final UserInfoEntity row = singleData;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", followUserId + "");
        HttpRequest.instance().addUgcFollow(params, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                try {
                    int status = response.getHeader().getRetStatus();
                    // Only a 200 reply marks the row as followed and redraws it; any other status
                    // leaves the row unchanged.
                    if (status == 200) {
                        ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.follow_success));
                        row.setStatus(1);
                        mAdapter.updateItemData(row);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } finally {
                    isRunning = false;
                }
            }
        }, this);
    }

    /**
     * 取消关注
     */
    private void delFollow(String followUserId) {
        // Works like addFollow, but a 200 reply sets the row to status 0.
        isRunning = true;
        final UserInfoEntity row = singleData;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", followUserId + "");
        HttpRequest.instance().delUgcFollow(params, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                try {
                    int status = response.getHeader().getRetStatus();
                    isRunning = false;
                    if (status == 200) {
                        ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.follow_cancle));
                        row.setStatus(0);
                        mAdapter.updateItemData(row);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } finally {
                    isRunning = false;
                }
            }
        }, this);
    }

    @Override
    protected void onPostHandle(int requestId, Object response, boolean success, int errType, Object param1, Object param2) {
        ResHeadAndBody resObj = (ResHeadAndBody) response;
        // Clearing isRunning here means any reply delivered to this method also re-enables follow
        // taps.
        isRunning = false;
        // Every reply, including a failed one, ends the refresh spinner and the load-more footer.
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refresh().setRefreshing(false);
        // A 202 status starts AutoLoginService and returns, leaving the list and the page index
        // unchanged.
        if (response != null && resObj.getHeader().getRetStatus() == 202) {
            // session 过期
            seesionIdOverdue();
            return;
        } else if (response != null && resObj.getHeader().getRetStatus() == 200) {
            if (requestId == 126 || requestId == 132) {
                // Held while mData and the page index change; released at the end of this block.
                lock.writeLock().lock();
                ResponseFunsList result = (ResponseFunsList) resObj.getBody();
                mStateLayout.showContentView();
                mRecycleview.setVisibility(View.VISIBLE);
                if (isRefresh) {
                    mData.clear();
                }
                // An empty or missing user list leaves the page counts untouched.
                if (result.getUserlist() != null && !result.getUserlist().isEmpty()) {
                    ResponsePager page = resObj.getPage();
                    mTotalPageCount = page.getPageCount();
                    dataConuts = page.getCount();
                    mData.addAll(result.getUserlist());
                }
                mAdapter.notifyDataSetChanged();
                // Checked before the index is incremented, so only an empty first page shows the
                // empty view; an empty later page leaves the list as it was.
                if (mCurrentPageIndex == 1 && mData.isEmpty()) {
                    mStateLayout.showEmptyView();
                }
                mCurrentPageIndex += 1;
                lock.writeLock().unlock();
            }
        } else {
            // On any other reply, rows already shown stay; the error view replaces the list only
            // when nothing has been loaded.
            if (mData.size() < 1) {
                mStateLayout.showErrorView();
            }
        }
    }


    /**
     * session 过期，调用重连
     */
    private void seesionIdOverdue() {
        // Starts AutoLoginService with no extras.
        Intent intent = new Intent(getApplicationContext(), AutoLoginService.class);
        startService(intent);
    }

    /**
     * titleBar is assigned here, so this must run before onCreate sets the title. A tap on the
     * left arrow closes the screen.
     */
    private void setupToolbar() {
        titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                }
            }
        });
        titleBar.setLineIsVisible(0);
    }
}
