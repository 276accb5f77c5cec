/*
 * Declares two evaluation reads: a teacher's sample statistics by username and subject, and one
 * page of that teacher's comments.
 */
package com.zero.xbzx.module.publicservice

import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.api.studygroup.model.chat.EvaluateInfo
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface TeacherInfoApi {
    @GET("xueba/evaluate/teacherSampleStatistical")
    fun queryTeacherAnswerInfo(@Query("username")username: String, @Query("subject")subject: String)
            :Observable<ResultResponse<ReportTeacherEntity>>

    /**
     * Returns the EvaluateInfo entries for the requested page; callers treat page 1 as the first
     * page.
     */
    @GET("xueba/evaluate/teacherComment/list")
    fun getTeacherCommentList(@Query("page")page: Int, @Query("username")username: String)
            :Observable<ResultResponse<List<EvaluateInfo>>>
}
