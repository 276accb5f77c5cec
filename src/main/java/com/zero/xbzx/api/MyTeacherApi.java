package com.zero.xbzx.api;

import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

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
    Observable<ResultResponse<Boolean>> like(@Query("client") int client, @Query("username") String username);

    /**
     * 取消点赞
     *
     * @param username 用户名
     * @param client   客户端类型
     */
    @POST("xueba/favor/unlike")
    Observable<ResultResponse<Boolean>> unLike(@Query("client") int client, @Query("username") String username);

    /**
     * 添加黑名单
     *
     * @param username 用户名
     */
    @POST("xueba/favor/addBlacklist")
    Observable<ResultResponse<Boolean>> addBlacklist(@Query("username") String username);

    /**
     * 删除黑名单
     *
     * @param username 用户名
     */
    @POST("xueba/favor/removeBlacklist")
    Observable<ResultResponse<Boolean>> removeBlacklist(@Query("username") String username);

    /**
     * 邂逅老师
     *
     * @param page 页码
     */
    @GET("xueba/favor/meetTeachers")
    Observable<ResultResponse<List<TeacherSampleStatistical>>> meetTeachers(@Query("page") int page);

    /**
     * 喜欢的老师
     *
     * @param page 页码
     */
    @GET("xueba/favor/favorTeachers")
    Observable<ResultResponse<List<TeacherSampleStatistical>>> favorTeachers(@Query("page") int page);

    /**
     * 黑名单老师
     *
     * @param page 页码
     */
    @GET("xueba/favor/blackTeachers")
    Observable<ResultResponse<List<TeacherSampleStatistical>>> blackTeachers(@Query("page") int page);
}
