/*
 * Describes one fixed guide tip. It sits below the highlighted view, lowered 8 dp, kept at least
 * 16 dp off the screen edges, and inflated without a parent from a single layout.
 */
package com.zero.xbzx.common.guideview;

import android.view.LayoutInflater;
import android.view.View;

import com.zero.xbzx.R;

/**
 * Tip below the highlighted welcome message of a teacher's answer test (layout
 * guide_teacher_answer_test_guide).
 */
public class HighlightOptions implements GuideTipProvider {

    @Override
    public int getShape() {
        return SHAPE_BELOW;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        // Positive, so the tip's top edge sits 8 dp under the highlight's bottom edge rather than
        // touching it.
        return 8;
    }

    @Override
    public int getPadding() {
        return 16;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.guide_teacher_answer_test_guide, null);
    }
}
