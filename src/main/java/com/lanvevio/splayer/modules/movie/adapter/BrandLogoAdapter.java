/*
 * Fills a grid of brand cells from a caller-owned list, each cell showing a brand name and its
 * icon. getView reuses recycled cells through a ViewHolder tag, so each view is looked up once per
 * inflated cell.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.ientitybase.entity.BrandEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 品牌墙宫格：每格一个品牌标志和名称。持有调用方的列表，列表变化后调用方 notifyDataSetChanged。
 */
public class BrandLogoAdapter extends BaseAdapter {

    private Context mContext;
    private List<BrandEntity> mData;

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show after
     * notifyDataSetChanged.
     */
    public BrandLogoAdapter(Context context, List<BrandEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new cell: it is inflated and its two child views are cached
        // in the tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scr_brand_logo_grid_item, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.brand_logo_image);
            holder.name = (TextView) convertView.findViewById(R.id.brand_logo_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrandEntity brand = mData.get(position);
        holder.name.setText(brand.getName());
        // Rows are rebound on every call, so a recycled cell loads the new brand's icon over the
        // old one.
        ImageLoader.getInstance().displayImage(brand.getIcon(), holder.logo, ImageOptions.getDefaultImageOption(true, true));
        return convertView;
    }

    private static class ViewHolder {
        ImageView logo;
        TextView name;
    }
}
