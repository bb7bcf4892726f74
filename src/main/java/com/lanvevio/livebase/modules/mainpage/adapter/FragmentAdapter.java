/*
 * Supplies a pager with a fixed list of fragments and optional tab titles; the fragment list alone
 * sets the page count and the fragment at each position. Only getPageTitle reads the titles, so
 * when titles are shown they must be given and must line up index for index with the fragments.
 */
package com.lanvevio.livebase.modules.mainpage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanvevio.ibobobase.view.viewpagercopy.FragmentPagerAdapterCopy;

import java.util.List;

/**
 * Description：用于实现跟Fragment有关的Pager Adapter
 */
public class FragmentAdapter extends FragmentPagerAdapterCopy {
    private List<Fragment> mFragments;
    private List<String> mStrTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragList){
        this(fm, fragList, null);
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragList, List<String> strTitleList){
        super(fm);
        mFragments = fragList;
        mStrTitles = strTitleList;
    }

    @Override
    public Fragment getItem(int position){
        return mFragments.get(position);
    }

    @Override
    public int getCount(){
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position){
        return mStrTitles.get(position);
    }
}
