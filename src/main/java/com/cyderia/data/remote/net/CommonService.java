/*
 * Declares Retrofit endpoints, each returning an RxJava Observable, for phone and ID lookups, park
 * queries, verification codes, log upload, ad, version and notification files, feedback and app
 * messages. Every method names an absolute URL, so its request goes to that host and not to the
 * base URL of the Retrofit instance that builds the interface. Methods typed Observable<String>
 * hand the raw reply text to callers to parse. The list and object types depend on the converter
 * the Retrofit instance was built with.
 */
package com.cyderia.data.remote.net;

import com.cyderia.data.module.AD;
import com.cyderia.data.module.ParkDetail;
import com.cyderia.data.module.ParkResult;
import com.cyderia.data.module.VersionInfo;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonService {
    @GET("http://client.freight.example/Service/SearchTel.asp")
    Observable<String> checkTel(@Query("tel") String tel);

    @GET("http://cargo.freight.example/Service/lookfor.asp")
    Observable<String> checkMobile(@Query("tel") String tel);

    /**
     * Posts a body the caller builds; the deprecation mark makes the compiler warn at each use.
     */
    @Deprecated
    @POST("http://client.freight.example/sms/QueryIdCardForSoftware.asp")
    Observable<String> checkId(@Body RequestBody request);

    @GET("http://park.freight.example/MobileWeb/Json/ParkDetails.aspx")
    Observable<List<ParkDetail>> getParkDetail(@Query("id") String id);

    @POST("http://park.freight.example/MobileWeb/Json/ParkList.aspx")
    Observable<List<ParkResult>> getParkList(@Body RequestBody request);

    /**
     * All four values become query parameters; Retrofit leaves out a String query whose value is
     * null, while the int type is always sent.
     */
    @GET("http://sms.freight.example/service/SendMobileCrc.aspx")
    Observable<String> getCheckCode(@Query("type") int type, @Query("mobileNo") String mobileNo,
                                    @Query("crc") String crc, @Query("content") String content);

    @POST("http://pay.freight.example/api/writelog.aspx")
    Observable<String> uploadLog(@Body RequestBody request);

    /**
     * The no-cache header makes any HTTP cache revalidate with the server, so a changed file is
     * picked up on the next call instead of a stale cached copy.
     */
    @GET("http://download.freight.example/wlapp/download/app/ad/android_ad.htm")
    @Headers("Cache-Control:no-cache")
    Observable<List<AD>> loadAD();

    @GET("http://download.freight.example/wlapp/download/app/consignor/android_version_info.htm")
    @Headers("Cache-Control:no-cache")
    Observable<VersionInfo> loadConsignorVersionInfo();

    @GET("http://download.freight.example/wlapp/download/app/driver/android_version_info.htm")
    @Headers("Cache-Control:no-cache")
    Observable<VersionInfo> loadDriverVersionInfo();

    @GET("http://download.freight.example/wlapp/download/app/consignor/android_notification.htm")
    @Headers("Cache-Control:no-cache")
    Observable<String> loadConsignorNotification();

    @GET("http://download.freight.example/wlapp/download/app/driver/android_notification.htm")
    @Headers("Cache-Control:no-cache")
    Observable<String> loadDriverNotification();

    @GET("http://client.freight.example/Service/XML_GetUserExtCfg.asp")
    @Headers("Cache-Control:no-cache")
    Observable<String> loadLocalNotification(@Query("city") String cityCode, @Query("user") String userId);

    @POST("http://client.freight.example/feedback/Doaddfeedback.asp")
    Observable<String> suggest(@Body RequestBody request);

    @POST("http://client.freight.example/sms/SendAppMsg.asp")
    Observable<String> sendMessage(@Body RequestBody request);
}
