/*
 * Declares four Retrofit endpoints under payserver/distri: an authorization call, a DistriAccount
 * read, and withdrawals through the ali and wx channels. Unlike the PayApi withdrawals, these send
 * only code and money, with no password key.
 */
package com.zero.xbzx.api.pay;

import com.zero.xbzx.api.pay.model.DistriAccount;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;


public interface SellPayApi {
    /**调用授权接口
     *
     * @return
     */
    @POST("payserver/distri/userAuthority")
    Observable<ResultResponse<String>> alipayAuth();

    /**获取账户信息
     *
     * @return
     */
    @GET("payserver/distri/account")
    Observable<ResultResponse<DistriAccount>> queryAccount();

    /**提现
     * 阿里提现接口（ALI代付）
     */
    @POST("payserver/distri/aliEntPayRequest")
    Observable<ResultResponse<Boolean>> withdrawToAlipayStudent(@Query("code") String groupId, @Query("money") int money);

    /**提现
     * 微信支付提现接口
     * @return
     */
    @POST("payserver/distri/entPayRequest")
    Observable<ResultResponse<Boolean>> withdrawToWXPay(@Query("code") String groupId, @Query("money") int money);

}
