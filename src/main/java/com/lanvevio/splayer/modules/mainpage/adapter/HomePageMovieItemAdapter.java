/*
 * Binds home page feed cards, each a RadiusFeatureView, from a list of FeaturedEntity, showing at
 * most eight rows. Each bind picks a display style from the entity's datatype and shows the labels
 * for that style. It then sets the bottom tags, the member medal, the poster image, the title and
 * the introduction. GIF posters load through Glide, with a rounded outline clip on Lollipop and
 * later; other posters load through Universal Image Loader. Poster taps notify the optional
 * listener and then the shared click handler. Taps on the anchor area open MyCenterActivity for
 * the entity's user id.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.imageloader.GlideLoadImageUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.TagsUtil;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.lanvevio.splayer.view.RadiusFeatureView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: mainPage---> 视频item
 */

public class HomePageMovieItemAdapter extends HomeDelegateAdapter.Adapter<HomePageMovieItemAdapter.HomePageMovieItemViewHolder> {

    LayoutHelper mLayoutHelper;
    VirtualLayoutManager.LayoutParams mLayoutParams;
    /**
     * Requested row count; getItemCount caps it at eight, and binds past the end of mData return
     * early.
     */
    int mCount = 0;
    Context mContext;
    List<FeaturedEntity> mData = new ArrayList<>();

    private static final int DISPLAY_TYPE_DEFAULT = 0;        // 用户信息
    private static final int DISPLAY_TYPE_INTRODUCTION = 1;   // 标题,简介
    private static final int DISPLAY_TYPE_LIVE = 2;           // 状态+标题+简介

    /**
     * Rewritten at the start of every bind and read again near its end for the introduction rule,
     * so it only holds the style of the most recent bind.
     */
    int displayType = DISPLAY_TYPE_DEFAULT;

    public interface OnItemClickListener {
        void onItemClick(FeaturedEntity entity, int position);
    }

    /**
     * Optional; when it is null, poster taps go only to the shared click handler.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public HomePageMovieItemAdapter(Context context, int count, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, List<FeaturedEntity> list) {
        this.mContext = context;
        this.mCount = count;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutParams = layoutParams;
        this.mData = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public HomePageMovieItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomePageMovieItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_page_hybrid_rec_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HomePageMovieItemViewHolder holder, int position) {
        // A position past the end of the list returns before touching the holder, so that row
        // keeps whatever the view already shows.
        if (mData == null || mData.isEmpty() || mData.size() <= position) {
            return;
        }
        final int tmpPos = position;
        final FeaturedEntity itemFeature = mData.get(tmpPos);
        final RadiusFeatureView featureView = holder.featureView;
        // Clears the poster first so a recycled view does not show the previous image while the
        // new one loads.
        featureView.getPoster().setImageDrawable(null);

        // ---> 根据 datatype 判断显示样式
        if (itemFeature.getDatatype().equals("movie") || itemFeature.getDatatype().equals("photo")) {
            displayType = DISPLAY_TYPE_DEFAULT;
        } else if (itemFeature.getDatatype().equals("liveroom")) {
            displayType = DISPLAY_TYPE_LIVE;
        } else {
            displayType = DISPLAY_TYPE_INTRODUCTION;
        }
        // Hides every label before the chosen set is shown, so labels from a previous bind on a
        // recycled view do not remain.
        featureView.hideAllLabels();
        switch (displayType) {
            case DISPLAY_TYPE_DEFAULT:
                try {
                    featureView.showAnchorLayout();
                    if (itemFeature.getDataInfo() != null) {
                        ImageLoader.getInstance().displayImage(itemFeature.getDataInfo().getAvatar(), featureView
                                .getUserAvatar(), ImageOptions.getIconOptions(true, true));
                        featureView.setUserName(itemFeature.getDataInfo().getNickname());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DISPLAY_TYPE_INTRODUCTION:
                // title + introduction
                try {
                    featureView.showIntro();
                    featureView.setIntroduction(itemFeature.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DISPLAY_TYPE_LIVE:
                try {
                    // Live state is the data info's stat as a string, or "2" when there is no data
                    // info.
                    String state = String.valueOf(itemFeature.getDataInfo() != null ? itemFeature.getDataInfo().getStat() : 2);
                    featureView.showLiveState(state);
                    featureView.showIntro();
                    String content = itemFeature.getContent();
                    // Keeps at most eight characters: a twelve-character introduction shows its
                    // first eight. An exception in any style block is printed, and the rest of the
                    // bind still runs.
                    featureView.setIntroduction(content.length() > 8 ? content.substring(0, 8) : content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // 处理底部标签,静态标签优先
        if (!StringUtil.isBlank(itemFeature.getLabel())) {
            featureView.setBottomTags(itemFeature.getLabel());
        } else {
            if (itemFeature.getDataInfo() != null) {
                // 如果是广告, 置顶广告位显示'广告'字样
                if (!StringUtil.isBlank(itemFeature.getDatatype()) && itemFeature.getDatatype().equals("ad")) {
                    // Writes the label onto the entity's own data info before the tags are built,
                    // so it stays on that entity for later binds.
                    itemFeature.getDataInfo().setLabel("广告");
                }
                featureView.setBottomTags(TagsUtil.getBottomTags(itemFeature.getDataInfo()));
            }
        }
        // medal icon
        if (itemFeature.getDataInfo() != null && itemFeature.getDataInfo().isIsbobovip() && UserConstant.isLogin()) {
            featureView.showMedalIcon();
        } else {
            featureView.hideMedalIcon();
        }

        String image = itemFeature.getImage();
        if (StringUtil.isGifImgUrl(image)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Outline width is half of the screen width after removing 27dp. On a 1080px
                // screen at density 3, 27dp is 81px, so (1080 - 81) / 2 = 499 with integer
                // division. Height comes from the dp92 dimension, and the corner radius is 4dp.
                int mParentWidth = (DensityUtil.getScreenSize(mContext)[0] - DensityUtil.dip2px(mContext, 27)) / 2;
                featureView.getPoster().setClipToOutline(true);
                featureView.getPoster().setOutlineProvider(new CustomOutlineProvider(DensityUtil.dip2px(mContext, 4), mParentWidth,
                        DensityUtil.dp2pxDimen(mContext, R.dimen.dp92)));
            }
            GlideLoadImageUtil.GlideLoadImage(R.drawable.home_pic_green, mContext, image, featureView.getPoster(), 5);
        } else {
            // Non-GIF images set no outline here.
            ImageLoader.getInstance().displayImage(itemFeature.getImage(), featureView.getPoster(), ImageOptions.getDefaultImageOption(true, true));
        }

        featureView.setTitle(itemFeature.getTitle());
        // Runs after the switch for every display type except live, which keeps its truncated
        // introduction unless it has none.
        if (displayType != DISPLAY_TYPE_LIVE || itemFeature.getContent() == null) {
            featureView.setIntroduction(itemFeature.getContent());
        }

        // 海报点击事件
        featureView.getPoster().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFeature != null) {
                    if (listener != null) {
                        listener.onItemClick(itemFeature, tmpPos);
                    }
                    ClickEventUtils.setCommonClickEvent(mContext, itemFeature);
                }
            }
        });

        // Does nothing without data info or with a blank user id; otherwise it starts
        // MyCenterActivity with that id as the "USER_ID" extra.
        featureView.getAnchorLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemFeature.getDataInfo() == null) {
                    return;
                }
                if (StringUtil.isBlank(itemFeature.getDataInfo().getUserid())) {
                    return;
                }
                Intent intent = new Intent(mContext, MyCenterActivity.class);
                intent.putExtra("USER_ID", itemFeature.getDataInfo().getUserid());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Never more than eight rows: a count of ten gives 8, and a count of three gives 3.
        return mCount > 8 ? 8 : mCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 7;
    }

    /**
     * Holds the single RadiusFeatureView found in the inflated item layout.
     */
    class HomePageMovieItemViewHolder extends RecyclerView.ViewHolder {
        RadiusFeatureView featureView;

        public HomePageMovieItemViewHolder(View itemView) {
            super(itemView);
            featureView = ((RadiusFeatureView) itemView.findViewById(R.id.id_item));
        }
    }
}
