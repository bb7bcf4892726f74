/*
 * Fills the horizontal brand strip in BrandListAdapter's featured row. Each FeaturedEntity becomes
 * one entry showing its title and its icon, loaded through the Universal Image Loader singleton. A
 * tap hands that entity to ClickEventUtils.setCommonClickEvent. The entity is stored as the
 * entry's view tag, so the click handler reads whatever item the recycled view currently shows.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrandNavAdapter extends RecyclerView.Adapter<BrandNavAdapter.ViewHolder> {

    private Context mContext;
    private List<FeaturedEntity> mData;
    private LayoutInflater mLayoutInflater;

    /**
     * Keeps the caller's list by reference and calls BitmapUtil.initImageLoader before any row
     * binds.
     */
    public BrandNavAdapter(Context con, List<FeaturedEntity> data) {
        this.mContext = con;
        this.mData = data;
        mLayoutInflater = LayoutInflater.from(mContext);
        BitmapUtil.initImageLoader(mContext);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.brand_nav_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String title = mData.get(position).getTitle();
        holder.title.setText(title);
        // Passes the icon with ImageOptions.getDefaultImageOption(true, true) to the image loader,
        // which fills holder.image.
        ImageLoader.getInstance().displayImage(mData.get(position).getIcon(), holder.image, ImageOptions.getDefaultImageOption(true, true));
        // Re-tagging on every bind means the click handler reads the entity for this position, not
        // one left from an earlier bind of the same view.
        holder.quickEntry.setTag(mData.get(position));

        holder.quickEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeaturedEntity entity = (FeaturedEntity) v.getTag();
                ClickEventUtils.setCommonClickEvent(mContext, entity);
            }
        });
    }

    /**
     * Looks up the entry container, icon and title once per inflated view, so binds only reuse
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout quickEntry;
        public ImageView image;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            quickEntry = (LinearLayout) itemView.findViewById(R.id.brand_entry);
            image = (ImageView) itemView.findViewById(R.id.brand_image);
            title = (TextView) itemView.findViewById(R.id.brand_title);
        }
    }
}
