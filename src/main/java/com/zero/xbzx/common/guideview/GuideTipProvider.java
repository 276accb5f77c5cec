package com.zero.xbzx.common.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A tip shown next to the highlighted target of a Guide (added with GuideBuilder.addComponent).
 * Offsets and padding are in dp.
 */
public interface GuideTipProvider {

    /** Tip's top-left corner at the highlight's bottom-left corner, moved by the offsets. */
    int SHAPE_BELOW = 1;
    /** Tip's bottom-left corner at the highlight's top-left corner, moved by the offsets. */
    int SHAPE_ABOVE = 2;
    /** Tip centred on the highlight, moved by the offsets. */
    int SHAPE_OVER = 3;

    /**
     * Where the tip goes relative to the highlight: SHAPE_BELOW, SHAPE_ABOVE or SHAPE_OVER
     * (other values count as SHAPE_BELOW).
     */
    int getShape();

    /** Horizontal shift in dp, positive to the right. */
    int getOffsetX();

    /** Vertical shift in dp, positive downwards. */
    int getOffsetY();

    /** Smallest distance in dp kept between the tip and the screen edges. */
    int getPadding();

    /** Creates the tip view; it is added without a parent, at its wrap-content size. */
    View createView(LayoutInflater inflater);
}
