// Stand-in for com.qiniu.android.storage.UpCancellationSignal of the Qiniu Android SDK (not served
// by the registry): polled during an upload; true stops it.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
