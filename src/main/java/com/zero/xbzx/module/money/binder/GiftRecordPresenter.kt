/*
 * Fetches purchase records one page at a time and hands them to the bound view, along with a flag
 * that is true only for page 1 so the view can tell the first page from later ones.
 */
package com.zero.xbzx.module.money.binder

import com.zero.xbzx.api.money.BuyGiftRecordApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.money.view.HelpStudyCardListPresenter

/**
 * 导学卡购买记录
 *
 */
class GiftRecordPresenter : BaseDataBinder<HelpStudyCardListPresenter, BuyGiftRecordApi>() {

    override fun createApi(): BuyGiftRecordApi {
        return RetrofitHelper.create(BuyGiftRecordApi::class.java)
    }

    /**
     * On error, a non-blank message is toasted first; then the view is told about the failure with
     * the same first-page flag and the result code.
     */
    fun loadGiftRecords(page: Int) {
        subscribe(api.getGiftRecords(page), SuccessCallback { data ->
            view?.setRecords(data.result, page == 1)
        }, ErrorCallback { message, code ->
            if (!message.isBlank()) {
                ToastUtils.showToast(message)
            }
            view?.showLoadError(page == 1, code)
        })
    }
}
