/*
 * JSON array that can copy an existing array element by element and can append new nested objects
 * or arrays, returning each child so callers fill it in place.
 */
package com.htc.vr.bilog;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("javadoc")
public class JsonArrEx extends JSONArray implements JsonUtil.JsonEx {
	/**
	 * Instantiate a JsonArrEx from JsonArray
	 * 
	 * @param src Source of the JSONArray
	 * @throws JSONException
	 */
	protected JsonArrEx(JSONArray src) throws JSONException {
		super();
		if (src != null) {
			int len = src.length();
			for (int i = 0; i < len; ++i) {
				// Copied elements are not converted, so nested arrays stay plain JSONArray.
				Object o = src.opt(i);
				this.put(o);
			}
		}
	}

	protected JsonArrEx() {
		super();
	}

	public JsonObjEx createJsonObject() {
		JsonObjEx obj = new JsonObjEx();
		this.put(obj);
		return obj;
	}

	public JsonArrEx createJsonArray() {
		JsonArrEx obj = new JsonArrEx();
		this.put(obj);
		return obj;
	}
}
