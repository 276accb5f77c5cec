package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers. The activity versions act on the activity's focused view (or its
 * window when nothing has focus); a null activity or view is ignored.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Opens the keyboard. When the activity's focused view is a text field it is opened for that
     * view; otherwise (for example a field in a dialog has focus) the keyboard is forced open for
     * whichever window has focus. Posted, so it also works right after requestFocus().
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            InputMethodManager manager = imm(activity);
            if (manager == null) {
                return;
            }
            View focus = activity.getCurrentFocus();
            if (focus != null && focus.onCheckIsTextEditor()) {
                manager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
            } else {
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    public static void showSoftInput(Activity activity) {
        showKeyboard(activity);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager manager = imm(activity);
        if (manager != null) {
            manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * Shows the keyboard for view (requesting focus) if it is hidden, hides it if shown.
     */
    public static void toggleKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager manager = imm(view.getContext());
        if (manager != null) {
            manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
