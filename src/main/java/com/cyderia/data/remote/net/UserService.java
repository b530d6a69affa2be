/*
 * Declares Retrofit endpoints for account work: registration, password reset, account upgrade,
 * driver lookup, invitation paging, a familiar-truck request and head-image upload. Each path is
 * an absolute URL, some with explicit ports, so calls bypass the Retrofit base URL; most replies
 * come back as raw strings.
 */
package com.cyderia.data.remote.net;

import com.cyderia.data.module.Driver;
import com.cyderia.data.module.Invitation;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {
    /**
     * Overloads register: this variant sends phone, password and city as GET query parameters,
     * while the other posts a body the caller builds.
     */
    @GET("http://cargo.freight.example/chinese/register/appreg.asp")
    Observable<String> register(@Query("use_mobile") String phone, @Query("Use_Password") String password,
                                @Query("Use_CityCode") int city);

    @POST("http://client.freight.example/service/CET_RegStep1_1.asp")
    Observable<String> register(@Body RequestBody request);

    @POST("http://client.freight.example/service/ClientFastReg.asp")
    Observable<String> registerFast(@Body RequestBody request);

    @POST("http://cargo.freight.example/Service/CET_resetpwd_1.asp")
    Observable<String> getBindingMobile(@Body RequestBody request);

    @POST("http://cargo.freight.example/Service/CET_resetpwd_2.asp")
    Observable<String> resetPassword(@Body RequestBody request);

    @GET("http://client.freight.example/service/applyCET.asp")
    Observable<String> upgradeUser(@Query("username") String userName);

    @GET("http://sms.freight.example/service/sharecarsearch.asp")
    Observable<Driver> checkDriver(@Query("mobileno") String mobileNo, @Query("crc") String crc,
                                   @Query("content") String content);

    /**
     * page is an int, so it is always sent; Retrofit leaves out UniqueKey when its value is null.
     */
    @GET("http://client.freight.example/service/ListMyDriversjson.asp")
    Observable<Invitation> loadInvitation(@Query("UniqueKey") String uniqueKey, @Query("page") int page);

    @GET("http://download.freight.example:1234/FamiliarTruck")
    Observable<String> doFamiliarDriver(@Query("Data") String data);

    /**
     * The Void type means the response body is ignored; the Observable only signals completion or
     * failure.
     */
    @POST("http://image.freight.example:9527/pp/set.php")
    Observable<Void> uploadHead(@Query("fuserid") String userId, @Query("fos") String os, @Body RequestBody body);
}
