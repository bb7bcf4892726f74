/*
 * HTTP method choices. fromName matches constant names exactly, and getAllValues returns a fresh
 * array.
 */
package com.htc.ad.adcontroller;

enum HttpMethodType {
    METHOD_TYPE_UNKNOWN,
    HTTPS_GET,
    HTTPS_POST;

    public static HttpMethodType fromName(String val) {
        return Enum.valueOf(HttpMethodType.class, val);
    }

    public static HttpMethodType[] getAllValues() {
        return HttpMethodType.values().clone();
    }
}
