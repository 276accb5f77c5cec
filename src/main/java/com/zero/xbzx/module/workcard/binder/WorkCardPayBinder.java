/*
 * Runs the purchase in four steps: a confirm dialog, an order request to the server, the blocking
 * Alipay call on a new thread, and the result handled back on the main thread. Subclasses set
 * their view and then call pay. The outcome reaches the screens only through the event or a toast,
 * not through the view.
 */
package com.zero.xbzx.module.workcard.binder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.money.model.AliPayResult;

import java.util.Map;

/**
 * Buying a work card with Alipay (payserver/learncard/aliPayOrderRequest). Only resultStatus
 * "9000" counts as paid; it posts event_buy_work_card_success.
 */
public abstract class WorkCardPayBinder<V extends BaseLayoutPresenter> extends BaseDataBinder<V, PayApi> {

    /**
     * Bound to the main looper so the pay result, produced on a worker thread, is handled on the
     * UI thread, where toasts can be shown.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    /**
     * Asks to confirm the price, then orders and pays.
     *
     * @param style   the card style (the selected card type)
     * @param type    0 a whole-grade card, 1 a one-subject card
     * @param subject the subject of a one-subject card, null otherwise
     */
    protected void pay(Activity activity, String price, int style, int type, String subject) {
        // The order is requested only after the Alipay button is tapped; the cancel button does
        // nothing.
        new AlertDialog.Builder(activity)
                .setTitle("购买作业卡")
                .setMessage("需支付" + price + "元")
                .setNegativeButton("取消", null)
                .setPositiveButton("支付宝支付", (dialog, which) ->
                        subscribe(api.aliBuyWorkCard(style, type, subject),
                                response -> runAliPay(activity, response.getResult()),
                                (message, code) -> {
                                    if (!TextUtils.isEmpty(message)) {
                                        ToastUtils.show(message);
                                    }
                                }))
                .show();
    }

    private void runAliPay(Activity activity, JsonObject order) {
        // The order must carry a body string, which is handed to the SDK as is; a null order, or
        // one without it, stops with the failure toast.
        if (order == null || !order.has("body")) {
            ToastUtils.show("订单支付失败！");
            return;
        }
        String body = order.get("body").getAsString();
        // payV2 blocks until the Alipay screen returns, so it runs off the main thread, and its
        // raw result map is posted back.
        new Thread(() -> {
            Map<String, String> raw = new PayTask(activity).payV2(body, true);
            mainHandler.post(() -> onPayResult(raw));
        }).start();
    }

    private void onPayResult(Map<String, String> raw) {
        AliPayResult result = new AliPayResult(raw);
        result.parse();
        if (TextUtils.equals(result.getResultStatus(), "9000")) {
            EventBus.getDefault().post(new Event("event_buy_work_card_success"));
        } else {
            ToastUtils.show("订单支付失败！");
        }
    }

    public void release() {
        dispose();
        // Drops a result that was posted but has not yet run, so onPayResult is not called after
        // release; a payment still running on the worker thread is not stopped.
        mainHandler.removeCallbacksAndMessages(null);
        view = null;
    }
}
