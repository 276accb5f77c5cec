/*
 * Shows a course's paged problem history, where the course comes from the "info" argument, and
 * drives loading from a SmartRefreshLayout. Pull-to-refresh resets page to 1 and load-more
 * increments it. Both then ask the binder for that page with pageSize items, and skip the request
 * when the course or its courseIds is null. loadData must run after the view exists, because it
 * looks the layout up with requireView. It also triggers the first refresh and registers for the
 * refresh event, which onDestroyView unregisters.
 */
package com.zero.xbzx.module.ai.workanswer.presenter

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.api.ai.Course
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.ai.workanswer.view.CourseHistoryPresenter
import com.zero.xbzx.module.ai.workanswer.presenter2.CourseHistoryPresenter as CourseHistoryView
import com.zero.xbzx.student.R

class AICourseAnswerFragment : AppBaseFragment<CourseHistoryPresenter, CourseHistoryView>() {
    private var course: Course? = null
    /**
     * The private setter lets other classes read the current page, while only the refresh and
     * load-more listeners change it.
     */
    var page = 1
        private set
    val pageSize = 10

    private val refreshListener: EventHandler = object : EventHandler() {
        override fun getTag(): String = "event_refresh_ai_answer"
        override fun onEvent(event: Event) {
            // An event with this tag replays a pull-to-refresh, so the list reloads from page 1.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    override fun onNewViewReady() {
        if (arguments != null) {
            this@AICourseAnswerFragment.course = arguments!!.getParcelable("info")
        }
    }

    override fun loadData() {
        presenter.initRecyclerView()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            this@AICourseAnswerFragment.page = 1
            if (course != null && course!!.courseIds != null) {
                binder.loadProblemHistory(course!!.courseIds!!, page, pageSize)
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // After a refresh at page 1, the first load-more requests page 2 with 10 items.
            this@AICourseAnswerFragment.page++
            if (course != null && course!!.courseIds != null) {
                binder.loadProblemHistory(course!!.courseIds!!, page, pageSize)
            }
        }
        // Fires the refresh listener above, so the first load goes through the same page-1 path as
        // a manual pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        EventBus.getDefault().register(refreshListener)
    }

    override fun createBinder(): CourseHistoryView = CourseHistoryView()
    override fun getPresenterClass(): Class<CourseHistoryPresenter> = CourseHistoryPresenter::class.java

    override fun onDestroyView() {
        EventBus.getDefault().unregister(refreshListener)
        super.onDestroyView()
    }
}
