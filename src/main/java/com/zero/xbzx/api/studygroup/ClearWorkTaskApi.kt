/*
 * Fetches a study group's latest sign task and pages its history of sign groups.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.studygroup.bean.SignGroup
import com.zero.xbzx.api.studygroup.bean.SignTask
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Both paths start with a slash, so Retrofit resolves them from the host root and drops any path
 * in the base URL.
 */
interface ClearWorkTaskApi {

    //最新任务（当天）
    @GET("/xueba/signGroup/latestTask")
    fun latestTask(@Query("studyId") studyId: String?): Observable<ResultResponse<SignTask>>

    //成就墙（历史）
    @GET("/xueba/signGroup/achievement")
    fun achievement(@Query("page") page:Int, @Query("studyId") studyId: String?): Observable<ResultResponse<MutableList<SignGroup>>>
}
