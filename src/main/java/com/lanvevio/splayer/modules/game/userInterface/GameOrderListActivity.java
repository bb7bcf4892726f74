/*
 * Shows the user's game orders as a paged list with load-more at the footer, using request 217.
 * requestData sends the current page index, and onPostHandle appends the page, moves the index
 * forward and tells PullToRefreshView whether more pages remain. loadingComplete makes sure only
 * one page request runs at a time. A 202 reply starts AutoLoginService, and AutoLoginReceiver then
 * clears the list and loads again from page 1. The code_extraction button opens
 * GameExchangeActivity.
 */
package com.lanvevio.splayer.modules.game.userInterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.OrderInfoEntity;
import com.lanvevio.ientitybase.response.ResponseOrderInfo;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.adapter.GameOrderListAdapter;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 游戏订单列表
 */
@Deprecated
public class GameOrderListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
         View.OnClickListener,LoadDataView {
    private GameOrderListAdapter mAdapter;
    private ListView mListView;
    private List<OrderInfoEntity> mData = new ArrayList<>();
    private PullToRefreshView mPullToRefreshView;
    /**
     * Stays 0 until the first successful reply, so onFooterRefresh loads nothing before then
     * because 1 <= 0 is false.
     */
    private int mTotalPageCount;
    /**
     * The 1-based index of the next page to fetch; it goes up only after a successful reply.
     */
    private int mCurrentPageIndex = 1;
    private int mPageSize = 18;
    /**
     * Starts false, so no footer load-more can begin before the first requestData call.
     */
    private boolean loadingComplete = false;

    //展示异常进度条布局
    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    private AutoLoginReceiver autoLoginReceiver = null;


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_order_list);
        StatusBarUtil.setDefaultStateBar(this);

        findViewById(R.id.go_back).setOnClickListener(this);
        findViewById(R.id.code_extraction).setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        //加载失败时点击重新加载
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                // Retries the same mCurrentPageIndex, because failed replies do not advance it.
                requestData();
            }
        });
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.prv_vr_games);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mListView = (ListView) findViewById(R.id.listview_game_order_list);
        mAdapter = new GameOrderListAdapter(GameOrderListActivity.this, mData);
        mListView.setAdapter(mAdapter);
        // The first page is requested with the progress bar showing; hideLoading runs only when
        // the reply comes back.
        showLoading();
        requestData();
        // Registered after the first request is sent, and unregistered in onDestroy.
        registerReceiver();
    }

    private void registerReceiver() {
        autoLoginReceiver = new AutoLoginReceiver();
        IntentFilter intentFilterBuy = new IntentFilter();
        intentFilterBuy.addAction("com.lanvevio.splayer.autologin");
        registerReceiver(autoLoginReceiver, intentFilterBuy);
    }

    @Override
    protected void onDestroy() {
        if (autoLoginReceiver != null) {
            unregisterReceiver(autoLoginReceiver);
        }
        super.onDestroy();
    }
    /**
     * 视图上的点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_extraction:
                // Opens the exchange screen on top of this one; this list is not reloaded when
                // that screen closes.
                Intent intent = new Intent(GameOrderListActivity.this, GameExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.go_back:
                this.finish();
                break;
        }
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }

    @Override
    public void onVoiceCommand(int message) {

    }

    /**
     * 自动登录
     */
    private void switchLoginQueryCoupon() {
        Intent intent = new Intent(GameOrderListActivity.this, AutoLoginService.class);
        startService(intent);
    }

    /**
     * 获取网络请求数据并展示
     */
    private void requestData() {
        // loadingComplete stays false while a request is outstanding. It goes back to true when a
        // response arrives or when httpRequest reports a failed send.
        loadingComplete = false;
        // A new HttpManger is built for each call; the reply reaches onPostHandle through bHandler
        // with type 217.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> params = new HashMap<>();
        // The index is sent as a decimal string, for example "2" for the second page.
        params.put("pageindex", "" + mCurrentPageIndex);
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        boolean res = httpManger.httpRequest(217, params,
                false, ResponseOrderInfo.class, false, false, true);
        if (!res) {
            loadingComplete = true;
        }
    }

    @Override
    protected void onPostHandle(int requestType, Object obj, boolean fromDb, int retFlag,
            Object state, Object extraData) {
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        // Only a 200 reply of type 217 adds data; every other case, missing replies included, goes
        // to the else branch.
        if(obj != null && resHeadAndBody.getHeader().getRetStatus() == 200) {
            if (requestType == 217) {
                // 根据请求成功去隐藏加载异常进度条布局
                hideLoading();
                ResponseOrderInfo response = (ResponseOrderInfo) resHeadAndBody.getBody();
                // The page count comes from the reply's page info, and each reply can change it.
                mTotalPageCount = resHeadAndBody.getPage().getPageCount();
                List<OrderInfoEntity> data = response.getOrderlist();
                if (data == null || data.isEmpty()) {
                    // An empty page adds nothing but still counts as loaded, so the index moves
                    // forward below.
                    Toast.makeText(GameOrderListActivity.this, "null", Toast.LENGTH_SHORT).show();
                } else {
                    mData.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }
                loadingComplete = true;
                // With a page count of 3, a successful page 1 sets the index to 2 and more pages
                // stay available (2 <= 3). After page 3 the index is 4, so load-more is turned
                // off.
                mCurrentPageIndex++;
                if (mCurrentPageIndex <= mTotalPageCount) {
                    mPullToRefreshView.saveRecordLoadState(true);
                } else {
                    mPullToRefreshView.saveRecordLoadState(false);
                }
                // The footer's refreshing state ends after every reply, successful or not.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }else{
            // 登录过期时自动登录
            if(resHeadAndBody != null && resHeadAndBody.getHeader().getRetStatus() == 202){
                // Starts the auto-login, whose broadcast reloads the list from page 1.
                switchLoginQueryCoupon();
            }
            loadingComplete = true;
            mPullToRefreshView.onFooterRefreshComplete();
            // The retry image shows only when nothing has loaded yet; a failed later page just
            // leaves the list as it is.
            if(mData.size()<1) {
                // 根据请求失败隐藏加载布局，并展示异常加载布局
                hideLoading();
                showRetry();
            }
        }
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A new page is sent only when one remains and no request is in flight; otherwise the
        // footer is closed at once.
        if (mCurrentPageIndex <= mTotalPageCount && loadingComplete) {
            requestData();
        } else {
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }
    // 登录成功后重新查询订单
    class AutoLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Paging restarts from the first page after auto-login. mData is cleared first, and
            // results are appended to it like any other successful page.
            mCurrentPageIndex = 1;
            // Clearing and notifying before the request removes the old rows straight away, so
            // page 1 is not added on top of them.
            mData.clear();
            mAdapter.notifyDataSetChanged();
            requestData();
        }
    }
}
