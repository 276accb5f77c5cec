/*
 * Drives a paged, pull-to-refresh list of clock tasks for ClockTaskRecordActivity.
 * setupRecyclerView wires the adapter and the SmartRefreshLayout listeners, then starts a refresh
 * that calls the supplied onRefresh callback. The caller reports back through setTasks with a page
 * of data, or through showLoadResult with a ResultCode. pageIndex is the shared paging cursor:
 * callers can read it with getPageIndex and reset it with setPageIndex, and setTasks advances it
 * only when a page is non-empty.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.ClockTaskAdapter
import com.zero.xbzx.module.studygroup.presenter.ClockTaskRecordActivity
import com.zero.xbzx.module.studygroup.presenter.OvertakeClockActivity
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.IEmptyRecyclerView

/**
 * 任务打卡记录
 */
class ClockTaskRecordPresenter : ActivityPresenter<ClockTaskRecordActivity>() {

    /**
     * Next page to request, starting at 1. With pages 1 and 2 loaded and both non-empty, it holds
     * 3.
     */
    private var pageIndex = 1

    /**
     * Assigned in setupRecyclerView, so that call must happen before setTasks; reading a lateinit
     * before assignment throws.
     */
    private lateinit var adapter: ClockTaskAdapter

    override fun getLayoutId(): Int {
        return 2131558465
    }

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    fun showLoadResult(isRefresh: Boolean, code: ResultCode) {
        // Hands the result code to the list so it can show a matching state view, then closes
        // whichever spinner fits the request type.
        activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView).setStateCode(code.code())

        if (isRefresh)
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        else
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

        // Keeps load-more enabled after a result code, so a later pull-up can fire onLoadMore
        // again.
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
    }

    fun setTasks(list: List<ClockTask>, isRefresh: Boolean) {
        // Clears any state code left by an earlier showLoadResult before data is shown.
        activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView).resetStateCode()
        val refreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // A refresh replaces the adapter's list, and a load-more appends to it.
        if (isRefresh) {
            adapter.setDataList(list)
            refreshLayout.finishRefresh()
        } else {
            adapter.addDataList(list)
            refreshLayout.finishLoadMore()
        }
        // An empty page marks the end of the data and leaves pageIndex unchanged.
        refreshLayout.setNoMoreData(list.isEmpty())
        if (list.isNotEmpty()) {
            pageIndex++
        }
    }

    fun getPageIndex(): Int {
        return pageIndex
    }

    fun setupRecyclerView(onRefresh: () -> Unit, onLoadMore: () -> Unit) {
        val recyclerView = activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        recyclerView!!.setLayoutManager(LinearLayoutManager(activity.applicationContext))
        adapter = ClockTaskAdapter(activity.applicationContext)
        // A groupType of 300 opens OvertakeClockActivity with the task id and its content as the
        // title. Any other value opens SelfClockActivity with only the id.
        adapter.onTaskClick = { task ->
            activity?.let {
                if (it.groupType == 300) {
                    val params = arrayOf(
                            Constants.TASK_ID to task.id,
                            Constants.TITLE_TEXT_CONTENT to task.content)
                    val intent = Intent(it.applicationContext, OvertakeClockActivity::class.java)
                    intent.putExtrasToIntent(params)
                    it.startActivity(intent)
                } else {
                    val params = arrayOf(Constants.TASK_ID to task.id)
                    val intent = Intent(it.applicationContext, SelfClockActivity::class.java)
                    intent.putExtrasToIntent(params)
                    it.startActivity(intent)
                }
            }
        }
        recyclerView.setAdapter(adapter)

        val refreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnLoadMoreListener { layout -> onLoadMore.invoke() }
        refreshLayout.setOnRefreshListener { layout -> onRefresh.invoke() }
        // Fires the refresh listener at once, so the first page loads without user action.
        refreshLayout.autoRefresh()
    }
}
