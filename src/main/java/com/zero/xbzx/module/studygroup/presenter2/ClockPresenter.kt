/*
 * Drives the study-group clock-in screens: the latest task, achievement pages, check-in
 * submission, the user's own check-in status and paged clock results. The latest-task and
 * achievement calls update the bound ClockTaskView. Check-in and result calls take a
 * ClockGroupView argument and pass it to the named callback classes below. Both check-in paths
 * bind the returned TaskResultModel into that view. They then post a clock_task_update event on
 * the default EventBus for other subscribers.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.chat.model.entities.ClockGroup
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.ClockApi
import com.zero.xbzx.api.studygroup.TaskResultModel
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.studygroup.view.ClockGroupView
import com.zero.xbzx.module.studygroup.view.ClockTaskView

class ClockPresenter : BaseDataBinder<ClockTaskView, ClockApi>() {

    override fun createApi(): ClockApi {
        return RetrofitHelper.create(ClockApi::class.java)
    }

    /**
     * 加载最新任务信息
     */
    fun loadLatestTask(studyId: String) {
        val observable = api.latestTask(studyId)
        // The cast to ClockTask? lets a missing result reach the view's task property as null.
        subscribe(observable, SuccessCallback<ResultResponse<ClockTask>> { data ->
            view?.task = data.result as ClockTask? }, ClockLatestTaskErrorCallback()
        )
    }

    /**
     * 加载成就列表
     */
    fun loadAchievement(studyId: String, page: Int) {
        val observable = api.achievement(page, studyId)
        subscribe(observable, SuccessCallback<ResultResponse<MutableList<ClockTask>>> { data ->
            view?.showTasks(data.result, page == 1) }, ErrorCallback { message, errorCode ->
            if (!message.isBlank()) {
                ToastUtils.showPlainToast(message)
            }
            // The page == 1 flag lets the view tell a first-page failure from a later-page one.
            view?.showLoadError(page == 1, errorCode) }
        )
    }

    /**
     * 提交签到
     */
    fun checkIn(view: ClockGroupView, taskId: String) {
        // The request body carries only the task id plus the current user's nickname and avatar
        // read from UserPrefs.
        val clockTask = ClockTask()
        clockTask.taskId = taskId
        clockTask.nickname = UserPrefs.getNickname()
        clockTask.avatar = UserPrefs.getAvatar()
        val observable = api.checkIn(clockTask)
        subscribe(observable, CheckInSuccessCallback(view), CheckInErrorCallback())
    }

    /**
     * 获取自己参与的打卡任务信息
     */
    fun checkMyIn(view: ClockGroupView, taskId: String) {
        val observable = api.checkMyIn(taskId)
        subscribe(observable, CheckMyInSuccessCallback(view), CheckMyInErrorCallback())
    }

    /**
     * 加载打卡成果
     */
    fun loadClockResult(view: ClockGroupView, taskId: String, page: Int) {
        val observable = api.clockResult(page, taskId)
        subscribe(observable, ClockResultSuccessCallback(view, page), ClockResultErrorCallback(view, page))
    }

    class ClockLatestTaskErrorCallback : ErrorCallback {
        override fun onError(message: String, errorCode: ResultCode) {
            if (!message.isBlank()) {
                ToastUtils.showPlainToast(message)
            }
        }
    }

    /**
     * Toasts any non-blank message, reports the error code with the first-page flag, then
     * dismisses the view's toast.
     */
    class ClockResultErrorCallback(private val view: ClockGroupView, private val page: Int) : ErrorCallback {
        override fun onError(message: String, errorCode: ResultCode) {
            if (!message.isBlank()) {
                ToastUtils.showPlainToast(message)
            }
            view.showLoadError(page == 1, errorCode)
            view.dismissToast()
        }
    }

    /**
     * Hands the clock groups and the first-page flag to the view, then dismisses its toast.
     */
    class ClockResultSuccessCallback(private val view: ClockGroupView, private val page: Int) : SuccessCallback<ResultResponse<MutableList<ClockGroup>>> {
        override fun onSuccess(data: ResultResponse<MutableList<ClockGroup>>) {
            view.showClockGroups(data.result, page == 1)
            view.dismissToast()
        }
    }

    class CheckMyInErrorCallback : ErrorCallback {
        override fun onError(message: String, errorCode: ResultCode) {
            if (!message.isBlank()) {
                ToastUtils.showPlainToast(message)
            } else {
                // A blank server message falls back to a fixed text saying the check-in info could
                // not be fetched.
                ToastUtils.showPlainToast("获取签到信息失败")
            }
        }
    }

    class CheckMyInSuccessCallback(private val view: ClockGroupView) : SuccessCallback<ResultResponse<TaskResultModel<ClockGroup, ClockTask>>> {
        override fun onSuccess(data: ResultResponse<TaskResultModel<ClockGroup, ClockTask>>) {
            view.bindClockStatus(data)
            // The event is posted after binding, so subscribers react once the view already shows
            // the new status.
            EventBus.getDefault().post(Event("clock_task_update"))
        }
    }

    class CheckInErrorCallback : ErrorCallback {
        override fun onError(message: String, errorCode: ResultCode) {
            if (!message.isBlank()) {
                // Uses showToast rather than showPlainToast, with a fixed "check-in failed" text
                // when the message is blank.
                ToastUtils.showToast(message)
            } else {
                ToastUtils.showToast("签到失败")
            }
        }
    }

    class CheckInSuccessCallback(private val view: ClockGroupView) : SuccessCallback<ResultResponse<TaskResultModel<ClockGroup, ClockTask>>> {
        override fun onSuccess(data: ResultResponse<TaskResultModel<ClockGroup, ClockTask>>) {
            view.bindClockStatus(data)
            // Only the checkIn success path finishes and then auto-refreshes the refresh layout;
            // checkMyIn binds the status without touching it.
            view.refreshLayout.finishRefresh()
            view.refreshLayout.autoRefresh()
            EventBus.getDefault().post(Event("clock_task_update"))
        }
    }
}
