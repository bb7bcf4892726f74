/*
 * Adds only updateData to ChildFragmentAdapterCopy. It passes the new page list straight to the
 * parent's setFragments, which handles storing the list and refreshing the pages.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanvevio.ibobobase.view.viewpagercopy.ChildFragmentAdapterCopy;

import java.util.List;

/**
 * 首页竖向翻页（HomeVerticalViewPager）的页面适配器。updateData 整体替换页面列表；
 * 页面按 Fragment 对象区分，所以刷新后新建的 Fragment 不会被同位置的旧 Fragment 顶替。
 */
public class HomePagerAdapter extends ChildFragmentAdapterCopy {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 复制传入的列表，之后调用方对列表的修改要再次调用本方法才生效
     */
    public void updateData(List<Fragment> fragments) {
        setFragments(fragments);
    }
}
