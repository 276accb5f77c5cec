/*
 * Loads lost cards one page at a time into the bound list view, using the mutable page field both
 * as the requested page and as the first-page flag.
 */
package com.zero.xbzx.module.money.binder

import com.zero.xbzx.api.money.BuyGiftRecordApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.module.money.view.TeacherCardLoseListView

/**
 *  丢失的卡片
 *
 */
class LoseCardPresenter : BaseDataBinder<TeacherCardLoseListView, BuyGiftRecordApi>() {

    /**
     * Callers set this before calling loadLoseCards. The callbacks read it again when the response
     * arrives, so changing it while a request is pending changes the first-page flag the view
     * receives.
     */
    var page: Int = 1

    override fun createApi(): BuyGiftRecordApi {
        return RetrofitHelper.create(BuyGiftRecordApi::class.java)
    }

    fun loadLoseCards() {
        subscribe(api.getLoseCardApi(page), { result ->
            if (isNotNull(view)) {
                view.dismissToast()
                view.updateRecords(result.result, page == 1)
            }
        }, { message, code ->
            if (isNotNull(view)) {
                if (!message.isNullOrBlank()) {
                    view.printMessage(message)
                }
                view.dismissToast()
                view.updateState(page == 1, code)
            }
        })
    }
}
