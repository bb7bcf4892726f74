/*
 * Shows the home page banner as RecyclerView rows holding an auto-scrolling GalleryViewPager of up
 * to eight featured cards, with a row of dot indicators. Each bind builds a new card pager adapter
 * and shadow transformer, and stores the pager, dot container and card count in fields that
 * setIndicator later reads. Page selection calls setIndicator, which redraws every dot. A card tap
 * moves the pager to that card, sends an analytics event with the title and a 1-based position,
 * and hands the entity to the shared click handler. getViewPager returns the pager from the most
 * recent bind.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.gallerypager.GalleryViewPager;
import com.lanvevio.splayer.view.CardShadowTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc:主页，banner
 */

public class HomePageBannerAdapter extends HomeDelegateAdapter.Adapter<HomePageBannerAdapter.HomePageBannerViewHolder> {

    private static final String TAG = "HomePageBanner";

    private LayoutHelper mLayoutHelper;
    private Context mContext;
    private List<FeaturedEntity> mBannerEntityList;      // banner实体类
    /**
     * Row count reported by getItemCount; it comes from the constructor and is independent of the
     * banner list size.
     */
    private int mCount = 1;
    /**
     * Set on each bind; getViewPager returns null until the first bind has run.
     */
    private GalleryViewPager mViewPager;      //轮播图

    /**
     * Card count from the last bind, after the cap at eight; setIndicator draws this many dots and
     * does nothing while it is zero.
     */
    private int mBannerSize = 0;
    private LinearLayout mLayoutDotContainer;

    /**
     * True only until the first bind. That bind uses the one-argument setAdapter, and every later
     * bind uses the two-argument form with false.
     */
    private boolean isReset = true;
    private int dotMargin = 0;

    public HomePageBannerAdapter(Context context, List<FeaturedEntity> entityList, LayoutHelper layoutHelper, int count) {
        this.mBannerEntityList = entityList;
        this.mContext = context;
        this.mCount = count;
        this.mLayoutHelper = layoutHelper;

        // Converts 4dp to pixels once; it is used as the left and right margin of each dot.
        dotMargin = DensityUtil.dip2px(mContext, 4);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public HomePageBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomePageBannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_page_banner_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(HomePageBannerViewHolder holder, int position) {
        // With no entities, nothing is rebound: the pager keeps its previous adapter and no dots
        // are drawn.
        if (mBannerEntityList == null || mBannerEntityList.isEmpty()) {
            return;
        }
        List<FeaturedEntity> bannerList = mBannerEntityList;
        // Caps the banner at eight cards, so ten entities give eight cards and eight dots; subList
        // is a view over the original list, not a copy.
        if (mBannerEntityList.size() > 8) {
            bannerList = mBannerEntityList.subList(0, 8);
        }
        mViewPager = holder.viewPager;
        mBannerSize = bannerList.size();

        mLayoutDotContainer = holder.indicatorLayout;
        final HomeBannerCardPagerAdapter adapter = new HomeBannerCardPagerAdapter(mContext, bannerList);
        final CardShadowTransformer cardShadowTransformer = new CardShadowTransformer(holder.viewPager, adapter);
        cardShadowTransformer.setAlpha(0.3f, true);

        cardShadowTransformer.setCanScale(false);
        if (isReset) {
            holder.viewPager.setAdapter(adapter);
            isReset = false;
        } else {
            holder.viewPager.setAdapter(adapter, false);
        }
        holder.viewPager.setPageTransformer(false, cardShadowTransformer);
        holder.viewPager.setPageMargin(16);
        // The pager data size matches the card count that setIndicator uses for the dots.
        holder.viewPager.setDataSize(bannerList.size());
        holder.viewPager.setAutoScrollTimeDelay(4000);
        holder.viewPager.setAutoPlay(true);
        holder.viewPager.startAutoPlay();

        cardShadowTransformer.setOnPageSelected(new CardShadowTransformer.OnPageSelected() {
            @Override
            public void onPageSelected(int pos) {
                setIndicator(pos);
            }
        });
        final List<FeaturedEntity> featureList = bannerList;
        adapter.setOnItemClickListener(new HomeBannerCardPagerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The pager moves to the tapped card even when its entity is null; the null check
                // below only skips analytics and navigation.
                holder.viewPager.setCurrentItem(position);
                if (featureList.get(position) == null) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("title", featureList.get(position).getTitle());
                // Position label is 1-based, so the first card is reported as "图-1".
                map.put("position", "图-" + (position + 1));
                MobclickAgent.onEvent(AppContext.mContext, "home_banner", map);
                LogUtil.i("umeng", "title = " + map.get("title") + "   position = " + map.get("position"));
                if (featureList.get(position) != null) {
                    ClickEventUtils.setCommonClickEvent(mContext, featureList.get(position));
                }
            }
        });
        // Draws the dots once for the pager's current page at bind time, without waiting for a
        // selection callback.
        setIndicator(holder.viewPager.getCurrentItem());
    }

    public GalleryViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Rebuilds the dot row from scratch: it removes all child views and adds mBannerSize new
     * ImageViews. Only the dot at pos gets the focus drawable, so with five cards and pos 2 the
     * third dot is highlighted, and a pos outside 0..4 leaves every dot unfocused.
     */
    private void setIndicator(int pos) {
        if (mLayoutDotContainer == null || mBannerSize == 0) {
            return;
        }
        mLayoutDotContainer.removeAllViews();
        for (int i = 0; i < mBannerSize; i++) {
            ImageView dot = new ImageView(mContext);
            // Width wraps the drawable; height is fixed to the dp4 dimension resource.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp4));
            params.setMargins(dotMargin, 0, dotMargin, 0);
            dot.setLayoutParams(params);
            if (pos == i) {
                dot.setImageResource(R.drawable.indicator_focus);
            } else {
                dot.setImageResource(R.drawable.indicator_unfocus);
            }
            mLayoutDotContainer.addView(dot);
        }
        mLayoutDotContainer.requestLayout();
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Finds the gallery pager and the dot container in the inflated banner layout.
     */
    public static class HomePageBannerViewHolder extends RecyclerView.ViewHolder {

        GalleryViewPager viewPager;      //轮播图
        LinearLayout indicatorLayout;    // indicator

        public HomePageBannerViewHolder(View itemView) {
            super(itemView);
            viewPager = (GalleryViewPager) itemView.findViewById(R.id.id_vp_gallery);
            indicatorLayout = (LinearLayout) itemView.findViewById(R.id.dot_container);
        }
    }

}
