/*
 * Downloads a URL through Retrofit into a local file and reports the outcome on the main thread.
 * doDownload and downloadWithProgress build the same chain: the request runs on the io scheduler,
 * writeToFile copies the body stream on the computation scheduler, and the success or fail
 * callback runs on the main thread. downloadLexicon and downloadFile only choose a URL and pass it
 * to doDownload. The single disposable field keeps only the subscription of the most recent call.
 */
package com.zero.xbzx.format

import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.util.isNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object FileDownloader {
    private var disposable: Disposable? = null

    fun downloadLexicon(file: File, success: (() -> Unit)?, fail: (() -> Unit)?) {
        doDownload(
            ConfigFacade.getApiBaseUrl() + "xueba/config/lexicon",
            file,
            success,
            fail
        )
    }

    fun downloadFile(url: String, file: File, success: (() -> Unit)?, fail: (() -> Unit)?) {
        doDownload(url, file, success, fail)
    }

    /**
     * Success runs from onComplete, after writeToFile has finished for the emitted body; any
     * exception from the request or from writeToFile reaches the error handler and runs fail
     * instead.
     */
    fun doDownload(url: String, file: File, success: (() -> Unit)?, fail: (() -> Unit)?) {
        disposable = RetrofitHelper.create(FileDownloadApi::class.java).downloadFile(url)
            .subscribeOn(Schedulers.io())
            .map { body ->
                body.byteStream()
            }.observeOn(Schedulers.computation())
            .doOnNext { inputStream ->
                writeToFile(inputStream, file)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {
                fail?.invoke()
            }) {
                success?.invoke()
            }
    }

    /**
     * Any existing file is replaced, and missing parent directories are created before writing
     * starts.
     */
    private fun writeToFile(`is`: InputStream, file: File, block:((progress:Long)->Unit)? = null) {
        if (file.exists()) {
            file.delete()
        }
        val dir = File(file.parent)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len = -1
            var progress = 0L
            // The lambda stores the read count in len and returns it, so the loop stops when read
            // reports end of stream with -1.
            while ({ len = `is`.read(buffer);len }() != -1) {
                // progress is the running total of bytes read so far, and block receives it before
                // each chunk is written.
                progress += len
                block?.invoke(progress)
                fos.write(buffer, 0, len)
            }
        } catch (e: Throwable) {
            // A partly written file is removed so it is not taken for a complete one later.
            fos?.close()
            file.delete()
            // Rethrowing inside doOnNext turns the failure into an Observable error, which
            // triggers the caller's fail callback.
            throw e
        } finally {
            `is`.close()
            if (!fos.isNull()) {
                fos!!.close()
            }
        }
    }

    /**
     * Same chain as doDownload, but it also reports a percentage; progress runs on the computation
     * thread, not the main thread.
     */
    fun downloadWithProgress(url: String, file: File, success: (() -> Unit)?, fail: (() -> Unit)?, progress:((pro:Int)->Unit)?) {
        var len:Long = 0
        disposable = RetrofitHelper.create(FileDownloadApi::class.java).downloadFile(url)
            .subscribeOn(Schedulers.io())
            .map {
                // contentLength is -1 when the server sends no length, which is why progress is
                // skipped unless len is positive.
                len = it.contentLength()
                it.byteStream()
            }.observeOn(Schedulers.computation())
            .doOnNext {
                writeToFile(it,file){ length->
                    if (len > 0) {
                        // Integer percentage of bytes written, e.g. 1024 of 2048 bytes gives
                        // 1024*100/2048 = 50.
                        val p = (length*100/len).toInt()
                        progress?.invoke(p)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            },{
                it.printStackTrace()
                fail?.invoke()
            },{
                success?.invoke()
            })
    }
}
