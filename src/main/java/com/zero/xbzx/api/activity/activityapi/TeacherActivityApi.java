/*
 * Declares the HTTP endpoints that the teacher side of a study-group client uses for groups,
 * members, task publishing (sign-in, topic, clock-in, timing, marking), marking chats and
 * one-to-one chat requests. Retrofit builds an implementation from these annotations. Each method
 * returns an RxJava Observable that emits the parsed reply, most often wrapped in ResultResponse.
 * Arguments are sent as query parameters, as form fields through @FieldMap (which requires
 * @FormUrlEncoded), or as a converted request body through @Body. Paths with a leading slash
 * resolve from the host root rather than from the base URL's path. No state is kept between calls,
 * so methods may be called in any order.
 */
package com.zero.xbzx.api.activity.activityapi;

import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.api.activity.mode.SearchGroupMemberInfo;
import com.zero.xbzx.api.activity.mode.SelfGroupConfig;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupConfig;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.api.chat.model.InviteUser;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.api.chat.model.TopicHistoryListBean;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.entities.AoGroupChat;
import com.zero.xbzx.api.chat.model.entities.ClockTask;
import com.zero.xbzx.api.chat.model.entities.Marking;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.TaskUseSituation;
import com.zero.xbzx.api.chat.model.message.WorkClearHistoryListBean;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface TeacherActivityApi {
    /**
     * 我的学群
     */
    @GET("xueba/studyGroup/teacherGroups")
    Observable<ResultResponse<ArrayList<StudyGroup>>> groupList(@Query("page") int page);

    /**
     * 学群推荐
     */
    @GET("xueba/studyGroup/teacherRecommend")
    Observable<ResultResponse<ArrayList<StudyGroup>>> groupList(@Query("type") int type, @Query("page") int page);


    /**
     * 搜索学群成员
     */
    @GET("xueba/studyGroup/user/page")
    Observable<SearchGroupMemberInfo> search(@Query("studyId") String studyId, @Query("username") String username, @Query("page") int page, @Query("limit") int limit);

    /**
     * 创建群
     */
    @POST("xueba/studyGroup/teacherCreate")
    Observable< ResultResponse<StudyGroup>> creatGroup(@Query("groupName") String groupName, @Query("description") String description);

    /**
     * 编辑学群
     */
    @PUT("xueba/studyGroup/edit")
    Observable<ResultResponse<StudyGroup>> compileGroupCreate(@Body StudyGroup studyGroup);

    /**
     * 获取群的详细
     * detail
     */
    @GET("xueba/studyGroup/detail")
    Observable<ResultResponse<StudyGroup>> myGroupInfo();

    /**
     * 按学群id获取群的详细
     */
    @GET("xueba/studyGroup/detail")
    Observable<ResultResponse<StudyGroup>> myGroupInfoId(@Query("studyId") String studyId);




    /**
     * 获取群的更多信息
     */
    @GET("xueba/studyGroup/findMoreById")
    Observable<ResultResponse<StudyGroupMore>> myGroupMoreById(@Query("studyId") String studyId);



    /**
     * 学生查看学群
     */
    @GET("xueba/studyGroup/findById")
    Observable<ResultResponse<StudyGroup>> myGroupInfoIdStudent(@Query("studyId") String studyId);

    /**
     * 发布批阅任务
     */
    @FormUrlEncoded
    @POST("/socket/task/markingPub")
    Observable<ResultResponse<StudyGroupChatMessage>> markingPub(
            @FieldMap Map<String, String> map);

    /**
     * xueba/studyGroup/members
     * 老师端学群成员列表
     */
    @GET("xueba/studyGroup/members")
    Observable<ResultResponse<ArrayList<TeacherStudayGroupListBean>>> teacherStudentList(@Query("studyId") String studyId);



    /**
     * xueba/studyGroup/members
     *
     */
    @GET("xueba/studyGroup/members")
    Observable<ResultResponse<ArrayList<TeacherStudayGroupListBean>>> getStudentMemberList(@Query("studyId") String studyId, @Query("page") int page);







    /**
     *待批阅作业列表
     * /xueba/remarksGroup/squareRemarks
     */
    @GET("xueba/remarksGroup/squareRemarks")
    Observable<ResultResponse<ArrayList<RemarksGroupBean>>> teacherJobList(@Query("page") int page);

    /**
     * /xueba/remarksGroup/resolved
     * 完成的具体方法
     */
    @POST("xueba/remarksGroup/resolved")
    Observable<ResultResponse<Object>> jobIsOkApi(@Query("groupId") String groupId);


    /**
     * /socket/task/signUsage老师端
     */
    @GET("/socket/task/signUsage")
    Observable<ResultResponse<TaskUseSituation>> signUsageSiAPi(@Query("studyId") String studyId);









    /**
     * 老师发布签到
     * /socket/task/signPub
     */
    @POST("/socket/task/signPub")
    Observable<ResultResponse<StudyGroupChatMessage>> senWorkSignApi(@Query("avatar") String avatar, @Query("nickname") String nickname, @Query("studyId") String studyId,@Query("content") String content);

    /**
     * 老师端发新布题
     */
    @FormUrlEncoded
    @POST("socket/task/topicPub")
    Observable<ResultResponse<StudyGroupChatMessage>> sendTopic(
            @FieldMap Map<String, String> map);


    /**
     *  老师端话题配置
     * topic/config
     */
    @GET("xueba/topic/config")
    Observable<ResultResponse<SelfGroupConfig>> topicConfigAPi();


    /**
     * xueba/remarksGroup/square
     * 作业广场列表
     */

    @GET("xueba/remarksGroup/square")
    Observable<ResultResponse<ArrayList<AoGroupChat>>> workSpaceList(@Query("page") int page, @Query("studyId") String studyId);


    /**
     * /xueba/remarksGroup/taskList
     * 待批阅历史记录
     */
    @GET("xueba/remarksGroup/taskList")
    Observable<ResultResponse<ArrayList<Marking>>> taskListHistoryApi(@Query("page") int page, @Query("studyId") String studyId);

    /**
     * /xueba/remarksGroup/ongoing
     *  聊天室批阅的当前的单个任务
     */
    @GET("xueba/remarksGroup/ongoing")
    Observable<ResultResponse<RemarksGroup>> ongoingOneApi();

    /**
     *  /socket/task/topicUsage
     *  话题Api
     */
    @GET("socket/task/topicUsage")
    Observable<ResultResponse<TaskUseSituation>> taskUseSiAPi(@Query("studyId") String studyId);






    /**
     * xueba/remarksGroup/submitRemarks
     * 老师批改作业
     */
    @POST("xueba/remarksGroup/submitRemarks")
    Observable<ResultResponse<RemarksGroupBean>> putWorkRemork(@Query("groupId") String groupId);


    /**
     * 老师申请批改
     * /xueba/remarksGroup/respond
     * respondWorkApi
     */
    @POST("xueba/remarksGroup/respond")
    Observable<ResultResponse<RemarksGroup>> respondWorkApi(@Query("groupId") String groupId);
    /**
     * 老师申请批改
     * /xueba/remarksGroup/respond
     */
    @POST("xueba/remarksGroup/respond")
    Observable<ResultResponse<RemarksGroupBean>> getWorkRed(@Query("groupId") String groupId);



    /**
     * /xueba/remarksGroup/messages
     * 批阅信息聊天Api
     */
    @GET("xueba/remarksGroup/messages")
    Observable<ResultResponse<ArrayList<AoMessage>>> getMessages(@Query("groupId") String groupId, @Query("page") int page);


    /**
     * 学群是否存在
     * existById
     */
    @GET("xueba/studyGroup/existById")
    Observable<ResultResponse<Boolean>> existById(@Query("studyId") String groupId);


    /**
     * /xueba/remarksGroup/squareRemarks
     * 待批阅列表
     */
    @GET("xueba/remarksGroup/squareRemarks")
    Observable<ResultResponse<ArrayList<RemarksGroup>>> squareRemarksListApi(@Query("page") int page);

    /**
     * 推荐
     * /xueba/remarksGroup/squareRecommend
     */
    @GET("xueba/remarksGroup/squareRecommend")
    Observable<ResultResponse<ArrayList<RemarksGroup>>> squareRecommend(@Query("page") int page);



    /**
     * 批阅反馈
     * /xueba/remarksGroup/feedback
     */
    @POST("xueba/remarksGroup/feedback")
    Observable<ResultResponse<Object>> workFeedBack(@Query("groupId") String groupId,@Query("remark") String remark);










    /**
     * 发送批阅聊天消息
     */
    @POST("xueba/remarksGroup/message")
    Observable<ResultResponse<AoMessage>> sendMessage(@Body AoMessage aoMessage);



    /**
     * 创建打卡任务
     */
    @FormUrlEncoded
    @POST("/socket/task/clockTask/create")
    Observable<ResultResponse<StudyGroupChatMessage>> clockPub(
            @FieldMap Map<String, String> hashMap);

    /**
     * 通知学生打卡任务
     */
    @GET("socket/task/clockTask/notice")
    Observable<ResultResponse<StudyGroupChatMessage>> clockTaskNoticeStudent(
            @Query("avatar") String avatar,
            @Query("nickname") String nickname,
            @Query("taskId") String taskId);



    /**
     * 获取打卡配置
     * config
     */
    @GET("xueba/clock/config")
    Observable<ResultResponse<SelfGroupConfig>> getSelfClockTask();

    /**
     * 获取打卡任务
     * getById
     */
    @GET("xueba/clock/getById")
    Observable<ResultResponse<ClockTask> >getSelfClockTask(@Query("taskId") String taskId);


      /**
     * 老师将人踢出群
     *
     * xueba/studyGroup/removeMember
     * /xueba/studyGroup/removeMember
     */
    @DELETE("xueba/studyGroup/removeMember")
    Observable<ResultResponse<StudyGroup>> deleteStuduyUser(@Query("studyId") String groupId,@Query("id") String username);


    /**
     * 老师解散群组
     */
    @DELETE("xueba/studyGroup/dissolve")
    Observable<ResultResponse<Object>> dissolveStuduy(@Query("studyId") String groupId);


    /**
     * 老师获取当前已经完成的打卡任务
     */
    @GET("xueba/clock/result")
    Observable<ResultResponse<ArrayList<UploadGroupJob>>> cardfinishedApi(@Query("page") int page,@Query("taskId") String taskId,@Query("day") String day);

    /**
     * 老师平台查看未完成打卡任务的请求
     *xueba/clock/unfinished
     *  CardUnfinished
     */
    @GET("xueba/clock/unfinished")
    Observable<ResultResponse<ArrayList<UploadGroupJob>>> cardUnfinishedApi(@Query("page") int page, @Query("taskId") String taskId);



    /**
     *结束打卡任务(/socket/task/clockTask/close)
     */
    @POST("socket/task/clockTask/close")
    Observable<ResultResponse<Object>> clockTaskClose(@Query("taskId") String taskId);


    /**
     * 老师端打开群
     * /socket/studyGroup/unlock
     */
    @POST("/socket/studyGroup/unlock")
    Observable<ResultResponse<Boolean>> openStudyGroupChat(@Query("studyId") String studyId);

    /**
     * 老师端关闭群
     * /socket/studyGroup/lock
     */
    @POST("/socket/studyGroup/lock")
    Observable<ResultResponse<Boolean>> closeStudyGroupChat(@Query("studyId") String studyId);




    /**
     * /timing/list老师端计时任务记录
     */
    @GET("xueba/timing/list")
    Observable<ResultResponse<ArrayList<WorkClearHistoryListBean>>> timeHistoryApi(@Query("page") int page, @Query("studyId") String studyId);


    /**
     * /clock/tasks4tea老师端打卡任务记录
     */
    @GET("xueba/clock/tasks4tea")
    Observable<ResultResponse<ArrayList<WorkClearHistoryListBean>>> clockHistoryApi(@Query("page") int page, @Query("studyId") String studyId);


    /**
     * /signGroup/list老师端签到任务记录
     */
    @GET("xueba/signGroup/list")
    Observable<ResultResponse<ArrayList<WorkClearHistoryListBean>>> workHistoryApi(@Query("page") int page, @Query("studyId") String studyId);

    /**
     * 邀请好友入群
     * /socket/studyGroup/invitelist
     */
    @GET("socket/studyGroup/invitelist")
    Observable<ResultResponse<ArrayList<InviteUser>>> getShareGroupList(@Query("studyId") String studyId);


    /**
     * 查询老师端单个完成的计时任务,
     * /timing/finished
     */
    @GET("xueba/timing/finished")
    Observable<ResultResponse<ArrayList<UploadGroupJob>>> timingFinishedApi(@Query("page") int page, @Query("taskId") String taskId);

    /**
     * 查询老师端单个未完成的计时任务
     * /timing/unfinished
     */
    @GET("xueba/timing/unfinished")
    Observable<ResultResponse<ArrayList<UploadGroupJob>>> timingUnfinishedApi(@Query("page") int page, @Query("taskId") String taskId);

    /**
     * 发布计时任务
     */
    @FormUrlEncoded
    @POST("/socket/task/timingPub")
    Observable<ResultResponse<StudyGroupChatMessage>> timingPub(
            @FieldMap Map<String, String> map);


    /**
     * /topic/list老师端话题任务记录
     */
    @GET("xueba/topic/list")
    Observable<ResultResponse<ArrayList<TopicHistoryListBean>>> topicHistoryApi(@Query("page") int page, @Query("studyId") String studyId);


    /**
     * xueba/studyGroup/editAvatar
     * "老学群修改图像"
     */
    @POST("xueba/studyGroup/editAvatar")
    Observable<ResultResponse<StudyGroup>> editAvatarApi(@Query("avatar") String avatar,@Query("studyId") String studyId);


    /**
     * 按seqId分页获取群聊消息
     * xueba/studyChat/pageBySeqId
     */
    @GET("xueba/studyChat/pageBySeqId")
    Observable<ResultResponse<List<StudyGroupChatMessage>>> getLastPageBySeqId(@Query("seqId") int seqId, @Query("studyId") String studyId);


    /**
     * 群聊-从以前群聊切换回来（群聊转单聊，申请退款）
     *`/socket/studySingle/apply`
     *  groupId 学群id
     * chatId 群聊发起的任务信息
     */
    @POST("socket/studySingle/apply")
    Observable<ResultResponse<List<StudyGroupChatMessage>>> applyRefund(@Query("chatId") String chatId, @Query("groupId") String studyId);

    /**
     * 老师最后一个已经完成结束的计时任务
     * timingUsage
     *  timing/timingUsage
     */
    @GET("/socket/task/timingUsage")
    Observable<ResultResponse<TaskUseSituation>> timingUsageSiAPi(@Query("studyId") String studyId);



    /**
     * 发起单聊
     * socket/studySingle/launch
     */
    @POST("socket/studySingle/launch")
    Observable<ResultResponse<StudyGroup>> jobIsNoApi(@Query("groupId") String studyId, @Query("reason") String reason);

    /**
     * 群聊转换为单聊演变(1v1)
     * /socket/studySingle/into
     * refundEvolveApi
     *  groupId:学群id
     */
     @GET("socket/studySingle/into")
    Observable<ResultResponse<StudyGroup>> refundEvolveApi(@Query("groupId")String groupId);







    /**
     * 同意单聊申请
     */
    @POST("socket/studySingle/agree")
    Observable<ResultResponse<StudyGroupChatMessage>> studyAgree(@Query("chatId")String chatId,@Query("groupId")String groupId);


    /**
     * 拒绝单聊申请
     */
    @POST("socket/studySingle/disagree")
    Observable<ResultResponse<StudyGroupChatMessage>> studyDisagree(@Query("chatId")String chatId,@Query("groupId")String groupId);

    /**
     * 机器人发送欢迎语
     */
    @POST("socket/studyGroup/robotWelcome")
    Observable<ResultResponse<Boolean>> robotWelcome(@Query("nickname") String nickname,@Query("studyId") String studyId);

    /**
     * 学群统计
     */
    @GET("/socket/studyGroup/statistics")
    Observable<ResultResponse<List<String>>> groupWorkStatic(@Query("studyId") String studyId);


    /**
     * 打卡使用说明
     * /socket/task/clockUsage
     */
    @GET("/socket/task/clockUsage")
    Observable<ResultResponse<Map<String,Integer>>> clockUsage(@Query("studyId") String studyId);

    //现在是计时任务
    @GET("socket/task/timingUsage")
    Observable<ResultResponse<TaskUseSituation>> timingUsage(@Query("studyId") String studyId);

    /**
     * 自己的排名
     */
    @GET("xueba/studyGroup/selfRank")
    Observable<ResultResponse<SelfRankVo>> selfRankListApi(@Query("studyId") String studyId);


    /**
     * 批阅使用说明
     * socket/task/markingUsage
     */
    @GET("socket/task/markingUsage")
    Observable<ResultResponse<TaskUseSituation>> markingUsageSiAPi(@Query("studyId") String studyId);

    /**
     * 邀请好友入群
     */
    @POST("/socket/studyGroup/inviteMulti")
    Observable<ResultResponse<Boolean>> inviteMultiApi(@Query("studyId") String studyId, @Query("usernames") String[] names);


    /**
     * 创建群组
     */
    @POST("xueba/studyGroup/create")
    Observable<ResultResponse<StudyGroup>> studyGroupCreate(@Body StudyGroup studyGroup);


    /**
     * 点击创建群的请求
     */
    @GET("xueba/studyGroup/createConfig")
    Observable<ResultResponse<StudyGroupConfig>> creatGroupNew();



    /**
     * 点击创建群的验证
     */
    @GET("xueba/studyGroup/isCreate")
    Observable<ResultResponse<ArrayList<String>>> canCreatGroup(@Query("type") int type);


    /**
     * 获取推荐学群列表
     * /xueba/studyGroup/groupRecommend
     * groupRecommend
     */
    @GET("xueba/studyGroup/groupRecommend")
    Observable<ResultResponse<List<RecommendInfo>>> groupRecommend(@Query("studyId") String studyId,@Query("type") int type);

    /**
     * Uses a relative path, so it resolves against the base URL's path. Retrofit turns the long
     * createTime into its decimal string for the query. Unlike most list endpoints here, the
     * result is typed as List rather than ArrayList, and the method takes no page parameter.
     */
    @GET("xueba/studyGroup/studentGroupsByTime")
    Observable<ResultResponse<List<StudyGroup>>> getGroupsByTime(@Query("createTime") long createTime);
}
