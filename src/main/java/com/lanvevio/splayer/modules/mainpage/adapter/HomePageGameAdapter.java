/*
 * Renders one game section of the home page: a card with a title, a "more" button and a horizontal
 * list built from one FeaturedEntity's item list. Before anything else, each bind runs
 * resetImageSize. It sizes the parent layout to the screen width minus 20dp and to a height from a
 * fixed width-to-height ratio, and stores both sizes in fields. On Lollipop and later those sizes
 * feed an 8dp rounded outline. Item taps and the more button each send a "home_game_rec" analytics
 * event and then pass an entity to the shared click handler. The more button's text and target
 * both come from the first labset entry.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.lanvevio.splayer.view.HorizontalRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc: 游戏
 */

public class HomePageGameAdapter extends HomeDelegateAdapter.Adapter<HomePageGameAdapter.HomePageGameViewHolder> {

    private LayoutHelper mLayoutHelper;
    private Context mContext;

    private VirtualLayoutManager.LayoutParams mLayoutParams;
    private FeaturedEntity mGameEntity;

    /**
     * Row count returned by getItemCount, taken from the constructor.
     */
    private int mCount = 1;
    /**
     * Card size computed by resetImageSize. Both stay zero until it succeeds once, and
     * onBindViewHolder skips the outline while the width is zero.
     */
    private int mViewHeight = 0;
    private int mViewWidth = 0;

    public HomePageGameAdapter(Context context, LayoutHelper layoutHelper,
                               VirtualLayoutManager.LayoutParams layoutParams, int count, FeaturedEntity entity) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutParams = layoutParams;
        this.mCount = count;
        mGameEntity = entity;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public HomePageGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomePageGameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_page_game_layout, parent, false));
    }

    /**
     * Width is the screen width minus 20dp, and height is that width divided by 1.8475935,
     * truncated to an int. For example, a 1000px width gives 1000 / 1.8475935 ≈ 541.2, so 541px.
     * If the current height already gives exactly that ratio, only the fields are set and the
     * layout is left alone. Any exception is printed and leaves the fields as they were.
     */
    private void resetImageSize(HomePageGameViewHolder holder) {
        if (holder == null) {
            LogUtil.i("sheng", "holder == null");
            return;
        }
        try {
            // The parent's layout params must be RelativeLayout.LayoutParams; a different type
            // throws here and is caught below.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mParentLayout.getLayoutParams();

            int screenWidth = BoBoApplication.getInstance().getScreenWidth() - DensityUtil.dp2px(mContext, 20);
            int ori_height = params.height;
            // Exact float comparison, so the early return happens only when the stored height
            // already yields this ratio exactly; otherwise the height is recomputed and applied.
            if ((float) screenWidth / ori_height == 1.8475935f) {
                mViewWidth = screenWidth;
                mViewHeight = ori_height;
                return;
            }
            mViewWidth = screenWidth;
            int req_height = (int) (screenWidth / 1.8475935f);
            mViewHeight = req_height;
            LogUtil.i("sheng", "ori_height = " + ori_height + "   req_height = " + req_height);
            params.height = req_height;
            holder.mParentLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(HomePageGameViewHolder holder, int position) {
        // Without items the row is not bound at all, so the title, list and more button keep
        // whatever the view held.
        if (mGameEntity == null || mGameEntity.getItemList() == null || mGameEntity.getItemList().isEmpty()) {
            return;
        }
        // Must run before the outline block, which reads the mViewWidth and mViewHeight it sets.
        resetImageSize(holder);    // reset img size

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mViewWidth != 0) {
            holder.mParentLayout.setOutlineProvider(new CustomOutlineProvider(DensityUtil.dip2px(mContext, 8), mViewWidth, mViewHeight));
            holder.mParentLayout.setClipToOutline(true);
        }

        final List<FeaturedEntity> gameList = mGameEntity.getItemList();

        // Every bind creates a new item adapter and a horizontal layout manager for the inner
        // list.
        HomeGameItemAdapter itemAdapter = new HomeGameItemAdapter(mContext);
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.mRecyclerView.setAdapter(itemAdapter);
        itemAdapter.setDataList(gameList);
        holder.mRecyclerView.setFocusableInTouchMode(false);
        holder.mRecyclerView.requestFocus();
        // 设置标题
        if (!StringUtil.isBlank(mGameEntity.getTitle())) {
            holder.mTvTitle.setText(mGameEntity.getTitle());
        }
        // 游戏点击
        itemAdapter.setItemClickListener(new HomeGameItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (gameList.get(position) != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", mGameEntity.getTitle());
                    // Position label is zero-based here, so the first game is reported as "图-0".
                    map.put("position", "图-" + position);
                    MobclickAgent.onEvent(mContext, "home_game_rec", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "    position = " + map.get("position"));
                    ClickEventUtils.setCommonClickEvent(mContext, gameList.get(position));
                }
            }
        });
        // 设置右边按钮名称
        FeaturedEntity moreBtn = null;
        // Only the first labset entry drives the "more" button text.
        if (mGameEntity.getLabsets() != null && !mGameEntity.getLabsets().isEmpty()) {
            if (mGameEntity.getLabsets().get(0) != null) {
                moreBtn = mGameEntity.getLabsets().get(0);
            }
        }
        if (moreBtn != null && !StringUtil.isBlank(moreBtn.getTitle())) {
            holder.mTvMore.setText(moreBtn.getTitle());
        }
        holder.mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labset checks are repeated at click time because the listener reads
                // mGameEntity when it is tapped.
                if (mGameEntity.getLabsets() != null && !mGameEntity.getLabsets().isEmpty()) {
                    if (mGameEntity.getLabsets().get(0) != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("title", mGameEntity.getTitle());
                        // The fixed "全部推荐" label tells more-button taps apart from item taps
                        // within the same analytics event.
                        map.put("position", "全部推荐");
                        MobclickAgent.onEvent(mContext, "home_game_rec", map);
                        LogUtil.i("umeng", "title = " + map.get("title") + "    position = " + map.get("position"));
                        ClickEventUtils.setCommonClickEvent(mContext, mGameEntity.getLabsets().get(0));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 6;
    }

    /**
     * Looks up the title, more button, horizontal list and parent card layout in the inflated game
     * layout.
     */
    class HomePageGameViewHolder extends RecyclerView.ViewHolder {

        TextView mTvTitle, mTvMore;
        HorizontalRecyclerView mRecyclerView;
        RelativeLayout mParentLayout;

        public HomePageGameViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.id_title);
            mTvMore = (TextView) itemView.findViewById(R.id.id_more);
            mRecyclerView = (HorizontalRecyclerView) itemView.findViewById(R.id.id_recycler_view);
            mParentLayout = (RelativeLayout) itemView.findViewById(R.id.id_layout_parent);
        }
    }
}
