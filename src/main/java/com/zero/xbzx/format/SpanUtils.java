/*
 * Applies bold, colour or absolute-size spans to keywords inside a string and sets the result on a
 * TextView. Each method looks for its keywords in order. After a match, the search continues in
 * the text after it, and a running absolute end offset maps each match back to the full string. A
 * keyword not found after the previous match is skipped. When the guard at the top fails, the view
 * is left untouched.
 */
package com.zero.xbzx.format;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class SpanUtils {


    /**
     * 加粗输入的keyword
     */
    public static void boldSpans(TextView textView, String content, String ...keyword) {
        if (!TextUtils.isEmpty(content) && keyword != null && keyword.length > 0) {
            SpannableStringBuilder span = new SpannableStringBuilder(content);
            // Absolute index in the original string just past the latest match, while content
            // shrinks as matches are consumed.
            int end = 0;
            for (String key : keyword) {
                if (key != null) {
                    // This index is relative to the remaining content, not to the original string.
                    int index = content.indexOf(key);
                    if (index >= 0) {
                        int offset = index + key.length();
                        // Example: content "abXcdY" with keys "X","Y". The first match gives index
                        // 2, offset 3, end 3, start 2. The content becomes "cdY", so the second
                        // gives index 2, offset 3, end 6, start 5, marking both letters.
                        end += offset;
                        int start = Math.max(end - key.length(), 0);
                        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // Cutting the text up to the match keeps later searches after it, so a
                        // repeated keyword marks successive occurrences.
                        content = content.substring(offset);
                    }
                }
            }
            // When content is empty or no keywords are given, setText is never reached and the
            // view keeps its old text.
            textView.setText(span);
        }
    }

    /**
     * 加粗输入的keyword，并设置颜色
     */
    public static void colorBoldSpans(TextView textView, String content, @ColorInt int color, String ...keyword) {
        if (!TextUtils.isEmpty(content) && keyword != null && keyword.length > 0) {
            SpannableStringBuilder span = new SpannableStringBuilder(content);
            int end = 0;
            for (String key : keyword) {
                if (key != null) {
                    int index = content.indexOf(key);
                    if (index >= 0) {
                        int offset = index + key.length();
                        end += offset;
                        int start = Math.max(end - key.length(), 0);
                        // Colour and bold are two separate spans over the same range.
                        span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        content = content.substring(offset);
                    }
                }
            }
            textView.setText(span);
        }
    }

    /***
     * 对输入的keyword设置字体大小
     */
    public static void sizeSpans(TextView textView, String content, int size, String ...keyword) {
        if (!TextUtils.isEmpty(content) && keyword != null && keyword.length > 0) {
            SpannableStringBuilder span = new SpannableStringBuilder(content);
            int end = 0;
            for (String key : keyword) {
                if (key != null) {
                    int index = content.indexOf(key);
                    if (index >= 0) {
                        int offset = index + key.length();
                        end += offset;
                        int start = Math.max(end - key.length(), 0);
                        // The int constructor of AbsoluteSizeSpan takes the size in pixels.
                        span.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        content = content.substring(offset);
                    }
                }
            }
            textView.setText(span);
        }
    }

    /**
     * 对输入的keyword设置颜色
     */
    public static void colorSpans(TextView textView, String content, @ColorInt int color, String ...keyword) {
        // Uses the same in-order walk as the methods above, but the guard checks only the keyword
        // array.
        if (keyword != null && keyword.length > 0) {
            SpannableStringBuilder span = new SpannableStringBuilder(content);
            int end = 0;
            for (String key : keyword) {
                int index = content.indexOf(key);
                if (index >= 0) {
                    int offset = index + key.length();
                    end += offset;
                    int start = Math.max(end - key.length(), 0);
                    span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    content = content.substring(offset);
                }
            }
            textView.setText(span);
        }
    }
}
