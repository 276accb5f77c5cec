/*
 * Shows a pageable list of RemarksGroup items with pull-to-refresh and load-more. initView must
 * run first: it binds the lateinit views and adapter, wires the callbacks and starts a refresh at
 * once, which calls onRefresh. The caller then answers with showData or showLoadError, which fill
 * or extend the adapter and close the matching indicator.
 */
package com.zero.xbzx.module.home.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.HomeWorkListAdapter
import com.zero.xbzx.student.R
import com.zero.xbzx.widget.IEmptyRecyclerView

class RemarksListPresenter : BaseLayoutPresenter() {

    private lateinit var adapter: HomeWorkListAdapter
    lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Page counter set by the caller. Inside this class it only drops by one, when a load-more
     * fails.
     */
    var pageIndex = 1

    /**
     * 显示错误
     */
    fun showLoadError(isRefresh: Boolean, code: ResultCode) {
        if (!isRefresh) {
            pageIndex--
            refreshLayout.finishLoadMore(0)
        } else {
            // A failed refresh empties the list, so only the error state for the code is shown.
            adapter.setDataList(null)
            refreshLayout.finishRefresh(0)
            recyclerView.setStateCode(code.code())
        }
    }

    /**
     * 显示数据
     */
    fun showData(models: List<RemarksGroup>, isRefresh: Boolean) {
        // Load-more stays enabled only for a full page of exactly 8 items; for example, 8 rows
        // enable it, while 5 or 9 disable it.
        refreshLayout.setEnableLoadMore(models.size == 8)
        if (isRefresh) {
            recyclerView.resetStateCode()
            adapter.setDataList(models)
            refreshLayout.finishRefresh(0)
        } else {
            adapter.addDataList(models)
            refreshLayout.finishLoadMore(0)
        }
    }

    fun initView(
        context: Context,
        onRefresh: (() -> Unit)?,
        onLoadMore: (() -> Unit)?,
        onItemClick: ((RemarksGroup, Int) -> Unit)?
    ) {
        refreshLayout = get(R.id.refresh_layout) as SmartRefreshLayout
        recyclerView = get(R.id.recyclerView) as IEmptyRecyclerView
        // The error view's reload button goes through reloadData, which auto-refreshes and so
        // calls onRefresh again.
        recyclerView.setReloadClickListener {
            reloadData()
        }
        adapter = HomeWorkListAdapter(context.applicationContext).apply {
            setItemClickListener(onItemClick)
        }
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.setLayoutManager(linearLayoutManager)
        recyclerView.setAdapter(adapter)

        refreshLayout.apply {
            setOnRefreshListener { onRefresh?.invoke() }
            setOnLoadMoreListener { onLoadMore?.invoke() }
            autoRefresh()
        }
    }

    fun reloadData() {
        refreshLayout.autoRefresh()
    }

    /**
     * 在列表中查找与 remarkId 对应的评价
     */
    fun scrollToRemark(remarkId: String?) {
        if (remarkId.isNullOrBlank()) {
            return
        }
        val iterator = adapter.dataList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if ((next as RemarksGroup).id == remarkId) {
                return
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_remarks_list
    }


}
