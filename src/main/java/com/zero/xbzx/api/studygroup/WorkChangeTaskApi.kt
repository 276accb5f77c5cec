/*
 * Declares Retrofit GET endpoints for a study group's sign-in task and paged remark lists, each
 * returning an RxJava Observable that wraps the server's ResultResponse.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.studygroup.bean.SignTask
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface WorkChangeTaskApi {
    /**
     * 获取最新签到任务
     */
    @GET("/xueba/remarksGroup/latestTask")
    fun latestTask(@Query("studyId") studyId: String): Observable<ResultResponse<SignTask>>

    /**
     * Despite its name, this calls the myToRemarks path; page and studyId are sent as query
     * parameters.
     */
    @GET("/xueba/remarksGroup/myToRemarks")
    fun achievement(@Query("page") page: Int, @Query("studyId") studyId: String?): Observable<ResultResponse<MutableList<RemarksGroup>>>

    /**
     * Despite its name, this calls the achievement path, with the same page and studyId query
     * parameters as above.
     */
    @GET("/xueba/remarksGroup/achievement")
    fun haveRemarks(@Query("page") page: Int, @Query("studyId") studyId: String?): Observable<ResultResponse<MutableList<RemarksGroup>>>
}
