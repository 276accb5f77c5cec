/*
 * Fetches a study group's latest topic task and pages its topic history, using
 * TopicHistoryListBean under the alias TopicGroup.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.TopicHistoryListBean as TopicGroup
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Both paths start with a slash and so resolve from the host root.
 */
interface TopicTaskApi {
    //最新任务（当天）
    @GET("/xueba/topic/latestTask")
    fun latestTask(@Query("studyId") studyId: String?)
            : Observable<ResultResponse<TopicGroup>>

    //成就墙（历史）
    @GET("/xueba/topic/list")
    fun topicTaskList(@Query("page") page: Int, @Query("studyId") studyId: String?)
            : Observable<ResultResponse<MutableList<TopicGroup>>>
}
