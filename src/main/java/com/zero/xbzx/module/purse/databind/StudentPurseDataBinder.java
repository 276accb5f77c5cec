/*
 * Drives the student wallet. loadData fetches the account, records whether the family card is
 * open, and shows it. Redeeming a bean code takes two steps: checkExchange looks the code up and
 * asks the activity to confirm, then exchange redeems it. Success announces the balance change,
 * clears the input and reloads the account. Every failure goes through onError, which only toasts
 * non-empty messages.
 */
package com.zero.xbzx.module.purse.databind;

import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.pay.model.LotteryRecord;
import com.zero.xbzx.api.pay.model.VoucherExchangeInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.presenter.StudentPurseActivity;
import com.zero.xbzx.module.purse.view.StudentPurseViewDelegate;

/**
 * Student wallet. The account gives the balance and whether the family card is open. A bean code
 * is first looked up (payserver/exchange/cdKey) so the student can confirm what it gives, then
 * redeemed (payserver/exchange/verify).
 */
public class StudentPurseDataBinder extends BaseDataBinder<StudentPurseViewDelegate, PayApi> {

    /**
     * Stays false until an account arrives, and also when the account is null or its open flag is
     * anything but 1.
     */
    private boolean cardOpened;

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    public void loadData(StudentPurseViewDelegate view) {
        setView(view);
        subscribe(api.queryAccount(), response -> {
            AccountInfo account = response.getResult();
            cardOpened = account != null && account.getIsOpenParentCard() == 1;
            if (this.view != null) {
                this.view.showAccount(account);
            }
        }, this::onError);
    }

    public boolean isCardOpened() {
        return cardOpened;
    }

    /**
     * An empty code is rejected locally without a request.
     */
    public void checkExchange(StudentPurseActivity activity, String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入兑换码");
            return;
        }
        subscribe(api.cdKeyNew(code), response -> {
            LotteryRecord record = response.getResult();
            // A lookup that succeeds with no record means the code gives nothing, and it is
            // treated as invalid.
            if (record == null) {
                ToastUtils.show("兑换码无效");
                return;
            }
            VoucherExchangeInfo info = new VoucherExchangeInfo();
            // Both id and code hold the entered code, so the confirm step passes that same code to
            // exchange as its id.
            info.setId(code);
            info.setCode(code);
            info.setAmount(record.getAmount());
            info.setUserName(UserPrefs.getNickname());
            // Showing a dialog on a finishing activity can fail, so a reply that arrives late is
            // dropped.
            if (!activity.isFinishing()) {
                activity.showExchangeDialog(info, UserPrefs.getNickname());
            }
        }, this::onError);
    }

    /**
     * id is the code the confirmed lookup was made with.
     */
    public void exchange(StudentPurseViewDelegate view, String id) {
        subscribe(api.voucherExchangeNew(id), response -> {
            ToastUtils.show("兑换成功");
            // Posted so other screens that show the balance refresh. This page instead reloads its
            // own account below, which also updates cardOpened.
            EventBus.getDefault().post(new Event("account_money_change"));
            if (this.view != null) {
                // Uses the stored view, so after release the event still goes out but the page is
                // not touched.
                this.view.clearExchangeCode();
                loadData(this.view);
            }
        }, this::onError);
    }

    public void release() {
        dispose();
        view = null;
    }

    private void onError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }
}
