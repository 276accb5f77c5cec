/*
 * Lists past AI answer records. It loads them once in onCreate and again on each pull-to-refresh
 * through the same binder call. The title bar's back icon finishes the activity.
 */
package com.zero.xbzx.module.ai.workanswer.presenter

import android.os.Bundle
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.ai.workanswer.presenter2.CourseTabsPresenter
import com.zero.xbzx.module.ai.workanswer.view.WorkAnswerRecordPresenter
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.setOnClickListeners

class AIWorkAnswerRecordActivity : AppBaseActivity<WorkAnswerRecordPresenter, CourseTabsPresenter>(), View.OnClickListener {
    override fun getViewDelegateClass(): Class<WorkAnswerRecordPresenter> {
        return WorkAnswerRecordPresenter::class.java
    }

    override fun getDataBinder(): CourseTabsPresenter {
        return CourseTabsPresenter()
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<TitleBarLayout>(R.id.titleView).leftIconView -> this.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinder.refresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mBinder.refresh()
        }
        setOnClickListeners(
            this,
            findViewById<TitleBarLayout>(R.id.titleView).leftIconView
        )
    }
}
