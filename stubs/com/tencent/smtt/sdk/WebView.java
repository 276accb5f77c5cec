// Stand-in for com.tencent.smtt.sdk.WebView of the Tencent X5 (TBS) SDK (not served by the
// registry). Like the X5 view it is a FrameLayout around the view that really renders; here that is
// Android's own android.webkit.WebView. Loading, scripts, JavaScript interfaces (@JavascriptInterface
// methods added with addJavascriptInterface), history and cookies all go to the system WebView, and
// its client callbacks are handed on to the X5-typed WebViewClient / WebChromeClient with this view.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.SslError;

public class WebView extends FrameLayout {

    private final SystemWebView systemView;
    private WebSettings settings;
    private WebViewClient webViewClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        systemView = new SystemWebView(context);
        addView(systemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The system WebView settings, in X5 form. The same object is returned every time.
     */
    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(systemView.getSettings());
        }
        return settings;
    }

    public void loadUrl(String url) {
        systemView.loadUrl(url);
    }

    /**
     * Runs the script in the current page (on the UI thread); the result, as JSON text, goes to
     * the callback when one is given.
     */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        systemView.evaluateJavascript(script, resultCallback);
    }

    /**
     * Makes the object's @android.webkit.JavascriptInterface methods callable from page scripts
     * as window.&lt;name&gt;.method(...). Page scripts call them on a WebView thread.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        systemView.addJavascriptInterface(object, name);
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        systemView.setWebViewClient(client == null
                ? new android.webkit.WebViewClient() : new ClientBridge(client));
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        systemView.setWebChromeClient(client == null ? null : new ChromeClientBridge(client));
    }

    public boolean canGoBack() {
        return systemView.canGoBack();
    }

    public void goBack() {
        systemView.goBack();
    }

    /**
     * The view that draws the page (the system WebView), e.g. for scrolling or screenshots.
     */
    public View getView() {
        return systemView;
    }

    /**
     * Touches land on the page view, so the listener is put there.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        systemView.setOnTouchListener(listener);
    }

    /**
     * Height of the page content in CSS pixels.
     */
    public int getContentHeight() {
        return systemView.getContentHeight();
    }

    /**
     * Width of the page content in CSS pixels.
     */
    @SuppressWarnings("deprecation")
    public int getContentWidth() {
        float scale = systemView.getScale();
        if (scale <= 0f) {
            scale = getResources().getDisplayMetrics().density;
        }
        return Math.round(systemView.horizontalScrollRange() / scale);
    }

    /**
     * Width of the page content in screen pixels.
     */
    @Override
    public int computeHorizontalScrollRange() {
        return systemView.horizontalScrollRange();
    }

    /**
     * Height of the page content in screen pixels.
     */
    @Override
    public int computeVerticalScrollRange() {
        return systemView.verticalScrollRange();
    }

    /**
     * Always null: pages are drawn by the system WebView, which has no X5 core extension.
     */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    /**
     * The system WebView, with its content size made readable by the X5 view.
     */
    private static final class SystemWebView extends android.webkit.WebView {

        SystemWebView(Context context) {
            super(context);
        }

        int horizontalScrollRange() {
            return computeHorizontalScrollRange();
        }

        int verticalScrollRange() {
            return computeVerticalScrollRange();
        }
    }

    /**
     * Hands the system WebView's client callbacks to the X5 client, with this view.
     */
    private final class ClientBridge extends android.webkit.WebViewClient {

        private final WebViewClient client;

        ClientBridge(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                       android.net.http.SslError error) {
            client.onReceivedSslError(WebView.this, handler::cancel, new SystemSslError(error));
        }

        @Override
        public void onReceivedClientCertRequest(android.webkit.WebView view,
                                                android.webkit.ClientCertRequest request) {
            client.onReceivedClientCertRequest(WebView.this, new ClientCertRequest() {
                @Override
                public void cancel() {
                    request.cancel();
                }
            });
        }
    }

    /**
     * Hands the system WebView's chrome callbacks to the X5 chrome client, with this view.
     */
    private final class ChromeClientBridge extends android.webkit.WebChromeClient {

        private final WebChromeClient client;

        ChromeClientBridge(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            client.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            client.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view,
                                         android.webkit.ValueCallback<Uri[]> filePathCallback,
                                         android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
            return client.onShowFileChooser(WebView.this, filePathCallback::onReceiveValue,
                    new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
                        @Override
                        public Intent createIntent() {
                            return fileChooserParams.createIntent();
                        }
                    });
        }
    }

    /**
     * The system certificate error in X5 form.
     */
    private static final class SystemSslError implements SslError {

        private final android.net.http.SslError error;

        SystemSslError(android.net.http.SslError error) {
            this.error = error;
        }

        @Override
        public String toString() {
            return String.valueOf(error);
        }
    }
}
