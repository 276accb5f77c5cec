package com.zero.xbzx.common.utils;

/**
 * Toasts by purpose: a warning and a toast use the app's centred toast, a message the plain
 * system toast.
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static void showWarning(String text) {
        ToastUtils.showToast(text);
    }

    public static void showToast(String text) {
        ToastUtils.showToast(text);
    }

    public static void showMessage(String text) {
        ToastUtils.showPlainToast(text);
    }
}
