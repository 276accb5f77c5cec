/*
 * Shows the paged list of completed timing records for one study id taken from the intent. A
 * handler tagged "timing_task_update" is registered in onCreate and unregistered in onDestroy.
 * Each matching event asks the view delegate to refresh. Refresh resets the page to 1, while
 * load-more reloads whatever page the delegate holds.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.studygroup.presenter2.TimingRecordPresenter
import com.zero.xbzx.module.studygroup.view.TimingTaskListView

/**
 * 计时完成的任务记录
 */
class TimingTaskListActivity : AppBaseActivity<TimingTaskListView, TimingRecordPresenter>() {

    /**
     * This can be null. Loads substitute an empty string when the intent carried no id.
     */
    private var studyId: String? = null

    override fun getViewDelegateClass(): Class<TimingTaskListView> =
        TimingTaskListView::class.java

    override fun getDataBinder(): TimingRecordPresenter = TimingRecordPresenter()

    override fun bindEventListener() {
        mViewDelegate.setOnClickListeners(View.OnClickListener { handleBackClick(it) }, R.id.custom_title_bar_left_icon)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册任务更新EventBus
        EventBus.getDefault().register(taskUpdateReceiver)

        studyId = intent.getStringExtra("id")
        mViewDelegate.initView(refreshListener = {
            if (mViewDelegate == null || mBinder == null) {
                return@initView
            }
            mViewDelegate.page = 1
            mBinder.loadTimingRecord(studyId ?: "", mViewDelegate.page)
        }, loadMoreListener = {
            if (mViewDelegate == null || mBinder == null) {
                return@initView
            }
            mBinder.loadTimingRecord(studyId ?: "", mViewDelegate.page)
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(taskUpdateReceiver)
    }

    /**
     * 处理返回事件
     */
    private fun handleBackClick(view: View) {
        if (view.id == R.id.custom_title_bar_left_icon) {
            finish()
        }
    }

    // "任务更新"EventBus接收器
    private val taskUpdateReceiver = object : EventHandler() {
        override fun getTag(): String = "timing_task_update"
        override fun onEvent(event: Event?) {
            // 刷新数据
            this@TimingTaskListActivity.mViewDelegate.refresh()
        }
    }
}
