package com.lanvevio.splayer.modules.mainpage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description：ViewPager 的 Fragment 页面适配器，每页一个 Fragment，页标题供 Tab 栏显示
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mStrTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragList, List<String> strTitleList) {
        super(fm);
        mFragments = fragList;
        mStrTitles = strTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list only; the title list must be at least as long.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mStrTitles.get(position);
    }
}
