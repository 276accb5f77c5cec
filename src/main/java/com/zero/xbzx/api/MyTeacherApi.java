package com.zero.xbzx.api;

import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import g.a.l_2;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * like and unLike take client before username, which is the reverse of the order in their Javadoc.
 * Callers pass arguments by position, so they must follow the signature. All three list calls are
 * paged by an int page alone, and each returns a list of TeacherSampleStatistical.
 */
public interface MyTeacherApi {

    /**
     * 点赞
     *
     * @param username 用户名
     * @param client   客户端类型
     */
    @POST("xueba/favor/like")
    l_2<ResultResponse<Boolean>> like(@Query("client") int client, @Query("username") String username);

    /**
     * 取消点赞
     *
     * @param username 用户名
     * @param client   客户端类型
     */
    @POST("xueba/favor/unlike")
    l_2<ResultResponse<Boolean>> unLike(@Query("client") int client, @Query("username") String username);

    /**
     * 添加黑名单
     *
     * @param username 用户名
     */
    @POST("xueba/favor/addBlacklist")
    l_2<ResultResponse<Boolean>> addBlacklist(@Query("username") String username);

    /**
     * 删除黑名单
     *
     * @param username 用户名
     */
    @POST("xueba/favor/removeBlacklist")
    l_2<ResultResponse<Boolean>> removeBlacklist(@Query("username") String username);

    /**
     * 邂逅老师
     *
     * @param page 页码
     */
    @GET("xueba/favor/meetTeachers")
    l_2<ResultResponse<List<TeacherSampleStatistical>>> meetTeachers(@Query("page") int page);

    /**
     * 喜欢的老师
     *
     * @param page 页码
     */
    @GET("xueba/favor/favorTeachers")
    l_2<ResultResponse<List<TeacherSampleStatistical>>> favorTeachers(@Query("page") int page);

    /**
     * 黑名单老师
     *
     * @param page 页码
     */
    @GET("xueba/favor/blackTeachers")
    l_2<ResultResponse<List<TeacherSampleStatistical>>> blackTeachers(@Query("page") int page);
}
