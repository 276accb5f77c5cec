/*
 * Shows a paged, pull-to-refresh list of public service members. The activity wires its refresh
 * and load-more callbacks through setupListeners, then reports each request back through
 * onDataLoaded or onLoadFailed. A refresh replaces the list's rows, while a load-more appends to
 * them. pageIndex starts at 1 and rises by one for each non-empty page.
 */
package com.zero.xbzx.module.chat.view

import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.chat.adapter.PublicServiceMemberAdapter
import com.zero.xbzx.module.chat.presenter.PublicServiceReceiveListActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.IEmptyRecyclerView

class PublicServiceReceiveListView : ActivityPresenter<PublicServiceReceiveListActivity>() {

    override fun getLayoutId() = 2131558507

    private lateinit var adapter: PublicServiceMemberAdapter

    /**
     * Only onDataLoaded changes this value: it increments once for each non-empty page received.
     */
    var pageIndex: Int = 1

    fun onDataLoaded(data: List<Assistantship>?, isRefresh: Boolean) {
        val nameRecycler: IEmptyRecyclerView = presenterClz.findViewById(R.id.nameRecycler)
        val refreshLayout: SmartRefreshLayout = presenterClz.findViewById(R.id.refreshLayout)

        // Clears any earlier error state before new rows are shown.
        nameRecycler.resetStateCode()

        // A null or empty page marks the end of the data and leaves pageIndex unchanged. Example:
        // a first page with rows moves pageIndex from 1 to 2.
        if (data?.isEmpty() != false) {
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.setNoMoreData(false)
            pageIndex++
        }

        if (isRefresh) {
            // A delay of 0 ends the refresh animation at once.
            refreshLayout.finishRefresh(0)
            adapter.setDataList(data)
        } else {
            refreshLayout.finishLoadMore(0)
            adapter.addDataList(data)
        }
    }

    fun onLoadFailed(isRefresh: Boolean, resultCode: ResultCode) {
        val nameRecycler: IEmptyRecyclerView = presenterClz.findViewById(R.id.nameRecycler)
        val refreshLayout: SmartRefreshLayout = presenterClz.findViewById(R.id.refreshLayout)

        // Only a failed refresh puts the result code on the list. A failed load-more just stops
        // the loading indicator, so the rows already shown stay.
        if (isRefresh) {
            nameRecycler.setStateCode(resultCode.code())
            refreshLayout.finishRefresh(0)
        } else {
            refreshLayout.finishLoadMore(0)
        }
    }

    fun setupListeners(
        refreshCallback: (() -> Unit)?,
        loadMore: (() -> Unit)?
    ) {
        // Returns before wiring anything if there is no activity, which leaves the adapter
        // uninitialized.
        if (isNull(presenterClz)) return
        presenterClz.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                refreshCallback?.invoke()
            }
        presenterClz.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                loadMore?.invoke()
            }
        presenterClz.findViewById<IEmptyRecyclerView>(R.id.nameRecycler).run {
            setLayoutManager(LinearLayoutManager(AppContext.getInstance().getContext()))
            // The list's own adapter field is private, so adapter here is this class's lateinit
            // field, which onDataLoaded needs, so this method must run first; the list gets it next.
            adapter = PublicServiceMemberAdapter(AppContext.getInstance().getContext())
            setAdapter(adapter)
            // The list's reload action runs the same callback as pull-to-refresh.
            setReloadClickListener { refreshCallback?.invoke() }
        }
    }
}
