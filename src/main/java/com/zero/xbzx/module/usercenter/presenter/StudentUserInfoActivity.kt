/*
 * Reuses the user-info screen but supplies a UserInfoBinder, which persists each non-null update.
 */
package com.zero.xbzx.module.usercenter.presenter

import com.zero.xbzx.module.user.account.UserInfoBinder
import com.zero.xbzx.module.user.account.UserInfoPresenter

class StudentUserInfoActivity : UserInfoActivity() {

    override fun getDataBinder(): UserInfoPresenter {
        return UserInfoBinder()
    }
}
