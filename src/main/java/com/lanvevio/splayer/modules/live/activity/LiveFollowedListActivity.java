/*
 * Hosts a two-tab pager of followed accounts, using FragmentAdapter to pair each tab title with
 * the fragment at the same index. The PagerSlidingTabLayout is bound to the ViewPager so tabs and
 * pages stay in step. The back view in the layout simply closes the activity.
 */
package com.lanvevio.splayer.modules.live.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.live.fragment.FollowedUpFragment;
import com.lanvevio.splayer.modules.live.fragment.LiveFollowedAnchorFragment;
import com.lanvevio.splayer.modules.mainpage.adapter.FragmentAdapter;
import com.lanvevio.livebase.view.PagerSlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveFollowedListActivity extends BaseActivity {

    private ViewPager mViewPager;
    private PagerSlidingTabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        StatusBarUtil.setDefaultStateBar(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupViewPager();
    }

    private void setupViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (PagerSlidingTabLayout) findViewById(R.id.tabs);

        // Titles and fragments are matched by position, so both lists must keep the same order and
        // length.
        List<String> titleList = new ArrayList<String>();
        titleList.add("我的播主");
        titleList.add("我的主播");

        List<Fragment> mList = new ArrayList<Fragment>();
        mList.add(FollowedUpFragment.newInstance());
        mList.add(LiveFollowedAnchorFragment.newInstance());


        FragmentAdapter mFragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(), mList, titleList);
        mViewPager.setAdapter(mFragmentAdapter);
        // The adapter is set before setViewPager, so the pager already holds both pages when the
        // tab layout is bound to it.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTypeface(null, Typeface.NORMAL);
    }
}
