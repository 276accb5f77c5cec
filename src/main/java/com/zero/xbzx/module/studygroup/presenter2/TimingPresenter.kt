/*
 * Backs the timed-study panel: it creates and ends timing rooms, loads the timing configuration
 * and the user's current room, loads a room's details and other members' avatars, and sends likes.
 * Every call subscribes to a TimingApi request with success and error callbacks that update the
 * panel, and most of them clear its progress toast. loadTimingConfigAndRooms starts two requests
 * one after the other without waiting. It shares one counter between four callback classes, so the
 * toast closes only after both requests have answered.
 */
package com.zero.xbzx.module.studygroup.presenter2

import android.text.TextUtils
import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.api.studygroup.bean.TimingConfig
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.studygroup.view.TimeStudyPanel
import com.zero.xbzx.util.isNotNull
import kotlin.jvm.internal.Ref

class TimingPresenter : BaseDataBinder<TimeStudyPanel,TimingApi>() {
    /**
     * Shows a progress toast, then passes the created room to the view only when the response
     * carries one. On error, a generic failure message is used when the server's text is blank.
     */
    fun createRoom(room: TimingRoom) {
        view.showToast("创建中...")
        subscribe(api.createTimingRoom(room), object :SuccessCallback<ResultResponse<TimingRoom>>{
            override fun onSuccess(o: ResultResponse<TimingRoom>?) {
                val roomResp = o as ResultResponse<*>
                view.dismissToast()
                if (roomResp.result.isNotNull()) {
                    view.onRoomStarted(roomResp.result as TimingRoom)
                }
            }
        }, object :ErrorCallback{
            override fun onError(message: String, code: ResultCode) {
                view.dismissToast()
                if (message.isNotBlank()) {
                    view.printMessage(message)
                } else {
                    view.printMessage("创建计时失败")
                }
            }
        })
    }

    /**
     * isFirst decides whether a progress toast is shown and is handed on to finishStudy. When the
     * server answers false, finishMode 2 selects the completion failure message and any other
     * value the give-up message.
     */
    fun finishTiming(roomId: String, finishMode: Int, isFirst: Boolean) {
        if (isFirst) {
            view.showToast("数据提交中...")
        }
        subscribe(api.endTiming(roomId),object :SuccessCallback<ResultResponse<Boolean>>{
            override fun onSuccess(o: ResultResponse<Boolean>?) {
                val resultResponse = o as ResultResponse<*>
                view.dismissToast()
                if ( resultResponse.result as Boolean) {
                    view.finishStudy(isFirst)
                } else {
                    if (finishMode == 2) {
                        view.printMessage("完成失败")
                    } else {
                        view.printMessage("放弃失败")
                    }
                }
            }
        }, object :ErrorCallback{
            override fun onError(message: String, code: ResultCode) {
                if (message.isNotBlank()) {
                    view.printMessage(message)
                }
                view.dismissToast()
            }
        })
    }

    fun loadTimingConfigAndRooms() {
        // getTimingConfig 和 getMyTiming 的结束计数，两个请求都结束时才 dismiss loading
        val requestCountRound = Ref.IntRef()
        view.showToast("正在获取配置...")


        subscribe(api.getTimingConfig(),CountingConfigSuccessCallback(requestCountRound,this),
                    CountingConfigErrorCallback(requestCountRound,this))
        subscribe(api.getMyTiming(), CountingRoomSuccessCallback(requestCountRound,this),
                    CountingRoomErrorCallback(requestCountRound,this) )
    }

    /**
     * Each counting callback holds the presenter to reach its view, since a nested class has no
     * outer instance.
     */
    private class CountingConfigSuccessCallback(private val counter: Ref.IntRef, private val presenter: TimingPresenter) : SuccessCallback<ResultResponse<TimingConfig>>{
        override fun onSuccess(o: ResultResponse<TimingConfig>?) {
            val resultResponse = o as ResultResponse<*>
            // Whichever request finishes second, by success or error, brings the counter to 2 and
            // dismisses the toast. For example, config succeeds (1), then room fails (2), and the
            // toast closes in the room error callback.
            if (++counter.element == 2) {
                presenter.view.dismissToast()
            }
            // The config, possibly null, goes to the panel's activity rather than the panel
            // itself.
            presenter.view.activity.setTimingConfig(resultResponse.result as TimingConfig?)
        }
    }
    private class CountingConfigErrorCallback(private val counter: Ref.IntRef, private val presenter: TimingPresenter) : ErrorCallback{
        override fun onError(message: String, code: ResultCode) {
            if (++counter.element == 2) presenter.view.dismissToast()
            if (message.isNotBlank()) {
                presenter.view.printMessage(message)
            }
        }
    }
    private class CountingRoomSuccessCallback(private val counter: Ref.IntRef, private val presenter: TimingPresenter) : SuccessCallback<ResultResponse<TimingRoom>>{
        override fun onSuccess(o: ResultResponse<TimingRoom>?) {
            val resultResponse = o as ResultResponse<*>
            if (++counter.element == 2) {
                presenter.view.dismissToast()
            }
            // The room is shown only if the user has one; a null result still counts toward the
            // two finishes.
            if (resultResponse.result.isNotNull()) {
                presenter.view.showRoom(resultResponse.result as TimingRoom)
            }
        }
    }
    private class CountingRoomErrorCallback(private val counter: Ref.IntRef, private val presenter: TimingPresenter) : ErrorCallback{
        override fun onError(message: String, code: ResultCode) {
            if (++counter.element == 2) presenter.view.dismissToast()
            if (message.isNotBlank()) {
                presenter.view.printMessage(message)
            }
        }
    }
    /**
     * Standalone config reload that reports to onConfigUpdated instead of the activity and skips a
     * null config.
     */
    fun loadTimingConfig() {
        view.showToast("正在获取配置...")
        subscribe(api.getTimingConfig(),object :SuccessCallback<ResultResponse<TimingConfig>>{
            override fun onSuccess(o: ResultResponse<TimingConfig>?) {
                val configResp = o as ResultResponse<*>
                view.dismissToast()
                if (configResp.result.isNotNull()) {
                    view.onConfigUpdated(configResp.result as TimingConfig)
                }
            }
        } ,object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
                    view.dismissToast()
                    if (message.isNotBlank()) {
                        view.printMessage(message)
                    }
            }

        })

    }

    fun loadRoomInfo(roomId: String, avatar: String) {
        view.showLoading()
        subscribe(api.getRoomInfo(roomId, avatar),object :SuccessCallback<ResultResponse<TimingRoom>>{
            override fun onSuccess(o: ResultResponse<TimingRoom>?) {
                val roomResp = o as ResultResponse<*>
                view.dismissToast()
                if (roomResp.result.isNotNull()) {
                    view.updateRoomInfo(roomResp.result as TimingRoom)
                }
            }

        },object : ErrorCallback{
            // On error the panel is reset first, and then the server's message, if any, is shown.
            override fun onError(message: String, code: ResultCode) {
                view.dismissToast()
                view.resetView()
                if (message.isNotBlank()) {
                    view.printMessage(message)
                }
            }
        })
    }


    fun loadRoomAvatars(studyId: String, userName: String) {
        // Builds a fresh TimingApi with RetrofitHelper instead of using the binder's api, and
        // requests the rooms of studyId.
        subscribe(RetrofitHelper.create(TimingApi::class.java).getRoomInfos(studyId, 1), object :SuccessCallback<ResultResponse<MutableList<TimingRoom>>>{
            override fun onSuccess(o: ResultResponse<MutableList<TimingRoom>>?) {
                val infosResp = o as ResultResponse<*>
                if (infosResp.result.isNotNull()) {
                    val res = ArrayList<String>()
                    for (room in infosResp.result as Iterable<TimingRoom>) {
                        // Rooms whose username equals userName are left out, so the list holds
                        // only other members. A missing avatar becomes an empty string, keeping
                        // one entry per member. For example, rooms for A, B and the user give two
                        // avatars.
                        if (!TextUtils.equals(room.username, userName)) {
                            res.add(room.avatar ?: "")
                        }
                    }
                    view.showMembers(res)
                }
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
                // On failure the view receives an empty list, so it gets a members call either
                // way.
                view.showMembers(ArrayList())
            }
        })
    }

    override fun createApi(): TimingApi {
        return RetrofitHelper.create(TimingApi::class.java)
    }

    fun sendLike(avatar: String, roomId: String, toLike: Int) {
        subscribe(api.sendLike(avatar, roomId, toLike),object :SuccessCallback<ResultResponse<Boolean>>{
            override fun onSuccess(o: ResultResponse<Boolean>?) {
                val resultResponse = o as ResultResponse<*>
                // The server's Boolean is passed to commitLikes; on any error the view falls back
                // to scheduleLikeCommitDefault instead.
                view.commitLikes(resultResponse.result as Boolean)
            }
        },object :ErrorCallback{
            override fun onError(message: String, code: ResultCode) {
                view.scheduleLikeCommitDefault()
            }
        })
    }

}
