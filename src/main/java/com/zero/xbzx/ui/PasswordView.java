/*
 * Builds a code-entry box on an EditText that draws its own cells, each typed digit centred in its
 * own cell. The cell count is passwordLength; setPasswordLength replaces the LengthFilter to match
 * it and clears the text. A text watcher redraws and reports each edit, plus completion when the
 * length reaches passwordLength. An editor-action listener reports the IME done key and the
 * hardware enter key.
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
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Box for a numeric verification code: one bordered cell per digit, the typed digits drawn in
 * their cells. The listener hears every change (with whether all digits are in), the moment the
 * last digit is typed, and the enter key.
 */
public class PasswordView extends AppCompatEditText {

    /**
     * Every method receives the current text as typed.
     */
    public interface PasswordListener {
        /** After every edit; inputComplete is true while all digits are entered. */
        void passwordChange(String password, boolean inputComplete);

        /** When the last digit has been entered. */
        void passwordComplete(String password);

        /** On the enter / done key. */
        void keyEnterPress(String password, boolean inputComplete);
    }

    public static final int DEFAULT_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    private final float cornerRadius;
    /**
     * Read by the filter, the watcher, the enter handler and onDraw; setPasswordLength keeps it at
     * least 1.
     */
    private int passwordLength = DEFAULT_LENGTH;
    private PasswordListener passwordListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 4 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke width equals the density, i.e. 1 dp in px.
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#DDDDDD"));
        digitPaint.setColor(Color.parseColor("#333333"));
        // Centre alignment makes the x passed to drawText the centre of the digit.
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setTextSize(20 * density);

        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The keyboard shows a done key, which reaches the editor action listener below.
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Built from the initial length of 6; setPasswordLength installs a new filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                String password = s.toString();
                // The filter blocks longer text, so reaching exactly the length means complete.
                boolean complete = password.length() == passwordLength;
                if (passwordListener != null) {
                    passwordListener.passwordChange(password, complete);
                    // On the completing edit the listener gets passwordChange(password, true)
                    // first, then passwordComplete.
                    if (complete) {
                        passwordListener.passwordComplete(password);
                    }
                }
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            // The IME done action, or a hardware enter on key down; the key-up of the same press
            // doesn't match, so one press reports once.
            boolean enter = actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN);
            if (enter && passwordListener != null) {
                String password = getPassword();
                passwordListener.keyEnterPress(password, password.length() == passwordLength);
            }
            // Returning true consumes the action, so the default done handling doesn't also run.
            return enter;
        });
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * Number of digits (cells); clears what was typed.
     */
    public void setPasswordLength(int passwordLength) {
        // Values below 1 become 1, which keeps the division in onDraw from being by zero.
        this.passwordLength = Math.max(1, passwordLength);
        // setFilters replaces the whole filter array, so the old length cap is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.passwordLength)});
        // Clearing fires the watcher, so the listener gets passwordChange("", false).
        clearPassword();
    }

    public String getPassword() {
        CharSequence text = getText();
        // Returns "" instead of null, so callers can use length() directly.
        return text == null ? "" : text.toString();
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the cells and digits below are visible.
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float half = borderPaint.getStrokeWidth() / 2f;
        // A content width of 300 px with 6 digits gives 50 px cells.
        float cellWidth = width / passwordLength;
        String password = getPassword();
        Paint.FontMetrics metrics = digitPaint.getFontMetrics();
        for (int i = 0; i < passwordLength; i++) {
            float cellLeft = left + i * cellWidth;
            cell.set(cellLeft + half, top + half, cellLeft + cellWidth - half, top + height - half);
            canvas.drawRoundRect(cell, cornerRadius, cornerRadius, borderPaint);
            if (i < password.length()) {
                // ascent is negative, so this centres the glyph box vertically. With ascent -50
                // and descent 14, the baseline is centerY + 18.
                float baseline = cell.centerY() - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(String.valueOf(password.charAt(i)), cell.centerX(), baseline, digitPaint);
            }
        }
    }
}
