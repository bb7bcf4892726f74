/*
 * Shows a paged vertical list of topics. Tapping a row opens that topic through ClickEventUtils,
 * passing an entity with datatype "topic". The top bar has a back button and a search button;
 * search logs an event to Baidu and Umeng and then opens MovieSearchActivity. It also has a menu
 * button that opens a popup and clears a badge flag stored in shared preferences. Pages come from
 * requestData and arrive in onPostHandle, which appends them to mData, shared with the adapter,
 * and advances mCurrentPageIndex. The load-more listener uses that index to decide whether to
 * fetch again.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseTopicsEntityList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.PopMenus;
import com.lanvevio.splayer.modules.movie.adapter.MovieTopicListRecyclerViewAdapter;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题列表*/
public class MovieTopicListActivity extends BaseActivity implements View.OnClickListener,LoadDataView {
    private HaoRecyclerView mRecycleview;

    private MovieTopicListRecyclerViewAdapter mAdapter;
    private ProgressBar mProgressBar;
    /**
     * The same list is passed to the adapter's constructor, so adding to it and calling
     * notifyDataSetChanged shows the new rows.
     */
    private List<RecommendEntity> mData = new ArrayList<RecommendEntity>();
    private int mCurrentPageIndex = 1;
    private int mTotalPageCount;
    /**
     * This screen asks for 18 topics per page.
     */
    private int mPageSize = 18;
    private boolean loadingComplete = false;
    private ImageView errorLoading;
    private PopMenus popMenus;
    private ImageView badgeImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_topic_list);
        StatusBarUtil.setDefaultStateBar(this);

        findViewById(R.id.movie_topic_list_go_back).setOnClickListener(this);
        findViewById(R.id.movie_topic_list_search).setOnClickListener(this);
        findViewById(R.id.id_menus).setOnClickListener(this);
        badgeImageView = (ImageView) findViewById(R.id.id_bageview_menus);
        // The badge bitmap is always set, but it only becomes visible when the stored flag is
        // true; the default is false.
        badgeImageView.setImageBitmap(BitmapUtil.drawCirclePoint("#f95a00", 9));
        SharedPreferences sp = getSharedPreferences("idealsee_ar_sp", Context.MODE_PRIVATE);
        if (sp.getBoolean("show_or_hide_cache_badgeview", false)) {
            badgeImageView.setVisibility(View.VISIBLE);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                requestData();
            }
        });
        init();
        showLoading();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // popMenus is null until the menu button is first tapped. When returning to this screen,
        // any popup left open is dismissed.
        if (popMenus != null){
            popMenus.hidePopWindow();
        }
    }

    private void init() {
        mRecycleview = (HaoRecyclerView) findViewById(R.id.topic_list_recycleview);
        LinearLayoutManager manager =new  LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(manager);
        mRecycleview.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                //首先判断有没有网，如果网没有 则弹出没有网络的提示，如果有网络的话则进行下一步操作
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mRecycleview.loadMoreError();
                    mRecycleview.setIsLoadingData(false);
                    return;
                }
                // The index already points at the next unloaded page. Once it passes the total,
                // the footer shows the end of the list.
                if (mCurrentPageIndex <= mTotalPageCount) {
                    requestData();
                } else {
                    mRecycleview.loadMoreEnd();
                }
            }
        });
        mAdapter = new MovieTopicListRecyclerViewAdapter(this,mData);

        mRecycleview.setAdapter(mAdapter);
        mRecycleview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Guards the position against the list bounds, so a position outside 0..size-1
                // does nothing. Only the topic's id is copied into a new FeaturedEntity.
                if (mData.size() >= 1 && position < mData.size() && position >= 0) {
                    FeaturedEntity featuredEntity = new FeaturedEntity();
                    featuredEntity.setDatatype("topic");
                    featuredEntity.setId(mData.get(position).getId());
                    ClickEventUtils.setCommonClickEvent(MovieTopicListActivity.this, featuredEntity);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.movie_topic_list_go_back:
                finish();
                break;
            case R.id.movie_topic_list_search:
                // The same title map is sent to both analytics services before the search screen
                // opens.
                HashMap<String, String> map = new HashMap<>();
                map.put("title","专题列表");
                StatService.onEvent(this,"search_entrance","label_public",1,map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(this, "search_entrance", map);
                LogUtil.i("umeng", "title = "+map.get("title"));
                startActivity(new Intent(this,MovieSearchActivity.class));
                break;
            case R.id.id_menus:
                // A new PopMenus is made on every tap. The reference is kept so onResume can hide
                // the popup.
                popMenus = new PopMenus();
                popMenus.showPopWindow(findViewById(R.id.id_menus), this, findViewById(R.id.id_menus), "movieTopicList");
                badgeImageView.setVisibility(View.INVISIBLE);
                // Saving false keeps the badge hidden the next time this screen is created.
                SharedPreferences menusSp = getSharedPreferences("idealsee_ar_sp", Context.MODE_PRIVATE);
                menusSp.edit().putBoolean("show_or_hide_cache_badgeview", false).apply();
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

    /**
     * Sends only the page index and page size under request type 117; no topic id is needed for
     * the list.
     */
    private void requestData() {
        loadingComplete = false;
        HttpManger httpManger = new HttpManger(MovieTopicListActivity.this, bHandler, this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageindex", "" + mCurrentPageIndex);
        params.put("pagesize", "" + mPageSize);
        if (!httpManger.httpRequest(117, params, false, ResponseTopicsEntityList.class, false, false,true)) {
            loadingComplete = true;
        }
    }

    @Override
    protected void onPostHandle(int protocolType, Object response, boolean success,
                                int status, Object callBackData, Object extraResponseData) {
        // On failure with nothing loaded, the retry image appears. With rows already shown, the
        // footer shows an error instead and the loading flag is cleared, so load-more can try
        // again.
        ResHeadAndBody responseRes = (ResHeadAndBody) response;
        mRecycleview.refreshComplete();
        if (response == null
                || responseRes.getHeader().getRetStatus() != 200) {
            if(mData.size() < 1){
                hideLoading();
                showRetry();
            } else {
                mRecycleview.loadMoreError();
                mRecycleview.setIsLoadingData(false);
            }
            return;
        }
        if (protocolType == 117) {
            ResponseTopicsEntityList entity = (ResponseTopicsEntityList) responseRes
                    .getBody();
            ResponsePager pager = responseRes.getPage();
            // The total page count is read again from every successful response.
            mTotalPageCount = pager.getPageCount();
            hideLoading();
            // An empty or missing list still advances the page index below.
            if (entity.getTopicsList() != null && !entity.getTopicsList().isEmpty()) {
                mData.addAll(entity.getTopicsList());
                mAdapter.notifyDataSetChanged();
            }
            loadingComplete = true;
            mCurrentPageIndex++;
            mRecycleview.refreshComplete();
            // loadMoreComplete is called only while pages remain. For example, with 2 pages, after
            // page 1 the index is 2 and 2 ≤ 2 calls it. After page 2 the index is 3, so the next
            // scroll reaches the listener, which ends load-more.
            if (mCurrentPageIndex <= mTotalPageCount) {
                mRecycleview.loadMoreComplete();
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared ImageLoader memory cache when the screen is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public Context getContext() {
        return this;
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
}
