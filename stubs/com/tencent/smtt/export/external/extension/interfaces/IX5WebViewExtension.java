// Stand-in for com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension of the
// Tencent X5 (TBS) SDK (not served by the registry): the extra calls of the X5 core. The system
// WebView behind the X5 stand-in has no such core, so WebView.getX5WebViewExtension() answers null
// and callers take their system-WebView path.
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Canvas;

public interface IX5WebViewExtension {

    /**
     * Draws the whole page, not only the visible part, onto the canvas and then runs the callback.
     */
    void snapshotWholePage(Canvas canvas, boolean scrollToTop, boolean drawScrollBars, Runnable callback);
}
