/*
 * Builds the whole layout in code: a vertical white panel with a message line and a coloured
 * action line, padded by 20dp, on a transparent window. setOnClickListener puts the listener on
 * the panel itself, so a tap anywhere on it fires the action, not only a tap on the action text.
 */
package com.zero.xbzx.module.usecenter.presenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;

/**
 * Tells the student how sharing the card pays off and leads on: the whole dialog is one button,
 * whose action the screen sets.
 */
public class ShareDialog extends Dialog {

    private final LinearLayout content;

    public ShareDialog(Context context) {
        super(context, R.style.DialogMenu);
        // 20dp converted to pixels and rounded; for example, density 3 gives 60 px, and the action
        // line uses half of that above its text.
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.WHITE);

        TextView message = new TextView(context);
        message.setText("邀请同学注册，你和同学都能获得学豆奖励");
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.addView(message);

        TextView action = new TextView(context);
        action.setText("去邀请");
        action.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        action.setPadding(pad, pad / 2, pad, 0);
        content.addView(action);
        setContentView(content);
        // getWindow can return null, so the transparent background is set only when a window
        // exists; it leaves the white panel as the only thing drawn.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        content.setOnClickListener(listener);
    }
}
