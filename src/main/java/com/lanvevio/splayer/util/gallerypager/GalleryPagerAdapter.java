package com.lanvevio.splayer.util.gallerypager;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * 卡片画廊（GalleryViewPager）的适配器：除了 PagerAdapter 的方法，还要能按位置取回已创建的卡片，
 * CardShadowTransformer 翻页时用它缩放和淡化相邻的卡片。
 */
public abstract class GalleryPagerAdapter extends PagerAdapter {

    /**
     * 位置 position 上已创建的卡片；还没创建或不跟踪卡片的适配器返回 null
     */
    public View getViewAt(int position) {
        return null;
    }
}
