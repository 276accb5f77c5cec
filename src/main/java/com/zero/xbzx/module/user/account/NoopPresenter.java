package com.zero.xbzx.module.user.account;

import com.zero.xbzx.common.mvp.databind.DataBinder;

/**
 * Data binder with no behaviour of its own.
 */

public class NoopPresenter implements DataBinder {
}
