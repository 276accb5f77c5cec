/*
 * Compresses an image file into the image cache directory within 3000 by 2000 and reports the
 * outcome through an optional DownloadListener. The JpegCompress builder runs first and forwards
 * onStart and onSuccess to the listener. When it reports an error, the same file is compressed
 * again with JpegCompressUtil, using the same bounds and directory. That retry runs on an IO
 * thread, and its success or failure is delivered on the main thread.
 */
package com.zero.xbzx.format

import android.annotation.SuppressLint
import com.jalmemex.libjepgturbo.jepgcompress.JpegCompress
import com.jalmemex.libjepgturbo.jepgcompress.JpegCompressUtil
import com.zero.xbzx.AppContext
import com.zero.xbzx.config.ConfigFacade
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object ImageCompressor {
    fun compress(
        file: File,
        skipSizeLimit:Boolean = false,
        downloadListener: DownloadListener? = null) {

        try {
            val builder = JpegCompress.with(AppContext.getInstance().context).apply {
                // skipSizeLimit goes straight to ignoreSizeLimit and defaults to false.
                ignoreSizeLimit(skipSizeLimit)
                maxWidth(3000)
                maxHeight(2000)
                cacheDir(ConfigFacade.getImageCacheDir())
            }
            builder.build().compress(
                file,
                object : JpegCompress.OnCompressListener<File> {
                    override fun onStart() {
                        downloadListener?.onStart()
                    }

                    @SuppressLint("CheckResult")
                    override fun onError(s: String?) {
                        io.reactivex.Observable.create(ObservableOnSubscribe<File>{
                            it.onNext(JpegCompressUtil.compress(AppContext.getInstance().context,file,File(ConfigFacade.getImageCacheDir()),3000,2000))
                        })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe ({
                                downloadListener?.onSuccess(it)
                            },{e->
                                downloadListener?.onFail(Exception(e))
                            })
                    }

                    override fun onSuccess(file: File) {
                        downloadListener?.onSuccess(file)
                    }
                })
        } catch (e: Exception) {
            // This catches only exceptions thrown synchronously while building or starting the
            // compression; failures reported later arrive through onError instead.
            downloadListener?.onFail(e)
        }
    }
}
