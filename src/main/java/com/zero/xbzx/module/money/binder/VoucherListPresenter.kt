/*
 * Loads voucher lists and deletes vouchers for the bound card list view. loadVouchers picks the
 * endpoint by type. Both list loaders pass results with a first-page flag and dismiss the progress
 * toast. deleteVoucher reports success to the view by item position.
 */
package com.zero.xbzx.module.money.binder

import com.zero.xbzx.api.money.BuyGiftRecordApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.money.view.CardListPresenter

/**
 * 代金券列表数据
 *
 */
class VoucherListPresenter : BaseDataBinder<CardListPresenter, BuyGiftRecordApi>() {

    override fun createApi(): BuyGiftRecordApi {
        return RetrofitHelper.create(BuyGiftRecordApi::class.java)
    }

    /**
     * Type 1 loads valid cards through getValidCardApi; any other value, such as 0 or 2, loads the
     * user's own vouchers.
     */
    fun loadVouchers(page: Int, type: Int) {
        if (type == 1) {
            this.loadValidCards(page)
        } else {
            this.loadMyVouchers(page)
        }
    }

    /**
     * 有效的代金券
     */
    private fun loadValidCards(page: Int) {
        // On success the page goes to setCardList, whereas the other loader uses appendVouchers.
        // On error a non-blank message is toasted, then the toast is dismissed and the code is
        // reported with the first-page flag.
        subscribe(api.getValidCardApi(page), SuccessCallback { data ->
            view?.setCardList(data.result, page == 1)
            view.dismissToast()
        }, ErrorCallback { message, code ->
            if (!message.isBlank()) {
                ToastUtils.showToast(message)
            }
            view.dismissToast()
            view?.showLoadError(page == 1, code)
        })
    }

    /**
     * 自己的代金券
     */
    private fun loadMyVouchers(page: Int) {
        subscribe(api.queryMyVoucherList(page), SuccessCallback { data ->
            view?.appendVouchers(data.result, page == 1)
            view.dismissToast()
        }, ErrorCallback { message, code ->
            if (!message.isBlank()) {
                ToastUtils.showToast(message)
            }
            view.dismissToast()
            view?.showLoadError(page == 1, code)
        })
    }

    fun deleteVoucher(id: String, position: Int) {
        // On success the view is told which list position to update; the deleted id is not passed
        // back.
        subscribe(api.deleteVoucher(id), SuccessCallback {
            view.refreshVoucherItem(position)
        }, VoucherDeleteErrorCallback())
    }

    /**
     * Delete failures only toast a non-blank server message; the view is not notified.
     */
    class VoucherDeleteErrorCallback : ErrorCallback {

        override fun onError(message: String, code: ResultCode) {
            if (!message.isBlank()) {
                ToastUtils.showToast(message)
            }
        }
    }
}
