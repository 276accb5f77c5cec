package com.zero.xbzx.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText whose hint is drawn in its own size: while the field is empty the text size is the
 * hint size, once something is typed it is the normal text size. The hint size comes from the
 * layout attribute app:hintTextSize (e.g. "13sp") or setHintTextSize; without one both are equal.
 */
public class HintSizeEditText extends AppCompatEditText {

    private float textSizePx;
    private float hintSizePx;

    public HintSizeEditText(Context context) {
        this(context, null);
    }

    public HintSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizePx = getTextSize();
        hintSizePx = HintSizeTextView.readHintSize(context, attrs, textSizePx);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applySize();
            }
        });
        applySize();
    }

    /**
     * Sets the hint size in pixels.
     */
    public void setHintTextSize(float px) {
        hintSizePx = px;
        applySize();
    }

    /**
     * Sets the size of typed text in pixels.
     */
    public void setContentTextSize(float px) {
        textSizePx = px;
        applySize();
    }

    private void applySize() {
        Editable text = getText();
        float size = text == null || text.length() == 0 ? hintSizePx : textSizePx;
        if (size > 0 && size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
