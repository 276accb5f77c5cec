/*
 * Declares the Retrofit GET for one page of payment-order records filtered by type, returned as an
 * RxJava Observable of a wrapped list whose elements may be null.
 */
package com.zero.xbzx.module.vipuser.api

import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OnceCardUseRecordApi {
    @GET("payserver/payorder/records")
    fun queryRecords(@Query("page") page: Int, @Query("type") type: Int): Observable<ResultResponse<List<PayOrder?>>>
}
