package com.zero.xbzx.api;

import com.zero.xbzx.api.course.model.Chapter;
import com.zero.xbzx.api.course.model.ChapterComment;
import com.zero.xbzx.api.course.model.CommentReply;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.api.course.model.CourseIntroduction;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method only declares a request that Retrofit builds from the annotations. The result is a
 * ResultResponse wrapped in Observable. Most calls for signed-in users have an "anonymous/" twin used for
 * guests, with the same parameters and result type, so a parameter change should be made to both.
 * Query names come from the annotations, not the Java names: the subject argument goes out as
 * "subjectValue". Retrofit leaves a null String query out of the URL, while an int page is always
 * sent. getChapterComments and getComments send the same GET to xueba/course/comments with the
 * same parameters. Posting and replying to comments use the "socket/" prefix, and everything else
 * uses "xueba/", both resolved against one base URL. playChapter is a POST that carries the
 * chapter ID as a query parameter with no body.
 */
public interface CourseApi {

    /**
     * 获取我的课程
     *
     * @param subject 科目
     * @param page    页码
     * @return 我的课程
     */
    @GET("xueba/course/myCourses")
    Observable<ResultResponse<List<Course>>> getMyCourses(@Query("subjectValue") String subject, @Query("page") int page);

    /**
     * 获取我的科目
     *
     * @return 科目列表
     */
    @GET("xueba/course/mySubjects")
    Observable<ResultResponse<List<String>>> getMySubjects();

    /**
     * 获取课程详情
     *
     * @return 课程详情
     */
    @GET("xueba/course/getById")
    Observable<ResultResponse<Course>> getCourseById(@Query("courseId") String id);


    /**
     * 游客获取课程详情
     *
     * @return 课程详情
     */
    @GET("xueba/course/anonymous/getById")
    Observable<ResultResponse<Course>> getAnonymousCourseById(@Query("courseId") String id);

    /**
     * 获取推荐课程标签
     */
    @GET("xueba/course/anonymous/config")
    Observable<ResultResponse<Map<String, List<String>>>> getRecommendTabs();


    /**
     * 获取推荐课程
     *
     * @param grade   年级
     * @param page    页码
     * @param subject 科目
     * @return 推荐课程
     */
    @GET("xueba/course/recommend")
    Observable<ResultResponse<List<Course>>> getRecommendCourses(@Query("grade") String grade, @Query("page") int page, @Query("subjectValue") String subject);

    /**
     * 游客获取推荐课程
     *
     * @param grade   年级
     * @param page    页码
     * @param subject 科目
     * @return 推荐课程
     */
    @GET("xueba/course/anonymous/recommend")
    Observable<ResultResponse<List<Course>>> getAnonymousRecommendCourses(@Query("grade") String grade, @Query("page") int page, @Query("subjectValue") String subject);


    /**
     * 获取课程章节列表
     *
     * @param courseId 课程ID
     * @param page     页码
     * @return 课程章节
     */
    @GET("xueba/course/chapters")
    Observable<ResultResponse<List<Chapter>>> getChapters(@Query("courseId") String courseId, @Query("page") int page);

    /**
     * 游客获取课程章节列表
     *
     * @param courseId 课程ID
     * @param page     页码
     * @return 课程章节
     */
    @GET("xueba/course/anonymous/chapters")
    Observable<ResultResponse<List<Chapter>>> getAnonymousChapters(@Query("courseId") String courseId, @Query("page") int page);

    /**
     * 刷视频
     *
     * @param chapterId 章节ID
     * @return 课程章节
     */
    @POST("xueba/course/play")
    Observable<ResultResponse<Chapter>> playChapter(@Query("chapterId") String chapterId);

    /**
     * 游客刷视频
     *
     * @param chapterId 章节ID
     * @return 课程章节
     */
    @POST("xueba/course/anonymous/play")
    Observable<ResultResponse<Chapter>> playAnonymousChapter(@Query("chapterId") String chapterId);

    /**
     * 获取课程介绍
     *
     * @param courseId 课程ID
     */
    @GET("xueba/course/introduction")
    Observable<ResultResponse<CourseIntroduction>> getIntroduction(@Query("courseId") String courseId);

    /**
     * 游客获取课程介绍
     *
     * @param courseId 课程ID
     */
    @GET("xueba/course/anonymous/introduction")
    Observable<ResultResponse<CourseIntroduction>> getAnonymousIntroduction(@Query("courseId") String courseId);

    /**
     * 获取章节评论
     *
     * @param chapterId 章节ID
     * @param page      页码
     */
    @GET("xueba/course/comments")
    Observable<ResultResponse<List<ChapterComment>>> getChapterComments(@Query("chapterId") String chapterId, @Query("page") int page);

    /**
     * 获取章节评论
     *
     * @param chapterId 章节ID
     * @param page      页码
     */
    @GET("xueba/course/comments")
    Observable<ResultResponse<List<ChapterComment>>> getComments(@Query("chapterId") String chapterId, @Query("page") int page);

    /**
     * 游客获取章节评论
     *
     * @param chapterId 章节ID
     * @param page      页码
     */
    @GET("xueba/course/anonymous/comments")
    Observable<ResultResponse<List<ChapterComment>>> getAnonymousChapterComments(@Query("chapterId") String chapterId, @Query("page") int page);

    /**
     * 回复评论
     *
     * @param comment 评论
     */
    @POST("socket/interact/course/reply")
    Observable<ResultResponse<CommentReply>> replyComment(@Body CommentReply comment);

    /**
     * 发布评论
     *
     * @param comment 评论
     */
    @POST("socket/interact/course/comment")
    Observable<ResultResponse<ChapterComment>> sendChapterComment(@Body ChapterComment comment);
}
