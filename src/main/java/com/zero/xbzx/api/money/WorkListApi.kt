/*
 * Fetches one page of remark groups by GET, with a status string sent as a query parameter that
 * Retrofit omits when null.
 */
package com.zero.xbzx.api.money

import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface WorkListApi {

    //获取备注组信息
    @GET("xueba/remarksGroup/homeRemarks")
    fun homeRemarks(@Query("page") page: Int, @Query("status") status: String?): Observable<ResultResponse<MutableList<RemarksGroup>>>
}
