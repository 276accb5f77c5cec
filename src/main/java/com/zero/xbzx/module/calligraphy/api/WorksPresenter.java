package com.zero.xbzx.module.calligraphy.api;

import android.text.TextUtils;

import com.zero.xbzx.api.calligraphy.CalligraphyApi;
import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.calligraphy.view.WorksView;

/**
 * Sends the uploaded works of a calligraphy entry (their image and video URLs are already in the
 * info) and opens the result. The loading dialog shown by the screen is closed either way.
 */
public class WorksPresenter extends BaseDataBinder<WorksView, CalligraphyApi> {

    @Override
    protected CalligraphyApi createApi() {
        return RetrofitHelper.create(CalligraphyApi.class);
    }

    public void submitWork(CalligraphyInfo info) {
        subscribe(api.submitWorks(info), response -> onWorkSubmitted(info, response), this::onSubmitFailed);
    }

    private void onWorkSubmitted(CalligraphyInfo sent, ResultResponse<CalligraphyInfo> response) {
        if (view == null) {
            return;
        }
        view.dismissToast();
        CalligraphyInfo stored = response.getResult();
        view.openResult(stored != null ? stored : sent);
    }

    private void onSubmitFailed(String message, ResultCode code) {
        if (view == null) {
            return;
        }
        view.dismissToast();
        view.printMessage(TextUtils.isEmpty(message) ? "提交失败" : message);
    }
}
