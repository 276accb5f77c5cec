/*
 * Shows a training web page in the fragment's WebView and passes data both ways between that page
 * and native screens. initWebView must run once the fragment's view exists. It binds the webView
 * field, sets up the page settings and cookies, registers this presenter as the JavaScript object
 * "Web2Android", and loads the page. Each finished page load then calls the fragment's
 * startTraining. Data goes to the page through pushTrainList, which calls the page's setTrainList.
 * Data comes back through seekAnswer, which opens AIAnswerTrainActivity with the TrainInfo the
 * page sent.
 */
package com.zero.xbzx.module.ai.workanswer.view

import android.content.Intent
import android.webkit.JavascriptInterface
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zero.xbzx.api.ai.TrainInfo
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.module.ai.workanswer.presenter.AIAnswerTrainActivity
import com.zero.xbzx.module.ai.workanswer.presenter.AIWorkAnswerTrainFragment
import com.zero.xbzx.student.R
import com.zero.xbzx.util.putExtrasToIntent
import java.net.URLDecoder
import java.net.URLEncoder

class AIWorkAnswerWebPresenter : FragmentPresenter<AIWorkAnswerTrainFragment>() {
    /**
     * Assigned only in initWebView. Calling pushTrainList before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView

    /**
     * Invoked by page scripts through the "Web2Android" object. The argument must be URL-encoded
     * JSON, the mirror of what pushTrainList sends.
     */
    @JavascriptInterface
    fun seekAnswer(text: String) {
        val decode = URLDecoder.decode(text, "utf-8")
        val info = GsonCreator.getGson().fromJson(decode, TrainInfo::class.java)
        val intent = Intent(fragment.context, AIAnswerTrainActivity::class.java)
        // The decoded TrainInfo travels as the "info" extra, and the second pair supplies the new
        // screen's title.
        val args = arrayOf(
                "info" to info,
                "intent_title_for_web_view" to "作业答疑"
        )
        intent.putExtrasToIntent(*args)
        fragment.startActivity(intent)
    }

    fun initWebView() {
        // requireView throws IllegalStateException if the fragment's view has not been created
        // yet.
        webView = fragment.requireView().findViewById(R.id.webView)
        val localSettings = webView.settings

        localSettings.setJavaScriptEnabled(true)
        localSettings.javaScriptCanOpenWindowsAutomatically = true
        localSettings.setAllowFileAccess(true)
        localSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        localSettings.setSupportZoom(true)
        localSettings.builtInZoomControls = false
        localSettings.useWideViewPort = true
        localSettings.setSupportMultipleWindows(true)
        localSettings.setAppCacheEnabled(true)
        localSettings.databaseEnabled = true
        localSettings.domStorageEnabled = true
        localSettings.setGeolocationEnabled(true)
        localSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        localSettings.pluginState = WebSettings.PluginState.ON
        localSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        localSettings.setAllowFileAccessFromFileURLs(false)
        localSettings.setAllowUniversalAccessFromFileURLs(false)
        localSettings.loadWithOverviewMode = true
        localSettings.loadsImagesAutomatically = true
        localSettings.defaultTextEncodingName = "utf-8"
        localSettings.setGeolocationEnabled(true)
        localSettings.setGeolocationDatabasePath(webView.context.filesDir.path)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        cookieManager.setAcceptThirdPartyCookies(webView, true)

        localSettings.setGeolocationEnabled(true)

        localSettings.cacheMode = WebSettings.LOAD_DEFAULT

        localSettings.mixedContentMode = 2

        // exposes seekAnswer to the page's JavaScript
        webView.addJavascriptInterface(this, "Web2Android")

        // onPageFinished fires for every completed page load, so startTraining can run more than
        // once if the page reloads.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webview: WebView?, url: String?) {
                super.onPageFinished(webview, url)
                fragment.startTraining()
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                view?.settings?.mixedContentMode = 2
                // Cancelling the handler stops the load of a page whose certificate failed.
                handler?.cancel()
            }
        }
        // The part after '#' is a route handled inside the page, appended to the configured server
        // host.
        val url = ConfigFacade.getServerHost() + "/xsai-h5/#/pages/ai-train/ai-train"
        showToast("")
        webView.loadUrl(url)
    }

    fun pushTrainList(infoList: List<TrainInfo>?) {
        // A null list sends nothing. An empty list still sends "[]", which encodes as "%5B%5D".
        if (infoList == null)
            return
        val json = GsonCreator.getGson().toJson(infoList)
        // URL-encoding also escapes quotes and backslashes, so the payload cannot end the
        // single-quoted JavaScript string early. For example, it's becomes it%27s.
        val encode = URLEncoder.encode(json, "UTF-8")
        // spaces are sent as %20 instead of '+'
        val js = "javascript:setTrainList('%1\$s')".format(encode.replace("\\+".toRegex(), "%20"))
        // The script's return value is ignored.
        webView.evaluateJavascript(js) {
        }

    }

    override fun getLayoutId(): Int {
        // This layout must contain the view with id webView that initWebView looks up.
        return R.layout.ai_work_answer_activity_trian_web
    }
}
