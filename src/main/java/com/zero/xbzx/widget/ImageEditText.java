/*
 * Builds a horizontal row with an icon, a borderless single-line EditText and a clear button, then
 * fills the field from raw android: attributes. A watcher on the inner field refreshes the clear
 * button and calls the optional listener on every edit, and a focus listener refreshes the button
 * as well, since either event can change its state. The remaining public methods pass straight
 * through to the inner EditText.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One-line input with an optional leading icon and a clear button that shows while the field has
 * focus and text. In XML it reads android:src (icon), android:hint, android:inputType and
 * android:maxLength.
 */
public class ImageEditText extends LinearLayout {

    public interface OnAfterTextChangedListener {
        void afterTextChanged(String text);
    }

    /**
     * Attributes are looked up by namespace directly on the AttributeSet, so only values written
     * on the tag itself are seen, not ones coming from a style or theme.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final ImageView iconView;
    private final EditText editText;
    private final ImageView clearView;
    private OnAfterTextChangedListener afterTextChangedListener;

    public ImageEditText(Context context) {
        this(context, null);
    }

    public ImageEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // For example, at density 3.0 the 8dp gap becomes 24 px, used as the icon's right margin
        // and the clear button's left margin.
        int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()));

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = gap;
        addView(iconView, iconParams);

        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setPadding(0, 0, 0, 0);
        editText.setTextColor(Color.parseColor("#333333"));
        // Zero width with weight 1 makes the field take whatever space the icon and clear button
        // leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearView = new ImageView(context);
        clearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearView.setVisibility(GONE);
        // Setting "" triggers afterTextChanged, which hides this button and reports "" to the
        // listener.
        clearView.setOnClickListener(v -> editText.setText(""));
        LayoutParams clearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clearParams.leftMargin = gap;
        addView(clearView, clearParams);

        // This must come after the three child views are created, since it writes to iconView and
        // editText.
        if (attrs != null) {
            readAttributes(context, attrs);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is shown only when the field has focus and its length is above zero.
                updateClearButton();
                if (afterTextChangedListener != null) {
                    afterTextChangedListener.afterTextChanged(s.toString());
                }
            }
        });
        // This is the inner field's only focus listener; one set through getEditText replaces it,
        // and the clear button then stops following focus.
        editText.setOnFocusChangeListener((v, hasFocus) -> updateClearButton());
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // A value of 0 means the attribute is absent or is not a resource reference, and the icon
        // then stays GONE.
        int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            iconView.setImageResource(src);
            iconView.setVisibility(VISIBLE);
        }
        int hintRes = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
        if (hintRes != 0) {
            editText.setHint(context.getText(hintRes));
        } else {
            // Reached when the hint is a literal string rather than a string resource.
            String hint = attrs.getAttributeValue(ANDROID_NS, "hint");
            if (hint != null) {
                editText.setHint(hint);
            }
        }
        // -1 marks the attribute as absent, so the EditText keeps its default input type.
        int inputType = attrs.getAttributeIntValue(ANDROID_NS, "inputType", -1);
        if (inputType != -1) {
            editText.setInputType(inputType);
        }
        int maxLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", -1);
        // A maxLength of zero or less is ignored; otherwise the length filter replaces the field's
        // whole filter array.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private void updateClearButton() {
        boolean show = editText.hasFocus() && editText.length() > 0;
        clearView.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The current text, never null.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Moves the caret; positions past the end go to the end.
     */
    public void setSelection(int index) {
        // For example, with 4 characters, an index of 10 becomes 4 and an index of -3 becomes 0.
        editText.setSelection(Math.max(0, Math.min(index, editText.length())));
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setAfterTextChangedListener(OnAfterTextChangedListener listener) {
        this.afterTextChangedListener = listener;
    }

    /**
     * The text with all whitespace removed, e.g. "138 1234 5678" gives "13812345678".
     */
    public String getPhoneNumber() {
        String text = getText();
        // "\\s" matches tabs and line breaks as well as spaces.
        return TextUtils.isEmpty(text) ? "" : text.replaceAll("\\s", "");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The null check covers calls made before the constructor has created the child views.
        if (editText != null) {
            editText.setEnabled(enabled);
            clearView.setEnabled(enabled);
        }
    }
}
