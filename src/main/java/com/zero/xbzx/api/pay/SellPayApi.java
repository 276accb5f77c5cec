package com.zero.xbzx.api.pay;

import com.zero.xbzx.api.pay.model.DistriAccount;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import g.a.l_2;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;


/**
 * Withdrawal and account calls under payserver/distri. Unlike PayApi's withdrawals, no password
 * key is sent, and groupId still goes out as code.
 */
public interface SellPayApi {
    /**调用授权接口
     *
     * @return
     */
    @POST("payserver/distri/userAuthority")
    l_2<ResultResponse<String>> alipayAuth();

    /**获取账户信息
     *
     * @return
     */
    @GET("payserver/distri/account")
    l_2<ResultResponse<DistriAccount>> queryAccount();

    /**提现
     * 阿里提现接口（ALI代付）
     */
    @POST("payserver/distri/aliEntPayRequest")
    l_2<ResultResponse<Boolean>> withdrawToAlipayStudent(@Query("code") String groupId, @Query("money") int money);

    /**提现
     * 微信支付提现接口
     * @return
     */
    @POST("payserver/distri/entPayRequest")
    l_2<ResultResponse<Boolean>> withdrawToWXPay(@Query("code") String groupId, @Query("money") int money);

}
