/*
 * Gathers device, SIM, network and app identifiers into one JSON string. buildInfoJson calls each
 * getter and hands the key/value pairs to putNonEmpty, which drops null or empty values. Telephony
 * values are loaded together by loadTelephonyInfo and kept in fields; each getter refetches while
 * its value is empty, and the GSF and Android IDs are cached the same way. A synchronized lazy
 * singleton keeps the first Context given, and getResolution also records the screen size in
 * static fields.
 */
package com.nornezo.device;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    
	/** 应用运行过程中有效 */  
	private static DeviceInfo instance = null;  
	
	/**
	 * Set only as a side effect of getResolution; they stay 0 until it succeeds and are not read
	 * in this class.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	
	/**
	 * Filled together by loadTelephonyInfo; while any one of them is null or empty, its getter
	 * reloads all of them, so a value the device never supplies causes a reload on every call.
	 */
	private String carrierName = null; 
	private String imsi = null; 
	private String imei = null; 
	private String iccid = null; 
	private String phoneNumber = null; 
	private String gsfId = null; 
	private String androidId = null; 
    
    private Context context = null;
    
    public DeviceInfo(Context ctx) {
        this.context = ctx;
    }
    
    /**
     * Later calls ignore ctx and return the instance built around the first Context.
     */
    public static synchronized DeviceInfo getInstance(Context ctx) {  
        if (instance == null) {          
            instance = new DeviceInfo(ctx);  
        }  
        return instance;  
    }  
    
    private void putNonEmpty(JSONObject json, String... values) {  
        try {  
            // Values are read as key, value pairs, so an odd or zero argument count makes the
            // whole call do nothing.
            if (values.length <= 0 || values.length % 2 != 0) {  
                return;  
            }  
            for (int i = 0; i < values.length; i += 2) {  
                String key = values[i];  
                String value = values[i + 1];  
                // Null or empty values are skipped, so the JSON only carries keys that had data; a
                // JSONException silently stops all remaining pairs.
                if (null == value || value.length() <= 0) {  
                    continue;  
                }  
                json.put(key, value);  
            }  
        } catch (JSONException e) {  
        }  
    }
    
    // 读取Google Service Framework ID
    private String readGsfIdFromProvider() {  
        try {  
            final Uri GSF_CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");  
            final String GSF_ID_COLUMN = "android_id";  
            String[] params = { GSF_ID_COLUMN };  
            // The column name goes in as the selection arguments with a null selection, and the ID
            // is read from column 1 of the first row.
            Cursor cursor = context.getContentResolver().query(GSF_CONTENT_URI, null, null, params, null);  
            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnCount() < 2) {  
                return null;  
            }  
            try {  
                // The stored value is a decimal long and is returned as hex, e.g. "255" becomes
                // "ff"; non-numeric text yields null.
                return Long.toHexString(Long.parseLong(cursor.getString(1)));  
            } catch (NumberFormatException e) {  
                return null;  
            }  
        } catch (Exception e) {  
            // Any failure yields null; the cursor check above also does when the provider gives no
            // row or fewer than 2 columns, so getGsfId tries again on its next call.
            return null;
        }  
    }
    
    // 读取运营商、手机号、卡ISMI等信息
    private void loadTelephonyInfo() {
        try {
            // These getters can throw when phone permission is missing; the shared catch keeps
            // whatever was assigned before the throw.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
            iccid = tm.getSimSerialNumber();  
            phoneNumber = tm.getLine1Number();  
            imsi = tm.getSubscriberId();        
            imei = tm.getDeviceId();
            carrierName = tm.getNetworkOperatorName();
        } catch (Exception e) {  
        }  
    }
    
    /**
     * Always reports 1, whatever the device.
     */
    private static int isRooted() {  
        return 1;  
    } 
    
    public String getPlatform() {  
        return "Android";  
    } 
    
    // 获取终端硬件信息
    public String buildInfoJson(String vName, String vAction, String stbId, String terType, String terCode) {  
        JSONObject jsonObj = new JSONObject();

        // App fields come from AppInfoHelper's shared instance, which is created here with this
        // Context if it does not exist yet.
        AppPackageInfo appInfo = AppInfoHelper.getInstance(this.context).getAppInfo();
        
        // Arguments alternate key, value, and the count must stay even or putNonEmpty adds
        // nothing; numeric values become Strings by concatenation because only Strings are
        // accepted.
        putNonEmpty(jsonObj,  
                "device", getModel(),
                "", getPlatform(),
                "osversion", getOsVersion(),
                "carrier", getCarrier(),
                "resolution", getResolution(),
                "density", getDensity(),
                "locale", getLocale(),
                "store", getInstallerPackage(),
                "imei", getImei(),
                "imsi", getImsi(),
                "gsfid", getGsfId(),
                "iccid", getIccid(),
                "mac", getMacAddress2(),
                "phoneno", getPhoneNumber(),
                "androidid", getAndroidId(), 
                "appname", appInfo.getAppName(),
                "apppackage", appInfo.getPackageName(),
                "appversion", appInfo.getVersionName(),
                "appversioncode", appInfo.getVersionCode() + "",
                "isroot", isRooted() + "",
                "applist", "",
                "", vName, 
                "vname", vAction, 
                "vaction", stbId, 
                "channel", terType, 
                "realurl", terCode
              );  
        return jsonObj.toString();  
    } 
    
    public String getOsVersion() {  
        return (Build.VERSION.RELEASE);  
    }  
    
    public String getModel() {
    	return Build.MODEL;
    }

    public String getResolution() {  
        String res = ""; 
        try { 
        	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        	Display display = wm.getDefaultDisplay();
        	
        	DisplayMetrics metric = new DisplayMetrics();
        	display.getMetrics(metric);

            res = metric.widthPixels + "" + metric.heightPixels;  
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
        } catch (Exception e) {  
        }  

        // On any exception the result stays empty and the static screen size is left as it was.
        return res;  
    }  

    public String getDensity() {
    	String density = "";  

        Resources res = context.getResources();  
        DisplayMetrics dm = res.getDisplayMetrics();  

        // Maps the screen's densityDpi bucket to a label; densities not listed fall through to
        // default.
        switch (dm.densityDpi) {  
        case DisplayMetrics.DENSITY_LOW:  
          	density = "";  
        	break;  
        case DisplayMetrics.DENSITY_MEDIUM:  
          	density = "";
        	break; 
        case DisplayMetrics.DENSITY_TV:  
          	density = "";  
        	break; 
        case DisplayMetrics.DENSITY_HIGH:  
          	density = ""; 
        	break; 
        case DisplayMetrics.DENSITY_XHIGH:  
         	density = ""; 
        	break;
        case DisplayMetrics.DENSITY_400:  
         	density = ""; 
        	break;
        case DisplayMetrics.DENSITY_XXHIGH:  
         	density = ""; 
        	break;
        case DisplayMetrics.DENSITY_XXXHIGH:  
         	density = ""; 
        	break;
        default:  
        	density = "";
        	break;
        }  

        return density;
    }
    
    public String getCarrier() {  
        // An empty carrier name triggers a reload of every telephony field, not just this one.
        if (TextUtils.isEmpty(carrierName)) {  
            loadTelephonyInfo();  
        }  
        return carrierName;  
    }
    
    public String getLocale() {  
    	// Joins language and country with an underscore, e.g. "zh_CN"; a locale with no country
    	// gives a trailing underscore, as in "en_".
    	Locale loc = Locale.getDefault();  
    	String locale = loc.getLanguage();  
    	locale += "_";  
    	locale += loc.getCountry();  

        return locale;  
    } 
    
    public String getInstallerPackage()  
    {  
        String installerPackageName = "";  
        
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {  
            try {  
                installerPackageName = context.getPackageManager().getInstallerPackageName(  
                        context.getPackageName());  
            } catch (Exception e) {  
            }  
  
            // A lookup failure or a null installer, as for apps not installed through a store,
            // both become an empty string.
            if (null == installerPackageName || installerPackageName.length() == 0) {  
                installerPackageName = "";  
            }  
        }  
  
        return installerPackageName;  
    }
    
    public String getIccid() {
        if (TextUtils.isEmpty(iccid)) {
            loadTelephonyInfo();  
        }
        return iccid;
    }

    public String getImei() {
        if (TextUtils.isEmpty(imei)) {
            loadTelephonyInfo();  
        }
        return imei;
    }
    
    public String getPhoneNumber() {
        if (TextUtils.isEmpty(phoneNumber)) {
            loadTelephonyInfo();  
        }
        return phoneNumber;
    }

    public String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            loadTelephonyInfo();  
        }
        return imsi;
    }
    
    public String getGsfId() {  
        // Cached only when non-empty, so a null read is retried on the next call.
        if (TextUtils.isEmpty(gsfId)) {  
            gsfId = readGsfIdFromProvider();  
        }  
        return gsfId;  
    } 
    
    public String getAndroidId() {  
        // Read from Settings.Secure once and kept while non-empty.
        if (TextUtils.isEmpty(androidId)) {  
            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),  
                    android.provider.Settings.Secure.ANDROID_ID);  
        }  
        return androidId;  
    }  

    public String getMacAddress2() {  
        String macAddress = ""; 
        
        try {
        	WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        	// If the service or the connection info lookup throws, an empty string is returned; a
        	// null MAC from getMacAddress is passed through and then dropped by putNonEmpty.
        	macAddress = wifiInfo.getMacAddress();    		
		}catch(Exception e){
		}
    	      
        return macAddress;  
    }
}
