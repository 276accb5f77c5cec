package com.zero.xbzx.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zero.xbzx.AppContext;

/**
 * Short system toasts that may be requested from any thread; the toast itself is always made and
 * shown on the main thread. A new toast replaces the one still on screen.
 */
public final class UIToast {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast current;

    private UIToast() {
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        Context context = context();
        if (context == null) {
            return;
        }
        show(context.getText(resId), duration);
    }

    /**
     * Empty text shows nothing.
     */
    public static void show(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration);
        } else {
            mainHandler.post(() -> showNow(text, duration));
        }
    }

    private static void showNow(CharSequence text, int duration) {
        Context context = context();
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, duration);
        current.show();
    }

    private static Context context() {
        AppContext app = AppContext.getInstance();
        return app == null ? null : app.getContext();
    }
}
