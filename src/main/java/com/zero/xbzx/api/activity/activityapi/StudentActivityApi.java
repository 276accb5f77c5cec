/*
 * Declares the calls for study groups, marking groups, activity gifts, teacher lists, topics,
 * comments, likes, auto-push and account or VIP queries. Retrofit builds each request from the
 * method's annotations, and each result arrives as a ResultResponse inside an Observable. Paths
 * start with the xueba/, socket/ or payserver/ prefix and resolve against one base URL. acquireBg
 * and getReportTeacher start with a slash, so Retrofit resolves them from the host root and drops
 * any path on the base URL. Calls that return JsonObject, Object or Map leave reading the fields
 * to the caller.
 */
package com.zero.xbzx.api.activity.activityapi;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.activity.mode.AwaitActivityGiftInfo;
import com.zero.xbzx.api.activity.mode.CreatStudyGroup;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.api.activity.mode.StudentActiveGiftBean;
import com.zero.xbzx.api.activity.mode.StudentBaiduHead;
import com.zero.xbzx.api.activity.mode.StudentJoinFreeJobInfo;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.api.activity.mode.WorkUpLocation;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.HotSearchTag;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.entities.AoGroupChat;
import com.zero.xbzx.api.chat.model.entities.Marking;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.pay.model.GoodsInfo;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.api.question.model.ReportTeacher;
import com.zero.xbzx.api.question.model.ReportTeacherEntity;
import com.zero.xbzx.api.task.Topic;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.api.task.TopicRecord;
import com.zero.xbzx.api.task.TopicResult;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The query names come from the annotations, not the Java names. groupList's subjectValue and
 * slideshowApi's type go out as "education", topicDetail's topicId as "id", and studentJoinGroup's
 * codeId as "code". Primitive queries are always sent, while Retrofit omits a null String query.
 * outStudyGroup and quitGroupApi send the same DELETE. workTaskDetail and taskInfoApi send the
 * same GET but parse the reply as a JsonObject and a Marking. The "anonymous/" calls
 * recommendGroupList and anonymousSlideshowApi take the same parameters as their signed-in twins,
 * but recommendApi takes only a page.
 */
public interface StudentActivityApi {

    /**
     * 获取用户能否创建学习群
     */
    @GET("xueba/studyGroup/studentCreate")
    Observable<ResultResponse<CreatStudyGroup>> creatStudyGroupInfo();

    /**
     * 更新背景启动图
     */
    @GET("/xueba/config/timing")
    Observable<ResultResponse<JsonObject>> acquireBg();


    /**
     * 获取活动的雷达值
     */
    @GET("xueba/activeUser/radar")
    Observable<ResultResponse<Object>> getUserHeaderInfo();

    /**
     * 参加活动
     */
    @POST("xueba/activeUser/join")
    Observable<ResultResponse<StudentJoinFreeJobInfo>> userJoinActivity();

    /**
     * 获取活动用户信息
     */
    @GET("xueba/activeUser/info")
    Observable<ResultResponse<StudentJoinFreeJobInfo>> getJoinUserInfo();

    /**
     * 收集筹码
     */
    @POST("xueba/activeUser/collect")
    Observable<ResultResponse<StudentJoinFreeJobInfo>> getStudayCard();

    /**
     * 配图
     */
    @GET("xueba/studyGroup/mapRequest")
    Observable<ResultResponse<ArrayList<StudentBaiduHead>>> getBaiduHead();

    /**
     * 活动分享成功回调
     */
    @POST("xueba/activeUser/share")
    Observable<ResultResponse<Boolean>> shareQQWeChatCall();

    /**
     * 获取位置
     */
    @GET("xueba/studyGroup/location")
    Observable<ResultResponse<List<WorkUpLocation>>> getUpLocation();

    /**
     * 获取用户是否有创建群的权限
     */
    @GET("xueba/studyGroup/permission")
    Observable<ResultResponse<Boolean>> getStudentJobpermission();


    /**
     * 兑换活动礼品
     *
     * @param giftId 礼品ID
     */
    @POST("xueba/activeUser/exchange")
    Observable<ResultResponse<StudentActiveGiftBean>> getActitityGift(
            @Query("giftId") String giftId);

    /**
     * 获取活动物品的列表
     */
    @GET("xueba/activeGift/items")
    Observable<ResultResponse<ArrayList<StudentActiveGiftBean>>> getActivityGiftList();

    /**
     * 获取我的活动礼品
     */
    @GET("xueba/activeUser/myGift")
    Observable<ResultResponse<AwaitActivityGiftInfo>> getActitityGiftInfo();

    /**
     * 获取自动推送信息
     *
     * @return ResultResponse
     */
    @GET("socket/pushStat/autoPush/info")
    Observable<ResultResponse<Map<String, Object>>> getAutoPush();

    /**
     * 修改自动推送
     *
     * @return ResultResponse
     */
    @POST("socket/pushStat/autoPush/on")
    Observable<ResultResponse<Boolean>> setAutoPush(@Query("auto") boolean auto);

    /**
     * 获取学习群信息
     *
     * @return 学习群列表
     */
    @GET("xueba/studyGroup/groups")
    Observable<ResultResponse<List<StudyGroup>>> getStudyList();

    /**
     * 通过ID查询学习群的详情
     *
     * @param studyId 学习群ID
     * @return 学习群详情
     */
    @GET("xueba/studyGroup/findMoreById")
    Observable<ResultResponse<StudyGroupMore>> myGroupMoreById(@Query("studyId") String studyId);

    /**
     * 查询老师学习群信息
     *
     * @return 学习群
     */
    @GET("xueba/studyGroup/info")
    Observable<ResultResponse<StudyGroup>> getTeacherstudyGroupCode();

    /**
     * 获取学习群群号
     *
     * @return 群号
     */
    @GET("xueba/studyGroup/code")
    Observable<ResultResponse<String>> getstudyGroupCode();

    /**
     * 获取推荐学习群
     *
     * @return 学习群列表
     */
    @GET("xueba/studyGroup/recommend")
    Observable<ResultResponse<ArrayList<StudyGroup>>> groupList(
            @Query("education") String subjectValue, @Query("type") int type,
            @Query("page") int page);

    /**
     * 退出班群
     *
     * @param studyId 学习群Id
     * @return 学习群对象
     */
    @DELETE("xueba/studyGroup/quit")
    Observable<ResultResponse<StudyGroup>> outStudyGroup(@Query("studyId") String studyId);

    /**
     * 退出班群
     *
     * @param studyId 学习群Id
     * @return 学习群对象
     */
    @DELETE("xueba/studyGroup/quit")
    Observable<ResultResponse<StudyGroup>> quitGroupApi(@Query("studyId") String studyId);

    /**
     * 通过群号获取学习群信息
     *
     * @param code 学习群邀请码
     * @return 学习群对象
     */
    @GET("xueba/studyGroup/findByCode")
    Observable<ResultResponse<StudentJoinGroupBean>> searchGroupByCodeApi(@Query("code") String code);

    /**
     * 通过群Code加入班群
     *
     * @param codeId 学习群邀请码
     * @return 学习群对象
     */
    @POST("xueba/studyGroup/join")
    Observable<ResultResponse<StudyGroup>> studentJoinGroup(@Query("code") String codeId);

    /**
     * 通过群ID加入班群
     *
     * @param studyId 学习群ID
     * @return 学习群对象
     */
    @POST("xueba/studyGroup/joinById")
    Observable<ResultResponse<StudyGroup>> studentJoinGroupNew(@Query("studyId") String studyId);

    /**
     * 老师批阅群列表
     *
     * @param page          页码
     * @param studyId       学习群ID
     * @param remarksFinish 是否批阅完成
     * @return 群聊
     */
    @GET("xueba/remarksGroup/teacherQueryGroups")
    Observable<ResultResponse<ArrayList<AoGroupChat>>> teacherTaskList(
            @Query("page") int page, @Query("studyId") String studyId,
            @Query("remarksFinish") boolean remarksFinish);

    /**
     * 学生批阅群列表
     *
     * @param page          页码
     * @param studyId       学习群ID
     * @param remarksFinish 是否批阅完成
     * @return 群聊
     */
    @GET("xueba/remarksGroup/studentQueryGroups")
    Observable<ResultResponse<ArrayList<AoGroupChat>>> studentTaskList(
            @Query("page") int page, @Query("studyId") String studyId,
            @Query("remarksFinish") boolean remarksFinish);

    /**
     * 搜索学习群
     *
     * @param page      页码
     * @param education 科目
     * @param content   搜索内容
     * @return 学习群列表
     */
    @GET("xueba/studyGroup/search")
    Observable<ResultResponse<ArrayList<StudyGroup>>> searchGroupApi(
            @Query("education") String education, @Query("content") String content,
            @Query("page") int page);

    /**
     * 游客获取推荐学习群
     *
     * @param page      页码
     * @param education 科目
     * @param type      类型
     * @return 学习群列表
     */
    @GET("xueba/studyGroup/anonymous/recommend")
    Observable<ResultResponse<ArrayList<StudyGroup>>> recommendGroupList(
            @Query("education") String education, @Query("type") int type, @Query("page") int page);

    /**
     * 学生端获取批阅信息
     *
     * @param page 页码
     */
    @GET("xueba/remarksGroup/student")
    Observable<ResultResponse<ArrayList<RemarksGroupBean>>> studentJobList(@Query("page") int page);

    /**
     * 根据创建时间查询学生学习群
     *
     * @param createTime 创建时间
     */
    @GET("xueba/studyGroup/studentGroupsByTime")
    Observable<ResultResponse<List<StudyGroup>>> getGroupsByTime(
            @Query("createTime") long createTime);

    /**
     * 查询学习群是否存在待办
     */
    @GET("xueba/studyGroup/existTodoCount")
    Observable<ResultResponse<Boolean>> existTodoCount(@Query("studyId") String studyId);

    /**
     * 获取学生班群
     *
     * @param page 页码
     */
    @GET("xueba/studyGroup/studentGroups")
    Observable<ResultResponse<ArrayList<StudyGroup>>> getStudenUsertListNew(
            @Query("page") int page);

    /**
     * 获取老师班群
     *
     * @param page 页码
     */
    @GET("xueba/studyGroup/teacherGroups")
    Observable<ResultResponse<ArrayList<StudyGroup>>> getTeacherGroupList(@Query("page") int page);

    /**
     * 获取班群学生列表
     */
    @GET("xueba/studyGroup/groupUsers")
    Observable<ResultResponse<ArrayList<TeacherStudayGroupListBean>>> getStudenUsertList(@Query("studyId") String studyId);

    /**
     * 获取批阅任务详情
     */
    @GET("xueba/remarksGroup/taskInfo")
    Observable<ResultResponse<JsonObject>> workTaskDetail(@Query("taskId") String taskId);

    /**
     * 获取批阅群信息
     *
     * @param groupId 批阅ID
     */
    @GET("xueba/remarksGroup/info")
    Observable<ResultResponse<RemarksGroupBean>> getJobMessageInfo(@Query("groupId") String groupId);

    /**
     * 回复消息
     *
     * @param remarksMessage 消息
     */
    @POST("xueba/remarksGroup/replyRemarks")
    Observable<ResultResponse<RemarksMessage>> replyRemarksApi(@Body RemarksMessage remarksMessage);

    /**
     * 撤回作业
     *
     * @param groupId 批阅ID
     */
    @POST("xueba/remarksGroup/rescind")
    Observable<ResultResponse<Boolean>> rescindWorkApi(@Query("groupId") String groupId);

    /**
     * 确认处理
     *
     * @param groupId 批阅ID
     */
    @POST("xueba/remarksGroup/resolved")
    Observable<ResultResponse<Object>> workResolvedApi(@Query("groupId") String groupId);

    /**
     * 申请退款
     *
     * @param groupId 批阅ID
     * @param cause   退款原因
     */
    @POST("socket/remarksGroup/apply")
    Observable<ResultResponse<Object>> workApplyRefundApi(@Query("groupId") String groupId,
                                                            @Query("cause") String cause);

    /**
     * 获取批阅群消息记录
     *
     * @param groupId 批阅ID
     * @param page    页码
     */
    @GET("xueba/remarksGroup/messages")
    Observable<ResultResponse<List<AoMessage>>> getChatMessageRecordList(@Query("groupId") String groupId, @Query("page") int page);

    /**
     * 学习圈举报老师
     *
     * @param messageId   学习圈的消息ID
     * @param reason      举报原因
     * @param description 描述
     */
    @POST("socket/remarksGroup/doubt")
    Observable<ResultResponse<RemarksMessage>> doubtApi(@Query("messageId") String messageId,
                                                          @Query("reason") String reason, @Query("description") String description);

    /**
     * 获取推荐老师列表
     *
     * @param subject 科目
     * @param type    类别
     * @param page    页面
     */
    @GET("socket/favor/recommendList")
    Observable<ResultResponse<ArrayList<ReportTeacherEntity>>> recommendListApi(
            @Query("page") int page, @Query("subject") String subject, @Query("type") String type);

    /**
     * 获取收藏老师列表
     *
     * @param subject 科目
     * @param type    类别
     * @param page    页面
     */
    @GET("socket/favor/favourList")
    Observable<ResultResponse<ArrayList<ReportTeacherEntity>>> favourListApi(@Query("page") int page, @Query("subject") String subject, @Query("type") String type);

    /**
     * 获取推荐的老师
     *
     * @param subject 科目
     */
    @GET("/socket/favor/recommend")
    Observable<ResultResponse<ReportTeacher>> getReportTeacher(@Query("subject") String subject);

    /**
     * 获取轮播信息
     *
     * @param type 科目
     */
    @GET("xueba/studyGroup/totalRecommend")
    Observable<ResultResponse<ArrayList<RecommendInfo>>> slideshowApi(@Query("education") String type);

    /**
     * 游客获取轮播信息
     *
     * @param type 科目
     */
    @GET("xueba/studyGroup/anonymous/totalRecommend")
    Observable<ResultResponse<ArrayList<RecommendInfo>>> anonymousSlideshowApi(@Query("education") String type);

    /**
     * 根据任务ID获取批阅结果
     *
     * @param page   页面
     * @param taskId 任务ID
     */
    @GET("xueba/remarksGroup/result")
    Observable<ResultResponse<ArrayList<RemarksGroup>>> byTaskIdApi(@Query("page") int page, @Query("taskId") String taskId);

    /**
     * 查询账户余额
     */
    @GET("payserver/account")
    Observable<ResultResponse<AccountInfo>> queryAccount();

    /**
     * 是否为会员
     */
    @GET("payserver/learncard/isVip")
    Observable<ResultResponse<Boolean>> isVip();

    /**
     * 获取会员商品信息
     */
    @GET("payserver/vipCenter/goodsInfo")
    Observable<ResultResponse<GoodsInfo>> supersInfoApi(@Query("newFlag") boolean newFlag);

    /**
     * 获取会员用户信息
     */
    @GET("payserver/vipCenter/vipUser")
    Observable<ResultResponse<VipUser>> userVipInfo();
    /**
     * 通过ID获取评论
     *
     */
    @GET("xueba/clock/commentsById")
    Observable<ResultResponse<UploadGroupJob>> commentsById(@Query("recordId") String recordId);

    /**
     * 给老师进行评价
     *
     * @param groupId   群组Id
     * @param satisfied 是否满意
     */
    @POST("xueba/remarksGroup/satisfy")
    Observable<ResultResponse<RemarksGroupBean>> commentTeacher(@Query("groupId") String groupId,
                                                                  @Query("satisfied") boolean satisfied);

    /**
     * 查询批阅详情
     *
     * @param groupId 批阅ID
     */
    @GET("xueba/remarksGroup/getById")
    Observable<ResultResponse<RemarksDetail>> remarksDetailApi(@Query("groupId") String groupId);

    /**
     * 学生发送评论
     *
     * @param groupComment 评论
     */
    @POST("socket/interact/comment")
    Observable<ResultResponse<GroupComment>> workSendComment(@Body GroupComment groupComment);

    /**
     * 点赞操作
     *
     * @param recordId 记录ID
     * @param type     类型
     */
    @POST("socket/interact/thumbsUp")
    Observable<ResultResponse<Boolean>> thumbsUpApi(@Query("recordId") String recordId, @Query("type") int type,
                                                      @Query("nickname") String nickname, @Query("avatar") String avatar);

    /**
     * 获取所有评论
     */
    @GET("xueba/interact/comments")
    Observable<ResultResponse<ArrayList<GroupComment>>> getAllCommentsApi(@Query("groupId") String groupId);

    /**
     * 取消点赞
     *
     * @param recordId 记录ID
     */
    @POST("socket/interact/cancelThumbsUp")
    Observable<ResultResponse<Boolean>> cancelThumbsUpApi(@Query("recordId") String recordId, @Query("type") int type);

    /**
     * 获取热搜列表
     */
    @GET("xueba/studyGroup/hotSearchLabel")
    Observable<ResultResponse<ArrayList<HotSearchTag>>> getHotSearchList();

    /**
     * 游客获取推荐话题
     */
    @GET("xueba/topic/anonymous/recommend")
    Observable<ResultResponse<List<Topic>>> recommendApi(@Query("page") int page);

    /**
     * 发布话题
     */
    @POST("socket/task/topicPub2")
    Observable<ResultResponse<StudyGroupChatMessage>> topicPub2(@Body Topic topic);

    /**
     * 发布话题记录
     *
     * @param topicRecord 话题记录
     */
    @POST("xueba/topic/record")
    Observable<ResultResponse<TopicRecord>> publishComment(@Body TopicRecord topicRecord);

    /**
     * 通过ID获取话题的详情
     *
     * @param topicId 话题ID
     */
    @GET("xueba/topic/findMoreById")
    Observable<ResultResponse<TopicResult>> topicDetail(@Query("id") String topicId);

    /**
     * 根据任务ID获取作业列表
     *
     * @param taskId 任务ID
     */
    @GET("xueba/signGroup/byTaskId")
    Observable<ResultResponse<ArrayList<UploadGroupJob>>> taskWorkClearApi(@Query("page") int page, @Query("taskId") String taskId);

    /**
     * 获取热门话题记录
     *
     * @param taskId 任务ID
     */
    @GET("xueba/topic/hot")
    Observable<ResultResponse<ArrayList<TopicRecord>>> taskTopicListHotApi(@Query("page") int page, @Query("taskId") String taskId);

    /**
     * 获取最新话题记录
     *
     * @param taskId 任务ID
     */
    @GET("xueba/topic/new")
    Observable<ResultResponse<ArrayList<TopicRecord>>> taskTopicListNewApi(@Query("page") int page, @Query("taskId") String taskId);

    /**
     * 获取批阅信息
     *
     * @param taskId 任务ID
     */
    @GET("xueba/remarksGroup/taskInfo")
    Observable<ResultResponse<Marking>> taskInfoApi(@Query("taskId") String taskId);

    /**
     * 获取签字任务详情
     */
    @GET("xueba/signGroup/taskInfo")
    Observable<ResultResponse<JsonObject>> workClearDetail(@Query("taskId") String taskId);

    /**
     * 获取作业的详情
     */
    @GET("xueba/signGroup/getById")
    Observable<ResultResponse<UploadGroupJob>> workDetailApi(@Query("groupId") String groupId);

    /**
     * 话题发送评论
     *
     * @param topicComment 评论
     */
    @POST("socket/interact/topic/comment")
    Observable<ResultResponse<TopicComment>> topicSendCommentApi(@Body TopicComment topicComment);

    /**
     * 获取话题记录详情
     *
     * @param recordId 记录ID
     */
    @GET("xueba/topic/recordById")
    Observable<ResultResponse<TopicRecord>> recordById(@Query("recordId") String recordId);

    /**
     * 话题的回复
     *
     * @param topicComment 回复
     */
    @POST("socket/interact/topic/reply")
    Observable<ResultResponse<TopicComment>> replayComment(@Body TopicComment topicComment);

    /**
     * 获取推荐话题
     *
     * @param type 科目
     * @param page 页码
     */
    @GET("xueba/topic/recommend")
    Observable<ResultResponse<List<Topic>>> getRecommendTopics(
            @Query("education") String type, @Query("page") int page);

    /**
     * 获取评论的回复
     *
     * @param commentId 评论ID
     */
    @GET("xueba/topic/recordComment/replies")
    Observable<ResultResponse<ArrayList<TopicComment>>> repliesCommentInfo(@Query("commentId") String commentId);

    /**
     * 获取话题记录的评论
     *
     * @param recordId 记录ID
     * @param page     页码
     */
    @GET("xueba/topic/recordComment/infos")
    Observable<ResultResponse<ArrayList<TopicComment>>> recordCommentInfo(@Query("recordId") String recordId,
                                                                            @Query("page") int page);
}
