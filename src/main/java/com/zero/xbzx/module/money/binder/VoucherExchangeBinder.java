/*
 * Redeems voucher exchange codes and pages through the voucher exchange records for a
 * VoucherExchangeRecordViewDelegate. exchangeVoucher checks the code, shows a loading message and
 * passes the server's title and type to the activity. loadVouchers requests the current page, and
 * the view replaces or extends its list according to the reload flag. pageIndex advances only
 * after a non-empty page.
 */
package com.zero.xbzx.module.money.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.money.presenter.VoucherExchangeRecordActivity;
import com.zero.xbzx.module.money.view.VoucherExchangeRecordViewDelegate;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VoucherExchangeBinder extends BaseDataBinder<VoucherExchangeRecordViewDelegate, PayApi> {

    private int pageIndex = 1;

    /**
     * The result map must hold a "title" string and a "type" string containing a decimal number,
     * because "type" is parsed with Integer.parseInt; an empty response shows a generic system
     * error instead.
     */
    private void onExchangeSuccess(VoucherExchangeRecordActivity activity, ResultResponse response) throws JSONException {
        view.hideLoading();

        if(response!= null && response.getResult() != null) {
            Map result = (Map)response.getResult();
            activity.showExchangeResult((String)result.get("title"), Integer.parseInt((String) result.get("type")));
        }else {
            view.printMessage("系统异常");
        }

        Logger.debug("VoucherExchangeRecordDataBinder", "兑换码兑换代金券成功==");
    }

    private void onExchangeError(String errorMsg, ResultCode type) {
        view.hideLoading();

        // Falls back to a fixed failure text when the server sent no message.
        if (TextUtils.isEmpty(errorMsg)) {
            view.printMessage("兑换失败");
        } else {
            view.printMessage(errorMsg);
        }
        Logger.debugObjects("VoucherExchangeRecordDataBinder", "兑换码兑换代金券失败==", errorMsg);
    }

    /**
     * The reload flag tells the view whether to replace or append; for example a reload returning
     * 5 records moves pageIndex from 1 to 2, while an empty page leaves it unchanged so the same
     * page is asked for again.
     */
    private void onVoucherListLoaded(boolean reload, ResultResponse response) throws JSONException {
        if (view != null) {
            List records = (List) response.getResult();
            view.showRecords(records, reload);
            if (!records.isEmpty()) {
                pageIndex++;
            }
            view.hideLoading();
            Logger.debug("VoucherExchangeRecordDataBinder", "获取代金券兑换记录成功==");
        }
    }

    /**
     * The reload flag is passed on so the view can tell a failed first load from a failed later
     * page.
     */
    private void onVoucherListError(boolean reload, String errorMsg, ResultCode type) {
        if(view != null) {
            view.hideLoading();
            if (!TextUtils.isEmpty(errorMsg)) {
                view.printMessage(errorMsg);
                Logger.debugObjects("VoucherExchangeRecordDataBinder", "获取代金券兑换记录失败==", errorMsg);
            } else {
                view.printMessage("获取数据失败");
            }
            view.showErrorState(reload, type);
        }

    }

    public void exchangeVoucher(VoucherExchangeRecordActivity activity, String exchangeCode) {

        // With no activity there is nowhere to show the result, so nothing is sent.
        if (activity == null) {
            return;
        }

        if(view != null) {
            // A null or empty code is rejected locally with a prompt, and no request is made.
            if (TextUtils.isEmpty(exchangeCode)) {
                view.printMessage("输入兑换码");
                return;
            }

            view.showLoading("兑换中...");
            subscribe(api.voucherExchangeNew(exchangeCode), (response) -> {
                onExchangeSuccess(activity, response);
            }, (errorMsg, type) -> {onExchangeError(errorMsg, type);});
        }
    }

    /**
     * reload resets to page 1 before the request.
     */
    public void loadVouchers(boolean reload) {
        if (reload) {
            pageIndex = 1;
        }
        subscribe(api.queryVoucherExchangeRecordListNew(pageIndex), (response) -> {
            onVoucherListLoaded(reload, response);
        }, (errorMsg, type) -> {onVoucherListError(reload, errorMsg, type);});
    }

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }
}
