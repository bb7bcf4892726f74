/*
 * Feeds a GridView from a list of FeaturedEntity, one cell per entry. getView reuses cells through
 * a ViewHolder kept in the view's tag, then binds the title and loads one image. The list is the
 * caller's own object, so the grid shows the caller's changes when it next asks for views.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现页“全部分类”行里的宫格：每格一个图标和标题。点击由 FoundRecyclerAdapter 在 GridView 上处理。
 * 直接持有传入的列表。
 */
public class FoundOverAllAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports 0 cells.
     */
    private List<FeaturedEntity> mData;

    public FoundOverAllAdapter(Context context, List<FeaturedEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when there is none to reuse; a reused cell gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scr_found_overall_grid_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.found_overall_icon);
            holder.title = (TextView) convertView.findViewById(R.id.found_overall_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeaturedEntity entity = mData.get(position);
        holder.title.setText(entity.getTitle());
        // The icon is preferred; entries that carry only an image show that.
        String url = StringUtil.isBlank(entity.getIcon()) ? entity.getImage() : entity.getIcon();
        // Loads asynchronously into the holder's ImageView, so a reused cell is rebound to the new
        // url.
        ImageLoader.getInstance().displayImage(url, holder.icon, ImageOptions.getIconOptions(true, true));
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
