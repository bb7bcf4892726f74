/*
 * Helpers that set a view background from a resource bitmap, step the system screen brightness by
 * 25 within 0–255, and check whether any activity handles an http view intent. The brightness
 * steps read the global setting, adjust and clamp it, then write it through setBrightness.
 */
package com.lanvevio.splayer.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.lanvevio.base.util.BitmapUtil;

import java.util.List;

public class VrDownloadUtil {

	
	public static void setBackground(Context context, View view,int res) {
		// With a null view or a null bitmap, the method returns and leaves the background
		// unchanged.
		if (view == null) {
			return;
		}
		Bitmap bitmap = BitmapUtil.getBitMapFromResource(context, res);
		if (bitmap == null) {
			return;
		}
		// Passing the Resources lets the drawable take the display density into account.
		Drawable drawable = new BitmapDrawable(context.getResources(),bitmap);
		view.setBackgroundDrawable(drawable);
		return;
	}

	
	/**
	 * 增加系统亮度，每次加25
	 */
	public static void addBrightness(Activity activity) {
		// The value is clamped at 255, so 240 + 25 = 265 becomes 255.
		int brightness = getSysBrightness(activity.getContentResolver());
		brightness += 25;
		if (brightness > 255) {
			brightness = 255;
		}
		setBrightness(activity, brightness);

	}

	/**
	 * 减小系统亮度，每次减25
	 */
	public static void minusBrightness(Activity activity) {
		// The value is clamped at 0, so 10 - 25 = -15 becomes 0.
		int brightness = getSysBrightness(activity.getContentResolver());
		brightness -= 25;
		if (brightness < 0) {
			brightness = 0;
		}
		setBrightness(activity, brightness);

	}

	/**
	 * 获取系统亮度
	 */
	public static int getSysBrightness(ContentResolver resolver) {
		int sysBrightness = 0;
		try {
			// A missing setting is logged and read as 0, so addBrightness would then move it to
			// 25.
			sysBrightness = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return sysBrightness;
	}

	/**
	 * 设置系统亮度
	 */
	private static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The 0–255 value is mapped to a float fraction; for example, 128 / 255f ≈ 0.502.
		lp.screenBrightness = (brightness / 255f);
		// Writing to Settings.System needs the app to hold the WRITE_SETTINGS permission.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	public static boolean hasInternetBrowser(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("http://www.baidu.com");
		intent.setData(uri);
		// Returns true if at least one activity resolves a VIEW intent with an http URI; a null or
		// empty list gives false.
		List<ResolveInfo> lists = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		if (lists == null || lists.size() <= 0) {
			return false;
		}
		return true;
	}
	
}
