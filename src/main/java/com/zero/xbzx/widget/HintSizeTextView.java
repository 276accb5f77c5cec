/*
 * Switches the drawn text size between the hint size and the content size according to whether
 * there is any text, rechecking in the constructor, after each setText and when the hint size
 * changes. readHintSize parses the raw XML attribute once and is shared with HintSizeEditText.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shows its hint in its own size, like HintSizeEditText: while it has no text the
 * text size is the hint size (app:hintTextSize, e.g. "13sp"), with text it is the normal size.
 */
public class HintSizeTextView extends AppCompatTextView {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private float textSizePx;
    private float hintSizePx;
    /**
     * Stays false while the superclass constructor runs, because TextView's constructor calls
     * setText before textSizePx and hintSizePx hold their values.
     */
    private boolean ready;

    public HintSizeTextView(Context context) {
        this(context, null);
    }

    public HintSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured before any switch, so it is the layout's own text size; after applySize runs,
        // getTextSize no longer gives the content size.
        textSizePx = getTextSize();
        hintSizePx = readHintSize(context, attrs, textSizePx);
        ready = true;
        applySize();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (ready) {
            applySize();
        }
    }

    public void setHintTextSize(float px) {
        hintSizePx = px;
        applySize();
    }

    private void applySize() {
        float size = TextUtils.isEmpty(getText()) ? hintSizePx : textSizePx;
        // A size of zero or less is never applied, and an unchanged size is skipped so no extra
        // layout is requested.
        if (size > 0 && size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Reads app:hintTextSize ("14sp", "12dp", "30px" or a plain number of sp); fallback when absent
     * or unreadable.
     */
    static float readHintSize(Context context, AttributeSet attrs, float fallback) {
        if (attrs == null) {
            return fallback;
        }
        String value = attrs.getAttributeValue(APP_NS, "hintTextSize");
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        value = value.trim().toLowerCase();
        // A bare number keeps this unit, so "13" is read as 13sp.
        int unit = TypedValue.COMPLEX_UNIT_SP;
        if (value.endsWith("sp")) {
            value = value.substring(0, value.length() - 2);
        } else if (value.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            value = value.substring(0, value.length() - 3);
        } else if (value.endsWith("dp")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            value = value.substring(0, value.length() - 2);
        } else if (value.endsWith("px")) {
            unit = TypedValue.COMPLEX_UNIT_PX;
            value = value.substring(0, value.length() - 2);
        }
        try {
            // For example, "12dp" at density 2.0 gives 24 px, and "30px" gives 30 whatever the
            // density.
            return TypedValue.applyDimension(unit, Float.parseFloat(value),
                    context.getResources().getDisplayMetrics());
        } catch (NumberFormatException e) {
            // Any other suffix, such as "13em", leaves an unparsable string and lands here.
            return fallback;
        }
    }
}
