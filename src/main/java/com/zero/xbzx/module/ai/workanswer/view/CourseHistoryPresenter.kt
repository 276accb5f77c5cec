/*
 * Drives the paged history list inside an AICourseAnswerFragment. initRecyclerView must run first,
 * because it creates the adapter that updateHistory later fills. Tapping a row opens
 * AIWorkAnswerActivity for that row's qId. updateHistory ends the refresh or load-more in
 * progress, decides from the page size whether more pages exist, and then replaces or appends the
 * rows. finishRefresh only ends the pending gesture and, on a refresh, passes a state code to the
 * list.
 */
package com.zero.xbzx.module.ai.workanswer.view

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.api.ai.CourseHistoryInfo
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.AppContext
import com.zero.xbzx.module.ai.workanswer.adapter.CourseHistoryAdapter
import com.zero.xbzx.module.ai.workanswer.presenter.AICourseAnswerFragment
import com.zero.xbzx.module.ai.workanswer.presenter.AIWorkAnswerActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.widget.IEmptyRecyclerView

class CourseHistoryPresenter : FragmentPresenter<AICourseAnswerFragment>() {

    /**
     * Assigned in initRecyclerView. Reading it earlier, as updateHistory does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: CourseHistoryAdapter

    override fun getLayoutId(): Int {
        return 2131558679
    }

    fun initRecyclerView() {
        val recyclerView: IEmptyRecyclerView = fragment.requireView().findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(AppContext.instance().context)
        recyclerView.setLayoutManager(layoutManager)

        adapter = CourseHistoryAdapter(AppContext.instance().context)
        // Ignores a tap when ClickUtils.isFastClick returns true. Otherwise it opens
        // AIWorkAnswerActivity with the row's qId under the "qid" extra.
        adapter.itemClickListener = listener@{ info, position ->
            if (ClickUtils.isFastClick()) {
                return@listener
            }
            val intent = Intent(AppContext.instance().context, AIWorkAnswerActivity::class.java)
            intent.putExtra("qid", info.qId)
            fragment.startActivity(intent)
        }
        recyclerView.setAdapter(adapter)
    }

    fun finishRefresh(isRefresh: Boolean, stateCode: Int) {
        val recyclerView: IEmptyRecyclerView = fragment.requireView().findViewById(R.id.recyclerView)
        val refreshLayout: SmartRefreshLayout = fragment.requireView().findViewById(R.id.refreshLayout)
        // Only a refresh sets the state code on the list. A load-more just stops its footer and
        // leaves the list's state unchanged.
        if (isRefresh) {
            recyclerView.setStateCode(stateCode)
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    fun updateHistory(historyData: CourseHistoryInfo?, isRefresh: Boolean) {
        val refreshLayout: SmartRefreshLayout = fragment.requireView().findViewById(R.id.refreshLayout)
        if (isRefresh) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        // With null data, the no-more flag keeps its previous value. A page shorter than
        // fragment.pageSize marks the end. With pageSize 20, a full page of 20 rows keeps loading
        // enabled, while 7 rows or an empty page disable it.
        if (historyData != null) {
            var noMore = false
            val historyInfos = historyData.historyInfos
            if (historyInfos.isNullOrEmpty()) {
                noMore = true
            } else if (historyInfos.size < fragment.pageSize) {
                noMore = true
            }
            refreshLayout.setNoMoreData(noMore)
        }
        // A refresh replaces the rows and a load-more appends them. Null history data is still
        // handed to the adapter in both cases.
        if (isRefresh) {
            adapter.setDataList(historyData?.historyInfos)
        } else {
            adapter.addDataList(historyData?.historyInfos)
        }
    }
}
