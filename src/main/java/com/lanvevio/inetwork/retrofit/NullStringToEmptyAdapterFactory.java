/*
 * Gson factory that supplies a StringNullAdapter for String values and returns null for every
 * other type, which tells Gson to ask its next factory.
 */
package com.lanvevio.inetwork.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 处理gson中null字符串的转化问题
 */
public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        Class<T> rawType = (Class<T>) type.getRawType();

        if (rawType != String.class) {
            return null;
        }

        return (TypeAdapter<T>) new StringNullAdapter();

    }
}
