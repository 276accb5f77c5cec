/*
 * Lists a teacher's invalidated vouchers page by page, with the binder holding the current page
 * number that every load reads.
 */
package com.zero.xbzx.module.money.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.money.binder.LoseCardPresenter
import com.zero.xbzx.module.money.view.TeacherCardLoseListView

/**
 * 老师代金卡失效列表
 */
@SuppressLint("Registered")
class MyTeacherCardLoseListActivity : AppBaseActivity<TeacherCardLoseListView, LoseCardPresenter>() {

    override fun getDataBinder(): LoseCardPresenter {
        return LoseCardPresenter()
    }

    override fun getViewDelegateClass(): Class<TeacherCardLoseListView> {
        return TeacherCardLoseListView::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Refresh sets page back to 1, and load-more adds one to it before loading, so each
        // request uses the page stored on the binder.
        mViewDelegate.initView({
            mBinder.page = 1
            mBinder.loadLoseCards()
        }, {
            mBinder.page++
            mBinder.loadLoseCards()
        })
        mViewDelegate.showLoading()
        // The first load uses whatever page value the binder starts with.
        mBinder.loadLoseCards()
    }
}
