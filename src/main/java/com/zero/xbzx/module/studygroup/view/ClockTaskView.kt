/*
 * Shows the user's ClockTask history in a pull-to-refresh list with a hint banner above it.
 * initView binds every view, registers the refresh and load-more callbacks and then starts a
 * refresh at once, so onRefresh fires without user action. The caller answers with showTasks or
 * showLoadError, and can set task to show or hide the banner. pageIndex is shared with the caller
 * and is decremented here only after a failed load-more.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.ClockTaskAdapter
import com.zero.xbzx.widget.IEmptyRecyclerView

class ClockTaskView : BaseLayoutPresenter() {
    private lateinit var titleTv: TextView
    private lateinit var hintTv: TextView
    private lateinit var actionTv: TextView
    private lateinit var hintLayout: View
    private lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var adapter: ClockTaskAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var iconIv: ImageView
    var pageIndex: Int = 1

    /**
     * The setter touches hintLayout, so assigning task before initView throws. The banner shows
     * only for a non-null task whose createTime is not 0.
     */
    var task: ClockTask? = null
        set(value) {
            field = value
            if (value == null || value.createTime == 0L) {
                hintLayout.visibility = View.GONE
            } else {
                hintLayout.visibility = View.VISIBLE
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_clock_task
    }

    /**
     * Unlike the group list, load-more stays enabled whenever any item came back. Only an empty
     * page turns it off.
     */
    fun showTasks(tasks: MutableList<ClockTask>, isRefresh: Boolean) {
        refreshLayout.setEnableLoadMore(tasks.isNotEmpty())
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
     * A failed load-more steps pageIndex back so the same page is requested next time. A failed
     * refresh shows the error code and also passes null to the adapter's setDataList.
     */
    fun showLoadError(isRefresh: Boolean, code: ResultCode) {
        if (!isRefresh) {
            this.pageIndex--
            refreshLayout.finishLoadMore()
        } else {
            recyclerView.setStateCode(code.code())
            adapter.setDataList(null)
            refreshLayout.finishRefresh()
        }
    }

    fun initView(context: Context, onRefresh: (() -> Unit)?,
                 onLoadMore: (() -> Unit)?) {
        titleTv = findView(R.id.titleTv) as TextView
        hintTv = findView(R.id.hintTv) as TextView
        hintTv.setText(R.string.clock_task_hint)
        actionTv = findView(R.id.actionTv) as TextView
        actionTv.text = "快去签到吧！"
        titleTv.setText(R.string.clock_task_name)
        val closeIv = findView(R.id.closeIv) as ImageView
        hintLayout = findView(R.id.hintLayout)
        recyclerView = findView(R.id.recyclerView) as IEmptyRecyclerView
        refreshLayout = findView(R.id.refresh_layout) as SmartRefreshLayout
        iconIv = findView(R.id.iconIv) as ImageView
        iconIv.setImageResource(R.mipmap.ic_clock_group_icon)

        // The adapter gets the application context, while the layout manager uses the given
        // context.
        adapter = ClockTaskAdapter(context.applicationContext)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)
        recyclerView.setSmallHintText("签到由组长发起，坚持签到有机会获得神秘奖励")
        recyclerView.setEmptyText("你还没有参与过该活动")

        refreshLayout.setOnRefreshListener { onRefresh?.invoke() }
        refreshLayout.setOnLoadMoreListener { onLoadMore?.invoke() }
        // The listeners are registered before this call, so the automatic refresh reaches
        // onRefresh.
        refreshLayout.autoRefresh()
        recyclerView.setReloadClickListener {
            refreshLayout.autoRefresh()
        }
    }

    /**
     * Lets the caller trigger the same animated refresh, which calls onRefresh through the
     * registered listener.
     */
    fun refresh() {
        refreshLayout.autoRefresh()
    }
}
