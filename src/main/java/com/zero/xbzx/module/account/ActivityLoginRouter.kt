/*
 * Saves the loaded user info and, after login, opens the next screen: the profile-filling screen
 * while the education preference is unfilled, otherwise the student main screen. Both hooks do
 * nothing for a null user info.
 */
package com.zero.xbzx.module.account

import android.app.Activity
import android.content.Intent
import com.zero.xbzx.format.UserInfoStore
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.login.presenter.FillUserInfoActivity

class ActivityLoginRouter : LoginFormPresenter() {

    override fun onUserInfoLoaded(info: UserInfo?) {
        info?.apply { UserInfoStore.saveUserInfo(this) }
    }

    override fun onLoggedIn(activity: Activity, info: UserInfo?) {
        info?.also {
            if (!UserPrefs.isEducationFilled()) {
                Intent(activity, FillUserInfoActivity::class.java).also { intent ->
                    if (it.newFlag >= 1) {
                        intent.putExtra("is_student_old_user", it)
                    }
                }
            } else {
                Intent(activity.applicationContext, NewStudentMainActivity::class.java)
            }.also {
                activity.startActivity(it)
            }
        }
    }

}
