/*
 * Fetches one page of timing rooms for a study group and passes them to GroupTimingListView with
 * page == 1 as the first-page flag. On failure a non-blank message is printed through the view.
 * onLoadResult then gets the error code first and the first-page flag second, the reverse of the
 * order showResult takes in the other presenters here.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.studygroup.view.GroupTimingListView

class TimingRoomPresenter: BaseDataBinder<GroupTimingListView, TimingApi>() {

    override fun createApi(): TimingApi {
        return RetrofitHelper.create(TimingApi::class.java)
    }

    /**
     * 加载计时房间信息
     */
    fun loadRoomInfos(studyId: String, page: Int) {
        val observable = api.getRoomInfos(studyId, page)
        subscribe(
            observable, SuccessCallback<ResultResponse<MutableList<TimingRoom>>> { data ->
                view.showRooms(data.result, page == 1) },
            ErrorCallback { message, errorCode ->
                if (!message.isBlank()) {
                    view.printMessage(message)
                }
                view.onLoadResult(errorCode, page == 1) }
        )
    }
}
