/*
 * Shows two ranking pages, a play ranking and an xRank ranking, in a ViewPager linked to a
 * TabLayout. The isPanorama extra picks whether both fragments load the panorama source or the 3D
 * source, and a non-blank movieType extra becomes the title. The title bar's left icon closes the
 * screen. Its right icon logs a search_entrance analytics event and opens the search screen.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.FragmentAdapter;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieRankActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public static final int INDEX_WEEK = 0;
    public static final int INDEX_MONTH = 1;

    /**
     * 判断当前输入源
     */
    private boolean isPanorama;

    /**
     * 获取当前页面类型
     */
    private String movieType;


    CustomTitlebar titleBar;

    /**
     * Clicks are routed by view id: iv_left finishes, iv_right records analytics and opens search,
     * and other ids do nothing.
     */
    private void setupToolbar() {
        titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        final Map<String, String> map = new HashMap<String, String>();
                        map.put("title", "影片排行");
                        StatService.onEvent(MovieRankActivity.this, "search_entrance", "label_public", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title"));
                        MobclickAgent.onEvent(MovieRankActivity.this, "search_entrance", map);
                        LogUtil.i("umeng", "title = " + map.get("title"));
                        startActivity(new Intent(MovieRankActivity.this, MovieSearchActivity.class));
                        break;
                }
            }
        });
        titleBar.setLineIsVisible(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_rank);
        StatusBarUtil.setDefaultStateBar(this);
        // Runs before the title update because it assigns titleBar.
        setupToolbar();
        // A missing extra defaults to false, which selects the 3D source.
        isPanorama = getIntent().getBooleanExtra("isPanorama", false);
        movieType = getIntent().getStringExtra("movieType");
        // A null or blank movieType keeps the layout's default title.
        if (!StringUtil.isBlank(movieType)) {
            titleBar.setTilte(movieType);
        }
        setupViewPager();
    }

    private void setupViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_movie_rank);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        List<String> title = new ArrayList<>();
        title.add("播放榜");
        title.add("人气榜");
        // Tab texts and fragments share one order: index 0 is the playRank list and index 1 the
        // xRank list.
        mTabLayout.addTab(mTabLayout.newTab().setText(title.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(title.get(1)));
        List<Fragment> fragment = new ArrayList<>();
        //根据输入源查找对应的播放排行和人气排行数据
        if (isPanorama) {
            RankMovieFragment mPlayRankFragment = RankMovieFragment.newInstance("panorama", "playRank");
            RankMovieFragment mXRankFragment = RankMovieFragment.newInstance("panorama", "xRank");
            fragment.add(mPlayRankFragment);
            fragment.add(mXRankFragment);
        } else {
            RankMovieFragment mPlayRankFragment = RankMovieFragment.newInstance("3D", "playRank");
            RankMovieFragment mXRankFragment = RankMovieFragment.newInstance("3D", "xRank");
            fragment.add(mPlayRankFragment);
            fragment.add(mXRankFragment);
        }


        // The same title list goes to the adapter, which supplies the tab labels when the
        // TabLayout is linked to the pager.
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragment, title);

        mViewPager.setAdapter(mFragmentAdapter);
        //设置顶部标签跟ViewPage关联
        mTabLayout.setupWithViewPager(mViewPager);
        //tabs添加适配器数据
        mTabLayout.setTabsFromPagerAdapter(mFragmentAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the memory cache is cleared, and only on destroy.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Empty, because all setup runs from onCreate through setupToolbar and setupViewPager.
     */
    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onVoiceCommand(int commandResult) {

    }

}
