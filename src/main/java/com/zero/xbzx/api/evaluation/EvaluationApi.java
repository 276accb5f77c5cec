package com.zero.xbzx.api.evaluation;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.evaluation.model.AoInvitation;
import com.zero.xbzx.api.evaluation.model.TeacherAnswerStaticInfo;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Desc 评价接口
 */
public interface EvaluationApi {

    /**
     * 学生对老师打评论提交后的评语
     */
    @POST("xueba/evaluate/scomment")
    Observable<ResultResponse<Object>> commentTeacher(@Body CommentRequestParams commentRequestParams);

    /**
     * 学生获取老师信息
     * @param groupId 答疑组id
     * @return 老师信息
     */
    @GET("xueba/evaluate/tinfo")
    Observable<ResultResponse<CommentRequestParams>> getTeacherEvaluateResult(@Query("groupId") String groupId);

    /**
     * 老师对学生打评论提交后的评语
     * @param commentRequestParams 评论参数
     * @return 是否提交成功
     */
    @POST("xueba/evaluate/tcomment")
    Observable<ResultResponse<Object>> commentStudent(@Body CommentRequestParams commentRequestParams);

    /**
     * 老师获取学生信息
     * @param groupId 答疑组id
     * @return 学生信息
     */
    @GET("xueba/evaluate/sinfo")
    Observable<ResultResponse<CommentRequestParams>> getStudentEvaluateResult(@Query("groupId") String groupId);


    /**
     * 学生对老师答疑评价的标签
     */
    @GET("xueba/feature/all")
    Observable<ResultResponse<CommentTagsResult>> getCommentTags(@Query("type") String type);


    /**
     * 老师获取的点评标签
     */
    @GET("xueba/feature/quality")
    Observable<ResultResponse<CommentTagsResult>> getJudgeLabelList();


    /**
     * 申诉老师评价
     */
    @POST("xueba/evaluate/appeal")
    Observable<ResultResponse<Object>> commentRepresent(@Query("description") String description,
                                                          @Query("evidence") String evidence,
                                                          @Query("groupId") String groupId,
                                                          @Query("reason") String reason);

    /**
     * 获取对老师的加赏列表
     * @param groupId 答疑组ID
     * @return 老师列表和对应的价格列表
     */
     @GET("xueba/answer/groupId")
     Observable<ResultResponse<List<AoInvitation>>> getPriceList(@Query("groupId") String groupId);


    /**
     * 再请教老师
     * @param groupId 群组ID
     */
    @POST("xueba/group/meetagain")
    Observable<ResultResponse<AoGroup>> getAddLikeTeacher(@Query("groupId") String groupId);


    /**
     * 学生对老师确认服务
     */
    @POST("xueba/evaluate/tagsFromStu")
    Observable<ResultResponse<Boolean>> confirmServeApi(@Body GroupServiceTagVo vo);


    /**
     * 老师对学生确认服务
     */
    @POST("xueba/evaluate/tagsFromTea")
    Observable<ResultResponse<Boolean>> confirmTeacherServeApi(@Body GroupServiceTagVo vo);



    /**
     * 学生查看老师对我的评价
     */
    @GET("xueba/evaluate/tagsInfoFromStu")
    Observable<ResultResponse<ArrayList<Integer>>> tagsInfoFromStu(@Query("groupId") String groupId);

    /**
     * 获取该老师该科目的答疑统计信息
     */
    @GET("xueba/evaluate/teacherSampleStatistical")
    Observable<ResultResponse<TeacherAnswerStaticInfo>> queryTeacherAnswerInfo(@Query("username") String username,@Query("subject") String subject);



}
