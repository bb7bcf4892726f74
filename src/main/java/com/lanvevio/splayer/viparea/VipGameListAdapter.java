/*
 * Backs a list widget with game entries. Each row shows the entry's icon and title, and taps on
 * the row or its button report the row's position to the ItemOnClickListener given to
 * setClickListener. Rows are recycled through a ViewHolder kept in the view's tag.
 * updateDownloadList refills, in place, the same list object that was passed to the constructor.
 */
package com.lanvevio.splayer.viparea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VipGameListAdapter extends BaseAdapter {
    /**
     * Both click handlers set in getView call this directly.
     */
    public ItemOnClickListener listener;
    protected List<FeaturedEntity> gameList;
    private Context mContext;
    /**
     * Caches the child views of one inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        private RelativeLayout mRelativeLayout;
        private ImageView gameIcon;
        private TextView gameName;
        private Button downloadButton;
        private TextView gameDownloadNum;
        private TextView gameSize;
        private ProgressBar downloadProgressbar;
    }

    /**
     * Gets the adapter position of the tapped row: onItemButtonClick for the download button,
     * onItemClick for the rest of the row.
     */
    interface ItemOnClickListener {
        void onItemButtonClick(int position);

        void onItemClick(int position);
    }

    public VipGameListAdapter(Context context, List<FeaturedEntity> list) {
        mContext = context;
        gameList = list;
    }

    public void setClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list leaves the current rows untouched. Otherwise the backing list is
     * emptied, refilled in order and redrawn. Because the refill happens in place, the list object
     * handed to the constructor changes too.
     */
    public void updateDownloadList(List<FeaturedEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        } else {
            gameList.clear();
            gameList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        // A null list counts as zero rows.
        return gameList != null ? gameList.size() : 0;
    }

    public Object getItem(int position) {
        return gameList.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they shift when the list is refilled.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeaturedEntity item = gameList.get(position);
        ViewHolder holder;

        // A null convertView means no row is free for reuse, so one is inflated and its views are
        // cached in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.game_list_item, null);
            holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.relaytivelayout_game_item);
            holder.gameIcon = (ImageView) convertView.findViewById(R.id.game_item_icon);
            holder.gameName = (TextView) convertView.findViewById(R.id.game_item_name);;
            holder.downloadButton = (Button) convertView.findViewById(R.id.button_game_download_start);
            holder.gameDownloadNum = (TextView) convertView.findViewById(R.id.game_item_download_num);
            holder.gameSize = (TextView) convertView.findViewById(R.id.game_item_size);
            holder.downloadProgressbar = (ProgressBar) convertView.findViewById(R.id.progressbar_game_download_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These run on every bind, new or recycled, so a reused row never keeps the visibility,
        // label or button style left by the entry it showed before.
        holder.downloadProgressbar.setVisibility(View.INVISIBLE);
        holder.gameSize.setVisibility(View.INVISIBLE);
        holder.gameDownloadNum.setVisibility(View.INVISIBLE);
        holder.downloadButton.setText("领取");
        holder.downloadButton.setTextColor(mContext.getResources().getColor(R.color.color8));
        holder.downloadButton.setBackground(mContext.getResources().getDrawable(R.drawable.download_button_background));
        // Listeners are replaced on each bind so that the captured position matches the entry now
        // shown.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemButtonClick(position);
            }
        });
        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        // The icon is loaded asynchronously from the entry's icon URL into the recycled ImageView.
        ImageLoader.getInstance().displayImage(item.getIcon(),holder.gameIcon, ImageOptions.getDefaultImageOption(true, true));

        holder.gameName.setText(item.getTitle());
        return convertView;
    }
}
