// Stand-in for com.tencent.smtt.sdk.WebChromeClient of the Tencent X5 (TBS) SDK (not served by the
// registry). The X5 stand-in WebView calls these methods from the chrome callbacks of the system
// WebView that renders its pages, passing itself as the view.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

public class WebChromeClient {

    /**
     * The page's file-input request (an &lt;input type="file"&gt; was activated).
     */
    public abstract static class FileChooserParams {

        /**
         * An intent that opens a picker for the accepted types; its result goes back through
         * the ValueCallback given to onShowFileChooser.
         */
        public abstract Intent createIntent();
    }

    /**
     * @param newProgress load progress of the current page, 0 to 100
     */
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * @return true when the app shows a chooser and will answer through filePathCallback (with
     *         null for nothing chosen); false lets the view cancel the request
     */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }
}
