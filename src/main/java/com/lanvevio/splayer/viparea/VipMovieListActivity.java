/*
 * Shows a paged VIP screen: a header row with the user's VIP status followed by one grid of
 * movies, both rendered by a VipMoviesAdapter inside a HaoRecyclerView. requestData sends the
 * current page index with a fixed page size of 72. The reply arrives in onPostHandle, which
 * rebuilds both rows on page 1 or appends movies on later pages, then advances the index.
 * isLoadingComplete guards against overlapping requests, and load-more, retry and onResume all go
 * through requestData. A progress bar and an error layout with a retry icon show loading and
 * failure.
 */
package com.lanvevio.splayer.viparea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;
import com.lanvevio.splayer.viparea.vipentity.ResponseVipListEntity;
import com.lanvevio.splayer.viparea.vipentity.VipDataTypeFlagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipMovieListActivity extends BaseActivity implements LoadDataView {
    private static final String TAG = "VipMovieList";
    Context mContext;

    /**
     * Once data arrives this holds two entries: index 0 is the user-info row (type 0) and index 1
     * the movie-list row (type 1). Later pages rely on this order.
     */
    List<VipDataTypeFlagEntity> mData = new ArrayList<>();
    VipMoviesAdapter adapter;
    HaoRecyclerView mRecyclerView;
    RelativeLayout mErrorLayout;
    ProgressBar mProgressBar;

    /**
     * The next page to request, starting at 1. It is incremented after each handled reply and
     * reset to 1 by retry and by onResume.
     */
    private int mCurrentPageIndex = 1;
    private int mPageSize = 72;
    private int dataCount;
    /**
     * The page count from the last reply's page header, used by load-more to decide whether to
     * fetch again.
     */
    private int mTotalPageCount;
    /**
     * True when no request is in flight. requestData sets it false before sending, and it turns
     * true again on any reply or on a failed send.
     */
    boolean isLoadingComplete = true;

    ImageView mErrorRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_movie_list);
        mContext = this;

        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new VipMoviesAdapter(mContext);
        adapter.setOnClickListener(new VipMoviesAdapter.OnClickListener() {
            @Override
            public void onClick(String tag) {
                // The header row passes "close" from its back icon and "buyVip" from its buy
                // button; any other tag does nothing.
                if(tag.equals("close")) {
                    finish();
                }else if(tag.equals("buyVip")){
                    if(UserConstant.isVip()) {
                        startActivity(new Intent(VipMovieListActivity.this, VipRightActivity.class));
                    }else{
                        startActivity(new Intent(VipMovieListActivity.this,BuyVipActivity.class));
                    }
                }

            }
        });

        mRecyclerView = (HaoRecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.requestFocus();
        mRecyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Without a network the load-more footer shows its error state and the view is
                    // told it is no longer loading, so a later scroll can try again.
                    mRecyclerView.loadMoreError();
                    mRecyclerView.setIsLoadingData(false);
                } else {
                    // mCurrentPageIndex - 1 is the number of pages already loaded. With 3 pages in
                    // total, the index is 4 after pages 1 to 3, so 3 < 3 fails and the list is
                    // marked as ended instead of requesting again.
                    if (mCurrentPageIndex - 1 < mTotalPageCount ) {
                        requestData();
                    } else {
                        mRecyclerView.hideLoadMore();
                        mRecyclerView.loadMoreEnd();
                    }
                }

            }
        });

        mErrorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        mErrorRetry = (ImageView) findViewById(R.id.error_retry);
        mErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(VipMovieListActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // Retry starts over from page 1, so the reply rebuilds both rows rather than
                // appending to them.
                mCurrentPageIndex = 1;
                hideRetry();
                showLoading();
                requestData();
            }
        });
        showLoading();
        requestData();

    }
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onVoiceCommand(int command) {

    }

    @Override
    protected void onPostHandle(int msgType, Object data, boolean bSuc, int errType, Object param1, Object param2) {
        LogUtil.i(TAG, "onPostHandle");
        // Every reply, good or bad, ends the load-more state and releases the in-flight guard
        // before anything else is checked.
        mRecyclerView.loadMoreComplete();
        isLoadingComplete = true;
        this.hideLoading();
        ResHeadAndBody resp = (ResHeadAndBody) data;

        // A missing reply or a status other than 200 shows the error layout only when no rows
        // exist yet; rows already on screen are left as they are.
        if (data == null || resp.getHeader().getRetStatus() != 200) {
            if (mData.size() < 1) {
                this.hideLoading();
                this.showRetry();
            }
            return;
        }

        switch (msgType) {
            case 100003:
                hideRetry();
               ResponsePager responsePager = resp.getPage();
                // The page header values are stored before the body is read; mTotalPageCount feeds
                // the load-more check.
                mTotalPageCount = responsePager.getPageCount();
                dataCount = responsePager.getCount();

                try {
                    ResponseVipListEntity actingBean = (ResponseVipListEntity) resp.getBody();

                    if(actingBean==null){
                        this.hideLoading();
                        this.showRetry();
                        return;
                    }

                    // Page 1 replaces both rows with fresh entries. Later pages refresh the user
                    // info on row 0 and append the new movies to the list held by row 1, which the
                    // nested grid reads on its next bind.
                    if (mCurrentPageIndex == 1) {
                        LogUtil.i(TAG, "index = 1");
                        VipDataTypeFlagEntity vipData = new VipDataTypeFlagEntity(0, actingBean.getUserInfo());
                        VipDataTypeFlagEntity recommendMoving = new VipDataTypeFlagEntity(1, actingBean.getMovieList());

                        mData.clear();
                        mData.add(0, vipData);
                        mData.add(1, recommendMoving);

                    }else{
                        LogUtil.i(TAG, "index = "+mCurrentPageIndex);
                        mData.get(0).setUserInfoBean(actingBean.getUserInfo());
                        mData.get(1).getRecommendEntities().addAll(actingBean.getMovieList());
                    }

                    // The adapter copies these entries into its own list and redraws both rows.
                    adapter.setDataList(mData);

                } catch (Exception e) {
                LogUtil.e("sheng", "e = " + e.toString());
               e.printStackTrace();
                 }

                // A count below 72 in the page header is taken as the last page, so the load-more
                // footer is hidden and marked as ended.
                if (dataCount < mPageSize) {
                    mRecyclerView.hideLoadMore();
                    mRecyclerView.loadMoreEnd();
                }

                // Advances to the next page after each reply that passed the status check above.
                mCurrentPageIndex ++;
                isLoadingComplete = true;
                break;

        }

    }

    /**
     * 请求数据
     */
    public void requestData() {
        LogUtil.i(TAG, "requestData");

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            hideLoading();
            showRetry();
            return;
        }
        // When a request is already in flight this call is dropped, not queued.
        if (!isLoadingComplete) {
            return;
        }
        hideRetry();
        isLoadingComplete = false;
        // The manager reports back through the activity's handler, and the reply reaches
        // onPostHandle under the same code 100003 used below.
        HttpManger httpManger = new HttpManger(mContext, bHandler, this);

        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("sessid", UserConstant.getSeesionId());
        requestParam.put("userid", UserConstant.getUserId());
        requestParam.put("pageindex", mCurrentPageIndex+"");
        requestParam.put("pagesize", mPageSize+"");
        boolean isSuccess = httpManger.httpRequest(100003, requestParam,
                false, ResponseVipListEntity.class, false, false, true, true);
        // If the request could not be sent, no reply will come to release the guard, so it is
        // released here and the error layout is shown.
        if(!isSuccess){
            isLoadingComplete = true;
            this.hideLoading();
            this.showRetry();
        }
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);

    }

    @Override
    public void showRetry() {
        mErrorLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideRetry() {
        mErrorLayout.setVisibility(View.GONE);

    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Every return to the screen reloads from page 1 unless a request is still in flight. On first
     * start, onCreate has already sent a request, so no reload is sent while that one is in flight.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLoadingComplete) {
            mCurrentPageIndex = 1;
            requestData();
        }

    }
}
