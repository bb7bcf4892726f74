package com.lanvevio.splayer.modules.vrpano.fragment;

import android.graphics.Bitmap;

/**
 * Calls made back to the implementer; both setRenderBitmap overloads must be provided.
 */
public interface FragmentInteractionCallback {
    /**
     * 状态改变监听
     * @param isShow
     */
    void onStateViewChanged(boolean isShow);

    /**
     * 设置可以滚动
     * @param isScroll
     */
    void setPageScrolling(boolean isScroll);

    /**
     * 重新获取数据
     */
    void requestAllData();

    /**
     * 当前显示的item
     * @param curItem
     */
    void onItemDisplayed(int curItem);

    /**
     * 设置渲染图
     * @param bitmap
     */
    void setRenderBitmap(Bitmap bitmap);


    void setRenderBitmap(Bitmap bitmap , int resId ,int matrixId );
}
