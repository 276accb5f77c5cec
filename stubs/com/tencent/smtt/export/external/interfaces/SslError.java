// Stand-in for com.tencent.smtt.export.external.interfaces.SslError of the Tencent X5 (TBS) SDK
// (not served by the registry): the certificate error handed to WebViewClient.onReceivedSslError.
// The app only passes it along, so it carries no members here.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
