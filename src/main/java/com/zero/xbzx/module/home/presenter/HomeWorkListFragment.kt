/*
 * Lists homework remarks for the task id and work type given in the fragment arguments. Refresh,
 * load-more and item clicks are wired into the presenter, and each load goes through the binder
 * with the presenter's page index. Clicking a remark opens the detail screen for a result. A
 * returned group id scrolls the list to that remark, and the empty-list text depends on whether
 * the task id is "0".
 */
package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.home.data.WorkListPresenter
import com.zero.xbzx.module.home.view.RemarksListPresenter
import com.zero.xbzx.module.studygroup.presenter.StudentHomeWorkDetailActivity
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putExtrasToIntent

class HomeWorkListFragment : AppBaseFragment<RemarksListPresenter, WorkListPresenter>() {
    private lateinit var taskId: String
    private var workType = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // A missing task id defaults to "0", which selects the upload prompt as the empty text
            // below.
            taskId = bundle.getString(Constants.TASK_ID, "0")
            workType = bundle.getInt("work_type")
        }
        context?.let {
            // Refresh resets to page 1. Load-more increments before loading, so a list on page 1
            // next asks for page 2.
            presenter.initView(it, { //刷新
                presenter.pageIndex = 1
                loadRemarks()
            }, { //加载更多
                presenter.pageIndex++
                loadRemarks()
            }, { homeRemark, _ ->
                activity?.let { act ->
                    val groupId = homeRemark.id
                    val intent = Intent(act.applicationContext, StudentHomeWorkDetailActivity::class.java)
                    intent.putExtrasToIntent("groupId" to groupId)
                    startActivityForResult(intent, REQUEST_CODE)
                }
            })
        }

        // A task id of "0", including the default when no id was given, shows a prompt to upload
        // homework. Any other id shows a generic empty message.
        if (taskId == "0") {
            presenter.recyclerView.setEmptyText("你还未进行过作业助批,快去上传,让老师帮你检查一下吧~")
        } else {
            presenter.recyclerView.setEmptyText("哎呦,空空如也~")
        }
    }

    companion object {
        /**
         * This code identifies results from the detail screen in onActivityResult.
         */
        val REQUEST_CODE = 1
    }

    private fun loadRemarks() {
        // Work types 1 and 2 load remarks the same way. Any other value, including the default 0
        // when no arguments are set, loads nothing.
        when (workType) {
            1 -> {
                binder.loadHomeRemarks(presenter.pageIndex, taskId)
            }
            2 ->
                binder.loadHomeRemarks(presenter.pageIndex, taskId)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scrolling happens only when the request code matches and the result carries an intent.
        if (requestCode == REQUEST_CODE && data.isNotNull()) {
            val groupId = data!!.getStringExtra("groupId")
            presenter.scrollToRemark(groupId)
        }
    }

    override fun createBinder(): WorkListPresenter {
        return WorkListPresenter()
    }

    override fun getPresenterClass(): Class<RemarksListPresenter> {
        return RemarksListPresenter::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Lets a host screen reload the list through the presenter.
     */
    fun reload() {
        presenter.reloadData()
    }
}
