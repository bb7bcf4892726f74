/*
 * Shows recent search terms as tags, one per entity title. Unlike the other adapters it owns its
 * list: setData copies the caller's records in and notifies, so later changes to the caller's list
 * do not show until setData runs again.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页“最近搜索”的标签（FlowTagLayout）：每个标签显示一条搜索词（实体的 title）。
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so the adapter reports zero tags until setData is called.
     */
    private List<FeaturedEntity> mData = new ArrayList<>();

    public SearchHistoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given records and redraws the tags.
     */
    public void setData(ArrayList<FeaturedEntity> data) {
        // Clears before copying, so each call replaces the tags rather than appending; a null
        // argument leaves no tags at all.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Notifies even when the data is unchanged, so every call redraws.
        notifyDataSetChanged();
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
        // Inflates only when nothing is recycled, then sets the title on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scr_search_history_tag_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.search_history_tag)).setText(mData.get(position).getTitle());
        return convertView;
    }
}
