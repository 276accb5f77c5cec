/*
 * Each load asks for one page and advances the page counter only after a successful answer. A
 * refresh asks for page 1; a load-more asks for the page after the stored one.
 */
package com.zero.xbzx.module.message.databind;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.message.view.TeacherPurseViewDelegate;

import java.util.List;

/**
 * Pages of the teacher's income records (payserver/pay/incomes). Pages start at 1; a page is
 * counted only once it came back non-empty.
 */
public class TeacherPurseDataBinder extends BaseDataBinder<TeacherPurseViewDelegate, PayApi> {

    /**
     * Last page that counts as loaded; a failed request or an empty load-more leaves it unchanged,
     * so the next load-more asks for the same page again.
     */
    private int page = 1;

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    public void loadData(TeacherPurseViewDelegate delegate, boolean refresh) {
        setView(delegate);
        int next = refresh ? 1 : page + 1;
        subscribe(api.paymentRecordTeacher(next), response -> {
            List<PayOrder> records = response.getResult();
            // Example: page 3, load-more asks for 4; if page 4 comes back empty, page stays 3.
            if (refresh || (records != null && !records.isEmpty())) {
                page = next;
            }
            // The view is checked because release may have cleared it while the request was
            // running.
            if (view != null) {
                view.showRecords(records, refresh);
            }
        }, (message, code) -> {
            if (view != null) {
                view.finishLoading();
            }
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Disposes the pending requests first, then clears the view, so no later callback reaches a
     * closed screen.
     */
    public void release() {
        dispose();
        view = null;
    }
}
