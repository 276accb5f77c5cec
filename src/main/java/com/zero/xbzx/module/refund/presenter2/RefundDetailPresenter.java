/*
 * An empty data binder with no members of its own.
 */
package com.zero.xbzx.module.refund.presenter2;

import com.zero.xbzx.common.mvp.databind.DataBinder;

public class RefundDetailPresenter implements DataBinder {
}
