/*
 * Declares a Retrofit POST for third-party auth that sends a free-form map as the JSON body and
 * emits the wrapped SzAIAuth result through an RxJava Observable.
 */
package com.zero.xbzx.api.ai;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SzAiAuthApi {

    /**
     * The path is relative, so Retrofit resolves it against the client's base URL; the Observable
     * sends the request only once it is subscribed to.
     */
    @POST("xiaoli-auth-api/v1/user/third-auth")
    Observable<ResultResponse<SzAIAuth>> thirdAuth(@Body Map<String, Object> params);
}
