package com.zero.xbzx.api.calligraphy;

import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Calligraphy contest entries. The entrant's details and the works are sent separately; both
 * answer the entry as stored, with its id, status and creation time.
 */
public interface CalligraphyApi {

    /**
     * Registers the entrant (name, gender, grade, school, region, address).
     */
    @POST("xueba/entry/submit")
    Observable<ResultResponse<CalligraphyInfo>> submitEntry(@Body CalligraphyInfo info);

    /**
     * Submits the works of the entry (images, video, category, teacher and parent contacts).
     */
    @POST("xueba/entry/works")
    Observable<ResultResponse<CalligraphyInfo>> submitWorks(@Body CalligraphyInfo info);
}
