/*
 * Wraps an AlertDialog that swaps in a caller-chosen layout (or a default one) and is shown as
 * soon as it is constructed. The window is centered and sized to the screen width minus 56dp. Text
 * setters look up fixed view ids in that layout and either fill them or hide them, and listener
 * setters attach click handlers to the same button ids. Because the dialog is already visible,
 * setters change it while on screen, and the caller closes it through dismiss or getDialog.
 */
package com.zero.xbzx.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.ScreenUtils;

public class CommonAlertDialog {
    private Dialog dialog;
    private LinearLayout rootLayout;

    @SuppressLint("InflateParams")
    public CommonAlertDialog(Context context, int layout) {
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        if (layout == -1) {
            rootLayout = (LinearLayout) inflater.inflate(R.layout.common_alert_dialog, null);
        } else {
            rootLayout = (LinearLayout) inflater.inflate(layout, null);
        }
        dialog = new AlertDialog.Builder(context).create();
        // show runs before setContentView so the AlertDialog has already installed its own layout,
        // which this call then replaces; constructing the object therefore puts the dialog on
        // screen.
        dialog.show();
        dialog.setContentView(rootLayout);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // Width is the full screen width less 56dp; for example, if dpToPxInt gives 168 for
            // 56dp on a 1080-pixel-wide screen, the dialog is 912 pixels wide.
            layoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPxInt(context, 56);
            window.setAttributes(layoutParams);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public View getContentView() {
        return rootLayout;
    }

    public Dialog getDialog() {
        return dialog;
    }


    /**
     * A positive value is treated as a string resource id; zero or a negative value hides the
     * button. Setting text never makes a view visible again, so a view hidden by an earlier call
     * stays hidden.
     */
    public void setCancel(int text) {
        TextView mTextView = (TextView) rootLayout.findViewById(R.id.btn_cancel);
        if (text > 0)
            mTextView.setText(text);
        else
            mTextView.setVisibility(View.GONE);
    }

    public void setConfirm(int text) {
        TextView mTextView = (TextView) rootLayout.findViewById(R.id.btn_confirm);
        if (text > 0)
            mTextView.setText(text);
        else
            mTextView.setVisibility(View.GONE);

    }

    public void setMessage(int text) {
        TextView mTextView = (TextView) rootLayout.findViewById(R.id.alert_dlg_content);
        if (text > 0) {
            mTextView.setText(text);
        } else
            mTextView.setVisibility(View.GONE);

    }

    /**
     * Replaces any previous handler on the cancel button; the dialog does not dismiss on its own,
     * so the listener must call dismiss.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        TextView tv = rootLayout.findViewById(R.id.btn_cancel);
        tv.setOnClickListener(listener);
    }

    public void setOnOKListener(View.OnClickListener listener) {
        TextView tv = rootLayout.findViewById(R.id.btn_confirm);
        tv.setOnClickListener(listener);
    }

    public void setTile(int text) {
        TextView mTextView = (TextView) rootLayout.findViewById(R.id.alert_dlg_title);
        if (text > 0)
            mTextView.setText(text);
        else
            mTextView.setVisibility(View.GONE);
    }

    /**
     * Null or empty text hides the button, matching the int overload's hide-on-nonpositive rule.
     */
    public void setCancel(String text) {
        TextView mTextView = (TextView) rootLayout.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(text))
            mTextView.setText(text);
        else
            mTextView.setVisibility(View.GONE);
    }

    public void setConfirm(String text) {
        TextView mTextView = (TextView) rootLayout.findViewById(R.id.btn_confirm);
        if (!TextUtils.isEmpty(text))
            mTextView.setText(text);
        else
            mTextView.setVisibility(View.GONE);
    }

    public void setMessage(String text) {
        TextView mTextView = (TextView) rootLayout.findViewById(R.id.alert_dlg_content);
        if (!TextUtils.isEmpty(text))
            mTextView.setText(text);
        else
            mTextView.setVisibility(View.GONE);
    }

    public void setTile(String text) {
        TextView mTextView = (TextView) rootLayout.findViewById(R.id.alert_dlg_title);
        if (!TextUtils.isEmpty(text))
            mTextView.setText(text);
        else
            mTextView.setVisibility(View.GONE);
    }
}
