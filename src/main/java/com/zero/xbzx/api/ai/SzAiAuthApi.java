package com.zero.xbzx.api.ai;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SzAiAuthApi {

    @POST("xiaoli-ai-api/v1/problem/course-list")
    Observable<ResultResponse<SzAIAuth>> thirdAuth(@Body Map<String, Object> params);
}
