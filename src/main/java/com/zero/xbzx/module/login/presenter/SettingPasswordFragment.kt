/*
 * Password-setting step of the student login flow: it builds a StudentLaunchRouter as its
 * presenter, and when the user skips setting a password it runs the base skip handling and then
 * logs a tracking event.
 */
package com.zero.xbzx.module.login.presenter

import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.module.account.StudentLaunchRouter
import com.zero.xbzx.module.account.UserAuthPresenter
import com.zero.xbzx.module.login.presenter.fragment.CreatePasswordFragment

/**
 * 设置密码
 *
 */
class SettingPasswordFragment : CreatePasswordFragment() {

    override fun createBinder(): UserAuthPresenter {
        return StudentLaunchRouter()
    }

    override fun skipSettingAndFinish() {
        super.skipSettingAndFinish()
        EventTracker.logEvent("loginLaterSetPwd")
    }

}
