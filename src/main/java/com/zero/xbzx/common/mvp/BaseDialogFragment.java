package com.zero.xbzx.common.mvp;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBindDialogFragment;
import com.zero.xbzx.common.mvp.databind.DataBinder;

public class BaseDialogFragment<T extends ViewLifecycle, D extends DataBinder> extends DataBindDialogFragment<T, D> {
    /**
     * Both return null, leaving subclasses to provide the delegate class and binder.
     */
    @Override
    protected Class<T> getViewDelegateClass() {
        return null;
    }

    @Override
    public D createBinder() {
        return null;
    }
}
