/*
 * Builds LiveNetworkService implementations from Retrofit, OkHttp and a shared Gson, all sharing
 * one logging interceptor and one JSON setup. Two cached clients differ only in timeouts and are
 * created lazily with double-checked locking; getCustom builds a fresh, uncached service around a
 * caller's client. The static block sets logging before any getter can run.
 */
package com.lanvevio.livebase.network;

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

public class LiveNetworkServiceFactory
{
    /**
     * volatile makes a fully built service visible to threads that read the field without taking
     * the lock.
     */
    private static volatile LiveNetworkService NORMAL_CLIENT ;
    private static volatile LiveNetworkService NORMAL_DELAY20S_CLIENT ;
    /**
     * One interceptor is shared by every client this class builds, so its level applies to all of
     * them.
     */
    private static HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
    /**
     * Registering against the raw RetrofitResponse class makes Gson use ResponseDeserializer for
     * every parameterized RetrofitResponse, such as RetrofitResponse<UserInfoEntity>.
     */
    private static Gson gson = new GsonBuilder().registerTypeAdapter(RetrofitResponse.class, new ResponseDeserializer()).create();
    static {
        if(BuildProfile.DEBUG)
        {
            // BODY logs full request and response bodies in debug builds; NONE turns logging off
            // otherwise.
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        else
        {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
    }

    public static LiveNetworkService getNormal() {
        if(NORMAL_CLIENT == null)
        {
            synchronized (LiveNetworkServiceFactory.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // building a service; both getters lock the same class monitor.
                if(NORMAL_CLIENT == null)
                {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    // Connect timeout is 12s, read and write are 10s each;
                    // retryOnConnectionFailure lets OkHttp retry some connection failures on its
                    // own.
                    clientBuilder.addInterceptor(logInterceptor).connectTimeout(12, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true);

                    OkHttpClient okHttpClient = clientBuilder
                            .build();
                    // Scalars comes first so String return types get the raw body; it declines
                    // other types, which then fall through to Gson.
                    NORMAL_CLIENT = new Retrofit.Builder()
                            .baseUrl(LiveNetworkService.BASEURL)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(okHttpClient)
                            .build()
                            .create(LiveNetworkService.class);
                }
            }
        }

        return NORMAL_CLIENT;
    }

    public static LiveNetworkService getNormalDelay20s() {
        if(NORMAL_DELAY20S_CLIENT == null)
        {
            synchronized (LiveNetworkServiceFactory.class) {
                if(NORMAL_DELAY20S_CLIENT == null)
                {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    // Only the connect timeout is 20s; read and write are 15s.
                    clientBuilder.addInterceptor(logInterceptor).connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true);

                    OkHttpClient okHttpClient = clientBuilder
                            .build();
                    NORMAL_DELAY20S_CLIENT = new Retrofit.Builder()
                            .baseUrl(LiveNetworkService.BASEURL)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(okHttpClient)
                            .build()
                            .create(LiveNetworkService.class);
                }
            }
        }

        return NORMAL_DELAY20S_CLIENT;
    }

    /**
     * Builds a new service on every call; newBuilder leaves the caller's client unchanged and
     * appends the log interceptor after its existing ones. A null client throws
     * NullPointerException here.
     */
    public static LiveNetworkService getCustom(OkHttpClient okHttpClient)
    {
        okHttpClient = okHttpClient.newBuilder().addInterceptor(logInterceptor).build();
        return new Retrofit.Builder()
                .baseUrl(LiveNetworkService.BASEURL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(LiveNetworkService.class);
    }
}
