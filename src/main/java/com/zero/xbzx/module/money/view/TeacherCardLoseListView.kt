/*
 * View delegate for a paged list of card records with pull-to-refresh and load-more. The owning
 * activity passes its refresh and load-more callbacks to initView, which sets up the list, adapter
 * and refresh layout. The activity then reports outcomes through updateRecords on success or
 * updateState on failure. The isRefresh flag tells each outcome method whether to end the refresh
 * or the load-more spinner. initView must come first, because both outcome methods use lateinit
 * fields it assigns.
 */
package com.zero.xbzx.module.money.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.money.model.TeacherCardRecord
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.module.money.adapter.StudentCardBagListAdapter
import com.zero.xbzx.module.money.presenter.MyTeacherCardLoseListActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.widget.IEmptyRecyclerView

class TeacherCardLoseListView : ActivityPresenter<MyTeacherCardLoseListActivity>() {

    private lateinit var rvWorkcardList: IEmptyRecyclerView
    private lateinit var adapter: StudentCardBagListAdapter
    private lateinit var refreshLayout: SmartRefreshLayout

    // Shows loading and reloads, ignoring rapid repeated clicks
    private inner class ReloadAction(private val onRefresh: (() -> Unit)?) : () -> Unit {
        override fun invoke() {
            if (!ClickUtils.isFastClick()) {
                LoadingDialogUtils.showLoading()
                onRefresh?.invoke()
            }
        }
    }

    private fun initRefreshLayout(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        refreshLayout = findView(R.id.refresh_layout_workcard)
        // After asking for new data, the list jumps back to the first item so the refreshed page
        // is shown from the top.
        refreshLayout.setOnRefreshListener {
            onRefresh?.invoke()
            rvWorkcardList.scrollToPosition(0)
        }
        refreshLayout.setOnLoadMoreListener {
            onLoadMore?.invoke()
        }
    }

    private fun onBackClick(view: View) = activity?.finish()

    override fun getLayoutId(): Int {
        return R.layout.student_work_card_list_activity
    }

    fun initView(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        rvWorkcardList = findView(R.id.rv_redspace_list)
        val titleTv: TextView = findView(R.id.titleTv)
        val backIv: ImageView = findView(R.id.backIv)
        titleTv.text = "我的卡券"
        backIv.setOnClickListener { onBackClick(it) }

        initRefreshLayout(onRefresh, onLoadMore)

        // Falls back to the application-wide context when the delegate has no activity.
        adapter = StudentCardBagListAdapter(activity?.applicationContext ?: AppContext.getInstance().context)
        rvWorkcardList.setLayoutManager(LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL,false))
        rvWorkcardList.setAdapter(adapter)
        // The empty-state reload goes through ReloadAction, which also shows a loading dialog,
        // unlike pull-to-refresh.
        rvWorkcardList.setReloadClickListener(ReloadAction(onRefresh))
    }

    /**
     * On refresh, the list is replaced and the state code cleared. On load-more, the page is
     * appended, and an empty page marks no more data. For example, a load-more that returns 0
     * records calls setNoMoreData(true) and appends nothing.
     */
    fun updateRecords(dataList: List<TeacherCardRecord>, isRefresh: Boolean) {
        if (isRefresh) {
            rvWorkcardList.resetStateCode()
            refreshLayout.finishRefresh(0)
            adapter.setDataList(dataList)
        } else {
            refreshLayout.setNoMoreData(dataList.isEmpty())
            adapter.addDataList(dataList)
            refreshLayout.finishLoadMore(0)
        }
    }

    /**
     * On a failed refresh, the result code goes to the list's state view. On a failed load-more,
     * only the spinner stops and the rows already shown stay.
     */
    fun updateState(isRefresh: Boolean, code: ResultCode) {
        if (isRefresh) {
            rvWorkcardList.setStateCode(code.code())
            refreshLayout.finishRefresh(0)
        } else {
            refreshLayout.finishLoadMore(0)
        }
    }

}
