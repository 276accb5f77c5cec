/*
 * Lists clock task records for the study id passed in the "id" extra, loading pages through
 * ClockRecordsPresenter. onCreate also keeps the "group_type" extra, and the title bar's left icon
 * closes the screen.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import android.view.View
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.studygroup.presenter2.ClockRecordsPresenter
import com.zero.xbzx.module.studygroup.view.ClockTaskRecordPresenter
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout

class ClockTaskRecordActivity : AppBaseActivity<ClockTaskRecordPresenter, ClockRecordsPresenter>() {

    /**
     * Defaults to 100 when the extra is absent; other classes can read it, but only this class
     * sets it.
     */
    var groupType: Int = 100
        private set
    private lateinit var studyId: String


    private fun onBackClick(v: View) {
        finish()
    }

    override fun getDataBinder(): ClockRecordsPresenter {
        return ClockRecordsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        studyId = intent.getStringExtra("id") ?: ""
        groupType = intent.getIntExtra("group_type", 100)
        // The refresh callback resets the page to 1 before loading. The load-more callback
        // requests the delegate's current page without changing it here.
        mViewDelegate.setupRecyclerView({
            mViewDelegate.setPageIndex(1)
            mBinder.loadClockTaskRecords(studyId, mViewDelegate.getPageIndex())
        }, {
            mBinder.loadClockTaskRecords(studyId, mViewDelegate.getPageIndex())
        })
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener { onBackClick(it) }
    }

    override fun getViewDelegateClass(): Class<ClockTaskRecordPresenter> {
        return ClockTaskRecordPresenter::class.java
    }
}
