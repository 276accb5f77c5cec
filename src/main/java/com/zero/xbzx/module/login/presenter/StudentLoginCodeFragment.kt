/*
 * Verification-code login screen used by the student login activity; it differs from its base
 * fragment only in the presenter it builds.
 */
package com.zero.xbzx.module.login.presenter

import com.zero.xbzx.module.account.LoginPresenter
import com.zero.xbzx.module.account.TeacherLoginRouter
import com.zero.xbzx.module.login.presenter.fragment.LoginCodeFragment

/**
 * 验证码登录
 *
 */
class StudentLoginCodeFragment : LoginCodeFragment() {

    /**
     * The base fragment calls this to get its presenter, and each call returns a new
     * TeacherLoginRouter.
     */
    override fun createBinder(): LoginPresenter {
        return TeacherLoginRouter()
    }

}
