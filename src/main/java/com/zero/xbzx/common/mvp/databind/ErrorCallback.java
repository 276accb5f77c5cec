package com.zero.xbzx.common.mvp.databind;

import com.zero.xbzx.common.okhttp.result.ResultCode;

/**
 * Receives a message and a code; subscribe() also calls it for non-success server codes.
 */
public interface ErrorCallback {
    void onError(String errorMessage, ResultCode code);
}
