/*
 * Shows an uploads screen with two tabs, each an UpMasterMoviesFragment given a "type" argument:
 * "1" for the tab titled 视频 and "2" for the tab titled 图片. onCreate first runs initViews, which
 * finds the back button, the tab strip and the pager. It then runs initEvents, which builds the
 * fragments and titles and hands them to a TabsPagerAdapter set on the pager, which the tab strip
 * then follows.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.fragment.UpMasterMoviesFragment;
import com.lanvevio.livebase.view.PagerSlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播发布界面
 */
public class UpMasterUploadsActivity extends BaseActivity {

    PagerSlidingTabLayout mTabLayout;
    ViewPager mViewPager;

    TabsPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_master_uploads);
        StatusBarUtil.setDefaultStateBar(this);
        // initViews must run first, because initEvents uses the pager and tab strip it looks up.
        initViews();
        initEvents();
    }

    /**
     * 初始化View
     */
    @Override
    protected void initViews() {
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpMasterUploadsActivity.this.finish();
            }
        });

        mTabLayout = (PagerSlidingTabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {
        Bundle bundle;
        List<BaseFragment> fragmentList = new ArrayList<>();
        List<String> mTitle = new ArrayList<>();

        // Each fragment gets its own new Bundle, so the two type arguments stay separate.
        bundle = new Bundle();
        bundle.putString("type", "1");
        mTitle.add("视频");
        fragmentList.add(UpMasterMoviesFragment.getInstance(bundle));

        bundle = new Bundle();
        bundle.putString("type", "2");
        mTitle.add("图片");
        fragmentList.add(UpMasterMoviesFragment.getInstance(bundle));

        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.setFragmentList(fragmentList, mTitle);

        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Voice commands are ignored on this screen.
     */
    @Override
    public void onVoiceCommand(int command) {

    }

    /**
     * Serves the fragments and titles from setFragmentList, matched by index, so both lists must
     * be the same length. Before that call it reports no pages.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> mFragmentList;
        List<String> mTitle;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both lists are kept as given, and notifyDataSetChanged makes an attached pager read the
         * count again.
         */
        public void setFragmentList(List<BaseFragment> fragmentList, List<String> title) {
            this.mFragmentList = fragmentList;
            this.mTitle = title;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList != null ? mFragmentList.get(position) : null;
        }
    }
}
