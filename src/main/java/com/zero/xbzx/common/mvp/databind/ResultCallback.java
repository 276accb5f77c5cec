/*
 * Receives a failure, with the response body or null when the request itself failed.
 */
package com.zero.xbzx.common.mvp.databind;

import com.zero.xbzx.common.okhttp.result.ResultCode;

public interface ResultCallback<T> {
    void onFailure(T t, String errorMessage, ResultCode code);
}
