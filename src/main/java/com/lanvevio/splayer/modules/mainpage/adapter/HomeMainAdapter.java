/*
 * Displays the home page's entrance tiles in a RecyclerView, choosing one of five tile kinds per
 * item from HomeMainRecyclerEntity.getEntranceType(). onCreateViewHolder inflates one of two
 * shared layouts, and each holder reveals its own section of that layout and sets its width to
 * half of the static screenWidth. onBindViewHolder picks a bind method by the holder's class; that
 * method fills the title, tips and images, and installs a click handler that navigates and sends a
 * StatService event. screenWidth is written by the adapter constructor and read by every holder
 * constructor, so an adapter must be built before any holder is created.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.HomeMainRecyclerEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.live.activity.LiveMainListActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One adapter serves five tile kinds; view type values come straight from the entities, so the
 * constants below must match what getEntranceType() returns.
 */
public class HomeMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * These five values are both the entity's entrance type and the RecyclerView view type, so one
     * constant decides the layout, the holder class and the bind method.
     */
    public static final int NORMAL_RECOMMEND = 0;    //推荐入口
    public static final int BOBOSHOW_ENTRANCE = 1;   //BoBoShow入口
    public static final int GAME_ENTRANCE = 2;       //游戏入口
    public static final int _3D_ENTRANCE1 = 3;      //3D入口1
    public static final int _3D_ENTRANCE2 = 4;      //3D入口2

    /**
     * Starts as an empty list so counting works before setData is called; setData may later
     * replace it with null, which getItemCount treats as empty.
     */
    private List<HomeMainRecyclerEntity> data = new ArrayList<>();

    /**
     * Besides keeping the inflater, this overwrites the static screenWidth shared by every
     * instance. It is the first value of DensityUtil.getScreenSize minus 7dp converted to pixels.
     * For example, if that value is 1080 and dip2px turns 7dp into 21, screenWidth becomes 1059
     * and each tile later gets 1059 / 2 = 529 pixels.
     */
    public HomeMainAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        screenWidth = DensityUtil.getScreenSize(context)[0] - DensityUtil.dip2px(mContext, 7);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * only after another notify call. A full notifyDataSetChanged rebinds every visible tile.
     */
    public void setData(List<HomeMainRecyclerEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * The three non-3D kinds inflate the same normal_recommend layout and the two 3D kinds share
     * the 3d1 layout; the holder constructor then decides which section becomes visible. Only the
     * five constants reach a case.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            //普通推荐
            case NORMAL_RECOMMEND:
                viewHolder = new NormalRecommend(mLayoutInflater.inflate(R.layout.home_main_fragment_normal_recommend_item, parent, false));

                break;
            //BoBoShow入口推荐
            case BOBOSHOW_ENTRANCE:
                viewHolder = new BoBoShowEntrance(mLayoutInflater.inflate(R.layout.home_main_fragment_normal_recommend_item, parent, false));

                break;
            //游戏入口
            case GAME_ENTRANCE:
                viewHolder = new GameEntrance(mLayoutInflater.inflate(R.layout.home_main_fragment_normal_recommend_item, parent, false));

                break;
            //3D入口1、2
            case _3D_ENTRANCE1:
                viewHolder = new _3DMovieRecommend1(mLayoutInflater.inflate(R.layout.home_main_fragment_3d1_recommend_item, parent, false));

                break;
            case _3D_ENTRANCE2:
                viewHolder = new _3DMovieRecommend2(mLayoutInflater.inflate(R.layout.home_main_fragment_3d1_recommend_item, parent, false));

                break;
        }
        return viewHolder;
    }

    /**
     * Dispatches by the holder's runtime class rather than by view type, so the holder class
     * chosen in onCreateViewHolder alone decides the bind method. Each bind reads the entity at
     * the same position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalRecommend) {
            bindNormalEntrance((NormalRecommend) holder, data.get(position), position);

        } else if (holder instanceof BoBoShowEntrance) {
            bindBoBoShowEntrance((BoBoShowEntrance) holder, data.get(position), position);

        } else if (holder instanceof GameEntrance) {
            bindGameEntrance((GameEntrance) holder, data.get(position), position);

        } else if (holder instanceof _3DMovieRecommend1) {
            bind3DMovie1Entrance((_3DMovieRecommend1) holder, data.get(position), position);

        } else if (holder instanceof _3DMovieRecommend2) {
            bind3DMovie2Entrance((_3DMovieRecommend2) holder, data.get(position), position);
        }
    }

    /**
     * Called on every bind, including for recycled holders, so the touch and click listeners are
     * replaced each time and capture the entity and position current at this bind.
     */
    private void bindNormalEntrance(NormalRecommend holder, final HomeMainRecyclerEntity entity, final int position) {
        // ClickEffectTouchEvent is set as the touch listener so the tile gets its press effect
        // alongside the click listener below.
        holder.itemView.setOnTouchListener(new ClickEffectTouchEvent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation for this kind is delegated to ClickEventUtils with the featured
                // entity, unlike the BoBoShow tile, which opens a fixed activity.
                ClickEventUtils.setCommonClickEvent(mContext, entity.getFeaturedEntity());
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", entity.getFeaturedEntity().getTitle());
                // The position label is one-based: the tile at adapter position 0 is reported as
                // "图1" and position 4 as "图5". The value captured is the position at bind time.
                map.put("position", "图" + (position + 1));
                // Sends event id "main_classify_entrance" with label "label_home", count 1, and
                // the title and position map; the same call appears in every bind method, so all
                // tile kinds report under one event id.
                StatService.onEvent(mContext, "main_classify_entrance", "label_home", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));


            }
        });

        //加载数据
        holder.title.setText(entity.getFeaturedEntity().getTitle());
        holder.tips.setText(entity.getFeaturedEntity().getContent());
        // The image URL comes from the featured entity, while the entity's bgRes is passed to the
        // image options shared by every image load in this adapter.
        ImageLoader.getInstance().displayImage(entity.getFeaturedEntity().getImage(), holder.poster, ImageOptions.getCustomImageOption(true, true, entity.getBgRes()));

    }

    /**
     * This tile's poster is a fixed drawable and its three head images come from the featured
     * entity's avatar list rather than from a single image URL.
     */
    private void bindBoBoShowEntrance(BoBoShowEntrance holder, final HomeMainRecyclerEntity entity, final int position) {
        holder.itemView.setOnTouchListener(new ClickEffectTouchEvent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click always opens LiveMainListActivity with a plain intent; nothing from
                // the entity is passed to it, and the entity is used only for the statistics map.
                mContext.startActivity(new Intent(mContext, LiveMainListActivity.class));
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", entity.getFeaturedEntity().getTitle());
                map.put("position", "图" + (position + 1));
                StatService.onEvent(mContext, "main_classify_entrance", "label_home", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
            }
        });

        holder.title.setText(entity.getFeaturedEntity().getTitle());
        holder.tips.setText(entity.getFeaturedEntity().getContent());
        // The background is a bundled resource, so it shows without waiting for any network image
        // load.
        holder.poster.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_bg_live));
        // The avatars load only when the list is non-null and has at least three entries (size >
        // 2); with fewer, the three head views are not set during this bind.
        if (    entity.getFeaturedEntity().getDataInfo().getAvatars() != null
                && entity.getFeaturedEntity().getDataInfo().getAvatars().size() > 2) {
            // Avatars are placed out of list order: index 1 goes to the left head, index 2 to the
            // right, and index 0 to the middle.
            ImageLoader.getInstance().displayImage(entity.getFeaturedEntity().getDataInfo().getAvatars().get(1), holder.left, ImageOptions.getCustomImageOption(true, true, entity.getBgRes()));
            ImageLoader.getInstance().displayImage(entity.getFeaturedEntity().getDataInfo().getAvatars().get(2), holder.right, ImageOptions.getCustomImageOption(true, true, entity.getBgRes()));
            ImageLoader.getInstance().displayImage(entity.getFeaturedEntity().getDataInfo().getAvatars().get(0), holder.middle, ImageOptions.getCustomImageOption(true, true, entity.getBgRes()));
        }
    }

    /**
     * Same click and statistics flow as the normal tile; it differs in showing a fixed game
     * background with the entity's icon over it.
     */
    private void bindGameEntrance(GameEntrance holder, final HomeMainRecyclerEntity entity, final int position) {
        holder.itemView.setOnTouchListener(new ClickEffectTouchEvent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEventUtils.setCommonClickEvent(mContext, entity.getFeaturedEntity());
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", entity.getFeaturedEntity().getTitle());
                map.put("position", "图" + (position + 1));
                StatService.onEvent(mContext, "main_classify_entrance", "label_home", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
            }
        });

        holder.title.setText(entity.getFeaturedEntity().getTitle());
        holder.tips.setText(entity.getFeaturedEntity().getContent());
        // The poster is a bundled drawable, while the icon below is loaded from the entity's icon
        // URL rather than its image URL.
        holder.poster.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_bg_game));
        ImageLoader.getInstance().displayImage(entity.getFeaturedEntity().getIcon(), holder.gameIcon, ImageOptions.getCustomImageOption(true, true, entity.getBgRes()));

    }

    /**
     * Binds the first 3D layout variant; its poster view is recommend1_poster inside the
     * recommend1 section revealed by the holder.
     */
    private void bind3DMovie1Entrance(_3DMovieRecommend1 holder, final HomeMainRecyclerEntity entity, final int position) {
        holder.itemView.setOnTouchListener(new ClickEffectTouchEvent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEventUtils.setCommonClickEvent(mContext, entity.getFeaturedEntity());
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", entity.getFeaturedEntity().getTitle());
                map.put("position", "图" + (position + 1));
                StatService.onEvent(mContext, "main_classify_entrance", "label_home", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
            }
        });

        holder.title.setText(entity.getFeaturedEntity().getTitle());
        holder.tips.setText(entity.getFeaturedEntity().getContent());
        // Loads the entity's image into recommendPoster, using the same options as the other
        // tiles.
        ImageLoader.getInstance().displayImage(entity.getFeaturedEntity().getImage(), holder.recommendPoster, ImageOptions.getCustomImageOption(true, true, entity.getBgRes()));

    }

    /**
     * Binds the second 3D variant, which draws the entity's image as a background with a shade
     * view that this bind hides.
     */
    private void bind3DMovie2Entrance(_3DMovieRecommend2 holder, final HomeMainRecyclerEntity entity, final int position) {
        holder.itemView.setOnTouchListener(new ClickEffectTouchEvent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEventUtils.setCommonClickEvent(mContext, entity.getFeaturedEntity());
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", entity.getFeaturedEntity().getTitle());
                map.put("position", "图" + (position + 1));
                StatService.onEvent(mContext, "main_classify_entrance", "label_home", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
            }
        });

        // shade_view is set to GONE on every bind, so this tile kind never shows it no matter how
        // the layout declares it.
        holder.shadeView.setVisibility(View.GONE);
        holder.title.setText(entity.getFeaturedEntity().getTitle());
        holder.tips.setText(entity.getFeaturedEntity().getContent());
        ImageLoader.getInstance().displayImage(entity.getFeaturedEntity().getImage(), holder.posterBg, ImageOptions.getCustomImageOption(true, true, entity.getBgRes()));

    }


    /**
     * Returns the entity's entrance type unchanged, so an entity must carry one of the five
     * constants for onCreateViewHolder to build a holder.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getEntranceType();
    }

    /**
     * A null list from setData yields zero items, so RecyclerView does not call getItemViewType or
     * onBindViewHolder against it.
     */
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Each holder's constructor reads the static screenWidth, so the adapter constructor must
     * already have set it; a holder built earlier would get width 0.
     */
    private static class NormalRecommend extends RecyclerView.ViewHolder {
        private CustomShapeImageView poster;
        private TextView title, tips;
        private ViewGroup rootView;

        public NormalRecommend(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView.findViewById(R.id.parent_layout);
            // Changing the existing layout params' width before the view is laid out makes the
            // tile half of screenWidth, giving two tiles per row of that width.
            rootView.getLayoutParams().width = screenWidth / 2;
            // The shared layout holds one section per tile kind; this holder makes the normal
            // section visible, and the text and image fields below all come from that section or
            // the shared poster.
            itemView.findViewById(R.id.normal_entrance).setVisibility(View.VISIBLE);
            poster = (CustomShapeImageView) itemView.findViewById(R.id.image_poster);
            title = (TextView) itemView.findViewById(R.id.normal_title);
            tips = (TextView) itemView.findViewById(R.id.normal_tips);
        }
    }

    /**
     * The BoBoShow section of the shared layout adds three head image views next to the shared
     * poster, title and tips.
     */
    private static class BoBoShowEntrance extends RecyclerView.ViewHolder {

        private CustomShapeImageView poster;
        private TextView title, tips;
        private ImageView left, middle, right;
        private ViewGroup rootView;


        public BoBoShowEntrance(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView.findViewById(R.id.parent_layout);
            rootView.getLayoutParams().width = screenWidth / 2;
            itemView.findViewById(R.id.boboshow_entrance).setVisibility(View.VISIBLE);
            poster = (CustomShapeImageView) itemView.findViewById(R.id.image_poster);
            title = (TextView) itemView.findViewById(R.id.boboshow_title);
            tips = (TextView) itemView.findViewById(R.id.boboshow_tips);
            left = (ImageView) itemView.findViewById(R.id.boboshow_left_head);
            middle = (ImageView) itemView.findViewById(R.id.boboshow_middle_head);
            right = (ImageView) itemView.findViewById(R.id.boboshow_right_head);

        }
    }

    /**
     * The game section reuses the shared image_poster for the background and adds game_icon, bound
     * with the entity's icon URL.
     */
    private static class GameEntrance extends RecyclerView.ViewHolder {

        private CustomShapeImageView poster,gameIcon;
        private TextView title, tips;
        private ViewGroup rootView;


        public GameEntrance(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView.findViewById(R.id.parent_layout);
            rootView.getLayoutParams().width = screenWidth / 2;
            itemView.findViewById(R.id.game_entrance).setVisibility(View.VISIBLE);
            poster = (CustomShapeImageView) itemView.findViewById(R.id.image_poster);
            title = (TextView) itemView.findViewById(R.id.game_title);
            tips = (TextView) itemView.findViewById(R.id.game_tips);
            gameIcon = (CustomShapeImageView) itemView.findViewById(R.id.game_icon);

        }
    }

    /**
     * Built on the 3d1 layout; it reveals recommend1_layout and uses that section's own poster
     * instead of the shared image_poster.
     */
    private static class _3DMovieRecommend1 extends RecyclerView.ViewHolder {

        private CustomShapeImageView recommendPoster;
        private TextView title, tips;
        private ViewGroup rootView;


        public _3DMovieRecommend1(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView.findViewById(R.id.parent_layout);
            rootView.getLayoutParams().width = screenWidth / 2;
            itemView.findViewById(R.id.recommend1_layout).setVisibility(View.VISIBLE);
            recommendPoster = (CustomShapeImageView) itemView.findViewById(R.id.recommend1_poster);
            title = (TextView) itemView.findViewById(R.id.recommend1_title);
            tips = (TextView) itemView.findViewById(R.id.recommend1_tips);

        }
    }

    /**
     * Also built on the 3d1 layout but reveals recommend2_layout; shadeView is kept so each bind
     * can hide it.
     */
    private static class _3DMovieRecommend2 extends RecyclerView.ViewHolder {

        private CustomShapeImageView posterBg;
        private TextView title, tips;
        private View shadeView;
        private ViewGroup rootView;


        public _3DMovieRecommend2(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView.findViewById(R.id.parent_layout);
            rootView.getLayoutParams().width = screenWidth / 2;
            itemView.findViewById(R.id.recommend2_layout).setVisibility(View.VISIBLE);
            posterBg = (CustomShapeImageView) itemView.findViewById(R.id.poster_bg);
            title = (TextView) itemView.findViewById(R.id.recommend2_title);
            tips = (TextView) itemView.findViewById(R.id.recommend2_tips);
            shadeView = itemView.findViewById(R.id.shade_view);

        }
    }

    /**
     * Static, so every adapter instance and every holder share one value, and the most recently
     * constructed adapter sets the width used by all holders created after it.
     */
    private static int screenWidth;
}
