// Stand-in for com.qiniu.android.http.ResponseInfo of the Qiniu Android SDK (not served by the
// registry): how an upload ended.
package com.qiniu.android.http;

public class ResponseInfo {

    /** The file is stored. */
    public static final int OK = 200;
    /** The upload was cancelled through UpCancellationSignal. */
    public static final int CANCELLED = -2;
    /** The file could not be read or stored. */
    public static final int FILE_ERROR = -3;
    /** No upload token was given. */
    public static final int INVALID_TOKEN = -5;

    /** OK or one of the negative codes above. */
    public final int statusCode;

    /** Why the upload failed; null when it succeeded. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == OK && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error='" + error + "'}";
    }
}
