/*
 * Fragment showing a paged list with two tabs for one item. The first tab loads remarks and the
 * second loads submitted achievements, both through the presenter into the view delegate.
 * firstTabSelected decides which loader the refresh and load-more callbacks call, and setTabState
 * changes that flag together with the tab styling. The page number lives on the view delegate; it
 * is reset to 1 on refresh or tab switch and increased by one on load-more. A "work_update"
 * listener is registered in onViewCreated and unregistered in onDestroyView, and it asks the view
 * to refresh.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.studygroup.presenter2.WorkChangeTaskPresenter
import com.zero.xbzx.module.studygroup.view.WorkTaskView

class WorkChangeListFragment : AppBaseFragment<WorkTaskView, WorkChangeTaskPresenter>() {

  /**
   * Any event carrying this tag triggers a refresh; the event's content is not read.
   */
  private val workUpdateListener = object : EventHandler() {
    override fun getTag() = "work_update"

    override fun onEvent(event: Event) {
      mViewDelegate.refresh()
    }
  }

  /**
   * Null until onViewCreated. A missing "id" argument gives "", and every use substitutes "" for
   * null.
   */
  private var itemId: String? = null
  // 默认选中第一个标签
  private var firstTabSelected = true
  override fun onDestroyView() {
    super.onDestroyView()
    EventBus.getDefault().unregister(workUpdateListener)
  }

  override fun getViewDelegateClass(): Class<WorkTaskView> = WorkTaskView::class.java

  override fun createBinder() = WorkChangeTaskPresenter()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    EventBus.getDefault().register(workUpdateListener)
    itemId = arguments?.getString("id", "")

    activity?.let {
      // The first lambda resets page to 1 and the second advances it by one. Both read
      // firstTabSelected when they run, so they follow later tab switches.
      mViewDelegate.initView(it, {
        mViewDelegate.page = 1
        if (firstTabSelected) {
          binder.loadRemarks(mViewDelegate, itemId ?: "", mViewDelegate.page)
        } else {
          binder.submitAchievement(mViewDelegate, itemId ?: "", mViewDelegate.page)
        }
      }, {
        mViewDelegate.page = mViewDelegate.page + 1
        if (firstTabSelected) {
          binder.loadRemarks(mViewDelegate, itemId ?: "", mViewDelegate.page)
        } else {
          binder.submitAchievement(mViewDelegate, itemId ?: "", mViewDelegate.page)
        }
      })
    }
    // Starts on the first tab. This call only sets the flag and the styling; it does not load
    // data.
    setTabState(true)
  }

  override fun bindEventListener() {
    mViewDelegate.setOnClickListeners(View.OnClickListener {
      handleClick(it)
    }, R.id.ivClose, R.id.tv_work_all, R.id.tv_work_change, R.id.tv_add_task)
  }

  private fun handleClick(v: View) {
    when (v.id) {
      R.id.ivClose -> activity?.onBackPressed()
      R.id.tv_work_all -> {
        // A tab click resets paging to 1 and loads before restyling. For example, on page 3 of
        // remarks, tapping the second tab reloads achievements from page 1.
        mViewDelegate.page = 1
        binder.loadRemarks(mViewDelegate, itemId ?: "", mViewDelegate.page)
        setTabState(true)
      }
      R.id.tv_work_change -> {
        mViewDelegate.page = 1
        binder.submitAchievement(mViewDelegate, itemId ?: "", mViewDelegate.page)
        setTabState(false)
      }
      R.id.tv_add_task -> {
        // The task id is written into the fragment's own arguments bundle, which is then passed
        // whole as extras. signTask must already be set on the view delegate when this is tapped.
        if (arguments != null) {
          val bundle = arguments
          val signTask = mViewDelegate.signTask
          bundle?.putString("task_id", signTask!!.id)

          startActivity(Intent(context, TaskWorkCorrectionActivity::class.java).putExtras(bundle!!))
        }
      }
      else -> {
      }
    }
  }

  fun isFirstTabSelected() = firstTabSelected

  /**
   * true selects the first tab, with tv_work_all bold and vv_line shown. false selects the second
   * tab, with tv_work_wait bold and vv_line_wait shown.
   */
  fun setTabState(index: Boolean) {
    if (index) {
      firstTabSelected = true
      mViewDelegate.tv_work_all.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
      mViewDelegate.tv_work_wait.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
      mViewDelegate.vv_line.visibility = View.VISIBLE
      mViewDelegate.vv_line_wait.visibility = View.GONE
    } else {
      firstTabSelected = false
      mViewDelegate.tv_work_all.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
      mViewDelegate.tv_work_wait.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
      mViewDelegate.vv_line.visibility = View.GONE
      mViewDelegate.vv_line_wait.visibility = View.VISIBLE
    }
  }


}
