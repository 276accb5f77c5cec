package com.zero.xbzx.module.publicservice;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

// 处理结果后原样返回
public final class BlackTeachersResultFunc implements Function {
    /**
     * Presenter that receives the liked-teacher result.
     */
    public final MyTeacherPresenter presenter;

    public BlackTeachersResultFunc(MyTeacherPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Passes the response to mapBlackTeachers, then returns the same object, so the next
     * step of the chain sees it unchanged.
     */
    @Override
    public final Object apply(Object obj) {
        ResultResponse response = (ResultResponse) obj;
        this.presenter.mapBlackTeachers(response);
        return response;
    }
}
