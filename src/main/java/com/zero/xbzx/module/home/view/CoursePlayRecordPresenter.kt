/*
 * Drives the course play-record list of CoursePlayRecordFragment. setRefreshListeners builds the
 * adapter, divider and layout manager, and hooks refresh, load-more and reload to the caller's
 * callbacks. The caller answers through showData or showLoadError, which replace or append rows
 * and close the matching indicator; updateCourse patches one row in place. The adapter is
 * lateinit, so setRefreshListeners must have run with a non-null fragment before any other method,
 * or those calls throw.
 */
package com.zero.xbzx.module.home.view

import android.content.Intent
import android.text.TextUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.course.model.Course
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.module.course.presenter.CourseDetailActivity
import com.zero.xbzx.module.home.adapter.CoursePlayRecordAdapter
import com.zero.xbzx.module.home.presenter.CoursePlayRecordFragment
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

class CoursePlayRecordPresenter : FragmentPresenter<CoursePlayRecordFragment>() {
    /**
     * Next page to request. showData raises it by one on every call, refresh or load-more, even
     * when the page is empty, and nothing here resets it.
     */
    var pageIndex = 1
    private lateinit var adapter: CoursePlayRecordAdapter

    /**
     * 刷新或上啦加载
     */
    fun setRefreshListeners(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        if (isNull(fragment)) return
        adapter = CoursePlayRecordAdapter(AppContext.instance().context)
        // Tapping a row opens CourseDetailActivity with the tapped Course under the "info" extra;
        // the second lambda argument is ignored.
        adapter.onItemClick = { course, _ ->
            val intent = Intent(fragment.context, CourseDetailActivity::class.java)
            putExtrasToIntent(
                intent,
                "info" to course
            )
            this.fragment.startActivity(intent)
        }
        val view = fragment.requireView()
        val recyclerView = view.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(RecycleViewDivider(0, 0, ScreenUtils.dpToPx(AppContext.instance().context, 10f), 0, 0).apply {
            setDrawFirst(true)
        })
        recyclerView.setLayoutManager(XLinearLayoutManager(AppContext.instance().context))
        recyclerView.setAdapter(adapter)
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { onRefresh?.invoke() }
        refreshLayout.setOnLoadMoreListener { onLoadMore?.invoke() }
        recyclerView.setReloadClickListener {
            onRefresh?.invoke()
        }
    }

    /**
     * 显示数据
     */
    fun showData(list: List<Course>?, isRefresh: Boolean) {
        val view = fragment.requireView()
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val recyclerView = view.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        recyclerView.resetStateCode()
        pageIndex++
        refreshLayout.setNoMoreData(list.isNullOrEmpty())
        if (isRefresh) {
            refreshLayout.finishRefresh(0)
            adapter.setDataList(list?.toMutableList())
        } else {
            refreshLayout.finishLoadMore(0)
            adapter.addDataList(list)
        }
    }

    /**
     * 显示错误
     */
    fun showLoadError(isRefresh: Boolean, code: ResultCode) {
        val view = fragment.requireView()
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Only a failed refresh puts the error state into the list. A failed load-more just closes
        // the footer and keeps the rows and pageIndex as they are.
        if (isRefresh) {
            view.findViewById<IEmptyRecyclerView>(R.id.recyclerView).setStateCode(code.code())
            refreshLayout.finishRefresh(0)
        } else {
            refreshLayout.finishLoadMore(0)
        }
    }

    /**
     * 更新
     */
    fun updateCourse(course: Course) {
        // Finds the first row whose id equals the course id, replaces it and rebinds only that
        // position with a payload; if no id matches, nothing changes.
        adapter.dataList.forEachIndexed { index, any ->
            val c = any as Course
            if (TextUtils.equals(course.id, c.id)) {
                adapter.dataList[index] = course
                adapter.notifyItemChanged(index, "")
                return
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_play_record
    }
}
