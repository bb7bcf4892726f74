/*
 * Shows game entries in a RecyclerView, each with a poster and a title of at most four characters.
 * setDataList replaces the adapter's own copy of the list and refreshes it. onBindViewHolder reads
 * each entry's own icon and title, and falls back to the nested data info when they are blank. It
 * stores the bound position as the row view's tag, so a click passes that position to whichever
 * listener is registered when the click happens.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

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

public class HomeGameItemAdapter extends RecyclerView.Adapter<HomeGameItemAdapter.GameItemViewHolder> {

    List<FeaturedEntity> gameClassifyList = new ArrayList<>();
    Context mContext;

    public HomeGameItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    OnItemClickListener itemClickListener;


    /**
     * Null or empty input is ignored, so the items already shown stay in place and this method
     * cannot clear the list.
     */
    public void setDataList(List<FeaturedEntity> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            gameClassifyList.clear();
            gameClassifyList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public GameItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GameItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_main_game_item_view_layout, viewGroup, false));
    }

    public void onBindViewHolder(GameItemViewHolder viewHolder, int i) {
        // A blank top-level icon falls back to the data info icon, but only when that object
        // exists; otherwise the blank URL is still passed to ImageLoader.
        String posterUrl = gameClassifyList.get(i).getIcon();
        if (StringUtil.isBlank(posterUrl) && gameClassifyList.get(i).getDataInfo() != null) {
            posterUrl = gameClassifyList.get(i).getDataInfo().getIcon();
        }
        ImageLoader.getInstance().displayImage(
                posterUrl,
                viewHolder.gamePoster,
                ImageOptions.getDefaultImageOption(true, true));

        String title = gameClassifyList.get(i).getTitle();
        if (StringUtil.isBlank(title) &&
                gameClassifyList.get(i).getDataInfo() != null) {
            title = gameClassifyList.get(i).getDataInfo().getTitle();
        }
        // Long titles are cut to their first four characters, so "Adventure" is shown as "Adve".
        if (title != null && title.length() > 4) {
            title = title.substring(0, 4);
        }

        // The text is reset to an empty string rather than left alone, because a recycled holder
        // would otherwise keep the previous row's title.
        if (!StringUtil.isBlank(title)) {
            viewHolder.gameName.setText(title);
        } else {
            viewHolder.gameName.setText("");
        }
        // The click handler reads the position back from this tag instead of capturing i, so it
        // reports the position this view was most recently bound to.
        viewHolder.itemView.setTag(i);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked when the click happens, so it may be registered before
                // or after rows are bound.
                if (itemClickListener != null) {
                    LogUtil.e("sheng", "position = " + (Integer) view.getTag());
                    itemClickListener.onItemClick((int) view.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gameClassifyList.size();
    }

    /**
     * Looks up the poster and title views once for each inflated row, and bindings reuse them.
     */
    class GameItemViewHolder extends RecyclerView.ViewHolder {
        CustomShapeImageView gamePoster;
        TextView gameName;

        public GameItemViewHolder(View itemView) {
            super(itemView);
            gamePoster = (CustomShapeImageView) itemView.findViewById(R.id.game_poster);
            gameName = (TextView) itemView.findViewById(R.id.game_type);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
