package com.zero.xbzx.common.mvp.view;

import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;

/**
 * View delegate of a screen that sets its own content view and needs no delegate layout: it
 * inflates nothing (getLayoutId() stays -1 and createLayout() gives no view).
 */
public class DefaultViewDelegate extends BaseLayoutPresenter {
}
