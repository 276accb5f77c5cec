/*
 * Pages topic tasks for a study group into a TopicGroupView: page == 1 marks a first page to
 * replace. Errors toast any non-blank message and pass the code to showError.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.TopicTaskApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.TopicGroupView

class TopicTaskPresenter : BaseDataBinder<TopicGroupView, TopicTaskApi>() {


    override fun createApi(): TopicTaskApi = RetrofitHelper.create(TopicTaskApi::class.java)

    fun loadTopicTasks(studyId: String, page: Int) {
        // The API takes page before studyId, the reverse of this method's parameters.
        subscribe(api.topicTaskList(page, studyId), { response ->
            // success
            view?.updateTasks(response.result, page == 1)
        }, { msg, code ->
            // error
            if (!msg.isBlank()) {
                ToastUtils.showPlainToast(msg)
            }
            view?.showError(page == 1, code)
        })
    }
}
