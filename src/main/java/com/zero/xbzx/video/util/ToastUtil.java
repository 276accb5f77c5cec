package com.zero.xbzx.video.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts of the video player screens.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Shows message briefly; nothing for an empty message or a missing context.
     */
    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
