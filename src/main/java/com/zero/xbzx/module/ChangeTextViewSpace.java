/*
 * A TextView that keeps the caller's text but displays a copy with a non-breaking space after each
 * character. No space is added between two ASCII letters or after the last character, and each
 * inserted space is scaled horizontally by the spacing value. Both setText and setSpacing rebuild
 * the shown text, and getText returns the unspaced original.
 */
package com.zero.xbzx.module;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 对汉字两边设置空格
 */
public class ChangeTextViewSpace extends AppCompatTextView {


    /**
     * The scale for each inserted space is (spacing + 1) / 10: 0 gives a tenth of a space's width,
     * 9 gives a full space.
     */
    private float spacing = 0;
    private CharSequence text;

    public ChangeTextViewSpace(Context context) {
        super(context);
    }

    public ChangeTextViewSpace(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeTextViewSpace(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateSpacedText() {
        if (text == null) {
            super.setText(null, BufferType.SPANNABLE);
            return;
        }
        StringBuilder spacedText = new StringBuilder();
        List<Integer> spacePositions = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            spacedText.append(text.charAt(i));
            // Example: "ab中文" becomes a, b, space, 中, space, 文, so the two letters stay together.
            if (i + 1 < text.length() && !(ChangeTextViewSpace.isLetters(text.charAt(i) + "") && ChangeTextViewSpace.isLetters(text.charAt(i + 1) + ""))) {
                // The position is recorded before the space is appended, so it indexes the space
                // itself.
                spacePositions.add(spacedText.length());
                spacedText.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(spacedText.toString());
        if (spacedText.toString().length() > 1) {
            for (int i : spacePositions)
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }
    public static boolean isLetters(String input) {
        // matches() must fit the whole string, and * also accepts the empty string; callers here
        // always pass one character.
        return input.matches("^[a-zA-Z]*");
    }


    public float getSpacing() {
        return this.spacing;
    }

    /**
     * Returns the stored original, not the spaced text the view renders.
     */
    @Override
    public CharSequence getText() {
        return this.text;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        updateSpacedText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        updateSpacedText();
    }


}
