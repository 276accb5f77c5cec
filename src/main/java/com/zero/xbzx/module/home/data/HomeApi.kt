package com.zero.xbzx.module.home.data

import com.zero.xbzx.api.activity.mode.StudyGroupMore
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.course.model.Course
import com.zero.xbzx.api.home.OnlineReportInfo
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.common.okhttp.result.ResultResponse
import g.a.l_2
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit resolves a path with a leading slash against the host root, dropping any path in the
 * base URL; the anonymous activity path is the only one written that way.
 */
interface HomeApi {
    /**
     * 获取轮播图片
     */
    @GET("xueba/slideshow/anonymous/list")
    fun slideshowList(): l_2<ResultResponse<List<Action>>>

    /**
     * 获取学习汇总数据
     */
    @GET("xueba/student/home/learning/summary")
    fun learningSummary(): l_2<ResultResponse<OnlineReportInfo>>

    /**
     *获取匿名活动
     */
    @GET("/xueba/config/anonymous/activity")
    fun anonymousActivities(): l_2<ResultResponse<List<Action>>>

    /**
     * 获取推荐讲解老师
     */
    @GET("socket/favor/recommendByRank")
    fun recommendByRank(): l_2<ResultResponse<List<ReportTeacherEntity>>>

    /**
     * 获取匿名推荐讲解老师
     */
    @GET("socket/favor/anonymous/recommendByRank")
    fun anonymousRecommendByRank(): l_2<ResultResponse<List<ReportTeacherEntity>>>

    /**
     *获取活动信息
     */
    @GET("xueba/config/activity/list")
    fun getActionList(@Query("education") education: String): l_2<ResultResponse<List<Action>>>

    /**
     * 匿名推荐课程列表
     */
    @GET("xueba/course/anonymous/recommend")
    fun getAnonymousRecommendCourses(@Query("grade") grade: String, @Query("page") page: Int, @Query("subjectValue") subjectValue: String): l_2<ResultResponse<List<Course>>>

    /**
     * 推荐课程列表
     */
    @GET("xueba/course/recommend")
    fun getRecommendCourses(@Query("grade") grade: String, @Query("page") page: Int, @Query("subjectValue") subjectValue: String): l_2<ResultResponse<List<Course>>>

    @GET("xueba/studyGroup/findMoreById")
    fun myGroupMoreById(@Query("studyId") studyId: String?): l_2<ResultResponse<StudyGroupMore>>
}
