/*
 * Binds a list of recommended movies into poster cards in one of two shapes, chosen by the
 * transverse value given at construction. A value of 2 uses the landscape item layout and cross
 * images, and any other value uses the portrait layout with format badges. The constructor decides
 * once whether posters need explicit pixel sizes, and onBindViewHolder applies them on every bind.
 * Clicks go to an optional OnItemClickListener with the adapter position. The list is held by
 * reference and read on every bind and count.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class MovieRecycleViewAdapter extends RecyclerView.Adapter<MovieRecycleViewAdapter.ViewHolder> {

    private Context context;
    private List<RecommendEntity> data;
    /**
     * Set only when the recommended-movie width resource differs from half the screen width;
     * imageWidth and imageHeight then hold the computed poster size.
     */
    private boolean shouldResetSize;
    private int imageWidth;
    private int imageHeight;
    private OnItemClickListener mListener;
    /**
     * Layout mode: 2 selects the landscape layout, the cross image and no badges, and every other
     * value selects the portrait card.
     */
    private int transverse;

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public MovieRecycleViewAdapter(Context context, List<RecommendEntity> data, int transverse) {
        this.context = context;
        this.data = data;
        this.transverse = transverse;
        int recommedContentWidth = context.getResources().getDimensionPixelOffset(R.dimen.recommend_movie_width);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Example for a 1080 px wide screen whose resource width is not 540: landscape gives 540 x
        // 255 (1080*85/360), and portrait gives 360 x 501 (1080*167/360), with integer division
        // truncating.
        if (recommedContentWidth != width / 2) {
            if (this.transverse == 2) {
                imageWidth = width / 2;
                imageHeight = width * 85 / 360;
            } else {
                imageWidth = width / 3;
                imageHeight = width * 167 / 360;
            }
            shouldResetSize = true;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (transverse == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_list_item_landscape, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_list_item, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listeners are reinstalled on every bind because views are recycled, and the click
        // callback reports the position captured at this bind.
        holder.itemView.setOnTouchListener(new ClickEffectTouchEvent(false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        // The poster and its cover strip get fresh RelativeLayout params. The cover matches the
        // poster width, is 20 dp high and is aligned to the poster's bottom edge.
        if (shouldResetSize) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            holder.moviePoster.setLayoutParams(param);
            RelativeLayout.LayoutParams coverParam = new RelativeLayout.LayoutParams(imageWidth, DensityUtil.dip2px(context, 20.0F));
            coverParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.movie_poster);
            holder.cover.setLayoutParams(coverParam);
        }

        RecommendEntity item = data.get(position);
        holder.movieName.setText(item.getChinesename());
        if (transverse == 2) {
            ImageLoader.getInstance().displayImage(item.getCrossimages(), new ImageViewAware(holder.moviePoster, false), ImageOptions.getDefaultImageOption(true, true));
        } else {
            ImageLoader.getInstance().displayImage(item.getImages(), new ImageViewAware(holder.moviePoster, false), ImageOptions.getDefaultImageOption(true, true));
        }

        // Landscape cards show only the poster and the name, so badge, divider, cover and VIP
        // handling is skipped.
        if (transverse == 2) {
            return;
        }

        // Every badge and divider starts hidden because a recycled holder may still show those of
        // its previous movie.
        holder.label2D.setVisibility(View.GONE);
        holder.label3D.setVisibility(View.GONE);
        holder.labelPanorama.setVisibility(View.GONE);
        holder.label4K.setVisibility(View.GONE);
        holder.labelHD.setVisibility(View.GONE);
        holder.divider4K.setVisibility(View.GONE);
        holder.divider3D.setVisibility(View.GONE);
        holder.dividerPano.setVisibility(View.GONE);

        boolean show3D = false;
        boolean show2D = false;
        boolean showPano = false;
        boolean is4K = false;
        // Video format 1 or 3 shows the 3D badge. Format 2 shows the 2D badge, titled 巨幕, only
        // when the movie is neither HD nor panoramic.
        if (item.getVideoformat() == 1 || item.getVideoformat() == 3) {
            holder.label3D.setVisibility(View.VISIBLE);
            show3D = true;
        } else if (item.getVideoformat() == 2 && !item.ishd() && item.getIsPanoType() != 1) {
            holder.label2D.setVisibility(View.VISIBLE);
            holder.label2D.setText("巨幕");
            show2D = true;
        }

        if (item.getIsPanoType() == 1) {
            holder.labelPanorama.setVisibility(View.VISIBLE);
            showPano = true;
        }

        // An HD movie shows the 4K badge if it is panoramic and the HD badge otherwise; is4K
        // records either case.
        if (item.ishd()) {
            if (item.getIsPanoType() == 1) {
                holder.label4K.setVisibility(View.VISIBLE);
            } else {
                holder.labelHD.setVisibility(View.VISIBLE);
            }
            is4K = true;
        }

        // The arguments map in order to the 4K, 3D and panorama dividers. The 4K divider needs HD
        // plus another badge, the 3D divider needs 3D plus panorama or 2D, and the panorama
        // divider needs panorama plus 2D.
        showDivider(holder, is4K && (show3D || show2D || showPano), show3D && (showPano || show2D), showPano && show2D);

        // The cover strip appears only when at least one badge is shown.
        if (!show3D && !show2D && !showPano && !is4K) {
            hideCover(holder);
        } else {
            holder.cover.setVisibility(View.VISIBLE);
        }

        boolean bIsBoboVip = false;
        if (item.isIsbobovip() && UserConstant.isLogin()) {
            bIsBoboVip = true;
        }
        //bobo支持该视频 并且 当前用用户登录
        holder.mVipMedal.setVisibility(bIsBoboVip ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets each divider visible or gone from its own flag, so a call also clears any divider left
     * from a previous bind.
     */
    public void showDivider(ViewHolder holder, boolean shouldShow4K, boolean shouldShow3D, boolean shouldShowPano) {
        holder.divider3D.setVisibility(shouldShow3D ? View.VISIBLE : View.GONE);
        holder.dividerPano.setVisibility(shouldShowPano ? View.VISIBLE : View.GONE);
        holder.divider4K.setVisibility(shouldShow4K ? View.VISIBLE : View.GONE);
    }

    public void hideCover(ViewHolder holder) {
        holder.cover.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Ids are the positions, so an id follows the slot, not the movie.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Looks up the views once from whichever item layout was inflated. The badge, divider and
     * medal views are used only for portrait cards.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView labelHD;
        public TextView label4K;
        public TextView label3D;
        public TextView label2D;
        public TextView labelPanorama;
        public ImageView moviePoster;
        public TextView movieName;
        public ImageView mVipMedal;
        private TextView divider3D;
        private TextView divider4K;
        private TextView dividerPano;
        private View cover;

        public ViewHolder(View itemView) {
            super(itemView);
            labelHD = (TextView) itemView.findViewById(R.id.label_hd);
            label4K = (TextView) itemView.findViewById(R.id.label_4k);
            label3D = (TextView) itemView.findViewById(R.id.label_3D);
            label2D = (TextView) itemView.findViewById(R.id.label_2D);
            labelPanorama = (TextView) itemView.findViewById(R.id.label_panorama);
            moviePoster = (ImageView) itemView.findViewById(R.id.movie_poster);
            movieName = (TextView) itemView.findViewById(R.id.movie_name);
            mVipMedal = (ImageView) itemView.findViewById(R.id.id_iv_medal);

            divider3D = (TextView) itemView.findViewById(R.id.divider_3D);
            divider4K= (TextView) itemView.findViewById(R.id.divider_4k);
            dividerPano = (TextView) itemView.findViewById(R.id.divider_pano);
            cover = itemView.findViewById(R.id.cover);
        }
    }
}
