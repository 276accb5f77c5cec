/*
 * RxJava mapper that passes each background-picture response to
 * StudentHomePresenter.cachePictureResponse, which stores the picture URL lists, records the
 * response timestamp and starts downloads, then returns the same response.
 */
package com.zero.xbzx.module.home.data;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

public final class BgResponseFunction implements Function<ResultResponse, ResultResponse> {
    public final StudentHomePresenter presenter;

    public BgResponseFunction(StudentHomePresenter studentHomePresenter) {
        this.presenter = studentHomePresenter;
    }

    @Override
    public final ResultResponse apply(ResultResponse resultResponse) throws Exception {
        return this.presenter.cachePictureResponse(resultResponse);
    }
}
