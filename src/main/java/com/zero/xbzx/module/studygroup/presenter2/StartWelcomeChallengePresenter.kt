/*
 * Starts the welcome challenge and loads its info for a ChallengeRewardView, caching the challenge
 * status in StudentPrefs together with the current device time. startChallenge stores status 1
 * after a successful start; loadChallengeInfo stores the status carried in the server's userInfo.
 * Both methods show loading first and dismiss it in both outcomes; on error only non-blank
 * messages are printed.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.WelcomeChallengeApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.studygroup.view.ChallengeRewardView
import com.zero.xbzx.util.isNotNull

class StartWelcomeChallengePresenter : BaseDataBinder<ChallengeRewardView, WelcomeChallengeApi>() {
    override fun createApi(): WelcomeChallengeApi = RetrofitHelper.create(WelcomeChallengeApi::class.java)




    fun startChallenge(avatar: String, nickname: String) {
        // 0.显示 loading
        view.showLoading()

        // 1 :call api
        subscribe(api.startChallenge(avatar, nickname), {
            // success

            // 2:更新UI
            view.dismissToast()
            view.startChallenge()

            // 3:缓存 challengeStatus
            StudentPrefs.saveChallengeInfo(
                1,
                System.currentTimeMillis()
            )


        }, { msg, code ->
            // error

            // 5 :更新UI
            view.dismissToast()

            // 6：打印错误

            if (!msg.isBlank()) {
                view.printMessage(msg)
            }
        })

    }

    fun loadChallengeInfo() {
        // 0.显示 loading
        view.showLoading()
        // 1 :call api
        subscribe(api.getChallengeInfo(), {
            // success
            // 2:更新UI
            view.dismissToast()
            if (isNotNull(it.result)) {
                view.bindChallengeInfo(it.result)
                // When userInfo is null the info is still bound but the cached status is left
                // unchanged.
                it.result.userInfo?.let { info ->
                    StudentPrefs.saveChallengeInfo(
                        info.status,
                        System.currentTimeMillis()
                    )



                }

            }


        }, { msg, code ->
            // error
            // 3 :更新UI
            view.dismissToast()

            // 4：打印错误

            if (!msg.isBlank()) {
                view.printMessage(msg)
            }
        })

    }
}
