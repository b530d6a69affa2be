/*
 * Turns any request-body value into a form-urlencoded body by sending its String.valueOf text
 * unchanged, so a null value becomes the text null.
 */
package com.cyderia.data.remote.net.converter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class RetrofitRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static RetrofitRequestBodyConverter instance;
    private String charset;

    private RetrofitRequestBodyConverter(String charset) {
        this.charset = charset;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=" + charset);
        return RequestBody.create(mediaType, String.valueOf(value));
    }

    public static RetrofitRequestBodyConverter getInstance(String charset) {
        // The instance is created lazily on the first call and shared after that, and the charset
        // argument is ignored once an instance exists.
        if (instance == null) {
            instance = new RetrofitRequestBodyConverter(charset);
        }
        return instance;
    }
}
