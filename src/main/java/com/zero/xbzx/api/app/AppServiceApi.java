/*
 * Declares Retrofit endpoints for app-wide calls: version checks, reporting location, market and
 * crash details, fetching a push id, activity and settings lookups, a teacher event's info, join
 * and cancel, and the parent-app download link and next splash ad. Every method returns an RxJava
 * Observable, so the Retrofit instance must have an RxJava call adapter, and a request goes out
 * only when the Observable is subscribed.
 */
package com.zero.xbzx.api.app;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.app.mode.Action;
import com.zero.xbzx.api.app.mode.VideoRegulate;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.login.model.TeacherLoveEvent;
import com.zero.xbzx.module.login.model.VersionInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppServiceApi {

    /********
     * common module
     ********/

    /**
     * 检查更新
     */
    @GET("version/checkByCode/{appId}/{versionCode}")
    Observable<ResultResponse<VersionInfo>> checkVersion(@Path("appId") int appId, @Path("versionCode") int versionCode);

    /**
     * An absolute URL bypasses the base URL, and the reply is a bare list rather than being
     * wrapped in ResultResponse as checkVersion's is.
     */
    @GET("https://bucket.example/ygxl/upgrade/xsaiUpgrade.json")
    Observable<List<VersionInfo>> xsaiCheckVersion();

    /**
     * Query values go in the URL even on POST, and Retrofit leaves out any that are null.
     */
    @POST("collector/coords")
    Observable<Object> upAddress(@Query("latitude") String latitude, @Query("longitude") String longitude, @Query("address") String address);

    /**
     * appVer is sent under the key version.
     */
    @POST("collector/appmarket")
    Observable<Object> upMarket(@Query("marketname") String marketname, @Query("version") String appVer);

    @POST("https://api.gateway.example/console/error")
    Observable<Object> uploadCrashLog(@Query("secret") String secret, @Query("msg") String msg);

    @GET("socket/client/jpushId")
    Observable<ResultResponse<String>> jpushId();


    @GET("xueba/config/activity/list")
    Observable<ResultResponse<List<Action>>> getActionList(@Query("education") String education);

    @GET("xueba/teacher/home/misc")
    Observable<ResultResponse<MethodInfo>> setSundry();


    @GET("socket/activity/info")
    Observable<ResultResponse<TeacherLoveEvent>> getTeacherEventLove();

    @POST("socket/activity/join")
    Observable<ResultResponse<TeacherLoveEvent>> getTeacherAccept();

    @POST("socket/activity/cancel")
    Observable<ResultResponse<TeacherLoveEvent>> getTeacherOut();


    @GET("xueba/config/teacher")
    Observable<ResultResponse<VideoRegulate>> getVideoRegulate();


    /**
     * 获取父亲端的apk下载路径
     */
    @GET("version/parent/download")
    Observable<ResultResponse<String>> getParentAppDownloadUrl();

    /**
     * 获取下一次开屏广告的信息
     */
    @GET("feedback/adscreen/next")
    Observable<ResultResponse<JsonObject>> getCommerInfo();
}
