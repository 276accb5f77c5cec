/*
 * Redeems a gift card code and reports the outcome on the bound fragment. exchange shows a
 * progress toast first, then subscribe sends the response to one of two lambdas. The success
 * lambda reads title and type from the result map, and the error lambda picks a message based on
 * the error code.
 */
package com.zero.xbzx.module.money.binder

import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.money.GiftCardListApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.money.view.GiftCardTabFragment
import com.zero.xbzx.util.isNotNull

/**
 * 礼品卡兑换
 *
 */
class GiftCardExchangePresenter : BaseDataBinder<GiftCardTabFragment, GiftCardListApi>() {

    override fun createApi(): GiftCardListApi {
        return RetrofitHelper.create(GiftCardListApi::class.java)
    }

    fun exchange(cdKey: String) {
        view?.showToast("兑换中...")
        // A null result returns at once and leaves the progress toast showing; the toast is
        // dismissed on success only when the result map is present.
        subscribe(api.exchange(cdKey), { result ->
            if (result == null) {
                return@subscribe
            }
            var resultMap: Map<*, *>?= result.result
            if (resultMap != null) {
                val title = resultMap["title"] as String?
                val type: String ?= resultMap["type"] as String?
                if (isNotNull(type) && isNotNull(title)) {
                    view?.setActivityTitle(type!!.toInt(), title!!.toString())
                }
                view?.dismissToast()
            }
        }, { message, code ->
            // 提示兑换失败
            view?.dismissToast()
            // Connection failures show the app's network string resource; other failures show the
            // server message, or a fixed fallback text when that message is blank.
            if (code == ResultCode.ConnectError) {
                view?.printMessage(AppContext.getInstance().context.getString(R.string.exception_net))
            } else {
                if (!message.isBlank()) {
                    view?.printMessage(message)
                } else {
                    view?.printMessage("兑换失败")
                }
            }
        })
    }
}
