/*
 * Static helpers that read device, network, package and screen facts from system services reached
 * through the supplied Context, plus two general utilities, readStream and md5, that
 * UserDataRequest uses to read HTTP error bodies. Most helpers catch failures and fall back to an
 * empty string, zero or a fixed placeholder, so callers get a value instead of an exception.
 * getNetworkType and getImsi check a permission first and stop early when it is denied.
 */
package com.htc.ad.adcontroller;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.WindowManager;

import com.htc.ad.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class DeviceInfo {
	private static final String wifiType = "wifi";
	private static final String gprsType = "gprs";
	private static final String unknownType = "unknown";

	/**
	 * Finds the interface named wlan0, ignoring case, and returns its hardware address as hex with
	 * no separators. An interface with no address gives an empty string. No match, or any
	 * exception, gives the fixed string at the end.
	 */
	public static String getWlanMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()); 
			for (NetworkInterface nintf : interfaces) {
				if (nintf.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nintf.getHardwareAddress();
					if (macBytes == null) return "";
					StringBuilder res = new StringBuilder(); 
					for (byte macByte : macBytes) {
						// Each byte gives two hex digits: bytes 02 0A give "020A".
						res.append(String.format("%02X", macByte & 0xFF)); 
					}
					return res.toString().toUpperCase(Locale.getDefault());
				}
			} 
		} catch (Exception e) {
		}
		return "020000000000";
	}

	/**
	 * Reads to the end in 1024-byte chunks and decodes with the platform default charset. A null
	 * stream gives null. An IOException partway through is printed, and the bytes read so far are
	 * still returned.
	 */
	public static String readStream(InputStream inputStream) {
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		if (inputStream == null){
			return null;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			while (true) {
				int readBytes = inputStream.read(buffer);
				if (readBytes == -1) {
					break;
				}
				outputStream.write(buffer, 0, readBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(outputStream.toByteArray());
	}

	/**
	 * Renders the MD5 digest of the string's default-charset bytes as 32 lowercase hex characters.
	 * Signum 1 makes BigInteger read the digest as unsigned. toString(16) drops leading zeros, so
	 * a digest starting with byte 0x0F would give only 31 characters without the padding loop. A
	 * null str throws inside the try and so returns null.
	 */
	public static String md5(String str) {
		try {
			byte[] content = MessageDigest.getInstance("MD5").digest(str.getBytes());
			BigInteger p = new BigInteger(1, content);
			String res = p.toString(16);
			while (res.length() < 32) {
				res = "0" + res;
			}
			return res;
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True only when an active network exists and reports connected; no active network gives
	 * false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return ((network != null) && network.isConnected());
	}

	public static String getDeviceBrand(){
		String brand = Build.BRAND;
		if (brand == null)
			brand = "";
		return brand;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// Checks the network type and whether it is connected.
		return ((network != null) && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Commas become underscores, so "A,B" is returned as "A_B"; a null model gives an empty
	 * string.
	 */
	public static String getDeviceModel(){
		String model = Build.MODEL;
		if (model == null)
			model = "";
		else
			model = model.replace(',', '_');
		return model;
	}

	/**
	 * Returns "wifi" for Wi-Fi, the subtype name for mobile (or "gprs" when that name is null),
	 * and "unknown" when permission is denied, no network is active or the type is anything else.
	 */
	public static String getNetworkType(Context context) {
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
			return unknownType;
		}

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network == null)
			return unknownType;

		switch (network.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return wifiType;
		case ConnectivityManager.TYPE_MOBILE:
			final String subTypeName = network.getSubtypeName();
			if (subTypeName == null)
				return gprsType;
			else
				return subTypeName;
		default:
			return unknownType;
		}
	}
	/**
	 * Looks up the package info for the context's own package name; if that name is not found,
	 * returns an empty string.
	 */
	public static String getPackageName(Context context){
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.packageName;
		}catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	/**
	 * Prefers the label resource when labelRes is nonzero, then the non-localized label, then an
	 * empty string. A failed package lookup also gives an empty string.
	 */
	public static String getAppLabel(Context context){
		try {
			PackageManager pm = context.getPackageManager();
			String packName = context.getPackageName();
			int flags = PackageManager.GET_META_DATA;
			ApplicationInfo applicationInfo = pm.getApplicationInfo(packName, flags);

			int labelRes = applicationInfo.labelRes;
			if (labelRes != 0)
			{
				return context.getResources().getString(labelRes);
			}

			final CharSequence label = applicationInfo.nonLocalizedLabel;
			if (label == null)
			{
				return "";
			}
			return label.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Width of the default display from Display.getSize; any failure gives 0.
	 */
	public static int getScreenWidth(Context context){
		try {    	
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);

			return size.x;
		} catch (Exception ex){
		}
		return 0;
	}

	/**
	 * Same lookup as getScreenWidth, but returns the y size.
	 */
	public static int getScreenHeight(Context context){
		try {    	
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);

			return size.y;
		} catch (Exception ex){
		}
		return 0;
	}	
	/**
	 * Returns the subscriber ID only when READ_PHONE_STATE is granted. A denied permission, a
	 * missing service, a null ID or any exception all give an empty string.
	 */
	public static String getImsi(Context context) {		
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
			Logger.getInstance().d("getIMSI() no permission of READ_PHONE_STATE");
			return "";
		}
		try{   		
			TelephonyManager mManager;
			mManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			if (mManager == null)
				return "";
			String imsi = mManager.getSubscriberId();
			if (imsi == null)
				return "";
			return imsi;
		}catch(Exception ex){
		}
		return ""; 
	}	
	/**
	 * Unlike getImsi, checks no permission. A null service or value, or any exception, gives an
	 * empty string.
	 */
	public static String getNetworkOperator(Context context) {
		try{   			
			TelephonyManager mManager;
			mManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 

			if (mManager == null)
				return "";

			String netOp = mManager.getNetworkOperator();
			if (netOp == null)
				return "";
			return netOp;
		}catch(Exception ex){
		}
		return "";     
	}
	/**
	 * Returns "0" for 0 and 180 degrees and "1" for 90 and 270 degrees; any other value or an
	 * exception gives an empty string.
	 */
	public static String getScreenRotation(Context context) {
		try{  
			WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int rotation = winManager.getDefaultDisplay().getRotation();
			String result;		
			switch(rotation){
				case (Surface.ROTATION_0 ):
				case Surface.ROTATION_180:
				result="0";
				break;
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
				result="1";
				break;
				default:
				result="";
				break;
			}
			return  result;
		}catch (Exception ex) {
			return "";		
		}
	}	
}
