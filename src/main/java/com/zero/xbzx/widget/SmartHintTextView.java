/*
 * Hides the hint while text is shown and brings it back when the text is emptied, keeping it in
 * savedHint between setText calls.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 有文字时隐藏提示，文字清空后恢复提示
 */
public class SmartHintTextView extends AppCompatTextView {

    private CharSequence savedHint;

    public SmartHintTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        // Restores only when both text and current hint are empty, so a hint set meanwhile by
        // other code is kept instead of savedHint.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(getHint()) && !TextUtils.isEmpty(savedHint)) {
            setHint(savedHint);
        } else if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(getHint())) {
            savedHint = getHint();
            setHint(null);
        }
    }

    public SmartHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartHintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
