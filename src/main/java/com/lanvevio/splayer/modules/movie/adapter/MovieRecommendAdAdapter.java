/*
 * Supplies a vlayout DelegateAdapter section that shows at most one ad banner, using the
 * LayoutHelper it was given. setAdFeatureList replaces the stored ads and refreshes the section.
 * onBindViewHolder uses only the first stored entry, loading its image and sending clicks to
 * ClickEventUtils. The section has one item whenever mCount is at least 1, even before any ad is
 * set, so binding has to cope with an empty list.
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
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MovieRecommendAdAdapter extends DelegateAdapter.Adapter<MovieRecommendAdAdapter.MovieRecommendAdViewHolder> {

    private Context mContext;
    /**
     * The two-argument constructor leaves this at 1, and only a value below 1 hides the slot.
     */
    private int mCount = 1;
    private LayoutHelper layoutHelper;
    private VirtualLayoutManager.LayoutParams layoutParams;

    /**
     * layoutParams must not be null because each bind copies it into a new LayoutParams instance.
     */
    public MovieRecommendAdAdapter(Context context, LayoutHelper layoutHelper, @NonNull VirtualLayoutManager.LayoutParams layoutParams, int count) {
        this.mContext = context;
        this.layoutHelper = layoutHelper;
        this.layoutParams = layoutParams;
        mCount = count;
    }

    /**
     * Although it is declared after the first constructor, this initializer runs before either
     * constructor body, so the list is never null.
     */
    private List<FeaturedEntity> adFeatureList =new ArrayList<>();
    public void setAdFeatureList( List<FeaturedEntity> list){
        // A null list is ignored and the previous ads are kept. An empty list clears them, and
        // later binds then return early.
        if(list!=null){
            adFeatureList.clear();
            adFeatureList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public MovieRecommendAdAdapter(LayoutHelper layoutHelper, Context mContext) {
        this.layoutHelper = layoutHelper;
        this.mContext = mContext;
        // The default size is full width by 80dp, converted to pixels for this context.
        layoutParams = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 80));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }


    @Override
    public MovieRecommendAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_recommend_item_ad, parent, false);
        return new MovieRecommendAdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MovieRecommendAdViewHolder holder, final int position) {
        // the single ad slot may be bound before any ad has been set
        final FeaturedEntity adEntity = adFeatureList.isEmpty() ? null : adFeatureList.get(0);
        if(adEntity == null){
            return;
        }

        // Each bind gets its own copy of the stored parameters, so item views never share one
        // mutable LayoutParams object.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
        if(!StringUtil.isBlank(adEntity.getImage())){
            ImageLoader.getInstance().displayImage(adEntity.getImage(), holder.mIvAd, ImageOptions.getIconOptions(true,true));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickEventUtils.setCommonClickEvent(mContext,adEntity);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The result is always 0 or 1, however many ads are stored. For example, a count of 5
        // gives 1, and a count of 0 or below gives 0.
        return mCount < 1 ? 0 : 1;
    }

    class MovieRecommendAdViewHolder extends RecyclerView.ViewHolder {
        CustomShapeImageView mIvAd;
        View mAdIcon;

        public MovieRecommendAdViewHolder(View itemView) {
            super(itemView);
            mIvAd = (CustomShapeImageView) itemView.findViewById(R.id.id_iv_ad);
            mAdIcon = itemView.findViewById(R.id.id_iv_icon);
        }
    }
}
