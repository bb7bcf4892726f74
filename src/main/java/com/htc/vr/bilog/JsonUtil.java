package com.htc.vr.bilog;

@SuppressWarnings("javadoc")
public class JsonUtil {
	/**
	 * Marks the JSON types of this package, JsonObjEx and JsonArrEx.
	 */
	public interface JsonEx {
	}
}
