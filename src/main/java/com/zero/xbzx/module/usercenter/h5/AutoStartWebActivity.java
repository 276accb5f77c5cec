/*
 * Shows one of several fixed pages in a WebView, chosen by the string extra
 * "intent_key_for_web_view", with a title bar above it. onCreate inflates the layout, configures
 * the WebView, maps the key to a title and URL, starts the load, and attaches a Chrome client that
 * drives the progress bar. PageWebViewClient shows the bar while a page loads and hides it when
 * the page finishes. It then injects a script that shrinks images, and keeps http links inside the
 * same WebView. The hardware back key steps through WebView history before closing the activity.
 */
package com.zero.xbzx.module.usercenter.h5;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;

public class AutoStartWebActivity extends BaseActivity {

    private WebView webView;
    /**
     * Assigned in onCreate only after loadPageByKey has started the load, so it must be set before
     * any page or progress callback uses it.
     */
    private ProgressBar mProgressBar;

    /**
     * 原生界面逻辑
     **/
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // Must run before loadPageByKey, which calls loadUrl and setWebViewClient on this field.
        webView = findViewById(R.id.web_view_container);
        WebSettings webSetting = webView.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSetting.setAllowFileAccess(true);

        //webview中字体大小
        int fontSize = webSetting.getTextZoom();
        webSetting.setTextZoom(fontSize);
    }


    /**
     * 返回按钮
     */
    private void onNavigateBack(View v) {
        finish();
    }

    /**
     * Unknown keys fall to default and keep the initial pair: the API base URL under the 法律条款
     * title. Agreement pages come from the loaded config. The help and complaint pages append a
     * file name to the H5 base URL, e.g. base + "helpAndFeedback.html".
     */
    private void loadPageByKey(String index) {
        String url = ConfigFacade.getApiBaseUrl();
        String title = "法律条款";
        switch (index) {
            case "privacy":
                title = "隐私政策";
                url = ConfigStore.getConfig().agreement.getPrivacy();
                break;
            case "userGuidance":
                title = "用户协议";
                url = ConfigStore.getConfig().agreement.getUserGuidance();
                break;
            case "history":
                title = "他们的故事";
                url = "https://mp.weixin.qq.com/s/nc_mmY0Cz6jIwZgkcaoPlQ";
                break;
            case "helpAndFeedback":
                title = "帮助与反馈";
                url = ConfigFacade.getH5BaseUrl() + "helpAndFeedback.html";
                break;
            case "complaint":
                title = "投诉用户";
                url = ConfigFacade.getH5BaseUrl() + "complaint.html";
                break;
            case "lawClause":
                title = "法律条款";
                url = ConfigStore.getConfig().agreement.getLawClause();
                break;
            case "refund_protocol":
                title = "退款协议";
                url = ConfigStore.getConfig().agreement.getRefundProtocol();
                break;

            default:
                break;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        webView.loadUrl(url);
        webView.setWebViewClient(new PageWebViewClient());
        // The title-bar icon always closes the activity, unlike the hardware back key, which first
        // walks the page history.
        findViewById(R.id.iv_navigate_icon).setOnClickListener(v -> onNavigateBack(v));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        //设置webview的属性信息
        initWebSettings();
        String indexString = getIntent().getStringExtra("intent_key_for_web_view");
        loadPageByKey(indexString);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        // Progress arrives as 0 to 100 and maps straight onto the bar. The empty title callback
        // leaves the header text chosen from the key.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 1.单击返回
         */
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            /** 直接退出 */
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    protected class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);

            // Runs after every finished page and caps each img at 80% of its container, with
            // automatic height to keep the aspect ratio. For example, a 1000px-wide image in a
            // 400px-wide page is drawn at most 320px wide.
            String url1 = "javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++) " +
                    " {" +
                    "var img = objs[i]; " +
                    "      img.style.maxWidth = '80%'; img.style.height = 'auto';  " +
                    "}" +
                    "})()";
            view.loadUrl(url1);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // cancel() stops the load for any certificate error, so such a page does not display.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL starting with "http" (which also covers "https") is loaded in this WebView.
            // Every URL returns true, so links with other schemes are swallowed and go nowhere.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            }
            return true;
        }
    }

}
