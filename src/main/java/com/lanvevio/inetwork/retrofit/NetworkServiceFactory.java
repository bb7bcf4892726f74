/*
 * Builds Retrofit implementations of NetworkService that all share one logging interceptor and one
 * Gson wired to ResponseDeserializer. Two services are created lazily and kept in static fields:
 * one with 12s connect and 10s read and write timeouts, one with 20s and 15s. getCustom builds a
 * fresh service around a caller's OkHttpClient on every call.
 */
package com.lanvevio.inetwork.retrofit;

import com.lanvevio.base.BuildProfile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkServiceFactory {

    /**
     * volatile so that a thread reading a non-null value outside the lock also sees the fully
     * built service, as the getters' double-checked locking requires.
     */
    private static volatile NetworkService NORMAL_CLIENT, NORMAL_DELAY20S_CLIENT;

    /**
     * Added to every client built here, including custom ones.
     */
    private static HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();

    //自定义响应内容解析器，用来解析Header，Body，Page各自的实体，而非通用的实体
    private static Gson gson = new GsonBuilder().registerTypeAdapter(RetrofitResponse.class, new ResponseDeserializer())
            .create();

    static {
        // Request and reply bodies are logged in debug builds only; release builds log nothing.
        if (BuildProfile.DEBUG) {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
    }

    public static NetworkService getNormal() {
        // The outer check skips the lock once the service exists. The inner check stops two
        // threads that both saw null from each building one.
        if (NORMAL_CLIENT == null) {
            synchronized (NetworkServiceFactory.class) {
                if (NORMAL_CLIENT == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(logInterceptor)
                            .connectTimeout(12, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                    // Retrofit asks converters in registration order, and the scalars converter
                    // claims String and primitive types, so those replies never reach Gson.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(NetworkService.BASEURL)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(client)
                            .build();
                    NORMAL_CLIENT = retrofit.create(NetworkService.class);
                }
            }
        }
        return NORMAL_CLIENT;
    }

    /**
     * Same pattern as getNormal with longer timeouts; it shares the class lock, so building one
     * blocks building the other.
     */
    public static NetworkService getNormalDelay20s() {
        if (NORMAL_DELAY20S_CLIENT == null) {
            synchronized (NetworkServiceFactory.class) {
                if (NORMAL_DELAY20S_CLIENT == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(logInterceptor)
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(NetworkService.BASEURL)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(client)
                            .build();
                    NORMAL_DELAY20S_CLIENT = retrofit.create(NetworkService.class);
                }
            }
        }
        return NORMAL_DELAY20S_CLIENT;
    }

    public static NetworkService getCustom(OkHttpClient client) {
        // newBuilder keeps the caller's settings and appends the logging interceptor. Nothing is
        // cached, so each call creates a new Retrofit and service.
        OkHttpClient buildClient = client.newBuilder().addInterceptor(logInterceptor).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkService.BASEURL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(buildClient)
                .build();
        return retrofit.create(NetworkService.class);
    }

}
