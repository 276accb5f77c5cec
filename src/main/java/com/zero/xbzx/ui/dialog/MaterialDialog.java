/*
 * Builds an alert dialog entirely in code: a rounded white column holding a title, a frame with a
 * message or a caller's view, and a right-aligned row of two buttons. The constructor creates
 * these views hidden and sizes the window. The chaining setters fill in content and make the
 * matching view visible, so calls can be chained before show(). The title, message and buttons
 * stay hidden until given text.
 */
package com.zero.xbzx.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.widget.StyledDialog;

/**
 * Material-style alert: title, message (or a custom view) and up to two text buttons, right
 * aligned. Set it up, then show(); the button listeners decide whether to dismiss. Its views are
 * built in code, so it needs no layout.
 */
public class MaterialDialog {

    private final Context context;
    private final StyledDialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentFrame;
    private final Button positiveButton;
    private final Button negativeButton;

    public MaterialDialog(Context context) {
        this.context = context;
        dialog = new StyledDialog(context);
        // The title feature is removed before setContentView, the order the window requires. The
        // dialog shows its own title view instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        root.setBackground(background);
        // The bottom padding is smaller so the button row sits close to the lower edge.
        root.setPadding(dp(24), dp(24), dp(24), dp(8));

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#DE000000"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Starts hidden and appears only when given text, so an unset title takes no space.
        titleView.setVisibility(View.GONE);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = dp(16);
        root.addView(titleView, titleParams);

        contentFrame = new FrameLayout(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#8A000000"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setLineSpacing(dp(2), 1f);
        messageView.setVisibility(View.GONE);
        // The message sits inside a frame so setContentView can swap it for any view without
        // changing the column.
        contentFrame.addView(messageView);
        root.addView(contentFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // END gravity pushes both buttons right. The negative button is added first, so the
        // positive button ends up rightmost.
        buttons.setGravity(Gravity.END);
        negativeButton = makeButton();
        positiveButton = makeButton();
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(16);
        root.addView(buttons, buttonsParams);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the root's rounded corners show instead of a
            // default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The window is the screen width less 24 dp on each side.
            params.width = context.getResources().getDisplayMetrics().widthPixels - dp(48);
            window.setAttributes(params);
        }
    }

    private int dp(float value) {
        // Converts dp to whole pixels, rounding, for the padding, margins and sizes above.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    private Button makeButton() {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.parseColor("#009688"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Turns off the button's default upper-case text.
        button.setAllCaps(false);
        button.setMinWidth(dp(64));
        button.setVisibility(View.GONE);
        return button;
    }

    public MaterialDialog setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Replaces the message with the given view.
     */
    public MaterialDialog setContentView(View view) {
        // Removing all views also detaches the message view, so setMessage after this has no
        // visible effect. A null view leaves the frame empty.
        contentFrame.removeAllViews();
        if (view != null) {
            contentFrame.addView(view);
        }
        return this;
    }

    public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        return this;
    }

    /**
     * A null listener makes the button just dismiss the dialog.
     */
    private void bindButton(Button button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        // Buttons begin hidden, and binding one shows it.
        button.setVisibility(View.VISIBLE);
        // A given listener replaces dismissal, so it must call dismiss() itself to close the
        // dialog.
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
    }

    /**
     * Exposed so callers can restyle or disable a button after binding it.
     */
    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public MaterialDialog setCancelable(boolean cancelable) {
        // Passed straight to the underlying dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
