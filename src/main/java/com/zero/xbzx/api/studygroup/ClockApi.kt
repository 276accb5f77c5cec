/*
 * Declares Retrofit calls for clock-in tasks: reading a group's latest and past tasks, paging a
 * task's results, joining, submitting and closing, plus share reports. Calls under xueba and
 * socket prefixes are mixed here, and checkIn and checkMyIn both return a TaskResultModel that
 * pairs a ClockGroup with its ClockTask and an isEnd flag.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.entities.ClockGroup
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ClockApi {

    //最新任务（当天）
    @GET("/xueba/clock/latestTask")
    fun latestTask(@Query("studyId") studyId: String?): Observable<ResultResponse<ClockTask>>

    //成就墙（历史）
    @GET("/xueba/clock/achievement")
    fun achievement(@Query("page") page: Int, @Query("studyId") studyId: String?): Observable<ResultResponse<MutableList<ClockTask>>>

    //某次打卡的具体结果
    @GET("/xueba/clock/result")
    fun clockResult(@Query("page") page: Int, @Query("taskId") taskId: String?): Observable<ResultResponse<MutableList<ClockGroup>>>

    //参加打卡
    @POST("/xueba/clock/checkIn")
    fun checkIn(@Body task: ClockTask?): Observable<ResultResponse<TaskResultModel<ClockGroup, ClockTask>>>

    //打卡记录
    @GET("/xueba/clock/record")
    fun checkMyIn(@Query("taskId") taskId: String?): Observable<ResultResponse<TaskResultModel<ClockGroup, ClockTask>>>

    /**
     * 获取打卡记录 （图片列表）
     */
    @GET("xueba/clock/result")
    fun getClockRecord(@Query("page") page: Int,
                       @Query("taskId") taskId: String?,
                       @Query("day") day: String?): Observable<ResultResponse<MutableList<UploadGroupJob>>>

    /**
     * 我的打卡记录
     */
    @GET("xueba/clock/myResult")
    fun getMyClockResult(@Query("taskId") taskId: String?): Observable<ResultResponse<ClockTask>>

    /**
     * 提交打卡结果
     */
    @POST("xueba/clock/clockIn")
    fun clockIn(@Body task: ClockRecord?): Observable<ResultResponse<ClockRecord>>

    /**
     * 获得打卡任务列表
     */
    @GET("xueba/clock/tasks4stu")
    fun getClockTaskRecords(@Query("page") page: Int,
                            @Query("studyId") studyId: String?): Observable<ResultResponse<List<ClockTask>>>

    /**
     * 任务打卡活动分享成功
     */
    @POST("xueba/activity/share")
    fun overtakeShareSuccess(@Query("studyId")studyId: String?) : Observable<ResultResponse<Any>>

    /**
     * 超越打卡
     */
    @POST("socket/clock/clockIn")
    fun overtakeClockIn(@Body clockRecord: ClockRecord?): Observable<ResultResponse<ClockRecord>>

    //关闭实自打卡任务
    @POST("socket/task/clockTask/close")
    fun clockTaskClose(@Query("taskId") taskId: String?): Observable<ResultResponse<Boolean>>
}
