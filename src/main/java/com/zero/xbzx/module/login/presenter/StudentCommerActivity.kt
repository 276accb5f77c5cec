/*
 * Student router that picks the next page: logged-in users without education info go to profile
 * filling. Otherwise the main screen opens, unless the login activity is already on top of the
 * activity stack.
 */
package com.zero.xbzx.module.login.presenter

import android.content.Intent
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity

/**
 * 重载CommerActivity类的跳转逻辑
 *
 */
class StudentCommerActivity :CommerActivity() {

    override fun jumpToNextPage() {
        if (UserPrefs.isLoggedIn()) {
            if (!UserPrefs.isEducationFilled()) {
                startActivity(Intent(applicationContext, FillUserInfoActivity::class.java))
            } else {
                // The main screen is skipped while StudentLoginActivity is on top, so it never
                // opens over the login page; guests get the same check below.
                if (ActivityStack.getInstance().topActivity !is StudentLoginActivity) {
                    startActivity(Intent(applicationContext, NewStudentMainActivity::class.java))
                }
            }
        } else {
            if (ActivityStack.getInstance().topActivity !is StudentLoginActivity) {
                startActivity(Intent(applicationContext, NewStudentMainActivity::class.java))
            }
        }
    }

}
