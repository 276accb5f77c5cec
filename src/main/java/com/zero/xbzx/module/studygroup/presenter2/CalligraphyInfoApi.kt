/*
 * Declares the Retrofit endpoint that fetches calligraphy entry info as an RxJava Observable of a
 * wrapped result.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface CalligraphyInfoApi {
    @GET("xueba/entry/info")
    fun fetchEntryInfo(): Observable<ResultResponse<CalligraphyInfo>>
}
