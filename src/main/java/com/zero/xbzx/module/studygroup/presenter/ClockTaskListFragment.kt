/*
 * Shows a study group's clock task and a paged list of achievements, with loads keyed by the study
 * id taken from the fragment arguments. onViewCreated reads that id and passes the view delegate a
 * refresh callback and a load-more callback, both of which call ClockPresenter. It also registers
 * an event handler tagged "clock_task_update" that refreshes the view. onDestroyView unregisters
 * it, so the handler lives only as long as the view.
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
import com.zero.xbzx.module.studygroup.presenter2.ClockPresenter
import com.zero.xbzx.module.studygroup.view.ClockTaskView
import com.zero.xbzx.util.putExtrasToIntent

class ClockTaskListFragment : AppBaseFragment<ClockTaskView, ClockPresenter>() {

    /**
     * Stays null if the fragment has no arguments; every load then falls back to an empty id.
     */
    private var studyId: String? = null

    private fun onButtonClick(v: View) {
        when (v.id) {
            R.id.studyTv -> {
                if (viewDelegate != null) {
                    // Throws if the study button is tapped before the delegate holds a task.
                    val task = viewDelegate.task!!
                    val intent = Intent(context, ClockGroupListActivity::class.java)
                    intent.putExtrasToIntent("id" to task.id)
                    startActivity(intent)
                }
            }
            // Goes back through the hosting activity; nothing happens if the fragment is detached.
            R.id.custom_title_bar_left_icon -> activity?.onBackPressed()
        }
    }

    override fun onViewReady() {
        // Only these two ids reach onButtonClick; other ids fall through its when.
        viewDelegate.setOnClickListeners({ onButtonClick(it) }, R.id.custom_title_bar_left_icon, R.id.studyTv)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in onViewCreated; without it the handler would keep calling
        // refresh on a destroyed view.
        EventBus.getDefault().unregister(updateListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(updateListener)
        // A missing "id" key gives an empty string through the default.
        arguments?.let { bundle ->
            studyId = bundle.getString("id", "")
        }
        activity?.let {
            viewDelegate.initView(it,
                    {
                        // The refresh callback reloads the latest task and restarts achievements
                        // at page 1.
                        binder.loadLatestTask(studyId ?: "")
                        viewDelegate.pageIndex = 1
                        binder.loadAchievement(studyId ?: "", viewDelegate.pageIndex)
                    },
                    {
                        // The load-more callback advances the page before loading, e.g. page 1
                        // becomes 2 and page 2 is requested.
                        viewDelegate.pageIndex += 1
                        binder.loadAchievement(studyId ?: "", viewDelegate.pageIndex)
                    })
        }
    }

    override fun createBinder(): ClockPresenter {
        return ClockPresenter()
    }

    override fun getPresenterClass(): Class<ClockTaskView> {
        return ClockTaskView::class.java
    }

    /**
     * 数据变化
     */
    private val updateListener = object : EventHandler() {
        // Every event with this tag triggers a refresh; its parameters are ignored.
        override fun onEvent(event: Event?) {
            viewDelegate.refresh()
        }

        override fun getTag(): String {
            return "clock_task_update"
        }
    }

}
