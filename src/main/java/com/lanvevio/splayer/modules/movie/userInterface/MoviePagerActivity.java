/*
 * Shows a tabbed movie category screen. On create, or on a new intent, it checks the network and
 * requests category data with request id 233. onPostHandle then caches the banner, centre and ad
 * lists, and rendererNavigationBar rebuilds the pages. Page 0 is always a recommend fragment built
 * from those cached lists, followed by one child fragment per navigation entry. The page whose
 * entry id matches the class id extra opens first. A separate recommend label, its indicator and a
 * placeholder view sit outside the tab strip; they are recoloured or toggled as pages scroll and
 * are selected, and each selection sends an analytics event.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseFeaturedListGroup;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.splayer.R;
import com.lanvevio.livebase.view.PagerSlidingTabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoviePagerActivity extends BaseActivity {
    private static final String TAG = "MoviePagerActivity";
    private PagerSlidingTabLayout tabLayout;
    private TabsPagerAdapter mTabsPagerAdapter;
    /**
     * Index of the previously selected page. The scroll listener reads it, and it sets the delay
     * of the recommend-label update before it is overwritten with the new position.
     */
    private int lastIndex = 0;
    private StateLayout mStateLayout;
    /**
     * Id of the navigation entry to open first, compared as a string with each entry's id. It is
     * null when the intent lacks the extra; null then matches nothing, so page 0 opens.
     */
    private String mClassId = "";
    public static final String ARG_CLASS_ID = "arg_class_id";
    private ViewPager mViewPager;
    private TextView recommendTab;
    private View indicatorHolder;

    /**
     * Cached recommend-page lists. onPostHandle refills each one only when the response holds a
     * non-empty list, so an empty or missing list keeps the previous contents.
     */
    private List<FeaturedEntity> mBannerFeaturedEntity = new ArrayList<>();
    private List<FeaturedEntity> mCentreFeaturedEntity = new ArrayList<>();
    private List<FeaturedEntity> mRecommendPageAdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_pager);
        StatusBarUtil.setDefaultStateBar(this);
        mClassId = getIntent().getStringExtra(ARG_CLASS_ID);
        // initViews must run first, because initEvents sets the adapter on the ViewPager that
        // initViews looks up.
        initViews();
        initEvents();
        // Without a network no request is made, and the error view's refresh action is the way to
        // retry.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showLoadingView();
            requestData();
        } else {
            mStateLayout.showErrorView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this instance: it stores the new class id and requests the data again, so the
        // pages are rebuilt and the matching tab is selected.
        mClassId = intent.getStringExtra(ARG_CLASS_ID);
        if (NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showLoadingView();
            requestData();
        } else {
            mStateLayout.showErrorView();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same search_entrance event, with this screen's title, to both
                // analytics SDKs before opening the search screen.
                final Map<String, String> map = new HashMap<>();
                map.put("title", "3D影视");
                StatService.onEvent(MoviePagerActivity.this, "search_entrance", "label_public", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(MoviePagerActivity.this, "search_entrance", map);
                LogUtil.i("umeng", "title = " + map.get("title"));
                Intent intent = new Intent(MoviePagerActivity.this, MovieSearchActivity.class);
                startActivity(intent);
            }
        });
        tabLayout = (PagerSlidingTabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Retry from the error view; when offline it only shows a toast and leaves the
                // error view up.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mStateLayout.showLoadingView();
                    requestData();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                }
            }

            @Override
            public void loginClick() {

            }
        });
        recommendTab = (TextView) findViewById(R.id.recommend_tab);
        indicatorHolder = findViewById(R.id.indicator);
    }

    @Override
    protected void initEvents() {
        // The adapter starts with no list, so getCount returns 0 until rendererNavigationBar
        // supplies pages.
        mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabsPagerAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both image caches are emptied each time the activity stops, not only when it is
        // destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * 获取3D分类导航数据
     */
    private void requestData() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> queryMap = new HashMap<>();
        // Sends isbobovip=1 only for a logged-in VIP user, otherwise 0.
        boolean isBoboVipResult = UserConstant.isLogin() && UserConstant.isBoboVip();
        queryMap.put("isbobovip", isBoboVipResult ? "1" : "0");

        // Request id 233 is the one onPostHandle matches. A false return counts as an immediate
        // failure: the tabs are hidden and the error view is shown.
        boolean result = httpManger.httpRequest(
                233,
                queryMap,
                false,
                ResponseFeaturedListGroup.class,
                false, false, false
        );

        if (!result) {
            tabLayout.setVisibility(View.GONE);
            mStateLayout.showErrorView();
        }
    }

    /**
     * Pages handed to the adapter. Each render clears and refills this same list object and passes
     * it again.
     */
    List<BaseFragment> mFragmentList = new ArrayList<>();

    /**
     * 渲染导航条
     */
    private void rendererNavigationBar(List<FeaturedEntity> data) {
        // A null list leaves the current pages untouched.
        if (data == null)
            return;

        LogUtil.i(TAG, "renderer navigation bar");
        mFragmentList.clear();

        List<String> mTitle = new ArrayList<>();
        FeaturedEntity fragmentBundle;
        //默认请求推荐页面的数据
        Bundle mRecommendBundle = new Bundle();
        // The recommend fragment receives the field lists that onPostHandle fills, so they must be
        // updated before this method runs.
        mRecommendBundle.putSerializable("FeaturedEntity", (Serializable) mBannerFeaturedEntity);
        mRecommendBundle.putSerializable("CentreFeaturedEntity", (Serializable) mCentreFeaturedEntity);
        mRecommendBundle.putSerializable("AdFeaturedEntity", (Serializable) mRecommendPageAdList);
        MovieRecommendFragment fragment = MovieRecommendFragment.newInstance(mRecommendBundle);
        mFragmentList.add(fragment);
        mTitle.add("推荐");
        // Page to open; it stays 0, the recommend page, when no entry id equals mClassId.
        int currentposition = 0;
        for (int i = 0; i < data.size(); i++) {
            fragmentBundle = data.get(i);
            // The page index is the list index plus one, because page 0 is the recommend page. For
            // example, mClassId "12" matching data.get(2) gives page 3. If several entries match,
            // the last one wins.
            if (!StringUtil.isBlank(String.valueOf(fragmentBundle.getId())) && String.valueOf(fragmentBundle.getId()).equals(mClassId)) {
                //编号对应的数据存在，计算所在的位置
                currentposition = i + 1;
            }
            Bundle fragmentArgsBundle = new Bundle();
            fragmentArgsBundle.putSerializable("FeaturedEntity", fragmentBundle);
            fragmentArgsBundle.putInt("channelid", 1);
            // iswasu is true only when the entry's datatype is exactly sp.wasu; channelid is
            // always 1.
            fragmentArgsBundle.putBoolean("iswasu", fragmentBundle.getDatatype().equals("sp.wasu"));
            mTitle.add(fragmentBundle.getTitle());
            MoviePagerChildFragment recomendFragment = MoviePagerChildFragment.newInstance(fragmentArgsBundle);
            mFragmentList.add(recomendFragment);
        }

        // setFragmentList bumps the adapter generation, so the FragmentManager builds new
        // fragments for this list instead of reattaching earlier ones.
        mTabsPagerAdapter.setFragmentList(mFragmentList, mTitle);
        // A limit equal to the page count keeps every page alive once created, rather than
        // destroying pages that scroll out of range.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        tabLayout.setFirstDif(true);
        tabLayout.setViewPager(mViewPager);

        // The recommend label, indicator and placeholder live outside the tab strip. They show the
        // selected state only when page 0 is the starting page.
        if (currentposition != 0) {
            indicatorHolder.setVisibility(View.GONE);
            recommendTab.setTextColor(getResources().getColor(R.color.gray));
            findViewById(R.id.first_place_holder).setVisibility(View.GONE);
        } else {
            recommendTab.setTextColor(getResources().getColor(R.color.color8));
            findViewById(R.id.first_place_holder).setVisibility(View.VISIBLE);
            indicatorHolder.setVisibility(View.VISIBLE);
        }
        tabLayout.setCurrentPosition(currentposition);
        tabLayout.setTypeface(null, Typeface.NORMAL);
        // Converts 83 dp to pixels for the tab strip's scroll offset.
        tabLayout.setScrollOffset(DensityUtil.dip2px(this, 83));
        // Passing false switches to the start page without a scroll animation.
        mViewPager.setCurrentItem(currentposition, false);
        // Tapping the placeholder returns to the recommend page.
        findViewById(R.id.first_place_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Applies only while the last selected page is 0 or 1. The placeholder hides as
                // soon as page 0 is dragged off (position 0 with a positive pixel offset) and
                // shows again otherwise.
                if (lastIndex == 1 || lastIndex == 0) {
                    if (position == 0 && positionOffsetPixels > 0) {
                        findViewById(R.id.first_place_holder).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.first_place_holder).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(final int position) {
                LogUtil.i(TAG, "position = " + position);
                // The label update waits 30 ms times (previous index minus one); for example,
                // coming from page 3 it waits 60 ms. Page 0 turns the label color8 and shows the
                // indicator; any other page turns it gray and hides the indicator.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (position == 0) {
                            indicatorHolder.setVisibility(View.VISIBLE);
                            recommendTab.setTextColor(getResources().getColor(R.color.color8));
                            indicatorHolder.setVisibility(View.VISIBLE);
                        } else {
                            indicatorHolder.setVisibility(View.GONE);
                            recommendTab.setTextColor(getResources().getColor(R.color.gray));
                        }
                    }
                }, (lastIndex - 1) * 30);

                // Stored after scheduling, so the delay above uses the previous page rather than
                // the new one.
                lastIndex = position;
                final Map<String, String> map = new HashMap<String, String>();
                // mTitle shares indices with the pages, so the event title is the selected tab's
                // title.
                map.put("title", mTitle.get(position));
                StatService.onEvent(MoviePagerActivity.this, "movie_3d_catalog", "label_movie_3d", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(MoviePagerActivity.this, "movie_3d_catalog", map);
                LogUtil.i("umeng", "title = " + map.get("title"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onPostHandle(final int puwRequestId, Object result, boolean success, int errType, Object param1, Object param2) {
        // A null result hides the tabs and shows the error view, and a header with any status
        // other than 200 does the same. A missing header is not treated as an error.
        ResHeadAndBody resultData = (ResHeadAndBody) result;
        //请求结果为空
        if (result == null) {
            tabLayout.setVisibility(View.GONE);
            mStateLayout.showErrorView();
            LogUtil.e(TAG, "response is null");
            return;
        }

        ResponseHeader header = resultData.getHeader();
        if (header != null && header.getRetStatus() != 200) {
            LogUtil.e(TAG, "status :" + header.getRetStatus());
            tabLayout.setVisibility(View.GONE);
            //请求结果出错
            mStateLayout.showErrorView();
            return;
        }

        if (233 == puwRequestId) {
            //网络分类导航
            ResponseFeaturedListGroup resultBody = (ResponseFeaturedListGroup) resultData.getBody();
            // A null body leaves the loading view in place. A present body shows the tabs and the
            // content view before the lists are cached.
            if (resultBody != null) {
                tabLayout.setVisibility(View.VISIBLE);
                mStateLayout.showContentView();

                if (resultBody.getData_top() != null && !resultBody.getData_top().isEmpty()) {
                    /**
                     * 缓存推荐页数据
                     */
                    mBannerFeaturedEntity.clear();
                    mBannerFeaturedEntity.addAll(resultBody.getData_top());
                }


                if (resultBody.getData_centre() != null && !resultBody.getData_centre().isEmpty()) {
                    mCentreFeaturedEntity.clear();
                    mCentreFeaturedEntity.addAll(resultBody.getData_centre());
                }


                if (resultBody.getData_adv() != null && !resultBody.getData_adv().isEmpty()) {
                    mRecommendPageAdList.clear();
                    mRecommendPageAdList.addAll(resultBody.getData_adv());
                }

                // Pages are rebuilt only when the navigation list is non-empty; otherwise the
                // previous pages stay.
                if (resultBody.getData_nav() != null && !resultBody.getData_nav().isEmpty()) {
                    rendererNavigationBar(resultBody.getData_nav());
                }

            }
        }
    }

    /**
     * Adapter over a replaceable fragment list and title list. getPageTitle indexes titles by page
     * position, so each page needs a title at the same index.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> mFragmentList;
        List<String> mTitle;
        /**
         * Counts setFragmentList calls and forms the high part of each item id.
         */
        private long mGeneration = 0;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public void setFragmentList(List<BaseFragment> fragments, List<String> titles) {
            mFragmentList = fragments;
            mTitle = titles;
            mGeneration++;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList != null ? mFragmentList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Puts the generation in the high 32 bits and the position in the low bits. For
            // example, generation 2 and position 3 give 2 × 2^32 + 3 = 8589934595.
            // FragmentPagerAdapter tags fragments by this id, so each new list gets fresh tags.
            return (mGeneration << 32) + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-request every page after
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

    }
}
