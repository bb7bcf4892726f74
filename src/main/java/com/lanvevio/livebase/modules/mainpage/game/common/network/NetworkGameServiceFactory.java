/*
 * Builds Retrofit implementations of NetworkGameService. getNormal lazily creates one shared
 * instance with fixed timeouts and caches it. getCustom wraps any OkHttpClient with the shared
 * logging interceptor and the shared Gson, which decodes RetrofitResponse through
 * ResponseDeserializer.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.network;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.inetwork.retrofit.ResponseDeserializer;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkGameServiceFactory
{
    /**
     * volatile lets the double-checked lock in getNormal publish a fully built instance to other
     * threads.
     */
    private static volatile NetworkGameService NORMAL_CLIENT ;
    private static HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
    private static Gson gson = new GsonBuilder().registerTypeAdapter(RetrofitResponse.class, new ResponseDeserializer()).create();
    static {
        // Request and response bodies are logged only in debug builds; other builds log nothing.
        if(BuildProfile.DEBUG)
        {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        else
        {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
    }

    public static NetworkGameService getNormal() {
        if(NORMAL_CLIENT == null)
        {
            synchronized (NetworkGameServiceFactory.class) {
                if(NORMAL_CLIENT == null)
                {
                    NORMAL_CLIENT = getCustom(new OkHttpClient.Builder()
                            .connectTimeout(12, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build());
                }
            }
        }

        return NORMAL_CLIENT;
    }

    public static NetworkGameService getCustom(OkHttpClient okHttpClient)
    {
        // newBuilder copies the caller's settings into a new client that has the logger added, so
        // the client passed in is not changed.
        okHttpClient = okHttpClient.newBuilder().addInterceptor(logInterceptor).build();
        // Retrofit tries converters in the order they are added, so String and primitive bodies go
        // to the scalars converter and all other types go to Gson.
        return new Retrofit.Builder()
                .baseUrl(NetworkGameService.BASEURL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(NetworkGameService.class);
    }
}
