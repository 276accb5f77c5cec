package com.zero.xbzx.format;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.zero.xbzx.widget.StyledDialog;

/**
 * Builds centred dialogs around a caller-made view.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * A dialog without title or frame that shows view in the middle of the screen (the view draws
     * its own background). cancelable sets both back-key and outside-touch cancelling. The dialog
     * is returned unshown.
     */
    public static Dialog createDialog(Context context, View view, boolean cancelable) {
        Dialog dialog = new StyledDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
