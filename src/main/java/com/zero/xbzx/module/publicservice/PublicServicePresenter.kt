/*
 * Drives the assistantship detail view. loadInfo fetches a sponsor's summary, loadDuration fetches
 * a countdown value, loadList pages the received assistantships, and confirmAssistantship posts
 * the sure flag. Each call goes through the api built by createApi and reports back to the bound
 * view.
 */
package com.zero.xbzx.module.publicservice

import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.chat.view.PublicServiceDetailPresenter
import com.zero.xbzx.util.isNotNull

class PublicServicePresenter :
    BaseDataBinder<PublicServiceDetailPresenter, PublicServiceApi>() {

    override fun createApi(): PublicServiceApi {
        return RetrofitHelper.create(PublicServiceApi::class.java)
    }

    fun loadInfo(sponsorId: String) {
        view?.showLoading()
        // Here an error with a blank message shows nothing, whereas loadDuration falls back to a
        // fixed text.
        subscribe(api.getAssistantshipInfo(sponsorId), { response ->
            view?.dismissToast()
            view?.bindServiceInfo(response.result)
        }, { message, code ->
            view?.dismissToast()
            if (!message.isBlank()) {
                view?.printMessage(message)
            }
        })
    }

    fun loadDuration() {
        view?.showToast("")
        subscribe(api.getAssistantshipDuration(), { response ->
            view?.dismissToast()
            // The Long result may be absent, and a missing value leaves the countdown untouched.
            if (response.result.isNotNull()) {
                view?.updateCountdown(response.result!!)
            }
        }, { message, code ->
            if (!message.isBlank()) {
                view?.printMessage(message)
            } else {
                view?.printMessage("获取数据失败")
            }
            view?.dismissToast()
        })
    }

    /**
     * page == 1 is true only for the first page, so page 2 passes false. On success the list is
     * copied into a mutable list, and a failed load hands the view null with the same flag.
     */
    fun loadList(sponsorId: String, page: Int) {
        subscribe(
            api.getAssistantshipList(sponsorId, page),
            { response ->
                view?.setReceiveList(response.result?.toMutableList(), page == 1)
            },
            { _, _ ->
                view.setReceiveList(null, page == 1)
            }
        )
    }


    fun confirmAssistantship(assistantshipId: String) {
        subscribe(api.confirmSureFlag(assistantshipId), {
        }, { _, _ ->
        })
    }
}
