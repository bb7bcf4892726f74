/*
 * JSON object with chainable typed setters that wrap JSON errors in the unchecked
 * DataConflictException, plus helpers that create and attach nested objects and arrays. BiLogger
 * builds each log's body with it, and addArrayElement lets repeated calls append objects to a
 * named array, creating that array on first use.
 */
package com.htc.vr.bilog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("javadoc")
public class JsonObjEx extends JSONObject implements JsonUtil.JsonEx {
	private static final String TAG = "[VrBi " + BiLogger.VERSION + "][JSON]";

	/**
	 * Instantiate a JsonObjEx from JSONObject
	 * 
	 * @param src Source of JSONObject
	 * @throws JSONException
	 */
	protected JsonObjEx(JSONObject src) throws JSONException {
		super();
		if (src != null) {
			Iterator<String> itr = src.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				Object o = src.opt(key);
				// putOpt skips null values, and nested values are not converted to the extended
				// types.
				this.putOpt(key, o);
			}
		}
	}

	protected JsonObjEx() {
		super();
	}

	public JsonObjEx createJsonObject(String name) {
		JsonObjEx obj = new JsonObjEx();
		try {
			// If put fails, the new child is still returned but is not part of this object.
			this.put(name, obj);
		} catch (JSONException e) {
			// This exception should be JSON syntax error, which should be impossible to occur
			DebugLog.e(TAG, "Unexcepted JSON exception in field: \"" + name + "\"", e);
		}
		return obj;
	}

	public JsonArrEx createJsonArray(String name) {
		JsonArrEx obj = new JsonArrEx();
		try {
			this.put(name, obj);
		} catch (JSONException e) {
			// This exception should be JSON syntax error, which should be impossible to occur
			DebugLog.e(TAG, "Unexcepted JSON exception in field: \"" + name + "\"", e);
		}
		return obj;
	}

	public JsonObjEx addData(String key, int value) throws DataConflictException {
		try {
			this.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new DataConflictException(e);
		}
	}
	
	public JsonObjEx addData(String key, long value) throws DataConflictException {
		try {
			this.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new DataConflictException(e);
		}
	}
	
	public JsonObjEx addData(String key, boolean value) throws DataConflictException {
		try {
			this.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new DataConflictException(e);
		}
	}
	
	public JsonObjEx addData(String key, double value) throws DataConflictException {
		try {
			this.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new DataConflictException(e);
		}
	}
	
	@Deprecated
	public JsonObjEx addData(String key, Object value) throws DataConflictException {
		try {
			this.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new DataConflictException(e);
		}
	}

	public JsonObjEx addArrayElement(String arrayName) throws DataConflictException {
		// Only a JsonArrEx value can be extended; a null field, a plain JSONArray (such as one
		// copied in by the constructor) or any other type raises DataConflictException.
		if (this.has(arrayName)) {
			Object o = null;
			if (!this.isNull(arrayName)) {
				o = this.opt(arrayName);
				if (o instanceof JsonArrEx) {
					JsonArrEx arr = JsonArrEx.class.cast(o);
					return arr.createJsonObject();
				}
			}
			throw new DataConflictException("Field \"" + arrayName + "\" existed already with type: "
					+ (o != null ? o.getClass().getSimpleName() : "null"));
		}
		// For example, addArrayElement("items") on an empty object yields {"items":[{}]} and
		// returns that inner {}; a second call appends another {}.
		JsonArrEx arr = this.createJsonArray(arrayName);
		return arr.createJsonObject();
	}
	
}
