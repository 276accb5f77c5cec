/*
 * Declares the Retrofit endpoints for user profile data: reading and editing the user record,
 * label and subject settings, home-page statistics, experience cards, help feedback, notices and
 * invitation records. Every method returns an RxJava Observable, so nothing is sent until a
 * subscriber attaches, and each new subscription sends the request again. All responses come
 * wrapped in ResultResponse. Some carry a raw JsonObject payload, and the three label calls use
 * ResultResponse with no type argument, so their payload is untyped.
 */
package com.zero.xbzx.api.user;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.FreeQuestion;
import com.zero.xbzx.api.question.QuestionNoticeInfo;
import com.zero.xbzx.api.question.RecordConfig;
import com.zero.xbzx.api.user.model.Helps;
import com.zero.xbzx.api.user.model.InviteUserHistoryBean;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.api.user.model.StudentCommentStatis;
import com.zero.xbzx.api.user.model.StudentStatistical;
import com.zero.xbzx.api.user.model.TeacherStatistical;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.TutorBean;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.usercenter.model.TutorSubject;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserInfoApi {

    /**
     * 由token获取用户信息
     *
     * @return
     */
    @GET("admin/user/info")
    Observable<ResultResponse<JsonObject>> queryUserInfoDetails();

    /**
     * 查询用户信息
     *
     * @return
     */
    @GET("admin/user")
    Observable<ResultResponse<JsonObject>> queryUserInfo(@Query("username") String mobile, @Query("detpId") int deptId);

    /*
     * 新增一个用户
     * */
    @PUT("admin/user/addUser")
    Observable<ResultResponse<JsonObject>> addUserInfo(@Body UserInfo userInfo);


    /*修改用户的信息*/
    @PUT("admin/user/editInfo")
    Observable<ResultResponse<Boolean>> editUserInfo(@Body UserInfo userInfo);

    /*
     * 获取空闲教师的个数
     *
     * */
    @GET("socket/teacher/idleCount")
    Observable<ResultResponse<Integer>> getTeacherCount();

    /**
     * 获取极光推送id
     *
     * @return
     */
    @GET("socket/client/jpushId")
    Observable<ResultResponse<String>> jpushId();

    /*
     * 更新用户信息时获取当前的学校的修改字段配置
     * */
    @GET("rate/userLabel/anonymous/config")
    Observable<ResultResponse<LabelConfig>> getLabelConfig(@Query("education") String education);

    /*
     * 更新用户信息时获取当前的labellist标签
     * */
    @GET("rate/ability/findMySubjects")
    Observable<ResultResponse<UserLabelTreeNode>> getMySubjects();


    /**
     * Reads the whole rate/ability collection as TutorSubject items, whereas getMySubjects above
     * reads rate/ability/findMySubjects as a single UserLabelTreeNode.
     */
    @GET("rate/ability")
    Observable<ResultResponse<ArrayList<TutorSubject>>> getTutorSubject();

    /**
     * Paged by the page query value; callers step it to load further AoGroup batches.
     */
    @GET("rate/answer/items")
    Observable<ResultResponse<ArrayList<AoGroup>>> getTutorTestRecord(@Query("page") int page);

    /**
     * Returns a single UserLabelTreeNode root, the same type getMySubjects yields.
     */
    @GET("xueba/label/deptTree")
    Observable<ResultResponse<UserLabelTreeNode>> getUserLabel();

    @GET("xueba/student/home/misc")
    Observable<ResultResponse<FreeQuestion>> studentMisc();

    @GET("xueba/student/home/share")
    Observable<ResultResponse<StudentStatistical>> studentClock();

    @GET("xueba/student/home/achievement")
    Observable<ResultResponse<JsonObject>> studentAchievement();

    /**
     * Unlike studentAchievement, which returns a raw JsonObject, this achievementv2 path is mapped
     * to StudentCommentStatis.
     */
    @GET("xueba/student/home/achievementv2")
    Observable<ResultResponse<StudentCommentStatis>> mySuccess();

    @GET("xueba/teacher/home/achievement")
    Observable<ResultResponse<TeacherStatistical>> teacherAchievement();

    @GET("xueba/config/anonymous/record")
    Observable<ResultResponse<List<RecordConfig>>> getRecordConfig();

    /**
     * Sends appId, platform and one codes string as query values, and returns the same
     * RecordConfig list type as getRecordConfig.
     */
    @GET("xueba/appRecord/anonymous/record")
    Observable<ResultResponse<List<RecordConfig>>> getRecords(@Query("appId") int appId, @Query("codes") String codes, @Query("platform") int platform);

    @GET("payserver/experienceCard/obtained")
    Observable<ResultResponse<FreeQuestion>> getStudentActivityCardInfo(@Query("education") String edu);


    /**
     * Shares the education query and the FreeQuestion result with getStudentActivityCardInfo, but
     * it POSTs to the obtain path where that method GETs the obtained path.
     */
    @POST("payserver/experienceCard/obtain")
    Observable<ResultResponse<FreeQuestion>> getStudentCardInfo(@Query("education") String edu);

    @POST("feedback/help")
    Observable<ResultResponse<Object>> userhelp(@Body Helps helps);

    /**
     * Takes a prebuilt RequestBody, so the caller must serialize the label data itself; the
     * Headers annotation declares JSON content and asks for JSON back.
     */
    @POST("rate/userLabel")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<ResultResponse> modifyUserLabel(@Body RequestBody requestBodys);


    /**
     * Same body form and headers as modifyUserLabel, but sent as PUT to the same path.
     */
    @PUT("rate/userLabel")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<ResultResponse> editUserLabel(@Body RequestBody requestBodys);

    /**
     * Identical in method, path, headers and body to modifyUserLabel, so the two issue the same
     * request.
     */
    @POST("rate/userLabel")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<ResultResponse> submitUserLabel(@Body RequestBody requestBodys);

    @GET("xueba/label/teacherLabel")
    Observable<ResultResponse<ArrayList<TutorBean>>> getTutorTypes();


    /**
     * Returns the notice list from an anonymous socket path as QuestionNoticeInfo items.
     */
    @GET("socket/notice/anonymous")
    Observable<ResultResponse<List<QuestionNoticeInfo>>> getQuestionUnderway();


    /**
     * Yields the same FreeQuestion type as studentMisc, read from an anonymous config path instead
     * of the student home path.
     */
    @GET("xueba/config/anonymous/misc")
    Observable<ResultResponse<FreeQuestion>> noLoingStudentMisc();

    /**
     * The info calls here return untyped JsonObject payloads, so callers must read the statistic
     * fields by key name.
     */
    @GET("payserver/invite/t_to_s/info")
    Observable<ResultResponse<JsonObject>> invite_student_info();//教师邀请学生信息统计

    @GET("payserver/invite/t_to_t/info")
    Observable<ResultResponse<JsonObject>> invite_teacher_info();//教师邀请教师信息统计

    /**
     * The records calls are paged by page and return InviteUserHistoryBean lists; the info calls
     * take no parameters.
     */
    @GET("payserver/invite/t_to_s/records")
    Observable<ResultResponse<ArrayList<InviteUserHistoryBean>>> t_to_sHistory(@Query("page") int page);//查询教师邀请学生历史记录

    @GET("payserver/invite/s_to_s/info")
    Observable<ResultResponse<JsonObject>> student_invite_student_info();//学生邀请学生信息统计

    @GET("payserver/invite/s_to_t/info")
    Observable<ResultResponse<JsonObject>> student_invite_teacher_info();//学生邀请教师信息统计

    @GET("payserver/invite/s_to_s/records")
    Observable<ResultResponse<ArrayList<InviteUserHistoryBean>>> s_to_sHistory(@Query("page") int page);//查询学生邀请学生历史记录

    @GET("payserver/invite/s_to_t/records")
    Observable<ResultResponse<ArrayList<InviteUserHistoryBean>>> s_to_tHistory(@Query("page") int page);//查询学生邀请教师历史记录

}
