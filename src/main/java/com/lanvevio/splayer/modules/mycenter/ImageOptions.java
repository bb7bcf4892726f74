/*
 * Builds Universal Image Loader DisplayImageOptions presets for different image views, and each
 * call returns a new options object. Most presets use one drawable for the loading, failed and
 * empty-URI states, and most take their memory and disk cache flags from the caller. Every preset
 * except getImmersionImgOptions decodes with RGB_565 and IN_SAMPLE_INT, which subsamples the image
 * by an integer factor. The two circle presets add CircleImageDisplayer.
 */
package com.lanvevio.splayer.modules.mycenter;

import android.graphics.Bitmap;

import com.lanvevio.ibobobase.common.imageloader.CircleImageDisplayer;
import com.lanvevio.splayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片工具类
 * 
 */
public final class ImageOptions {

	/**
	 * Grey placeholder for all three states; the settings match getDefaultImageOption, only built
	 * in a different order.
	 */
	public final static DisplayImageOptions getIconOptions(boolean isCacheInMemory, boolean isCacheOnDisk) {

		return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.public_pic_gary)// 图片加载失败
				.showImageOnLoading(R.drawable.public_pic_gary)// 默认图片
				.showImageForEmptyUri(R.drawable.public_pic_gary) // URL为空
				.cacheInMemory(isCacheInMemory) // 缓存系统内存
				.cacheOnDisk(isCacheOnDisk) // 缓存到硬盘
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	/**
	 * Sets no placeholder drawable for any state; getImmersionImgOptions is the only other preset
	 * that does the same.
	 */
	public final static DisplayImageOptions getNoDefaultImgOptions(boolean isCacheInMemory, boolean isCacheOnDisk) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(isCacheInMemory) // 缓存系统内存
				.cacheOnDisk(isCacheOnDisk) // 缓存到硬盘
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Uses the start-page drawable as placeholder, with memory and disk caching on whatever the
	 * caller wants.
	 */
	public final static DisplayImageOptions getFullScreenImageOption() {

		return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.start_page)// 图片加载失败
				.showImageOnLoading(R.drawable.start_page)// 默认图片
				.showImageForEmptyUri(R.drawable.start_page) // URL为空
				.cacheInMemory(true) // 缓存系统内存
				.cacheOnDisk(true) // 缓存到硬盘
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * @param defaultImg
	 *            自定义的默认图片id
	 * @return
	 */
	public final static DisplayImageOptions getDefaultMovieImageOptions(int defaultImg) {

		// defaultImg is a drawable resource id used for loading, failure and an empty URI; caching
		// is fixed on in memory and on disk.
		return new DisplayImageOptions.Builder().showImageOnFail(defaultImg)// 图片加载失败
				.showImageOnLoading(defaultImg)// 默认图片
				.showImageForEmptyUri(defaultImg) // URL为空
				.cacheInMemory(true) // 缓存系统内存
				.cacheOnDisk(true) // 缓存到硬盘
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 圆形头像
	 * 
	 * @param isCacheInMemory
	 * @param isCacheOnDisk
	 * @return
	 */
	public final static DisplayImageOptions getCircleImgOptions(boolean isCacheInMemory, boolean isCacheOnDisk) {

		// Round grey placeholder, and CircleImageDisplayer draws the loaded bitmap as a circle.
		return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.public_pic_gary_round)// 图片加载失败
				.showImageOnLoading(R.drawable.public_pic_gary_round)// 默认图片
				.showImageForEmptyUri(R.drawable.public_pic_gary_round) // URL为空
				.cacheInMemory(isCacheInMemory) // 缓存系统内存
				.cacheOnDisk(isCacheOnDisk) // 缓存到硬盘
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
				.displayer(new CircleImageDisplayer()).build();
	}

	/**
	 * Same circle display as getCircleImgOptions, but with img_head as the placeholder.
	 */
	public final static DisplayImageOptions getImgHeadImageOptions(boolean isCacheInMemory, boolean isCacheOnDisk) {

		return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_head)// 图片加载失败
				.showImageOnLoading(R.drawable.img_head)// 默认图片
				.showImageForEmptyUri(R.drawable.img_head) // URL为空
				.cacheInMemory(isCacheInMemory) // 缓存系统内存
				.cacheOnDisk(isCacheOnDisk) // 缓存到硬盘
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
				.displayer(new CircleImageDisplayer()).build();
	}

	/**
	 * Like getDefaultImageOption but with the caller's placeRes in place of the grey drawable, and
	 * with no circle displayer.
	 */
	public final static DisplayImageOptions getCustomImageOption(boolean isCacheInMemory, boolean isCacheOnDisk,
			int placeRes) {

		return new DisplayImageOptions.Builder().showImageOnFail(placeRes)// 图片加载失败
				.showImageOnLoading(placeRes)// 默认图片
				.showImageForEmptyUri(placeRes) // URL为空
				.cacheInMemory(isCacheInMemory) // 缓存系统内存
				.cacheOnDisk(isCacheOnDisk) // 缓存到硬盘
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public final static DisplayImageOptions getDefaultImageOption(boolean isCacheInMemory, boolean isCacheOnDisk) {

		return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.public_pic_gary)// 图片加载失败
				.showImageOnLoading(R.drawable.public_pic_gary)// 默认图片
				.showImageForEmptyUri(R.drawable.public_pic_gary) // URL为空
				.cacheInMemory(isCacheInMemory) // 缓存系统内存
				.cacheOnDisk(isCacheOnDisk) // 缓存到硬盘
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 获取沉浸式图片参数
	 * 
	 * @return
	 */
	public final static DisplayImageOptions getImmersionImgOptions() {
		// ARGB_8888 keeps alpha and full colour at 4 bytes per pixel, against 2 for RGB_565. For
		// example, 1080x1920 takes about 8.3 MB instead of 4.1 MB. Memory caching is off, so only
		// the disk cache is used.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(false) // 缓存系统内存
				.cacheOnDisk(true) // 缓存到硬盘
				.bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
}
