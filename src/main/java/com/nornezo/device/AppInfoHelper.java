/*
 * Reads the running app's label, package name, version name and code, and system flag from
 * PackageManager into an AppPackageInfo. Callers reach it through a lazily created shared instance
 * that keeps the first Context passed in.
 */
package com.nornezo.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppInfoHelper {

    private static AppInfoHelper instance = null; 

    private Context context = null;
    
    public AppInfoHelper(Context ctx) {
        this.context = ctx;
    }
    
    /**
     * Synchronized lazy singleton: later calls ignore their Context argument and reuse the
     * instance built with the first one.
     */
    public static synchronized AppInfoHelper getInstance(Context ctx) {  
        if (instance == null) {          
        	instance = new AppInfoHelper(ctx);  
        }  
        return instance;  
    }
    

	// app相关信息, 获取方法
	public  AppPackageInfo getAppInfo() {

		AppPackageInfo appPkgInfo = new AppPackageInfo(this);

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			appPkgInfo.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
			appPkgInfo.packageName = packageInfo.packageName;

			appPkgInfo.versionName = packageInfo.versionName;
			appPkgInfo.versionCode = packageInfo.versionCode;

			// The FLAG_SYSTEM bit of the application flags decides isSystemApp.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appPkgInfo.isSystemApp = false;
			} else {
				appPkgInfo.isSystemApp = true;
			}
		} catch (NameNotFoundException e) {
			// If the lookup fails, the stack trace is printed and the AppPackageInfo is still
			// returned, holding only the fields filled before the failure.
			e.printStackTrace();
		}

		return appPkgInfo;
	}
}
