// Stand-in for com.iflytek.cloud.ErrorCode of the iFlytek MSC speech SDK (not served by the
// registry): result codes of the speech calls.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;

    private ErrorCode() {
    }
}
