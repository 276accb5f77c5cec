/*
 * Lists achievements for a task list inside the clear-work step of the task flow. Refresh loads
 * the latest task and then page 1 of achievements, while load-more advances the view's page before
 * loading. The fragment listens for events tagged "work_update" between onViewCreated and
 * onDestroyView and refreshes the view on each one. The menu button opens TaskWorkClearActivity,
 * passing the fragment's arguments plus the current task id.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity
import com.zero.xbzx.module.studygroup.presenter2.ClearWorkPresenter
import com.zero.xbzx.module.studygroup.view.ClearWorkTaskView

/**
 * 做任务流程中清零作业
 */
class ClearWorkTaskListFragment : AppBaseFragment<ClearWorkTaskView, ClearWorkPresenter>() {

    /**
     * Comes from the "id" argument. When it is null, every request sends "" in its place.
     */
    private var taskListId: String? = null

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener({ v ->
            when (v.id) {
                R.id.custom_title_bar_left_icon -> {
                    activity?.onBackPressed()
                }
                R.id.custom_menu -> {
                    // The menu works only when arguments exist. It writes the view's current task
                    // id into the fragment's own arguments Bundle as "task_id", then copies the
                    // whole bundle into the intent. task!! throws if the view has no task yet.
                    if (arguments != null) {
                        mViewDelegate.task
                        arguments?.let {
                            val task = mViewDelegate.task
                            it.putString("task_id", task!!.id)
                        }
                        val intent = Intent(context, TaskWorkClearActivity::class.java)
                        intent.putExtras(arguments!!)
                        startActivity(intent)
                    }
                }
            }
        }, R.id.custom_title_bar_left_icon, R.id.custom_menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(workUpdateListener)
        arguments?.let {
            taskListId = it.getString("id", "")
        }
        activity?.let {
            // The view is wired only when the fragment is attached to an activity.
            mViewDelegate.initView(it, {
                mBinder.loadLatestTask(taskListId ?: "")
                mViewDelegate.page = 1
                mBinder.loadAchievement(taskListId ?: "", mViewDelegate.page)
            }, {
                mViewDelegate.page = mViewDelegate.page + 1
                mBinder.loadAchievement(taskListId ?: "", mViewDelegate.page)
            })
        }
    }

    override fun getDataBinder(): ClearWorkPresenter? {
        return ClearWorkPresenter()
    }

    override fun getViewDelegateClass(): Class<ClearWorkTaskView>? {
        return ClearWorkTaskView::class.java
    }

    /**
     * onEvent ignores the event's content and simply asks the view to refresh. getTag supplies
     * "work_update" as this handler's tag.
     */
    private val workUpdateListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            mViewDelegate.refresh()
        }

        override fun getTag(): String {
            return "work_update"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(workUpdateListener)
    }
}
