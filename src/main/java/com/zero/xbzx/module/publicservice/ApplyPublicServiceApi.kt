/*
 * Declares the Retrofit POST that sends an Assistantship as the request body and returns whether
 * the server accepted the application.
 */
package com.zero.xbzx.module.publicservice

import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ApplyPublicServiceApi {

    @POST("xueba/assistantship/apply")
    fun applyAssistantship(@Body info: Assistantship): Observable<ResultResponse<Boolean>>
}
