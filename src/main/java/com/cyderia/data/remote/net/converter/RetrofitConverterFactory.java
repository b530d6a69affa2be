/*
 * Plugs text-based converters into Retrofit, with both bound to one charset that defaults to
 * UTF-8. Request values of any type go through a shared form-encoded converter. Each response gets
 * a fresh converter that holds the declared return type and maps the decoded text to a primitive,
 * a String or a fastjson object.
 */
package com.cyderia.data.remote.net.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class RetrofitConverterFactory extends Converter.Factory {

    private String charset;

    public static RetrofitConverterFactory create(String charset) {
        return new RetrofitConverterFactory(charset);
    }

    public static RetrofitConverterFactory create() {
        return new RetrofitConverterFactory("UTF-8");
    }

    private RetrofitConverterFactory(String charset) {
        this.charset = charset;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only the charset passed on the first getInstance call takes effect, so a second factory
        // built with another charset still gets the first converter.
        return RetrofitRequestBodyConverter.getInstance(charset);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new RetrofitResponseBodyConverters<>(type, charset);
    }
}
