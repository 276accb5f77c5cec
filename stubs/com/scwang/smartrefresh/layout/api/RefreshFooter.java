// Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter of SmartRefreshLayout 1.x (not served
// by the registry): the view shown below the content while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    /** The view placed below the content. */
    View getView();

    /** Pulled by percent of the footer size; 1 or more means "release to load". */
    void onPulling(float percent);

    /** The load-more listener is being called. */
    void onLoading();

    /** Loading ended; returns how long (ms) the result stays shown before the footer closes. */
    int onFinish(RefreshLayout layout, boolean success);

    /** Shows or clears the "no more data" state; returns true when the footer shows that state. */
    boolean setNoMoreData(boolean noMoreData);
}
