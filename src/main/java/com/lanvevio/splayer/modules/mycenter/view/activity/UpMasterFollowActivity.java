/*
 * Shows one user's followed accounts as a paged list, where each row can be followed or
 * unfollowed, or opened as a profile. onCreate wires the state layout and the pull-to-refresh and
 * load-more callbacks. requestData then fetches a page through HttpManger, and onPostHandle
 * appends the result to mData and advances mCurrentPageIndex. Follow toggles go through addFollow
 * or delFollow, guarded by isRunning, and update the tapped row held in singleData once the server
 * answers 200. Follow changes announced through EventBus are queued in mUpdateData and merged into
 * mData on the next onResume.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.AutoLogin;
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
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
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

public class UpMasterFollowActivity extends BaseActivity {

    CustomTitlebar titleBar;
    StateLayout mStateLayout;
    PullToLoadLayout mRefreshLayout;
    private RecyclerView mRecycleview;

    private FunsListRecycleViewAdapter mAdapter;

    /**
     * Rows the list shows, handed to the adapter in init; cleared on pull-to-refresh and extended
     * by each successful page response.
     */
    private List<UserInfoEntity> mData = new ArrayList<>();

    /**
     * Follow-state changes received from EventBus, at most one entry per user as matched by
     * UserInfoEntity.equals; onResume applies them to mData and then empties this list.
     */
    private List<UserInfoEntity> mUpdateData = new ArrayList<>();

    /**
     * Set true only before the first request in onCreate and false on load-more; when true,
     * onPostHandle clears mData before appending the page.
     */
    private boolean isRefresh;//是否是下拉刷新

    /**
     * Next page to request, counted from 1; onPostHandle increments it after every successful list
     * response, even one with no rows.
     */
    private int mCurrentPageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the last non-empty response. It starts at 0, so a load-more before any data
     * arrives ends at once because 1 > 0.
     */
    private int mTotalPageCount;
    /**
     * True while an add or delete follow request is pending; the follow button refuses new taps
     * until the callback's finally clears it.
     */
    private boolean isRunning = false;
    /**
     * User whose follow list is shown, read from the upmaster_id extra and compared with the
     * logged-in id to choose which request to send.
     */
    private String upMasterId;
    /**
     * Row whose follow button was last tapped; the follow callbacks set its status and redraw it.
     */
    private UserInfoEntity singleData;

    /**
     * Held for writing while onPostHandle changes mData and the paging fields.
     */
    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private void setupToolbar() {
        titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
        titleBar.setLineIsVisible(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmaster_follow);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        upMasterId = getIntent().getStringExtra("upmaster_id");
        String nickName = getIntent().getStringExtra("nick_name");
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        // Retry from the error view reloads only when the network is up; otherwise it shows a
        // toast and keeps the error view.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                if (NetworkUtils.isNetworkAvailable(UpMasterFollowActivity.this)) {
                    mStateLayout.showLoadingView();
                    requestData();
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            getResources().getString(R.string.Network_Diagnostics));
                }
            }

            @Override
            public void loginClick() {

            }
        });
        mRefreshLayout = (PullToLoadLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.refresh().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.show(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // Pull-to-refresh restarts at page 1 and empties the list first, so the response
                // lands in an empty list.
                mCurrentPageIndex = 1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                requestData();
            }
        });
        mRefreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mRefreshLayout.loadMoreError();
                    return;
                }
                // With mTotalPageCount 3, pages 1 to 3 load and raise the index to 4, so the next
                // pull reports the end instead of asking for page 4.
                if (mCurrentPageIndex > mTotalPageCount) {
                    mRefreshLayout.loadMoreEnd();
                    return;
                }
                isRefresh = false;
                requestData();
            }
        });
        if (PhoneNumberUtils.isPhoneNumber(nickName))
            nickName = PhoneNumberUtils.hidePhoneNumber(nickName); //手机号脱敏
        titleBar.setTilte(nickName+"的关注");

        // Must run before any request, because onRefresh and onPostHandle use mAdapter and
        // mRecycleview.
        init();
        // Registered here and unregistered in onDestroy, so follow events arrive for the whole
        // life of the screen.
        EventBus.getDefault().register(this);
        mCurrentPageIndex = 1;
        isRefresh = true;
        // Without a network the first load is skipped, and the error view offers a retry through
        // refreshClick.
        if (!NetworkUtils.isNetworkAvailable(UpMasterFollowActivity.this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            mStateLayout.showErrorView();
        } else {
            mStateLayout.showLoadingView();
            requestData();
        }
    }

    private void init() {
        mRecycleview = (RecyclerView) findViewById(R.id.follow_recycleview);
        mRecycleview.setLayoutManager(new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false));
        mAdapter = new FunsListRecycleViewAdapter(this, mData);
        mAdapter.setListView(mRecycleview);
        mAdapter.setListener(new FunsListRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions outside mData, such as a tap reported while the list is empty.
                if (mData.size() < 1 || position >= mData.size() || position < 0) {
                    return;
                }
                String id = mData.get(position).getUserid();
                Intent intent = new Intent(UpMasterFollowActivity.this, MyCenterActivity.class);
                intent.putExtra("USER_ID", id);
                startActivity(intent);
            }
        });
        // Checks data, network, login and a pending request in that order before toggling the
        // follow state.
        mAdapter.setOnItemClickListener(new FunsListRecycleViewAdapter.ItemAddFollowClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (mData == null) {   //数据是空  防止空指针
                    return;
                }
                if (mData.isEmpty()) {   //数据是空  防止空指针
                    return;
                }
                if (!NetworkUtils.checkNetwork(getApplicationContext())) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.network_error));
                    return;
                }
                if (!UserConstant.isLogin()) { //用户未登录
                    Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(in);
                    return;
                }
                if (isRunning) {  //防止重复点击
                    ToastUtil.showToast(getApplicationContext(), "操作进行中，请稍等...");
                    return;
                }

                // Status 0 sends a follow and status 1 an unfollow; any other status sends nothing
                // but still becomes singleData.
                if (mData.get(position).getStatus() == 0) {
                    addFollow(mData.get(position).getUserid());
                } else if (mData.get(position).getStatus() == 1) {
                    delFollow(mData.get(position).getUserid());
                }
                // Set right after the request is issued; the response callback reads it to update
                // the row.
                singleData = mData.get(position);
            }
        });
        mRecycleview.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is merged until both lists have entries and the adapter exists.
        if (mUpdateData.isEmpty() || mData.isEmpty() || mAdapter == null) {
            return;
        }
        // Each queued change is found in mData with indexOf, which relies on
        // UserInfoEntity.equals; queued users not in mData are dropped when the queue is cleared.
        for (int i = 0; i < mUpdateData.size(); i++) {
            int position = mData.indexOf(mUpdateData.get(i));
            if (position >= 0) { //更新mData
                mData.get(position).setStatus(mUpdateData.get(i).getStatus());
                mAdapter.updateItemData(mData.get(position));
            }
        }
        mUpdateData.clear();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UpMasterEvent event) { //接收EventBus发来的关注或者取消关注通知

        // Entity carrying only the user id, used both to look up mUpdateData and as a new queue
        // entry.
        UserInfoEntity info = new UserInfoEntity();
        info.setUserid(event.getUserId());

        switch (event) {
            case ADD: //关注
                if (mUpdateData.isEmpty() || mUpdateData.size() <= 0) {
                    info.setStatus(1);
                    info.setAvatar(event.getAvatar());
                    mUpdateData.add(info);
                } else {
                    // When an earlier entry for the user is found, only its status is overwritten.
                    // For example, ADD then DELETE for one user leaves a single entry with status
                    // 0 and the avatar from the ADD.
                    int index = mUpdateData.indexOf(info);
                    if (index >= 0) {
                        mUpdateData.get(index).setStatus(1);
                    } else {
                        info.setStatus(1);
                        info.setAvatar(event.getAvatar());
                        mUpdateData.add(info);
                    }
                }
                break;
            case DELETE:  //取消关注
                if (mUpdateData.isEmpty() || mUpdateData.size() <= 0) {
                    info.setStatus(0);
                    info.setAvatar(event.getAvatar());
                    mUpdateData.add(info);
                } else {
                    int index = mUpdateData.indexOf(info);
                    if (index >= 0) {
                        mUpdateData.get(index).setStatus(0);
                    } else {
                        info.setStatus(0);
                        info.setAvatar(event.getAvatar());
                        mUpdateData.add(info);
                    }
                }
                break;
        }
    }

    private void requestData() {
        HttpManger httpManger = new HttpManger(UpMasterFollowActivity.this, bHandler, UpMasterFollowActivity.this);
        Map params = new HashMap();
        // For one's own list, only the user id and paging are sent. For someone else's, their id
        // goes as hid, along with the viewer's id and session. onPostHandle treats result ids 127
        // and 133 alike.
        if (UserConstant.getUserId().equals(upMasterId)) {
            params.put("userid", upMasterId);
            // Page index and size are sent as strings; pageSize stays 20.
            params.put("pageindex", "" + mCurrentPageIndex);
            params.put("pagesize", "" + pageSize);
            httpManger.httpRequest(127, params, false,
                    ResponseFunsList.class, false, false, true);
        } else { //如果查看的不是我的关注，则请求别人的关注列表
            params.put("hid", upMasterId);
            params.put("pageindex", "" + mCurrentPageIndex);
            params.put("pagesize", "" + pageSize);
            params.put("userid", UserConstant.getUserId());
            params.put("sessid", UserConstant.getSeesionId());
            httpManger.httpRequest(133, params, false,
                    ResponseFunsList.class, false, false, true);
        }
    }

    /*关注*/
    private void addFollow(String upMasterID) {
        // Set before the call and cleared in the callback's finally, even when a resource lookup
        // throws.
        isRunning = true;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", "" + upMasterID);

        HttpRequest.instance().addUgcFollow(params, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> userInfoEntityRetrofitResponse) {
                try {
                    // Only a 200 header updates the row; any other status just clears isRunning.
                    if (userInfoEntityRetrofitResponse.getHeader().getRetStatus() == 200) {
                        ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.follow_success));
                        //在数据没有刷新之前使用下面的方法先进行一次刷新
                        singleData.setStatus(1);
                        mAdapter.updateItemData(singleData);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } finally {
                    isRunning = false;
                }
            }
        }, this);
    }

    /*取消关注*/
    private void delFollow(String upMasterID) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", "" + upMasterID);
        isRunning = true;
        HttpRequest.instance().delUgcFollow(params, new Action1<RetrofitResponse<Object>>() {

            @Override
            public void call(RetrofitResponse<Object> userInfoEntityRetrofitResponse) {
                try {
                    int retStatus = userInfoEntityRetrofitResponse.getHeader().getRetStatus();
                    isRunning = false;
                    // Success sets the tapped row to status 0 so its button redraws before any
                    // reload.
                    if (retStatus == 200) {
                        ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.follow_cancle));
                        //在数据没有刷新之前使用下面的方法先进行一次刷新
                        singleData.setStatus(0);
                        mAdapter.updateItemData(singleData);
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
    protected void onPostHandle(int handlerID, Object msgObj, boolean success, int errType, Object param1, Object param2) {
        ResHeadAndBody resp = (ResHeadAndBody) msgObj;
        // Both spinners stop on every response, whether it succeeded or not.
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.refresh().setRefreshing(false);

        // A 202 header triggers automatic login, and then the response still takes the error path
        // below because it is not 200.
        if (msgObj != null && resp.getHeader().getRetStatus() == 202) {
            AutoLogin.instance().autoLogin();
        }
        if (msgObj == null || resp.getHeader().getRetStatus() != 200) {
            // The error view replaces the list only when nothing has been loaded; otherwise the
            // rows already shown stay.
            if (mData.size() < 1) {
                mStateLayout.showErrorView();
            }
            return;
        }
        if (handlerID == 127 ||
                handlerID == 133 ) {
            lock.writeLock().lock();
            ResponseFunsList entity =(ResponseFunsList) resp.getBody();
            mStateLayout.showContentView();
            // A page with no rows leaves mData and mTotalPageCount unchanged.
            if (entity.getUserlist()!= null && !entity.getUserlist().isEmpty()) {
                mTotalPageCount = resp.getPage().getPageCount();
                if (isRefresh) {
                    mData.clear();
                }
                mData.addAll(entity.getUserlist());
                mAdapter.notifyDataSetChanged();
                mRecycleview.setVisibility(View.VISIBLE);
            }
            // A first page with no rows shows the empty view instead of a blank list.
            if (mCurrentPageIndex == 1 && mData.isEmpty()) {
                mStateLayout.showEmptyView();
            }
            // Advanced even after an empty page, so the next load-more asks for the following
            // page.
            mCurrentPageIndex++;
            lock.writeLock().unlock();
        }

    }


}
