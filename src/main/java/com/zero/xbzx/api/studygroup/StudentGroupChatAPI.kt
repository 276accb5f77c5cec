/*
 * Declares Retrofit GET calls for a study group's chat screen: the activity customer-service
 * config, the user's share state as a loose map, a page of chat messages by seqId, group
 * recommendations by type, and the activity recharge config.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage
import com.zero.xbzx.api.studygroup.model.CustomerServiceConfig
import com.zero.xbzx.api.studygroup.model.RechargeServiceBean
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * getLastPageBySeqId takes seqId as a non-null Int, while every studyId is nullable and is left
 * out of the URL when null.
 */
interface StudentGroupChatAPI {

    /**
     * 活动客服配置
     */
    @GET("xueba/activity/config")
    fun getCustomerServiceConfig(): Observable<ResultResponse<CustomerServiceConfig>>

    /**
     * 获取分享状态
     */
    @GET("xueba/activity/userinfo")
    fun getUserIsShare(): Observable<ResultResponse<MutableMap<String, Any>>>

    /**
     * 根据seqId查询群聊消息
     */
    @GET("xueba/studyChat/pageBySeqId")
    fun getLastPageBySeqId(@Query("seqId") seqId: Int, @Query("studyId") studyId: String?): Observable<ResultResponse<MutableList<StudyGroupChatMessage>>>

    //群推荐
    @GET("xueba/studyGroup/groupRecommend")
    fun groupRecommend(@Query("studyId") studyId: String?, @Query("type") type: Int): Observable<ResultResponse<MutableList<RecommendInfo>>>

    //获取充值配置
    @GET("payserver/payconfig/activity")
    fun getRechargeConfig(): Observable<ResultResponse<RechargeServiceBean>>

}
