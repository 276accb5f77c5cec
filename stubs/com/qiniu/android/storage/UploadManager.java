// Stand-in for com.qiniu.android.storage.UploadManager of the Qiniu Android SDK (not served by the
// registry). Instead of Qiniu's cloud it stores each file in the upload folder that the project's
// stand-in backend (stubs/stubserver) serves files from: the folder named by the system property
// "xbzx.upload.dir" (default: java.io.tmpdir + "/xbzx-uploads"), with the file copied there under
// its key (a key may contain '/', which makes sub-folders). When the copy is done the completion
// handler gets ResponseInfo.isOK() and the answer {"key": key}.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {

    /** System property naming the upload folder shared with the stand-in backend. */
    public static final String UPLOAD_DIR_PROPERTY = "xbzx.upload.dir";

    private static final int BUFFER_SIZE = 64 * 1024;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "qiniu-upload");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /**
     * The folder uploads are stored in.
     */
    static File uploadDir() {
        return new File(System.getProperty(UPLOAD_DIR_PROPERTY,
                System.getProperty("java.io.tmpdir") + File.separator + "xbzx-uploads"));
    }

    /**
     * Stores the file under the key on a background thread. Progress (when options give a
     * handler) and the one completion call arrive on the main thread.
     *
     * @param token the upload token from the backend; an empty token fails the upload
     * @param options null for defaults
     */
    public void put(File file, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        UpProgressHandler progress = options == null ? null : options.progressHandler;
        UpCancellationSignal cancel = options == null ? null : options.cancellationSignal;
        executor.execute(() -> {
            ResponseInfo info = store(file, key, token, progress, cancel);
            JSONObject response = null;
            if (info.isOK()) {
                response = new JSONObject();
                try {
                    response.put("key", key);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            JSONObject answer = response;
            mainHandler.post(() -> completionHandler.complete(key, info, answer));
        });
    }

    private ResponseInfo store(File file, String key, String token, UpProgressHandler progress,
                               UpCancellationSignal cancel) {
        if (TextUtils.isEmpty(token)) {
            return new ResponseInfo(ResponseInfo.INVALID_TOKEN, "no upload token");
        }
        if (TextUtils.isEmpty(key)) {
            return new ResponseInfo(ResponseInfo.FILE_ERROR, "no key");
        }
        if (file == null || !file.isFile()) {
            return new ResponseInfo(ResponseInfo.FILE_ERROR, "file does not exist: " + file);
        }
        File dir = uploadDir();
        File target = new File(dir, key);
        File partial = null;
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(dirPath)) {
                return new ResponseInfo(ResponseInfo.FILE_ERROR, "key leaves the upload folder: " + key);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
                return new ResponseInfo(ResponseInfo.FILE_ERROR, "cannot create folder " + parent);
            }
            partial = new File(target.getPath() + ".part");
            long total = file.length();
            long sent = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(partial)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancel != null && cancel.isCancelled()) {
                        return new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user");
                    }
                    out.write(buffer, 0, read);
                    sent += read;
                    reportProgress(progress, key, total == 0 ? 1.0 : (double) sent / total);
                }
            }
            if (total == 0) {
                reportProgress(progress, key, 1.0);
            }
            if (!partial.renameTo(target)) {
                // renameTo does not replace an existing file everywhere; replace it by hand.
                if (!target.delete() || !partial.renameTo(target)) {
                    return new ResponseInfo(ResponseInfo.FILE_ERROR, "cannot store " + target);
                }
            }
            partial = null;
            return new ResponseInfo(ResponseInfo.OK, null);
        } catch (IOException e) {
            return new ResponseInfo(ResponseInfo.FILE_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (partial != null && partial.exists()) {
                partial.delete();
            }
        }
    }

    private void reportProgress(UpProgressHandler progress, String key, double percent) {
        if (progress != null) {
            mainHandler.post(() -> progress.progress(key, percent));
        }
    }
}
