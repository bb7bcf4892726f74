/*
 * Shows a brand screen as a RecyclerView list with three kinds of row, picked by each
 * BrandTypeFlagEntity's type: an auto-scrolling banner, a horizontal strip of featured brands with
 * a More link, and a grid of brands. Binding a banner row stores its pager, dots, title and data
 * in adapter fields. InnerHandler, running on the main looper, reads those fields on each delayed
 * AUTO_SCROLL message to move to the next page, or to wrap to the first. Touch callbacks from
 * ChildViewPager pause the cycle and reschedule it. Taps on a banner page or on a brand open other
 * screens through ClickEventUtils or Intents.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.BrandEntity;
import com.lanvevio.ientitybase.entity.BrandTypeFlagEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.FeatureBannerPagerAdapter;
import com.lanvevio.splayer.modules.movie.userInterface.BrandLogoListActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieBrandDetailActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.ViewPagerScroller;
import com.lanvevio.splayer.view.ChildViewPager;
import com.lanvevio.splayer.view.NoScrollGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType passes BrandTypeFlagEntity.getType() straight through and
     * onCreateViewHolder switches on it, so entity types must use these same values.
     */
    private final static int BANNER = 0;
    private final static int OVERALL = 1;
    private final static int BRAND_LIST = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<BrandTypeFlagEntity> mData = new ArrayList<>();
    /**
     * Message codes for InnerHandler. AUTO_SCROLL is posted with a delay to advance the banner,
     * and STOP_SCROLL clears any pending AUTO_SCROLL.
     */
    private static final int STOP_SCROLL = 0;
    private static final int AUTO_SCROLL = 1;
    /**
     * Set from onSingleDown while a finger is on the banner. While it is set, AUTO_SCROLL neither
     * advances nor wraps, but it still reposts itself.
     */
    private boolean pauseScroll = false;

    /**
     * Bound to the main looper, so page changes from scheduled messages run on the UI thread. The
     * handler holds this adapter only through a weak reference.
     */
    private Handler handler = new InnerHandler(this);

    /**
     * Keeps the caller's list by reference rather than copying it, and calls
     * BitmapUtil.initImageLoader before any row is bound.
     */
    public BrandListAdapter(Context mContext, List<BrandTypeFlagEntity> data) {
        this.mContext = mContext;
        this.mData = data;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        BitmapUtil.initImageLoader(this.mContext);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The entity's own type picks the row layout; for example, an entity whose type is 2 gets a
     * BrandItemHolder with a grid.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case BANNER:
                view = mLayoutInflater.inflate(R.layout.movie_banner_item, parent, false);
                holder = new BannerItemHolder(view);
                break;
            case OVERALL:
                view = mLayoutInflater.inflate(R.layout.brand_recommend_item, parent, false);
                holder = new OverAllItemHolder(view);
                break;
            case BRAND_LIST:
                view = mLayoutInflater.inflate(R.layout.brand_list_item, parent, false);
                holder = new BrandItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mData.size() < 1) {
            return;
        }
        // The holder's class decides which list is read: banner and strip rows use the recommend
        // list, brand rows use the brand list.
        if (holder instanceof BannerItemHolder) {
            List<FeaturedEntity> data = mData.get(position).getRecommendlist();
            bindBannerItem(data, (BannerItemHolder) holder);
        } else if (holder instanceof OverAllItemHolder) {
            List<FeaturedEntity> data = mData.get(position).getRecommendlist();
            bindOverAllItem(data, (OverAllItemHolder) holder);
        } else if (holder instanceof BrandItemHolder) {
            List<BrandEntity> data = mData.get(position).getBrandList();
            bindBrandItem(data, (BrandItemHolder) holder);
        }

    }

    /**
     * Banner state shared with InnerHandler. bindBannerItem sets these fields and AUTO_SCROLL
     * reads them, so only the most recently bound banner is driven.
     */
    private ViewPager mViewPager;
    FeatureBannerPagerAdapter bannerPagerAdapter;
    private List<FeaturedEntity> bannerData;
    private int currentIndex;
    ImageView[] dots;
    private TextView bannerTitle;
    /**
     * Builds one dot and one empty ImageView page per featured item, then installs the pager
     * adapter and listeners and schedules the first AUTO_SCROLL. A null or empty list returns
     * early, leaving the row as it was and scheduling nothing.
     */
    private void bindBannerItem(final List<FeaturedEntity> data, final BannerItemHolder holder) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int count = data.size();
        dots = new ImageView[count];
        // Clears dots left by an earlier bind of this recycled holder, so getChildAt(i) below
        // returns the dot just added at index i.
        holder.dotContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp4);
            dot.setLayoutParams(layoutParams);
            dot.setImageResource(R.drawable.dot_select);
            holder.dotContainer.addView(dot);
            dots[i] = (ImageView) holder.dotContainer.getChildAt(i);
            dots[i].setEnabled(true);

        }

        // A disabled dot marks the current page, so page 0 starts selected and its title is shown.
        dots[0].setEnabled(false);
        holder.bannerTitle.setText(data.get(0).getTitle());

        // One page view per item; FeatureBannerPagerAdapter receives both these views and the data
        // list.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < dots.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            views.add(imageView);
        }
        bannerPagerAdapter = new FeatureBannerPagerAdapter(views, data, mContext);
        holder.banner.setAdapter(bannerPagerAdapter);
        // Removes the listener added by an earlier bind of this holder, so a swipe updates only
        // the current dots and data.
        if (holder.pageChangeListener != null) {
            holder.banner.removeOnPageChangeListener(holder.pageChangeListener);
        }
        holder.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-enables every dot and then disables the selected one; for example, selecting
                // page 2 of 4 leaves dots 0, 1 and 3 enabled. Updating currentIndex here lets the
                // handler and the tap target follow manual swipes.
                for (int i = 0; i < dots.length; i++) {
                    dots[i].setEnabled(true);
                }
                dots[position].setEnabled(false);
                currentIndex = position;
                holder.bannerTitle.setText(data.get(position).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        holder.banner.addOnPageChangeListener(holder.pageChangeListener);

        holder.banner.setOnSingleDownListener(new ChildViewPager.OnSingleDownListener() {
            @Override
            public void onSingleDown(boolean down) {
                // When the finger lifts, any pending ticks are replaced by a single tick after 3
                // seconds, shorter than the usual 5-second interval.
                if(!down){
                    handler.removeMessages(AUTO_SCROLL);
                    handler.sendEmptyMessageDelayed(AUTO_SCROLL, 3000);
                }
                pauseScroll = down;
            }
        });

        holder.banner.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                if(data.size() > 0) {
                    // Opens the item on the page currently shown, as tracked by currentIndex.
                    ClickEventUtils.setCommonClickEvent(mContext, data.get(currentIndex));
                }
            }
        });
        // Reset before the first tick, so that tick moves from page 0 to page 1.
        currentIndex = 0;
        new ViewPagerScroller(mContext).initViewPagerScroll(holder.banner);
        mViewPager = holder.banner;
        bannerData = data;
        bannerTitle = holder.bannerTitle;
        // First automatic advance after 5 seconds; after that, InnerHandler reposts the tick
        // itself.
        handler.sendEmptyMessageDelayed(AUTO_SCROLL, 5000L);

    }

    /**
     * Starts or stops the banner cycle from outside. Enabling adds a tick without removing one
     * that is already pending.
     */
    public void setAutoScroll(boolean enable){
        if(enable){
            handler.sendEmptyMessageDelayed(AUTO_SCROLL, 5000L);
        } else {
            handler.removeMessages(AUTO_SCROLL);
        }
    }

    /**
     * Creates a new horizontal BrandNavAdapter on every bind. The More link opens
     * BrandLogoListActivity.
     */
    private void bindOverAllItem(List<FeaturedEntity> list, OverAllItemHolder holder) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        BrandNavAdapter adapter = new BrandNavAdapter(mContext, list);
        holder.recyclerView.setAdapter(adapter);
        holder.brandMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, BrandLogoListActivity.class));
            }
        });
    }

    /**
     * Fills the grid through MovieBrandListAdapter. A tap sends the tapped brand's id as the
     * brandId extra to MovieBrandDetailActivity.
     */
    private void bindBrandItem(final List<BrandEntity> data, final BrandItemHolder holder) {
        holder.gridView.setAdapter(new MovieBrandListAdapter(mContext, data));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the list this listener captured, including taps on an
                // empty list.
                if (data.size() < 1 || position >= data.size() || position < 0) {
                    return;
                }
                int brandId = data.get(position).getId();
                Intent intent = new Intent(mContext, MovieBrandDetailActivity.class);
                intent.putExtra("brandId", brandId);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Besides the banner views, keeps the listener last added to the pager so the next bind can
     * remove it.
     */
    public class BannerItemHolder extends RecyclerView.ViewHolder {
        ChildViewPager banner;
        ViewPager.OnPageChangeListener pageChangeListener;
        LinearLayout dotContainer;
        TextView bannerTitle;

        public BannerItemHolder(View itemview) {
            super(itemview);
            banner = (ChildViewPager) itemview.findViewById(R.id.viewpager_banner);
            dotContainer = (LinearLayout) itemview.findViewById(R.id.dot_container);
            bannerTitle = (TextView) itemview.findViewById(R.id.banner_title);
        }
    }

    public class OverAllItemHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView brandMore;

        public OverAllItemHolder(View itemview) {
            super(itemview);
            recyclerView = (RecyclerView) itemview.findViewById(R.id.recycler_recommend);
            brandMore = (TextView) itemview.findViewById(R.id.brand_more);
        }
    }

    public class BrandItemHolder extends RecyclerView.ViewHolder {
        NoScrollGridView gridView;

        public BrandItemHolder(View itemview) {
            super(itemview);
            gridView = (NoScrollGridView) itemview.findViewById(R.id.list);
        }
    }

    // Drives the banner auto-scroll; wraps back to the first page after the last one.
    private static class InnerHandler extends Handler {
        /**
         * Messages still queued after the adapter has been collected find null here and do
         * nothing.
         */
        private final WeakReference<BrandListAdapter> mWeakReference;
        public InnerHandler(BrandListAdapter adapter) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(adapter);
        }
        @Override
        public void handleMessage(Message msg){
            BrandListAdapter adapter = mWeakReference.get();
            if (adapter == null) {
                return;
            }
            switch (msg.what) {
                case STOP_SCROLL:
                    // Cancels the cycle; returning here skips the repost at the end, so no new
                    // tick is queued.
                    if (adapter.handler.hasMessages(AUTO_SCROLL)) {
                        adapter.handler.removeMessages(AUTO_SCROLL);
                    }
                    return;
                case AUTO_SCROLL:
                    // With no bound banner data, no tick is reposted, so the cycle ends until
                    // something schedules AUTO_SCROLL again.
                    if (adapter.bannerData == null || adapter.bannerData.size() < 1) {
                        return;
                    }
                    // Example with 4 items at index 1: since 1 + 1 < 4, the pager animates to page
                    // 2, and onPageSelected then updates currentIndex, the dots and the title.
                    // Pending ticks are cleared so that only the one posted below remains.
                    if ((adapter.currentIndex + 1) < adapter.bannerData.size() && !adapter.pauseScroll) {
                        adapter.mViewPager.setCurrentItem(adapter.currentIndex + 1, true);
                        if (adapter.handler.hasMessages(AUTO_SCROLL)) {
                            adapter.handler.removeMessages(AUTO_SCROLL);
                        }
                    } else if ((adapter.currentIndex + 1) == adapter.bannerData.size() && !adapter.pauseScroll) {
                        // On the last page, for example index 3 of 4 (3 + 1 == 4), re-setting the
                        // adapter jumps back to page 0. The index, dots and title are reset here
                        // directly. This wrap is skipped while pauseScroll is set.
                        adapter.mViewPager.setAdapter(adapter.bannerPagerAdapter);
                        adapter.currentIndex = 0;
                        for (int i = 0; i < adapter.dots.length; i++) {
                            adapter.dots[i].setEnabled(true);
                        }
                        adapter.dots[0].setEnabled(false);
                        adapter.bannerTitle.setText(adapter.bannerData.get(0).getTitle());
                    }
                    // Reached by every AUTO_SCROLL that has banner data, paused or not, so while a
                    // finger is held the handler keeps checking every 5 seconds.
                    adapter.handler.sendEmptyMessageDelayed(AUTO_SCROLL, 5000L);
                    break;
            }
        }
    }

}
