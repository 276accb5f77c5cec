package com.zero.xbzx.api.app;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.app.mode.Action;
import com.zero.xbzx.api.app.mode.VideoRegulate;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.login.model.TeacherLoveEvent;
import com.zero.xbzx.module.login.model.VersionInfo;

import g.a.l_2;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Relative paths here resolve against the base URL of the Retrofit instance that creates this
 * interface. Methods given a full URL bypass that base URL.
 */
public interface AppServiceApi {

    /********
     * common module
     ********/

    /**
     * 检查更新
     */
    @GET("version/checkByCode/{appId}/{versionCode}")
    l_2<ResultResponse<VersionInfo>> checkVersion(@Path("appId") int appId, @Path("versionCode") int versionCode);

    /**
     * The absolute URL ignores the base URL. The body is a bare list, not wrapped in
     * ResultResponse, so there is no status field to check.
     */
    @GET("https://bucket.example/ygxl/upgrade/xsaiUpgrade.json")
    l_2<List<VersionInfo>> xsaiCheckVersion();

    /**
     * A POST whose values all go in the query string, so it sends no body. Retrofit drops null
     * query values.
     */
    @POST("collector/coords")
    l_2<Object> upAddress(@Query("latitude") String latitude, @Query("longitude") String longitude, @Query("address") String address);

    @POST("collector/appmarket")
    l_2<Object> upMarket(@Query("marketname") String marketname, @Query("version") String appVer);

    /**
     * Another absolute URL. The result is typed Object, so no response shape is assumed.
     */
    @POST("https://api.gateway.example/console/error")
    l_2<Object> uploadCrashLog(@Query("secret") String secret, @Query("msg") String msg);

    @GET("socket/client/jpushId")
    l_2<ResultResponse<String>> jpushId();


    @GET("xueba/config/activity/list")
    l_2<ResultResponse<List<Action>>> getActionList(@Query("education") String education);

    @GET("xueba/teacher/home/misc")
    l_2<ResultResponse<MethodInfo>> setSundry();


    @GET("socket/activity/info")
    l_2<ResultResponse<TeacherLoveEvent>> getTeacherEventLove();

    @POST("socket/activity/join")
    l_2<ResultResponse<TeacherLoveEvent>> getTeacherAccept();

    @POST("socket/activity/cancel")
    l_2<ResultResponse<TeacherLoveEvent>> getTeacherOut();


    /**
     * Any education level in the result may be null.
     */
    @GET("xueba/config/teacher")
    l_2<ResultResponse<VideoRegulate>> getVideoRegulate();


    /**
     * 获取父亲端的apk下载路径
     */
    @GET("version/parent/download")
    l_2<ResultResponse<String>> getParentAppDownloadUrl();

    /**
     * 获取下一次开屏广告的信息
     */
    @GET("feedback/adscreen/next")
    l_2<ResultResponse<JsonObject>> getCommerInfo();
}
