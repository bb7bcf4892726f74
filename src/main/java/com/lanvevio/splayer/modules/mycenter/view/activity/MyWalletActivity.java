/*
 * Shows the user's wallet: a paged list of received rewards, a total income figure and a withdraw
 * button that opens either an account-setup screen or a withdrawal screen. Requests 279 (account)
 * and 283 (fee) are sent on create and on retry. List request 274 is sent on every resume, on
 * retry and on load-more. All replies come back through the shared handler into onPostHandle.
 * Three completion flags gate the final state: the button is revealed and the state layout leaves
 * loading only once each of the three requests has given a usable answer. mCurrentIndex holds the
 * next page to fetch.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.response.ResponseUserReceivedReward;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.view.adapter.MyWalletListAdapter;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity {
    private static final String TAG = "MyWalletActivity";
    /**
     * Next 1-based page to request. It is reset to 1 on resume and on retry, and it advances only
     * when a page arrives with items.
     */
    private int mCurrentIndex = 1;
    /**
     * Page count taken from the last list reply's page header. It starts at 1 until a reply
     * supplies the real count.
     */
    private int mTotalPage = 1;
    private int pageSize = 20;
    private StateLayout mStateLayout;
    private HaoRecyclerView mRecyclerView;
    private MyWalletListAdapter adapter;
    /**
     * Income after dividing the server value by 100. It is passed to the next screen as the
     * "income" extra.
     */
    private float mIncome = 0.0f;
    private View mTopCover;
    /**
     * Rows gathered across pages. It is cleared only when page 1 arrives with items, so a failed
     * or empty refresh keeps the old rows.
     */
    private List<UserInfoEntity> rewardList = new ArrayList<>();
    /**
     * Decides which screen the withdraw button opens. It is set from the stored account on each
     * resume and overwritten by the 279 reply.
     */
    private boolean isAccountSetAlready = false;
    /**
     * Completion flags for the account, list and fee requests. They are set by their replies and
     * never reset, and all three must be true before the state layout settles.
     */
    private boolean checkAccFinish = false;
    private boolean checkListFinish = false;
    private boolean checkFeeFinish = false;
    /**
     * Fee passed to the next screens. It keeps this default until a 283 reply with a body replaces
     * it.
     */
    private int fee = 2;
    private View btnGetCash;
    private TextView mTotalProfit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        StatusBarUtil.showSysBar(getWindow(), true);
        initViews();
        initEvents();
        // The account and fee checks run here rather than in onResume. The list request is left to
        // onResume, which follows onCreate.
        if (NetworkUtils.isNetworkAvailable(this)) {
            checkAcc();
            checkRate();
            mStateLayout.showLoadingView();
        } else {
            mStateLayout.showErrorView();
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so an account stored in UserConstant since the last visit is
        // picked up without waiting for request 279.
        isAccountSetAlready = !StringUtil.isBlank(UserConstant.getAliAccount());
        mCurrentIndex = 1; //每次进入该界面都是重新加载最新的数据
        // Load-more is re-enabled here because the list handler switches it off once the last page
        // has been reached.
        mRecyclerView.setCanloadMore(true);
        if (NetworkUtils.isNetworkAvailable(this)) {
            requestData();
        }
    }

    /**
     * Asks for page mCurrentIndex at 20 rows per page for the current user and session. The reply
     * arrives in onPostHandle as action 274, and the index is advanced there, not here.
     */
    private void requestData() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        map.put("pageindex", "" + mCurrentIndex);
        map.put("pagesize", "" + pageSize);
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        httpManger.httpRequest(274, map, false, ResponseUserReceivedReward.class, false, false, true);
    }

    /**
     * 检测是否设置支付宝账号
     */
    private void checkAcc() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        // The reply arrives as action 279 and decides isAccountSetAlready.
        httpManger.httpRequest(279, map, false, UserInfoEntity.class, false, false, false, true);
    }

    /**
     * 检测手续费
     */
    private void checkRate() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        // The reply arrives as action 283 and may replace fee.
        httpManger.httpRequest(283, map, false, UserInfoEntity.class, false, false, false, true);
    }

    @Override
    protected void initViews() {
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mRecyclerView = (HaoRecyclerView) findViewById(R.id.id_recycler_view);
        adapter = new MyWalletListAdapter();
        mTotalProfit = (TextView) findViewById(R.id.cash);
        btnGetCash = findViewById(R.id.get_cash);
        mTopCover = findViewById(R.id.top_gradient_cover);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button stays disabled and dimmed until a list reply with a body arrives.
        btnGetCash.setClickable(false);
        btnGetCash.setAlpha(0.8f);
        btnGetCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no known account, the setup screen opens with type 0. Otherwise the
                // withdrawal screen opens. Both screens receive the current income and fee.
                if (!isAccountSetAlready) {
                    Intent intent = new Intent(MyWalletActivity.this, SetCashAccountActivity.class);
                    intent.putExtra("income", mIncome);
                    intent.putExtra("fee", fee);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyWalletActivity.this, WithdrawCashActivity.class);
                    intent.putExtra("income", mIncome);
                    intent.putExtra("fee", fee);
                    startActivity(intent);
                }
            }
        });
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Retry restarts from page 1 and resends all three requests. Replies are merged
                // into the existing rows by the page-1 rule in onPostHandle.
                if (NetworkUtils.isNetworkAvailable(MyWalletActivity.this)) {
                    checkAcc();
                    checkRate();
                    mStateLayout.showLoadingView();
                    mCurrentIndex = 1;
                    requestData();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                }
            }

            @Override
            public void loginClick() {

            }
        });
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManagerWrapper.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyWalletListAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(MyWalletActivity.this)) {
                    // mCurrentIndex sits one past the last loaded page. Example: after two pages
                    // with mTotalPage 3 the index is 3, and 2 < 3 requests page 3. After that page
                    // the index is 4, and 3 < 3 stops loading.
                    if (mCurrentIndex - 1 < mTotalPage) {
                        // 加载下页
                        requestData();
                    } else {
                        // With more than 7 rows loadMoreEnd is called. Shorter lists just have
                        // load-more switched off.
                        if (rewardList.size() > 7) {
                            mRecyclerView.loadMoreEnd();
                        } else {
                            mRecyclerView.setCanloadMore(false);
                        }
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The top gradient cover is hidden while row 0 is visible and shown once the list
                // scrolls past it.
                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstCompletelyVisibleItemPosition == 0) {
                    mTopCover.setVisibility(View.GONE);
                } else {
                    mTopCover.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPostHandle(int actionId, Object result, boolean isSuccess, int index, Object params, Object headparams) {
        // A null result on a list request shows the error view only when no rows have loaded yet,
        // so a failed next-page load keeps the visible rows. Any other request with a null result
        // always shows the error view.
        if (result == null) {
            if (actionId == 274) {
                if (rewardList.isEmpty()) {
                    mStateLayout.showErrorView();
                }
            } else {
                mStateLayout.showErrorView();
            }
            return;
        } else {
            ResHeadAndBody resHeadAndBody = (ResHeadAndBody) result;
            // Status 202 starts AutoLoginService and drops the reply. The flag for that request
            // stays as it was, so the screen can stay in loading until a retry.
            if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 202) {
                startService(new Intent(this, AutoLoginService.class));
                if (BuildProfile.DEBUG)
                    ToastUtil.showToast(getApplicationContext(), "session override");
                if (rewardList.isEmpty() && actionId == 274) {
                    mStateLayout.showErrorView();
                }
                return;
            }
            // A 200 reply marks the fee check done and takes the fee from the body when one is
            // present. A 300 reply marks it done, shows the server message and keeps the current
            // fee. Any other status leaves the flag unset.
            if (actionId == 283) {
                if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 200) {
                    checkFeeFinish = true;
                    UserInfoEntity userInfoEntity = (UserInfoEntity) resHeadAndBody.getBody();
                    if (userInfoEntity != null) {
                        fee = userInfoEntity.getFee();
                    }
                    LogUtil.i(TAG, "true");
                } else if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 300) {
                    checkFeeFinish = true;
                    ToastUtil.showToast(getApplicationContext(), resHeadAndBody.getHeader().getRetMessage());
                }
            } else if (actionId == 279) {
                // A 200 reply means an account exists, and a non-blank account from the body is
                // stored locally. A 300 reply means none is set. Both mark the check done.
                if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 200) {
                    checkAccFinish = true;
                    isAccountSetAlready = true;
                    UserInfoEntity userInfoEntity = (UserInfoEntity) resHeadAndBody.getBody();
                    if (userInfoEntity != null) {
                        if (!StringUtil.isBlank(userInfoEntity.getAcc())) {
                            UserConstant.putAliAccount(userInfoEntity.getAcc());
                        }
                    }
                    LogUtil.i(TAG, "true");
                } else if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 300) {
                    checkAccFinish = true;
                    isAccountSetAlready = false;
                    LogUtil.i(TAG, "false");
                }
            } else if (actionId == 274) {
                // Called before the body is checked, so the load-more state is released even when
                // the body is missing.
                mRecyclerView.loadMoreComplete();
                ResponseUserReceivedReward receivedReward = (ResponseUserReceivedReward) resHeadAndBody.getBody();
                if (receivedReward == null) {
                    LogUtil.i(TAG, "receivedReward == null");
                    return;
                }
                checkListFinish = true;
                if (resHeadAndBody.getPage() != null) {
                    mTotalPage = resHeadAndBody.getPage().getPageCount();
                    // The index is compared before it is incremented below. Example: a page count
                    // of 1 with index 1 turns load-more off as page 1 arrives.
                    if (mCurrentIndex >= mTotalPage) {
                        mRecyclerView.setCanloadMore(false);
                    }
                }
                // Income arrives as a string in hundredths. Example: "12345" becomes 123.45 and is
                // shown as "123.45". Blank and "0" both show "0.00". An unparseable value resets
                // mIncome to 0 but leaves the label as it was.
                if (!StringUtil.isBlank(receivedReward.getIncome()) && !receivedReward.getIncome().equals("0")) {
                    try {
                        mIncome = Float.valueOf(receivedReward.getIncome()) / 100;
                        LogUtil.i(TAG, "income = " + mIncome + "元");
                        DecimalFormat df = new DecimalFormat("0.00");
                        mTotalProfit.setText(df.format(mIncome));
                    } catch (NumberFormatException e) {
                        mIncome = 0.00f;
                        e.printStackTrace();
                    }
                } else {
                    mTotalProfit.setText("0.00");
                }
                btnGetCash.setClickable(true);
                btnGetCash.setAlpha(1.0f);
                if (receivedReward.getList() == null || receivedReward.getList().isEmpty()) {
                    LogUtil.i(TAG, "list == null or list.isEmpty");
                    // An empty page shows the empty view even when earlier rows exist. If all
                    // three flags are set, the check below then replaces it with the content view.
                    mStateLayout.showEmptyView();
                } else {
                    // Page 1 replaces older rows on resume or retry, and later pages append. The
                    // index only advances when a page brought items.
                    if (mCurrentIndex == 1) {
                        rewardList.clear();
                    }
                    rewardList.addAll(receivedReward.getList());
                    adapter.setRewardList(rewardList);
                    ++mCurrentIndex;
                }
            }
            // Runs after every reply that reaches here, so whichever of the three replies arrives
            // last settles the view.
            if (checkAccFinish && checkListFinish && checkFeeFinish) {
                btnGetCash.setVisibility(View.VISIBLE);
                if (rewardList.isEmpty()) {
                    mStateLayout.showEmptyView();
                } else {
                    mStateLayout.showContentView();
                }
            }
        }
    }

    @Override
    public void onVoiceCommand(int command) {

    }
}
