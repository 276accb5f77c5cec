/*
 * Drives a pull-to-refresh, load-more list of TimingRoom items for TimingTaskListActivity.
 * initView must run before anything else: it builds the recycler view and adapter, wires the
 * refresh and load-more gestures to the caller's callbacks, and starts a refresh at once. The
 * caller loads the data and reports back through updateTasks on success or showError on failure.
 * It passes the same refresh flag to both, and that flag chooses between replacing the list and
 * appending to it. page is a public counter that this class raises after each non-empty result and
 * lowers after a failed load-more.
 */
package com.zero.xbzx.module.studygroup.view

import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.TimingTaskAdapter
import com.zero.xbzx.module.studygroup.presenter.TimingTaskListActivity
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider

class TimingTaskListView : ActivityPresenter<TimingTaskListActivity>() {

    private lateinit var adapter: TimingTaskAdapter

    private lateinit var recyclerView : IEmptyRecyclerView

    private lateinit var refreshLayout: SmartRefreshLayout

    var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_time_task_list
    }

    fun initView(refreshListener : (()-> Unit)?,
                 loadMoreListener: (() -> Unit)?) {

        recyclerView =  findView(R.id.recyclerView)
        adapter = TimingTaskAdapter(activity.applicationContext)
        // The 12dp spacing is converted to pixels for the divider, and setDrawFirst/setDrawLast
        // ask for the divider at both ends of the list as well.
        val divider = RecycleViewDivider(0, 0, dipToPx(activity,12f).toInt(), 0, 0)
        divider.setDrawFirst(true)
        divider.setDrawLast(true)
        recyclerView.addItemDecoration(divider)
        recyclerView.setLayoutManager(LinearLayoutManager(activity.applicationContext))
        recyclerView.setAdapter(adapter)


        refreshLayout = findView(R.id.refresh_layout)
        with(refreshLayout){
            setOnRefreshListener{
                refreshListener?.invoke()
            }
            setOnLoadMoreListener{
                loadMoreListener?.invoke()
            }
        }
        // Runs the refresh callback straight away, so the first page loads as soon as the view is
        // set up.
        refreshLayout.autoRefresh()

        recyclerView.setReloadClickListener {
            refreshLayout.autoRefresh()
        }
    }

    fun refresh(){
        refreshLayout.autoRefresh()
    }

    fun updateTasks(tasks:MutableList<TimingRoom>,refresh:Boolean){

        if (refresh){
            adapter.setDataList(tasks)
            refreshLayout.finishRefresh()
            // Clears any error state that an earlier failed refresh left through showError.
            recyclerView.resetStateCode()
        } else {
            adapter.addDataList(tasks)
            refreshLayout.finishLoadMore()
        }

        // An empty result marks the end of the data, so load-more is turned off and page is not
        // raised; for example, a load-more on page 3 that returns 0 rows leaves page at 3.
        if (tasks.isNotEmpty()){
            refreshLayout.setNoMoreData(false)
            page++
        } else {
            refreshLayout.setNoMoreData(true)
        }


    }

    fun showError(refresh: Boolean, code: ResultCode) {
        // A failed load-more keeps the rows already shown and moves page back by one. A failed
        // refresh replaces the adapter data with null and shows the error code, and the reload
        // click set in initView answers that with a new refresh.
        if (!refresh){
            page--
            refreshLayout.finishLoadMore()
        } else {
            adapter.setDataList(null)
            refreshLayout.finishRefresh()
            recyclerView.setStateCode(code.code())
        }
    }
}
