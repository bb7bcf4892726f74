/*
 * Pager adapter for the game showcase gallery, showing one image card per URL in the given list.
 * Each page is inflated on demand, and its image is loaded asynchronously. mViews holds one slot
 * per URL, filled with the page's card view while the page is instantiated and reset to null when
 * it is destroyed. The gallery base class can ask for these cards through getViewAt.
 */
package com.lanvevio.splayer.modules.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.gallerypager.GalleryPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏展示区Gallery适配器
 */

public class GameBannerCardPagerAdapter extends GalleryPagerAdapter {

    private Context mContext;

    /**
     * Kept the same size as mDataList, so set(position) in instantiateItem and destroyItem stays
     * in range.
     */
    private List<View> mViews = new ArrayList<>();

    private List<String> mDataList = new ArrayList<>();

    /**
     * A null or empty list leaves both lists empty, so getCount returns 0 and no page is built.
     * Otherwise mDataList refers to the caller's list, not a copy.
     */
    public GameBannerCardPagerAdapter(Context context ,List<String> list){
        mContext= context;
        if(list==null || list.isEmpty()){
            return;
        }
        for (int index=0;index<list.size();index++){
            mViews.add(null);
        }
        mDataList=list;
    }

    @Override
    public View getViewAt(int position) {
        // Returns null for a position that is out of range or whose page is not currently
        // instantiated.
        if(mViews.isEmpty() || mViews.size()<=position){
            return null;
        }
        return mViews.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_gallery_item_layout , container , false );
        container.addView(view);
        View cardView = view.findViewById(R.id.card_view);
        CustomShapeImageView imageView = (CustomShapeImageView) view.findViewById(R.id.gallery_item);
        View adView = view.findViewById(R.id.id_iv_ad);
        // The ad badge and the shader overlay are always hidden for these banner cards.
        adView.setVisibility(View.GONE);
        View shaderView = view.findViewById(R.id.id_shader);
        mViews.set(position, cardView);
        shaderView.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(mDataList.get(position),imageView, ImageOptions
                .getDefaultImageOption(true,true));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object ) {
        container.removeView((View) object);
        mViews.set(position,null);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
