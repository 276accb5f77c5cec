/*
 * Downloads a URL to external storage and reports where, or whether, that download sits on disk.
 * download fetches the body through Retrofit on an io thread and flatMaps it into an Observable
 * that writeToFile fills, then only logs the outcome on the main thread. The file name comes from
 * localName and the folder from the type: "audio" picks the audio folder and any other type picks
 * a media folder. getLocalPath and isDownloaded find a file by working out that same folder and
 * name again. A single eager instance serves every caller and holds no state.
 */
package com.zero.xbzx.common.download;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.Md5Utils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 下载文件到本地，文件名为下载地址的MD5加后缀
 */

public class FileDownloader {

    private FileDownloader() {
    }

    /**
     * Built when the class loads, so getInstance needs no lock; the private constructor keeps it
     * the only object.
     */
    private static final FileDownloader instance = new FileDownloader();

    /**
     * 下载接口
     */
    public interface DownloadApi {
        @GET
        Observable<ResponseBody> fetchFile(@Url String url);
    }

    /**
     * 写入文件到本地
     *
     * @param url  下载地址
     * @param type 文件类型
     * @param body ResponseBody
     * @param e    ObservableEmitter
     * @throws Exception
     */
    private void writeToFile(String url, String type, ResponseBody body, ObservableEmitter e) throws Exception {
        // A null result means the storage is not mounted, the folder could not be made, or a file
        // with this name already exists; in each case the body is closed and the error branch
        // runs.
        File file = createDownloadFile(url, type);
        if (file != null) {
            InputStream is = body.byteStream();
            FileOutputStream fos = null;
            boolean complete = false;
            try {
                fos = new FileOutputStream(file);
                // Copies the stream in chunks of up to 2048 bytes until read returns -1.
                byte[] buf = new byte[2048];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                // Set only after the last write and the flush, so an exception anywhere in the
                // loop leaves it false.
                complete = true;
            } finally {
                // Both streams are closed whether or not the copy succeeded; any exception then
                // leaves the method, and Observable.create passes a thrown exception to onError.
                is.close();
                if (fos != null) {
                    fos.close();
                }
                // Removing a partial file matters: if it stayed, isDownloaded and getLocalPath
                // would report it, and createDownloadFile would refuse the next attempt because
                // the name already exists.
                if (!complete) {
                    file.delete();
                }
            }
            // Reached only after a full copy; the subscriber's success branch logs on this value.
            e.onNext(true);
        } else {
            body.close();
            e.onError(new Throwable("创建文件失败！"));
        }
    }

    /**
     * The local file name of a download: the MD5 of the full URL plus the text from its last dot,
     * e.g. ".../a1.mp3" gives md5 + ".mp3"; a dot followed by a slash (".../v1.2/a") gives no
     * suffix. createDownloadFile, getLocalPath and isDownloaded all name the file by it.
     */
    private static String localName(String url) {
        //找到文件名后缀位置
        int indexSuffix = url.lastIndexOf(".");
        //找到之后取出后缀
        String suffix = (indexSuffix == -1 || url.indexOf('/', indexSuffix) != -1 ? "" : url.substring(indexSuffix));
        // A query after the last dot stays in the suffix, since it holds no slash: ".../a.jpg?s=1"
        // gives md5 + ".jpg?s=1".
        return Md5Utils.md5String(url) + suffix;
    }

    /**
     * 在下载目录中按地址的MD5新建文件，文件已存在或无法创建时返回null
     */
    private File createDownloadFile(String url, String type) throws IOException {
        //挂载情况
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = null;
            // TextUtils.equals accepts null, so a null type takes the media folder.
            if (TextUtils.equals("audio", type)) {
                dir = new File(FileUtils.getAudioPath(AppContext.getInstance().getContext()));
            } else {
                dir = new File(ConfigFacade.getMediaDir());
            }
            // The name is localName's, the one getLocalPath and isDownloaded look for.
            if (dir.exists() || dir.mkdirs()) {
                //用下载地址的MD5和后缀命名新文件
                File file = new File(dir, localName(url));
                //未存在就新建一个文件
                if (!file.exists() && file.createNewFile()) {
                    // The file is created empty here, before any byte is written, so it is present
                    // on disk while the copy is still running.
                    return file;
                }
            }
        }
        return null;
    }


    public static FileDownloader getInstance() {
        return instance;
    }




    /**
     * 被观察者，下载文件
     *
     * @param body ResponseBody
     * @throws Exception
     */
    private ObservableSource<Boolean> createDownloadObservable(final String url, final String type, final ResponseBody body) throws Exception {
        // Nothing runs until flatMap subscribes to it, and then writeToFile works on the body that
        // the request delivered.
        return Observable.create(e -> writeToFile(url, type, body, e));
    }

    @SuppressLint("CheckResult")
    public void download(final String url, final String type) {
        // Empty addresses and ones not starting with "http" are dropped silently; the check also
        // admits "https".
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        final DownloadApi api = RetrofitHelper.create(DownloadApi.class);
        // subscribeOn puts the request on an io thread, and the file write inside flatMap also
        // happens before observeOn, so only the two log callbacks run on the main thread.
        api.fetchFile(url)
                .subscribeOn(Schedulers.io())
                .flatMap(body -> {
                    return createDownloadObservable(url, type, body);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    //下载完成，写入完成
                    Logger.debugObjects("nemo", "下载文件成功", "\n");
                }, throwable -> {
                    // Every failure ends here and is only logged: network errors, a file that
                    // already exists, or an exception during the write. Callers are not told.
                    Logger.debugObjects("nemo", "下载文件失败", "\n");
                    Logger.debugObjects("nemo", "异常信息==", throwable.getMessage());
                });
    }

    /**
     * Returns the absolute path only when the file already exists; an empty url or a missing file
     * gives null.
     */
    public String getLocalPath(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = null;
        File file = null;
        if (TextUtils.equals(type, "audio")) {
            file = new File(FileUtils.getAudioPath(AppContext.getInstance().getContext()), localName(url));
        } else {
            file = new File(ConfigFacade.getMediaDir(), localName(url));
        }
        if (file.exists()) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    /**
     * Non-audio types are looked up under FileUtils.getMediaPath; an empty url gives false.
     */
    public boolean isDownloaded(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean exist = false;
        if (TextUtils.equals("audio", type)) {
            File file = new File(FileUtils.getAudioPath(AppContext.getInstance().getContext()), localName(url));
            if (file.exists()) {
                exist = true;
            }
        } else {
            File file = new File(FileUtils.getMediaPath(AppContext.getInstance().getContext()), localName(url));
            if (file.exists()) {
                exist = true;
            }
        }
        return exist;
    }

}
