/*
 * Declares one Retrofit POST endpoint that sends group, subject, teacher, a numeric type and a
 * password as query parameters, and emits a wrapped Boolean result as an RxJava Observable.
 */
package com.zero.xbzx.module.money.api

import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Query

interface HelpStudyCardApi {

    @POST("payserver/stupay/starRequest")
    fun starRequest( @Query("groupId") groupId: String ,@Query("subject") subject: String,
                     @Query("teacher") teacher: String  ,  @Query("type") type: Int,
                    @Query("password") password: String ): Observable<ResultResponse<Boolean>>
}
