/*
 * A binder typed to its view; it declares no methods.
 */
package com.zero.xbzx.common.mvp.databind;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;

public interface DataBinder<T extends ViewLifecycle, D> {
}
