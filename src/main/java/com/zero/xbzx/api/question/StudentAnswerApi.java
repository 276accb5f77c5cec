/*
 * Declares the Retrofit calls a student uses around an asked question (cancelling it, switching it
 * to communicating, asking again and raising the price), plus calls for sign-in info, awards and
 * goods exchange. Each question call sends groupId as a URL query value and returns the updated
 * AoGroup. The sign-in and goods calls use paths under payserver, while the question calls use
 * paths under xueba.
 */
package com.zero.xbzx.api.question;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.ConvertIntegralBean;
import com.zero.xbzx.module.login.model.SignInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StudentAnswerApi {


    /**
     * 取消当前提问
     */
    @GET("xueba/group/repeal")
    Observable<ResultResponse<AoGroup>> cancelAsk(@Query("groupId") String groupId);

    /**
     * 学生端改为沟通中
     */
    @POST("xueba/group/communicate")
    Observable<ResultResponse<AoGroup>> changeStateToCommunicating(@Query("groupId") String groupId);


    /**
     * Sends both groupId and cardId as query values and returns the updated AoGroup.
     */
    @POST("xueba/group/reAskQuestion")
    Observable<ResultResponse<AoGroup>> reAskQuestion(@Query("groupId") String groupId, @Query("cardId") String cardId);



    /**
     * 连续问答限时开放
     */
    @POST("xueba/group/priceAskQuestion")
    Observable<ResultResponse<AoGroup>> addPriceAskQuestion(@Query("groupId") String groupId);


    /**
     * 加价
     */
    @POST("xueba/group/incrMoney")
    Observable<ResultResponse<AoGroup>> addQuestionMoney(@Query("groupId") String groupId);





    /**
     * 签到信息
     */
    @GET("payserver/sign/info")
    Observable<ResultResponse<SignInfo>> signinfo();


    /**
     * 签到信息 画像跳转
     * education  0：java端；1：文科；2：理科
     */
    @POST("payserver/sign/go")
    Observable<ResultResponse<SignInfo>> signinfoGo(@Query("education") String education);



    /**
     * 签到信息
     */
    @GET("payserver/sign/award")
    Observable<ResultResponse<SignInfo.SignInfoBean> > getAward(@Query("signTaskId") String signTaskId);



    /**
     * 兑换金币信息
     */
    @GET("payserver/goods/items2")
    Observable<ResultResponse<List<ConvertIntegralBean>>> converListInfo();


    /**
     * 兑换信息
     */
    @POST("payserver/goods/exchange")
    Observable<ResultResponse<Object> > convertCommodity(@Query("goodsId") String goodsId);


}
