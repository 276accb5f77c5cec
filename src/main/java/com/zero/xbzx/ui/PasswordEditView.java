/*
 * Builds a six-cell PIN box on an EditText. EditText keeps the text and the input connection, but
 * onDraw never calls super, so neither the text nor the caret is drawn; it draws only the cell
 * borders and one dot per entered character. A LengthFilter caps the text at six characters, and
 * onSelectionChanged pins the caret to the end. Selection menus are blocked by NoActionMode. The
 * text watcher redraws on every edit and calls the listener when the length reaches six.
 */
package com.zero.xbzx.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Six-digit payment password box: six bordered cells, one dot per entered digit. The text is
 * never drawn, cannot be selected or pasted, and the cursor is hidden. When the sixth digit is
 * typed, the OnFinishInput listener gets the whole password.
 */
public class PasswordEditView extends AppCompatEditText {

    /**
     * Called with the complete six-character text.
     */
    public interface OnFinishInput {
        void onFinish(String password);
    }

    public static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    /**
     * Corner and dot radii are fixed in the constructor as pixels derived from dp.
     */
    private final float cornerRadius;
    private final float dotRadius;
    private OnFinishInput onFinishInput;
    /**
     * Set true as the constructor's last step, once the listeners and filters are in place.
     */
    private boolean initialized;

    public PasswordEditView(Context context) {
        this(context, null);
    }

    public PasswordEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 4 * density;
        dotRadius = 5 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 1 dp border, converted to px.
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        borderPaint.setColor(Color.parseColor("#DDDDDD"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#333333"));

        // No background, so only the cells drawn in onDraw are visible.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
        // Numeric keyboard with the password variation.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Characters past the sixth are dropped, so the watcher never sees more than six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // Returning false from onCreateActionMode means no copy/paste menu is created for a
        // selection.
        setCustomSelectionActionModeCallback(new NoActionMode());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws on deletions as well, so dots disappear.
                invalidate();
                // Fires on each change that leaves exactly six characters, including a
                // programmatic setText of six digits.
                if (s.length() == PASSWORD_LENGTH && onFinishInput != null) {
                    onFinishInput.onFinish(s.toString());
                }
            }
        });
        initialized = true;
    }

    public void setOnFinishInput(OnFinishInput onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    /**
     * Keeps the caret at the end, so digits are always added or removed at the end.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (!initialized) {
            // Called from the TextView constructor, before the editable text exists.
            super.onSelectionChanged(selStart, selEnd);
            return;
        }
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        // With four digits, a tap that puts the caret at 1 is moved back to 4. That setSelection
        // call re-enters this method with (4, 4), which reaches super, so the return avoids
        // calling super twice.
        if (selStart != length || selEnd != length) {
            setSelection(length);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is skipped on purpose; text and caret stay invisible.
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Insetting each cell by half the stroke keeps the whole border inside its cell.
        float half = borderPaint.getStrokeWidth() / 2f;
        // A content width of 300 px gives cells 50 px wide.
        float cellWidth = width / PASSWORD_LENGTH;
        CharSequence text = getText();
        int filled = text == null ? 0 : text.length();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            float cellLeft = left + i * cellWidth;
            cell.set(cellLeft + half, top + half, cellLeft + cellWidth - half, top + height - half);
            canvas.drawRoundRect(cell, cornerRadius, cornerRadius, borderPaint);
            if (i < filled) {
                // The dot shrinks for small cells. At density 3 dotRadius is 15 px; with cells 50
                // px wide and 40 px high, min(15, 10) gives 10 px.
                float radius = Math.min(dotRadius, Math.min(cellWidth, height) / 4f);
                canvas.drawCircle(cell.centerX(), cell.centerY(), radius, dotPaint);
            }
        }
    }

    /**
     * Every callback refuses, so no selection action mode is shown.
     */
    private static class NoActionMode implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
