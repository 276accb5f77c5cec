/*
 * Keeps the length limit and the counter in step. setNumLength swaps the length filter and grows
 * the bottom padding, onTextChanged redraws, and onDraw paints the count inside that padding.
 * basePaddingBottom holds the caller's own bottom padding, so the counter room is added on top of
 * it and does not pile up over repeated calls.
 */
package com.zero.xbzx.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Text input with an optional length limit. After setNumLength(n) it accepts at most n characters and
 * shows an "entered/n" counter in its bottom-right corner.
 */
public class CustomEditText extends AppCompatEditText {

    private final Paint counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int counterGap;
    private int maxLength;
    /**
     * Bottom padding without the counter room; every padding change adds the room to this value.
     */
    private int basePaddingBottom;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        counterPaint.setColor(Color.parseColor("#999999"));
        counterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        counterPaint.setTextAlign(Paint.Align.RIGHT);
        counterGap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics()));
        // Padding from XML or the style is read after super returns, while maxLength is still 0,
        // so no counter room is included yet.
        basePaddingBottom = getPaddingBottom();
    }

    /**
     * Limits the text to length characters and shows the counter; 0 or less removes both.
     */
    public void setNumLength(int length) {
        // A negative length becomes 0, which turns off both the limit and the counter.
        maxLength = Math.max(0, length);
        List<InputFilter> filters = new ArrayList<>();
        // Only earlier LengthFilters are dropped and other filters stay, so calling this twice
        // leaves a single limit.
        for (InputFilter filter : getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        if (maxLength > 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        setFilters(filters.toArray(new InputFilter[0]));
        // Room under the text for the counter line.
        int extra = maxLength > 0 ? Math.round(counterPaint.getTextSize()) + counterGap : 0;
        super.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom + extra);
        invalidate();
    }

    public int getNumLength() {
        return maxLength;
    }

    public void setEditHint(CharSequence hint) {
        setHint(hint);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        basePaddingBottom = bottom;
        // If the superclass constructor calls this method, maxLength is still 0, so the paint, not
        // yet initialised, is not read. Example: 12sp text at a scale of 2 is 24px, plus a 6dp gap
        // of 12px, so 36px are added below the caller's bottom.
        int extra = maxLength > 0 ? Math.round(counterPaint.getTextSize()) + counterGap : 0;
        super.setPadding(left, top, right, bottom + extra);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The counter is not part of the text layout, so each change must redraw it.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxLength <= 0) {
            return;
        }
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        String counter = length + "/" + maxLength;
        // The scroll offsets keep the counter at the visible corner while the text scrolls, and
        // right alignment puts its end at the right padding.
        float x = getScrollX() + getWidth() - getPaddingRight();
        // The baseline sits counterGap plus the descent above the bottom edge, inside the extra
        // padding; for example, it reads "3/20" for three characters under a limit of 20.
        float y = getScrollY() + getHeight() - counterGap - counterPaint.descent();
        canvas.drawText(counter, x, y, counterPaint);
    }
}
