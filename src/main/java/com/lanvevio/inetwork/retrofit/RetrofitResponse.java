package com.lanvevio.inetwork.retrofit;

import com.lanvevio.inetwork.ResHeadAndBody;

/**
 * A reply of the Retrofit path, {"header":{..},"body":{..},"page":{..}}. ResponseDeserializer
 * fills it, with the body mapped to T.
 */
public class RetrofitResponse<T> extends ResHeadAndBody<T> {
}
