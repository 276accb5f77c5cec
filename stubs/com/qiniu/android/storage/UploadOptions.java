// Stand-in for com.qiniu.android.storage.UploadOptions of the Qiniu Android SDK (not served by the
// registry): extra settings of one UploadManager.put.
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {

    /** Custom "x:" variables sent with the file. */
    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    /** Null for no progress reports. */
    final UpProgressHandler progressHandler;
    /** Null for an upload that cannot be cancelled. */
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params == null ? new HashMap<>() : params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
