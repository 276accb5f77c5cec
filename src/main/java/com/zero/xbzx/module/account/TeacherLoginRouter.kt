/*
 * Saves the user on login success. Once push id handling finishes, it clears the activity stack
 * except the top activity, hides that activity's keyboard and replaces it with the next screen. An
 * empty education field on the user chooses the profile-filling screen; otherwise the student main
 * screen opens.
 */
package com.zero.xbzx.module.account

import android.content.Intent
import android.text.TextUtils
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.utils.KeyboardUtils
import com.zero.xbzx.format.UserInfoStore
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.login.presenter.FillUserInfoActivity

class TeacherLoginRouter : LoginPresenter() {

    override fun onLoginSuccess(user: UserInfo?) {
        user?.apply { UserInfoStore.saveUserInfo(this) }
    }

    override fun onPushIdFinished(info: UserInfo?) {
        info?.apply {
            val activity = ActivityStack.getInstance().topActivity
            // The top activity is taken off the stack before finishAll so it survives long enough
            // to launch the next screen, then finishes itself at the end.
            ActivityStack.getInstance().remove(activity)
            ActivityStack.getInstance().finishAll()
            KeyboardUtils.hideKeyboard(activity)
            ActivityStack.getInstance().finishAll()
            if (TextUtils.isEmpty(this.education)) {
                Intent(activity, FillUserInfoActivity::class.java).also {
                    // Only a newFlag of exactly 1 attaches the user as the old-user extra. A value
                    // of 0 or 2 sends nothing.
                    if (this.newFlag == 1) {
                        val bundle = this
                        it.putExtra("is_student_old_user", bundle)
                    }
                }
            } else {
                Intent(activity.applicationContext, NewStudentMainActivity::class.java)
            }.also { activity.startActivity(it) }
            activity.finish()
        }
    }

}
