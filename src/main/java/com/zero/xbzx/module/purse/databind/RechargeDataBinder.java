/*
 * Runs a balance recharge from amount entry to a payment app. getAmount cleans the typed yuan
 * value. aliPay or weChatPay then asks the server for a recharge order, showing a loading dialog
 * that every reply path dismisses. Alipay is paid here on a worker thread and its result is
 * handled on the main thread. WeChat is only launched here with the signed order fields.
 */
package com.zero.xbzx.module.purse.databind;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.WXPayResult;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.money.model.AliPayResult;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Recharges the balance by an amount of the user's choice: the server makes a recharge order
 * (order type 1) of that many cents, which Alipay or WeChat then pays. A paid Alipay order posts
 * "account_money_change"; WeChat reports through its own callback screen.
 */
public class RechargeDataBinder implements DataBinder {

    /**
     * Sent as the order type of every order this binder creates, so both payment ways make a
     * recharge order.
     */
    private static final int ORDER_TYPE_RECHARGE = 1;

    /**
     * The entered whole yuan without leading zeros; "0" when nothing usable was entered.
     */
    public String getAmount(EditText input) {
        // A null field counts as empty input, so the regex check below turns it into "0".
        String text = input == null ? "" : input.getText().toString().trim();
        // Only plain digits pass. "12.5", "-3", "1 000" and "" all give "0", so no fraction, sign
        // or inner space reaches the order.
        if (!text.matches("\\d+")) {
            return "0";
        }
        // Strips every leading zero: "007" gives "7", while "000" strips to "" and the next line
        // turns that back into "0".
        String stripped = text.replaceFirst("^0+", "");
        return stripped.isEmpty() ? "0" : stripped;
    }

    /**
     * Skips the toast when the activity is null or finishing, because this can run after the
     * payment app returns to a screen that is closing.
     */
    public void showMessage(Activity activity, String message) {
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.show(message);
        }
    }

    /**
     * amount is in cents.
     */
    public void aliPay(Activity activity, String amount) {
        LoadingDialogUtils.showLoading();
        // The empty first argument and the trailing 0 are sent as given. Only the amount and the
        // recharge order type vary per call.
        RetrofitHelper.create(PayApi.class).aliPay("", amount, ORDER_TYPE_RECHARGE, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LoadingDialogUtils.dismissLoading();
                    // A non-success code or a missing result both stop here. The server's message
                    // is preferred, and the fixed order-failed text is used when the message is
                    // empty.
                    if (response.getCode() != ResultCode.Success || response.getResult() == null) {
                        showMessage(activity, TextUtils.isEmpty(response.getMessage()) ? "下单失败" : response.getMessage());
                        return;
                    }
                    // The order string Alipay needs is the "body" field of the result's JSON text.
                    // A missing field throws JSONException inside the success lambda instead of
                    // reaching payV2.
                    String body = new JSONObject(response.getResult().toString()).getString("body");
                    Handler main = new Handler(Looper.getMainLooper());
                    // PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on a
                    // new thread. The outcome is posted to the main looper because it shows toasts
                    // and posts an event.
                    new Thread(() -> {
                        Map<String, String> result = new PayTask(activity).payV2(body, true);
                        main.post(() -> onAliPayResult(activity, new AliPayResult(result)));
                    }).start();
                }, throwable -> {
                    LoadingDialogUtils.dismissLoading();
                    showMessage(activity, "下单失败");
                });
    }

    private void onAliPayResult(Activity activity, AliPayResult result) {
        if (result.isPaid()) {
            // Other screens that show the balance listen for this event. It is posted only on a
            // paid result, before the success toast.
            EventBus.getDefault().post(new Event("account_money_change"));
            showMessage(activity, "充值成功");
        } else {
            showMessage(activity, "充值失败");
        }
    }

    /**
     * amount is in cents.
     */
    public void weChatPay(String amount) {
        LoadingDialogUtils.showLoading();
        RetrofitHelper.create(PayApi.class).wxPay("", amount, ORDER_TYPE_RECHARGE, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWxOrder, throwable -> {
                    LoadingDialogUtils.dismissLoading();
                    ToastUtils.show("下单失败");
                });
    }

    /**
     * Sends the signed order to WeChat. The payment outcome does not come back here.
     */
    private void onWxOrder(ResultResponse<WXPayResult> response) {
        LoadingDialogUtils.dismissLoading();
        WXPayResult order = response.getResult();
        if (response.getCode() != ResultCode.Success || order == null) {
            ToastUtils.show(TextUtils.isEmpty(response.getMessage()) ? "下单失败" : response.getMessage());
            return;
        }
        // The API is created against the application context and registered under the configured
        // app id before sendReq, because WeChat checks the request against a registered app.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(), null);
        wxApi.registerApp(ConfigFacade.getWxAppId());
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments. The
        // other fields are copied unchanged from the server's signed order.
        req.packageValue = "Sign=WXPay";
        req.sign = order.getSign();
        req.timeStamp = order.getTimeStamp();
        wxApi.sendReq(req);
    }
}
