/*
 * Drives a self clock-in screen through a SelfClockPresenter view: clocking in (regular or
 * overtake), paging clock records, loading the user's own result and closing the task. Each
 * request goes through subscribe, and each success and error callback calls dismissToast before
 * its other view updates. closeTask also marks the view ended, updates its visibility and posts an
 * "end_study_clock_task" event carrying the task id on EventBus for other listeners.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.ClockApi
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.studygroup.view.SelfClockPresenter
import com.zero.xbzx.util.isNotNull

class ClockTaskPresenter : BaseDataBinder<SelfClockPresenter, ClockApi>() {
    override fun createApi(): ClockApi = RetrofitHelper.create(ClockApi::class.java)


    /**
     * clockType 300 selects overtakeClockIn on a newly created ClockApi instance; any other value
     * uses clockIn on the bound api. No loading is shown first; both callbacks only dismiss.
     */
    fun clockIn(record: ClockRecord, clockType: Int) {
        // 300：抢占式打卡
        subscribe(if (clockType == 300) RetrofitHelper.create(ClockApi::class.java).overtakeClockIn(record)
        else api.clockIn(record), { response ->
            // success

            // 关闭逻辑
            view.dismissToast()

            // resetClockState runs only after a successful clock-in, so a failure leaves the
            // view's clock state as it was.
            view.resetClockState()

        }, { msg, _ ->
            // 关闭逻辑
            view.dismissToast()
            if (!msg.isBlank()) {
                view.printMessage(msg)
            } else {
                view.printMessage("打卡失败")
            }

        })
    }


    /**
     * Same paging contract as the record loader elsewhere: loading gates showLoading and
     * dismissToast, and page == 1 marks a first page for setRecords and showLoadResult.
     */
    fun loadClockRecords(taskId: String, page: Int, day: String, loading: Boolean = false) {
        if (loading) {
            view.showLoading()
        }
        // 1 . call api
        subscribe(api.getClockRecord(page, taskId, day), { response ->
            // success
            view.setRecords(response.result, page == 1)
            if (loading) {
                view.dismissToast()
            }
        }, { _, code ->
            // error
            view.showLoadResult(page == 1, code)
            if (loading) {
                view.dismissToast()
            }
        })
    }

    /**
     *
     * 获取我的打卡结果
     */
    fun loadMyClock(taskId: String) {
        // 0 . loading

        view.showLoading()
        // 1.call api
        subscribe(api.getMyClockResult(taskId), { response ->
            // success
            // 2.update ui
            view.dismissToast()
            if (isNotNull(response.result)) {
                // This bindTask takes only the result, with no server timestamp; a null result
                // binds nothing.
                view.bindTask(response.result)
            }

        }, { msg, _ ->
            // error
            // 3. update ui
            view.dismissToast()

            // 4. show msg
            if (!msg.isBlank()) {
                view.printMessage(msg)
            }
        })

    }


    fun closeTask(taskId: String) {
        // A progress toast is shown before the request and is dismissed in both callbacks.
        view?.showToast("正在结束任务")
        subscribe(api.clockTaskClose(taskId), { response ->
            // 关闭逻辑
            view?.dismissToast()
            // ended is set before the message, the visibility update and the event, so listeners
            // that react to the event see the view already ended.
            view?.ended = true
            view?.printMessage("已结束当前任务！")

            // 更新状态
            view.updateVisibility(true)
            // The event carries its name, the closed taskId and true; it is posted only on
            // success.
            EventBus.getDefault()
                .post(Event("end_study_clock_task", taskId, true))
        }, { msg, _ ->
            view?.dismissToast()
            if (!msg.isBlank()) {
                view?.printMessage(msg)
            } else {
                view?.printMessage("结束任务失败")
            }

        })

    }
}
