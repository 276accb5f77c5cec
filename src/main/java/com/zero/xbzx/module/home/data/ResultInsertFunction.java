/*
 * RxJava mapper used by StudentHomePresenter.loadUserPage: it writes each page of study groups to
 * the local database through insertGroups, then passes the same response on.
 */
package com.zero.xbzx.module.home.data;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

public final class ResultInsertFunction implements Function<ResultResponse, ResultResponse> {
    public final StudentHomePresenter presenter;

    public ResultInsertFunction(StudentHomePresenter studentHomePresenter) {
        this.presenter = studentHomePresenter;
    }

    @Override
    public final ResultResponse apply(ResultResponse resultResponse) throws Exception {
        return this.presenter.insertGroups(resultResponse);
    }
}
