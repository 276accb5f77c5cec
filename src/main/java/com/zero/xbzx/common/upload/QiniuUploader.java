/*
 * Uploads files to Qiniu storage with a token that is fetched from the app's server and cached in
 * SpCache under "qiniu_token". A single file goes through uploadFileWithToken or uploadPath and
 * reports progress and one URL. A list goes through uploadFilesInDir: the token reaches a
 * BatchUploadTask, each file is compressed and then uploaded by uploadFileInDir, and
 * onUploadComplete collects URLs until all are done. Every failure clears the cached token and
 * restarts the whole operation. The single retryCount field, shared by both paths, limits this to
 * three tries.
 */
package com.zero.xbzx.common.upload;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.error.MessageException;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.url.UrlBuilder;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.config.ConfigFacade;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 七牛云文件上传
 */
public class QiniuUploader {

    /**
     * Eager singleton; every caller shares this one UploadManager and the retry state.
     */
    private static final QiniuUploader instance=new QiniuUploader();
    private QiniuUploader(){
        uploadManager=new UploadManager();
    }

    public static QiniuUploader getInstance() {
        return instance;
    }

    /**
     * The token source calls onToken when it has a token, or onTokenError when it has none.
     */
    public interface TokenListener {
        void onToken(String token);
        void onTokenError();
    }

    private UploadManager uploadManager;

    /**
     * onComplete fires once per batch, with the URLs in the order the uploads finished, which can
     * differ from file order.
     */
    public interface UploadListener {
        void onComplete(List<String> urlList);
        void onError(Throwable throwable);
    }

    /**
     * onProgress values come from the upload's progress handler. They are sent through the stream
     * as text and parsed back into a double.
     */
    public interface ProgressListener {
        void onProgress(double progress);
        void onSuccess(String url);
        void onError(Throwable throwable);
    }

    /**
     * Counts failed tries across token and upload failures. The public entry points reset it to 0
     * once it exceeds 2, and a completed upload resets it as well.
     */
    int retryCount = 0;

    /**
     * The URL list of the last attempt that failed, so that the other failures of that attempt
     * neither count nor restart the batch again.
     */
    private List<String> failedUrlList;

    /**
     * The last key timestamp handed out. nextKeyTime keeps it strictly increasing.
     */
    private long lastKeyTime;

    /**
     * Returns the current time, but always at least one more than the previous value, so keys stay
     * distinct within one millisecond. Three calls at 1000 ms return 1000, 1001 and 1002. The
     * method is synchronized so concurrent callers cannot read the same lastKeyTime.
     */
    private synchronized long nextKeyTime() {
        long now = System.currentTimeMillis();
        lastKeyTime = Math.max(now, lastKeyTime + 1);
        return lastKeyTime;
    }

    /**
     * Added to the front of keys only when ConfigFacade.isAiEnabled() returns true.
     */
    private String pathPrefix = "test/";

    @SuppressLint("CheckResult")
    private void requestToken(TokenListener listener) {
        // A non-empty cached token goes to the listener synchronously, on the caller's thread,
        // with no network call. Only a failure elsewhere clears it.
        Object cache = SpCache.get("qiniu_token", "");
        if (!Objects.isNull(cache) && !TextUtils.isEmpty(cache.toString())) {
            listener.onToken(cache.toString());
            return;
        }

        // The request runs on an IO thread, passes through ResultUtils.processorResult, and its
        // result is handled on the main thread.
        RetrofitHelper
                .create(QiniuService.class)
                .getQiniuToken()
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A missing or empty token counts as a token error. It is posted through the
                    // app's main handler, so it runs after this callback returns.
                    if (Objects.isNull(response) || TextUtils.isEmpty(response.getResult())) {
                        AppContext
                                .getInstance()
                                .getMainHandler()
                                .post(listener::onTokenError);
                    } else {
                        // Cached, so later uploads skip the request until a failure removes it.
                        SpCache.put("qiniu_token", response.getResult());
                        listener.onToken(response.getResult());
                    }

                }, throwable -> {
                    // Request and processing errors go to onTokenError directly.
                    listener.onTokenError();
                });

    }

    /**
     * Handles the result of one file in a batch attempt. Successes append URLs to that attempt's
     * list, and the batch is done when the list is as long as files. On a failure, the
     * failedUrlList identity check lets only the attempt's first failure count or restart.
     */
    private void onUploadComplete(List<String> urlList,
                                  List<File> files,
                                  String dir,
                                  UploadListener listener,
                                  String key,
                                  ResponseInfo info,
                                  JSONObject response) {

        if (info.isOK()) {
            // The URL is derived from the key that Qiniu returns, through UrlBuilder.
            urlList.add(UrlBuilder.buildUrl(key));
            // With three files, this fires on the third successful callback of the same attempt.
            if (urlList.size() == files.size()) {
                // The count is cleared so that the next operation starts with three tries.
                retryCount = 0;
                if (!Objects.isNull(listener)) {
                    listener.onComplete(urlList);
                }
            }
        } else if (urlList != failedUrlList) {
            // The first failure of an attempt restarts the whole batch with a fresh token and a
            // new, empty URL list, while the count stays below 3.
            failedUrlList = urlList;
            retryCount ++;
            if (retryCount < 3) {
                //重新上传
                SpCache.remove("qiniu_token");
                // A restarted batch gets a new token and a new URL list, so this attempt's
                // remaining failures match failedUrlList and are ignored.
                uploadFilesInDir(files, dir, listener);
            } else if(++retryCount < 3){
                // 再重新上传一次
                SpCache.remove("qiniu_token");
                uploadFilesInDir(files, dir, listener);
            } else {
                // 失败
                if (!Objects.isNull(listener)) {
                    // Reached when a third attempt fails, after the count passes 2; the next
                    // public call resets the count to 0. The listener receives the text of the
                    // Qiniu error.
                    listener.onError(new MessageException(info.error));
                    Log.i("uploadCallback", "uploadFile: 七牛云上传文件失败" + info.error);
                }
            }
        }

    }

    /**
     * Builds a storage key for one file and starts its upload. list is the URL list that all
     * uploads of the current attempt share, and files is the whole batch, used to detect
     * completion.
     */
    void uploadFileInDir(File file,
                         String dir,
                         String token,
                         List<String> list,
                         List<File> files,
                         UploadListener listener) {

        // A null file or batch list reports an error and uploads nothing.
        if (Objects.isNull(files) || Objects.isNull(file)) {
            if (!Objects.isNull(listener)) {
                listener.onError(new Exception("files is null"));
            }
            return;
        }

        // For example, with AI enabled, dir "avatar", key time 1000 and file "a.jpg", the key is
        // "test/avatar/xbzx_1000.jpg".
        String name = "xbzx_" + nextKeyTime();

        StringBuilder sb = new StringBuilder();
        if (ConfigFacade.isAiEnabled()) {
            sb.append(pathPrefix);
        }
        if (!TextUtils.isEmpty(dir)) {
            sb.append(dir).append(File.separator);
        }
        sb.append(name);
        String filename = file.getName();
        // 有文件后缀名，加上文件后缀名
        if (!TextUtils.isEmpty(filename) && filename.contains(".")) {
            // The extension is the part after the last dot: "x.tar.gz" gives "gz". A name ending
            // in "." gives an empty extension, and none is appended.
            String substring = filename.substring(filename.lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(substring)) {
                sb.append(".").append(substring);
            }
        }

        // Each file's completion, success or failure, goes to onUploadComplete. No upload options
        // are set, so the batch path reports no progress.
        uploadManager.put(file, sb.toString(), token, (key, info, response) -> {
            onUploadComplete(list, files, dir, listener, key, info, response);
        }, null);

    }

    /**
     * Same as uploadFileInDir, but the key has no directory part.
     */
    final void uploadFile(File file,
                          String token,
                          List<String> list,
                          List<File> files,
                          UploadListener listener) {
        uploadFileInDir(file, null, token, list, files, listener);
    }

    /**
     * Uploads one file and reports progress, then the file's URL. The Qiniu callbacks are turned
     * into an Observable of "key#ok" and "key#percent" strings, which are parsed on the main
     * thread. A failure at any stage re-runs this whole method, with a fresh token, until
     * retryCount reaches 3.
     */
    @SuppressLint("CheckResult")
    public void uploadFileWithToken(File file,
                                    String dir,
                                    ProgressListener listener) {

        // Resets a count left above 2 by an earlier run that gave up, so each new call gets three
        // tries.
        if (retryCount > 2) {
            retryCount = 0;
        }

        // Reported synchronously without touching retryCount. listener must be non-null here,
        // although later steps check it.
        if (Objects.isNull(file) || !file.exists()) {
            listener.onError(new MessageException("文件不存在"));
            return;
        }

        requestToken(new TokenListener() {
            @Override
            public void onToken(String token) {
                AtomicBoolean success = new AtomicBoolean(false);
                // dir stays out of the key: the callers pass the file's own name or key there.
                String name = "xbzx_" + System.currentTimeMillis();
                if (ConfigFacade.isAiEnabled()) {
                    name = pathPrefix + name;
                }
                // 获取拓展名
                String filename = file.getName();
                if (!TextUtils.isEmpty(filename) && filename.contains(".")) {
                    String substring = filename.substring(filename.lastIndexOf(".") + 1);
                    if (!TextUtils.isEmpty(substring)) {
                        name = name + "." + substring;
                    }
                }
                String finalName = name;
                // 发送 "key#ok" 表示完成，"key#进度" 表示上传进度
                Observable.create((ObservableOnSubscribe<String>)emitter ->
                        uploadManager.put(file, finalName, token, (key, info, response) -> {
                            // Success emits the key with "ok". The stream is never completed.
                            if (info.isOK()) {
                                emitter.onNext(key + "#ok");
                                success.set(true);
                            } else {
                                // 上传失败
                                if(!emitter.isDisposed()) {
                                    emitter.onError(new MessageException(info.error));
                                    success.set(false);
                                }
                            }
                        },
                        new UploadOptions(null, null, false,
                                (key, percent) -> {
                                    // Progress updates pass through the same stream as the final
                                    // "ok".
                                    emitter.onNext( key+ "#" + percent);
                                }, null)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // Only messages that split into exactly two parts are handled; any
                            // other message is ignored.
                            String[] split = result.split("#");
                            if (split.length == 2) {
                                String key = split[0];
                                String status = split[1];
                                if ("ok".equals(status)) {
                                    // A finished upload clears the shared count.
                                    retryCount = 0;
                                    if (!Objects.isNull(listener)) {
                                        listener.onSuccess(UrlBuilder.buildUrl(key));
                                    }
                                } else if (!Objects.isNull(listener)){
                                    // The percent text is parsed back into a double before it is
                                    // passed on.
                                    listener.onProgress(Double.valueOf(status));
                                }
                            }
                        }, throwable -> {
                            // Each failure adds one. The first two failures (count 1 and 2) clear
                            // the token and start over with a new key; the third reports the
                            // throwable.
                            retryCount ++;
                            Log.i("FileUploadManager", "getTokenSuccess:七牛云失败 " + throwable.getMessage());
                            if (retryCount < 3) {
                                //重新上传
                                SpCache.remove("qiniu_token");
                                // The retry goes back through the file check and requestToken,
                                // which now fetches a new token.
                                uploadFileWithToken(file, dir, listener);
                            }  else if (!Objects.isNull(listener)){
                                // 失败
                                listener.onError(throwable);
                            }
                        });

            }

            @Override
            public void onTokenError() {
                // A token failure uses the same count and limit as an upload failure.
                retryCount ++;
                if (retryCount < 3) {
                    //重新上传
                    SpCache.remove("qiniu_token");
                    uploadFileWithToken(file, dir, listener);
                }  else if (!Objects.isNull(listener)){
                    // 失败
                    listener.onError(new Exception("get qiniu token failure"));
                }
            }
        });
    }

    /**
     * Turns a path into a File and uploads it with progress. An empty path reports an error at
     * once, and listener must be non-null.
     */
    @SuppressLint("CheckResult")
    public void uploadPath(String path,
                           String dir,
                           ProgressListener listener) {
        if (TextUtils.isEmpty(path)) {
            listener.onError(new MessageException("路径为空"));
            return;
        }
        File file = new File(path);
        uploadFileWithToken(file, dir, listener);
    }

    /**
     * Batch upload whose keys have no directory part.
     */
    public void uploadFiles(List<File> files, UploadListener listener) {
        uploadFilesInDir(files, null, listener);
    }

    /**
     * Starts a batch attempt. After the count reset and the empty check, the token request hands
     * its result to a new BatchUploadTask, which runs the compress-and-upload chain.
     */
    public void uploadFilesInDir(List<File> files, String dir, UploadListener listener) {

        // Resets a count left above 2 by a batch that gave up, so this call gets three tries.
        if (retryCount > 2) {
            retryCount = 0;
        }

        // A null or empty list reports an error synchronously; listener must be non-null here.
        if (Objects.isNull(files) || files.isEmpty()) {
            listener.onError(new MessageException("没有传入要上传的文件"));
            return;
        }

       requestToken(new BatchUploadTask(this, files, dir, listener));

    }

}
