/*
 * Requests the latest sign task and paged achievement groups for a study group and pushes the
 * results into ClearWorkTaskView. The latest-task call assigns the view's task property.
 * Achievement pages pass page == 1 as the first-page flag. Both calls toast any non-blank error
 * message, and only the achievement path also reports the error code to the view.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.ClearWorkTaskApi
import com.zero.xbzx.api.studygroup.bean.SignGroup
import com.zero.xbzx.api.studygroup.bean.SignTask
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.ClearWorkTaskView

class ClearWorkPresenter : BaseDataBinder<ClearWorkTaskView, ClearWorkTaskApi>() {

    override fun createApi(): ClearWorkTaskApi {
        return RetrofitHelper.create(ClearWorkTaskApi::class.java)
    }

    /**
     * 加载最新任务信息
     */
    fun loadLatestTask(studyId: String) {
        val observable = api.latestTask(studyId)
        subscribe(observable, SuccessCallback<ResultResponse<SignTask>> { data ->
            view?.task = data.result as SignTask? }, ClearWorkLatestTaskErrorCallback()
        )
    }

    /**
     * 加载成就列表
     */
    fun loadAchievement(studyId: String, page: Int) {
        // Builds a new ClearWorkTaskApi through RetrofitHelper here instead of using api from
        // createApi; both are made from the same interface class.
        val observable = RetrofitHelper.create(ClearWorkTaskApi::class.java).achievement(page, studyId)
        subscribe(observable, SuccessCallback<ResultResponse<MutableList<SignGroup>>> { data ->
            view?.showTasks(data.result, page == 1) }, ErrorCallback { message, errorCode ->
            if (!message.isBlank()) {
                ToastUtils.showPlainToast(message)
            }
            view?.showResult(page == 1, errorCode) }
        )
    }

    /**
     * Error handler for loadLatestTask: it toasts a non-blank message and does not touch the view.
     */
    class ClearWorkLatestTaskErrorCallback : ErrorCallback {
        override fun onError(message: String, errorCode: ResultCode) {
            if (!message.isBlank()) {
                ToastUtils.showPlainToast(message)
            }
        }
    }
}
