/*
 * Sends one JSON POST of SDK, app, device and user identifiers to the ADD_PROFILE endpoint on the
 * given host. Callers fill fields through setters that ignore null, then call send. send checks
 * connectivity, config and supported country, reads a location when the config reports no GDPR
 * protection, waits briefly for a client ID, then builds the parameter map with buildParams and
 * writes it. A status of 300 or higher is reported through BiLoggerHelper with the timing; other
 * outcomes are only logged.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.location.Location;

import com.htc.ad.common.BiLoggerHelper;
import com.htc.ad.common.LocationHelper;
import com.htc.ad.common.LocationMode;
import com.htc.ad.common.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class UserDataRequest {
	private static final String logTag = "htcAD.UserDataRequest";
	private final Context context;
	private final String host;
	private String sdkProduct 			= "";
	private String sdkVersion 			= ""; 
	private String appId 				= ""; 
	private String appPlatform 			= ""; 
	private String appVersion 			= ""; 
	private String deviceManufacturer 	= ""; 
	private String deviceProduct 		= ""; 
	private String deviceOsVersion 		= "";
	/**
	 * Stay 0 unless a location is found, and reach the request only when there is no GDPR
	 * protection.
	 */
	private double geoLat 				= 0; 
	private double geoLon 				= 0; 
	private String userId 				= "";
	private ADConfigManager configManager;
	private final ApiEndpoint endpoint = ApiEndpoint.ADD_PROFILE;
	/**
	 * Rebuilt by buildParams on each send. Every value is a String, which send converts back where
	 * needed.
	 */
	private HashMap params;

	public UserDataRequest(final Context context, final String host) {
		Logger.getInstance().i(logTag, "UserDataRequest host:" + host);
		this.context = context;
		this.host = host;		
		configManager = ADConfigManager.getInstance(this.context);
	}


	/**
	 * The geo keys are added only when configManager exists and is not GDPR-protected, so the JSON
	 * may lack them.
	 */
	private void buildParams(){
		params = new HashMap();    		
		params.put("sdkProduct", sdkProduct);
		params.put("sdkVersion", sdkVersion);
		params.put("appId", appId);
		params.put("appPlatform", appPlatform);
		params.put("appVersion", appVersion);
		params.put("deviceManufacturer", deviceManufacturer);
		params.put("deviceProduct", deviceProduct);    		
		params.put("deviceOsVersion", deviceOsVersion);
		if(configManager!=null && !configManager.isGdprProtect()){
			params.put("geoLat", String.valueOf(geoLat));
			params.put("geoLon", String.valueOf(geoLon));
		}    		
		params.put("id", userId);    	    	
	}

	/**
	 * Does blocking network I/O and Thread.sleep, so Android will not let it run on the main
	 * thread.
	 */
	void send() {	
		Logger.getInstance().i(logTag, "send");
		HttpURLConnection conn = null;
		try { 
			if (!DeviceInfo.isNetworkConnected(context)) { 
				Logger.getInstance().i(logTag, "connection is not available");
				return;
			}
			if(configManager==null){
				Logger.getInstance().i(logTag, "ADConfigManager is not available");
				return;
			}
			if(!configManager.isSupportCountry()){
				Logger.getInstance().i(logTag, "Not a support country");
				return;
			}

			if(!configManager.isGdprProtect()){
				Logger.getInstance().i(logTag, "Not in GDPR Protect");
				Location loc = LocationHelper.getInstance().getLocation(context, 8, LocationMode.NORMAL);
				if (loc != null) {

					Logger.getInstance().i(logTag, "location getAccuracy = " + loc.getAccuracy());
					Logger.getInstance().d(logTag, "location getLongitude = " + loc.getLongitude());
					Logger.getInstance().d(logTag, "location getLatitude = " + loc.getLatitude());

					geoLon = loc.getLongitude();
					geoLat = loc.getLatitude();  
				}
			}

			// Polls up to 10 times at 200 ms, so it waits about 2 seconds at most. If the ID is
			// still not ready, whatever getClientId returns is sent.
			int count = 0;
			while(!ClientIdHelper.isReady() && count<10) {
				Thread.sleep(200);
				count++;
			}

			userId = ClientIdHelper.getClientId();
			buildParams();    
			String url = host + endpoint;
			Logger.getInstance().d(logTag,"request:"+url);
			URL url_add = new URL(url);
			conn = (HttpURLConnection)url_add.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);    		
			conn.setAllowUserInteraction(false);
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			conn.setRequestMethod("POST");
			conn.connect();
			JSONObject jsonParams = new JSONObject();
			String value = null;
			byte[] entity;
			// The geo values were stored as strings and are parsed back so the JSON carries
			// numbers; for example, "25.03" becomes 25.03.
			for (Object o : params.entrySet()){
				Map.Entry entry = (Map.Entry)o;
				String key = entry.getKey().toString();
				value = entry.getValue().toString(); 
				Logger.getInstance().d(logTag,key+" : "+value);
				if(key.equals("geoLat") ||key.equals("geoLon") ){
					jsonParams.put(key, Double.parseDouble(value));
				}else{
					jsonParams.put(key, value);
				}
				
			}
			Logger.getInstance().d(logTag,jsonParams.toString());
			entity = jsonParams.toString().getBytes();
			OutputStream os = conn.getOutputStream();
			try {
				os.write(entity);
				os.flush();
			} finally {
				os.close();
			}
			// The timer starts after the body is written, so result covers only the wait for the
			// response status.
			long startReqTS = System.currentTimeMillis();
			final int responseCode = conn.getResponseCode();
			final String responseMessage = conn.getResponseMessage();
			
			Logger.getInstance().d(logTag, "ResponseCode:" + Integer.toString(responseCode));
			Logger.getInstance().d(logTag,"ResponseMessage:"+responseMessage);
			long result = System.currentTimeMillis() - startReqTS;
			if (responseCode >= 300) {
				String response = null;
				// For 4xx and 5xx statuses, getInputStream throws, so the body comes from the
				// error stream instead.
				try { 
					response=DeviceInfo.readStream(conn.getInputStream());
				} catch(Exception e) {
					response=DeviceInfo.readStream(conn.getErrorStream());
				}
				Logger.getInstance().d(logTag, "Response:" + response);
				BiLoggerHelper.getInstance(context).sendHttpResult("", Integer.toString(responseCode), Long.toString(result), responseMessage + ": " + response, endpoint.toString());
				return;
			}

		} 
		catch (Exception e) { 
			e.printStackTrace();
			Logger.getInstance().e(logTag,e.toString());
		}
		finally {
			// Runs on every path, including the early return after an error status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Null is ignored and the previous value, initially an empty string, is kept; each setter
	 * below follows the same rule.
	 */
	void setSdkProduct(String sdkProduct) {
		if(sdkProduct!=null){
			this.sdkProduct = sdkProduct;
		}
	}

	void setSdkVersion(String sdkVersion) {
		if(sdkVersion!=null){
			this.sdkVersion = sdkVersion;
		}
	}

	void setAppId(String appId) {
		if(appId!=null){
			this.appId = appId;
		}
	}

	void setAppPlatform(String appPlatform) {
		if(appPlatform!=null){
			this.appPlatform = appPlatform;			
		}
	}

	void setAppVersion(String appVersion) {
		if(appVersion!=null){
			this.appVersion = appVersion;
		}
	}

	void setDeviceManufacturer(String deviceManufacturer) {
		if(deviceManufacturer!=null){
			this.deviceManufacturer = deviceManufacturer;
		}
	}

	void setDeviceProduct(String deviceProduct) {
		if(deviceProduct!=null){
			this.deviceProduct = deviceProduct;
		}
	}

	void setDeviceOsVersion(String deviceOsVersion) {
		if(deviceOsVersion!=null){
			this.deviceOsVersion = deviceOsVersion;
		}
	}

}
