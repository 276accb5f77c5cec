/*
 * Shared stateless mapper that runs OnlinePresenter.Companion.applySubjectNames on the response
 * for its effect and returns the same object; the private constructor leaves INSTANCE as the only
 * instance.
 */
package com.zero.xbzx.module.home.data;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

public final class ResultProcessorF implements Function<ResultResponse, ResultResponse> {
    public static final ResultProcessorF INSTANCE = new ResultProcessorF();

    private ResultProcessorF() {
    }

    @Override
    public final ResultResponse apply(ResultResponse resultResponse) {
        OnlinePresenter.Companion.applySubjectNames(resultResponse);
        return resultResponse;
    }
}
