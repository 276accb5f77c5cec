// Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader of SmartRefreshLayout 1.x (not served
// by the registry): the view shown above the content while pulling down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    /** The view placed above the content. */
    View getView();

    /** Pulled by percent of the header size; 1 or more means "release to refresh". */
    void onPulling(float percent);

    /** The refresh listener is being called. */
    void onRefreshing();

    /** The refresh ended; returns how long (ms) the result stays shown before the header closes. */
    int onFinish(RefreshLayout layout, boolean success);
}
