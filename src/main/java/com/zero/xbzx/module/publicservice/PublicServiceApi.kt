/*
 * Declares reads for one sponsor's assistantship summary and its paged list, a read returning a
 * duration as a Long, and a POST that marks one assistantship by id.
 */
package com.zero.xbzx.module.publicservice

import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.api.home.MyPublicSerViceInfo
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Assistantship endpoints. Paths are relative to the Retrofit base URL, and every call returns an
 * Observable of ResultResponse.
 */
interface PublicServiceApi {
    @GET("xueba/assistantship/info")
    fun getAssistantshipInfo(@Query("sponsorId") sponsorId: String): Observable<ResultResponse<MyPublicSerViceInfo>>

    /**
     * page is passed through as given; the presenters treat page 1 as the first page of the list.
     */
    @GET("xueba/assistantship/list")
    fun getAssistantshipList(
        @Query("sponsorId") sponsorId: String,
        @Query("page") page: Int
    ): Observable<ResultResponse<List<Assistantship>>>

    @GET("xueba/assistantship/duration")
    fun getAssistantshipDuration(): Observable<ResultResponse<Long>>

    /**
     * Although this is a POST, the id goes as a query parameter and no body is sent.
     */
    @POST("xueba/assistantship/sureFlag")
    fun confirmSureFlag(
        @Query("assistantshipId") assistantshipId: String
    ): Observable<ResultResponse<Boolean>>
}
