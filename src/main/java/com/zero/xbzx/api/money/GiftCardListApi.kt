package com.zero.xbzx.api.money

import com.zero.xbzx.common.okhttp.result.ResultResponse

import g.a.l_2

import retrofit2.http.GET
import retrofit2.http.Query

interface GiftCardListApi {
    /**
     * A null cdKey leaves that parameter out. The reply is a string-to-string map.
     */
    @GET("payserver/exchange/verify")
    fun exchange(@Query("cdKey") cdKey: String?): l_2<ResultResponse<MutableMap<String, String>>>
}
