/*
 * Declares the home screen's Retrofit endpoints. Each is a GET whose Observable emits one
 * ResultResponse wrapping the parsed body. Several come in pairs, an anonymous path and a
 * signed-in path returning the same model type, so either one can feed the same handling.
 */
package com.zero.xbzx.module.home.data

import com.zero.xbzx.api.activity.mode.StudyGroupMore
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.course.model.Course
import com.zero.xbzx.api.home.OnlineReportInfo
import com.zero.xbzx.api.home.PublicServiceConfig
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {
    /**
     * 获取轮播图片
     */
    @GET("xueba/slideshow/anonymous/list")
    fun slideshowList(): Observable<ResultResponse<List<Action>>>

    /**
     * 获取学习汇总数据
     */
    @GET("xueba/student/home/learning/summary")
    fun learningSummary(): Observable<ResultResponse<OnlineReportInfo>>

    /**
     *获取匿名活动
     */
    @GET("/xueba/config/anonymous/activity")
    fun anonymousActivities(): Observable<ResultResponse<List<Action>>>

    /**
     * 获取推荐讲解老师
     */
    @GET("socket/favor/recommendByRank")
    fun recommendByRank(): Observable<ResultResponse<List<ReportTeacherEntity>>>

    /**
     * 获取匿名推荐讲解老师
     */
    @GET("socket/favor/anonymous/recommendByRank")
    fun anonymousRecommendByRank(): Observable<ResultResponse<List<ReportTeacherEntity>>>

    /**
     *获取活动信息
     */
    @GET("xueba/config/activity/list")
    fun getActionList(@Query("education") education: String): Observable<ResultResponse<List<Action>>>

    /**
     * 匿名推荐课程列表
     */
    @GET("xueba/course/anonymous/recommend")
    fun getAnonymousRecommendCourses(@Query("grade") grade: String, @Query("page") page: Int, @Query("subjectValue") subjectValue: String): Observable<ResultResponse<List<Course>>>

    /**
     * 推荐课程列表
     */
    @GET("xueba/course/recommend")
    fun getRecommendCourses(@Query("grade") grade: String, @Query("page") page: Int, @Query("subjectValue") subjectValue: String): Observable<ResultResponse<List<Course>>>

    /**
     * 公益服务活动列表 (the tree names no path for it; the stand-in answers this one)
     */
    @GET("xueba/assistantship/sponsors")
    fun publicServices(): Observable<ResultResponse<List<PublicServiceConfig>>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null studyId sends the
     * request with no studyId at all.
     */
    @GET("xueba/studyGroup/findMoreById")
    fun myGroupMoreById(@Query("studyId") studyId: String?): Observable<ResultResponse<StudyGroupMore>>
}
