/*
 * Shows every brand in a grid and opens MovieBrandDetailActivity for the one tapped. onCreate
 * builds the views, shows the spinner and sends one request. The reply comes back through
 * onPostHandle, which appends the brands to mData, the list the adapter reads, and refreshes the
 * grid. A failed reply while nothing is shown replaces the spinner with a retry image, and
 * clicking that image sends the same request again.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.BrandEntity;
import com.lanvevio.ientitybase.response.ResponseBrandEntityList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.BrandLogoAdapter;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大咖馆全部页面
 */
public class BrandLogoListActivity extends BaseActivity implements LoadDataView{
    private GridView mGridView;
    /**
     * Shared with BrandLogoAdapter, so it is filled in place and followed by notifyDataSetChanged;
     * replacing the reference would leave the adapter reading the old list.
     */
    private List<BrandEntity> mData = new ArrayList<>();
    private BrandLogoAdapter mAdapter;
    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    private void setupToolbar() {
        CustomTitlebar customTitlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        customTitlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                int id = view.getId();
                // Only the left title-bar icon is handled; it closes this screen.
                if(id == R.id.iv_left){
                    BrandLogoListActivity.this.finish();
                }
            }
        });
        customTitlebar.setLineIsVisible(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_logo_list);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        // init must run before showLoading, because showLoading uses mProgressBar and init is what
        // assigns it.
        init();
        showLoading();
        requestData();
    }

    private void init(){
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
        mGridView = (GridView)findViewById(R.id.brand_gridview);
        mAdapter = new BrandLogoAdapter(this,mData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside mData, including any tap while the list is empty.
                if (mData.size() >= 1 && position < mData.size() && position >= 0) {
                    int itemId = mData.get(position).getId();
                    Intent intent = new Intent(getApplicationContext(),MovieBrandDetailActivity.class);
                    // Sent as an int extra. MovieBrandDetailActivity finds no string "id" or
                    // "brandId", so it reads this value with getIntExtra.
                    intent.putExtra("brandId",itemId);
                    startActivity(intent);
                }
            }
        });
    }

    private void requestData() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> params = new HashMap<>();
        // Code 149 comes back as requestCode in onPostHandle and selects the branch that reads the
        // brand list; no parameters are sent.
        httpManger.httpRequest(149, params, false,
                ResponseBrandEntityList.class, false, false, true);
    }
    @Override
    protected void onPostHandle(int requestCode, Object object, boolean result, int rawCode, Object request, Object request2) {
        ResHeadAndBody resBody = (ResHeadAndBody) object;
        if(resBody != null && resBody.getHeader().getRetStatus() == 200) {
            if(requestCode == 149){
                hideLoading();
                ResponseBrandEntityList  list = (ResponseBrandEntityList)resBody.getBody();
                // An empty or missing list only hides the spinner: the grid stays empty and no
                // retry image appears.
                if(list.getBrandList() == null || list.getBrandList().isEmpty()){
                    return;
                }
                // Appending cannot duplicate entries on retry, because the retry image is shown
                // only while mData is empty.
                mData.addAll(list.getBrandList());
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
        // Clears the memory cache of the ImageLoader singleton, which every screen using that
        // instance shares.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
