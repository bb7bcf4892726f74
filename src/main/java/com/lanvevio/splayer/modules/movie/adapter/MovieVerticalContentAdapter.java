/*
 * Shows a list of RecommendEntity items as vertical poster cards inside a vlayout DelegateAdapter
 * section, each card being a RadiusVertivalFeatureView with title, poster, score or play count,
 * bottom tags and a VIP medal. The caller supplies the LayoutHelper, which is handed back to
 * DelegateAdapter through onCreateLayoutHelper, and a LayoutParams template that every bound card
 * gets a copy of. The isWasu flag picks which entity fields give the title and image and skips
 * tags and medal. orderType chooses between score and play-count text, and taps are forwarded with
 * the position to an optional listener.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.TagsUtil;
import com.lanvevio.splayer.view.RadiusVertivalFeatureView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 纵向展示内容adapter
 */

public class MovieVerticalContentAdapter extends DelegateAdapter.Adapter<MovieVerticalContentAdapter.MovieVerticalContentViewHolder> {

    private static final String TAG = "verticalView";
    private Context mContext;
    private VirtualLayoutManager.LayoutParams mLayoutParams;
    private LayoutHelper mLayoutHelper;
    private int mCount = 0;
    private OnItemClickListener mOnItemClickListener;
    private List<RecommendEntity> itemList = new ArrayList<>();
    private String orderType = "playnum";
    private boolean isWasu = false;

    /**
     * Defaults: full-width cards 300 px high, play-count display, and isWasu off.
     */
    public MovieVerticalContentAdapter (Context context, LayoutHelper layoutHelper, int count) {
        this (context, layoutHelper, count, new VirtualLayoutManager.LayoutParams (
                ViewGroup.LayoutParams.MATCH_PARENT, 300), "playnum", false);
    }

    /**
     * layoutParams is kept as a template and copied for every bound item; a type of "score" shows
     * the movie score, while any other value shows the play count.
     */
    public MovieVerticalContentAdapter (Context context, LayoutHelper layoutHelper, int count,
                                        @NonNull VirtualLayoutManager.LayoutParams
                                                layoutParams, String type, boolean isWasu) {
        this.isWasu = isWasu;
        this.orderType = type;
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mCount = count;
        this.mLayoutParams = layoutParams;
    }

    /**
     * A null list is ignored and the current one stays; a non-null list is kept by reference, so
     * later edits by the caller only show after another notify.
     */
    public void setItemList (List<RecommendEntity> itemList) {
        if (itemList == null) return;
        this.itemList = itemList;
        notifyDataSetChanged ();
    }

    @Override
    public void onBindViewHolder (final MovieVerticalContentViewHolder holder, final int position) {
        // An empty list, an out-of-range position or a null entry returns early and leaves the
        // holder's views as they were.
        if (itemList.isEmpty () || itemList.size () <= position || itemList.get (position) == null) {
            return;
        }

        // The play icon is reset first because holders are recycled; only the play-count branch
        // with a count above zero shows it again.
        holder.mFeatureView.hidePlayIcon ();

        holder.itemView.setOnTouchListener (new ClickEffectTouchEvent (false));

        // A fresh copy per item, so changes the layout manager makes to one card's params never
        // reach the shared template.
        holder.itemView.setLayoutParams (
                new VirtualLayoutManager.LayoutParams (mLayoutParams));
        // The listener is read at bind time, so one set later only applies to items bound after
        // that.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    mOnItemClickListener.onItemClick (holder.itemView, position);
                }
            });
        }
        String worksName;
        RecommendEntity recommendEntity = itemList.get (position);
        if (isWasu) {
            worksName = recommendEntity.getWorkName ();
        } else {
            worksName = recommendEntity.getChinesename ();
        }

        // A blank title leaves the title view untouched, keeping whatever it last showed.
        if (!StringUtil.isBlank (worksName)) {
            holder.mFeatureView.setTitle (worksName);
        }

        String url;
        if (isWasu) {//华数数据
            url = recommendEntity.getImageLink ();
        } else {
            url = recommendEntity.getImages ();
        }
        // The false flag tells Universal Image Loader not to measure the actual view size when
        // decoding the poster.
        ImageLoader.getInstance ().displayImage (url, new ImageViewAware (
                holder.mFeatureView.getPoster (), false), ImageOptions.getDefaultImageOption (true, true));

        // Score text needs both score mode and a non-blank moviescore; a blank score falls through
        // to the play-count branch even in score mode.
        if (!StringUtil.isBlank (orderType) && orderType.equals ("score")
                && !StringUtil.isBlank (itemList.get (position).getMoviescore ())) {
            holder.mFeatureView.hidePlayIcon ();
            //评分
            String score = FomatsUtils.formatScore (3, itemList.get (position).getMoviescore ());
            // A formatted zero score, "0.0分" or "0分", is shown as empty content rather than as a
            // zero rating.
            if (score.equals ("0.0分") || score.equals ("0分")) {
                holder.mFeatureView.setContent ("");
            } else {
                holder.mFeatureView.setContent (FomatsUtils.formatScore (3, itemList.get (position).getMoviescore ()));
            }
        } else {
            int playCount = itemList.get (position).getPlaynum ();

            // For example playnum 0 hides the icon and clears the text, while any positive count
            // shows the icon plus the text from FomatsUtils.formatCount.
            if (playCount > 0) {
                holder.mFeatureView.showPlayIcon ();
                holder.mFeatureView.setContent (FomatsUtils.formatCount (mContext, playCount));
            } else {
                holder.mFeatureView.hidePlayIcon ();
                holder.mFeatureView.setContent ("");
            }
        }

        // isWasu items stop here with the cover hidden, so tags and medal are never set for them.
        if (isWasu) {
            holder.mFeatureView.hideCover ();
            return;
        }
        // When getBottomTags gives text the tags are set, otherwise the cover is hidden.
        if (!StringUtil.isBlank (TagsUtil.getBottomTags (recommendEntity))) {
            holder.mFeatureView.setBottomTags (TagsUtil.getBottomTags (recommendEntity));
        } else {
            holder.mFeatureView.hideCover ();
        }

        // The medal needs both the entity's VIP flag and a logged-in user; when logged out it is
        // always hidden.
        boolean showMedalIcon = recommendEntity.isIsbobovip () && UserConstant.isLogin ();
        if (showMedalIcon) {
            holder.mFeatureView.showMedalIcon ();
        } else {
            holder.mFeatureView.hideMedalIcon ();
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    @Override
    public MovieVerticalContentViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        return new MovieVerticalContentViewHolder (
                LayoutInflater.from (mContext)
                        .inflate (R.layout.movie_recommend_vertical_item, parent, false));
    }

    /**
     * The item count follows the list size, not the count given to the constructor.
     */
    @Override
    public int getItemCount () {
        return itemList.size ();
    }

    /**
     * DelegateAdapter lays out this section with the helper passed in at construction.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper () {
        return mLayoutHelper;
    }

    /**
     * Caches the feature view found once by id so binding avoids repeated lookups.
     */
    static class MovieVerticalContentViewHolder extends RecyclerView.ViewHolder {
        private RadiusVertivalFeatureView mFeatureView;

        private MovieVerticalContentViewHolder (View itemView) {
            super (itemView);
            mFeatureView = (RadiusVertivalFeatureView) itemView.findViewById (R.id.vertical_feature_view);
        }
    }

    public void setOnItemClickListener (OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the card's root view and the position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick (View view, int position);
    }
}
