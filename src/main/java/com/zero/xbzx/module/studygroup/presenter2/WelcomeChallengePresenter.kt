/*
 * Backs the welcome challenge screen: loading challenge info, a small-talent list, claiming an
 * award and restarting the challenge. Requests that show a loading state or toast call
 * dismissToast in both their success and error lambdas. Non-blank error messages are printed
 * through the view. Challenge status is cached in StudentPrefs with the current time. On load the
 * status comes from the server's userInfo, and after a restart it is saved as 1.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.WelcomeChallengeApi
import com.zero.xbzx.api.studygroup.model.ChallengeUser
import com.zero.xbzx.api.studygroup.model.ChallengeVo
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.studygroup.view.WelcomeChallengeView
import com.zero.xbzx.util.isNotNull

//开学挑战Presenter
class WelcomeChallengePresenter : BaseDataBinder<WelcomeChallengeView, WelcomeChallengeApi>() {
    //加载挑战信息
    fun loadChallengeInfo() {
        view.showLoading()
        subscribe(api.getChallengeInfo(), {
            view.dismissToast()
            if (it.result.isNotNull) {
                view.bindChallenge(it.result)
                val vo = it.result.userInfo
                if (vo != null)
                    // Status is saved only when userInfo is present, and the timestamp is the
                    // device clock at response time.
                    StudentPrefs.saveChallengeInfo(vo.status, System.currentTimeMillis())
            }
        }, { msg, _ ->
            view.dismissToast()
            if (!msg.isBlank())
                view.printMessage(msg)
        })
    }

    //加载小有才华数据
    fun loadSmallTalent() {
        subscribe(api.getSmallTalent(), {
            view.setTalents(it.getResult())
        }, SilentErrorCallback())
    }

    //领取奖品
    fun receiveAward(education: String) {
        view.showToast("领取中...")
        subscribe(api.receiveAward(education), {
            view.dismissToast()
            if (it.result.isNotNull) {
                view.onCardReceived(it.result)
            }
        }, { msg, _ ->
            view.dismissToast()
            if (!msg.isBlank())
                view.printMessage(msg)
        })
    }

    //再次挑战
    fun restartChallenge(avatar: String, nickname: String) {
        view.showToast("数据提交中...")
        subscribe(api.restartChallenge(avatar, nickname), {
            view.dismissToast()
            if (it.result.isNotNull)
                view.updateUserInfo(it.result)
            // This save sits outside the null check, so status 1 is stored even when the result is
            // null.
            StudentPrefs.saveChallengeInfo(1, System.currentTimeMillis())
        }, { msg, _ ->
            if (!msg.isBlank())
                view.printMessage(msg)
            view.dismissToast()
        })
    }


    override fun createApi(): WelcomeChallengeApi {
        return RetrofitHelper.create(WelcomeChallengeApi::class.java)
    }

}
