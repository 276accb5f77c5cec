/*
 * Loads paged clock-task records for a study group through ClockApi and sends them to the bound
 * view, whose type is named ClockTaskRecordPresenter. Success passes the list with page == 1 as
 * the first-page flag. Failure reports only the error code with the same flag and shows no
 * message.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.ClockApi
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.view.ClockTaskRecordPresenter

class ClockRecordsPresenter: BaseDataBinder<ClockTaskRecordPresenter, ClockApi>() {

    override fun createApi(): ClockApi {
        return RetrofitHelper.create(ClockApi::class.java)
    }

    /**
     * 加载打卡任务记录
     */
    fun loadClockTaskRecords(studyId: String, page: Int) {
        val observable = api.getClockTaskRecords(page, studyId)
        subscribe(observable, SuccessCallback<ResultResponse<List<ClockTask>>> { data ->
            view.setTasks(data.result, page == 1) },
            object : ErrorCallback {
                override fun onError(message: String, errorCode: ResultCode) {
                    // The server message is dropped here, so a failed load produces no toast or
                    // printed text.
                    view.showLoadResult(page == 1, errorCode)
                }
            } )
    }
}
