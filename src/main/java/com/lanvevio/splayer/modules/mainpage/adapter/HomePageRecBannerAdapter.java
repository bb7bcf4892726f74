/*
 * Shows one featured entry as a rounded card on the home page, picking a layout from the entry's
 * data type and then showing either a flat poster or a panorama texture. For a default entry the
 * card shows a title, a label and a follow row; for an introduction entry it shows a bottom title
 * and an optional ad icon. Panorama images load asynchronously, and the adapter keeps the loaded
 * bitmap and its url in fields so that reattaching a holder can reuse the bitmap, or reload it if
 * the bitmap was recycled. Attach and detach keep a shared visibility flag, which the texture
 * callback checks before it starts a load. A click on either the poster or the panorama goes first
 * to the optional banner listener and then to the common click handler.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.imageloader.GlideLoadImageUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.TagsUtil;
import com.lanvevio.splayer.view.CommonFollowLayout;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.lanvevio.splayer.view.glview.textureview.PanoTextureView;
import com.lanvevio.splayer.view.glview.textureview.TextureEventListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 推荐第一个专辑和图片
 */

public class HomePageRecBannerAdapter extends HomeDelegateAdapter.Adapter<HomePageRecBannerAdapter.HomePageRecBannerViewHolder> {

    private Context mContext;

    private LayoutHelper mLayoutHelper;
    private VirtualLayoutManager.LayoutParams mLayoutParams;

    /**
     * Number of items reported to the layout; the constructor overwrites this default of 1 with
     * the caller's count.
     */
    private int mCount = 1;
    private FeaturedEntity mBannerEntity;
    private static final int DISPLAY_TYPE_DEFAULT = 0;
    private static final int DISPLAY_TYPE_INTRODUCTION = 1;
    private static final int DISPLAY_TYPE_LIVE = 2;

    /**
     * Panorama url resolved by the latest panorama bind; onViewAttachedToWindow reloads from it
     * when the cached bitmap has been recycled. All holders share it, so the last bind wins.
     */
    private String mPanoUrl = "";
    /**
     * Follow row of the most recently bound default-type card.
     */
    private CommonFollowLayout anchorLayout;
    /**
     * Last texture size passed to setPanoWH on Lollipop and above.
     */
    private int panoWidth;
    private int panoHeight;

    /**
     * Last bitmap delivered by loadImage, shared by every holder and reused on reattach instead of
     * loading again.
     */
    private Bitmap mPanoBitmap;
    /**
     * True between attach and detach; onTextureAvailable loads only while it is true, so a texture
     * that becomes ready while the card is off screen does not start a load.
     */
    private boolean isVisible = true;

    /**
     * Callback run before the common click handling whenever the poster or panorama is tapped.
     */
    public interface OnBannerClicked {
        void onBannerClick(FeaturedEntity entity);
    }

    private OnBannerClicked bannerClicked;

    public HomePageRecBannerAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, FeaturedEntity entity, int count) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutParams = layoutParams;
        this.mBannerEntity = entity;
        this.mCount = count;
    }

    public void setOnBannerClickListener(OnBannerClicked bannerClickListener) {
        this.bannerClicked = bannerClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public HomePageRecBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_page_banner_rec_layout, parent, false);
        return new HomePageRecBannerViewHolder(itemView);
    }

    /**
     * Restores the panorama on reattach. A live cached bitmap is pushed straight back; a recycled
     * one is reloaded from mPanoUrl if that is not blank. With no cached bitmap nothing loads
     * here, and loading waits for onTextureAvailable.
     */
    @Override
    public void onViewAttachedToWindow(HomePageRecBannerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        isVisible = true;
        if (holder.mPanoTextureView != null) {
            if (mPanoBitmap != null) {
                if (!mPanoBitmap.isRecycled()) {
                    holder.mPanoTextureView.setBitmap(mPanoBitmap);
                } else {
                    if (!StringUtil.isBlank(mPanoUrl)) {
                        loadImage(mPanoUrl, holder.mPanoTextureView);
                    }
                }
            }
        }
        // The texture is marked visible even when no bitmap could be restored.
        if (holder.mPanoTextureView != null) {
            holder.mPanoTextureView.setVisible(true);
        }
    }

    /**
     * Clears the shared flag so texture callbacks that fire while off screen skip loading.
     */
    @Override
    public void onViewDetachedFromWindow(HomePageRecBannerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        isVisible = false;
        if (holder.mPanoTextureView != null) {
            holder.mPanoTextureView.setVisible(false);
        }
    }


    @Override
    public void onBindViewHolder(final HomePageRecBannerViewHolder holder, final int position) {
        // With no entity nothing is bound, so a recycled holder keeps what it showed before.
        if (mBannerEntity == null) {
            return;
        }
        // Card width is the screen width less 40 px, so a 1080 px screen gives 1040;
        // FomatsUtils.getPicHeight derives the height from it with the fixed ratio and the value
        // 381.
        int width = BoBoApplication.getInstance().getScreenWidth() - 40;
        int height = FomatsUtils.getPicHeight(1.7847769f, width, 381);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 10f);
        holder.mLayoutPosterParent.setLayoutParams(layoutParams);
        // Outline clipping exists only from Lollipop, so older devices get square corners; the
        // radius is 8 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.mLayoutPosterParent.setOutlineProvider(new CustomOutlineProvider(DensityUtil.dip2px(mContext, 8f), width, height));
            holder.mLayoutPosterParent.setClipToOutline(true);
        }
        int displayType;
        // "movie" and "photo" take the default layout and "liveroom" the live one; any other type,
        // "ad" included, falls through to the introduction layout.
        if (mBannerEntity.getDatatype().equals("movie") || mBannerEntity.getDatatype().equals("photo")) {
            displayType = DISPLAY_TYPE_DEFAULT;
        } else if (mBannerEntity.getDatatype().equals("liveroom")) {
            displayType = DISPLAY_TYPE_LIVE;
        } else {
            displayType = DISPLAY_TYPE_INTRODUCTION;
        }
        // Holders are recycled, so the follow row, the description block and both texts are reset
        // first; the live type has no case below and keeps them hidden and empty.
        holder.anchorLayout.setVisibility(View.GONE);
        holder.mLayoutDesc.setVisibility(View.GONE);
        holder.mTvBannerTitle.setText("");
        holder.mTvLabel.setText("");
        switch (displayType) {
            case DISPLAY_TYPE_DEFAULT:
                holder.anchorLayout.setVisibility(View.VISIBLE);
                anchorLayout = holder.anchorLayout;
                try {
                    if (!StringUtil.isBlank(mBannerEntity.getTitle())) {
                        holder.mTvBannerTitle.setText(mBannerEntity.getTitle());
                    }
                    // A blank label falls back to tags built from the data info; with no data info
                    // the label stays empty.
                    if (!StringUtil.isBlank(mBannerEntity.getLabel())) {
                        holder.mTvLabel.setText(mBannerEntity.getLabel());
                    } else {
                        if (mBannerEntity.getDataInfo() != null) {
                            holder.mTvLabel.setText(TagsUtil.getBottomTags(mBannerEntity.getDataInfo()));
                        }
                    }
                    // The context is cast to MainActivity here; the surrounding catch prints a
                    // failed cast or any other exception instead of stopping the bind.
                    holder.anchorLayout.setEntity(mBannerEntity, (MainActivity) mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case DISPLAY_TYPE_INTRODUCTION:
                try {
                    holder.mLayoutDesc.setVisibility(View.VISIBLE);
                    holder.mBottomTitle.setText(mBannerEntity.getTitle());
                    // Only the "ad" type shows the ad icon; it is hidden for every other
                    // introduction entry.
                    if (mBannerEntity.getDatatype().equals("ad")) {
                        holder.mIvAdIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.mIvAdIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        //全景标识 1:全景 0：普通视频
        boolean isPano = false;
        if (mBannerEntity.getDataInfo() != null && mBannerEntity.getDataInfo().getIsOver() == 1) {
            isPano = true;
        }
        // The texture's own visible flag and its view visibility are both set, and the poster is
        // shown only when the texture is gone.
        holder.mPanoTextureView.setVisible(isPano);
        holder.mPanoTextureView.setVisibility(isPano ? View.VISIBLE : View.GONE);
        holder.mBannerPoster.setVisibility(isPano ? View.GONE : View.VISIBLE);
        if (isPano) {
            // The entry image is preferred, and the data info's panorama url is used only when the
            // image is blank.
            mPanoUrl = mBannerEntity.getImage();
            if (StringUtil.isBlank(mPanoUrl)) {
                if (!StringUtil.isBlank(mBannerEntity.getDataInfo().getPanourl())) {
                    mPanoUrl = mBannerEntity.getDataInfo().getPanourl();
                }
            }
            // A new listener replaces the old one on every bind. When the surface becomes
            // available the image loads only while the card is attached, and both callbacks redo
            // the rounded clip for the new texture size.
            holder.mPanoTextureView.setEventListener(new TextureEventListener() {
                @Override
                public void onTextureAvailable(int w, int h) {
                    if (isVisible) {
                        loadImage(mPanoUrl, holder.mPanoTextureView);
                        holder.mPanoTextureView.setVisible(true);
                    }
                    setPanoWH(w, h, holder.mPanoTextureView);
                }

                @Override
                public void onTextureSizeChanged(int w, int h) {
                    setPanoWH(w, h, holder.mPanoTextureView);
                }
            });
            // The click handler reads the entity back from the view tag, so a tap uses the entity
            // bound to this view.
            holder.mPanoTextureView.setTag(mBannerEntity);
            holder.mPanoTextureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (obj != null) {
                        FeaturedEntity entity = (FeaturedEntity) obj;
                        if (bannerClicked != null) {
                            bannerClicked.onBannerClick(entity);
                        }
                        ClickEventUtils.setCommonClickEvent(mContext, entity);
                    }
                }
            });
        } else {
            // A GIF url goes through Glide with a placeholder drawable; any other url, a blank one
            // included, goes to the universal image loader.
            String url = mBannerEntity.getImage();
            boolean isGif = false;
            if (!StringUtil.isBlank(url)) {
                isGif = StringUtil.isGifImgUrl(url);
                if (isGif) {
                    GlideLoadImageUtil.GlideLoadImage(R.drawable.home_pic_green, mContext, url,
                            holder.mBannerPoster, 4);
                }
            }
            if (!isGif) {
                ImageLoader.getInstance().displayImage(mBannerEntity.getImage(), holder.mBannerPoster,
                        ImageOptions.getDefaultImageOption(true, true));
            }
            holder.mBannerPoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler reads the mBannerEntity field at tap time rather than a copy
                    // taken at bind time.
                    if (mBannerEntity != null) {
                        if (bannerClicked != null) {
                            bannerClicked.onBannerClick(mBannerEntity);
                        }
                        ClickEventUtils.setCommonClickEvent(mContext, mBannerEntity);
                    }
                }
            });
        }
    }

    /**
     * On Lollipop and above, records the size and clips the texture to an 8 dp rounded outline of
     * that size; on older versions it does nothing.
     */
    private void setPanoWH(int w, int h, PanoTextureView mPanoTextureView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            panoWidth = w;
            panoHeight = h;
            mPanoTextureView.setOutlineProvider(new CustomOutlineProvider(DensityUtil.dp2px(mContext, 8), panoWidth, panoHeight));
            mPanoTextureView.setClipToOutline(true);
        }
    }


    /**
     * Loads the bitmap asynchronously without a view target. Failure and cancel are ignored; on
     * success the bitmap is cached for reattach, the clip is redone with the view's current size,
     * and the bitmap is handed to the texture.
     */
    private void loadImage(String url, final PanoTextureView mPanoTextureView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, ImageOptions.getNoDefaultImgOptions(true, true), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mPanoBitmap = loadedImage;
                setPanoWH(mPanoTextureView.getWidth(), mPanoTextureView.getHeight(), mPanoTextureView);
                mPanoTextureView.setBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    @Override
    public int getItemCount() {
        return mCount;
    }

    /**
     * Every position gets type 2, which differs from the 3 and 5 returned by the title and topic
     * adapters.
     */
    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    /**
     * Caches the card's views once per inflated layout so each bind avoids repeated lookups.
     */
    class HomePageRecBannerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mLayoutPosterParent;
        PanoTextureView mPanoTextureView;
        ImageView mBannerPoster;
        TextView mTvBannerTitle;
        TextView mTvLabel;
        CommonFollowLayout anchorLayout;
        View mLayoutDesc;
        TextView mBottomTitle;
        View mIvAdIcon;

        public HomePageRecBannerViewHolder(View itemView) {
            super(itemView);
            //不规则裁切需要一个大的父布局
            mLayoutPosterParent = (RelativeLayout) itemView.findViewById(R.id.id_layout_poster_parent);
            //全景视图
            mPanoTextureView = (PanoTextureView) itemView.findViewById(R.id.pano_texture_view);
            mBannerPoster = (ImageView) itemView.findViewById(R.id.id_banner_poster);
            mTvBannerTitle = (TextView) itemView.findViewById(R.id.id_tv_title);
            mTvLabel = (TextView) itemView.findViewById(R.id.id_tv_label);
            anchorLayout = (CommonFollowLayout) itemView.findViewById(R.id.follow_layout);
            mLayoutDesc = itemView.findViewById(R.id.id_layout_desc);
            mBottomTitle = (TextView) itemView.findViewById(R.id.recommend_title);
            mIvAdIcon = itemView.findViewById(R.id.id_iv_ad_icon);
        }
    }
}
