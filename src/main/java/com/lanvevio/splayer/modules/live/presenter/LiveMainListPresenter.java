/*
 * Drives a live-streaming main list. The presenter sends anchor-list, user-info and user-sign
 * requests through LiveHttpRequest and hands the first two results to the view callback from
 * getCallBack(). Its nested adapters build the list's sections for a vlayout DelegateAdapter: a
 * one-item sign card, an image banner, a title row with two rank buttons, a footer with two text
 * links, and the anchor rows. Each adapter gets its LayoutHelper and a LayoutParams template from
 * its creator and copies the template onto each item view in onBindViewHolder. Adapters that show
 * data fill it in onBindViewHolderWithOffset, which DelegateAdapter calls with the position local
 * to that adapter. List data arrives through setData, and clicks leave each adapter through its
 * own listener interfaces.
 */
package com.lanvevio.splayer.modules.live.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseActivityPresenter;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.imageloader.GlideImageLoader;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorExtEntity;
import com.lanvevio.ientitybase.response.ResponseAnchorList;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ufreedom.uikit.FloatingText;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Presenter bound to a LiveMainListView; each request method below passes its form map unchanged
 * to LiveHttpRequest.
 */
public class LiveMainListPresenter extends BaseActivityPresenter<LiveMainListView> {

    /**
     * Requests the anchor list and forwards the whole RetrofitResponse, unchecked, to
     * loadAnchorListBack on the view callback; getCallBack() is also passed as the request's third
     * argument.
     */
    public void loadAnchorList(Map formMap) {
        LiveHttpRequest.instance().loadAnchorList(formMap, new Action1<RetrofitResponse<ResponseAnchorList>>() {

            @Override
            public void call(RetrofitResponse<ResponseAnchorList> result) {
                getCallBack().loadAnchorListBack(result);
            }
        }, getCallBack());

    }

    /**
     * Same pattern as loadAnchorList, with the response going to queryUserInfoBack.
     */
    public void queryUserInfo(Map formMap) {
        LiveHttpRequest.instance().queryMyUserInfo(formMap, new Action1<RetrofitResponse<UserInfoEntity>>() {

            @Override
            public void call(RetrofitResponse<UserInfoEntity> result) {
                getCallBack().queryUserInfoBack(result);
            }
        }, getCallBack());
    }

    /**
     * Sends the sign request; the success action is empty, so nothing is forwarded to the view
     * when it succeeds.
     */
    public void queryUserSign(Map formMap) {
        LiveHttpRequest.instance().queryUserSign(formMap, new Action1<RetrofitResponse<Object>>() {

            @Override
            public void call(RetrofitResponse<Object> result) {
            }
        }, getCallBack());
    }

    /**
     * Adapter for a single sign card: tapping it reports the click, then, if the network is up,
     * hides the card and floats a reward text from it.
     */
    static class SignAdapter extends DelegateAdapter.Adapter<LiveMainListPresenter.SignViewHolder> {

        private Activity mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 1;
        private LiveMainListPresenter.SignAdapter.OnItemClickListener mOnItemClickListener;
        private LiveMainListPresenter.SignAdapter.OnItemLongClickListener mOnItemLongClickListener;

        public SignAdapter(Activity context, LayoutHelper layoutHelper, int count) {
            // Defaults the item to full width and 300 pixels tall.
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }

        public SignAdapter(Activity context, LayoutHelper layoutHelper, int count,
                           @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        /**
         * Asks the list to re-bind the sign card.
         */
        public void setData(boolean data) {
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public LiveMainListPresenter.SignViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Inflating against parent with attachToRoot false gives the root layout params of the
            // parent's type while leaving attachment to the RecyclerView.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.live_sign_item, parent, false);
            return new LiveMainListPresenter.SignViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final LiveMainListPresenter.SignViewHolder holder, final int position) {
            // Each bind gives the view a fresh LayoutParams built from the template, so no two
            // item views share one params object.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            // Click handling is attached only when a listener was set before this bind; a listener
            // set later takes effect at the next bind.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener is told first, even when the network check below then stops
                        // the animation; position is the value captured at bind time.
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                        // Without network the card stays visible and no floating text appears.
                        if (!NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
                            return;
                        }
                        // Hide the sign item and float the reward text from it
                        holder.itemView.setVisibility(View.GONE);
                        // The text is drawn at size 38 with a vertical offset of -130, attached to
                        // the window, then started with translateView as the view it floats from.
                        FloatingText floatingText = new FloatingText
                                .FloatingTextBuilder(mContext)
                                .textColor(Color.parseColor("#ffd544"))
                                .textSize(38)
                                .textContent("+100阳光")
                                .offsetY(-130)
                                .build();
                        floatingText.attach2Window();
                        floatingText.startFloating(holder.translateView);
                    }
                });
            }

            if (mOnItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemLongClickListener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }

        }

        @Override
        protected void onBindViewHolderWithOffset(LiveMainListPresenter.SignViewHolder holder, int position, int offsetTotal) {
        }

        /**
         * Always exactly one sign card.
         */
        @Override
        public int getItemCount() {
            return 1;
        }

        public void setOnItemClickListener(LiveMainListPresenter.SignAdapter.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setOnItemLongClickListener(LiveMainListPresenter.SignAdapter.OnItemLongClickListener onItemClickListener) {
            mOnItemLongClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {

            void onItemClick(View view, int position);
        }

        public interface OnItemLongClickListener {

            void onItemLongClick(View view, int position);
        }
    }

    /**
     * Holds the sign card's views; translateView is the anchor for the floating text.
     */
    static class SignViewHolder extends RecyclerView.ViewHolder {
        TextView translateView;
        FrameLayout imageViewLiveSign;

        public SignViewHolder(View itemView) {
            super(itemView);
            imageViewLiveSign = (FrameLayout) itemView.findViewById(R.id.layoutTranslateView);
            translateView = (TextView) itemView.findViewById(R.id.translateView);
        }
    }


    /**
     * Holds the Banner view found in the banner item layout.
     */
    private static class LiveBannerViewHolder extends RecyclerView.ViewHolder {
        public Banner mBanner;

        public LiveBannerViewHolder(View itemView) {
            super(itemView);
            mBanner = (Banner) itemView.findViewById(R.id.banner);
        }
    }

    /**
     * Shows up to five featured images in an auto-playing banner and reports taps to
     * ClickEventUtils and to Umeng analytics.
     */
    public static class LiveBannerAdapter extends DelegateAdapter.Adapter<LiveMainListPresenter.LiveBannerViewHolder> {


        /**
         * Full featured list kept for click lookup; it may be longer than imgesUrl.
         */
        private List<FeaturedEntity> featuredEntities;
        /**
         * Image URLs actually fed to the banner.
         */
        private List<String> imgesUrl = new ArrayList<>();
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        /**
         * True while new URLs are waiting to be loaded into the banner; the first bind after
         * setData clears it, so later re-binds during scrolling do not restart the banner.
         */
        private boolean isRefresh = true;

        public LiveBannerAdapter(Context context, LayoutHelper layoutHelper, int count,
                                 @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mLayoutParams = layoutParams;
        }

        /**
         * Rebuilds imgesUrl from the first five entities; for example, seven entities give five
         * URLs. A null or empty list clears the URLs but leaves isRefresh and the running banner
         * untouched and requests no re-bind.
         */
        public void setData(List<FeaturedEntity> featuredEntities) {
            this.featuredEntities = featuredEntities;
            imgesUrl.clear();
            if (featuredEntities != null && featuredEntities.size() > 0) {
                // The banner shows at most the first five images
                for (int i = 0; i < featuredEntities.size(); i++) {
                    if (i < 5)
                        imgesUrl.add(featuredEntities.get(i).getImage());
                }
                isRefresh = true;
                // The re-bind reaches onBindViewHolderWithOffset with isRefresh set, which loads
                // the new URLs.
                notifyDataSetChanged();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public LiveMainListPresenter.LiveBannerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_live_main_banner, parent, false);
            return new LiveMainListPresenter.LiveBannerViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(LiveMainListPresenter.LiveBannerViewHolder holder, final int position) {
            // Only sets layout params; the banner itself is configured in
            // onBindViewHolderWithOffset.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        }

        @Override
        protected void onBindViewHolderWithOffset(final LiveMainListPresenter.LiveBannerViewHolder holder, int position, int offsetTotal) {
            // Skip reconfiguring when no new data arrived since the last bind.
            if (!isRefresh)
                return;
            isRefresh = false;
            // With no URLs the flag is still cleared and the banner is left as it was.
            if (imgesUrl != null && imgesUrl.size() > 0) {
                // Loader, images and play settings are applied before start(), which builds the
                // pages from imgesUrl.
                holder.mBanner.setImageLoader(new GlideImageLoader());
                holder.mBanner.setImages(imgesUrl);
                holder.mBanner.isAutoPlay(true);
                // Auto-play advances the pages after a delay of 2500 milliseconds.
                holder.mBanner.setDelayTime(2500);
                holder.mBanner.setBannerStyle(1);
                holder.mBanner.setIndicatorGravity(7);
                holder.mBanner.start();
                holder.mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Tap positions are checked against featuredEntities, which lines up with
                        // imgesUrl because both start at entity 0.
                        if (featuredEntities != null && featuredEntities.size() > 0) {
                            if (position < featuredEntities.size()) {
                                FeaturedEntity entity = featuredEntities.get(position);
                                if (entity != null) {
                                    ClickEventUtils.setCommonClickEvent(mContext, entity);
                                    HashMap<String, String> visitMap = new HashMap<String, String>();
                                    visitMap.put("classType", mContext.getResources().getString(R.string.live_title));
                                    visitMap.put("title", entity.getTitle());
                                    // The logged position is 1-based: a tap on the first page is
                                    // logged as 1.
                                    visitMap.put("position", (position + 1) + "");
                                    LogUtil.i("umeng", "title = " + visitMap.get("title") + "    position = " + visitMap.get("position"));
                                    MobclickAgent.onEvent(mContext, UMengConstants.LIVE_MAIN_LIST_V5_BANNER, visitMap);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns 1 while the list is still null (no setData yet), 0 once an empty list is
            // set, and 1 for any non-empty list.
            if (featuredEntities != null && featuredEntities.size() == 0) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Adapter for the title row holding an anchor-rank and a fans-rank button; the item count
     * comes straight from the constructor.
     */
    public static class TitleAdapter extends DelegateAdapter.Adapter<LiveMainListPresenter.TitleViewHolder> {

        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 0;
        private LiveMainListPresenter.TitleAdapter.OnItemClickListener mOnItemClickListener;
        private LiveMainListPresenter.TitleAdapter.OnItemLongClickListener mOnItemLongClickListener;

        public TitleAdapter(Context context, LayoutHelper layoutHelper, int count,
                            @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public LiveMainListPresenter.TitleViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.listitem_live_main_title, parent, false);
            return new LiveMainListPresenter.TitleViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final LiveMainListPresenter.TitleViewHolder holder, final int position) {
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));

            // Both buttons share one listener and are told apart by the type string, anchor or
            // fans, plus the position captured at bind time.
            if (mOnItemClickListener != null) {
                holder.mLinearLayoutLiveAnchorRank.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.mLinearLayoutLiveAnchorRank, position, "anchor");
                    }
                });

                holder.mLinearLayoutLiveFansRank.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.mLinearLayoutLiveFansRank, position, "fans");
                    }
                });
            }

            if (mOnItemLongClickListener != null) {
                holder.mLinearLayoutLiveAnchorRank.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Long clicks report getLayoutPosition, the holder's position in the whole
                        // RecyclerView across all sections, unlike the local position given to the
                        // click listener.
                        int layoutPosition = holder.getLayoutPosition();
                        mOnItemLongClickListener.onItemLongClick(holder.mLinearLayoutLiveAnchorRank, layoutPosition);
                        return true;
                    }
                });
                holder.mLinearLayoutLiveFansRank.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnItemLongClickListener.onItemLongClick(holder.mLinearLayoutLiveFansRank, layoutPosition);
                        return true;
                    }
                });

            }
        }

        /**
         * Recolors both button backgrounds on each bind. The backgrounds must be GradientDrawable
         * shapes for the cast to succeed, and mutate() keeps the new color from reaching other
         * views that share the same drawable state.
         */
        @Override
        protected void onBindViewHolderWithOffset(LiveMainListPresenter.TitleViewHolder holder, int position, int offsetTotal) {
            ((GradientDrawable) holder.mLinearLayoutLiveAnchorRank.getBackground().mutate()).setColor(Color.parseColor("#427BFF"));
            ((GradientDrawable) holder.mLinearLayoutLiveFansRank.getBackground().mutate()).setColor(Color.parseColor("#FF5F4F"));
        }

        @Override
        public int getItemCount() {
            // Equals the count given to the constructor; 0 hides the row.
            return mCount;
        }

        public void setOnItemClickListener(LiveMainListPresenter.TitleAdapter.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setOnItemLongClickListener(LiveMainListPresenter.TitleAdapter.OnItemLongClickListener onItemClickListener) {
            mOnItemLongClickListener = onItemClickListener;
        }

        /**
         * type is anchor or fans, naming which button was tapped.
         */
        public interface OnItemClickListener {
            void onItemClick(View v, int position, String type);
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int position);
        }

    }

    /**
     * Caches the two rank buttons, both RelativeLayouts in the title layout.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mLinearLayoutLiveAnchorRank;
        public RelativeLayout mLinearLayoutLiveFansRank;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mLinearLayoutLiveAnchorRank = (RelativeLayout) itemView.findViewById(R.id.linearlayout_live_anchor_rank);
            mLinearLayoutLiveFansRank = (RelativeLayout) itemView.findViewById(R.id.linearlayout_live_fans_rank);

        }
    }

    /**
     * Footer item with two text links whose labels come from the first two LiveAnchorExtEntity
     * titles.
     */
    public static class AnchorExtAdapter extends DelegateAdapter.Adapter<LiveMainListPresenter.AnchorExtViewHolder> {

        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 1;
        private LiveMainListPresenter.AnchorExtAdapter.OnItemClickListener mOnItemClickListener;
        private LiveMainListPresenter.AnchorExtAdapter.OnItemLongClickListener mOnItemLongClickListener;
        /**
         * Must be set through setData with a non-null list before the list counts items, since
         * getItemCount reads its size without a null check.
         */
        private List<LiveAnchorExtEntity> mLiveAnchorExtEntities;

        public AnchorExtAdapter(Context context, LayoutHelper layoutHelper, int count,
                                @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        public void setData(List<LiveAnchorExtEntity> liveAnchorExtEntities) {
            this.mLiveAnchorExtEntities = liveAnchorExtEntities;
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public LiveMainListPresenter.AnchorExtViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.live_main_buttom_ext_item, parent, false);
            return new LiveMainListPresenter.AnchorExtViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final LiveMainListPresenter.AnchorExtViewHolder holder, final int position) {
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));

            if (mOnItemClickListener != null) {
                // The links report fixed indexes, 0 for the disclaimer view and 1 for the contact
                // view, matching the entities whose titles they show.
                holder.textViewDisclaimer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.textViewDisclaimer, 0);
                    }
                });

                holder.textViewContactUs.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.textViewContactUs, 1);
                    }
                });
            }

            if (mOnItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemLongClickListener.onItemLongClick(holder.itemView, position);
                        return true;
                    }
                });
            }
        }

        @Override
        protected void onBindViewHolderWithOffset(LiveMainListPresenter.AnchorExtViewHolder holder, int position, int offsetTotal) {
            // Entity 0 labels the first link and entity 1 the second. With only one entity, the
            // second link keeps whatever text it already had, and entities past the second are
            // ignored.
            if (mLiveAnchorExtEntities != null && mLiveAnchorExtEntities.size() > 0) {
                if (mLiveAnchorExtEntities.size() > 0) {
                    LiveAnchorExtEntity liveAnchorExtEntity = mLiveAnchorExtEntities.get(0);
                    holder.textViewDisclaimer.setText(liveAnchorExtEntity.getTitle());
                }
                if (mLiveAnchorExtEntities.size() > 1) {
                    LiveAnchorExtEntity liveAnchorExtEntity = mLiveAnchorExtEntities.get(1);
                    holder.textViewContactUs.setText(liveAnchorExtEntity.getTitle());
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty list hides the footer; otherwise the constructor's count is used.
            if (mLiveAnchorExtEntities.size() == 0) {
                return 0;
            }
            return mCount;
        }

        public void setOnItemClickListener(LiveMainListPresenter.AnchorExtAdapter.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setOnItemLongClickListener(LiveMainListPresenter.AnchorExtAdapter.OnItemLongClickListener onItemClickListener) {
            mOnItemLongClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int position);
        }
    }

    /**
     * Caches the footer's two link views.
     */
    private static class AnchorExtViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDisclaimer;
        TextView textViewContactUs;

        public AnchorExtViewHolder(View itemView) {
            super(itemView);

            textViewDisclaimer = (TextView) itemView.findViewById(R.id.textview_disclaimer);
            textViewContactUs = (TextView) itemView.findViewById(R.id.textview_contact_us);
        }
    }

    /**
     * Shows one anchor per entity, with picture, name, online count, live state, room type and an
     * optional badge.
     */
    public static class AnchorListAdapter extends DelegateAdapter.Adapter<LiveMainListPresenter.AnchorViewHolder> {

        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 1;
        private LiveMainListPresenter.AnchorListAdapter.OnItemClickListener mOnItemClickListener;
        private List<LiveAnchorEntity> mEntities;


        public AnchorListAdapter(Context context, LayoutHelper layoutHelper, int count,
                                 @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        /**
         * Replaces the whole list and re-binds every row of this adapter.
         */
        public void setData(List<LiveAnchorEntity> entities) {
            this.mEntities = entities;
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public LiveMainListPresenter.AnchorViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.live_anchor_list_item, parent, false);
            return new LiveMainListPresenter.AnchorViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final LiveMainListPresenter.AnchorViewHolder holder, final int position) {
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            // position is captured at bind time and reported as the local index into mEntities.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

        @Override
        protected void onBindViewHolderWithOffset(LiveMainListPresenter.AnchorViewHolder holder, int position, int offsetTotal) {
            if (mEntities != null && mEntities.size() > 0) {
                // Skips a bind whose position lies past the current list.
                if (position < mEntities.size()) {
                    LiveAnchorEntity liveAnchorEntity = mEntities.get(position);

                    ImageLoader.getInstance().displayImage(liveAnchorEntity.getImage(), holder.imageViewAnchorImage,
                            ImageOptions.getDefaultImageOption(true, true));
                    holder.textViewUserName.setText(liveAnchorEntity.getNickname());
                    // The online count gets the 人 suffix; for example, 120 becomes "120人".
                    holder.textViewWatchingOnline.setText(liveAnchorEntity.getOnline() + "人");
                    // Stat is compared as a string: 2 shows the on-live icon and text, 3 the
                    // replay ones, and 1 a circle point from BitmapUtil with the sleep text. Any
                    // other value leaves what the recycled holder showed before.
                    if ("2".equals(liveAnchorEntity.getStat())) {
                        holder.imageViewAnchorStateIcon.setImageResource(R.drawable.live_list_pic_living);
                        holder.textViewState.setText(mContext.getResources().getString(R.string.live_state_on_live));
                    } else if ("3".equals(liveAnchorEntity.getStat())) {
                        holder.imageViewAnchorStateIcon.setImageResource(R.drawable.live_list_pic_replay);
                        holder.textViewState.setText(mContext.getResources().getString(R.string.live_state_play_back));
                    } else if ("1".equals(liveAnchorEntity.getStat())) {
                        holder.imageViewAnchorStateIcon.setImageBitmap(BitmapUtil.drawCirclePoint("#a3a3a3", 9));
                        holder.textViewState.setText(mContext.getResources().getString(R.string.live_state_sleep));
                    }

                    // Mode picks the room label and its background color: 1 gives 3DVR, 2 gives
                    // 3D, 3 gives 2D, and any other value an empty label on a transparent
                    // background. Every branch sets both, so a recycled holder never keeps an old
                    // label. getUrl() must not be null here.
                    if (liveAnchorEntity.getUrl().getMode() == 1) {
                        holder.roomType.setText("3DVR");
                        ((GradientDrawable) holder.roomType.getBackground().mutate()).setColor(Color.parseColor("#5AFFF3"));
                    } else if (liveAnchorEntity.getUrl().getMode() == 2) {
                        holder.roomType.setText("3D");
                        ((GradientDrawable) holder.roomType.getBackground().mutate()).setColor(Color.parseColor("#FFF86C"));
                    } else if (liveAnchorEntity.getUrl().getMode() == 3) {
                        holder.roomType.setText("2D");
                        ((GradientDrawable) holder.roomType.getBackground().mutate()).setColor(Color.parseColor("#70afff"));
                    } else {
                        holder.roomType.setText("");
                        ((GradientDrawable) holder.roomType.getBackground().mutate()).setColor(Color.parseColor("#00000000"));
                    }
                    // A blank badge URL hides the badge view. Otherwise the view is made visible
                    // before loading, because a recycled holder may still have it GONE.
                    if (!StringUtil.isBlank(liveAnchorEntity.getBadge())) {
                        holder.imgBadge.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(liveAnchorEntity.getBadge(), holder.imgBadge,
                                LiveImageOptions.getNoDefaultImgOptions(true, false));
                    } else {
                        holder.imgBadge.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // One row per entity; setData must already have been called with a non-null list.
            return mEntities.size();
        }

        public void setOnItemClickListener(LiveMainListPresenter.AnchorListAdapter.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * Caches the anchor row's views, so onBindViewHolderWithOffset does no view lookups.
     */
    private static class AnchorViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewAnchorStateIcon;
        CustomShapeImageView imageViewAnchorImage;
        TextView textViewState;
        TextView textViewUserName;
        TextView textViewWatchingOnline;
        TextView roomType;
        ImageView imgBadge;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            imageViewAnchorImage = (CustomShapeImageView) itemView.findViewById(R.id.imageview_anchor_image);
            textViewUserName = (TextView) itemView.findViewById(R.id.textview_anchor_name);
            textViewState = (TextView) itemView.findViewById(R.id.textview_anchor_state);
            textViewWatchingOnline = (TextView) itemView.findViewById(R.id.textview_watching_online);
            imageViewAnchorStateIcon = (ImageView) itemView.findViewById(R.id.imageview_anchor_state_icon);
            roomType = (TextView) itemView.findViewById(R.id.room_type);
            imgBadge = (ImageView) itemView.findViewById(R.id.img_tips);
        }
    }
}
