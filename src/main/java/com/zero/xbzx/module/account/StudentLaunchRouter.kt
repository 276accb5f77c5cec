/*
 * Routes the user once login completes. It picks the profile-filling screen while the education
 * preference is unfilled, otherwise the student main screen. The user is read from saved
 * preferences, not passed in. The next screen launches from the top activity, or from the
 * application context when no activity is on the stack.
 */
package com.zero.xbzx.module.account

import android.content.Intent
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.format.UserInfoStore
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.login.presenter.FillUserInfoActivity
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull

class StudentLaunchRouter : UserAuthPresenter() {

    override fun onUserInfoLoaded(info: UserInfo?) {
        info?.apply { UserInfoStore.saveUserInfo(this) }
    }

    override fun onLoginComplete() {
        val top = ActivityStack.getInstance().topActivity
        val userInfo = UserPrefs.getUserInfo()
        // With no top activity the application context is used, which is why the launch below sets
        // FLAG_ACTIVITY_NEW_TASK.
        val context = if (!top.isNull()) top else AppContext.getInstance().context
        if (!UserPrefs.isEducationFilled()) {
            Intent(context, FillUserInfoActivity::class.java).also { intent ->
                if (userInfo.isNotNull() && userInfo.newFlag >= 1) {
                    intent.putExtra("is_student_old_user", userInfo)
                }
            }
        } else {
            Intent(context, NewStudentMainActivity::class.java)
        }.also { intent ->
            if (top.isNull()) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(intent)
            } else {
                // Removing the top activity from the stack first keeps it out of finishAll. It can
                // then still start the next screen and finish itself afterwards, leaving only the
                // new screen.
                ActivityStack.getInstance().remove(top)
                ActivityStack.getInstance().finishAll()
                top?.startActivity(intent)
                top?.finish()
            }
        }
    }
}
