package com.zero.xbzx.module.home.data;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

/**
 * Stateless mapper that passes the response through
 * OnlinePresenter.applySubjectNames (subject ids to names, as the recommend list needs) and
 * returns the same object.
 */
public final class ResultProcessorH implements Function<ResultResponse, ResultResponse> {
    public static final ResultProcessorH INSTANCE = new ResultProcessorH();

    private ResultProcessorH() {
    }

    @Override
    public final ResultResponse apply(ResultResponse resultResponse) {
        OnlinePresenter.Companion.applySubjectNames(resultResponse);
        return resultResponse;
    }
}
