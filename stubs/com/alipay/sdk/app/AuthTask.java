// Stand-in for com.alipay.sdk.app.AuthTask of the Alipay SDK (not served by the registry). No
// Alipay account can sign in through it: authV2 answers resultStatus "4000" with no auth code, so
// callers treat it as not authorised.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocking in the real SDK, so callers run it off the main thread.
     *
     * @return resultStatus, memo and result (the auth fields; empty here)
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝授权不可用，未登录");
        result.put("result", "");
        return result;
    }
}
