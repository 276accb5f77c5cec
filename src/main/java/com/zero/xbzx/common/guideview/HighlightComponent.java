/*
 * Describes one fixed guide tip. It sits above the highlighted view, raised 8 dp, kept at least 16
 * dp from the screen edges, and inflated from a single layout.
 */
package com.zero.xbzx.common.guideview;

import android.view.LayoutInflater;
import android.view.View;

import com.zero.xbzx.R;

/**
 * Tip above the group chat's label bar (layout guide_student_list_guide).
 */
public class HighlightComponent implements GuideTipProvider {

    @Override
    public int getShape() {
        return SHAPE_ABOVE;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        // Negative because y grows downwards, so the tip's bottom edge ends 8 dp above the
        // highlight's top edge.
        return -8;
    }

    @Override
    public int getPadding() {
        return 16;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.guide_student_list_guide, null);
    }
}
