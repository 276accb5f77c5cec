package com.zero.xbzx.module.home.data;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

/**
 * Stateless mapper that passes the response through
 * OnlinePresenter.applySubjectNames (subject ids to names, as the favour list needs) and returns
 * the same object.
 */
public final class ResultProcessorI implements Function<ResultResponse, ResultResponse> {
    public static final ResultProcessorI INSTANCE = new ResultProcessorI();

    private ResultProcessorI() {
    }

    @Override
    public final ResultResponse apply(ResultResponse resultResponse) {
        OnlinePresenter.Companion.applySubjectNames(resultResponse);
        return resultResponse;
    }
}
