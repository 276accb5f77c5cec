/*
 * Loads the pay configuration for a phone number and shows it in StudentVipView. A toast is shown
 * before the request and dismissed in both callbacks. Success passes the result list to the view;
 * failure prints any message, passes the ResultCode to showError, and logs the message even when
 * the view is gone.
 */
package com.zero.xbzx.module.vipuser.api;

import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.vipuser.view.StudentVipView;

import java.util.List;

import org.json.JSONException;

public class VipPayPresenter extends BaseDataBinder<StudentVipView, PayApi> {

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    public void fetchPayConfig(String phone) {
        loadPayConfig(phone);
    }

    private void loadPayConfig(String phone) {
        if (view != null) {
            // Calls showToast with empty text before the request; both callbacks dismiss it.
            view.showToast("");
        }
        subscribe((api.getPayConfigNuber(phone)), (response) ->
                onPayConfigLoaded(response), (msg, code) -> onPayConfigFailed(msg, code));
    }

    private void onPayConfigLoaded(ResultResponse response) throws JSONException {
        if (view != null && response != null && response.getResult() != null) {
            // The result is handed on as a raw List cast, so the element type is not checked here.
            view.setCards((List) response.getResult());
        }
        // Kept separate from the check above, so the toast is dismissed even when the response or
        // its result is null.
        if (view != null) {
            view.dismissToast();
        }
    }

    private void onPayConfigFailed(String msg, ResultCode code) {
        if (view != null) {
            view.dismissToast();
            if (!TextUtils.isEmpty(msg)) {
                view.printMessage(msg);
            }
            view.showError(code);
        }
        // Logs whether or not a view is attached.
        Logger.error("studentCode", "error msg:" + msg);
    }
}
