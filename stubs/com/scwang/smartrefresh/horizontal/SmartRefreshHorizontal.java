// Stand-in for com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal (SmartRefreshHorizontal 1.x,
// not served by the registry): the same refresh layout, pulled sideways - the header comes in from
// the left edge, the footer (load more) from the right edge of a horizontally scrolling content.
package com.scwang.smartrefresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartRefreshHorizontal extends SmartRefreshLayout {

    public SmartRefreshHorizontal(Context context) {
        super(context);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
