/*
 * Retrofit endpoint that fetches a Qiniu upload token wrapped in a ResultResponse.
 */
package com.zero.xbzx.common.upload;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface QiniuService {

    @GET("xueba/config/qiniu/upToken")
    Observable<ResultResponse<String>> getQiniuToken();
}
