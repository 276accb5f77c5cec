/*
 * Declares the Retrofit endpoints behind question-and-answer groups: listing and inspecting groups
 * for students and teachers, asking, retrying, solving or abandoning questions, paging message
 * history, sending messages, reporting devices without H264 support, recommendations and likes,
 * learning-card and star settings, and study-group chat. Every method returns an RxJava
 * Observable, most of them wrapping ResultResponse, and the call goes out only when a caller
 * subscribes. Student-side group calls identify a group by groupId while the answer-side calls use
 * answerId, so the two ids must not be swapped. Methods taking a @Body send that object whole as
 * the request body.
 */
package com.zero.xbzx.api.chat;

import com.zero.xbzx.api.activity.mode.Referrer;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.api.chat.model.InviteUser;
import com.zero.xbzx.api.chat.model.StarConfig;
import com.zero.xbzx.api.chat.model.UpdateQuestionStateParams;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AoGroupChat;
import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.api.workcard.model.LearnCard;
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

public interface UserChatApi {

    /**
     * 查询上次学生是否有新的群
     */
    @GET("xueba/group/isFirst")
    Observable<ResultResponse<Boolean>> isFirst();

    /**
     * 获取学生群列表
     */
    @GET("xueba/group/items")
    Observable<ResultResponse<List<AoGroup>>> getStudentGroupList(@Query("page") int page, @Query("mode") int mode);

    /**
     * 获取老师群列表
     */
    @GET("xueba/answer/items")
    Observable<ResultResponse<List<AoGroup>>> getTeacherGroupList(@Query("page") int page);

    /**
     * 查询当前群组状态
     */
    @GET("xueba/group/info")
    Observable<ResultResponse<AoGroup>> getStudentGroupInfo(@Query("groupId") String groupId);

    /**
     * 查询指定群组的状态
     */
    @GET("xueba/answer/info")
    Observable<ResultResponse<AoGroup>> getTeacherGroupInfo(@Query("answerId") String answerId);

    /**
     * 删除群组
     */
    @DELETE("xueba/group/{groupId}")
    Observable<ResultResponse<Boolean>> deleteQuestion(@Path("groupId") String groupId);

    /**
     * 获取H264 CPU配置映射表
     */
    @GET("xueba/webrtc/cpu")
    Observable<ResultResponse<Map<String, Integer>>> getH264RtcCpuConfig();

    /**
     * 开通学习卡不支持H264或cpu过低，服务端就记录下学生设备的型号
     *
     * @param make  手机厂商
     * @param model 手机型号
     * @param cpu   cpu映射值
     */
    @POST("xueba/webrtc/collect")
    Observable<ResultResponse<Map<String, Integer>>> putNoSupportH264Cpu(@Query("name") String make, @Query("model") String model, @Query("code") int cpu);

    /**
     * 邀请同学或同事加入讨论
     *
     * @return boolean
     */
    @POST("socket/studyGroup/invite")
    Observable<ResultResponse<Boolean>> inviteStudent(@Query("studyId") String studyId, @Query("username") String parent);

    /**
     * 群列表，邀请查看
     */
    @GET("socket/studyGroup/invitelist")
    Observable<ResultResponse<List<InviteUser>>> getShareGroupList(@Query("studyId") String studyId);

    /**
     * 通知客服
     */
    @POST("xueba/appeal/student/remind")
    Observable<ResultResponse<Object>> informService(@Query("groupId") String groupId);

    /**
     * 获取标签
     */
    @GET("rate/userLabel/anonymous/config")
    Observable<ResultResponse<LabelConfig>> getLabelConfig(@Query("education") String education);

    //个人信息使用
    @POST("rate/userLabel/personas")
    Observable<ResultResponse<Object>> submitPersonasApi(@Body LabelConfig user);

    //xueba/group/askRequest
    @POST("xueba/group/askRequest")
    Observable<ResultResponse<AskResult>> askQuestionNew(@Body AskQuestionParams params);

    //申请语音提问/图文问答
    @POST("xueba/remarksGroup/remarksRequest")
    Observable<ResultResponse<AoGroupChat>> freeQuestionNew(@Body UploadGroupJob job);

    //申请重做
    @POST("xueba/signGroup/signRequest")
    Observable<ResultResponse<UploadGroupJob>> jobReset(@Body UploadGroupJob job);


    /**
     * Looks up by answerId as getTeacherGroupInfo does, but under the rate prefix rather than
     * xueba.
     */
    @GET("rate/answer/info")
    Observable<ResultResponse<AoGroup>> getNowGroupInfo(@Query("answerId") String answerId);

    /**
     * Takes a groupId and yields an AskQuestion, unlike communicate and giveUpQuestionResume,
     * which take an answerId and yield an AoGroup.
     */
    @POST("rate/answer/retry2")
    Observable<ResultResponse<AskQuestion>> questionResume(@Query("groupId") String groupId);

    /**
     * Posts with only the groupId in the query string and no request body.
     */
    @POST("xueba/group/solved")
    Observable<ResultResponse<AoGroup>> questionSolved(@Query("groupId") String groupId);

    //继续沟通
    @POST("rate/answer/communicate")
    Observable<ResultResponse<AoGroup>> communicate(@Query("answerId") String answerId);

    //点击换人
    @POST("socket/pushStat/chooseOther")
    Observable<ResultResponse<AoGroup>> chooseOther(@Query("groupId") String groupId);

    //放弃提问
    @POST("rate/answer/giveup")
    Observable<ResultResponse<AoGroup>> giveUpQuestionResume(@Query("answerId") String answerId);

    /**
     * 开始水平测试
     */
    @POST("rate/answer/startTest")
    Observable<ResultResponse<AskQuestion>> queryTestQuestion(@Query("saId") String said);

    /**
     * 根据群id获取群组信息列表
     */
    @GET("rate/message/groupId")
    Observable<ResultResponse<List<AoMessage>>> getTestChatMessageRecordList(@Query("groupId") String groupId, @Query("page") int pageable);

    /**
     * 进入群时默认查询的群消息记录
     */
    @GET("xueba/message/groupId")
    Observable<ResultResponse<List<AoMessage>>> getChatMessageRecordList(@Query("groupId") String id);

    /**
     * 根据群id获取群组信息列表(消息)
     */
    @GET("xueba/message/groupId")
    Observable<ResultResponse<List<AoMessage>>> getChatMessageRecordList(@Query("groupId") String groupId, @Query("page") int pageable);

    /**
     * 根据序列id获取获取群组信息列表(消息-包括老师)
     */
    @POST("xueba/message/seqIdSync")
    Observable<ResultResponse<List<AoMessage>>> getBySeqIds(@Body Map<String, Object> params);

    /**
     * 向服务器注册本机的极光id
     */
    @POST("socket/client/regist")
    Observable<ResultResponse<Object>> registClient();

    /**
     * 向服务器发送增加消息请求-发送任何消息类型都会调用这个接口
     */
    @POST("xueba/message")
    Observable<Object> addAskQuestionMessage(@Body AoMessage aoMessage);

    /**
     * 获取推荐达人数据
     * 推荐学生
     */
    @GET("xueba/favor/recommend")
    Observable<ResultResponse<List<Referrer>>> recommendStudent(@Query("education") String education);

    /**
     * 推荐学生-点赞
     */
    @POST("xueba/favor/like")
    Observable<ResultResponse<Boolean>> likeSome(@Query("client") int client, @Query("username") String username);

    /**
     * 推荐学生-取消赞
     */
    @POST("xueba/favor/unlike")
    Observable<ResultResponse<Boolean>> dislikeSome(@Query("client") int client, @Query("username") String username);


    //获取匿名学生学习卡
    @GET("payserver/learncard/getStarCard")
    Observable<ResultResponse<LearnCard>> getStarCard(@Query("subject") String subject);


    /**
     * 查询用户是否存在明星学习卡
     */
    @GET("payserver/learncard/existStar")
    Observable<ResultResponse<Boolean>> existStar();

    //小白体验群
    @GET("xueba/group/byCreateTime")
    Observable<ResultResponse<List<AoGroup>>> getAoGroups(@Query("createTime") long now, @Query("mode") int type);

    /**
     * The whole UpdateQuestionStateParams object is serialized as the request body, so its field
     * names must match what the server reads; the reply carries only a Boolean.
     */
    @POST("xueba/group/updateStatus")
    Observable<ResultResponse<Boolean>> updateQuestionState(@Body UpdateQuestionStateParams params);

    /**
     * Yields the same StarConfig type as getAnonymousStarConfig; the two differ only in path.
     */
    @GET("payserver/learncard/star/config")
    Observable<ResultResponse<StarConfig>> getStarConfig();

    /**
     * The path carries an anonymous segment; callers choose between this and getStarConfig
     * themselves, since nothing in this interface switches between them.
     */
    @GET("payserver/learncard/anonymous/star/config")
    Observable<ResultResponse<StarConfig>> getAnonymousStarConfig();

    //全员送花接口
    @POST("payserver/learncard/thankTeacher")
    Observable<ResultResponse<Boolean>> thankTeacher(@Query("cardId") String cardId, @Query("groupId") String groupId, @Query("teacher") String teacher, @Query("type") int type);

    /**
     * 获取学生端官方群
     */
    @GET("xueba/studyGroup/official")
    Observable<ResultResponse<StudentJoinGroupBean>> officialGroup(@Query("education") String education);

    /**
     * 获取群聊天
     */
    @GET("xueba/studyChat/items")
    Observable<ResultResponse<List<StudyGroupChatMessage>>> getGroupChatMessageList(@Query("studyId") String studyId, @Query("page") int page);

}
