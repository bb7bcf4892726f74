/*
 * Shows the home page navigation row: RecyclerView rows that each hold a non-scrolling grid of at
 * most six navigation entries. Each bind wraps the capped list in a new HomeNaviItemAdapter, sets
 * it on the grid and requests focus for the grid. A null or empty list binds nothing, and the grid
 * keeps its previous adapter.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.view.NoScrollGridView;

import java.util.List;

/**
 * desc:首页 navi导航
 */

public class HomePageNavAdapter extends HomeDelegateAdapter.Adapter<HomePageNavAdapter.HomePageNavViewHolder> {

    LayoutHelper mLayoutHelper;
    VirtualLayoutManager.LayoutParams mLayoutParams;
    Context mContext;
    List<FeaturedEntity> mNavEntityList;
    /**
     * Row count returned by getItemCount, taken from the constructor and independent of the list
     * size.
     */
    int mCount = 1;

    public HomePageNavAdapter(Context context, List<FeaturedEntity> dataList, int itemCount, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams) {
        this.mContext = context;
        this.mNavEntityList = dataList;
        this.mCount = itemCount;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutParams = layoutParams;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public HomePageNavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomePageNavViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_page_navi_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(HomePageNavViewHolder holder, int position) {
        if (mNavEntityList == null || mNavEntityList.isEmpty()) {
            return;
        }
        // Caps the grid at six cells through a subList view of the original list: nine entries
        // give six cells, and four entries give all four.
        final List<FeaturedEntity> naviList = mNavEntityList.size() > 6 ? mNavEntityList.subList(0, 6) : mNavEntityList;

        HomeNaviItemAdapter itemAdapter = new HomeNaviItemAdapter(mContext, naviList);
        holder.gridView.setAdapter(itemAdapter);
        holder.gridView.setFocusableInTouchMode(false);
        holder.gridView.requestFocus();
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 4;
    }

    /**
     * Finds the non-scrolling grid in the inflated navigation layout.
     */
    class HomePageNavViewHolder extends RecyclerView.ViewHolder {
        NoScrollGridView gridView;

        public HomePageNavViewHolder(View itemView) {
            super(itemView);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.id_grid_layout);
        }
    }

}
