/*
 * Server API paths. toString yields the path, so concatenation inserts it directly. fromName
 * matches constant names such as GET_CONFIG, not paths, and throws IllegalArgumentException for
 * any other name. getAllValues returns a fresh array.
 */
package com.htc.ad.adcontroller;

public enum ApiEndpoint {
    GET_CONFIG("/api/adconfig/v2/get/"),
    ADD_PROFILE("/api/adprofile/v1/add/"),
    REQUEST_AD("/api/adservice/v1/ad/");

    private final String path;

    ApiEndpoint(String p) {
        path = p;
    }

    public String toString() {
        return path;
    }

    public static ApiEndpoint fromName(String val) {
        return Enum.valueOf(ApiEndpoint.class, val);
    }

    public static ApiEndpoint[] getAllValues() {
        return ApiEndpoint.values().clone();
    }

}
