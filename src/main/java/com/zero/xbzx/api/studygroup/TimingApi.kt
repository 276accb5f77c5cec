/*
 * Declares Retrofit calls for timed study: per-task achievements and results, starting a timer,
 * and timing rooms, which can be created, looked up, listed, ended and liked. Most read calls are
 * GETs that page with a page number; the room writes post to socket or xueba paths with a body or
 * plain query parameters, and getTimingConfig fetches the timing limits.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.entities.TimingGroup
import com.zero.xbzx.api.chat.model.entities.TimingTaskResult
import com.zero.xbzx.api.studygroup.bean.TimingConfig
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TimingApi {

    /**
     * 成就墙（一个群的所有历史记录）
     */
    @GET("/xueba/timing/achievement")
    fun achievement(@Query("page") page: Int, @Query("studyId") studyId: String?)
            : Observable<ResultResponse<MutableList<TimingGroup>>>

    /**
     * 某次结果的群成员信息
     */
    @GET("/xueba/timing/result")
    fun groupPeopleInfo(@Query("page") page: Int, @Query("taskId") taskId: String?)
            : Observable<ResultResponse<MutableList<TimingGroup>>>

    /**
     * 我的某次记录
     */
    @GET("/xueba/timing/info")
    fun myTimingInfo(@Query("taskId") taskId: String?)
            : Observable<ResultResponse<TimingTaskResult>>

    /**
     * 开始计时
     */
    @POST("/xueba/timing/start")
    fun timingStart(@Body task: TimingGroup?)
            : Observable<ResultResponse<TimingGroup>>

    /**
     * Posts the room as the request body and gets back the server's TimingRoom.
     */
    @POST("socket/timingRoom/create")
    fun createTimingRoom(@Body room: TimingRoom?) : Observable<ResultResponse<TimingRoom>>

    /**
     * avatar is sent as a query parameter alongside roomId; a null one is left out.
     */
    @GET("xueba/timingRoom/findById")
    fun getRoomInfo(@Query("roomId") roomId: String?,
                    @Query("avatar") avatar: String?): Observable<ResultResponse<TimingRoom>>

    @GET("xueba/timingRoom/roomInfos")
    fun getRoomInfos(@Query("studyId") studyId: String?,
                     @Query("page") page: Int): Observable<ResultResponse<MutableList<TimingRoom>>>

    /**
     * Takes no parameters; the server chooses which in-progress room to return.
     */
    @GET("xueba/timingRoom/doing")
    fun getMyTiming(): Observable<ResultResponse<TimingRoom>>

    @GET("xueba/timingRoom/record")
    fun getMyTimingRecord(@Query("studyId") studyId: String?,
                          @Query("page") page: Int): Observable<ResultResponse<MutableList<TimingRoom>>>

    /**
     * roomId is non-null, so it is always sent as a query parameter.
     */
    @POST("xueba/timingRoom/end")
    fun endTiming(@Query("roomId") roomId: String): Observable<ResultResponse<Boolean>>

    /**
     * All three arguments are non-null and always sent; likeCount goes as a plain number.
     */
    @POST("socket/timingRoom/like")
    fun sendLike(@Query("avatar") avatar: String,
                 @Query("roomId") roomId: String,
                 @Query("likeCount") likeCount: Int): Observable<ResultResponse<Boolean>>

    /**
     * 超越打卡分享成功
     */
    @POST("socket/clock/share")
    fun shareOvertakeSign(@Query("recordId") recordId: String?): Observable<ResultResponse<Boolean>>

    // 计时上下限配置
    @GET("xueba/timingRoom/config")
    fun getTimingConfig(): Observable<ResultResponse<TimingConfig>>
}
