package com.zero.xbzx.module.money.model;

import java.util.Map;

/**
 * The answer of an Alipay AuthTask.authV2 call (account authorization for a withdrawal): the map
 * holds resultStatus ("9000" when the user finished the flow), memo and result, whose fields
 * ("success", "result_code", "auth_code", "user_id", ...) are split out here. Authorization
 * succeeded only when resultStatus is "9000" and result_code is "200".
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * @param removeBrackets strip the quotes Alipay may put around each value
     */
    public PayResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        Map<String, String> fields = AliResultParser.split(result, removeBrackets);
        resultCode = fields.get("result_code");
        authCode = fields.get("auth_code");
        alipayOpenId = fields.get("alipay_open_id");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
