/*
 * Renders a horizontal strip of at most five ranked FeaturedEntity items, each showing an icon, a
 * title and a content line, styled by its rank. Three parallel lists, filled once in the
 * constructor, give the background drawable, the icon border color and the rank badge for slots 0
 * to 4. The cap of five in getItemCount keeps every bound position inside those lists. On Lollipop
 * and later, one outline provider built in the constructor clips each row's background. Callers
 * load data through setGameRecommendList and receive taps as a plain adapter position through
 * OnItemClickListener, as GameTabAdapter.bindGameItem does.
 */
package com.lanvevio.splayer.modules.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GameRecommendAdapter extends RecyclerView.Adapter<GameRecommendAdapter.GameRecommendViewHolder> {

    /**
     * Backing list; setGameRecommendList only changes its contents and never reassigns it.
     */
    private List<FeaturedEntity> gameRecommendList = new ArrayList<>();

    /**
     * Indexed by slot: entry i styles the row at adapter position i, so the order here is rank
     * order.
     */
    private List<Integer> bgDrawableRes = new ArrayList<>();

    /**
     * Holds parsed color ints, not resource ids, even though the name ends in Res; each one is
     * applied as the icon border color.
     */
    private List<Integer> iconBorderRes = new ArrayList<>();

    private List<Integer> rankIconRes = new ArrayList<>();

    /**
     * Stays null below Lollipop, which is why onBindViewHolder checks it before clipping.
     */
    private CustomOutlineProvider outlineProvider;

    private Context mContext;
    private OnItemClickListener mListener;

    public GameRecommendAdapter(Context context) {
        mContext = context;
        setBgDrawableRes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // All three sizes are converted from dp to pixels once here, and this single provider
            // instance is shared by every bound row.
            outlineProvider = new CustomOutlineProvider(DensityUtil.dp2px(mContext, 8),
                    DensityUtil.dip2px(mContext, 125.0F), DensityUtil.dip2px(mContext, 144.0F));
        }
    }

    private void setBgDrawableRes() {
        // Each list is cleared before it is filled, so a repeat call leaves exactly five entries
        // per list instead of appending more.
        bgDrawableRes.clear();
        bgDrawableRes.add(R.drawable.game_rank_item_bg_number_1);
        bgDrawableRes.add(R.drawable.game_rank_item_bg_number_2);
        bgDrawableRes.add(R.drawable.game_rank_item_bg_number_3);
        bgDrawableRes.add(R.drawable.game_rank_item_bg_number_4);
        bgDrawableRes.add(R.drawable.game_rank_item_bg_number_5);

        iconBorderRes.clear();
        iconBorderRes.add(Color.parseColor("#ffe260"));
        iconBorderRes.add(Color.parseColor("#6ad3ff"));
        iconBorderRes.add(Color.parseColor("#57ffc7"));
        iconBorderRes.add(Color.parseColor("#ff67af"));
        iconBorderRes.add(Color.parseColor("#ff9e78"));

        rankIconRes.clear();
        rankIconRes.add(R.drawable.pic_rank_1);
        rankIconRes.add(R.drawable.pic_rank_2);
        rankIconRes.add(R.drawable.pic_rank_3);
        rankIconRes.add(R.drawable.pic_rank_4);
        rankIconRes.add(R.drawable.pic_rank_5);
    }

    public void setGameRecommendList(List<FeaturedEntity> data) {
        // Null or empty input is ignored, so the items already shown stay on screen instead of the
        // strip being emptied.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_classify_rank_item, parent, false);
        return new GameRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GameRecommendViewHolder holder, final int position) {
        // Defensive bound that skips binding for any position past the end of the backing list.
        if (position >= gameRecommendList.size()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != outlineProvider) {
                holder.bg.setClipToOutline(true);
                holder.bg.setOutlineProvider(outlineProvider);
            }
        }
        String url = gameRecommendList.get(position).getIcon();
        // Falls back to the nested dataInfo icon when the entity's own icon is blank; if both are
        // blank, the blank URL is still passed to the loader.
        if (StringUtil.isBlank(url) && gameRecommendList.get(position).getDataInfo() != null) {
            url = gameRecommendList.get(position).getDataInfo().getIcon();
        }

        ImageLoader.getInstance().displayImage(url, holder.gameView, ImageOptions.getDefaultImageOption(true, true));
        String title = gameRecommendList.get(position).getTitle();
        if (!StringUtil.isBlank(title)) {
            holder.gameTitle.setText(title);
        } else {
            // Rows are recycled, so a blank title must overwrite the text left by an earlier item.
            holder.gameTitle.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        // The entity's content string is shown as the play-count line, and it is cleared when
        // blank for the same recycling reason.
        String gamePlayerCount = gameRecommendList.get(position).getContent();
        if (StringUtil.isBlank(gamePlayerCount)) {
            holder.gamePlayCount.setText("");
        } else {
            holder.gamePlayCount.setText(gamePlayerCount);
        }
        // Only bgDrawableRes is size-checked here; the other two lists are filled in step to the
        // same five entries, so the same index is valid for all three.
        if (position < bgDrawableRes.size()) {
            holder.gameView.setBorderColor(iconBorderRes.get(position).intValue());
            holder.bg.setBackgroundResource(bgDrawableRes.get(position).intValue());
            holder.rankIcon.setImageResource(rankIconRes.get(position).intValue());
        }

    }

    @Override
    public int getItemCount() {
        // Caps the row count at five to match the styling lists: 8 items give 5 rows, and 3 items
        // give 3.
        return gameRecommendList.size() <= 5 ? gameRecommendList.size() : 5;
    }

    /**
     * Caches the child views of game_classify_rank_item so binding does not repeat the
     * findViewById lookups.
     */
    class GameRecommendViewHolder extends RecyclerView.ViewHolder {

        CustomShapeImageView gameView;

        TextView gameTitle;

        TextView gamePlayCount;

        FrameLayout gameParentLayout;

        RelativeLayout bg;

        ImageView rankIcon;

        public GameRecommendViewHolder(View itemView) {
            super(itemView);
            bg = (RelativeLayout) itemView.findViewById(R.id.bg);
            gameView = (CustomShapeImageView) itemView.findViewById(R.id.game_classify_image);
            gameTitle = (TextView) itemView.findViewById(R.id.game_title);
            gameParentLayout = (FrameLayout) itemView.findViewById(R.id.game_classify_rank_layout);
            gamePlayCount = (TextView) itemView.findViewById(R.id.game_player_count);
            rankIcon = (ImageView) itemView.findViewById(R.id.rank_icon);
        }
    }

    /**
     * Receives the adapter position of the tapped row; the receiver maps it back to its own copy
     * of the data.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
