package com.zero.xbzx.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.zero.xbzx.ui.flowlayout.FlowLayout;

/**
 * The flow layout the label screens declare in XML: tags wrap onto new lines as the width fills.
 */
public class ZFlowLayout extends FlowLayout {

    public ZFlowLayout(Context context) {
        super(context);
    }

    public ZFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
