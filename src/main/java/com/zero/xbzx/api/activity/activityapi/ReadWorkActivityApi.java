/*
 * Declares the calls for a group's image sets and the feedback sent on them. Four GETs fetch a
 * GroupImagesInfo for a groupId. Two POSTs send only the groupId as a query and return a Boolean.
 * Four POSTs send a map as the body and return an ImageBarrage or a GroupImage. Retrofit builds
 * each request from the annotations and wraps the result as a ResultResponse inside an Observable.
 */
package com.zero.xbzx.api.activity.activityapi;

import com.zero.xbzx.api.activity.mode.GroupImage;
import com.zero.xbzx.api.activity.mode.GroupImagesInfo;
import com.zero.xbzx.api.activity.mode.ImageBarrage;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * viewCloudWrokImages is the only path here that starts with a slash, so Retrofit resolves it from
 * the host root and drops any path on the base URL. The body maps are typed only as String or
 * Object values, so the caller picks the keys and they reach the server unchanged through the
 * Retrofit converter.
 */
public interface ReadWorkActivityApi {

    /**
     * 获取已完成的阅图
     */
    @GET("xueba/studyChat/viewDoneRemarksImages")
    Observable<ResultResponse<GroupImagesInfo>> viewDoneRemarksImages(@Query("groupId") String groupId);

    /**
     * 获取批阅中的阅图
     */
    @GET("/xueba/remarksGroup/viewRemarksImages")
    Observable<ResultResponse<GroupImagesInfo>> viewCloudWrokImages(@Query("groupId") String groupId);

    /**
     * 获取签字图片
     */
    @GET("xueba/studyChat/viewSignImages")
    Observable<ResultResponse<GroupImagesInfo>> viewSignImages(@Query("groupId") String groupId);

    /**
     * 获取待阅图的图片
     */
    @GET("xueba/studyChat/viewTodoRemarksImages")
    Observable<ResultResponse<GroupImagesInfo>> viewTodoRemarksImages(@Query("groupId") String groupId);

    /**
     * 提交签字点赞
     */
    @POST("xueba/studyChat/signThumbup")
    Observable<ResultResponse<Boolean>> signThumbup(@Query("groupId") String groupId);

    /**
     * 提交阅图点赞
     */
    @POST("xueba/studyChat/remarksThumbup")
    Observable<ResultResponse<Boolean>> remarksThumbup(@Query("groupId") String groupId);

    /**
     * 提交签字弹幕
     */
    @POST("xueba/studyChat/signBarrage")
    Observable<ResultResponse<ImageBarrage>> signBarrage(@Body Map<String, String> map);

    /**
     * 提交图片批阅
     */
    @POST("xueba/remarksGroup/remarksImage")
    Observable<ResultResponse<GroupImage>> remarksImage(@Body Map<String, Object> map);

    /**
     * 提交图片批改
     */
    @POST("xueba/remarksGroup/correctImage")
    Observable<ResultResponse<GroupImage>> correctImage(@Body Map<String, Object> map);

    /**
     * 提交阅图弹幕
     */
    @POST("xueba/studyChat/remarksBarrage")
    Observable<ResultResponse<ImageBarrage>> remarksBarrage(@Body Map<String, String> map);

}
