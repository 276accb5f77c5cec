package com.zero.xbzx.common.mvp.presenter;

import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;

/**
 * Plain view delegate for screens that build their own views: it has no layout of its own, and
 * subclasses add one through getLayoutId() or createLayout().
 */
public class BasePresenter extends BaseLayoutPresenter {
}
