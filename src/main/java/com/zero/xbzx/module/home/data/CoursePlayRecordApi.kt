package com.zero.xbzx.module.home.data

import com.zero.xbzx.api.course.model.Course
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 课程播放记录
 */
interface CoursePlayRecordApi {
    /**
     * [page] 请求的页码
     */
    @GET("xueba/course/playHistory")
    fun getPlayHistory(@Query("page") page: Int): Observable<ResultResponse<MutableList<Course>>>
}
