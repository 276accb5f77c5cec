package com.zero.xbzx.ui.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zero.xbzx.ui.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of steps: an icon per step (completed, current/attention, failed or not yet done), a line
 * between neighbouring icons (solid up to the last completed step) and each step's label under its
 * icon. The setters return the view so they can be chained.
 */
public class HorizontalStepView extends View {

    private final List<StepBean> steps = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.LTGRAY;
    private int completedTextColor = Color.WHITE;
    private int unCompletedTextColor = Color.LTGRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;
    private Drawable failedIcon;

    private final float iconSize;
    private final float lineHeight;
    private final float textGap;

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconSize = 18 * density;
        lineHeight = 2 * density;
        textGap = 6 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(12);
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> list) {
        steps.clear();
        if (list != null) {
            steps.addAll(list);
        }
        requestLayout();
        invalidate();
        return this;
    }

    /** Label size in sp. */
    public HorizontalStepView setTextSize(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        requestLayout();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorFailedIcon(Drawable icon) {
        failedIcon = icon;
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int desired = (int) Math.ceil(getPaddingTop() + iconSize + textGap + (fm.descent - fm.ascent)
                + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = steps.size();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cellWidth = width / count;
        float iconCy = getPaddingTop() + iconSize / 2f;
        int lastCompleted = -1;
        for (int i = 0; i < count; i++) {
            if (steps.get(i).getState() == StepBean.STEP_COMPLETED) {
                lastCompleted = i;
            }
        }
        linePaint.setStrokeWidth(lineHeight);
        for (int i = 0; i < count - 1; i++) {
            float startX = left + cellWidth * (i + 0.5f) + iconSize / 2f;
            float endX = left + cellWidth * (i + 1.5f) - iconSize / 2f;
            linePaint.setColor(i + 1 <= lastCompleted ? completedLineColor : unCompletedLineColor);
            canvas.drawLine(startX, iconCy, endX, iconCy, linePaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textBaseline = getPaddingTop() + iconSize + textGap - fm.ascent;
        for (int i = 0; i < count; i++) {
            StepBean step = steps.get(i);
            float cx = left + cellWidth * (i + 0.5f);
            Drawable icon = iconFor(step.getState());
            if (icon != null) {
                icon.setBounds((int) (cx - iconSize / 2f), (int) (iconCy - iconSize / 2f),
                        (int) (cx + iconSize / 2f), (int) (iconCy + iconSize / 2f));
                icon.draw(canvas);
            } else {
                linePaint.setColor(step.getState() == StepBean.STEP_COMPLETED ? completedLineColor : unCompletedLineColor);
                canvas.drawCircle(cx, iconCy, iconSize / 4f, linePaint);
            }
            boolean done = step.getState() == StepBean.STEP_COMPLETED || step.getState() == StepBean.STEP_FAILED;
            textPaint.setColor(done ? completedTextColor : unCompletedTextColor);
            if (step.getName() != null) {
                canvas.drawText(step.getName(), cx, textBaseline, textPaint);
            }
        }
    }

    private Drawable iconFor(int state) {
        switch (state) {
            case StepBean.STEP_COMPLETED:
                return completeIcon;
            case StepBean.STEP_CURRENT:
                return attentionIcon;
            case StepBean.STEP_FAILED:
                return failedIcon;
            default:
                return defaultIcon;
        }
    }
}
