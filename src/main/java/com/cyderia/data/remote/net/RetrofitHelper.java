package com.cyderia.data.remote.net;

import com.cyderia.data.remote.net.converter.RetrofitConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit services. Relative paths (MoneyService) resolve against the money service;
 * the other services name full URLs. Replies are read, and bodies written, in the given charset,
 * gb2312 unless the caller names another one.
 */
public class RetrofitHelper {

    private static final String BASE_URL = "http://service.money.example/appsvr/";
    private static final String CHARSET = "gb2312";

    public static <T> T create(Class<T> service) {
        return create(service, CHARSET);
    }

    public static <T> T create(Class<T> service, String charset) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(RetrofitConverterFactory.create(charset))
                .build();
        return retrofit.create(service);
    }

    public static String getCharset() {
        return CHARSET;
    }
}
