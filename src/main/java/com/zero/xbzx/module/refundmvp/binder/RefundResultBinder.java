/*
 * Pages through refund result notices. loadRefundList asks for page 1 on refresh or the page after
 * the last counted one, and passes each reply through RefundResultCacher before the view shows it.
 * Failures stop the spinners and toast any message. handleItemClick finds the tapped group in the
 * list already shown and opens its bill.
 */
package com.zero.xbzx.module.refundmvp.binder;

import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.api.refunk.RefundApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.refund.presenter.ServiceBillDetailActivity;
import com.zero.xbzx.module.refund.presenter2.RefundResultCacher;
import com.zero.xbzx.module.refundmvp.view.RefundResultViewDelegate;

import java.util.List;

/**
 * Pages of refund results (xueba/appeal/student/recevier, also kept in the local store). Pages
 * start at 1; a page is counted only once it came back non-empty.
 */
public class RefundResultBinder extends BaseDataBinder<RefundResultViewDelegate, RefundApi> {

    /**
     * The last page counted as loaded, so a load-more asks for page + 1.
     */
    private int page = 1;

    @Override
    protected RefundApi createApi() {
        return RetrofitHelper.create(RefundApi.class);
    }

    public void loadRefundList(RefundResultViewDelegate view, boolean refresh) {
        setView(view);
        // Refresh always asks for page 1. With page at 2, a load-more asks for 3.
        int next = refresh ? 1 : page + 1;
        subscribe(api.getRefundList(next).map(RefundResultCacher.INSTANCE), response -> {
            List<AoStudentAppeal> records = response.getResult();
            // Page moves forward only on a refresh or a non-empty page. If page 3 comes back
            // empty, page stays 2 and the next load-more asks for 3 again.
            if (refresh || (records != null && !records.isEmpty())) {
                page = next;
            }
            if (this.view != null) {
                this.view.showRefundList(records, refresh);
            }
        }, (message, code) -> {
            // Stops whichever spinner is running, because a failure can follow either a refresh or
            // a load-more.
            if (this.view != null) {
                this.view.finishLoading();
            }
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Opens the bill of the refund result of that group.
     */
    public void handleItemClick(RefundResultViewDelegate view, String groupId) {
        // Searches the adapter's current data rather than making a request. The first record whose
        // group id matches is opened.
        for (AoStudentAppeal appeal : view.getRefundList()) {
            // TextUtils.equals makes two null ids match. When no record matches, the tap does
            // nothing.
            if (appeal != null && TextUtils.equals(groupId, appeal.getGroupId())) {
                Intent intent = new Intent(view.getContext(), ServiceBillDetailActivity.class);
                intent.putExtra("refundInfo", appeal);
                view.getContext().startActivity(intent);
                return;
            }
        }
    }

    public void release() {
        dispose();
        view = null;
    }
}
