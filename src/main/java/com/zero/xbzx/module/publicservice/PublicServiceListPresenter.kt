/*
 * Loads one page of a sponsor's assistantship list for the receive-list view. It tells the view
 * whether this is the first page on both success and failure.
 */
package com.zero.xbzx.module.publicservice

import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.chat.view.PublicServiceReceiveListView

class PublicServiceListPresenter :
    BaseDataBinder<PublicServiceReceiveListView, Any>() {

    /**
     * Returns no API, so loadList builds its own PublicServiceApi through RetrofitHelper on each
     * call.
     */
    override fun createApi(): Any? {
        return null
    }

    fun loadList(sponsorId: String, page: Int) {
        subscribe(
            RetrofitHelper.create(PublicServiceApi::class.java)
                .getAssistantshipList(sponsorId, page),
            { response ->
                view?.onDataLoaded(response.result, page == 1)
            },
            { msg, code ->
                val isBlank = msg.isBlank()
                if (!isBlank) {
                    view?.printMessage(msg)
                }
                // A failure is always reported with its error code, even when no message was
                // shown.
                view?.onLoadFailed(page == 1, code)
            }
        )
    }
}
