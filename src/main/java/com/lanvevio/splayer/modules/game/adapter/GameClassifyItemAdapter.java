/*
 * RecyclerView adapter for the game category strip, where each item shows an icon and a short
 * name. Each value falls back from the entity's own field to its data info when blank. setDataList
 * replaces the items, and onBindViewHolder fills each holder. A click reports the item's position
 * to the listener set through setItemClickListener, if there is one.
 */
package com.lanvevio.splayer.modules.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GameClassifyItemAdapter extends RecyclerView.Adapter<GameClassifyItemAdapter.GameClassifyItemViewHolder> {

    List<FeaturedEntity> gameClassifyList = new ArrayList<FeaturedEntity>();
    Context mContext;

    OnItemClickListener itemClickListener;

    public GameClassifyItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A null or empty list is ignored, so the items shown before stay on screen instead of being
     * cleared.
     */
    public void setDataList(List<FeaturedEntity> dataList) {
        if(dataList == null || dataList.isEmpty()) {
            return;
        }
        gameClassifyList.clear();
        gameClassifyList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public GameClassifyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_main_center_classify_item_view_layout, parent, false);
        GameClassifyItemViewHolder cardViewHolder = new GameClassifyItemViewHolder(itemView);
        return cardViewHolder;
    }

    @Override
    public void onBindViewHolder(GameClassifyItemViewHolder holder, int position) {

        // The icon comes from the entity first, and from its data info only when the entity's own
        // icon is blank and the data info exists.
        String iconUrl = gameClassifyList.get(position).getIcon();
        if(StringUtil.isBlank(iconUrl) && gameClassifyList.get(position).getDataInfo() != null) {
            iconUrl = gameClassifyList.get(position).getDataInfo().getIcon();
        }
        ImageLoader.getInstance().displayImage(iconUrl, holder.gamePoster ,ImageOptions
                .getDefaultImageOption(true,true));
        String gameName = gameClassifyList.get(position).getTitle();
        if(StringUtil.isBlank(gameName) && gameClassifyList.get(position).getDataInfo() != null) {
            gameName = gameClassifyList.get(position).getDataInfo().getTitle();
        }
        // Names are cut to their first two characters; for example, "Racing" is shown as "Ra".
        if(gameName != null && gameName.length()>2){
            gameName = gameName.substring(0 , 2);
        }
        // A blank name is shown as empty text, so a recycled holder never keeps the previous
        // item's name.
        if(!StringUtil.isBlank(gameName)) {
            holder.gameName.setText(gameName);
        } else {
            holder.gameName.setText("");
        }
        // The position is stored on the view and read back in the click handler, so the listener
        // receives the index this holder was last bound to.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    LogUtil.e("sheng", "position = " + (int)v.getTag());
                    itemClickListener.onItemClick((int)v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gameClassifyList.size();
    }

    class GameClassifyItemViewHolder extends RecyclerView.ViewHolder {

        CustomShapeImageView gamePoster;
        TextView gameName;

        public GameClassifyItemViewHolder(View itemView) {
            super(itemView);
            gamePoster = (CustomShapeImageView) itemView.findViewById(R.id.game_poster);
            gameName = (TextView) itemView.findViewById(R.id.game_type);
        }
    }

    public interface OnItemClickListener {
        abstract void onItemClick(int position);
    }
}
