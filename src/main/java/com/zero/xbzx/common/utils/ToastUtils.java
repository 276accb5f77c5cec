/*
 * Shows short messages as toasts. The showToast family builds a centred toast with the common
 * toast layout and keeps it in a static field. It cancels the previous toast first, so rapid calls
 * replace one another rather than queue. The other methods create independent toasts that nothing
 * here ever cancels.
 */
package com.zero.xbzx.common.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.xbzx.AppContext;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(String str) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        int duration = Toast.LENGTH_SHORT;
        toast = Toast.makeText(AppContext.getInstance().getContext(), str, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The inflated layout replaces makeText's default view, so the text is set again on the
        // layout's own TextView. That TextView is what shows.
        View view = View.inflate(AppContext.getInstance().getContext(), com.zero.xbzx.R.layout.view_common_toast, null);
        TextView txt = (TextView) view.findViewById(com.zero.xbzx.R.id.view_toast_txt_prompt);
        txt.setText(str);
        toast.setView(view);
        toast.show();
    }

    /**
     * Same as showToast(), under the short name many screens call.
     */
    public static void show(String str) {
        showToast(str);
    }

    /**
     * showMessage() and showFailure() are showToast() under the names some screens call.
     */
    public static void showMessage(String str) {
        showToast(str);
    }

    public static void showFailure(String str) {
        showToast(str);
    }

    /**
     * The centred toast of showToast(), under the name the teacher chat calls.
     */
    public static void showCenter(String str) {
        showToast(str);
    }

    /**
     * A plain system toast of long duration, which is not kept in the static field.
     */
    public static void showLong(String text) {
        Toast.makeText(AppContext.getInstance().getContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showCustomToast(String text) {
        View view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(com.zero.xbzx.R.layout.layout_custom_toast, null);
        ((TextView) view.findViewById(com.zero.xbzx.R.id.toast_text)).setText(text);
        // A local Toast that hides the static field, so showToast cannot cancel it. It uses the
        // custom layout and sits at the vertical centre.
        Toast toast = new Toast(AppContext.getInstance().getContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }

    /**
     * showSystemToast and showPlainToast are identical short default toasts.
     */
    public static void showSystemToast(String text) {
        Toast.makeText(AppContext.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showPlainToast(String text) {
        Toast.makeText(AppContext.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

}
