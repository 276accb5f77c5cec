// Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (not served by the registry). No
// Alipay client or cashier is reachable through it, so no order is ever paid: payV2 answers
// resultStatus "4000" (order payment failed). Billing stays in force: only "9000" means paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocking in the real SDK, so callers run it off the main thread.
     *
     * @return resultStatus, memo and result, as Alipay gives them
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝支付不可用，订单未支付");
        result.put("result", "");
        return result;
    }
}
