// Stand-in for com.iflytek.cloud.RecognizerResult of the iFlytek MSC speech SDK (not served by the
// registry): one piece of recognised text, as JSON ({"sn":..,"ws":[{"cw":[{"w":"..."}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
