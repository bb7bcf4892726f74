package com.htc.ad.adcontroller;

import com.htc.ad.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds tracking URLs and placeholder values. Values are substituted into a URL only when it is
 * read through getURL.
 */
public class ADTracker {
	private static final String TAG = "htcAD.ADTracker";
	
	private ArrayList urls;
	private HashMap parameters;
	
	public ADTracker() {
		urls = null;
		parameters = null;
		
		urls = new ArrayList();
		parameters = new HashMap();
	}	
	void addURL(String url) {
		urls.add(url);
	}
	void putParameter(String key, String value) {
		parameters.put(key, value);
	}
	
	/**
	 * @hide
	 * @~english Set parameter for ad tracker, including \n
	 * 0 - {{WATCH_TIME}} \n
	 * 1 - {{EVENT_NAME}} \n
	 * 2 - {{OBJECT_NAME}} \n
	 * 3 - {{EFFECTIVE_WATCH_TIME}} \n
	 * @param paramterType value of the parameter type
	 * @param paramterValue value that replaces the placeholder in the tracker URLs
	 */
	public void setParameter(int paramterType, String paramterValue) {
		// Unknown types are logged and ignored. The value is stored under the placeholder text,
		// for example type 0 is stored under {{WATCH_TIME}}.
		ADTrackerParameterType type = ADTrackerParameterType.fromValue(paramterType);
		if (type != null) {
			parameters.put(type.toString(), paramterValue);
		}
		else
			Logger.getInstance().e(TAG, "set unknown parameter " + paramterType);
	}
	
	/**
	 * @hide
	 */
	public String getURL(int i) {
		String url;
		
		if ((i < 0) || (i >= urls.size()))
			return null;
		
		// Every occurrence of each stored key is replaced. For example, "x?t={{WATCH_TIME}}" with
		// WATCH_TIME set to "12" becomes "x?t=12". HashMap order is unspecified.
		url = (String)urls.get(i);
		Iterator iter = parameters.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();			
			url = url.replace((CharSequence)entry.getKey(), (CharSequence)entry.getValue());
		}
		return url;
	}
	public int getURLCount() {
		return urls.size();
	}
}
