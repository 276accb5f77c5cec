/*
 * Retrofit service that issues a GET to any full URL and streams the response body through an
 * Observable.
 */
package com.zero.xbzx.format

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileDownloadApi {
    @Streaming
    @GET
    fun downloadFile(@Url fileUrl:String):Observable<ResponseBody>
}
