/*
 * Static helpers that start Glide loads from a URL into an ImageView, using the given drawable id
 * as both placeholder and error image, center-cropping, and caching the transformed result on
 * disk. The first two differ only in how many times an animated image may loop. The third decodes
 * to a still bitmap without the fade-in. Each call is wrapped so that an exception thrown while
 * building the request is printed rather than passed to the caller.
 */
package com.lanvevio.ibobobase.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * Glide 图片加载
 */
public class GlideLoadImageUtil {
    /**
     * 加载显示图片，动图最多循环 5 次
     *
     * @param mErrorImage           加载错误的图片id
     */
    public static void GlideLoadImage(int mErrorImage, Context context, String imageUrl, ImageView roundedCornersImageView) {
        try {
            Glide.with(context)
                    .load(imageUrl)
                    .error(mErrorImage)
                    .placeholder(mErrorImage)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(new GlideDrawableImageViewTarget(roundedCornersImageView, 5));
        } catch (Exception e) {
            // Load failures show the error drawable and do not reach here; this catch only sees
            // exceptions thrown while the request is built or started on the calling thread.
            e.printStackTrace();
        }
    }

    /**
     * 加载显示图片，指定动图最多循环次数
     *
     * @param mErrorImage           加载错误的图片id
     */
    public static void GlideLoadImage(int mErrorImage, Context context, String imageUrl, ImageView roundedCornersImageView, int corners) {
        // corners is handed to the target as the maximum loop count for animated images, so
        // passing 1 plays a GIF once.
        try {
            Glide.with(context)
                    .load(imageUrl)
                    .error(mErrorImage)
                    .placeholder(mErrorImage)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(new GlideDrawableImageViewTarget(roundedCornersImageView, corners));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以 Bitmap 形式加载显示图片，不带动画
     *
     * @param mErrorImage           加载错误的图片id
     */
    public static void GlideLoadAsBitmap(int mErrorImage, Context context, String imageUrl, ImageView roundedCornersImageView) {
        // asBitmap decodes a single still frame, so a GIF shows only its first frame, and
        // dontAnimate skips the crossfade when the image replaces the placeholder.
        try {
            Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .error(mErrorImage)
                    .placeholder(mErrorImage)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(roundedCornersImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
