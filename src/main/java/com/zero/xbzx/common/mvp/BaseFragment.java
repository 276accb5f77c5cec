/*
 * Adds page-view tracking to the data-binding fragment and maps the fragment hooks onto the names
 * used on the activity side. StatService records a page start when the view is created and a page
 * end when it is destroyed. Both are keyed by the concrete class's simple name, so each pair
 * matches.
 */
package com.zero.xbzx.common.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBindFragment;
import com.zero.xbzx.common.mvp.databind.DataBinder;

@SuppressWarnings("all")
public class BaseFragment<T extends ViewLifecycle, D extends DataBinder> extends DataBindFragment<T, D> {
    /**
     * 百度统计页面开始
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatService.onPageStart(getContext(), getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        StatService.onPageEnd(getContext(), getClass().getSimpleName());
        super.onDestroyView();
    }

    /** Subclasses name their view delegate here or in getPresenterClass(). */
    protected Class<T> getViewDelegateClass() {
        return null;
    }

    @Override
    protected Class<T> getPresenterClass() {
        return getViewDelegateClass();
    }

    /**
     * Screens supply their binder by overriding either this or getDataBinder(), the name the
     * activity side uses.
     */
    @Override
    public D createBinder() {
        return getDataBinder();
    }

    /**
     * Returns null by default, so a fragment that overrides neither this nor createBinder gets no
     * binder.
     */
    public D getDataBinder() {
        return null;
    }
}
