/*
 * Turns an image reference into a local path stem and an extension, then passes them to onSuccess.
 * Everything runs only when NetworkUtils reports a network. For http URLs, a cache name is derived
 * from the URL: an existing DrawImage_ PNG in the image cache dir is reused, otherwise the image
 * is downloaded there. Without a usable name, the image goes to a fresh timestamped path, and only
 * if a top activity exists. Other strings are treated as local paths and split at the last dot.
 */
package com.zero.xbzx.format

import android.text.TextUtils
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.NetworkUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.ConfigFacade
import java.io.File
import java.io.IOException

class ImageDownloadHelper {
    companion object{
        /**
         * Both paths are made canonical, so a name containing ".." is judged by where it really
         * resolves. The check walks up the parents until one equals the cache dir; an IOException
         * counts as outside.
         */
        private fun isInCacheDir(file: File): Boolean {
            return try {
                val base = File(ConfigFacade.getImageCacheDir() + "/").canonicalFile
                var parent = file.canonicalFile.parentFile
                while (parent != null) {
                    if (parent == base) return true
                    parent = parent.parentFile
                }
                false
            } catch (e: IOException) {
                false
            }
        }

        fun loadImage(imageUrl: String, onSuccess: (path: String, origin: String, format: String) -> Unit) {
            // Timestamped path that each onSuccess call receives as its second argument.
            val path = ConfigFacade.getImageCacheDir() +"/DrawImage_"+System.currentTimeMillis()
            NetworkUtils.runIfNetworkAvailable {
                if (imageUrl.startsWith("http")) {
                    var format:String = if (imageUrl.lastIndexOf(".") > imageUrl.lastIndexOf("/")) imageUrl.substring(imageUrl.lastIndexOf(".")) else ""
                    var filenameOnly:String?= null
                    if (imageUrl.contains("xbzx_")) {
                        filenameOnly = if (!TextUtils.isEmpty(format)){
                            imageUrl.substring(imageUrl.indexOf("xbzx_")+5,imageUrl.indexOf(format))
                        }else{
                            imageUrl.substring(imageUrl.indexOf("xbzx_")+5)
                        }

                    }else{
                        // The last path segment with the extension cut off, e.g. ".../pic.jpg"
                        // gives "pic".
                        filenameOnly = File(imageUrl).name
                        if (!TextUtils.isEmpty(format)){
                            filenameOnly = filenameOnly.substring(0,filenameOnly.indexOf(format))
                        }
                    }
                    if (!TextUtils.isEmpty(filenameOnly) &&
                        isInCacheDir(File(ConfigFacade.getImageCacheDir()+"/DrawImage_"+filenameOnly+".png"))) {
                        val newpath = ConfigFacade.getImageCacheDir()+"/DrawImage_"+filenameOnly
                        val newfile = File("$newpath.png")
                        if (newfile.exists()) {
                            // The stem is passed without ".png" and the format is always ".png",
                            // whatever extension the URL had.
                            onSuccess.invoke(newpath,path,".png")
                        }else {
                            // The loading dialog shown before the download is dismissed in both
                            // the success and failure callbacks.
                            val okfail: (() -> Unit)? = {
                                LoadingDialogUtils.dismissLoading()
                                onSuccess.invoke(newpath,path,".png")
                            }
                            LoadingDialogUtils.showLoading()
                            FileDownloader.doDownload(
                                imageUrl,
                                newfile, okfail, {
                                    LoadingDialogUtils.dismissLoading()
                                    ToastUtils.showToast("图片打开失败")
                                }
                            )
                        }
                    }else{
                        // With no top activity nothing is downloaded and onSuccess is never
                        // called.
                        val top = ActivityStack.getInstance().getTopActivity()
                        if (top != null){
                            val f = File("$path.png")
                            val okfail: (() -> Unit)? = {
                                LoadingDialogUtils.dismissLoading()
                                onSuccess.invoke(path,path,".png")
                            }
                            LoadingDialogUtils.showLoading()
                            FileDownloader.doDownload(
                                imageUrl,
                                f, okfail, {
                                    LoadingDialogUtils.dismissLoading()
                                    ToastUtils.showToast("图片打开失败")
                                }
                            )
                        }
                    }
                }else{
                    if (imageUrl.contains(".")){
                        val ext: String = imageUrl.substring(imageUrl.lastIndexOf("."))
                        // The stem is everything before the extension: "/sdcard/a.jpg" gives
                        // ("/sdcard/a", path, ".jpg").
                        val ff = imageUrl.substring(0,imageUrl.indexOf(ext))
                        onSuccess.invoke(ff,path,ext)
                    }else{
                        ToastUtils.showSystemToast("文件格式不正确")
                    }
                }
            }
        }
    }
}
