package com.zero.xbzx.api.chat;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.zero.xbzx.api.chat.model.ChatMsgRecord;
import com.zero.xbzx.api.chat.model.entities.robot.RobotInfo;
import com.zero.xbzx.common.okhttp.result.HttpResult;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 机器人小白消息相关Api
 */

public interface RobotChatApi {


    /**
     * 分页查询聊天记录
     */
    @GET("xueba/robot/items")
    Observable<ResultResponse<List<ChatMsgRecord>>> getMsgInfo(@Query("page") int page);

    /**
     * 向图灵机器人上传聊天数据并获取相应的聊天返回数据
     */
    @POST("openapi/api/v2")
    Call<JsonObject> getTuLingChatMsg(@Body RobotInfo robotInfo);

    /**
     * 上传小白聊天对话
     */
    @POST("xueba/robot/textchat")
    Observable<ResultResponse<String>> upChatMsg(@Query("question") String question);

    /**
     * 上传小白聊天对话
     */
    @FormUrlEncoded
    @POST("nlp/nlp_textchat")
    Call<HttpResult<LinkedTreeMap>> getChatMsg(@Field(value = "app_id") int app_id,
                                               @Field("time_stamp") int time_stamp,
                                               @Field("nonce_str") String nonce_str,
                                               @Field("sign") String sign,
                                               @Field("session") String session,
                                               @Field("question") String question
    );
}
