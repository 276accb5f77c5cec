package com.zero.xbzx.api.question;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.evaluation.model.Evaluation;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * <pre>
 *     desc   : 老师答疑相关API
 * </pre>
 */
public interface TeacherAnswerApi {

    /**
     * 获取抢题信息
     */
    @GET("xueba/answer/byCreateTime")
    Observable<ResultResponse<List<AoGroup>>> getAoGroups(@Query("createTime") long createTime);

    /**
     * 获取云端消息列表
     */
    @POST("xueba/message/seqIdSync")
    Observable<ResultResponse<List<AoMessage>>> getBySeqIds(@Body Map<String, Object> map);

    /**
     * 改为沟通中
     */
    @POST("xueba/answer/communicate")
    Observable<ResultResponse<AoGroup>> changeStateToCommunicating(@Query("answerId") String answerId);

    /**
     * 抢题
     */
    @POST("xueba/answer/respond")
    Observable<ResultResponse<AoGroup>> answerQuestion(@Query("groupId") String groupId, @Query("money") int money);

    /**
     * 放弃抢题
     */
    @POST("xueba/answer/giveup")
    Observable<ResultResponse<Object>> giveUpAnswer(@Query("answerId") String answerId);


    /**
     * 提交报价
     */
    @POST("xueba/answer/quotation")
    Observable<ResultResponse<AoGroup>> submitQuotation(@Query("groupId") String groupId,@Query("money") int money);


    /**
     * 查询报价
     */
    @GET("xueba/answer/groupId")
    Observable<ResultResponse<Object>> queryQuotationList(@Query("groupId") String groupId);

    /**
     * 提交解题
     */
    @POST("xueba/answer/submit")
    Observable<ResultResponse<AoGroup>> submitAnswer(@Query("answerId") String answerId);


    /**
     * 问题忽略
     */
    @DELETE("xueba/answer/{answerId}")
    Observable<ResultResponse<Boolean>> deleteQuestion(@Path("answerId") String answerId);


    /**
     * 问题解决
     */
    @POST("xueba/answer/solved")
    Observable<ResultResponse<AoGroup>> solvedAoGroup(@Query("answerId") String answerId);

    /**
     * 查询老师今日数据
     */
    @GET("/xueba/teacher/home/todayStatistical2")
    Observable<ResultResponse<TeacherDataStatistics>> queryTeacherDataStatisticsNew();

    /**
     * 查询老师休息状态
     */
    @GET("xueba/teacher/home/teacherStatus")
    Observable<ResultResponse<JsonObject>> queryTeacherRestState();

    /**
     * 老师设置休息状态
     */
    @POST("socket/teacher/takeRest")
    Observable<ResultResponse<JsonObject>> takeRest(@Query("status") int status);

    /**
     * 查询各状态人数
     */
    @GET("socket/student/onlineCount")
    Observable<ResultResponse<Integer>> queryStudentLineNumber();


    /**
     * 老师忽略
     */
    @POST("socket/pushStat/giveUpAnswer")
    Observable<ResultResponse<Boolean>> giveUpAnswer(@Query("groupId") String groupId, @Query("reason") int reason);

    /**
     * 老师放弃抢题
     */
    @POST("socket/pushStat/abandonGroup")
    Observable<ResultResponse<Object>> giveUpAnswerQuotation(@Query("groupId") String groupId);

    /**
     * 获取老师删除原因
     */
    @GET("socket/notice/items")
    Observable<ResultResponse<List<QuestionNoticeInfo>>> getNoticeData();

    /**
     * 获取黑名单
     */
    @GET("xueba/favor/isBlack")
    Observable<ResultResponse<Boolean>> isBlack(@Query("username") String username);

    /**
     * 删除黑名单
     */
    @POST("xueba/favor/removeBlacklist")
    Observable<ResultResponse<Boolean>> removeBlacklist(@Query("username") String username);

    /**
     * 添加黑名单
     */
    @POST("xueba/favor/addBlacklist")
    Observable<ResultResponse<Boolean>> addBlacklist(@Query("username") String username);

    /**
     * 提交测试解题由师端提交到后端
     */
    @POST("rate/answer/submit")
    Observable<ResultResponse<Object>> submitTestAnswer(@Query("answerId") String answerId);

    /**
     * 获取老师端动态测试信息列表
     */
    @GET("/rate/testing/notifyList")
    Observable<ResultResponse<List<TeacherTestInfo>>> queryTestInfo(@Query("page") int page);

    /**
     * 校验孪生账号
     */
    @GET("payserver/vipCenter/isVip")
    Observable<ResultResponse<VipUser>> isVip(@Query("username") String username);


    /**
     * 查询老师画面的评价显示
     */
    @GET("xueba/teacher/home/evaluation")
    Observable<ResultResponse<Evaluation>> queryTeacherDataEvaluation();

    /**
     * 获取见面数据统计 见面
     */
    @GET("xueba/answer/meetcount")
    Observable<ResultResponse<Integer>> getMeetCount(@Query("groupId") String groupId);
}
