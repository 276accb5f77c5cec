/*
 * Shows the paged list of topic discussion groups (TopicHistoryListBean, imported as TopicGroup)
 * in a layout with a header above a list, supporting pull-to-refresh and load-more. initView fills
 * in the header's title, hint, action text and icon, then builds the recycler view with its
 * adapter and an empty-list message. It also wires both gestures to the caller's callbacks and
 * starts a refresh. Results come back through updateTasks or showError, with a refresh flag that
 * picks replacing the list or appending to it. page and topicGroup are public fields held for
 * callers; updateTasks never changes page, and showError only lowers it.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.TopicHistoryListBean as TopicGroup
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.TopicTaskAdapter
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider

class TopicGroupView : BaseLayoutPresenter() {

    private lateinit var actionTv: TextView

    private lateinit var hintLayout: View

    private lateinit var titleTv: TextView

    private lateinit var hintTv: TextView


    private lateinit var iconIv: ImageView

    var page = 1

    private lateinit var recyclerView: IEmptyRecyclerView

    private lateinit var adapter: TopicTaskAdapter

    private lateinit var refreshLayout: SmartRefreshLayout


    /**
     * Held for outside code; nothing in this class reads or writes it.
     */
    var topicGroup: TopicGroup? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_topic_task_list
    }

    fun initView(
        context: Context,
        refreshListener: (() -> Unit)?,
        loadListener: (() -> Unit)?
    ) {

        titleTv = findView(R.id.titleTv)
        hintTv = findView(R.id.hintTv)
        hintTv.setText(R.string.title_topic_hint)
        actionTv = findView(R.id.actionTv)
        actionTv.setText(R.string.title_topic_action)
        titleTv.setText(R.string.title_topic)
        val closeView: ImageView = findView(R.id.closeIv)
        iconIv = findView(R.id.iconIv)


        hintLayout = findView(R.id.hintLayout)
        recyclerView = findView(R.id.recyclerView)
        // Message for the list when it has no rows.
        recyclerView.setEmptyText("老师还未发起话题讨论")
        val divider = RecycleViewDivider(0, 0, dipToPx(context, 13f).toInt(), 0, 0)
        recyclerView.addItemDecoration(divider)
        adapter = TopicTaskAdapter(context.applicationContext)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)
        refreshLayout = findView(R.id.refresh_layout)
        with(refreshLayout) {
            setOnRefreshListener {
                refreshListener?.invoke()
            }
            setOnLoadMoreListener {
                loadListener?.invoke()
            }
        }
        // Loads the first page straight away by running the refresh callback, and the reload click
        // below does the same after an error.
        refreshLayout.autoRefresh()
        recyclerView.setReloadClickListener {
            refreshLayout.autoRefresh()
        }
        iconIv.setImageResource(R.mipmap.ic_topic_logo)
    }

    fun refresh() {
        refreshLayout.autoRefresh()
    }

    fun updateTasks(tasks: MutableList<TopicGroup>, refresh: Boolean) {

        // Any empty result, whether from a refresh or a load-more, turns load-more off, and a
        // non-empty one turns it back on. So a later refresh that finds rows brings paging back.
        refreshLayout.setNoMoreData(tasks.isEmpty())

        if (refresh) {
            adapter.setDataList(tasks)
            refreshLayout.finishRefresh()
            // Drops the error state that a failed refresh may have set in showError.
            recyclerView.resetStateCode()
        } else {
            adapter.addDataList(tasks)
            refreshLayout.finishLoadMore()
        }




    }

    fun showError(refresh: Boolean, code: ResultCode) {
        // A failed load-more keeps the existing rows and steps page back by one. A failed refresh
        // replaces the adapter data with null and hands the result code to the recycler view's
        // state display.
        if (!refresh) {
            page--
            refreshLayout.finishLoadMore()
        } else {
            adapter.setDataList(null)
            refreshLayout.finishRefresh()
            recyclerView.setStateCode(code.code())
        }
    }
}
