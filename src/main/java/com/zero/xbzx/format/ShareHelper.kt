/*
 * Turns a plain view or a web page into an image file and sends it to QQ or WeChat, and also sends
 * link cards to both. Each image share checks that the client is installed and captures into the
 * shared bitmap field and the file at imagePath. It then passes that file through ImageCompressor,
 * reloads the bitmap from the result and routes by target. WeChat gets the bitmap plus compressed
 * bytes through wxApi, and QQ gets the local file path through qqApi. recycleBitmap clears bitmap
 * and imageBytes after each send, so the next share captures again. Link shares skip the capture
 * path entirely.
 */
package com.zero.xbzx.format

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.WebView
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.appcheck.AppInstallChecker
import com.zero.xbzx.common.capture.builder.ScreenshotBuilder
import com.zero.xbzx.common.listener.ImageLoadListener
import com.zero.xbzx.common.utils.BitmapUtils
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.StorageUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.ConfigFacade
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * listener is handed to every qqApi.shareToQQ call and receives QQ's share result. It is not used
 * for WeChat.
 */
class ShareHelper(context: Context, fileName: String?, private var listener: IUiListener?) {
    private val context: Context
    private val wxApi: IWXAPI
    private val qqApi: Tencent
    private val installChecker: AppInstallChecker
    /**
     * Fixed at construction, so every capture from this instance overwrites the same file.
     */
    private var imagePath: String
    /**
     * Holds the current capture between the async steps. sendImageToWx refuses to send while it is
     * null, and recycleBitmap recycles it and sets it to null.
     */
    private var bitmap: Bitmap? = null
    /**
     * Compressed file bytes used as the WeChat thumbnail. While non-null they are reused, so
     * prepareShare skips compressing again.
     */
    private var imageBytes: ByteArray? = null
    /**
     * qqScene and wxScene are this class's own routing codes for saveShareFile. They are separate
     * from the type value that becomes the SDK's cflag or scene.
     */
    private val qqScene = 1
    private val wxScene = 2
    /**
     * Invoked on the main thread once a view capture has been taken and saved, before compression
     * starts.
     */
    private var callback: (() -> Unit)? = null

    init {
        // Only the application context is kept. The two SDK instances and the install checker are
        // built from the context as passed.
        this.context = context.applicationContext
        wxApi = WXAPIFactory.createWXAPI(context, ConfigFacade.getWxAppId())
        qqApi = Tencent.createInstance(ConfigFacade.getQqAppId(), context)
        installChecker = AppInstallChecker.getInstance(context)
        val file = StorageUtils.getCacheFile(context, "share_question_result")
        if (!file.exists()) {
            file.mkdirs()
        }
        // A null or blank fileName falls back to share_result.jpg in the share_question_result
        // cache directory.
        imagePath = if (fileName.isNullOrBlank()) {
            file.path + File.separator + "share_result.jpg"
        } else {
            file.path + File.separator + fileName
        }
    }

    /**
     * If imageBytes is missing, compresses the file at imagePath on the io scheduler. Back on the
     * main thread it dismisses the loading dialog and sends to WeChat. On error it only dismisses
     * the dialog, so nothing is sent.
     */
    @SuppressLint("CheckResult")
    private fun prepareShare(scene: Int) {
        if (imageBytes == null) {
            Observable.create<ByteArray> { n ->
                    imageBytes = BitmapUtils.compressFileToBytes(imagePath)
                    // A null result from compressFileToBytes throws here and lands in the error
                    // consumer.
                    n.onNext(imageBytes!!)
                }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    LoadingDialogUtils.dismissLoading()
                    sendImageToWx(scene)
                }, {
                    LoadingDialogUtils.dismissLoading()
                })
        } else {
            sendImageToWx(scene)
        }
    }

    /**
     * Needs both the capture and its bytes. The bitmap becomes the image object and the bytes the
     * thumbnail. scene is the type from the public method, 0 for a friend or 1 for the timeline,
     * matching WXSceneSession and WXSceneTimeline. Afterward recycleBitmap clears both fields, so
     * a repeat share starts from capture again.
     */
    private fun sendImageToWx(scene: Int) {
        if (bitmap == null || imageBytes == null) {
            ToastUtils.showPlainToast("获取分享内容失败")
            return
        }
        val wxImageObject = WXImageObject(bitmap)
        val wxMediaMessage = WXMediaMessage()
        wxMediaMessage.mediaObject = wxImageObject
        wxMediaMessage.thumbData = imageBytes
        val req = SendMessageToWX.Req()
        req.transaction = "weixin_share_card"
        req.message = wxMediaMessage
        req.scene = scene
        wxApi.sendReq(req)
        recycleBitmap()
    }

    /**
     * Compresses the captured file and shows a loading dialog at the start. On success the
     * compressed output is renamed over the capture file and the bitmap is reloaded from it. Then
     * wxScene goes to prepareShare, qqScene goes to shareImageToQq, and any other target just
     * frees the capture. On failure it still calls prepareShare with the uncompressed file,
     * whatever the target.
     */
    private fun saveShareFile(file: File, target: Int, type: Int) {
        ImageCompressor.compress(file, false, object : DownloadListener {
            override fun onStart() {
                LoadingDialogUtils.showLoadingWithMessage("")
            }

            override fun onSuccess(file1: File) {
                file1.renameTo(file)
                // Assumes a capture is present, which both capture paths set before calling here.
                // The old bitmap is recycled before being replaced by the decoded, compressed
                // image.
                bitmap!!.recycle()
                bitmap = BitmapUtils.decodeFileStream(file.absolutePath)
                if (target == wxScene) {
                    prepareShare(type)
                } else if (target == qqScene) {
                    // imagePath is the same file that was just overwritten, since every caller
                    // builds file from imagePath.
                    shareImageToQq(imagePath, type)
                } else {
                    recycleBitmap()
                }
            }

            override fun onFail(e: Exception) {
                prepareShare(type)
                LoadingDialogUtils.dismissLoading()
            }
        })
    }

    /**
     * With no capture held, renders the view to a bitmap and saves it to imagePath on the io
     * scheduler, then continues on the main thread. If a bitmap is left over from an earlier
     * share, it recycles it and calls itself once more, so a fresh capture is always taken.
     */
    @SuppressLint("CheckResult")
    private fun shareViewCapture(view: View, target: Int, type: Int) {
        if (bitmap == null) {
            val file = File(imagePath)
            Observable.create<Bitmap> { n ->
                    if (bitmap == null) {
                        bitmap = BitmapUtils.loadBitmapFromView(view)
                        BitmapUtils.saveBitmap(bitmap, file)
                    }
                    n.onNext(bitmap!!)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    callback?.invoke() // 确保回调执行
                    saveShareFile(file, target, type)
                }, {
                    LoadingDialogUtils.dismissLoading()
                })
        } else {
            recycleBitmap()
            shareViewCapture(view, target, type)
        }
    }

    /**
     * Sizes the bitmap to the page's full scroll range in RGB_565, then scales the canvas from
     * content coordinates to that size. For example, a horizontal range of 1080 over a content
     * width of 360 gives an x scale of 3.0. If a bitmap is already held, this method does nothing.
     */
    private fun shareWebCapture(view: WebView, target: Int, type: Int) {
        if (bitmap == null) {
            val file = File(imagePath)
            val contentWidth = view.computeHorizontalScrollRange()
            val contentHeight = view.computeVerticalScrollRange()
            bitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap!!)
            canvas.scale(contentWidth.toFloat() / view.contentWidth.toFloat(), contentHeight.toFloat() / (view.contentHeight / 2).toFloat())
            // Without the X5 extension the whole-page snapshot is unavailable, so the
            // ScreenshotBuilder path captures the page instead.
            if (view.x5WebViewExtension == null) {
                captureWebViewFallback(view, target, type)
            } else {
                view.x5WebViewExtension.snapshotWholePage(canvas, false, false) {
                    BitmapUtils.saveBitmap(bitmap, file)
                    saveShareFile(file, target, type)
                }
            }
        }
    }

    /**
     * Scrolls to the top and has ScreenshotBuilder save a whole-page image to imagePath, then
     * continues through saveShareFile. The bitmap passed to onBitmapLoaded is ignored, because
     * saveShareFile reloads the field from the saved file. An error only shows a toast.
     */
    @SuppressLint("CheckResult")
    private fun captureWebViewFallback(view: WebView, target: Int, type: Int) {
        val file = File(imagePath)
        view.view.scrollY = 0
        val builder = ScreenshotBuilder(context)
        builder.setView(view.getView())
        builder.setWholePage(true)
        builder.setSavePath(file.absolutePath)
        builder.setListener(object : ImageLoadListener {
            override fun onStart() {}
            override fun onBitmapLoaded(bitmap: Bitmap, isCached: Boolean) {
                saveShareFile(file, target, type)
            }

            override fun onError(code: Int, errorInfo: String) {
                ToastUtils.showToast("分享失败")
            }
        })
        builder.build().start()
    }

    /**
     * In all six capture entry points the third argument is the type. For QQ it becomes cflag, 2
     * for a friend and 1 for Zone. For WeChat it becomes scene, 0 for a friend and 1 for the
     * timeline.
     */
    fun shareViewToQqFriend(view: View) {
        if (installChecker.isQqInstalled(context)) {
            shareViewCapture(view, qqScene, 2)
        } else {
            ToastUtils.showPlainToast("请安装QQ客户端！")
        }
    }

    fun shareWebViewToQqFriend(webView: WebView) {
        if (installChecker.isQqInstalled(context)) {
            shareWebCapture(webView, qqScene, 2)
        } else {
            ToastUtils.showPlainToast("请安装QQ客户端！")
        }
    }

    /**
     * Builds a QQ link card with req_type 1 from the given fields and shares it from the top
     * activity of ActivityStack.
     */
    fun shareLinkToQq(title: String?, summary: String?, targetUrl: String?, imageUrl: String?) {
        if (installChecker.isQqInstalled(context)) {
            val bundle = Bundle()
            bundle.putInt("req_type", 1)
            bundle.putString("title", title)
            bundle.putString("summary", summary)
            bundle.putString("targetUrl", targetUrl)
            bundle.putString("imageUrl", imageUrl)
            qqApi.shareToQQ(ActivityStack.getInstance().topActivity, bundle, listener)
        } else {
            ToastUtils.showPlainToast("请安装QQ客户端！")
        }
    }

    /**
     * Unlike shareLinkToQq, this skips the QQ install check. The card image is one of two fixed
     * URLs, chosen by ConfigFacade.isDebugMode, and cflag is set to 1.
     */
    fun shareAppLinkToQq(title: String?, summary: String?, targetUrl: String?) {
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", title)
        bundle.putString("summary", summary)
        bundle.putString("targetUrl", targetUrl)
        bundle.putInt("cflag", 1)
        if (!ConfigFacade.isDebugMode()) {
            val imageUrl = "http://im.share.example/offcial/app-student.png"
            bundle.putString("imageUrl", imageUrl)
        } else {
            val imageUrl = "http://im.share.example/offcial/app-teacher.png"
            bundle.putString("imageUrl", imageUrl)
        }
        qqApi.shareToQQ(ActivityStack.getInstance().topActivity, bundle, listener)
    }

    fun shareViewToWxFriend(view: View) {
        if (installChecker.isWeChatInstalled(context)) {
            shareViewCapture(view, wxScene, 0)
        } else {
            ToastUtils.showPlainToast("请安装微信客户端！")
        }
    }

    fun shareWebViewToWxFriend(webView: WebView) {
        if (installChecker.isWeChatInstalled(context)) {
            shareWebCapture(webView, wxScene, 0)
        } else {
            ToastUtils.showPlainToast("请安装微信客户端！")
        }
    }

    fun shareViewToWxTimeline(view: View) {
        if (installChecker.isWeChatInstalled(context)) {
            shareViewCapture(view, wxScene, 1)
        } else {
            ToastUtils.showPlainToast("请安装微信客户端！")
        }
    }

    fun shareWebViewToWxTimeline(webView: WebView) {
        if (installChecker.isWeChatInstalled(context)) {
            shareWebCapture(webView, wxScene, 1)
        } else {
            ToastUtils.showPlainToast("请安装微信客户端！")
        }
    }

    fun shareViewToQqZone(view: View) {
        if (installChecker.isQqInstalled(context)) {
            shareViewCapture(view, qqScene, 1)
        } else {
            ToastUtils.showPlainToast("请安装QQ客户端！")
        }
    }

    fun shareWebViewToQqZone(webView: WebView) {
        if (installChecker.isQqInstalled(context)) {
            shareWebCapture(webView, qqScene, 1)
        } else {
            ToastUtils.showPlainToast("请安装QQ客户端！")
        }
    }

    /**
     * Shares a local image file with req_type 5. It then frees the capture and dismisses the
     * loading dialog that saveShareFile showed.
     */
    private fun shareImageToQq(path: String, flag: Int) {
        val bundle = Bundle()
        bundle.putInt("req_type", 5)
        bundle.putString("imageLocalUrl", path)
        bundle.putInt("cflag", flag)
        qqApi.shareToQQ(ActivityStack.getInstance().topActivity, bundle, listener)
        recycleBitmap()
        LoadingDialogUtils.dismissLoading()
    }

    fun shareLinkToWxFriend(title: String?, description: String?, webpageUrl: String?, imageUrl: String?) {
        sendWebpage(SendMessageToWX.Req.WXSceneSession, title, description, webpageUrl, imageUrl)
    }

    fun shareLinkToWxTimeline(title: String?, description: String?, webpageUrl: String?, imageUrl: String?) {
        sendWebpage(SendMessageToWX.Req.WXSceneTimeline, title, description, webpageUrl, imageUrl)
    }

    /**
     * The thumbnail is always the app's launch icon, decoded from resources and compressed.
     */
    fun sendWebpage(scene: Int, title: String?, description: String?, webpageUrl: String?, imageUrl: String?) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        val bmp = BitmapFactory.decodeResource(context.resources, ConfigFacade.getLaunchIconRes())
        msg.thumbData = BitmapUtils.compressToBytes(bmp)
        val req = SendMessageToWX.Req()
        req.transaction = "weixin_share_card"
        req.message = msg
        req.scene = scene
        wxApi.sendReq(req)
    }

    fun getImagePath(): String {
        return imagePath
    }

    /**
     * Shares a capture of the view as an image to a WeChat friend.
     */
    fun shareImage(view: View) {
        shareViewToWxFriend(view)
    }

    /**
     * Saves a capture of the view to the system gallery and tells the user whether it worked.
     */
    fun saveImage(view: View) {
        // Works on its own capture and never touches the bitmap or imageBytes fields, so it does
        // not disturb a share in progress. insertImage returns null on failure, which selects the
        // failure toast.
        val capture = BitmapUtils.loadBitmapFromView(view)
        if (capture == null) {
            ToastUtils.showPlainToast("保存失败")
            return
        }
        val uri = MediaStore.Images.Media.insertImage(context.contentResolver, capture,
            "share_" + System.currentTimeMillis(), null)
        ToastUtils.showPlainToast(if (uri != null) "已保存到相册" else "保存失败")
    }

    /**
     * Can be called repeatedly. Clearing imageBytes as well forces the next WeChat share to
     * compress again.
     */
    fun recycleBitmap() {
        if (bitmap != null) {
            bitmap!!.recycle()
        }
        bitmap = null
        imageBytes = null
    }

    /**
     * Replaces any earlier callback; passing null turns it off.
     */
    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }
}
