/*
 * Shows a screen as a fixed-size dialog window. showImmersive is final and, instead of styling the
 * status bar, sizes the window from getDialogWidth and getDialogHeight, which subclasses may
 * override.
 */
package com.zero.xbzx.common.mvp;

import android.view.WindowManager;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.utils.ScreenUtils;

public class BaseDialogActivity<T extends ViewLifecycle, D extends DataBinder> extends BaseActivity<T, D> {

    protected int getDialogHeight() {
        // Multiplies before dividing, so a screen 1920 pixels high gives 1152.
        return (ScreenUtils.getScreenHeight() * 3) / 5;
    }

    protected int getDialogWidth() {
        return (ScreenUtils.getScreenWidth() * 7) / 10;
    }

    @Override
    protected final void showImmersive() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        getWindow().setAttributes(params);
    }
}
