/*
 * Loads gift goods for the bound list fragment. loadGiftGoods calls supersInfoApi on a
 * StudentActivityApi created for each call, not on the api from createApi. It casts the success
 * payload to a ResultResponse holding GoodsInfo and passes its giftGoods list to the view.
 * Failures go to GiftGoodsErrorCallback, whose branches take no action, so the view receives no
 * error update.
 */
package com.zero.xbzx.module.money.binder

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.api.money.GiftCardListApi
import com.zero.xbzx.api.pay.model.GoodsInfo
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.money.view.GiftCardListFragment

/**
 * 加载礼品商品
 */
class GiftGoodsPresenter : BaseDataBinder<GiftCardListFragment, GiftCardListApi>() {

    override fun createApi(): GiftCardListApi {
        return RetrofitHelper.create(GiftCardListApi::class.java)
    }

    fun loadGiftGoods() {
        subscribe(RetrofitHelper.create(StudentActivityApi::class.java).supersInfoApi(true), SuccessCallback { data ->
            val result: ResultResponse<*> = data as ResultResponse<*>
            view?.setGoods((result.result as GoodsInfo).giftGoods)
        }, GiftGoodsErrorCallback())
    }

    class GiftGoodsErrorCallback : ErrorCallback {

        override fun onError(message: String, code: ResultCode) {
            if (code == ResultCode.ConnectError) {
            } else {
                if (!message.isBlank()) {
                } else {
                }
            }
        }
    }

}
