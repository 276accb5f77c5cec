/*
 * The steps a presenter's view goes through: receive a Context, build the view, expose it, then
 * release it on destroy.
 */
package com.zero.xbzx.common.mvp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface ViewLifecycle {

    View getView();

    void attachContext(Context context);

    View createView(LayoutInflater inflater);

    void destroy();
}
