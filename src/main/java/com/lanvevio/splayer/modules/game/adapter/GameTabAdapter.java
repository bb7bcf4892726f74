/*
 * Builds the game tab's main feed as a RecyclerView of mixed rows, where each
 * FeatureTypeFlagEntity's type picks the kind of row. Type 0 becomes a banner bound from the
 * entity's single data item. Type 1 becomes a horizontal strip of category icons through
 * GameClassifyItemAdapter, and type 5 a horizontal ranking strip through GameRecommendAdapter;
 * both strips reuse one layout and one inner RecyclerView id and differ only in the inner adapter.
 * Every tap is routed to ClickEventUtils.setCommonClickEvent with the tapped FeaturedEntity and
 * also recorded as a UMeng event carrying position and title.
 */
package com.lanvevio.splayer.modules.game.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.imageloader.GlideLoadImageUtil;
import com.lanvevio.ientitybase.entity.FeatureTypeFlagEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.MovieCommonTagAdapter;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.lanvevio.splayer.view.FlowTagLayout.FlowTagLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. They must equal the values FeatureTypeFlagEntity.getType returns, since
     * getItemViewType passes that value through unchanged.
     */
    private static final int BANNER = 0;
    private static final int GAME_CLASSIFY = 1;
    private static final int HYBRID_RECOMMEND = 2;
    private static final int CLASSIFY_RECOMMEND = 3;
    private static final int EVENT_RECOMMEND = 4;
    private static final int GAME_RANK = 5;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this with the caller's own list, not a copy, so the caller's later
     * edits show once it calls a notify method.
     */
    private List<FeatureTypeFlagEntity> mData = new ArrayList<>();
    private CustomOutlineProvider outlineProvider;

    public GameTabAdapter(Context context, List<FeatureTypeFlagEntity> data) {
        mContext = context;
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // One provider with an 8dp size converted to pixels is built once and shared by every
            // banner row.
            outlineProvider = new CustomOutlineProvider(DensityUtil.dp2px(mContext, 8));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type is used directly as the view type, which selects the holder in
        // onCreateViewHolder.
        return mData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only BANNER, GAME_CLASSIFY and GAME_RANK have a layout here; HYBRID_RECOMMEND,
        // CLASSIFY_RECOMMEND and EVENT_RECOMMEND share the default branch.
        switch (viewType) {
            case BANNER:
                holder = new BannerItemHolder(mLayoutInflater.inflate(R.layout.game_top_image_view_layout, parent, false));
                break;
            case GAME_CLASSIFY:
                holder = new OverAllItemHolder(mLayoutInflater.inflate(R.layout.movie_classify_item, parent, false));
                break;
            case GAME_RANK:
                // Inflates the same movie_classify_item layout as GAME_CLASSIFY; only the holder
                // class tells the two apart in onBindViewHolder.
                holder = new GameItemHolder(mLayoutInflater.inflate(R.layout.movie_classify_item, parent, false));
                break;
            case HYBRID_RECOMMEND:
            case CLASSIFY_RECOMMEND:
            case EVENT_RECOMMEND:
            default:
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mData.size() < 1) {
            return;
        }
        // Dispatch is by holder class rather than by view type, and each holder class maps to one
        // bind method.
        if (holder instanceof BannerItemHolder) {
            // Banners take the entity's single getData item, while both strip kinds take its
            // getList items.
            bindBannerItem(mData.get(position).getData(), (BannerItemHolder) holder, position);
        } else if (holder instanceof OverAllItemHolder) {
            bindOverAllItem(mData.get(position).getList(), (OverAllItemHolder) holder);
        } else if (holder instanceof GameItemHolder) {
            bindGameItem(mData.get(position).getList(), (GameItemHolder) holder);
        }
    }

    private void bindBannerItem(final FeaturedEntity featuredEntity, BannerItemHolder holder, final int position) {
        // A null banner item returns early, leaving the recycled row's previous content in place.
        if(featuredEntity == null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != outlineProvider) {
                holder.layoutBannerItem.setClipToOutline(true);
                holder.layoutBannerItem.setOutlineProvider(outlineProvider);
                // ClickEffectTouchEvent is attached only inside this Lollipop branch, so older
                // devices get the click listener but not this touch listener.
                holder.layoutBannerItem.setOnTouchListener(new ClickEffectTouchEvent());
            }
        }

        holder.layoutBannerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEventUtils.setCommonClickEvent(mContext, featuredEntity);
                // Reports the outer feed position, not an inner index, together with the title to
                // UMeng under GAME_MAIN_RECOMMEND.
                UMengConstants.uploadUmengKeyEvent(new String[]{"position", "title"},
                        new String[]{"" + position, featuredEntity.getTitle()},
                        UMengConstants.GAME_MAIN_RECOMMEND, mContext);
            }
        });

        GlideLoadImageUtil.GlideLoadAsBitmap(R.drawable.public_pic_gary, mContext, featuredEntity.getImage(), holder.gameImage);
        if (!StringUtil.isBlank(featuredEntity.getTitle())) {
            holder.gameName.setText(featuredEntity.getTitle());
        } else {
            holder.gameName.setText("");
        }

        // The description falls back from the entity's content to its dataInfo content, and then
        // to empty text so that a recycled row is cleared.
        if (!StringUtil.isBlank(featuredEntity.getContent())) {
            holder.gameDescribe.setText(featuredEntity.getContent());
        } else if (featuredEntity.getDataInfo() != null && !StringUtil.isBlank(featuredEntity.getDataInfo().getContent())) {
            holder.gameDescribe.setText(featuredEntity.getDataInfo().getContent());
        } else {
            holder.gameDescribe.setText("");
        }

        if (featuredEntity.getDataInfo() != null) {
            List<FeaturedEntity> tags = featuredEntity.getDataInfo().getClasses();
            // INVISIBLE rather than GONE keeps the tag area's space, so banner rows keep the same
            // layout whether or not they have tags.
            if (tags == null || tags.isEmpty()) {
                holder.gameClassify.setVisibility(View.INVISIBLE);
            } else {
                holder.gameClassify.setVisibility(View.VISIBLE);
                // At most two tags are shown, so a list of five becomes its first two; subList
                // returns a view backed by the entity's list, not a copy.
                if (tags.size() > 2)
                    tags = tags.subList(0, 2);
                // A new tag adapter is created on each bind, with text size 10 and the "game"
                // argument, and then set on the flow layout.
                MovieCommonTagAdapter tagAdapter = new MovieCommonTagAdapter(mContext, tags, "game");
                tagAdapter.setTextSize(10);
                holder.gameClassify.setAdapter(tagAdapter);
                tagAdapter.notifyDataSetChanged();
                // Asks the row to lay out again, since the new tag set may have changed its size.
                holder.itemView.requestLayout();
            }
        } else {
            holder.gameClassify.setVisibility(View.INVISIBLE);
        }

    }

    private void bindOverAllItem(final List<FeaturedEntity> data, OverAllItemHolder holder) {
        // Each bind creates a fresh inner adapter and horizontal layout manager, so a recycled row
        // never keeps the previous feed row's items or listener.
        GameClassifyItemAdapter gameClassifyItemAdapter = new GameClassifyItemAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(gameClassifyItemAdapter);
        gameClassifyItemAdapter.setDataList(data);
        gameClassifyItemAdapter.setItemClickListener(new GameClassifyItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The inner position indexes straight into data, which holds because the inner
                // adapter was filled from this same list, in the same order.
                ClickEventUtils.setCommonClickEvent(mContext, data.get(position));

                Map<String, String> map = new HashMap<>();
                map.put("position", position + "");
                map.put("title", data.get(position).getTitle());
                // Sent through MobclickAgent directly with a map under GAME_MAIN_CLASSIFY_ICON,
                // then logged under the "umeng" tag.
                MobclickAgent.onEvent(mContext, UMengConstants.GAME_MAIN_CLASSIFY_ICON, map);
                LogUtil.i("umeng", "classify **** position = " + map.get("position") + "    " + map.get("title"));
            }
        });
    }

    private void bindGameItem(final List<FeaturedEntity> data, GameItemHolder holder) {
        // Follows the same pattern as bindOverAllItem but with the ranking adapter. That adapter
        // ignores null or empty data and shows at most five items, so a tap's position is one of
        // data's first five indexes.
        GameRecommendAdapter gameRecommendAdapter = new GameRecommendAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.mGameRecommendRecyclerView.setLayoutManager(layoutManager);
        holder.mGameRecommendRecyclerView.setAdapter(gameRecommendAdapter);
        gameRecommendAdapter.setGameRecommendList(data);
        gameRecommendAdapter.setListener(new GameRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ClickEventUtils.setCommonClickEvent(mContext, data.get(position));

                Map<String, String> map = new HashMap<>();
                map.put("position", position + "");
                map.put("title", data.get(position).getTitle());
                // Recorded under GAME_MAIN_RANK, which keeps ranking taps apart from category taps
                // in the analytics.
                MobclickAgent.onEvent(mContext, UMengConstants.GAME_MAIN_RANK, map);
                LogUtil.i("umeng", "rank **** position = " + map.get("position") + "    " + map.get("title"));

            }
        });

    }

    /**
     * View cache for the game_top_image_view_layout banner row; layoutBannerItem is both the
     * clipped view and the clickable view.
     */
    public class BannerItemHolder extends RecyclerView.ViewHolder {
        CustomShapeImageView gameImage;
        TextView gameName;
        TextView gameDescribe;
        FlowTagLayout gameClassify;
        RelativeLayout layoutBannerItem;

        public BannerItemHolder(View itemView) {
            super(itemView);
            layoutBannerItem = (RelativeLayout) itemView.findViewById(R.id.id_layout_banner_item);
            gameImage = (CustomShapeImageView) itemView.findViewById(R.id.image_top);
            gameName = (TextView) itemView.findViewById(R.id.game_name);
            gameDescribe = (TextView) itemView.findViewById(R.id.game_describe);
            gameClassify = (FlowTagLayout) itemView.findViewById(R.id.game_classify);
        }
    }

    /**
     * Wraps the inner horizontal RecyclerView of a category row.
     */
    public class OverAllItemHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public OverAllItemHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_classify);
        }
    }

    /**
     * Uses the same layout and view id as OverAllItemHolder, but as a separate class so
     * onBindViewHolder can route ranking rows to bindGameItem.
     */
    public class GameItemHolder extends RecyclerView.ViewHolder {
        RecyclerView mGameRecommendRecyclerView;

        public GameItemHolder(View itemView) {
            super(itemView);
            mGameRecommendRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_classify);
        }
    }

}
