// Stand-in for com.qiniu.android.storage.UpProgressHandler of the Qiniu Android SDK (not served by
// the registry): upload progress, on the main thread.
package com.qiniu.android.storage;

public interface UpProgressHandler {

    /**
     * @param percent share of the file sent so far, 0.0 to 1.0
     */
    void progress(String key, double percent);
}
