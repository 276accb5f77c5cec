// Stand-in for com.tencent.smtt.sdk.ValueCallback of the Tencent X5 (TBS) SDK (not served by the
// registry). Same contract as Android's ValueCallback, which it extends so it can be handed to the
// system WebView that backs the X5 stand-in.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
