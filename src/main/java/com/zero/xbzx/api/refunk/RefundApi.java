/*
 * Retrofit endpoints for refund appeals. Two paged GETs return lists of AoStudentAppeal, one POST
 * submits a single appeal as the request body, and another POST sends an Inform report. Each call
 * returns an Observable that performs its request only when subscribed.
 */
package com.zero.xbzx.api.refunk;

import com.zero.xbzx.api.studygroup.Inform;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RefundApi {


    @GET("xueba/appeal/student/recevier")
    Observable<ResultResponse<List<AoStudentAppeal>>> getRefundList(@Query("page") int page);

    @GET("xueba/appeal/student/infos")
    Observable<ResultResponse<List<AoStudentAppeal>>> getRefundManagerList(@Query("page") int page);


    @POST("xueba/appeal/student/refund")
    Observable<ResultResponse<Object>> askRefund(@Body AoStudentAppeal body);

    @POST("feedback/inform")
    Observable<ResultResponse<Object>> groupReportApi(@Body Inform body);

}
