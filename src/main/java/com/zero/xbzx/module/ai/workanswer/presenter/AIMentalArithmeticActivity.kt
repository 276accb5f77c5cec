/*
 * Hosts the mental-arithmetic H5 page and passes it the photo whose path arrives in the
 * "photo_path" intent extra. After the first load finishes, the client waits 200 ms and then calls
 * the page's setImg with the file as a base64 data URL. The page can call againCorrect, which
 * posts a message to the handler. dispatchMessage then opens the album and finishes this activity
 * from the album callback.
 */
package com.zero.xbzx.module.ai.workanswer.presenter

import android.os.Bundle
import android.os.Message
import android.webkit.JavascriptInterface
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.zero.xbzx.common.utils.FileHelper2
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.format.AlbumLauncher
import com.zero.xbzx.module.usercenter.h5.WebViewActivity

class AIMentalArithmeticActivity : WebViewActivity() {

    private inner class MentalArithmeticWebViewClient(private val activity: AIMentalArithmeticActivity,
            private val photoPath: String?) : WebViewActivity.WebPageClient() {
        /**
         * Ensures only the first onPageFinished schedules the image injection, even if the page
         * reports finishing again.
         */
        private var pageLoaded = false

        override fun onReceivedSslError(
            webView: WebView?,
            handler: SslErrorHandler?,
            sslError: SslError?
        ) {
            webView?.settings?.setMixedContentMode(0) // WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            handler?.cancel()
        }

        override fun onPageFinished(webView: WebView?, s: String?) {
            super.onPageFinished(webView, s)
            if (!pageLoaded) {
                activity.webView.postDelayed({ injectImage(photoPath, activity) }, 200)
            }
            pageLoaded = true
        }

        private fun onImageResult(value: String?) {
            // The script result is not used.
        }

        private fun injectImage(filePath: String?, activity: AIMentalArithmeticActivity) {
            var photoBase64 = FileHelper2.fileToBase64(filePath)
            // Newlines are stripped because a line break inside the single-quoted string would end
            // the JavaScript literal early. The PNG prefix is added whatever the file's actual
            // type.
            photoBase64 = "data:image/png;base64," + photoBase64.replace("\n", "")
            val js = String.format("javascript:setImg('%1\$s')", photoBase64)
            activity.webView.evaluateJavascript(js) { value -> onImageResult(value) }
        }
    }

    private val correctMessageWhat = 400

    /**
     * Runs for every handler message, but only the value that againCorrect sends leads to the
     * album.
     */
    override fun dispatchMessage(msg: Message?) {
        super.dispatchMessage(msg)
        if (msg?.what == correctMessageWhat) {
            AlbumLauncher.openAlbum(this, 5) {
                // finish runs inside the album callback, so this page closes only once the album
                // flow reports back.
                finish()
            }
        }
    }

    /**
     * Called from page script. The work is handed to the handler so that the album opens from
     * dispatchMessage, not from the thread that runs the script callback.
     */
    @JavascriptInterface
    fun againCorrect() {
        handler.sendEmptyMessage(correctMessageWhat)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val photoPath = intent.getStringExtra("photo_path")
        loadPage(ConfigFacade.getServerHost() + "/xsai-h5/#/pages/mental-arithmetic/mental-arithmetic")
        webView.setWebViewClient(MentalArithmeticWebViewClient(this, photoPath))
    }
}
