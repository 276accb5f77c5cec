/*
 * Shows a paged list of ClockGroup entries in a pull-to-refresh list, under a header that gives
 * the user's clock-in status for the current task. initView must run first, because it binds every
 * lateinit view and the adapter that the other methods use. The hosting ClockGroupListActivity
 * supplies the refresh, load-more and item-click callbacks, then passes results back through
 * showClockGroups, showLoadError and bindClockStatus. pageIndex is shared with that caller, and
 * this view changes it only by stepping it back after a failed load-more.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.ClockGroup
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.TaskResultModel
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.format.SpanUtils
import com.zero.xbzx.module.chat.page.adapter.ClockGroupAdapter
import com.zero.xbzx.module.studygroup.presenter.ClockGroupListActivity
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider
import java.text.SimpleDateFormat
import java.util.Locale

class ClockGroupView : ActivityPresenter<ClockGroupListActivity>() {

    private lateinit var clockTimeTv: TextView
    private lateinit var personNumTv: TextView
    private lateinit var uploadWorksTv: TextView
    private lateinit var noCompleteTv: TextView
    private lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var adapter: ClockGroupAdapter
    lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Starts at 1. showLoadError decrements it after a failed load-more, so the caller can request
     * the same page again.
     */
    var pageIndex: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_clock_group_list
    }

    /**
     * clickPos must be a valid index into dataList, or the assignment throws. Only that row is
     * notified, with a non-null payload.
     */
    fun updateItem(model: ClockGroup, clickPos: Int) {
        adapter.dataList[clickPos] = model
        adapter.notifyItemChanged(clickPos, "")
    }

    /**
     * Does nothing when the response has no result. A present group means the user has clocked in:
     * it shows the completion text and the clock time, and hides the button. A missing group shows
     * the task text and an enabled button. If isEnd is true and there is no group, the final block
     * then overrides that state with the missed text. In every case with a result, the done-count
     * line is updated.
     */
    fun bindClockStatus(resultResponse: ResultResponse<TaskResultModel<ClockGroup, ClockTask>>) {
        val result = resultResponse.result
        if (result.isNotNull) {
            uploadWorksTv.visibility = View.VISIBLE

            if (result?.group.isNotNull) {
                noCompleteTv.text = "你已完成签到！"
                uploadWorksTv.visibility = View.GONE
                clockTimeTv.visibility = View.VISIBLE

                // Formats clockTime as hour and minute in the device locale, for example 08:05.
                val dataFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                if (result?.group.isNotNull) {
                    clockTimeTv.text =
                        clockTimeTv.context.getString(R.string.clock_complete, dataFormat.format(result?.group?.clockTime))
                }
            } else {
                // Uses the fixed fallback text when the task is null or its content is null or
                // blank.
                val content = if (result?.task.isNotNull) {
                    if (result?.task?.content.isNullOrBlank()) {
                        "自律使我自由"
                    } else {
                        result?.task!!.content
                    }
                } else {
                    "自律使我自由"
                }
                noCompleteTv.text = content
                clockTimeTv.visibility = View.GONE
                uploadWorksTv.text = "签到"
                uploadWorksTv.isEnabled = true
                uploadWorksTv.setTextColor(ContextCompat.getColor(AppContext.instance.context, R.color.column_text_color))
            }

            // A missing task counts as 0. For doneCount 12, the digits "12" inside the formatted
            // string are coloured black.
            val doneCount = result?.task?.doneCount ?: 0
            val doneCountContent = personNumTv.context.getString(R.string.clock_done_person_num, doneCount)
            SpanUtils.colorSpans(personNumTv, doneCountContent, Color.BLACK, doneCount.toString())

            // Runs after the branches above, so for an ended task with no group it replaces the
            // "not clocked in" text and hides the button and time.
            if (result?.isEnd.isNotNull && result?.isEnd == true && !result?.group.isNotNull) {
                noCompleteTv.text = "很遗憾，本次未签到！"
                clockTimeTv.visibility = View.GONE
                uploadWorksTv.visibility = View.GONE
            }
        }
    }

    /**
     * Load-more is enabled only when this page held at least 8 items, so a shorter page is treated
     * as the last one. A refresh replaces the list and resets the empty/error state, and a
     * load-more appends.
     */
    fun showClockGroups(tasks: MutableList<ClockGroup>, isRefresh: Boolean) {
        refreshLayout.setEnableLoadMore(tasks.size >= 8)
        if (isRefresh) {
            adapter.setDataList(tasks)
            refreshLayout.finishRefresh()
            recyclerView.resetStateCode()
        } else {
            adapter.addDataList(tasks)
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * After a failed refresh, the error code goes to the list's state display and the adapter data
     * is left untouched.
     */
    fun showLoadError(isRefresh: Boolean, code: ResultCode) {
        if (!isRefresh) {
            this.pageIndex--
            refreshLayout.finishLoadMore()
        } else {
            recyclerView.setStateCode(code.code())
            refreshLayout.finishRefresh()
        }

    }

    fun initView(context: Context, onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?,
                 onItemClick: ((ClockGroup, Int) -> Unit)?) {
        clockTimeTv = findView(R.id.clockTimeTv) as TextView
        personNumTv = findView(R.id.personNumTv) as TextView
        noCompleteTv = findView(R.id.noCompleteTv) as TextView
        uploadWorksTv = findView(R.id.tv_upload_works) as TextView
        recyclerView = findView(R.id.recyclerView) as IEmptyRecyclerView

        adapter = ClockGroupAdapter(context.applicationContext)
        adapter.onItemClick = onItemClick
        val divideColor = ContextCompat.getColor(context, R.color.divide_line_color)
        val divideSize = context.dipToPx(0.5f).toInt()
        // The divider thickness is 0.5dp converted to pixels for this context.
        val divider = RecycleViewDivider(0, divideColor, divideSize, 0, 0)
        recyclerView.addItemDecoration(divider)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)

        refreshLayout = findView(R.id.refresh_layout) as SmartRefreshLayout
        // Load-more stays off until a page arrives with at least 8 entries.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { onRefresh?.invoke() }
        refreshLayout.setOnLoadMoreListener { onLoadMore?.invoke() }

        // Tapping reload in the error state starts a refresh, which reaches onRefresh through the
        // listener set just above.
        recyclerView.setReloadClickListener {
            refreshLayout.autoRefresh()
        }
    }
}
