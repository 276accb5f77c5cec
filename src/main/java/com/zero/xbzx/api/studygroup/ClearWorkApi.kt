/*
 * Declares Retrofit calls for group sign-ins: posting a sign-in, reading a month's results as a
 * map of Boolean flags, and paging one day's uploaded jobs for a studyId.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * sendWorkSign posts no body; every entry of its map becomes a query parameter.
 */
interface ClearWorkApi {

    //完成打卡
    @POST("socket/task/signPub/notify")
    fun sendWorkSign(@QueryMap params: Map<String, String>): Observable<ResultResponse<StudyGroupChatMessage>>

    //获取当月的打卡结果
    @GET("xueba/signGroup/sign")
    fun getSignMonthResult(@Query("month") month: String?, @Query("studyId") studyId: String?): Observable<ResultResponse<MutableMap<String, Boolean>>>

    //获取某天的打卡具体结果
    @GET("xueba/signGroup/record")
    fun getDayResult(@Query("day") day: String?, @Query("page") page: Int, @Query("studyId") studyId: String?): Observable<ResultResponse<MutableList<UploadGroupJob>>>


}
