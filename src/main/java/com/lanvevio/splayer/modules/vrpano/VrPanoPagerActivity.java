/*
 * Shows panorama categories as tabs over a pager of child fragments. On create, or when a new
 * intent arrives, it checks the network, requests the category list, and switches the state layout
 * between loading, error, empty and content views. A non-empty list is turned by
 * rendererNavigationBar into one fragment per category, which it hands to the adapter created in
 * initEvents. The class id from the intent picks the first selected tab. Search taps and tab
 * changes send analytics events, and onStop clears the image loader caches.
 */
package com.lanvevio.splayer.modules.vrpano;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseFeatureList;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieSearchActivity;
import com.lanvevio.splayer.modules.vrpano.fragment.VrPanoPagerChildFragment;
import com.lanvevio.livebase.view.PagerSlidingTabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * VR全景
 */
public class VrPanoPagerActivity extends BaseActivity {
    private static final String TAG = "VrPanoPagerActivity";

    private ViewPager mViewPager;
    private PagerSlidingTabLayout tabLayout;


    public static final String ARG_CLASS_ID = "arg_class_id";
    public static final String ARG_CLASS_TITLE = "arg_class_title";

    /**
     * Category id to preselect, read from ARG_CLASS_ID; it is -1 when the extra is absent.
     */
    private int mClassId = -1;
    /**
     * Index of the preselected tab; when no entity id matches mClassId, it keeps its last value,
     * which starts at 0.
     */
    private int mCurIndex = 0;

    private StateLayout mStateLayout;

    /**
     * The adapter receives this same list reference, so rendererNavigationBar clearing and
     * refilling it also changes what the adapter holds.
     */
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    private TabsPagerAdapter mTabsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vrpano_pager);
        StatusBarUtil.setDefaultStateBar(this);
        mClassId = getIntent().getIntExtra(ARG_CLASS_ID, -1);

        // initViews must run before initEvents, which sets the adapter on the pager found there.
        // Both must run before requestData, whose callback uses the state layout and tab layout.
        initViews();
        initEvents();

        if (NetworkUtils.isNetworkAvailable(this)) {
            // 网络请求
            requestData();
            mStateLayout.showLoadingView();
        }else {
            mStateLayout.showErrorView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 清空当前之前的页面
        mFragmentList = new ArrayList<>();
        // 选中新的item
        mClassId = intent.getIntExtra(ARG_CLASS_ID, -1);

        // 没有网络
        if (!NetworkUtils.isNetworkAvailable(VrPanoPagerActivity.this)) {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            mStateLayout.showErrorView();
        } else {
            requestData();
            mStateLayout.showLoadingView();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same title map is sent to both analytics services before the search screen
                // opens.
                Map<String, String> map = new HashMap<String, String>();
                map.put("title","全景视频");
                StatService.onEvent(VrPanoPagerActivity.this,"search_entrance", "label_public", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));

                MobclickAgent.onEvent(VrPanoPagerActivity.this,"search_entrance", map);
                LogUtil.i("umeng", "title = " + map.get("title"));

                Intent intent = new Intent(VrPanoPagerActivity.this, MovieSearchActivity.class);
                startActivity(intent);
            }
        });

        tabLayout = (PagerSlidingTabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);

        //region  刷新
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void loginClick() {
            }

            @Override
            public void refreshClick() {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mStateLayout.showLoadingView();
                    requestData();
                }else {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                }
            }
        });
        //endregion

    }

    @Override
    protected void initEvents() {
        mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabsPagerAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 内存 和 硬盘缓存清理，用于在退出此界面的时候调用
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    private void requestData() {// 获取数据
        // No request parameters are passed; the callback settles the view from the response alone.
        HttpRequest.instance().requestPanoClassifyList(null, new Action1<RetrofitResponse<ResponseFeatureList>>() {
            @Override
            public void call(RetrofitResponse<ResponseFeatureList> response) {

                // A null response, body or list hides the tabs and shows the error view. A present
                // list shows the tabs and continues.
                if (response != null && response.getBody() != null && response.getBody().getList()!=null ) {
                    mStateLayout.showContentView();
                    tabLayout.setVisibility(View.VISIBLE);

                    // This check comes after showContentView, so an empty list replaces the
                    // content with the empty view and builds no fragments.
                    if (response.getBody().getList().isEmpty()) {
                        mStateLayout.showEmptyView();
                        return;
                    }

                    rendererNavigationBar(response.getBody().getList());
                } else {
                    tabLayout.setVisibility(View.GONE);
                    mStateLayout.showErrorView();
                }
            }
        });
    }

    /**
     * Builds one child fragment per entity, with the entity and its title in the bundle. Titles go
     * into a parallel list, so title i belongs to page i. The tab whose id equals mClassId is
     * chosen, and the last match wins. Example: ids 3, 7, 9 with mClassId 7 give mCurIndex 1.
     */
    private void rendererNavigationBar(List<FeaturedEntity> result) {
        LogUtil.i(TAG, "rendererNavigationBar");
        if (result == null) return;

        mFragmentList.clear();

        final List<String> title = new ArrayList<String>();

        for (int i = 0; i < result.size(); i++) {
            FeaturedEntity entity = result.get(i);

            Bundle bundle = new Bundle();
            bundle.putSerializable("FeaturedEntity", entity);
            bundle.putString("title", entity.getTitle());
            title.add(entity.getTitle());
            mFragmentList.add(VrPanoPagerChildFragment.newInstance(bundle));

            if (mClassId == entity.getId()){
                mCurIndex = i;
            }
        }

        // Passing the list also calls notifyDataSetChanged, so the pager updates its count and
        // pages.
        mTabsPagerAdapter.setFragmentList(mFragmentList, title);
        // A limit equal to the page count keeps every page's fragment alive while switching tabs.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        tabLayout.setFirstDif(false);
        tabLayout.setViewPager(mViewPager);
        tabLayout.setTypeface(null, Typeface.NORMAL);
        // 83 dp is converted to pixels for this device's density.
        tabLayout.setScrollOffset(DensityUtil.dip2px(this, 83));
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                Map<String, String> map = new HashMap<String, String>();
                // The captured title list is indexed by page position, so the catalog sent is the
                // selected tab's title.
                map.put("catalog", title.get(i));
                MobclickAgent.onEvent(VrPanoPagerActivity.this, "vr_pano_catalog", map);
                LogUtil.i("umeng", "catalog = " + map.get("catalog"));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The pager and the tab layout are both moved so the tab indicator matches the shown page.
        mViewPager.setCurrentItem(mCurIndex);
        tabLayout.setCurrentPosition(mCurIndex);

    }

    /**
     * Holds the fragment and title lists given by setFragmentList and serves pages and titles by
     * position from them.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> mFragmentList;
        List<String> mTitle;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragmentList(List<BaseFragment> list, List<String> title) {
            this.mFragmentList = list;
            this.mTitle = title;
            this.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 until setFragmentList has been called, so the pager shows no pages before
            // data arrives.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList != null ? mFragmentList.get(position) : null;
        }
    }
}
