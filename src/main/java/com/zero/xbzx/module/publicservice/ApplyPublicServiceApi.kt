package com.zero.xbzx.module.publicservice

import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.common.okhttp.result.ResultResponse
import g.a.l_2
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The whole Assistantship object is sent as the request body.
 */
interface ApplyPublicServiceApi {

    @POST("xueba/assistantship/apply")
    fun applyAssistantship(@Body info: Assistantship): l_2<ResultResponse<Boolean>>
}
