package com.zero.xbzx.widget;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base for the app's custom-content dialogs. Each time it is shown, the window attributes set
 * before (width, gravity, flags) are applied again, and unless the caller chose another mode the
 * window resizes for the soft keyboard, so input fields near the bottom stay visible.
 */
public class RelayoutDialog extends StyledDialog {

    public RelayoutDialog(Context context) {
        super(context);
    }

    public RelayoutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        int adjust = params.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        if (adjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED) {
            params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        window.setAttributes(params);
    }
}
