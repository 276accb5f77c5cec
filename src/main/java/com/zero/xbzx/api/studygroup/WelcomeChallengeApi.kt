/*
 * Declares Retrofit calls for a welcome challenge: reading its config, starting or restarting with
 * an avatar and nickname, listing unfinished users and paged finished users, and claiming an award
 * by education.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.studygroup.model.ChallengeUser
import com.zero.xbzx.api.studygroup.model.ChallengeVo
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WelcomeChallengeApi {

    /**
     * 获取迎新活动配置
     */
    @GET("xueba/challenge/info")
    fun getChallengeInfo(): Observable<ResultResponse<ChallengeVo>>

    /**
     * Returns Any, so callers get no typed result, unlike restartChallenge, which returns a
     * ChallengeUser.
     */
    @POST("xueba/challenge/start")
    fun startChallenge(@Query("avatar") avatar: String?,
                       @Query("nickname") nickname: String?): Observable<ResultResponse<Any>>


    /**
     * Like startChallenge, it posts no body; avatar and nickname travel as query parameters and
     * are dropped when null.
     */
    @POST("xueba/challenge/restart")
    fun restartChallenge(@Query("avatar") avatar: String?,
                         @Query("nickname") nickname: String?): Observable<ResultResponse<ChallengeUser>>

    /**
     * 进度墙列表
     */
    @GET("xueba/challenge/unfinishedUser")
    fun getSmallTalent(): Observable<ResultResponse<MutableList<ChallengeUser>>>

    /**
     * 人才墙用户记录
     */
    @GET("xueba/challenge/finishedUser")
    fun getTalentUsers(@Query("page") page: Int): Observable<ResultResponse<MutableList<ChallengeUser>>>

    /**
     * 确认领取奖励
     */
    @POST("xueba/challenge/award")
    fun receiveAward(@Query("education") education: String?): Observable<ResultResponse<ChallengeUser>>
}
