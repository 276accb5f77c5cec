package com.zero.xbzx.format

import android.annotation.SuppressLint
import com.jalmemex.libjepgturbo.jepgcompress.a
import com.jalmemex.libjepgturbo.jepgcompress.b
import com.zero.xbzx.AppContext
import com.zero.xbzx.config.ConfigFacade
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object ImageCompressor {
    /**
     * Results reach the caller only through downloadListener; with no listener the outcome is
     * dropped. Exceptions thrown while building or starting are caught below and passed to onFail.
     */
    fun compress(
        file: File,
        skipSizeLimit:Boolean = false,
        downloadListener: DownloadListener? = null) {

        try {
            // The 3000 and 2000 here are repeated in the fallback call below. Change them together
            // so both paths use the same values.
            val builder = b.i(AppContext.getInstance().context).apply {
                c(skipSizeLimit)
                e(3000)
                d(2000)
                b(ConfigFacade.getImageCacheDir())
            }
            builder.a().g(
                file,
                object : b.d_2<File> {
                    override fun onStart() {
                        downloadListener?.onStart()
                    }

                    @SuppressLint("CheckResult")
                    override fun a(s: String?) {
                        io.reactivex.Observable.create(ObservableOnSubscribe<File>{
                            it.onNext(a.b(AppContext.getInstance().context,file,File(ConfigFacade.getImageCacheDir()),3000,2000))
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
            downloadListener?.onFail(e)
        }
    }
}
