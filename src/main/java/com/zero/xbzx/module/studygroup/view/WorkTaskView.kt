/*
 * Shows the paged list of uploaded homework entries (RemarksGroup) in the same topic-list layout
 * used by TopicGroupView, with its own header text, icon, divider and empty-list message. initView
 * also reveals the title_work bar and exposes its two labels and two underline views as public
 * fields, so outside code can work with them. As in the other list views, the caller answers each
 * refresh or load-more gesture with updateTasks or showError, and the refresh flag decides whether
 * the list is replaced or appended. signTask and page are public state held for callers, and this
 * class only ever lowers page.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.studygroup.bean.SignTask
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.format.SpanUtils
import com.zero.xbzx.module.studygroup.adapter.WorkTaskAdapter
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider

class WorkTaskView : BaseLayoutPresenter() {

    private lateinit var actionTv: TextView

    private lateinit var hintLayout: View

    private lateinit var titleTv: TextView

    private lateinit var hintTv: TextView


    private lateinit var iconIv: ImageView

    var page = 1
    /**
     * Not read or written anywhere in this class.
     */
    var signTask: SignTask? = null

    private lateinit var recyclerView: IEmptyRecyclerView

    private lateinit var adapter: WorkTaskAdapter

    private lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var title_work: LinearLayout

    lateinit var tv_work_all: TextView
    lateinit var tv_work_wait: TextView
    lateinit var vv_line: View
    lateinit var vv_line_wait: View

    override fun getLayoutId(): Int {
        // This is the same layout TopicGroupView uses; the work-specific parts are switched on in
        // initView.
        return R.layout.layout_topic_task_list
    }

    fun initView(
        context: Context,
        refreshListener: (() -> Unit)?,
        loadListener: (() -> Unit)?
    ) {

        titleTv = findView(R.id.titleTv)
        hintTv = findView(R.id.hintTv)
        hintTv.setText(R.string.title_work_hint)
        actionTv = findView(R.id.actionTv)
        // The action text is set through SpanUtils.colorSpans, passing Color.BLACK and a fixed
        // substring of that text, instead of a plain setText.
        SpanUtils.colorSpans(actionTv,context.getString(R.string.title_work_action),Color.BLACK,"作业抢占名额吧！")
        titleTv.setText(R.string.title_work)
        val closeView: ImageView = findView(R.id.closeIv)
        iconIv = findView(R.id.iconIv)

        hintLayout = findView(R.id.hintLayout)

        title_work = findView(R.id.title_work)
        recyclerView = findView(R.id.recyclerView)
        tv_work_all = findView(R.id.tv_work_all)
        tv_work_wait = findView(R.id.tv_work_wait)
        vv_line = findView(R.id.vv_line)
        vv_line_wait = findView(R.id.vv_line_wait)
        // Makes the title_work bar in the shared layout visible.
        title_work.visibility = View.VISIBLE
        adapter = WorkTaskAdapter(context.applicationContext)
        recyclerView.setLayoutManager(LinearLayoutManager(context))

        // The 8dp spacing is converted to pixels. The second argument here is -1, where the other
        // list views pass 0.
        val divider = RecycleViewDivider(0, -1, dipToPx(context, 8f).toInt(), 0, 0)
        recyclerView.addItemDecoration(divider)

        recyclerView.setAdapter(adapter)
        recyclerView.setEmptyText("你还没有上传过作业哦~")
        refreshLayout = findView(R.id.refresh_layout)
        with(refreshLayout) {
            setOnRefreshListener {
                refreshListener?.invoke()
            }
            setOnLoadMoreListener {
                loadListener?.invoke()
            }
        }
        // Starts the first load at once through the refresh callback.
        refreshLayout.autoRefresh()
        recyclerView.setReloadClickListener {
            refreshLayout.autoRefresh()
        }
        iconIv.setImageResource(R.mipmap.ic_work_logo)
    }

    fun refresh() {
        refreshLayout.autoRefresh()
    }

    fun updateTasks(tasks: MutableList<RemarksGroup>, refresh: Boolean) {

        // An empty result turns load-more off, and a non-empty one turns it on again; for example,
        // a load-more that returns 0 rows stops further load-more until a later refresh brings
        // rows.
        refreshLayout.setNoMoreData(tasks.isEmpty())

        if (refresh) {
            adapter.setDataList(tasks)
            refreshLayout.finishRefresh()
            // Removes an error state left by a failed refresh.
            recyclerView.resetStateCode()
        } else {
            adapter.addDataList(tasks)
            refreshLayout.finishLoadMore()
        }
    }

    fun showError(refresh: Boolean, code: ResultCode) {
        // On a failed load-more, the shown rows stay and page drops by one. On a failed refresh,
        // the adapter is given null, the refresh ends and the code goes to the state display,
        // whose reload click starts the refresh again.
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
