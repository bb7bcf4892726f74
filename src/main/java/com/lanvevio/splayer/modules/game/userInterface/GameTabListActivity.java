/*
 * Shows game categories as swipeable tabs, with one list fragment for each category, and opens on
 * the tab whose id matches the "classid" extra. onCreate builds the title bar and views, shows the
 * progress bar and calls requestData, which sends request 266. onPostHandle takes the reply,
 * replaces the category list and calls createTab, which rebuilds the fragments, the tab labels and
 * the page listener. With no network, or a header status other than 200, the progress bar is
 * hidden and the retry image is shown; tapping it requests again. Selecting a tab loads that
 * category's background image into the top view.
 */
package com.lanvevio.splayer.modules.game.userInterface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseGameClassifyList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.downloadlist.DownloadListActivity;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.livebase.view.PagerSlidingTabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameTabListActivity extends BaseActivity implements LoadDataView {
    private CustomTitlebar mTitleBar;
    /**
     * The paging and order fields are never changed here, so each request asks for page 1 of 18
     * items ordered by "time".
     */
    private int mCurrentPageIndex = 1;
    private int mPageSize = 18;
    private String orderBy = "time";
    ViewPager mViewPager;
    PagerSlidingTabLayout mTabLayout;
    TabsPagerAdapter mTabsPagerAdapter;
    ImageView mTopBgImageView;
    ImageView mErrorRetry;
    ProgressBar mProgressBar;
    /**
     * The adapter keeps a reference to this same list, so clearing it in createTab also changes
     * what the adapter sees until setFragmentList and notifyDataSetChanged run again.
     */
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    /**
     * Holds the entries from the last successful reply. Index i matches tab i and fragment i,
     * which onPageSelected and the showType lookups rely on.
     */
    List<FeaturedEntity> gameTypeClassIdList = new ArrayList<FeaturedEntity>();
    /**
     * The category id from the intent, or 0 when the extra is missing. It is sent as "cid" and
     * used to pick the initial tab.
     */
    int showType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_tab_list);
        StatusBarUtil.showSysBar(getWindow(), true);
        showType = getIntent().getIntExtra("classid", 0);
        LogUtil.i("sheng", "showType = " + showType);
        setTitleBar();
        // initViews must run before showLoading because it assigns mProgressBar; in the other
        // order showLoading would hit a null field.
        initViews();
        showLoading();
        requestData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showType = intent.getIntExtra("classid", 0);
        LogUtil.i("sheng", "showType = " + showType);
        // Only moves the pager among categories that are already loaded; no new request is sent.
        // If the list is still empty, nothing happens here, and createTab applies the new showType
        // once the reply arrives. The loop does not stop at the first match, so with duplicate ids
        // the last one wins.
        for (int i = 0; i < gameTypeClassIdList.size(); i++) {
            if (gameTypeClassIdList.get(i).getId() == showType){
                mViewPager.setCurrentItem(i);
            }
        }
    }

    private void setTitleBar(){
        mTitleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        mTitleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                switch (view.getId()){
                    case R.id.iv_left:
                        finish();
                        break;
                    // Logs the same event name and map to both Baidu and Umeng analytics, then
                    // opens DownloadListActivity with fragment_key set to 1.
                    case R.id.iv_right:
                        Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("title", "游戏分类列表");
                        StatService.onEvent(GameTabListActivity.this, "download_list_entrance", "label_public", 1, eventMap);
                        LogUtil.i("baidu", "title = " + eventMap.get("title"));
                        MobclickAgent.onEvent(GameTabListActivity.this, "download_list_entrance", eventMap);
                        LogUtil.i("umeng", "title = " + eventMap.get("title"));
                        Intent intent = new Intent(GameTabListActivity.this, DownloadListActivity.class);
                        intent.putExtra("fragment_key", 1);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        mErrorRetry = (ImageView) findViewById(R.id.error_retry);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        mErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a tap only shows a toast and the retry image stays visible.
                if (NetworkUtils.isNetworkAvailable(GameTabListActivity.this)) {
                    hideRetry();
                    showLoading();
                    requestData();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                }

            }
        });

        mTopBgImageView = (ImageView) findViewById(R.id.top_bg);
        mTabLayout = (PagerSlidingTabLayout) findViewById(R.id.id_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.id_view_pager);
        // The adapter starts without lists, so getCount returns 0 and the pager stays empty until
        // the first reply reaches createTab.
        mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabsPagerAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void requestData(){
        // The offline path hides the progress bar and shows the retry image in place of the one
        // onCreate displayed, and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            hideLoading();
            showRetry();
            return;
        }
        // The reply is handled in onPostHandle under msgWhat 266, the same id passed to
        // httpRequest below.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> parametes = new HashMap<String, String>();
        parametes.put("cid", "" + showType);
        parametes.put("pageindex", "" + mCurrentPageIndex);
        parametes.put("pagesize", "" + mPageSize);
        parametes.put("orderby", orderBy);
        httpManger.httpRequest(266, parametes, false, ResponseGameClassifyList.class, false, false, false);
    }

    @Override
    protected void onPostHandle(int msgWhat, Object msgObject, boolean isSuccess, int dataSourceType, Object netType, Object Obj2) {
        ResHeadAndBody reshb = (ResHeadAndBody) msgObject;
        // Casting null is legal in Java, so the null check after the cast still works. A reply
        // with a null header is treated as success; only a non-null header with a status other
        // than 200 counts as failure.
        if (msgObject == null
                || (reshb.getHeader() != null && reshb.getHeader().getRetStatus() != 200)) {
            hideLoading();
            showRetry();
            return;
        }
        hideLoading();
        hideRetry();
        switch (msgWhat) {
            case 266:
                ResponseGameClassifyList responseGameClassifyList = (ResponseGameClassifyList)reshb.getBody();
                gameTypeClassIdList.clear();
                // The nav list from the body replaces the previous categories entirely, and the
                // tabs are rebuilt from it.
                gameTypeClassIdList.addAll(responseGameClassifyList.getNav());
                createTab();
                break;
        }
    }

    private void createTab(){
        mFragmentList.clear();
        List<String> mTypeList = new ArrayList<String>();
        for(int i = 0; i< gameTypeClassIdList.size(); i++){
            Bundle bundle = new Bundle();
            // Each fragment receives its category id as a string under "classid".
            bundle.putString("classid", ""+gameTypeClassIdList.get(i).getId());
            mFragmentList.add(GameTabListFragment.newInstance(bundle));
            // Tab labels show at most the first two characters of the title
            if (gameTypeClassIdList.get(i).getTitle().length() > 2) {
                mTypeList.add(gameTypeClassIdList.get(i).getTitle().substring(0, 2));
            } else {
                mTypeList.add(gameTypeClassIdList.get(i).getTitle());
            }
        }

        // Sets the off-screen limit to the fragment count so every category page is kept once
        // created. For example, 6 categories keep all 6 pages alive instead of dropping distant
        // ones while swiping.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mTabsPagerAdapter.setFragmentList(mFragmentList, mTypeList);
        // Called after the adapter is given the new titles, so the tab strip reads the current
        // labels.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTypeface(null, Typeface.NORMAL);
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the entry's own image first and falls back to its dataInfo image when that
                // is blank. When both are blank, the bg_risk drawable is shown; it also serves as
                // the loader's default image.
                String bgUrl = gameTypeClassIdList.get(position).getImage();
                if (StringUtil.isBlank(bgUrl) && gameTypeClassIdList.get(position).getDataInfo() != null) {
                    bgUrl = gameTypeClassIdList.get(position).getDataInfo().getImage();
                }

                if (StringUtil.isBlank(bgUrl)) {
                    mTopBgImageView.setImageResource(R.drawable.bg_risk);
                } else {
                    ImageLoader.getInstance().displayImage(bgUrl, mTopBgImageView, ImageOptions.getDefaultMovieImageOptions(R.drawable.bg_risk));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Selects the tab whose id equals showType. If no id matches, the pager stays where it is.
        for (int i = 0; i < gameTypeClassIdList.size(); i++) {
            if (gameTypeClassIdList.get(i).getId() == showType){
                mViewPager.setCurrentItem(i);
            }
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
        mErrorRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        mErrorRetry.setVisibility(View.GONE);
    }

    /**
     * Returns the activity itself as the context that LoadDataView asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onVoiceCommand(int command) {

    }

    /**
     * Serves the prebuilt fragments and short titles handed over by createTab, looked up by
     * position.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> mFragmentList;
        List<String> mTitle;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Stores the given list references rather than copies, then tells the pager that the count
         * and items have changed.
         */
        public void setFragmentList(List<BaseFragment> fragmentList, List<String> title) {
            mFragmentList = fragmentList;
            mTitle = title;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 before the first setFragmentList call, so the pager asks for no items or
            // titles while the lists are still null.
            return (mFragmentList == null ? 0 : mFragmentList.size());
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragmentList != null ? mFragmentList.get(pos) : null;
        }
    }
}
