package com.zero.xbzx.module.publicservice;

import com.zero.xbzx.common.mvp.databind.ErrorCallback;
import com.zero.xbzx.common.okhttp.result.ResultCode;

/**
 * Error callback of the chat binder's requests: the server or network message and its code.
 */
public abstract class ResultErrorAction implements ErrorCallback {

    public abstract void call(String message, ResultCode code);

    @Override
    public final void onError(String message, ResultCode code) {
        call(message, code);
    }
}
