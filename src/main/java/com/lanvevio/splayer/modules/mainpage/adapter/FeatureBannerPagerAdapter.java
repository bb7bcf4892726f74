/*
 * Banner pager that pairs each prepared ImageView with the FeaturedEntity at the same index and
 * loads that entity's image when the page is created. The views themselves serve as page keys, so
 * isViewFromObject is an identity check.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeatureBannerPagerAdapter extends PagerAdapter {
    private List<View> list=null;
    private List<FeaturedEntity> data;
    private Context context;


    public FeatureBannerPagerAdapter(List<View> list, List<FeaturedEntity> data, Context context) {
        this.list = list;
        this.data=data;
        this.context=context;
        // The image loader is set up here so instantiateItem can use it.
        BitmapUtil.initImageLoader(this.context);

    }

    @Override
    public int getCount(){
        // The page count follows the view list, so data must hold at least as many entries.
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        String imgUrl= data.get(position).getImage();
        list.get(position).setTag(imgUrl);
        ImageLoader.getInstance().displayImage(imgUrl, (ImageView) list.get(position),
                ImageOptions.getDefaultImageOption(true,true));
        // If adding the view throws, it is removed from this container and added once more.
        try{
            container.addView(list.get(position)) ;
        }catch(Exception e){
            container.removeView(list.get(position));
            container.addView(list.get(position)) ;
        }
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
