// Stand-in for com.tencent.smtt.sdk.CookieManager of the Tencent X5 (TBS) SDK (not served by the
// registry): hands each setting on to Android's own android.webkit.CookieManager, which holds the
// cookies of the system WebView behind the X5 stand-in.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    private CookieManager() {
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    /**
     * Applies to the system WebView held by the given X5 WebView.
     */
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        android.webkit.CookieManager.getInstance()
                .setAcceptThirdPartyCookies((android.webkit.WebView) webView.getView(), accept);
    }
}
