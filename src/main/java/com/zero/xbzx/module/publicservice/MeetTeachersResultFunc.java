package com.zero.xbzx.module.publicservice;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

// 处理结果后原样返回
public final class MeetTeachersResultFunc implements Function {
    /**
     * Presenter that stores the liked-teacher result.
     */
    public final MyTeacherPresenter presenter;

    public MeetTeachersResultFunc(MyTeacherPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Passes the response to mapMeetTeachers, then returns the same object, so the next
     * step of the chain sees it unchanged.
     */
    @Override
    public final Object apply(Object obj) {
        ResultResponse response = (ResultResponse) obj;
        this.presenter.mapMeetTeachers(response);
        return response;
    }
}
