/*
 * Pager adapter that shows banner cards built from either image URL strings (game banner) or
 * featured entries (home banner), depending on which constructor was used. Each page inflates a
 * card layout, can resize it to a fixed aspect ratio, loads its image with ImageLoader, and passes
 * taps to a listener with the page position. mViews holds one slot per item: instantiateItem fills
 * it with the page's CardView and destroyItem clears it. The base elevation is read from the first
 * inflated card and reused to set the maximum elevation of every later card.
 */
package com.lanvevio.splayer.modules.game.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.gallerypager.GalleryPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends GalleryPagerAdapter implements CardAdapter {

    public static final int VIEW_TYPE_GAME_BANNER = 1;
    public static final int VIEW_TYPE_HOME_BANNER = 2;
    /**
     * The constructors pre-fill this with one null per item so that set(position, ...) by index
     * stays in range.
     */
    private List<CardView> mViews = new ArrayList<CardView>();
    /**
     * Stays zero until the first page is instantiated, then holds that card's elevation.
     */
    private float mBaseElevation;
    public List<String> mData;
    public List<FeaturedEntity> mDataList;
    public Context mContext;

    /**
     * Selects which list getCount and instantiateItem read from, as set by the constructor.
     */
    private int viewType = VIEW_TYPE_GAME_BANNER;

    OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Game-banner constructor where each entry is an image URL; with null or empty data both lists
     * stay empty and getCount returns 0.
     */
    public CardPagerAdapter(Context context, List<String> data) {
        mData = new ArrayList<String>();
        mDataList = new ArrayList<FeaturedEntity>();
        mContext = context;
        mViews = new ArrayList<CardView>();
        if (null == data || data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            mViews.add(null);
        }
        mData = data;
        viewType = VIEW_TYPE_GAME_BANNER;
    }

    /**
     * Home-banner constructor where flag sets the initial shader state; with null or empty data it
     * returns before setting viewType, so getCount reads the empty mData and returns 0.
     */
    public CardPagerAdapter(Context context, List<FeaturedEntity> data, boolean flag) {
        mData = new ArrayList<String>();
        mDataList = new ArrayList<FeaturedEntity>();
        mContext = context;
        if (null == data || data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            mViews.add(null);
        }
        mDataList = data;
        showShader = flag;
        viewType = VIEW_TYPE_HOME_BANNER;
    }

    /**
     * These flags are read only when a page is created, so changing them affects pages
     * instantiated afterwards.
     */
    boolean resize = false;
    boolean showShader = false;

    public void setResize(boolean flag) {
        resize = flag;
    }

    public void showShader(boolean flag) {
        showShader = flag;
    }

    /**
     * 重置View尺寸
     */
    public void resetSize(View view) {
        // Does nothing unless setResize(true) was called.
        if (view == null || !resize) {
            return;
        }
        try {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Height is width / 1.79274613, for example 1080px screen at 3x density: 1080 - 42 =
            // 1038, height (int)(1038 / 1.79274613) = 579.
            int keepWidth = BoBoApplication.getInstance().getScreenWidth() - DensityUtil.dp2px(mContext, 14);
            float screenProportion = 1.79274613f;
            int tempHeight = (int) (keepWidth / screenProportion);
            // When the current height already gives the target ratio, the layout params are left
            // untouched.
            double curProportion = (float) keepWidth / params.height;
            if (curProportion == screenProportion) //如果一样的比例就不处理
                return;
            params.height = tempHeight;
            view.setLayoutParams(params);
        } catch (Exception e) {
            LogUtil.e("sheng", e.toString());
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for a position whose page has been destroyed or not yet instantiated.
     */
    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        switch (viewType) {
            case VIEW_TYPE_GAME_BANNER:
                return mData.size();
            case VIEW_TYPE_HOME_BANNER:
                return mDataList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.game_gallery_item_layout, container, false);
        resetSize(view);
        container.addView(view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        CustomShapeImageView imageView = (CustomShapeImageView) view.findViewById(R.id.gallery_item);
        View id_ad = view.findViewById(R.id.id_iv_ad);
        // The ad badge is hidden by default and shown below only for home-banner entries whose
        // datatype equals "ad".
        id_ad.setVisibility(View.GONE);
        View shader = view.findViewById(R.id.id_shader);
        shader.setVisibility(showShader ? View.VISIBLE : View.GONE);

        // Captured once, from the first card inflated; later cards reuse this value.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        cardView.setOnTouchListener(new ClickEffectTouchEvent(false));
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is the final parameter captured when the page was created, so each
                    // card reports its own index.
                    mOnItemClickListener.onClick(position);
                }
            }
        });

        // With a base elevation of 4 the maximum becomes 32.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);

        switch (viewType) {
            case VIEW_TYPE_GAME_BANNER:
                ImageLoader.getInstance().displayImage(mData.get(position), imageView, ImageOptions.getDefaultImageOption(true, true));
                break;
            case VIEW_TYPE_HOME_BANNER:
                // Null entries get no image and no badge, and a blank image string skips loading.
                if (mDataList.get(position) != null) {
                    if (!StringUtil.isBlank(mDataList.get(position).getImage())) {
                        ImageLoader.getInstance().displayImage(mDataList.get(position).getImage(), imageView, ImageOptions.getDefaultImageOption(true, true));
                    }
                    if (!StringUtil.isBlank(mDataList.get(position).getDatatype()) &&
                            mDataList.get(position).getDatatype().equals("ad")) {
                        id_ad.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the slot makes getCardViewAt return null for this page until it is instantiated
        // again.
        container.removeView((View) object);
        mViews.set(position, null);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
