/*
 * Shows two ranking lists, seed and sunbeam, as swipeable tabs on one screen. The optional "tag"
 * intent extra replaces the default "anchor" display type. That value reaches both ranking
 * fragments as showType through a single shared Bundle.
 */
package com.lanvevio.livebase.modules.mainpage.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.adapter.FragmentAdapter;
import com.lanvevio.livebase.modules.mainpage.fragment.BeamRankingFragment;
import com.lanvevio.livebase.modules.mainpage.fragment.SeedRankingFragment;
import com.lanvevio.livebase.view.PagerSlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页面（种子榜、阳光榜）
 */
public class LiveRankingListActivity extends BaseActivity {

    private ViewPagerCopy mViewPager;
    private PagerSlidingTabLayout mTabLayout;

    /**
     * Defaults to anchor. A non-blank tag extra overrides it in onCreate before setupViewPager
     * reads it.
     */
    private String showPage = "anchor";

    /**
     * Page positions, which follow the order in which setupViewPager adds titles and fragments.
     */
    public static final int INDEX_SEED = 0; // 种子榜
    public static final int INDEX_SUNBEAM = 1; // 阳光榜

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_user_ranking);
        StatusBarUtil.setDefaultStateBar(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String tag = getIntent().getStringExtra("tag");
        if (!StringUtil.isBlank(tag)) {
            showPage = tag;
        }

        // Must run after showPage is settled, because the fragments receive its value when they
        // are created.
        setupViewPager();
    }

    private void setupViewPager() {
        mViewPager = (ViewPagerCopy) findViewById(R.id.viewpager);
        mTabLayout = (PagerSlidingTabLayout) findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        // These titles go to FragmentAdapter together with the fragments list, so keep both lists
        // in the same order.
        titles.add("种子榜");
        titles.add("阳光榜");

        List<Fragment> fragments = new ArrayList<>();
        // The same Bundle instance is passed to both fragments, so both get the same showType
        // value.
        Bundle bundle = new Bundle();
        bundle.putString("showType", showPage);
        // Index 0 is the seed list and index 1 the sunbeam list, matching INDEX_SEED and
        // INDEX_SUNBEAM.
        fragments.add(SeedRankingFragment.newInstance(bundle));
        fragments.add(BeamRankingFragment.newInstance(bundle));

        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);

        mTabLayout.setViewPager(mViewPager);
        // A null typeface with NORMAL style is passed for the tab text style.
        mTabLayout.setTypeface(null, Typeface.NORMAL);
        mViewPager.addOnPageChangeListener(new ViewPagerCopy.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
