/*
 * Posts request bodies to the money service: the first four paths are relative and resolve against
 * the Retrofit base URL, each mapped to a typed result, while postData uses an absolute URL and
 * returns raw text.
 */
package com.cyderia.data.remote.net;

import com.cyderia.data.module.CardBankResult;
import com.cyderia.data.module.MoneyResult;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MoneyService {
    @POST("toolsvr.aspx")
    Observable<CardBankResult> postDataWithTools(@Body RequestBody str);

    @POST("usersvr.aspx")
    Observable<MoneyResult> postDataWithUser(@Body RequestBody str);

    @POST("busisvr.aspx")
    Observable<MoneyResult> postDataWithBusiness(@Body RequestBody str);

    @POST("datasvr.aspx")
    Observable<MoneyResult> postDataWithData(@Body RequestBody str);

    @POST("http://service.money.example/appsvr/toolsvr.aspx")
    Observable<String> postData(@Body RequestBody str);
}
