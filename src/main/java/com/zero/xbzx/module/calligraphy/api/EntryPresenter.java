/*
 * Submits a contest entry through the calligraphy API and routes the reply back to the entry
 * screen. submitEntry shows a progress toast and hands the request to subscribe with a success and
 * a failure callback, and each callback closes that toast before acting.
 */
package com.zero.xbzx.module.calligraphy.api;

import android.text.TextUtils;

import com.zero.xbzx.api.calligraphy.CalligraphyApi;
import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.calligraphy.view.CalligraphyUserInfoView;

/**
 * Sends the entrant's details of the calligraphy contest and opens the result with the stored
 * entry.
 */
public class EntryPresenter extends BaseDataBinder<CalligraphyUserInfoView, CalligraphyApi> {

    @Override
    protected CalligraphyApi createApi() {
        return RetrofitHelper.create(CalligraphyApi.class);
    }

    public void submitEntry(CalligraphyInfo info) {
        view.showToast("数据提交中...");
        // The lambda keeps the sent info, so the result can still open when the reply carries no
        // stored entry.
        subscribe(api.submitEntry(info), response -> onEntrySubmitted(info, response), this::onSubmitFailed);
    }

    private void onEntrySubmitted(CalligraphyInfo sent, ResultResponse<CalligraphyInfo> response) {
        if (view == null) {
            return;
        }
        view.dismissToast();
        CalligraphyInfo stored = response.getResult();
        // Falls back to the entry as sent when the server returns no result.
        view.openResult(stored != null ? stored : sent);
    }

    private void onSubmitFailed(String message, ResultCode code) {
        if (view == null) {
            return;
        }
        view.dismissToast();
        // A null or empty error message is replaced by the generic failure text.
        view.printMessage(TextUtils.isEmpty(message) ? "提交失败" : message);
    }
}
