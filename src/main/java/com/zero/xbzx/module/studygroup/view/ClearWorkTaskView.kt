/*
 * Runs a refreshable list of SignGroup entries under a header whose title, hint, action text and
 * icon are fixed resources. initView must run first, because it binds every lateinit view, wires
 * the refresh and load-more callbacks and starts an automatic refresh at once. Results come back
 * through showTasks on success and showResult on failure. A refresh replaces the list, while
 * load-more appends to it.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.SignGroup
import com.zero.xbzx.api.studygroup.bean.SignTask
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.ClearWorkTaskAdapter
import com.zero.xbzx.widget.IEmptyRecyclerView

class ClearWorkTaskView : BaseLayoutPresenter() {

    private lateinit var titleView: TextView
    private lateinit var hintView: TextView
    private lateinit var actionView: TextView
    private lateinit var hintLayout: View
    private lateinit var iconView: ImageView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var adapter: ClearWorkTaskAdapter
    private lateinit var recyclerView: IEmptyRecyclerView

    var page = 1

    /**
     * The setter touches hintLayout, so assigning task before initView fails on an uninitialized
     * lateinit. The hint shows only for a non-null task with a nonzero createTime.
     */
    var task: SignTask? = null
        set(value) {
            field = value

            if (value != null && value.createTime != 0L)
                hintLayout.visibility = View.VISIBLE
            else
                hintLayout.visibility = View.GONE
        }

    fun showTasks(tasks: List<SignGroup>, refresh: Boolean) {
        // flag on the refresh layout set from whether this page came back empty
        refreshLayout.setEnableLoadMore(tasks.isNotEmpty())
        // Only a refresh clears the list's state code, and page is not changed here.
        if (refresh) {
            adapter.setDataList(tasks)
            refreshLayout.finishRefresh()
            recyclerView.resetStateCode()
        } else {
            adapter.addDataList(tasks)
            refreshLayout.finishLoadMore()
        }
    }

    fun showResult(refresh: Boolean, code: ResultCode) {
        if (refresh) {
            recyclerView.setStateCode(code.code())
            // A failed refresh drops the earlier rows as well as setting the state code.
            adapter.setDataList(null)
            refreshLayout.finishRefresh()
        } else {
            // A failed load-more lowers page by one; nothing in this class raises it.
            page--
            refreshLayout.finishLoadMore()
        }
    }

    fun initView(context: Context, onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        titleView = findView(R.id.titleTv) as TextView
        hintView = findView(R.id.hintTv) as TextView
        hintView.setText(R.string.text_clear_work_task_hint)
        actionView = findView(R.id.actionTv) as TextView
        actionView.setText(R.string.text_clear_work_task_action)
        titleView.setText(R.string.text_clear_work_task_title)
        val closeView = findView(R.id.closeIv) as ImageView
        iconView = findView(R.id.iconIv) as ImageView
        iconView.setImageResource(R.mipmap.ic_clear_word_task)
        hintLayout = findView(R.id.hintLayout)
        recyclerView = findView(R.id.recyclerView) as IEmptyRecyclerView
        adapter = ClearWorkTaskAdapter(context.applicationContext)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)
        recyclerView.setEmptyText("每日作业清零打卡，共同养成好习惯！")
        refreshLayout = findView(R.id.refresh_layout) as SmartRefreshLayout
        // Both listeners are set before the autoRefresh below, so the first refresh reaches
        // onRefresh.
        refreshLayout.setOnRefreshListener {
            onRefresh?.invoke()
        }
        refreshLayout.setOnLoadMoreListener {
            onLoadMore?.invoke()
        }
        refreshLayout.autoRefresh()
        // Tapping reload on the list's state view starts the same refresh path.
        recyclerView.setReloadClickListener { refreshLayout.autoRefresh() }
    }

    /**
     * Goes through the layout's refresh, so onRefresh fires just as it does for a pull.
     */
    fun refresh() {
        refreshLayout.autoRefresh()
    }

    override fun getLayoutId() = R.layout.layout_clear_world_task
}
