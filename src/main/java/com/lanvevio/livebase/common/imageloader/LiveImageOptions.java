/*
 * Builds Universal Image Loader display presets for the live module. Every factory returns a new
 * DisplayImageOptions whose memory and disk caching follow the two flags, decoding as RGB_565 with
 * integer subsampling. The presets differ only in which drawable stands in while loading, on
 * failure and for an empty URI, and in whether a CircleImageDisplayer draws the result round.
 */
package com.lanvevio.livebase.common.imageloader;

import android.graphics.Bitmap;

import com.lanvevio.ibobobase.common.imageloader.CircleImageDisplayer;
import com.lanvevio.livebase.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class LiveImageOptions {


    /**
     * No placeholder drawables are set, so nothing of this preset's own is shown while loading, on
     * failure or for an empty URI. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888
     * and drops alpha, so transparent areas do not survive decoding. IN_SAMPLE_INT shrinks large
     * sources by a whole-number sample factor at decode time.
     */
    public static DisplayImageOptions getNoDefaultImgOptions(boolean cacheMemory, boolean cacheSdcard) {
        return new DisplayImageOptions.Builder().
                cacheInMemory(cacheMemory).
                cacheOnDisk(cacheSdcard).
                bitmapConfig(Bitmap.Config.RGB_565).
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).
                build();
    }

    /**
     * 加载带默认图的方式
     */
    public static DisplayImageOptions getIconOptions(boolean cacheMemory, boolean cacheSdcard) {
        // The same gray drawable covers all three states: loading, failure and empty URI. Nothing
        // changes how the loaded bitmap is drawn.
        return new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.public_pic_gary)
                .showImageOnLoading(R.drawable.public_pic_gary)
                .showImageForEmptyUri(R.drawable.public_pic_gary)
                .cacheInMemory(cacheMemory)
                .cacheOnDisk(cacheSdcard)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * 设置圆形图片处理
     */
    public static  DisplayImageOptions getCircleImageOptions(boolean cacheMemory, boolean cacheSdcard) {
        // The round gray drawable covers all three states. CircleImageDisplayer is set as the
        // displayer, so the loaded bitmap is drawn as a circle rather than shown as decoded.
        return new DisplayImageOptions.Builder().
                showImageOnFail(R.drawable.public_pic_gary_round). // 图片加载失败
                showImageOnLoading(R.drawable.public_pic_gary_round). // 图片正在加载
                showImageForEmptyUri(R.drawable.public_pic_gary_round). // url 为空
                cacheInMemory(cacheMemory). // 启用内存缓存
                cacheOnDisk(cacheSdcard). // 启用SDcard缓存
                bitmapConfig(Bitmap.Config.RGB_565).
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).
                displayer(new CircleImageDisplayer()).
                build();
    }

    /**
     * 使用自定义默认图片
     */
    public static  DisplayImageOptions getCustomImageOption(boolean cacheMemory, boolean cacheSdcard,int id) {
        // id must be a drawable resource id, because it is used for the loading, failure and
        // empty-URI states alike. There is no custom displayer.
        return new DisplayImageOptions.Builder().
                showImageOnFail(id). // 图片加载失败
                showImageOnLoading(id). // 图片正在加载
                showImageForEmptyUri(id). // url 为空
                cacheInMemory(cacheMemory). // 启用内存缓存
                cacheOnDisk(cacheSdcard). // 启用SDcard缓存
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).
                bitmapConfig(Bitmap.Config.RGB_565).
                build();
    }

    /**
     * 设置默认图片
     */
    public static  DisplayImageOptions getDefaultImageOption(boolean cacheMemory, boolean cacheSdcard) {
        // Produces the same settings as getIconOptions: gray drawable for all three states,
        // RGB_565 and integer subsampling.
        return new DisplayImageOptions.Builder().
                showImageOnFail(R.drawable.public_pic_gary). // 图片加载失败
                showImageOnLoading(R.drawable.public_pic_gary). // 图片正在加载
                showImageForEmptyUri(R.drawable.public_pic_gary). // url 为空
                cacheInMemory(cacheMemory). // 启用内存缓存
                cacheOnDisk(cacheSdcard). // 启用SDcard缓存
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).
                bitmapConfig(Bitmap.Config.RGB_565).
                build();
    }

    /**
     * 设置圆形头像处理
     */
    public static  DisplayImageOptions getHeadImageOptions(boolean cacheMemory, boolean cacheSdcard) {
        // img_head stands in for all three states, and CircleImageDisplayer draws the loaded
        // avatar as a circle.
        return new DisplayImageOptions.Builder().
                showImageOnFail(R.drawable.img_head). // 图片加载失败
                showImageOnLoading(R.drawable.img_head). // 图片正在加载
                showImageForEmptyUri(R.drawable.img_head). // url 为空
                cacheInMemory(cacheMemory). // 启用内存缓存
                cacheOnDisk(cacheSdcard). // 启用SDcard缓存
                bitmapConfig(Bitmap.Config.RGB_565).
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).
                displayer(new CircleImageDisplayer()).
                build();
    }

}
