/*
 * Supplies the user-info presenter's update hook, persisting non-null UserInfo and ignoring null
 * updates.
 */
package com.zero.xbzx.module.user.account

import com.zero.xbzx.format.UserInfoStore
import com.zero.xbzx.module.login.model.UserInfo

class UserInfoBinder : UserInfoPresenter() {

    /**
     * 用户信息更新回调，信息不为空时保存用户信息
     */
    override fun onUserInfoUpdated(info: UserInfo?) {
        info?.let {
            UserInfoStore.saveUserInfo(it)
        }
    }
}
