/*
 * Plain holder of an app's name, package, version name and code, and system-app flag, all as
 * public writable fields.
 */
package com.nornezo.device;

// app相关信息，由AppInfoHelper.getAppInfo()填写；读取失败时各字段保持默认值
public class AppPackageInfo {

	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode;
	public boolean isSystemApp;

	/**
	 * The helper argument is not used; every field starts at null, 0 or false.
	 */
	public AppPackageInfo(AppInfoHelper helper) {
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
