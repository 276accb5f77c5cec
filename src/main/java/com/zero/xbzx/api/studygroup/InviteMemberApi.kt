/*
 * Invites a user to a timing room and fetches an invite list using a free-form query map.
 */
package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.studygroup.model.InvitUserInfo
import com.zero.xbzx.common.okhttp.result.ResultResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface InviteMemberApi {
    @POST("socket/timingRoom/invite")
    fun invite(@Query("roomId") roomId: String, @Query("username") username: String?): Observable<ResultResponse<Boolean>>

    @GET("socket/timingRoom/invitelist")
    fun invitelist(@QueryMap params: Map<String, @JvmSuppressWildcards Any>?): Observable<ResultResponse<InvitUserInfo>>
}
