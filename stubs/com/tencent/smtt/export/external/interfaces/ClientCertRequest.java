// Stand-in for com.tencent.smtt.export.external.interfaces.ClientCertRequest of the Tencent X5
// (TBS) SDK (not served by the registry): a server's request for a client certificate, handed to
// WebViewClient.onReceivedClientCertRequest.
package com.tencent.smtt.export.external.interfaces;

public abstract class ClientCertRequest {

    /**
     * Answers the server without a certificate; the default WebViewClient reply.
     */
    public abstract void cancel();
}
