package com.zero.xbzx.common.mvp.databind;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;

/**
 * Binder of a screen that makes no requests of its own: it has no API.
 */
public class DefaultDataBinder<V extends ViewLifecycle, API> extends BaseDataBinder<V, API> {

    @Override
    protected API createApi() {
        return null;
    }
}
