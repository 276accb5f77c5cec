/*
 * Loads code ticket data for TwCodeView through TwApi and pushes the results into the view.
 * fetchConfig stores the config on the view and then shows a code info that carries only the
 * config price, which drives the purchase layout. fetchCodeInfo shows the code info returned by
 * the server. Both show loading first and dismiss it on success or on error.
 */
package com.zero.xbzx.module.group.api

import android.text.TextUtils
import com.zero.xbzx.api.tw.TwCodeInfo
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.twcode.view.TwCodeView
import com.zero.xbzx.util.isNotNull

class TwCodePresenter : BaseDataBinder<TwCodeView, TwApi>() {

    override fun createApi(): TwApi {
        return RetrofitHelper.create(TwApi::class.java)
    }

    fun fetchConfig() {
        view?.showLoading()
        subscribe(api.config, { response ->
            view?.dismissToast()
            view?.config = response.result
            if (response.result.isNotNull) {
                // Builds an info from the config price alone, so the view can price the purchase.
                val codeInfo = TwCodeInfo()
                codeInfo.price = response.result.price
                view?.showCodeInfo(codeInfo)
            } else {
                view?.printMessage("获取数据失败")
            }
        }, { s, _ ->
            view?.dismissToast()
            // An empty error message is replaced by the same fixed text used for a null result.
            if (TextUtils.isEmpty(s)) {
                view?.printMessage("获取数据失败")
            } else {
                view?.printMessage(s)
            }
        })
    }

    fun fetchCodeInfo() {
        view?.showLoading()
        subscribe(api.codeInfo, { response ->
            view?.dismissToast()
            if (response.result.isNotNull) {
                view?.showCodeInfo(response.result!!)
            }
        }, { s, _ ->
            view?.dismissToast()
            // Blank error messages are not shown, unlike fetchConfig, which substitutes a fixed
            // text.
            if (!s.isNullOrBlank()) {
                view?.printMessage(s)
            }
        })
    }
}
