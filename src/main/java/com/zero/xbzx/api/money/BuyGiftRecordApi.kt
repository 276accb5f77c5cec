/*
 * Declares Retrofit GET and DELETE calls for gift-card purchase records, usable and unusable
 * teacher cards, and time vouchers. Every list call takes a page number as a query parameter, and
 * every call returns an RxJava Observable wrapping a ResultResponse, so no request is sent until
 * it is subscribed.
 */
package com.zero.xbzx.api.money

import com.zero.xbzx.api.money.model.TeacherCardRecord
import com.zero.xbzx.api.pay.model.GiftCardRecord
import com.zero.xbzx.api.pay.model.VoucherInfo
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * deleteVoucher sends the id as a query parameter, not a body, and Retrofit leaves a null id out
 * of the URL.
 */
interface BuyGiftRecordApi {

    /**
     * 赠送购买记录
     */
    @GET("payserver/giftCard/records")
    fun getGiftRecords(@Query("page") page: Int): Observable<ResultResponse<MutableList<GiftCardRecord>>>

    /**
     * 查询老师卡列表，usable可用并且盒子显示
     */
    @GET("payserver/teacherCard/usable")
    fun getValidCardApi(@Query("page") page: Int): Observable<ResultResponse<MutableList<TeacherCardRecord>>>

    /**
     * 查询老师卡列表，disable不可用并显示
     */
    @GET("payserver/teacherCard/disable")
    fun getLoseCardApi(@Query("page") page: Int): Observable<ResultResponse<MutableList<TeacherCardRecord>>>

    /**
     * 查询我的时长抵扣券
     */
    @GET("payserver/voucher/items")
    fun queryMyVoucherList(@Query("page") page: Int): Observable<ResultResponse<MutableList<VoucherInfo>>>

    /**
     * 删除时长抵扣券
     */
    @DELETE("payserver/voucher")
    fun deleteVoucher(@Query("id") voucherId:String?) :Observable<ResultResponse<Boolean>>
}
