/*
 * Declares the Retrofit endpoints of the quality-check flow: loading a group's review data and
 * messages, sending a judgement, reporting a timeout, and reading or turning on the check feature.
 * Even on POST calls, groupId goes in the URL query, not in the body.
 */
package com.zero.xbzx.api.question;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.question.model.QualityJudgeParams;
import com.zero.xbzx.api.question.model.ReviewGroup;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Quality-check calls. Each returns Observable wrapping ResultResponse; paths are relative to the
 * Retrofit base URL.
 */
public interface QualityTestApi {

    /**
     * 获取质检信息
     */
    @POST("xueba/quality/into")
    Observable<ResultResponse<ReviewGroup>> getQualityTestStatistic(@Query("groupId") String groupId);


    /**
     * 获取AoMessage列表
     */
    @GET("xueba/message/quality")
    Observable<ResultResponse<List<AoMessage>>> getQualityQuestionMessageList(@Query("groupId")String groupId);

    /**
     * 质检审核
     */
    @POST("xueba/quality/judge")
    Observable<ResultResponse<Boolean>> judgeQualityQuestion(@Body QualityJudgeParams qualityJudgeParams);

    /**
     * 质检超时
     */
    @POST("socket/pushStat/backQuality")
    Observable<ResultResponse<Boolean>> notQualityTest(@Query("groupId") String groupId);


    /**
     * Takes no parameters and returns the feature's open state as a Boolean inside ResultResponse.
     */
    @GET("xueba/quality/isopen")
    Observable<ResultResponse<Boolean>> getQualityTestOpenState();

    /**
     * Sends a POST with no body and no query values; the Boolean result comes back wrapped in
     * ResultResponse.
     */
    @POST("xueba/quality/open")
    Observable<ResultResponse<Boolean>> openQualityTest();
}
