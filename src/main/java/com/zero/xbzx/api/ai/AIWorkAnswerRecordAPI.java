package com.zero.xbzx.api.ai;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The AI homework-answer service, reached through the backend's ai/forward/ path
 * (RetrofitSZAIHelper). Every call except thirdAuth carries the AI token that
 * SZAITokenInterceptor adds; thirdAuth is the call that obtains it.
 */
public interface AIWorkAnswerRecordAPI {

    /**
     * Exchanges the app user for an AI service token: {"user_id": ..., ...}.
     */
    @POST("xiaoli-auth-api/v1/user/third-auth")
    Observable<ResultResponse<SzAIAuth>> thirdAuth(@Body Map<String, Object> params);

    /**
     * Stores the user's profile on the AI service; the grade decides which knowledge base is used.
     */
    @FormUrlEncoded
    @POST("xiaoli-auth-api/v1/user/update-info")
    Observable<ResultResponse<Object>> updateInfo(@Field("nick_name") String nickName,
                                                  @Field("avatar") String avatar,
                                                  @Field("school") String school,
                                                  @Field("grade_id") int gradeId,
                                                  @Field("province_id") int provinceId,
                                                  @Field("city_id") int cityId,
                                                  @Field("is_vip") boolean vip,
                                                  @Field("is_teacher") boolean teacher);

    /**
     * Subjects the user has asked about, each with the course ids it covers.
     */
    @GET("xiaoli-ai-api/v1/problem/course-list")
    Observable<ResultResponse<List<Course>>> getCourseList();

    /**
     * Opens a question session; the answer carries its session uuid and question id.
     */
    @POST("xiaoli-ai-api/v1/topic/create")
    Observable<ResultResponse<Topic>> createTopic(@Body Map<String, Object> params);

    /**
     * Uploads the question photo into a session; the answer holds the stored "img_name".
     */
    @Multipart
    @POST("xiaoli-ai-api/v1/problem/upload-img")
    Observable<ResultResponse<Map<String, Object>>> uploadImg(@Part MultipartBody.Part file,
                                                              @Part("session_id") RequestBody sessionId);

    /**
     * Recognises the uploaded photo and returns the knowledge points of the question.
     */
    @POST("xiaoli-ai-api/v1/problem/knowledge-list")
    Observable<ResultResponse<KnowledgeInfo>> getKnowledgeList(@Body Map<String, Object> params);

    /**
     * One answered question of the history, by question id.
     */
    @GET("xiaoli-ai-api/v1/problem/detail")
    Observable<ResultResponse<CourseHistoryInfo.HistoryInfo>> getRecordDetail(@Query("qid") String qId);

    /**
     * A page of answered questions: {"page_num", "page_size", "course_ids", "is_vip"}.
     */
    @POST("xiaoli-ai-api/v1/problem/history")
    Observable<ResultResponse<CourseHistoryInfo>> getProblemHistory(@Body Map<String, Object> params);

    /**
     * Sends a follow-up prompt of a session (a JSON object with "prompt", "session_uuid",
     * "nick_name" and "img_name"); the answer is the stored exchange.
     */
    @POST("xiaoli-ai-api/v1/topic/chat")
    Observable<ResultResponse<TopicChatHistory.History>> sendChat(@Body RequestBody body);

    /**
     * Every exchange of a session, oldest first.
     */
    @GET("xiaoli-ai-api/v1/topic/chat-history")
    Observable<ResultResponse<TopicChatHistory>> getChatHistory(@Query("session_uuid") String sessionUuid);

    /**
     * Practice questions on the knowledge points of an answered question.
     */
    @GET("xiaoli-ai-api/v1/problem/generate")
    Observable<ResultResponse<List<TrainInfo>>> generateProblems(@Query("qid") String qId);
}
