/*
 * Estimates the physical screen diagonal in inches. Each axis in inches is its pixel count divided
 * by that axis's dpi, and the diagonal is the square root of their squares summed.
 */
package com.seldator.sdk;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class PlayerParamsUtils {

	
	public static double getScreenSizeD(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		double x, y, screenInches;
		
		// getRealSize needs API 17, so older systems fall back to the display metrics' pixel
		// sizes.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			x = Math.pow(dm.widthPixels/dm.xdpi,2); 
			y = Math.pow(dm.heightPixels/dm.ydpi,2);
			screenInches = Math.sqrt(x+y);// 屏幕尺寸
		} else {
			Point point = new Point();
			activity.getWindowManager().getDefaultDisplay().getRealSize(point);
			
			// For example, 1080x1920 at 480 dpi gives 2.25 and 4 inches, so sqrt(5.0625+16) is
			// about 4.59.
			x = Math.pow(point.x/dm.xdpi,2); 
			y = Math.pow(point.y/dm.ydpi,2);
			screenInches = Math.sqrt(x+y);// 屏幕尺寸
			Log.w("Screen", "largeScreen-point.x : " + point.x);
			Log.w("Screen", "largeScreen--point.y  : " + point.y);
		}
		
		Log.w("Screen", "largeScreen--inch  : " + screenInches);
		return screenInches;
	}
}
