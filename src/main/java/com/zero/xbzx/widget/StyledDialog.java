package com.zero.xbzx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Dialog built with a theme from the app's styles. show() does nothing when the owning activity
 * is finishing or destroyed, and dismiss() does nothing when the dialog is not showing or its
 * window is already gone, so late callbacks cannot crash with a bad window token.
 */
public class StyledDialog extends Dialog {

    public StyledDialog(Context context) {
        super(context);
    }

    public StyledDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The activity this dialog belongs to, or null when its context is not an activity.
     */
    protected Activity findOwnerActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected boolean canShow() {
        Activity activity = findOwnerActivity();
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    @Override
    public void show() {
        if (!canShow()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already removed together with its activity.
        }
    }
}
