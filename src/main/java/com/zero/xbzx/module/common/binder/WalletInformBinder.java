/*
 * Loads paged account records and refund results for the wallet notices view and hands each page
 * to it. Each list keeps its own counter: a refresh asks for page 1, and a load-more asks for the
 * counter plus one. Both lists share one error handler. release drops the view so that responses
 * arriving later no longer reach it.
 */
package com.zero.xbzx.module.common.binder;

import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.api.refunk.RefundApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.common.view.WalletInformViewDelegate;
import com.zero.xbzx.module.refund.presenter.ServiceBillDetailActivity;
import com.zero.xbzx.module.refund.presenter2.RefundResultCacher;

import java.util.List;

/**
 * Pages of the wallet notices: account records (payserver/payorder/paymentRecord) and refund
 * results (xueba/appeal/student/recevier, also kept in the local store). Pages start at 1; a
 * page is counted only once it came back non-empty.
 */
public class WalletInformBinder extends BaseDataBinder<WalletInformViewDelegate, PayApi> {

    private int walletPage = 1;
    private int refundPage = 1;

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    public void loadWalletRecords(WalletInformViewDelegate view, boolean refresh) {
        setView(view);
        // Example: after pages 1 and 2 have loaded, walletPage is 2 and a load-more asks for page
        // 3. If page 3 comes back empty, walletPage stays 2, so the next load-more asks for page 3
        // again.
        int page = refresh ? 1 : walletPage + 1;
        subscribe(api.paymentRecord(page), response -> {
            List<PayOrder> records = response.getResult();
            // A refresh always resets the counter to 1, even when page 1 is empty or null.
            if (refresh || (records != null && !records.isEmpty())) {
                walletPage = page;
            }
            // Reads this.view rather than the parameter, so a response arriving after release is
            // dropped.
            if (this.view != null) {
                this.view.showWalletRecords(records, refresh);
            }
        }, this::onError);
    }

    public void loadRefundRecords(WalletInformViewDelegate view, boolean refresh) {
        setView(view);
        int page = refresh ? 1 : refundPage + 1;
        // Same paging as the account list, but the response first passes through
        // RefundResultCacher.INSTANCE as a map step before the handler sees it.
        subscribe(RetrofitHelper.create(RefundApi.class).getRefundList(page).map(RefundResultCacher.INSTANCE), response -> {
            List<AoStudentAppeal> records = response.getResult();
            if (refresh || (records != null && !records.isEmpty())) {
                refundPage = page;
            }
            if (this.view != null) {
                this.view.showRefundRecords(records, refresh);
            }
        }, this::onError);
    }

    /**
     * Opens the bill of the refund result for that answer.
     */
    public void openRefund(WalletInformViewDelegate view, String answerId) {
        // Searches only the records the view currently holds, and nothing opens when no answerId
        // matches. TextUtils.equals lets a null answerId match a record whose id is also null.
        for (AoStudentAppeal appeal : view.getRefundRecords()) {
            if (appeal != null && TextUtils.equals(answerId, appeal.getAnswerId())) {
                Intent intent = new Intent(view.getContext(), ServiceBillDetailActivity.class);
                intent.putExtra("refundInfo", appeal);
                view.getContext().startActivity(intent);
                return;
            }
        }
    }

    /**
     * A refund result arrived: the refund list starts over.
     */
    public void refreshRefundInform(WalletInformViewDelegate view) {
        loadRefundRecords(view, true);
    }

    /**
     * An account change arrived: the account list starts over.
     */
    public void refreshMoneyInform(WalletInformViewDelegate view) {
        loadWalletRecords(view, true);
    }

    public void release() {
        dispose();
        // With view null, both the success handlers and onError skip the view if a response still
        // arrives.
        view = null;
    }

    private void onError(String message, com.zero.xbzx.common.okhttp.result.ResultCode code) {
        if (view != null) {
            // Lets the view end its loading state on any failure; an empty or null message shows
            // no toast.
            view.finishLoading();
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }
}
