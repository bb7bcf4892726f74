/*
 * Binds RecommendEntity items to landscape RadiusFeatureView cards inside a vlayout
 * DelegateAdapter section, whose arrangement comes from the LayoutHelper passed in. Each card gets
 * a title, a cover image, an optional subtitle showing either a score or a play count depending on
 * orderType, bottom tags and a medal icon. The isWasu flag switches which entity fields supply the
 * title and cover, and skips the tag and medal steps. setItemList replaces the data and refreshes,
 * while hideSubtitle only affects cards bound after it is called.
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
import com.lanvevio.splayer.view.RadiusFeatureView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class MovieHorizontalContentAdapter
        extends DelegateAdapter.Adapter<MovieHorizontalContentAdapter.MovieHorizontalContentViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private VirtualLayoutManager.LayoutParams mLayoutParams;
    private int mCount = 0;
    private static final String TAG = "verticalView";
    private OnItemClickListener mOnItemClickListener;
    private List<RecommendEntity> itemList = new ArrayList<>();
    /**
     * Only "score" changes behaviour; any other value, including null, shows play counts.
     */
    private String orderType = "playnum";// 排序方式
    private boolean isWasu = false;

    private boolean showSubtitle = true;

    static class MovieHorizontalContentViewHolder extends RecyclerView.ViewHolder {
        private RadiusFeatureView mMovieRecommendLandscape;

        private MovieHorizontalContentViewHolder(View itemView) {
            super(itemView);
            mMovieRecommendLandscape = (RadiusFeatureView) itemView.findViewById(R.id.radius_feature_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Defaults are full-width rows 300 pixels high, ordering by play count and the non-Wasu entity
     * fields.
     */
    public MovieHorizontalContentAdapter(Context context, LayoutHelper layoutHelper, int count) {
        this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 300), "playnum", false);
    }

    public MovieHorizontalContentAdapter(Context context, LayoutHelper layoutHelper, int count,
            @NonNull VirtualLayoutManager.LayoutParams layoutParams, String orderType, boolean isWasu) {
        this.isWasu = isWasu;
        this.orderType = orderType;
        mContext = context;
        mLayoutHelper = layoutHelper;
        mCount = count;
        mLayoutParams = layoutParams;
    }

    public void hideSubtitle() {
        showSubtitle = false;
    }

    public void setItemList(List<RecommendEntity> itemList) {
        // A null list is ignored, which keeps the current items and skips the refresh.
        if (itemList == null) {
            return;
        }
        // The list is stored by reference, not copied.
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MovieHorizontalContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MovieHorizontalContentViewHolder viewHolder = new MovieHorizontalContentViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.movie_recommend_landscape_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MovieHorizontalContentViewHolder holder, final int position) {
        // Positions beyond the list and null entries return early, so a recycled card keeps
        // whatever it showed before.
        if (itemList.isEmpty() || itemList.size() <= position || itemList.get(position) == null) {
            return;
        }
        holder.itemView.setOnTouchListener(new ClickEffectTouchEvent(false));
        // Each card gets its own copy of the shared params, so changes to one view's params do not
        // reach mLayoutParams.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        if (mOnItemClickListener != null) {
            // The listener is set again on each bind so that a recycled view reports the position
            // it is now showing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        
        RecommendEntity entity = itemList.get(position);
        String txt = "";
        if (isWasu) {
            txt = entity.getWorkName();
        } else {
            txt = entity.getChinesename();
        }
        // A blank title leaves whatever text a recycled card showed before.
        if (!StringUtil.isBlank(txt)) {
            holder.mMovieRecommendLandscape.setTitle(txt);
        }
        String cover = "";
        if (isWasu) {
            cover = entity.getImageLink2();
        } else {
            cover = entity.getCrossimages();
        }
        
        // Passing false tells the image loader not to use the poster's measured size when choosing
        // the decode size.
        ImageAware imageAware = new ImageViewAware(holder.mMovieRecommendLandscape.getPoster(), false);
        ImageLoader.getInstance().displayImage(cover, imageAware,
                ImageOptions.getDefaultImageOption(true, true));

        // The play icon starts hidden, and only the play-count branch with a positive count shows
        // it again.
        holder.mMovieRecommendLandscape.hidePlayIcon();
        if (showSubtitle) {
            holder.mMovieRecommendLandscape.showIntro();
            // Score mode needs both orderType "score" and a non-blank score; for example, score
            // ordering with a blank score falls through to the play-count branch.
            if (!StringUtil.isBlank(orderType) && orderType.equals("score")
                    && !StringUtil.isBlank(itemList.get(position).getMoviescore())) {
                holder.mMovieRecommendLandscape.hidePlayIcon();
                String score = FomatsUtils.formatScore(3, itemList.get(position).getMoviescore());
                if (score.equals("0.0分") || score.equals("0分")) {// 零分显示为空
                    holder.mMovieRecommendLandscape.setIntroduction("");
                } else {
                    holder.mMovieRecommendLandscape.setIntroduction(FomatsUtils.formatScore(3, itemList.get(position).getMoviescore()));
                }
            } else {
                int playNum = itemList.get(position).getPlaynum();
                // A zero or negative count shows no icon and an empty subtitle.
                if (playNum > 0) {
                    holder.mMovieRecommendLandscape.showPlayIcon();
                    holder.mMovieRecommendLandscape.setIntroduction(FomatsUtils.formatCount(mContext, playNum));
                } else {
                    holder.mMovieRecommendLandscape.hidePlayIcon();
                    holder.mMovieRecommendLandscape.setIntroduction("");
                }
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the description's space in the layout.
            holder.mMovieRecommendLandscape.getDescLayout().setVisibility(View.INVISIBLE);
        }
        // Wasu items never get bottom tags or the medal step.
        if (isWasu) {
            holder.mMovieRecommendLandscape.hideCover();
            return;
        }
        // Without tags the cover overlay is hidden; when tags exist, getBottomTags is evaluated
        // twice.
        if (!StringUtil.isBlank(TagsUtil.getBottomTags(entity))) {
            holder.mMovieRecommendLandscape.setBottomTags(TagsUtil.getBottomTags(entity));
        } else {
            holder.mMovieRecommendLandscape.hideCover();
        }
        // The medal shows only for VIP entities while a user is logged in, and it is set or
        // cleared on every bind so that recycled cards are corrected.
        if (entity.isIsbobovip() && UserConstant.isLogin()) {
            holder.mMovieRecommendLandscape.showMedalIcon();
        } else {
            holder.mMovieRecommendLandscape.hideMedalIcon();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every list slot, including null entries, which onBindViewHolder then skips.
        return itemList.isEmpty() ? 0 : itemList.size();
    }
}
