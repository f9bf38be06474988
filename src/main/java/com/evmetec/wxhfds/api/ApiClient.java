/*
 * Builds one Retrofit on first use, with Gson for bodies and RxJava2 call adapters, over an OkHttp
 * client carrying ApiUrlInterceptor; later calls return the same object.
 */
package com.evmetec.wxhfds.api;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app (base URL R.string.api_base_url); ApiUrlInterceptor switches hosts by header.
 */
public class ApiClient {
    private static Retrofit retrofit;

    /**
     * synchronized, so concurrent first calls build only one; BaseApplication.instance must
     * already be set, because the base URL comes from its resources.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ApiUrlInterceptor()).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BaseApplication.instance.getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Another name for getRetrofit, returning the same shared object.
     */
    public static Retrofit retrofit() {
        return getRetrofit();
    }
}
