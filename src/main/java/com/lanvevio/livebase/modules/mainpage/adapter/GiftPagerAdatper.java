/*
 * Pages through a caller-supplied list of ready-made views, one view per page. The pager adds a
 * page's view when the page is created, removes it when the page is destroyed, and matches a page
 * to its view by identity.
 */
package com.lanvevio.livebase.modules.mainpage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GiftPagerAdatper extends PagerAdapter {

    List<View> gridViews;

    public GiftPagerAdatper(List<View> list) {
        this.gridViews = list;
    }

    /**
     * Replaces the whole page list and tells the pager to recount. A null list gives zero pages.
     */
    public void setPageViews(List<View> list){
        this.gridViews = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
       return gridViews != null ? gridViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view that is added is also returned as the page key, so the identity check in
        // isViewFromObject finds it.
        container.addView(gridViews.get(position));
        return gridViews.get(position);
    }
}
