package com.lanvevio.splayer.modules.mainpage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanvevio.ibobobase.view.viewpagercopy.FragmentPagerAdapterCopy;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页竖向翻页（HomeVerticalViewPager）的页面适配器。updateData 整体替换页面列表；
 * 页面按 Fragment 对象区分，所以刷新后新建的 Fragment 不会被同位置的旧 Fragment 顶替。
 */
public class HomePagerAdapter extends FragmentPagerAdapterCopy {

    private List<Fragment> mFragments = new ArrayList<>();

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 复制传入的列表，之后调用方对列表的修改要再次调用本方法才生效
     */
    public void updateData(List<Fragment> fragments) {
        mFragments = new ArrayList<>(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * The page's fragment is found in the FragmentManager by this id, so each fragment object gets
     * its own id instead of its position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    /**
     * A page whose fragment is still in the list moves to its new index; one that was dropped by
     * a refresh is removed.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
