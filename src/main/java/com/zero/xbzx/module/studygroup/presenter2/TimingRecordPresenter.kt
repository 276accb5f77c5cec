/*
 * Pages the user's timing records for a study group into a TimingTaskListView without a loading
 * indicator. On error a non-blank message is toasted, and showError receives page == 1 and the
 * code, so the view can tell a failed first load from a failed next page.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.TimingTaskListView

/**
 * Description : 计时任务
 */
class TimingRecordPresenter : BaseDataBinder<TimingTaskListView, TimingApi>() {

    override fun createApi(): TimingApi = RetrofitHelper.create(TimingApi::class.java)

    fun loadTimingRecord(studyId: String, page: Int) {

        // 1.call api
        subscribe(api.getMyTimingRecord(studyId, page), { response ->
            // success
            // 2.更新ui
            view?.updateTasks(response.result, page == 1)


        }, { msg, code ->
            // error
            // 更新ui
            if (!msg.isBlank()) {
                ToastUtils.showPlainToast(msg)
            }
            view?.showError(page == 1, code)
        })
    }
}
