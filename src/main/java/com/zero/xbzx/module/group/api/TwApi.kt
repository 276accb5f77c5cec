/*
 * Declares two Retrofit GET endpoints, the code config and the code info, each returned as an Rx
 * Observable of a ResultResponse.
 */
package com.zero.xbzx.module.group.api

import com.zero.xbzx.api.tw.TwCodeInfo
import com.zero.xbzx.api.tw.TwConfig
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface TwApi {

    @get:GET("payserver/twcode/config")
    val config: Observable<ResultResponse<TwConfig>>

    @get:GET("payserver/twcode/info")
    val codeInfo: Observable<ResultResponse<TwCodeInfo>>
}
