/*
 * Sends a cdKey to the exchange-verify endpoint by GET and returns a string-to-string map.
 */
package com.zero.xbzx.api.money

import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface GiftCardListApi {
    @GET("payserver/exchange/verify")
    fun exchange(@Query("cdKey") cdKey: String?): Observable<ResultResponse<MutableMap<String, String>>>
}
