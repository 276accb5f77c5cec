// Stand-in for com.tencent.smtt.export.external.interfaces.SslErrorHandler of the Tencent X5 (TBS)
// SDK (not served by the registry): the decision handle of WebViewClient.onReceivedSslError.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    /**
     * Stops the load that hit the certificate error.
     */
    void cancel();
}
