package com.zero.xbzx.module.publicservice;

import com.zero.xbzx.common.mvp.databind.SuccessCallback;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import org.json.JSONException;

/**
 * Success callback of the chat binder's requests: receives the whole ResultResponse of a
 * successful request. T is the result type the handler expects; the reply is handed over as it
 * came, so a handler may state a wider type (e.g. Object) than the request returns.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ResultSuccessAction<T> implements SuccessCallback {

    public abstract void call(ResultResponse<T> response) throws JSONException;

    @Override
    public final void onSuccess(Object response) throws JSONException {
        call((ResultResponse<T>) response);
    }
}
