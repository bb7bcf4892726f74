/*
 * Lazily created singleton that picks what the player opens: a non-empty cached file when
 * requested, else the play URL, else the fallback mp4 URL. It keeps only the application context,
 * so holding the singleton does not keep an activity alive.
 */
package com.nornezo.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 获取影片的实际播放地址
 */
public class WasuPlayUtil {

	private static WasuPlayUtil instance = null;

	private Context context = null;

	private WasuPlayUtil(Context ctx) {
		this.context = ctx.getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; the ctx of any
	 * later call is ignored.
	 */
	public static synchronized WasuPlayUtil getInstance(Context ctx) {
		if (instance == null) {
			instance = new WasuPlayUtil(ctx);
		}
		return instance;
	}

	/**
	 * @param playUrl       播放地址，为空时使用cacheUrl
	 * @param cacheFileName 缓存文件名（影片id）
	 * @param movieName     影片名称
	 * @param cacheUrl      影片的mp4地址
	 * @param useCache      true 时若缓存目录中已有名为cacheFileName的文件，则播放该文件
	 * @return 实际播放地址，交给播放器作为video_path
	 */
	public String getRealPlayUrl(String playUrl, String cacheFileName, String movieName, String cacheUrl, boolean useCache) {
		if (useCache && !TextUtils.isEmpty(cacheFileName)) {
			File cacheDir = context.getExternalCacheDir();
			// getExternalCacheDir returns null when shared storage is unavailable, so the internal
			// cache directory is used instead.
			if (cacheDir == null) {
				cacheDir = context.getCacheDir();
			}
			File cacheFile = new File(cacheDir, cacheFileName);
			// A directory or zero-length file is not a cache hit.
			if (cacheFile.isFile() && cacheFile.length() > 0) {
				return cacheFile.getAbsolutePath();
			}
		}
		if (!TextUtils.isEmpty(playUrl)) {
			return playUrl;
		}
		// Returned as given, so the result is null or empty when cacheUrl is.
		return cacheUrl;
	}
}
