/*
 * Pages through order details or payment records for a TradeDetailViewDelegate. loadRecords
 * chooses the page, and fetchRecords chooses the endpoint from the type. The response handler then
 * shows, appends or ends the list, and it advances pageIndex only when a page had records.
 */
package com.zero.xbzx.module.money.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.money.view.TradeDetailViewDelegate;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONException;

/**
 * 描述: 支付记录
 */
public class PaymentRecordBinder extends BaseDataBinder<TradeDetailViewDelegate, PayApi> {

    /**
     * Next page to request, starting at 1; it moves forward only after a non-empty page, so an
     * empty or failed page is requested again next time.
     */
    private int pageIndex = 1;

    /**
     * 按类型请求记录：1=订单明细，2、3=支付记录
     */
    private void fetchRecords(int pageIndex, int type) {
        // Any type other than 1, 2 or 3 leaves this null, and no request is made.
        Observable<? extends ResultResponse> observable = null;
        if (type == 1) {
            observable = api.queryOrderDetail(pageIndex);
        } else if (type == 2) {
            // In debug mode type 2 uses the teacher payment endpoint; otherwise types 2 and 3 make
            // the same call.
            if (ConfigFacade.isDebugMode()) {
                observable = api.paymentRecordTeacher(pageIndex);
            } else {
                observable = api.paymentRecord(pageIndex);
            }
        } else if (type == 3) {
            observable = api.paymentRecord(pageIndex);
        }

        if (observable == null) {
            return;
        }

        subscribe(observable, response -> {onRecordsLoaded(response);}, (message, code) -> {onRecordsError(message,code);});
    }


    private void onRecordsLoaded(ResultResponse response) throws JSONException {
        List records = (List) response.getResult();
        // A null result is treated as an empty page.
        boolean noMore = records == null || records.isEmpty();

        if (view != null) {
            view.hideLoading();

            // Example: a first load with 10 records shows them and sets pageIndex to 2; if page 2
            // then comes back empty, only refreshing stops and pageIndex stays at 2.
            if (pageIndex == 1) {
                if (noMore) {
                    view.showEmptyState();

                } else {
                    view.showFirstPage(records);
                    pageIndex++;
                }

            } else {
                if (noMore) {
                    view.stopRefreshing();

                } else {
                    view.appendPage(records);
                    pageIndex++;
                }
            }
        }
    }

    private void onRecordsError(String message, ResultCode code) {
        if (view != null) {
            view.hideLoading();

            if (!TextUtils.isEmpty(message)) {
                view.showToast(message);
            }

            // A first-page failure replaces the list with the error state; a failure on a later
            // page keeps the loaded rows and only stops refreshing.
            if (pageIndex == 1) {
                view.showErrorState(code);

            } else {
                view.stopRefreshing();
            }
        }
    }

    /**
     * reload resets to page 1, so the next response replaces the list instead of appending to it.
     */
    public void loadRecords(boolean reload, int type) {
        if (reload) {
            pageIndex = 1;
        }
        fetchRecords(pageIndex, type);
    }

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }
}
