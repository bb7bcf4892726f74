/*
 * Shows the recommended games from a game detail response as tiles with an icon and a name, with
 * names cut to five characters. setGameRecommendList copies non-empty input into the adapter's own
 * list and refreshes it. Taps on a tile's parent layout are reported by adapter position through
 * OnItemClickListener.
 */
package com.lanvevio.splayer.modules.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.response.ResponseGameDetailInfo;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GameRecommendsAdapter extends RecyclerView.Adapter<GameRecommendsAdapter.GameRecommendViewHolder> {

    /**
     * Its contents are replaced in place; getItemCount reports its full size, with no cap.
     */
    List<ResponseGameDetailInfo.RecommandBean> gameRecommendList = new ArrayList<>();

    Context mContext;
    OnItemClickListener mListener;

    public GameRecommendsAdapter(Context context) {
        mContext = context;
    }

    public void setGameRecommendList(List<ResponseGameDetailInfo.RecommandBean> data) {
        // Null or empty input keeps the current tiles rather than clearing them.
        if (data == null || data.isEmpty()) {
            return;
        }
        gameRecommendList.clear();
        gameRecommendList.addAll(data);
        this.notifyDataSetChanged();

    }

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public GameRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_detail_bottom_recommend_item_layout, parent, false);

        return new GameRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameRecommendViewHolder holder, final int position) {
        // The icon URL goes straight to the loader with the shared default image options; unlike
        // GameRecommendAdapter, there is no fallback icon source.
        ImageLoader.getInstance().displayImage(gameRecommendList.get(position).getIcon(), holder.gameView, ImageOptions.getDefaultImageOption(true, true));
        String title = gameRecommendList.get(position).getName();
        // Keeps at most the first five characters, so a name "Minecraft" is shown as "Minec"; a
        // name of five or fewer characters passes through unchanged.
        if (title != null && title.length() > 5) {
            title = gameRecommendList.get(position).getName().substring(0, 5);
        }
        holder.gameTitle.setText(title);
        // The listener is set on the item_parent layout rather than itemView, so only taps inside
        // that layout fire it.
        holder.gameParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gameRecommendList.size();
    }

    /**
     * Holds the icon, name and clickable parent views of game_detail_bottom_recommend_item_layout.
     */
    class GameRecommendViewHolder extends RecyclerView.ViewHolder {

        CustomShapeImageView gameView;

        TextView gameTitle;

        LinearLayout gameParentLayout;

        public GameRecommendViewHolder(View itemView) {
            super(itemView);
            gameView = (CustomShapeImageView) itemView.findViewById(R.id.game_recommend_icon);
            gameTitle = (TextView) itemView.findViewById(R.id.game_recommend_name);
            gameParentLayout = (LinearLayout) itemView.findViewById(R.id.item_parent);
        }
    }

    /**
     * Gets the position of the tapped tile within the list last passed to setGameRecommendList.
     */
    public interface  OnItemClickListener {
         void onItemClick(int position);
    }
}
