/*
 * Shows one featured entry as a banner section in a vlayout list. setDataTop stores the entry's
 * image URL and title, and the offset bind draws them, adding an ad tag when the entry's datatype
 * is "ad". The plain bind only applies layout params and an optional click listener.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoviePagerBannerAdapter extends DelegateAdapter.Adapter<MoviePagerBannerAdapter.BannerViewHolder> {
    private static final String TAG = "MoviePagerBannerAdapter";
    /**
     * Each list holds at most one entry after setDataTop, and only index 0 is read.
     */
    private List<String> imgesUrl = new ArrayList<>();
    private List<String> titleUrl = new ArrayList<>();
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private VirtualLayoutManager.LayoutParams mLayoutParams;

    /**
     * Item count is fixed at construction; every item shows the same entry.
     */
    private int mCount = 0;

    private FeaturedEntity mFeaturedEntity;

    /**
     * 使用默认的布局参数
     */
    public MoviePagerBannerAdapter(Context context, LayoutHelper helper, int count) {
        // Defaults to full width and 760 pixels high.
        this(context, helper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 760));
    }

    public MoviePagerBannerAdapter(Context context, LayoutHelper helper, int count
            , @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
        mContext = context;
        mLayoutHelper = helper;
        mCount = count;
        mLayoutParams = layoutParams;
    }

    public void setDataTop(FeaturedEntity featuredEntity) {
        // A null entity is ignored and the previous banner stays.
        if (featuredEntity == null) return;
        this.mFeaturedEntity = featuredEntity;
        imgesUrl.clear();
        imgesUrl.add(mFeaturedEntity.getImage());
        titleUrl.clear();
        titleUrl.add(mFeaturedEntity.getTitle());
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.i(TAG, "BannerAdapter onCreateViewHolder");
        return new BannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_movie_classify_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(final BannerViewHolder viewHolder, final int position) {
        LogUtil.i(TAG, "BannerAdapter onBindViewHolder");
        // A new copy of the stored params is set on each bind, so holders do not share one params
        // object.
        viewHolder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));

        // The listener is attached only if it was registered before this bind; the position passed
        // on is the one captured at bind time.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    @Override
    protected void onBindViewHolderWithOffset(BannerViewHolder holder, int position, int offsetTotal) {
        LogUtil.i(TAG, "BannerAdapter onBindViewHolderWithOffset");
        // Before setDataTop the lists are empty, so the poster and title keep whatever the view
        // already had.
        if (imgesUrl != null && imgesUrl.size() > 0)
            ImageLoader.getInstance().displayImage(imgesUrl.get(0), holder.mImageViewHomeBannerPoster, ImageOptions.getDefaultImageOption(true, true));
        if (titleUrl != null && titleUrl.size() > 0) {
            holder.mImageViewHomeBannerTitle.setText(titleUrl.get(0));
        }
        // The tag shows only for a datatype equal to "ad", compared case-sensitively; for example
        // "AD" hides it.
        if (mFeaturedEntity == null || StringUtil.isBlank(mFeaturedEntity.getDatatype()) || !mFeaturedEntity.getDatatype().equals("ad"))
            holder.mIvAdTag.setVisibility(View.GONE);
        else holder.mIvAdTag.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        CustomShapeImageView mImageViewHomeBannerPoster;
        TextView mImageViewHomeBannerTitle;
        ImageView mIvAdTag;

        public BannerViewHolder(View view) {
            super(view);
            mImageViewHomeBannerPoster = (CustomShapeImageView) view.findViewById(R.id.movie_poster);
            mImageViewHomeBannerTitle = (TextView) view.findViewById(R.id.movie_title);
            mIvAdTag = (ImageView) view.findViewById(R.id.ad_tag);
        }
    }

    /**
     * Read in onBindViewHolder; setting it later affects only items bound afterwards.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * call back when item clicked.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
