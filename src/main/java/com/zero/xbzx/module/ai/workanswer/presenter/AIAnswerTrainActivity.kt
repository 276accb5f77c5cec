/*
 * Opens the train-detail H5 page and, when a load finishes, passes the TrainInfo from the
 * launching intent to the page's setTrainInfo function. onCreate starts loading the page first and
 * then installs TrainWebViewClient, which holds the info. resolveTitleByKey stores the key as the
 * url and always returns the same fixed title.
 */
package com.zero.xbzx.module.ai.workanswer.presenter

import android.os.Bundle
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.zero.xbzx.api.ai.TrainInfo
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.module.usercenter.h5.WebViewActivity
import java.net.URLEncoder

class AIAnswerTrainActivity : WebViewActivity() {

    override fun resolveTitleByKey(key: String?): String {
        url = key
        return "作业答疑"
    }

    private inner class TrainWebViewClient(private val activity: AIAnswerTrainActivity, private val info: TrainInfo?) : WebViewActivity.WebPageClient(){

        /**
         * There is no guard here, so the info is sent again after every finished load, including
         * reloads and in-page navigation. A null info sends nothing.
         */
        override fun onPageFinished(webView: WebView?, s: String?) {
            super.onPageFinished(webView, s)
            info?.let {
                // The JSON is URL-encoded so quotes and other special characters cannot break the
                // single-quoted JavaScript string literal built below.
                var jsonStr = URLEncoder.encode(GsonCreator.getGson().toJson(info), "UTF-8")
                // URLEncoder writes a space as '+'. Swapping it for %20 means standard URI
                // decoding reads it back as a space, so "a b" is sent as "a%20b".
                jsonStr = jsonStr.replace("\\+".toRegex(), "%20")
                val js = String.format("javascript:setTrainInfo('%1\$s')", jsonStr)
                activity.webView.evaluateJavascript(js) { value -> onJsResult(value) }
            }
        }

        override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, sslError: SslError?) {
            webView?.settings?.setMixedContentMode(0) // WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            // Cancelling the handler means a load that hits a certificate error does not proceed.
            handler?.cancel()
        }

        private fun onJsResult(value: String?) {
            // The script result is not used.
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = intent.getParcelableExtra<TrainInfo>("info")
        loadPage(ConfigFacade.getServerHost() + "/xsai-h5/#/pages/train-detail/train-detail")
        webView.setWebViewClient(TrainWebViewClient(this, info))
    }
}
