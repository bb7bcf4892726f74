/*
 * Shows a topic entry as a horizontally scrolling strip. On every bind it creates a fresh item
 * adapter over the entry's item list and a horizontal linear layout manager for it. If the entity
 * or its list is missing or empty, the bind returns without touching the holder, so a recycled
 * holder keeps its previous content.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.view.HorizontalRecyclerView;

/**
 * 专题
 */

public class HomePageTopicAdapter extends HomeDelegateAdapter.Adapter<HomePageTopicAdapter.HomePageTopicViewHolder> {

    Context mContext;
    LayoutHelper mLayoutHelper;
    VirtualLayoutManager.LayoutParams mLayoutParams;

    FeaturedEntity mTopicEntity;
    /**
     * Item count supplied by the constructor; the default of 1 is always replaced.
     */
    int mCount = 1;

    public HomePageTopicAdapter(Context context, FeaturedEntity topicEntity, int count, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams) {
        this.mContext = context;
        this.mTopicEntity = topicEntity;
        this.mCount = count;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutParams = layoutParams;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public HomePageTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_page_topic_layout, parent, false);
        return new HomePageTopicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomePageTopicViewHolder holder, int position) {
        if (mTopicEntity == null || mTopicEntity.getItemList() == null || mTopicEntity.getItemList().isEmpty()) {
            return;
        }
        // A new adapter and layout manager are created on each bind, so the nested list reflects
        // the current item list but loses its scroll position.
        HomeTopicItemAdapter topicItemAdapter = new HomeTopicItemAdapter(mContext, mTopicEntity.getItemList());
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.mRecyclerView.setAdapter(topicItemAdapter);
        holder.mRecyclerView.setFocusableInTouchMode(false);
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type 5 for every position, distinct from the 2 and 3 used by the banner and
        // title adapters.
        return 5;
    }

    /**
     * Holds the nested horizontal list that onBindViewHolder fills.
     */
    class HomePageTopicViewHolder extends RecyclerView.ViewHolder {
        HorizontalRecyclerView mRecyclerView;

        public HomePageTopicViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = (HorizontalRecyclerView) itemView.findViewById(R.id.id_recycler_view);
        }
    }
}
