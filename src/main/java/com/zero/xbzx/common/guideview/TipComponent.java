package com.zero.xbzx.common.guideview;

import android.view.LayoutInflater;
import android.view.View;

import com.zero.xbzx.R;

/**
 * Tip above an item of the group chat's bottom label bar: tag 1 explains the picture entry
 * (layout guide_student_pic_guide), tag 2 the promise entry (guide_student_promise_guide).
 */
public class TipComponent implements GuideTipProvider {

    private final int tag;

    public TipComponent(int tag) {
        this.tag = tag;
    }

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
        return -8;
    }

    @Override
    public int getPadding() {
        return 16;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        int layout = tag == 2 ? R.layout.guide_student_promise_guide : R.layout.guide_student_pic_guide;
        return inflater.inflate(layout, null);
    }
}
