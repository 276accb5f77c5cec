// Stand-in for com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator of SmartRefreshLayout 1.x
// (not served by the registry): builds the header of every layout that sets none itself.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
