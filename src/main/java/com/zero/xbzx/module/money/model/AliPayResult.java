package com.zero.xbzx.module.money.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay PayTask.payV2 call: the map holds resultStatus ("9000" paid, "8000"
 * processing, "4000" failed, "6001" cancelled, "6002" network error), result (the signed order
 * answer, "k=v&k=v") and memo. {@link #parse()} splits result into its fields.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private Map<String, String> resultFields;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * Splits result ("k=v&k=v", values optionally quoted) into fields read by {@link #getField}.
     */
    public void parse() {
        resultFields = AliResultParser.split(result, true);
    }

    /**
     * A field of result after {@link #parse()}, e.g. "out_trade_no"; null when absent.
     */
    public String getField(String key) {
        return resultFields == null ? null : resultFields.get(key);
    }

    /**
     * Never null, so callers can switch on it.
     */
    public String getResultStatus() {
        return resultStatus == null ? "" : resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public boolean isPaid() {
        return TextUtils.equals(resultStatus, "9000");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
