// Stand-in for com.tencent.smtt.sdk.WebViewClient of the Tencent X5 (TBS) SDK (not served by the
// registry). The X5 stand-in WebView calls these methods from the callbacks of the system WebView
// that renders its pages, passing itself as the view.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

    /**
     * @return true when the app handled the url itself and the view must not load it
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * By default the load is stopped.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * By default the server is answered without a certificate.
     */
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        request.cancel();
    }
}
