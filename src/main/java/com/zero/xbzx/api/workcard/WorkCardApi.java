/*
 * Declares the Retrofit endpoints for study and homework cards: listing owned cards, fetching
 * purchasable goods and activity info, redeeming a code, picking a subject for a redeemed card,
 * and reading group methods. Each call returns an RxJava Observable of a ResultResponse that wraps
 * the payload. With Retrofit's RxJava adapter, no request is sent until something subscribes.
 */
package com.zero.xbzx.api.workcard;

import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.workcard.model.CardGoods;
import com.zero.xbzx.api.workcard.model.LearnAndStarCard;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.api.workcard.model.LearnCardActionInfo;
import com.zero.xbzx.api.workcard.model.WorkCardResponse;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths are relative and resolve against the Retrofit base URL. Both POST calls send their
 * arguments as URL query parameters, not as a body. Redemption takes two steps: exchangeWorkCard
 * returns a WorkCardResponse whose preCardId, together with one of its subjects, is passed to
 * exchangeWorkCardSubject.
 */
public interface WorkCardApi {
    /**
     * 我的作业卡列表
     */
    @GET("payserver/learncard/list")
    Observable<ResultResponse<ArrayList<LearnCard>>> getMyWorkCardList();

    /**
     * 教育部作业卡列表
     */
    @GET("payserver/learncard/getOne")
    Observable<ResultResponse<LearnCard>> getMyEducationWorkCardList(@Query("subject") String subject);

    /**
     * 购作业卡及学习卡信息
     */
    @GET("payserver/learncard/goods")
    Observable<ResultResponse<CardGoods>> getCanBuyWorkCardInfo();

    /**
     * 作业卡信息
     */
    @GET("xueba/askActivity/info")
    Observable<ResultResponse<LearnCardActionInfo>> getWorkCardInfo();

    /**
     * 兑换
     */
    @POST("payserver/learncard/exchange")
    Observable<ResultResponse<WorkCardResponse>> exchangeWorkCard(@Query("code") String code);

    /**
     * 兑换学科
     */
    @POST("payserver/learncard/chooseSubject")
    Observable<ResultResponse<LearnCard>> exchangeWorkCardSubject(@Query("preCardId") String preCardId, @Query("subject") String subject);

    /**
     * 获取方法列表
     */
    @GET("xueba/group/getMethods")
    Observable<ResultResponse<AskResult>> getMethodListGet(@Query("groupId") String groupId, @Query("subject") String subject);

    /**
     * 学习卡及星卡信息
     */
    @GET("payserver/learncard/cardVo")
    Observable<ResultResponse<LearnAndStarCard>> getLearnAndStarCard(@Query("subject") String subject);
}
