/*
 * Fetches one page of records through the Retrofit API and forwards either the list or an error
 * message to the attached view. Each view call is skipped while no view is attached.
 */
package com.zero.xbzx.module.vipuser.api

import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.vipuser.view.OnceCardUseRecordView

class OnceCardUseRecordPresenter : BaseDataBinder<OnceCardUseRecordView, OnceCardUseRecordApi>() {
    fun loadRecords(page: Int, type: Int) {
        val observable = api.queryRecords(page, type)
        subscribe(observable, { response ->
            // the first page replaces the list, later pages are appended
            view?.showRecords(response.result as List<PayOrder?>, page == 1)
        }, { msg, _ ->
            if (msg.isBlank()) {
                // A blank error message is replaced with a fixed fallback, so the user is still
                // shown some text.
                view?.showMessage("获取数据失败");
            } else {
                view?.showMessage(msg)
            }
        })
    }

    /**
     * The API instance comes from the shared Retrofit helper.
     */
    override fun createApi(): OnceCardUseRecordApi {
        return RetrofitHelper.create(OnceCardUseRecordApi::class.java)
    }
}
