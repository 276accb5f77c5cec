/*
 * Shows one record list whose type comes from its arguments. `loadData` registers refresh and
 * load-more actions that call the binder with the current page and this type.
 */
package com.zero.xbzx.module.vipuser.presenter

import android.os.Bundle
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.vipuser.api.OnceCardUseRecordPresenter
import com.zero.xbzx.module.vipuser.view.OnceCardUseRecordView

/**
 * 次卡/星星消耗记录
 */
class OnceCardUseRecordFragment : AppBaseFragment<OnceCardUseRecordView, OnceCardUseRecordPresenter>() {
    var type = 1
        private set

    override fun getPresenterClass(): Class<OnceCardUseRecordView> {
        return OnceCardUseRecordView::class.java
    }

    override fun createBinder(): OnceCardUseRecordPresenter {
        return OnceCardUseRecordPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback of 1 applies only when no arguments bundle is set. A bundle without the key
        // yields 0.
        type = arguments?.getInt("type") ?: 1
    }

    override fun loadData() {
        // The first action resets the page to 1 before loading, which makes the presenter replace
        // the list. The second action loads whatever page is current and appends it.
        presenter.setActions({
            presenter.page = 1
            binder.loadRecords(presenter.page, type)
        }, {
            binder.loadRecords(presenter.page, type)
        })
    }
}
