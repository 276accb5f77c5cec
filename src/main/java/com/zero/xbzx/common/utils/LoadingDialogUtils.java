package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.ui.dialog.CustomLoadingDialog;

/**
 * The app-wide loading dialog. At most one is open; showing again replaces it. Calls may come
 * from any thread, the dialog work runs on the main thread. Back and outside taps do not cancel
 * it, so every show needs a matching dismissLoading().
 */
public final class LoadingDialogUtils {

    /** Delay of showLoadingDelayed(), so quick requests finish without a flash of the dialog. */
    public static final long SHOW_DELAY_MS = 500L;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Runnable delayedShow = () -> showNow(ActivityStack.getInstance().getTopActivity(), null);
    private static Dialog dialog;

    private LoadingDialogUtils() {
    }

    /**
     * Shows the dialog without a message over the top activity.
     */
    public static void showLoading() {
        showLoadingWithMessage(null);
    }

    /**
     * Shows the dialog over the top activity; an empty message hides the text line.
     */
    public static void showLoadingWithMessage(String message) {
        runOnMain(() -> showNow(ActivityStack.getInstance().getTopActivity(), message));
    }

    /**
     * Shows the dialog over the given activity, or over the top activity when it is null.
     */
    public static void showLoading(Activity activity, String message) {
        runOnMain(() -> showNow(activity != null ? activity : ActivityStack.getInstance().getTopActivity(), message));
    }

    /**
     * Shows the dialog without a message after SHOW_DELAY_MS, unless dismissLoading() comes
     * first.
     */
    public static void showLoadingDelayed() {
        mainHandler.removeCallbacks(delayedShow);
        mainHandler.postDelayed(delayedShow, SHOW_DELAY_MS);
    }

    /**
     * Closes the dialog and cancels a pending showLoadingDelayed().
     */
    public static void dismissLoading() {
        mainHandler.removeCallbacks(delayedShow);
        runOnMain(LoadingDialogUtils::dismissNow);
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    private static boolean isUsable(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    private static void showNow(Activity activity, String message) {
        mainHandler.removeCallbacks(delayedShow);
        dismissNow();
        if (!isUsable(activity)) {
            return;
        }
        Dialog created = new CustomLoadingDialog.Builder(activity)
                .setMessage(message)
                .setShowMessage(!TextUtils.isEmpty(message))
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        try {
            created.show();
            dialog = created;
        } catch (RuntimeException e) {
            // The window token went away between the check and show().
            dialog = null;
        }
    }

    private static void dismissNow() {
        Dialog old = dialog;
        dialog = null;
        if (old == null || !old.isShowing()) {
            return;
        }
        try {
            old.dismiss();
        } catch (RuntimeException e) {
            // The owning activity's window is already gone; nothing is left to dismiss.
        }
    }
}
