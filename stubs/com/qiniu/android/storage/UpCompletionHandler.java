// Stand-in for com.qiniu.android.storage.UpCompletionHandler of the Qiniu Android SDK (not served by
// the registry): told once, on the main thread, how an UploadManager.put ended.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    /**
     * @param response the storage answer ({"key": key}) when info.isOK(), otherwise null
     */
    void complete(String key, ResponseInfo info, JSONObject response);
}
