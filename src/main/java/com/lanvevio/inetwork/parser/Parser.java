/*
 * Converts one OkHttp response into a value of the target type.
 */
package com.lanvevio.inetwork.parser;

import okhttp3.Response;

public interface Parser<T> {

    public T parse(Response response);
}
