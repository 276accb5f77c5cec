/*
 * Student phone and password login screen: it supplies an ActivityLoginRouter as its presenter,
 * and after each switch between the two login modes it runs the base switch and then logs a
 * tracking event.
 */
package com.zero.xbzx.module.login.presenter

import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.module.account.ActivityLoginRouter
import com.zero.xbzx.module.account.LoginFormPresenter
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment

/**
 * 登录：手机号、密码
 *
 */
class LoginFragment : NewLoginFragment() {

    override fun createBinder(): LoginFormPresenter {
        return ActivityLoginRouter()
    }

    override fun switchToPasswordLogin() {
        super.switchToPasswordLogin()
        EventTracker.logEvent("loginPhoneCodeClick")
    }

    override fun switchToPhoneLogin() {
        super.switchToPhoneLogin()
        EventTracker.logEvent("loginPwdClick")
    }

}
