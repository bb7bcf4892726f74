/*
 * Shows a vertical list of up to three rows (banner, navigation and brands) built from two
 * requests sent together. onPostHandle stores each reply in its own field and rebuilds mData,
 * which BrandListAdapter shares, only once all three fields are set, so the replies may arrive in
 * either order. A failed reply while the list is empty replaces the spinner with a retry image
 * that resends both requests. The title bar either closes the screen or logs a search event to two
 * analytics services and opens MovieSearchActivity.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.BrandTypeFlagEntity;
import com.lanvevio.ientitybase.response.ResponseBrandEntityList;
import com.lanvevio.ientitybase.response.ResponseFeatureList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.BrandListAdapter;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电影馆页面
 */
public class MovieBrandListActivity extends BaseActivity implements LoadDataView{

    /**
     * The list shows up to three rows in a fixed order: banner, navigation and, when present,
     * brands. Each comes from the responses to two separate requests.
     */
    private RecyclerView mRecycleview;
    private BrandListAdapter mAdapter;
    /**
     * Shared with BrandListAdapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<BrandTypeFlagEntity> mData = new ArrayList<>();

    /**
     * These three fields persist across retries, so a reply that succeeded earlier still counts
     * when the other request succeeds later.
     */
    private BrandTypeFlagEntity bannerData;//存放banner数据
    private BrandTypeFlagEntity navData;//存放导航数据
    private BrandTypeFlagEntity brandData;//存放大咖馆数据

    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    private void setupToolbar() {
        CustomTitlebar customTitlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        customTitlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.iv_left:
                        MovieBrandListActivity.this.finish();
                        break;
                    // Logs the same "search_entrance" event with the title map to both Baidu and
                    // Umeng before opening search.
                    case R.id.iv_right:
                        // 电影馆搜索
                        Map<String,String> titleMap = new HashMap<>();
                        titleMap.put("title", "大咖馆");
                        StatService.onEvent(MovieBrandListActivity.this, "search_entrance", "label_public", 1, titleMap);
                        LogUtil.i("baidu", "title = " + titleMap.get("title"));
                        MobclickAgent.onEvent(MovieBrandListActivity.this, "search_entrance", titleMap);
                        LogUtil.i("umeng", "title = " + titleMap.get("title"));
                        Intent intent = new Intent(MovieBrandListActivity.this,MovieSearchActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        customTitlebar.setLineIsVisible(View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_brand_list);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        mProgressBar = (ProgressBar)findViewById(R.id.common_progress_view);
        errorLoading = (ImageView)findViewById(R.id.error_retry);
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                requestData();
            }
        });
        // init creates mAdapter, which onPostHandle uses, so it runs before requestData.
        init();
        showLoading();
        requestData();
    }

    private void init(){
        mRecycleview = (RecyclerView)findViewById(R.id.brand_list_recycleview);
        // The vertical LinearLayoutManager stacks rows in the order they sit in mData.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(manager);
        mAdapter = new BrandListAdapter(this,mData);
        mRecycleview.setAdapter(mAdapter);
    }

    /**
     * Sends two independent requests; their codes, 1149 and 149, are how onPostHandle tells the
     * replies apart.
     */
    private void requestData() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> params = new HashMap<>();
        httpManger.httpRequest(1149, params, false,
                ResponseFeatureList.class, false, false, true);

        HttpManger httpManger2 = new HttpManger(this, bHandler, this);
        Map<String, String> params2 = new HashMap<>();
        httpManger2.httpRequest(149, params2, false,
                ResponseBrandEntityList.class, false, false, true);
    }

    @Override
    protected void onPostHandle(int requestCode, Object object, boolean result, int rawCode, Object request, Object request2) {
        ResHeadAndBody resBody = (ResHeadAndBody) object;
        // A reply counts only if it is non-null with header status 200; the request code is
        // checked after that.
        if(resBody != null && resBody.getHeader().getRetStatus() == 200) {
            if(requestCode == 1149){
                // 获得banner数据
                ResponseFeatureList resFeatureBody = (ResponseFeatureList)resBody.getBody();
                // Every 1149 reply replaces both entities: type 0 holds getData_top() and type 1
                // holds getData_nav().
                bannerData = new BrandTypeFlagEntity();
                bannerData.setRecommendlist(resFeatureBody.getData_top());
                bannerData.setType(0);
                // 获得导航数据
                navData = new BrandTypeFlagEntity();
                navData.setRecommendlist(resFeatureBody.getData_nav());
                navData.setType(1);
            }
            if(requestCode == 149) {
                ResponseBrandEntityList  list = (ResponseBrandEntityList)resBody.getBody();
                // An empty or missing brand list still completes the set, but the brand row is
                // then left out of the list.
                brandData = new BrandTypeFlagEntity();
                brandData.setType(2);
                if(list.getBrandList() != null && !list.getBrandList().isEmpty()){
                    brandData.setBrandList(list.getBrandList());
                }
            }
            // Example: if 149 succeeds first, banner is still null, so nothing is drawn and the
            // spinner stays; when 1149 then succeeds, the list is built. With an empty brand list
            // it has two rows, otherwise three.
            if(bannerData != null && navData != null && brandData != null){
                // The spinner hides only when the full set is ready, not on the first reply.
                hideLoading();
                // Clearing first keeps the row order fixed and avoids duplicate rows when later
                // replies rebuild the list.
                mData.clear();
                mData.add(bannerData);
                mData.add(navData);
                if(brandData.getBrandList() != null){
                    mData.add(brandData);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if(mData.size() < 1){
            hideLoading();
            showRetry();
        }

    }
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onVoiceCommand(int typeID) {

    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Also toggles the window's indeterminate progress indicator, alongside the layout's own
        // bar.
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
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared ImageLoader singleton.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
