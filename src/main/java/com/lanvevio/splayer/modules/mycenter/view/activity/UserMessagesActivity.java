/*
 * Lists the replies to the user's comments, one page at a time. onCreate builds the views and,
 * when the network is up, requests page 1 with request type 230. onPostHandle appends each
 * returned page to mData, which the adapter shares, and advances mCurrentIndex. Scrolling to the
 * end calls onLoadMore, which asks for the next page while mTotalPage allows it. The first
 * response that carries a list also sends the 231 request, once per activity, as guarded by
 * isBadgeCleared. The StateLayout switches between loading, error, empty and content, and its
 * refresh button restarts from page 1.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.MessageEntity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.adapter.MessagesRecycleViewAdapter;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明：我的评论界面（个人中心“评论”入口，需登录），列出别人对我评论的回复。
 * 列表来自 V /cli/message/reply（230，分页）；第一页到达后请求 /cli/message/badge（231），
 * 告诉服务器这些回复已读，个人中心的评论角标随之清零。
 */
public class UserMessagesActivity extends BaseActivity {
    private static final String TAG = "UserMessagesActivity";
    private static final int REQUEST_MESSAGE_LIST = 230;
    private static final int REQUEST_MESSAGE_BADGE = 231;

    private StateLayout mStateLayout;
    private HaoRecyclerView mRecyclerView;
    private MessagesRecycleViewAdapter mAdapter;
    private List<MessageEntity> mData = new ArrayList<>();
    /**
     * Next page to request, 1-based; it advances only after a page with a list arrives.
     */
    private int mCurrentIndex = 1;
    /**
     * Page count from the server's pager. It keeps its last value when a response has no pager, so
     * with the initial 1 and page 1 loaded (mCurrentIndex 2), onLoadMore stops asking.
     */
    private int mTotalPage = 1;
    /**
     * Rows per page, sent as "pagesize".
     */
    private int mPageSize = 18;
    /**
     * Set when the read-marking request goes out, so it is sent at most once per activity
     * instance, not once per page or per refresh.
     */
    private boolean isBadgeCleared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_user_messages);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        initViews();
        initEvents();
        // Without a network only the error view is shown; its refresh button retries.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showLoadingView();
            requestData();
        } else {
            mStateLayout.showErrorView();
        }
    }

    private void setupToolbar() {
        CustomTitlebar titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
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
        mRecyclerView = (HaoRecyclerView) findViewById(R.id.id_recycler_view);
    }

    @Override
    protected void initEvents() {
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                if (NetworkUtils.isNetworkAvailable(UserMessagesActivity.this)) {
                    mStateLayout.showLoadingView();
                    // Page 1 makes the response clear mData before adding, so the rows are
                    // replaced rather than appended. Example: after pages 1 to 3, mCurrentIndex is
                    // 4; refresh sets 1 and the page-1 answer clears the old rows.
                    mCurrentIndex = 1;
                    requestData();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.Network_Diagnostics));
                }
            }

            @Override
            public void loginClick() {

            }
        });
        mAdapter = new MessagesRecycleViewAdapter(this, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // mCurrentIndex - 1 pages are loaded; ask for the next one while it exists.
                if (mTotalPage > mCurrentIndex - 1) {
                    requestData();
                } else {
                    // Example: mTotalPage 3 with pages 1 to 3 loaded gives mCurrentIndex 4, and 3
                    // > 3 fails, so the load-more footer is ended and hidden.
                    mRecyclerView.loadMoreEnd();
                    mRecyclerView.hideLoadMore();
                }
            }
        });
    }

    private void requestData() {
        // The answer is handled in onPostHandle, which tells requests apart by the type passed
        // here.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("pagesize", "" + mPageSize);
        params.put("pageindex", "" + mCurrentIndex);
        // ResponseMessageList is the body type; onPostHandle casts getBody() to it.
        httpManger.httpRequest(REQUEST_MESSAGE_LIST, params, false, ResponseMessageList.class, false, false, false);
    }

    /**
     * Marks the replies as read on the server; the reply is not needed.
     */
    private void clearBadge() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        // No body class is given, and onPostHandle returns early for any type other than 230, so
        // the answer to this request is ignored.
        httpManger.httpRequest(REQUEST_MESSAGE_BADGE, params, false, null, false, false, false);
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean fromCache, int httpCode, Object orgObj, Object extra) {
        if (requestType != REQUEST_MESSAGE_LIST) {
            return;
        }
        // Every list response, whether it failed or not, first completes the load-more footer so
        // it can trigger again.
        mRecyclerView.loadMoreComplete();
        if (response == null) {
            LogUtil.i(TAG, "response == null");
            // Rows already shown stay after a failed later page.
            if (mData.isEmpty()) {
                mStateLayout.showErrorView();
            }
            return;
        }
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) response;
        ResponseMessageList pageData = (ResponseMessageList) resHeadAndBody.getBody();
        ResponsePager pager = resHeadAndBody.getPage();
        // This runs before mCurrentIndex is advanced. Example: pageCount 2 when page 2 arrives
        // gives 2 <= 2, so load-more is switched off.
        if (pager != null) {
            mTotalPage = pager.getPageCount();
            if (mTotalPage <= mCurrentIndex) {
                mRecyclerView.setCanloadMore(false);
                mRecyclerView.loadMoreEnd();
                mRecyclerView.hideLoadMore();
            }
        }
        // A response without a list leaves mCurrentIndex unchanged, so the next load-more asks for
        // the same page again.
        if (pageData == null || pageData.getList() == null) {
            if (mData.isEmpty()) {
                mStateLayout.showEmptyView();
            }
            return;
        }
        mStateLayout.showContentView();
        // Page 1 replaces the rows; later pages append.
        if (mCurrentIndex == 1) {
            mData.clear();
        }
        mData.addAll(pageData.getList());
        mAdapter.notifyDataSetChanged();
        // A page-1 answer with an empty list leaves mData empty, which shows the empty view even
        // though content was just shown.
        if (mData.isEmpty()) {
            mStateLayout.showEmptyView();
        }
        mCurrentIndex++;
        // The read-marking request follows the first page that really delivered a list.
        if (!isBadgeCleared) {
            isBadgeCleared = true;
            clearBadge();
        }
    }

    /**
     * Body of the /cli/message/reply answer: one page of replies to the user's comments.
     */
    public static class ResponseMessageList {
        private List<MessageEntity> list;

        public List<MessageEntity> getList() {
            return list;
        }
    }
}
