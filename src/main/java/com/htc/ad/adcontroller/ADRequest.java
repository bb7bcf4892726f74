/*
 * Builds one ad request from values supplied through the package-private setters, sends it over
 * HTTP and hands the outcome to an ADFetchListener. send() is the entry point. It checks country
 * support and network state, then calls sendRequest, which fills params and issues either a GET
 * with a query string or a POST with a JSON body. On HTTP 200 the body is kept in responseBody,
 * and parseResponse turns it into ADs on an ADFetcherResponse. The setters must be called before
 * send(). send() blocks the calling thread for up to about two seconds of client-id polling plus
 * two 5000 ms connection timeouts.
 */
package com.htc.ad.adcontroller;

import android.content.Context;

import com.htc.ad.common.BiLoggerHelper;
import com.htc.ad.common.LocaleProvider;
import com.htc.ad.common.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
class ADRequest {
	private static final String TAG = "htcAD.ADRequest";

	/**
	 * Kept for device queries, the JSON translator and BI logging. The same context is used to
	 * obtain countryChecker in the constructor.
	 */
	private final Context context;
	private String host;
	private ADFetchListener listener = null;

	private HttpMethodType method;
	private int requestId = 0;
	private ADType adType = ADType.AD_TYPE_UNKNOWN;
	private String pid = "";
	private String appId = "";
	private String sdkVersion = "";
	private String resolution = "";
	private int adCount = 0;
	private String clientId = "";
	private String player = "";
	private String denyCids = "";
	/**
	 * Replaced with a new map by fillParameters on each sendRequest call, so values set after one
	 * send are picked up by the next.
	 */
	private HashMap params;
	/**
	 * Assigned only when the server answers HTTP 200, and read afterwards by parseResponse.
	 */
	private String responseBody;
	/**
	 * The string form of this endpoint is appended to host to form the request path for both GET
	 * and POST.
	 */
	private final ApiEndpoint requestType = ApiEndpoint.REQUEST_AD;
	/**
	 * Taken from the ADConfigManager singleton in the constructor. send() returns early when it is
	 * null.
	 */
	private ADConfigManager countryChecker;
	
    public ADRequest(Context context, String host, HttpMethodType method) {
		Logger.getInstance().d(TAG, "ADRequest host:"+host);
    	this.context = context;
		this.host = host;
		this.method = method;
		this.countryChecker = ADConfigManager.getInstance(this.context);
	}
    
    /**
     * Builds host + endpoint + pid + "?" followed by key=value pairs joined by "&", with each
     * value URL-encoded. For example, pid "p1" and adtype "banner" give host + endpoint +
     * "p1?adtype=banner&...". The parameter order follows HashMap iteration, which is unspecified.
     * An empty map returns the host alone.
     */
    private String buildUrl(String host, HashMap params) {
    	String url = "";

		if (params != null) {
			if (params.isEmpty()) {    				
				Logger.getInstance().w(TAG, "no parameter!");
				return host;
			}
		}
		url = host + requestType + (String)params.get("pid") + "?";
		if (params != null) {
			Iterator iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = entry.getKey().toString();
				String val = entry.getValue().toString();    				
				Logger.getInstance().d(TAG, key + " : " + val);
				if (key != "pid")    				
					url += key + "=" + encode(val) + (iter.hasNext() ? "&" : "");
			}
		}
		return url;	
    }
    /**
     * Encodes the value as UTF-8 form data, so "a b" becomes "a+b". If encoding throws, the
     * failure is logged and "NA" is sent in place of the value.
     */
    private String encode(String val) {
    	String encoded = "NA";
    	
    	try {
    		encoded = URLEncoder.encode(val, "UTF-8");
    	}
    	catch (Exception e) {
    		Logger.getInstance().e(TAG, "URLEncode Failed on " + val);
    	}
    	return encoded;
    }
	/**
	 * Runs the stored body through ADJsonTranslator, giving it the WLAN MAC address and the client
	 * id. The translator's error type replaces the FAILED value that send() preset. Each
	 * translated ad is copied in, and addAD drops nulls. The raw body is then kept as the response
	 * token.
	 */
	private void parseResponse(ADFetcherResponse response) {
		ADJsonTranslator parser = new ADJsonTranslator(context);

		parser.setMacAddress(DeviceInfo.getWlanMacAddress());
		parser.setClientId(clientId);
		ADTranslateResult translateResult = parser.parseAdResponse(responseBody);
		response.setError(translateResult.getErrorType());
		Logger.getInstance().i(TAG, "AD count: " + translateResult.getAdCount());
		
		if (translateResult.getAdCount() > 0) {
			ArrayList translateAds = translateResult.getAds();            

			for (int i = 0; i < translateAds.size(); i++) {
				AD ad = (AD)translateAds.get(i);

				response.addAD(ad);
			}
		}
		response.setToken(responseBody);
	}
	/**
	 * With no listener set, the finished response is simply dropped.
	 */
	private void notifyListener(ADFetcherResponse response, ADType adType) {
		if (listener != null)
			listener.onFetched(adType, response);				
	}
	/**
	 * Returns true only for HTTP 200, after storing the body. Any other status returns false. I/O,
	 * interruption during the wait and JSON errors are thrown to send().
	 */
	private boolean sendRequest() throws IOException, InterruptedException, JSONException {
		String urlString = "";

		if (method == HttpMethodType.HTTPS_GET) {
			// wait up to about two seconds for the client id
			for (int i = 0; !ClientIdHelper.isReady() && i < 10; i++) {
				// Ten 200 ms sleeps cap the wait at 2000 ms. If the id is still not ready, the
				// request goes ahead with whatever getClientId returns at that moment.
				Thread.sleep(200);
			}
			clientId = ClientIdHelper.getClientId();
			// Must run after clientId is assigned, because fillParameters copies the field into
			// params.
			fillParameters();
			urlString = buildUrl(host, params);
		}
		else {
			// The POST path does not refresh clientId, so the body carries the value left from any
			// earlier GET, or "".
			fillParameters();
			// For POST the path has no pid and no query string; every parameter travels in the
			// JSON body.
			urlString = host + requestType;
		}
		Logger.getInstance().d(TAG, "request:" + urlString);

		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		
		// 5000 ms each for connecting and for reading, so an unresponsive server fails with an
		// exception instead of hanging.
		urlConnection.setConnectTimeout(5000);
		urlConnection.setReadTimeout(5000);

		if (method == HttpMethodType.HTTPS_GET) {
			urlConnection.setRequestMethod("GET");
		}
		else if (method == HttpMethodType.HTTPS_POST) {
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setAllowUserInteraction(false);
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestMethod("POST");
			// The connection is opened and the body written before getResponseCode, which then
			// reads the server's answer.
			urlConnection.connect();
			JSONObject object = new JSONObject();
			// Every parameter becomes a string-valued JSON member, including count and the device
			// dimensions.
			Iterator iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = entry.getKey().toString();
				String val = entry.getValue().toString();
				Logger.getInstance().d(TAG, key + " : " + val);
				object.put(key, val);
			}
			Logger.getInstance().d(TAG, object.toString());
			// getBytes uses the platform default charset.
			byte[] outputInBytes = object.toString().getBytes();
			OutputStream os = urlConnection.getOutputStream();
			os.write(outputInBytes);
			os.flush();
			os.close();
		}
		else {
			// The method is only logged here. Execution still reaches getResponseCode, which sends
			// the connection's default GET.
			Logger.getInstance().e(TAG, "unknown method type!");
		}

		// The elapsed time covers only getResponseCode and getResponseMessage. For GET, that
		// includes the network round trip.
		long startTime = System.currentTimeMillis();
		int httpResponseCode = urlConnection.getResponseCode();
		String httpResponseMessage = urlConnection.getResponseMessage();
			
		Logger.getInstance().d(TAG, "ResponseCode:" + Integer.toString(httpResponseCode));
		Logger.getInstance().d(TAG, "ResponseMessage:" + httpResponseMessage);            

		long elapsedTime = System.currentTimeMillis() - startTime;

		// Only 200 counts as success. Another 2xx, such as 204, returns false and is not reported
		// to BI logging, because reporting starts at 300.
		if (httpResponseCode == HttpURLConnection.HTTP_OK) {
			responseBody = DeviceInfo.readStream(urlConnection.getInputStream());
			return true;
		}
		else if (httpResponseCode >= 300) {
			String error = "";
			try {
    			error = DeviceInfo.readStream(urlConnection.getInputStream());
			} catch (Exception e) {
    			error = DeviceInfo.readStream(urlConnection.getErrorStream());
			}
			BiLoggerHelper.getInstance(context).sendHttpResult(pid,
							Integer.toString(httpResponseCode),
							Long.toString(elapsedTime),
							httpResponseMessage + ":" + error,
							requestType.toString());
		}
		return false;
	}
	
    /**
     * Device values such as network type, locale, screen size and rotation are read at call time.
     * os, ua and device_type are fixed. deny_cids is sent only when it is non-empty.
     */
    private void fillParameters() {
    	params = new HashMap();
		params.put("adtype", adType.toString());
		params.put("pid", pid);
		params.put("appid", appId);
		params.put("client_id", clientId);
		params.put("os", "android");
		params.put("ua", "console");
		params.put("sdk", sdkVersion);
		params.put("res", resolution);
		params.put("count", Integer.toString(adCount));
		params.put("player", player);
		if (!denyCids.isEmpty())
			params.put("deny_cids", denyCids);
		params.put("network", DeviceInfo.getNetworkType(context));
		params.put("locale", LocaleProvider.getInstance().getLocale());
		params.put("app_package", DeviceInfo.getPackageName(context));
		params.put("app_name", DeviceInfo.getAppLabel(context));
		params.put("device_brand", DeviceInfo.getDeviceBrand());
		params.put("device_model", DeviceInfo.getDeviceModel());
		params.put("device_width", Integer.toString(DeviceInfo.getScreenWidth(context)));
		params.put("device_height", Integer.toString(DeviceInfo.getScreenHeight(context)));
		params.put("device_imsi", DeviceInfo.getNetworkOperator(context));
		params.put("device_orientation", DeviceInfo.getScreenRotation(context));
		params.put("device_type", "0");
	}
   	/**
   	 * The response starts as FAILED, and each path below narrows it: unsupported country becomes
   	 * NOTSUPPORTCOUNTRY, no network becomes NOINTERNET, and a 200 answer takes the translator's
   	 * error. A thrown exception keeps whatever value was set last. The listener is notified once
   	 * on every path except a null countryChecker, which returns without notifying.
   	 */
   	void send() {
		Logger.getInstance().i(TAG, "send");
		ADFetcherResponse response = new ADFetcherResponse();
		
		response.setID(requestId);
		response.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_FAILED);
		if (countryChecker == null) {
			Logger.getInstance().i(TAG, "connection is not available");
			return;
		}
		if (!this.countryChecker.isSupportCountry()) {
			Logger.getInstance().i(TAG, "Not a support country");
			response.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_NOTSUPPORTCOUNTRY);
		}
		else {
			try {
				if (!DeviceInfo.isNetworkConnected(context)) {
					Logger.getInstance().i(TAG, "connection is not available");
					response.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_NOINTERNET);
				}
				else if (sendRequest())
					parseResponse(response);
    		} catch (Exception e) {
    			e.printStackTrace();
        		Logger.getInstance().e(TAG, e.toString());
    		}
		}
		notifyListener(response, adType);
   	}
	void setRequestId(int id) {
		this.requestId = id;
	}
	/**
	 * AD_TYPE_UNKNOWN is ignored, so the previous type stays. It is the default, and its text is
	 * "".
	 */
	void setAdType(ADType type) {
		if (type != ADType.AD_TYPE_UNKNOWN)
			adType = type;
	}
	void setListener(ADFetchListener listener) {
		this.listener = listener;
	}
	/**
	 * null is ignored here and in the other String setters, so each field keeps its prior value,
	 * "" by default.
	 */
	void setPid(String pid) {
		if (pid != null)
			this.pid = pid;
	}
	/**
	 * Zero or negative counts are ignored. Left unset, the request sends count "0".
	 */
	void setAdCount(int adCount) {
		if (adCount > 0)
			this.adCount = adCount;
	}
	void setAppId(String appId) {
		if (appId != null)
			this.appId = appId;
	}
	void setSdkVersion(String sdkVersion) {
		if (sdkVersion != null)
			this.sdkVersion = sdkVersion;
	}
	void setResolution(String resolution) {
		if (resolution != null)
			this.resolution = resolution;
	}
	void setPlayer(String player) {
		if (player != null)
			this.player = player;
	}
	void setDenyCids(String denyCids) {
		if (denyCids != null)
			this.denyCids = denyCids;
	}
}
