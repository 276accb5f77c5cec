/*
 * Wraps an EditText and a counter TextView inflated from comm_editext_layout, and styles the
 * EditText from the CommIndexEditText attributes once during construction. A TextWatcher keeps the
 * counter at "typed length/maxLength". When a positive max line count is set, the watcher also
 * trims the text from the end until it fits. Callers reach the text through getText, or through
 * the inner EditText returned by getEditText.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zero.xbzx.R;

/**
 * 自定义带数字提示的编辑框
 */
public class CommIndexEditText extends RelativeLayout {

    /**
     * Set from the inflated layout in initAttrs; getText, setHint and getEditText all delegate to
     * it.
     */
    private EditText editText;

    public CommIndexEditText(Context context) {
        this(context, null);
    }

    public CommIndexEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommIndexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CommIndexEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs, defStyleAttr);
    }

    /**
     * Inflates the layout into this view and applies each attribute only when it has a usable
     * value, then installs the watcher. Attributes that resolve to 0 or null keep the settings
     * from the layout XML.
     */
    public void initAttrs(AttributeSet attrs, int defStyleAttr) {
        View view = View.inflate(getContext(), R.layout.comm_editext_layout, this);
        editText = view.findViewById(R.id.editText);
        final TextView numTextView = view.findViewById(R.id.numTv);

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CommIndexEditText,
                defStyleAttr, 0);
        // 获取输入框文本颜色
        int textColor = ta.getColor(R.styleable.CommIndexEditText_edit_text_color,
                ContextCompat.getColor(getContext(), R.color.common_text_black_color));
        editText.setTextColor(textColor);

        // 设置背景
        Drawable background = ta.getDrawable(R.styleable.CommIndexEditText_edit_background);
        if (background != null) {
            editText.setBackground(background);
        }

        // 设置高度
        int height = ta.getDimensionPixelOffset(R.styleable.CommIndexEditText_edit_height, 0);
        if (height > 0) {
            // Layout params come from the inflated layout, so only the height is replaced and the
            // width and rules from XML stay.
            ViewGroup.LayoutParams lp = editText.getLayoutParams();
            lp.height = height;
            editText.setLayoutParams(lp);
        }

        // 设置hint文本
        CharSequence hintText = ta.getText(R.styleable.CommIndexEditText_edit_hint);
        if (hintText != null) {
            editText.setHint(hintText);
        }

        // 设置hint颜色
        int hintTextColor = ta.getColor(R.styleable.CommIndexEditText_edit_hint_color, 0);
        // A resolved color of 0 counts as unset, so a fully transparent hint color from XML is
        // ignored.
        if (hintTextColor != 0) {
            editText.setHintTextColor(hintTextColor);
        }

        // 设置编辑框文本大小
        int textSize = ta.getDimensionPixelOffset(R.styleable.CommIndexEditText_edit_text_size, 0);
        // The size was already resolved to pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        if (textSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // 设置序号文本大小
        int indexSize = ta.getDimensionPixelOffset(R.styleable.CommIndexEditText_edit_index_size, 0);
        if (indexSize > 0) {
            numTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, indexSize);
        }

        // 设置序号文本颜色
        int indexTextColor = ta.getColor(R.styleable.CommIndexEditText_edit_index_color, 0);
        if (indexTextColor != 0) {
            numTextView.setTextColor(indexTextColor);
        }

        // 设置最大长度
        final int maxLength = ta.getInteger(R.styleable.CommIndexEditText_edit_max_length, 0);
        if (maxLength > 0) {
            // setFilters replaces any filters the EditText already had with this single length
            // filter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // 设置最大行数
        final int maxLines = ta.getInteger(R.styleable.CommIndexEditText_edit_max_lines, 0);
        if (maxLines > 0) {
            editText.setMaxLines(maxLines);
        }

        // The counter starts at zero typed characters; with no max length set it reads "0/0" and
        // keeps 0 as the denominator while typing.
        numTextView.setText("0/" + maxLength);
        // Recycled after the last attribute read; the watcher below uses the captured final
        // values, not the array.
        ta.recycle();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 控制最大行数，超过最大行数后，字符串长度减一
                if (editText.getLineCount() > maxLines && maxLines > 0) {
                    // getText here is this view's own method, returning the EditText's live
                    // content. The last character of the whole text is dropped, not the one just
                    // typed. setText fires this callback again, so trimming repeats one character
                    // at a time while the reported line count stays above maxLines. For example,
                    // with maxLines 2, a paste that wraps onto 3 lines loses characters from the
                    // end until it fits on 2.
                    String string = getText().toString();
                    if (string.length() > 0) {
                        string = string.substring(0, string.length() - 1);
                        editText.setText(string);
                        // setText moves the cursor to the start, so it is put back at the end.
                        editText.setSelection(editText.getText().length());
                        // Returning skips the counter update; the nested callback from setText has
                        // already written it for the trimmed text.
                        return;
                    }
                }
                numTextView.setText(s.length() + "/" + maxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns the EditText's live Editable, so edits made through it show in the field and fire
     * the counter watcher.
     */
    public Editable getText(){
        return editText.getText();
    }

    public void setHint(String hint){
        editText.setHint(hint);
    }
}
