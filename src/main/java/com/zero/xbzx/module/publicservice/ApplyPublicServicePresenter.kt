/*
 * Submits an assistantship application through ApplyPublicServiceApi and reports the outcome to
 * the step-two view. It refreshes the view when the application is accepted and shows a message
 * otherwise.
 */
package com.zero.xbzx.module.publicservice

import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.chat.view.ApplyPublicServiceStep2View

class ApplyPublicServicePresenter :
    BaseDataBinder<ApplyPublicServiceStep2View, ApplyPublicServiceApi>() {

    override fun createApi(): ApplyPublicServiceApi {
        return RetrofitHelper.create(ApplyPublicServiceApi::class.java)
    }

    fun submitApplication(assistantship: Assistantship) {
        subscribe(
            api.applyAssistantship(assistantship),
            { response ->
                view?.dismissToast()
                // The call can succeed while the server still rejects the application. Only a true
                // result triggers the refresh, and false shows the fixed failure message.
                if (response.result) {
                    view?.notifyActivityRefresh()
                } else {
                    view?.printMessage("申请失败")
                }
            },
            { msg, _ ->
                view?.dismissToast()
                // Prefer the server's own error text; a blank one falls back to the same failure
                // message.
                if (!msg.isBlank()) {
                    view?.printMessage(msg)
                } else {
                    view?.printMessage("申请失败")
                }
            }
        )
    }
}
