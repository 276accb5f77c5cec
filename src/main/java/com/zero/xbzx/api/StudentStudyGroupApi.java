package com.zero.xbzx.api;

import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.api.money.model.LotteryGoods;
import com.zero.xbzx.api.money.model.LotteryUser;
import com.zero.xbzx.api.pay.model.LotteryRecord;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 学生学习群相关接口
 */
public interface StudentStudyGroupApi {

    /**
     * 获取自己在群中的排名
     * @param studyId 学习群ID
     * @return 排名信息
     */
    @GET("xueba/studyGroup/selfRank")
    Observable<ResultResponse<SelfRankVo>> selfRankListApi(@Query("studyId") String studyId);

    /**
     * 获取抽奖用户信息状态
     */
    @GET("payserver/lottery/info")
    Observable<ResultResponse<LotteryUser>> lotteryStatus();

    /**
     * 获取奖品信息
     */
    @GET("payserver/lottery/goodsInfo")
    Observable<ResultResponse<List<LotteryGoods>>> lotteryPrize();

    /**
     * 获取抽奖记录
     */
    @GET("payserver/lottery/records")
    Observable<ResultResponse<ArrayList<LotteryRecord>>> lotteryRecordsList(
            @Query("page") int page);

    /**
     * 抽奖
     */
    @POST("payserver/lottery/result")
    Observable<ResultResponse<Integer>> lotteryResult(
            @Query("education") String education);

    /**
     * 获取最近的抽奖情况
     */
    @GET("payserver/lottery/lastRecords")
    Observable<ResultResponse<List<String>>> lotteryLastRecords();

    /**
     * 获取分享提高抽奖次数的链接
     */
    @GET("payserver/lottery/shareLink")
    Observable<ResultResponse<String>> getShareLink();

    /**
     * 分享回调
     */
    @POST("payserver/lottery/shareCallBack")
    Observable<ResultResponse<Boolean>> shareLink();



}
