// Stand-in for com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator of SmartRefreshLayout 1.x
// (not served by the registry): builds the footer of every layout that sets none itself.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
