// Stand-in for com.tencent.smtt.sdk.QbSdk of the Tencent X5 (TBS) SDK (not served by the registry).
// The X5 stand-in renders with Android's own WebView (see WebView in this package), so its engine
// is always installed: initialisation reports the core ready and no core is ever downloaded.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    /**
     * Install result code reported to TbsListener.onInstallFinish when an install request finds
     * the engine ready (X5's "install success").
     */
    private static final int INSTALL_SUCCESS = 200;

    private static volatile boolean coreInited;
    private static volatile boolean downloadWithoutWifi;
    private static volatile TbsListener tbsListener;

    private QbSdk() {
    }

    public interface PreInitCallback {

        void onCoreInitFinished();

        /**
         * @param isX5Core true when the WebView classes are ready to render pages
         */
        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Marks the engine initialised and reports both init steps on the main thread, after this call
     * returns (as X5 does).
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        preInit(context, callback);
    }

    /**
     * Same as initX5Environment; a null callback is allowed.
     */
    public static void preInit(Context context, PreInitCallback callback) {
        coreInited = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(true);
            });
        }
    }

    /**
     * True once initX5Environment or preInit has run in this process.
     */
    public static boolean isTbsCoreInited() {
        return coreInited;
    }

    /**
     * The backing engine is the system WebView, which needs no downloaded core, so pages can
     * always be loaded.
     */
    public static boolean canLoadX5(Context context) {
        return true;
    }

    /**
     * No core file is needed by the system engine, so the file is left as it is and the current
     * TbsListener is told on the main thread that the engine is installed.
     */
    public static void installLocalTbsCore(Context context, int coreVersion, String coreFilePath) {
        coreInited = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            TbsListener listener = tbsListener;
            if (listener != null) {
                listener.onInstallFinish(INSTALL_SUCCESS);
            }
        });
    }

    /**
     * Stored only: no core download ever starts.
     */
    public static void setDownloadWithoutWifi(boolean allowed) {
        downloadWithoutWifi = allowed;
    }

    /**
     * Replaces the listener told about core installs; null removes it.
     */
    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }
}
