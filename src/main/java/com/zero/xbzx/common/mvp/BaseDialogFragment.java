package com.zero.xbzx.common.mvp;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBindDialogFragment;
import com.zero.xbzx.common.mvp.databind.DataBinder;

public class BaseDialogFragment<T extends ViewLifecycle, D extends DataBinder> extends DataBindDialogFragment<T, D> {
    /**
     * Both return null, leaving subclasses to provide the delegate class and binder. Subclasses
     * name their view delegate here or in getPresenterClass().
     */
    protected Class<T> getViewDelegateClass() {
        return null;
    }

    @Override
    protected Class<T> getPresenterClass() {
        return getViewDelegateClass();
    }

    @Override
    public D createBinder() {
        return null;
    }
}
