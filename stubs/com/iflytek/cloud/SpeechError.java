// Stand-in for com.iflytek.cloud.SpeechError of the iFlytek MSC speech SDK (not served by the
// registry): why a recognition ended without a result.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
