/*
 * Fetches one page of course play history through the Retrofit API built in createApi and hands it
 * to the view, passing page == 1 so the view can tell a first page from a later one.
 */
package com.zero.xbzx.module.home.data

import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.home.view.CoursePlayRecordPresenter as CoursePlayRecordView
import com.zero.xbzx.util.isNotNull

/**
 * 播放记录
 */
class CoursePlayRecordPresenter : BaseDataBinder<CoursePlayRecordView, CoursePlayRecordApi>() {

    fun loadPlayHistory(page: Int) {
        subscribe(api.getPlayHistory(page), {

            view?.dismissToast()
            // A non-null response passes its result on; otherwise the view still gets a call with
            // null data and the same first-page flag.
            if (it.isNotNull()) {
                view.showData(it.result, page == 1)
            } else {
                view?.showData(null, page == 1)
            }
        }, { msg, code ->
            if (!msg.isBlank()) {
                // A non-blank server message is shown as is; a blank one falls back to the fixed
                // failure text.
                view.printMessage(msg)
            } else {
                view.printMessage("播放记录获取失败")
            }
            // The first-page flag tells the view whether the failed load was the initial page or a
            // later one.
            view.showLoadError(page == 1, code)
            view?.dismissToast()
        })
    }

    override fun createApi(): CoursePlayRecordApi {
        return RetrofitHelper.create(CoursePlayRecordApi::class.java)
    }
}
