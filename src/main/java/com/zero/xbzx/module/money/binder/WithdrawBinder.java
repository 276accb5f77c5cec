/*
 * Handles withdrawals of earned income for a BalanceViewDelegate. loadAccount fetches the income
 * and the locked income, stores them and shows a tip with the full balance and the withdrawable
 * part; setIncome can supply the same two values directly. withdraw routes by account type to the
 * WeChat or Alipay endpoint, and on success both close the activity and dismiss the loading
 * dialog. authorizeAlipay fetches an authorization string and posts it on the EventBus.
 */
package com.zero.xbzx.module.money.binder;

import android.app.Activity;

import com.zero.xbzx.api.pay.SellPayApi;
import com.zero.xbzx.api.pay.model.DistriAccount;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.money.view.BalanceViewDelegate;

import org.json.JSONException;

/**
 * 描述: 提现
 */
public class WithdrawBinder extends BaseDataBinder<BalanceViewDelegate, SellPayApi> {

    /**
     * Type 0 goes to WeChat and type 1 to Alipay; any other type sends nothing.
     */
    private void dispatchWithdraw(Activity activity, String payAccount, String payName, int amount, int accountType) {
        if (0 == accountType) {
            withdrawToWeChat(activity, payAccount, payName, amount, accountType);
        }else if (1 == accountType) {
            withdrawToAlipay(activity, payAccount, payName, amount, accountType);
        }
    }

    /**
     * Kept in the units that MoneyFormat.formatCent reads; both stay 0 until loadAccount succeeds
     * or setIncome is called.
     */
    private int income;
    private int lockIncome;
    private void onAccountLoaded(ResultResponse response) throws JSONException {
        income = ((DistriAccount)response.getResult()).getIncome();
        lockIncome = ((DistriAccount)response.getResult()).getLockIncome();

        String curr = MoneyFormat.formatCent(income);
        // The withdrawable part is income minus locked income; for example 12345 and 2345 give
        // 10000, which is formatted next to the full 12345.
        String prev = MoneyFormat.formatCentLong((long) Math.floor(income - lockIncome));
        String message = "当前账户余额：" + curr + "元，可提现金额：" + prev + "元";

        view.showColoredTip(message, curr, prev);
    }

    /**
     * payName is passed as an empty string; neither endpoint call shown here uses it.
     */
    public void withdraw(Activity activity, String payAccount, int accountType, int amount) {
        dispatchWithdraw(activity, payAccount, "", amount, accountType);
    }

    public void setIncome(int income, int lockIncome) {
        this.income = income;
        this.lockIncome = lockIncome;
    }

    /**
     * 提现到支付宝
     */
    public void withdrawToAlipay(Activity activity, String payAccount, String payName, int amount, int accountType) {
        subscribe(api.withdrawToAlipayStudent(payAccount, amount), (result) -> {
            ToastUtils.showPlainToast(result.getMessage());
            activity.finish();
            ViewUtils.dismissLoadingDialog();
        }, (errorMsg, code) -> {
            // Only a Failure code shows the server message; any other error is just logged before
            // the dialog closes.
            if (ResultCode.Failure == code) {
                ToastUtils.showPlainToast(errorMsg);
            }
            Logger.debug("withdraw", "withdrawToAli throwable=" + errorMsg);
            ViewUtils.dismissLoadingDialog();
        });

    }

    /**
     * 提现到微信
     */
    public void withdrawToWeChat(Activity activity, String payAccount, String payName, int amount, int accountType) {
        subscribe(api.withdrawToWXPay(payAccount, amount) , (result) -> {
            ToastUtils.showPlainToast(result.getMessage());
            activity.finish();
            ViewUtils.dismissLoadingDialog();
        }, (errorMsg, code) -> {
            // Same rule as the Alipay path, but the message is prefixed and nothing is logged.
            if (ResultCode.Failure == code) {
                ToastUtils.showPlainToast("失败" + errorMsg);
            }
            ViewUtils.dismissLoadingDialog();
        });
    }

    /**
     * 提现页面初始化，获取收入
     */
    public void loadAccount() {
        subscribe(api.queryAccount(), response -> {
           onAccountLoaded(response);
        }, (errorMsg, code) -> {
            Logger.error("AccountInfo", errorMsg);
        });
    }




    /**
     * 获取可提现余额
     */
    public int getWithdrawableAmount() {
        // Divides the difference by 100 and truncates toward zero: 12345 and 2000 leave 10345,
        // which becomes 103.45 and returns 103, while a difference of -150 returns -1.
        return Double.valueOf(((income - lockIncome) * 1.0 / 100.0)).intValue();
    }

    /**
     * 申请支付宝支付授权
     */
    public void authorizeAlipay() {
        subscribe(api.alipayAuth(), (result) -> {
            String params = (String) result.getResult();
            // The authorization string is posted under the "pay_password_update_event" key with
            // the extra value 1 attached.
            Event event = new Event("pay_password_update_event", params, Integer.valueOf(1));
            EventBus.getDefault().post(event);
        }, (errorMsg, code) -> {
            ToastUtils.showPlainToast(errorMsg);
            Logger.error("alipayAuth", errorMsg);
        });
    }

    @Override
    protected SellPayApi createApi() {
        return RetrofitHelper.create(SellPayApi.class);
    }
}
