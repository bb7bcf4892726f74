/*
 * Adapts a caller-owned list of featured entities into tag views for a movie detail page, one
 * TextView per entity showing its label. Views are recycled when offered, but the TextView is
 * looked up on each bind.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;

import java.util.List;

/**
 * 影片详情页的标签（FlowTagLayout）：每个标签显示 getLabel。持有调用方的列表，
 * 点击由 FlowTagLayout 的 OnTagClickListener 处理（getItem 返回该标签实体）。
 */
public class MovieDetailTagAdapter extends BaseAdapter {

    private Context mContext;
    private List<FeaturedEntity> mData;

    /**
     * The list is held by reference, so the caller must notify after changing it.
     */
    public MovieDetailTagAdapter(Context context, List<FeaturedEntity> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled tag view when one is passed in, and inflates only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scr_movie_detail_tag_item, parent, false);
        }
        TextView tag = (TextView) convertView.findViewById(R.id.movie_detail_tag);
        String label = mData.get(position).getLabel();
        // A blank label shows as empty text; any other label goes through StringUtil.replaceBlank
        // before display.
        tag.setText(StringUtil.isBlank(label) ? "" : StringUtil.replaceBlank(label));
        return convertView;
    }
}
