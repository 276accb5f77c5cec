/*
 * Data binder with no state or behaviour; its constructor does nothing.
 */
package com.zero.xbzx.module.teacher.presenter;

import com.zero.xbzx.common.mvp.databind.DataBinder;

public class PlaceholderPresenter implements DataBinder {
    public PlaceholderPresenter() {
    }
}
