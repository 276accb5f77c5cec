/*
 * Receives the Qiniu token for one batch upload attempt and starts compressing every file. Each
 * file gets a BatchFileListener, which uploads it once compression finishes. A token failure
 * clears the cached token and restarts the batch until the uploader's shared retry count reaches
 * 3.
 */
package com.zero.xbzx.common.upload;

import com.zero.xbzx.common.upload.QiniuUploader.TokenListener;
import com.zero.xbzx.common.upload.QiniuUploader.UploadListener;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.format.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A new instance is created for each attempt by uploadFilesInDir.
 */
class BatchUploadTask implements TokenListener {

    final QiniuUploader uploader;
    final List files;
    final String dir;
    final UploadListener listener;

    BatchUploadTask(QiniuUploader uploader, List files, String dir, UploadListener listener) {
        this.uploader = uploader;
        this.files = files;
        this.dir = dir;
        this.listener = listener;
    }

    @Override
    public void onToken(String token) {
        // The URL list is new for each token, which lets onUploadComplete tell one attempt's
        // failures apart from another's by identity.
        AtomicBoolean success = new AtomicBoolean(false);
        File[] temp = {null};
        List<String> urlList = new ArrayList<>();
        // Each element is cast to File, so a list holding anything else throws ClassCastException
        // here.
        for (Object obj : files) {
            File file = (File) obj;
            ImageCompressor.INSTANCE.compress(file, false, new BatchFileListener(this, file,
                    temp, token, urlList));
        }
    }

    @Override
    public void onTokenError() {
        // The count is shared with every other upload. Starting from 0, failures one and two
        // retry, and the third (count 3) reports onError.
        uploader.retryCount ++;
        if (uploader.retryCount < 3) {
            //重新上传
            SpCache.remove("qiniu_token");
            // Re-enters through requestToken. Since the cache entry was removed, this fetches a
            // new token from the network.
            uploader.uploadFilesInDir(files, dir, listener);
        }  else if (!Objects.isNull(listener)){
            // 失败
            listener.onError(new Exception("get qiniu token failure"));
        }
    }

}
