/*
 * Shows the paged tasks of one topic, loaded by the presenter with the topic id from the fragment
 * arguments. The "topic_task_update" handler is registered in onViewCreated and unregistered in
 * onDestroyView, so refreshes only happen while the view exists. A click on the add-note view
 * opens the discussion page with the delegate's current topic id and content.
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
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity
import com.zero.xbzx.module.studygroup.presenter2.TopicTaskPresenter
import com.zero.xbzx.module.studygroup.view.TopicGroupView
import com.zero.xbzx.util.putExtrasToIntent

/**
 * 话题的任务列表
 */

class TopicTaskListFragment : AppBaseFragment<TopicGroupView, TopicTaskPresenter>() {
    private var topicId: String? = null

    // "任务更新"EventBus接收器
    private val topicUpdateReceiver = object : EventHandler() {
        override fun getTag(): String = "topic_task_update"
        override fun onEvent(event: Event?) {
            // 刷新数据
            this@TopicTaskListFragment.mViewDelegate.refresh()
        }
    }

    override fun getViewDelegateClass(): Class<TopicGroupView> {
        return TopicGroupView::class.java
    }

    /**
     * 处理控件点击事件
     */
    private fun handleClick(view: View) {
        when (view.id) {
            2131362241 -> {
                activity?.onBackPressed()
            }
            // Nothing happens until the delegate holds a topic. The task id falls back to an empty
            // string only if the second read finds the topic null.
            R.id.tv_add_note -> {
                // 跳转到发言讨论页面
                val topicGroup = mViewDelegate.topicGroup ?: return
                val intent = Intent(context, TaskTopicTalkDetailActivity::class.java)
                putExtrasToIntent(
                    intent,
                    "task_id" to (mViewDelegate.topicGroup?.id ?: ""),
                    "chat_message" to topicGroup.content)
                startActivity(intent)
            }
        }
    }

    override fun onViewReady() {
        mViewDelegate.setOnClickListeners(View.OnClickListener { view -> handleClick(view) }, 2131362241, R.id.tv_add_note)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(topicUpdateReceiver)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 注册任务更新EventBus
        EventBus.getDefault().register(topicUpdateReceiver)

        arguments?.let {
            // A missing key gives an empty string. Null arguments leave topicId null, which the
            // loads also turn into an empty string.
            topicId = it.getString("id", "")
        }
        // Paging is set up only while attached to an activity. Load-more increments the page
        // before loading, so from page 1 it requests page 2.
        activity?.also { activity ->
            mViewDelegate.initView(activity, refreshListener = {
                mViewDelegate.page = 1
                mBinder.loadTopicTasks(topicId ?: "", mViewDelegate.page)
            }, loadListener = {
                mViewDelegate.page += 1
                mBinder.loadTopicTasks(topicId ?: "", mViewDelegate.page)
            })
        }
    }

    override fun createBinder(): TopicTaskPresenter {
        return TopicTaskPresenter()
    }


}
