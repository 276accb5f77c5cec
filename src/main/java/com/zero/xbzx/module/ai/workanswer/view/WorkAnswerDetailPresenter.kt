/*
 * Connects a chat-style answer page, shown in a Tencent X5 WebView, with the native fragment.
 * initWebView configures the view, registers this presenter as the "Web2Android" script object and
 * loads the chat page. Messages set before the page finishes loading are held in headMessage and
 * messages, then sent as one list from onPageFinished. After that, pageLoaded lets setMessages and
 * sendKnowledge call the page directly. Every payload is Gson JSON, URL-encoded with spaces as
 * %20, and passed as a quoted string to a page function. The page calls back to set
 * touch-interception for parent views and to open image previews.
 */
package com.zero.xbzx.module.ai.workanswer.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface

import com.google.gson.reflect.TypeToken
import com.tencent.smtt.export.external.interfaces.ClientCertRequest
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zero.xbzx.api.ai.CourseTopicMessage
import com.zero.xbzx.api.ai.KnowledgeInfo
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.module.ai.workanswer.presenter.AIWorkAnswerDetailFragment
import com.zero.xbzx.module.VoiceInputDialog
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout
import com.zero.xbzx.widget.AIWorkAnswerKeyBoard
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull

import java.net.URLEncoder
import java.util.ArrayList
import java.util.UUID

class WorkAnswerDetailPresenter : FragmentPresenter<AIWorkAnswerDetailFragment>(), FuncLayout.OnFuncKeyBoardListener {

    /**
     * Gives Gson the generic ArrayList<String> type that imgPreview decodes, which a plain class
     * literal cannot carry.
     */
    internal class StringListType : TypeToken<ArrayList<String>>()

    private var dialog: VoiceInputDialog? = null

    /**
     * Stored by setMessages. buildMessageList places these after headMessage.
     */
    private var messages: List<CourseTopicMessage>? = null
    /**
     * Set by sendKnowledge and always put first in the list sent to the page. A later call
     * replaces it.
     */
    private var headMessage: CourseTopicMessage? = null
    /**
     * Set true in onPageFinished. Until then, setMessages and sendKnowledge only store their data.
     */
    var pageLoaded = false

    /**
     * Assigned in initWebView. pushMessage, setMessages after load, and OnFuncPop all need it to
     * be set first.
     */
    lateinit var webView: WebView
    @Volatile
    private var disallowTouchIntercept = false

    override fun getLayoutId(): Int {
        return 2131558682
    }

    /**
     * Forwards the message to the page at once, without checking pageLoaded.
     */
    fun onMessageSend(message: CourseTopicMessage) {
        pushMessage(message)
    }

    fun setSendEnabled(enabled: Boolean) {
        // Skipped when the fragment is missing or detached. The safe calls also tolerate a missing
        // view or keyboard.
        if (isNotNull(fragment) && !fragment.isDetached) {
            val keyboard: AIWorkAnswerKeyBoard? = fragment?.view?.findViewById(R.id.keyboard)
            keyboard?.btnSend?.isEnabled = enabled
        }
    }

    fun setMessages(messages: List<CourseTopicMessage>) {
        this.messages = messages
        if (pageLoaded) {
            dismissToast()
            // Sends headMessage plus the whole stored list, not only new messages, so the page
            // receives the full list each time.
            var json: String = GsonCreator.getGson().toJson(buildMessageList())
            // URLEncoder turns spaces into '+', which the replace changes to %20. The encoded text
            // has no quotes, so it fits inside the single-quoted script argument. For example,
            // {"a":"b c"} becomes %7B%22a%22%3A%22b%20c%22%7D.
            json = URLEncoder.encode(json, "UTF-8").replace(Regex("\\+"), "%20")
            val javaScript: String = String.format("javascript:setMessageList('%1\$s')", json)
            webView.evaluateJavascript(javaScript, this::onMessageListResult)
        }
    }

    fun sendKnowledge(knowledgeInfo: KnowledgeInfo) {
        val message = CourseTopicMessage()
        // A random UUID gives this locally built message its own id.
        message.id = UUID.randomUUID().toString()
        message.imgUrl = knowledgeInfo.imgPath
        message.isSend = true
        message.knowledgeList = knowledgeInfo.knowledgeList
        headMessage = message
        // Before the page loads, the message is only stored, and onPageFinished later sends it at
        // the head of the list.
        if (pageLoaded) {
            pushMessage(message)
        }
    }

    /**
     * Returns a new list holding headMessage (if set) followed by messages (if set). It is empty
     * when neither is set.
     */
    private fun buildMessageList(): List<CourseTopicMessage> {
        val list: MutableList<CourseTopicMessage> = ArrayList()
        if (isNotNull(headMessage)) {
            list.add(headMessage!!)
        }
        if (isNotNull(messages)) {
            list.addAll(messages!!)
        }
        return list
    }

    fun pushMessage(message: CourseTopicMessage) {
        var json: String = GsonCreator.getGson().toJson(message)
        json = URLEncoder.encode(json, "UTF-8").replace(Regex("\\+"), "%20")
        val javaScript: String = String.format("javascript:setMessage('%1\$s')", json)
        webView.evaluateJavascript(javaScript, this::onMessageResult)
    }


    fun showDialog() {
        if (isNull(dialog)) {
            // The dialog is created lazily and reused while it exists. Dismissing it clears the
            // field, so the next call builds a new dialog.
            dialog = VoiceInputDialog(getContext())
            dialog!!.setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? -> onDialogDismiss(dialog) })
        }
        dialog?.show()
    }

    /**
     * Called when the keyboard's function panel opens. It asks the page to scroll to its bottom
     * and ignores the result.
     */
    override fun OnFuncPop(i: Int) {
        webView.evaluateJavascript("javascript:scrollBottom()", this::onScrollResult)
    }

    override fun OnFuncClose() {}

    @JavascriptInterface
    fun disPatchTouchViewPager(disallow: Boolean) {
        disallowTouchIntercept = disallow
    }

    @JavascriptInterface
    fun imgPreview(json: String, index: Int) {
        // json is expected to be a JSON array of image URLs. A null result, for example from the
        // text null, opens nothing. index is passed as the image selected first.
        val list: ArrayList<String>? = GsonCreator.getGson().fromJson(json, StringListType().type)
        if (list != null) {
            val intent = Intent(fragment.context, ImagePreviewActivity::class.java)
            intent.putExtra("image_urls", list)
            intent.putExtra("select_index", index)
            intent.putExtra("show_download", false)
            fragment.startActivity(intent)
            fragment.activity?.overridePendingTransition(2130772018, 2130772017)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initWebView() {
        val keyboard: AIWorkAnswerKeyBoard = fragment.requireView().findViewById(R.id.keyboard)
        // Registers this presenter for the keyboard's OnFuncPop and OnFuncClose callbacks.
        keyboard.addOnFuncKeyBoardListener(this)

        webView = fragment.requireView().findViewById(R.id.webView)
        // Each touch passes the latest flag from the page to requestDisallowInterceptTouchEvent.
        webView.setOnTouchListener(View.OnTouchListener { v, event: MotionEvent -> onWebTouch(disallowTouchIntercept) })

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true //允许使用javascript
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true //设置可以访问文件
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //支持内容重新布局
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webSettings.setPluginState(WebSettings.PluginState.ON)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        // 文件URL不可跨源访问
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.loadWithOverviewMode = true // 自适应屏幕
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.defaultTextEncodingName = "utf-8"

        webSettings.setGeolocationEnabled(true)
        webSettings.setGeolocationDatabasePath(webView.context.filesDir.path)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        webSettings.setGeolocationEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setMixedContentMode(2)

        // Exposes this presenter's @JavascriptInterface methods to page scripts under the name
        // Web2Android.
        webView.addJavascriptInterface(this@WorkAnswerDetailPresenter, "Web2Android")

        //WebViewClient处理
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, s: String) {
                super.onPageFinished(view, s)
                // Sends stored messages only when there are any, then marks the page loaded so
                // later updates go straight to the page.
                val messages: List<CourseTopicMessage> = buildMessageList()
                if (messages.isNotEmpty()) {
                    var json: String = GsonCreator.getGson().toJson(messages)
                    json = URLEncoder.encode(json, "UTF-8").replace(Regex("\\+"), "%20")
                    val javaScript: String = String.format("javascript:setMessageList('%1\$s')", json)
                    webView.evaluateJavascript(javaScript, this::onListResult)
                    dismissToast()
                }
                pageLoaded = true
            }


            // A client certificate request is treated as a load failure: the toast is dismissed
            // and a failure message is shown.
            override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
                super.onReceivedClientCertRequest(view, request)
                dismissToast()
                printMessage("加载时失败")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                view?.settings?.setMixedContentMode(2)
                // Cancelling makes the WebView stop loading the resource that raised the SSL
                // error.
                handler?.cancel()
            }


            private fun onListResult(s: String) {}
        })
        // The page address is the configured server host plus a fixed hash route.
        webView.loadUrl(ConfigFacade.getServerHost() + "/xsai-h5/#/pages/ai-topic-chat/ai-topic-chat")
    }

    private fun onDialogDismiss(dialogInterface: DialogInterface?) {
        dialog = null
    }

    /**
     * The evaluateJavascript results are discarded by this callback and the two after it.
     */
    private fun onScrollResult(s: String) {

    }

    private fun onMessageResult(s: String) {

    }

    private fun onMessageListResult(s: String) {

    }

    private fun onWebTouch(disallowTouchIntercept: Boolean): Boolean {
        webView.requestDisallowInterceptTouchEvent(disallowTouchIntercept)
        // Returning false leaves the touch unconsumed, so the WebView still handles it itself.
        return false;
    }

}
