/*
 * Fetches one page of talent-ranking users through WelcomeChallengeApi and hands them to the bound
 * view. Both the success and the error path hide the loading indicator first. Each path then
 * passes page == 1 as the first-page flag, either with the user list or with the error code.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.WelcomeChallengeApi
import com.zero.xbzx.api.studygroup.model.ChallengeUser
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.studygroup.view.ChallengeTalentHallView

class ChallengeTalentHallPresenter :
    BaseDataBinder<ChallengeTalentHallView, WelcomeChallengeApi>() {

    override fun createApi(): WelcomeChallengeApi {
        return RetrofitHelper.create(WelcomeChallengeApi::class.java)
    }

    /**
     * 加载达人榜用户信息
     */
    fun loadTalentUsers(page: Int) {
        val observable = api.getTalentUsers(page)
        subscribe(observable, SuccessCallback<ResultResponse<MutableList<ChallengeUser>>> { data ->
            view.hideLoading()
            view.showUsers(data.result, page == 1)
        }, ErrorCallback { message, errorCode ->
            view.hideLoading()
             // A blank message prints nothing, but the view still gets the refresh result below,
             // so its refresh state is settled on every failure.
             if (!message.isBlank()) {
                 view.printMessage(message)
             }
            view.showRefreshResult(page == 1, errorCode)
        })
    }
}
