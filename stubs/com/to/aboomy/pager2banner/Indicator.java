// Stand-in for com.to.aboomy.pager2banner.Indicator of pager2banner (com.to.aboomy:pager2banner, not served
// by the registry): a page indicator that a Banner places over its pages and keeps informed.
package com.to.aboomy.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

public interface Indicator {

    /** Called with the number of pages whenever the banner's data changes. */
    void initIndicatorCount(int pagerCount);

    View getView();

    /** Where the banner places the view. */
    RelativeLayout.LayoutParams getParams();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
