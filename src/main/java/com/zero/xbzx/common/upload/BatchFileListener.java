/*
 * Handles the compression result of one file in a batch upload and then starts that file's upload.
 * It uploads the compressed output, or the original file when compression fails, and reports an
 * error when neither is available. Every listener in one batch shares the token, the URL list and
 * the result holder that BatchUploadTask created.
 */
package com.zero.xbzx.common.upload;

import android.text.TextUtils;

import com.zero.xbzx.format.DownloadListener;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * One instance is created per source file, and it holds references to its batch's shared state.
 */
class BatchFileListener implements DownloadListener {

    final BatchUploadTask batchTask;
    final File sourceFile;
    final File[] resultHolder;
    final String token;
    final List urls;

    BatchFileListener(BatchUploadTask task, File file, File[] holder, String token, List urls) {
        this.batchTask = task;
        this.sourceFile = file;
        this.resultHolder = holder;
        this.token = token;
        this.urls = urls;
    }

    @Override
    public void onSuccess(File file) {
        // When the output sits in the source's folder, it is renamed onto the source path,
        // replacing the original, and that path is uploaded. An output in another folder is
        // uploaded as it is.
        if (TextUtils.equals(file.getParent(), sourceFile.getParent())) {
            // 同一个文件夹，改文件
            file.renameTo(sourceFile);
            resultHolder[0] = sourceFile;
        } else {
            resultHolder[0] = file;
        }
        // The URL list that all of the batch's uploads fill is passed on; onUploadComplete
        // compares its size with files to detect the end.
        batchTask.uploader.uploadFileInDir(resultHolder[0], batchTask.dir, token, urls,
                batchTask.files, batchTask.listener);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFail(Exception e) {
        // When compression fails, the uncompressed original is uploaded through uploadFile if it
        // still exists.
        if (sourceFile.exists()) {
            resultHolder[0] = sourceFile;
            batchTask.uploader.uploadFile(resultHolder[0], token, urls, batchTask.files,
                    batchTask.listener);
        } else {
            if (!Objects.isNull(batchTask.listener)) {
                // This error does not go through retryCount; it is reported to the batch listener
                // at once.
                batchTask.listener.onError(new Throwable("文件不存在"));
            }
        }
    }
}
