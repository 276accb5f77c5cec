/*
 * Shows a paged history of played courses and keeps its entries current through the app event bus.
 * The binder does the loading, and the presenter holds the page index and takes course updates.
 * Pull-to-refresh reloads from page 1, while load-more reloads at the presenter's current page
 * index. The event handler is registered in loadData and unregistered in onDestroyView.
 */
package com.zero.xbzx.module.home.presenter

import com.zero.xbzx.api.course.model.Course
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.home.view.CoursePlayRecordPresenter

class CoursePlayRecordFragment : AppBaseFragment<CoursePlayRecordPresenter,com.zero.xbzx.module.home.data.CoursePlayRecordPresenter>() {
    /**
     * Handles events tagged "course_item_update". Only the first param is checked, and it reaches
     * the presenter only when it is a Course, so events with null, empty or other params are
     * ignored.
     */
    private val eventListener: EventHandler = object : EventHandler() {
        override fun onEvent(event: Event) {
            val params = event.params
            if (params != null && params.isNotEmpty()) {
                val param = event.params[0]
                if (param is Course) {
                    val course = param
                    presenter.updateCourse(course)
                }
            }
        }

        override fun getTag(): String {
            return "course_item_update"
        }
    }

    override fun loadData() {
        // The first callback is refresh, which resets the page index to 1 before loading. The
        // second reloads with whatever index the presenter already holds and does not change it
        // here.
        presenter?.setRefreshListeners(
            {
                presenter.pageIndex = 1
                binder.loadPlayHistory(presenter.pageIndex)
            },
            {
                binder.loadPlayHistory(
                    presenter.pageIndex
                )
            })
        binder.loadPlayHistory(presenter.pageIndex)
        // The handler is registered after the first load is requested. The matching unregister is
        // in onDestroyView.
        EventBus.getDefault().register(eventListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(eventListener)
    }

    override fun createBinder(): com.zero.xbzx.module.home.data.CoursePlayRecordPresenter {
        return com.zero.xbzx.module.home.data.CoursePlayRecordPresenter()
    }

    override fun getPresenterClass(): Class<CoursePlayRecordPresenter> {
        return CoursePlayRecordPresenter::class.java
    }
}
