/*
 * Drives the study-group work check-in screen: it fetches a day's uploaded jobs page by page,
 * fetches the month's signed-in dates, and posts a new work entry. Each request goes through the
 * base binder's subscribe with separate success and error callbacks that update the view. A
 * successful post is written to the in-memory message store and the local database. The matching
 * group's update time is then bumped and an event is posted so group lists refresh.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.studygroup.ClearWorkApi
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.greendao.gen.StudyGroupDao
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.StudyGroupMessageStore
import com.zero.xbzx.module.studygroup.view.ClearWorkPresenter

class StudyGroupWorkPresenter : BaseDataBinder<ClearWorkPresenter,ClearWorkApi>() {
    /**
     * page == 1 tells the view to replace its list rather than append, and the same flag on error
     * lets it show a first-page load state.
     */
    fun loadDayResult(studyId: String, day: String, page: Int) {
        subscribe(api.getDayResult(day, page, studyId),
                object :SuccessCallback<ResultResponse<MutableList<UploadGroupJob>>>{
                    override fun onSuccess(o: ResultResponse<MutableList<UploadGroupJob>>?) {
                        val resultResponse = o as ResultResponse<MutableList<UploadGroupJob>>
                        view.dismissToast()
                        view.refreshJobList(resultResponse.result, page == 1)
                    }
                },object : ErrorCallback{
            override fun onError(message: String, code: ResultCode) {
                view.dismissToast()
                if (message.isNotBlank()) {
                    view.printMessage(message)
                }
                view.showLoadResult(page == 1, code)
            }
        })
    }

    fun loadMonthResult(month: String, studyId: String) {
        subscribe(api.getSignMonthResult(month, studyId), object :SuccessCallback<ResultResponse<MutableMap<String, Boolean>>>{
            override fun onSuccess(o: ResultResponse<MutableMap<String, Boolean>>?) {
                val resultResponse = o as ResultResponse<MutableMap<String, Boolean>>
                // A null or empty map of date to checked flag is ignored, leaving the view's
                // marked dates unchanged.
                if (resultResponse.result ==null||(resultResponse.result as Map<*, *>).isEmpty()) {
                    return
                }
                view.updateCheckedDates(resultResponse.result)
            }
        }, NoopErrorCallback())
    }

    override fun createApi(): ClearWorkApi {
        return RetrofitHelper.create(ClearWorkApi::class.java)
    }

    fun sendWork(studyId: String, content: String) {
        // The request body carries the current user's avatar and nickname from UserPrefs alongside
        // the group id and the text.
        val map = mapOf(
                "avatar" to UserPrefs.getAvatar(),
                "nickname" to UserPrefs.getNickname(),
                "studyId" to studyId,
                "content" to content
        )
        view.showToast("数据发送中...")
        subscribe(api.sendWorkSign(map), object :SuccessCallback<ResultResponse<StudyGroupChatMessage>>{
            override fun onSuccess(o: ResultResponse<StudyGroupChatMessage>?) {
                val resultResponse = o as ResultResponse<*>
                view.dismissToast()
                view.disableRemindAndExit()
                val studyGroupChatMessage = resultResponse.result as StudyGroupChatMessage
                // The returned message is stored in memory and then insert-or-replaced in the
                // database, so saving the same message again overwrites its row.
                StudyGroupMessageStore.getInstance().updateMessage(studyGroupChatMessage)
                // 写入 msg
                val daoSession = DatabaseManager.getInstance().daoSession
                daoSession.studyGroupChatMessageDao.insertOrReplace(studyGroupChatMessage)
                // 改变群组列表的时间戳
                val updateGroupDao = DatabaseManager.getInstance().daoSession.studyGroupDao
                // Looks up the locally stored group by the message's studyId; if none exists, the
                // timestamp update and the refresh event are both skipped.
                val group = DatabaseManager.getInstance().daoSession.studyGroupDao.queryBuilder().
                        where(StudyGroupDao.Properties.StudyId.eq(studyGroupChatMessage.studyId)).unique() as StudyGroup?
                if (group != null) {
                    // Marks the group as updated now before it is saved back.
                    group.updateTime = System.currentTimeMillis()
                    updateGroupDao.insertOrReplace(group)

                    // 通知刷新群组条目
                    EventBus.getDefault().post(Event("inform_group_update"))
                }
            }
        },object :ErrorCallback{
            override fun onError(message: String, code: ResultCode) {
                if (message.isNotBlank()) {
                    view.printMessage(message)
                }
                view.dismissToast()
            }
        })
    }

    /**
     * Error callback that discards failures, used for the month lookup so a failed request changes
     * nothing on screen.
     */
    class NoopErrorCallback: ErrorCallback {
        override fun onError(message: String, code: ResultCode) {
        }
    }
}
