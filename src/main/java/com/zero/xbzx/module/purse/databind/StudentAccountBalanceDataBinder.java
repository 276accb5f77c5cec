/*
 * Loads the student's balance for the account balance page. loadData stores the view and requests
 * the account. The reply is shown only while a view is still attached, and release both ends
 * pending requests and detaches the view.
 */
package com.zero.xbzx.module.purse.databind;

import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.purse.view.StudentAccountBalanceViewDelegate;

/**
 * The student's balance (payserver/account).
 */
public class StudentAccountBalanceDataBinder extends BaseDataBinder<StudentAccountBalanceViewDelegate, PayApi> {

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    public void loadData(StudentAccountBalanceViewDelegate view) {
        setView(view);
        subscribe(api.queryAccount(), response -> {
            // release may have cleared the view before the reply arrives, so the stored field is
            // checked rather than the argument.
            if (this.view != null) {
                this.view.showAccount(response.getResult());
            }
        }, (message, code) -> {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Disposes first and then drops the view, so a late reply finds no view to update.
     */
    public void release() {
        dispose();
        view = null;
    }
}
