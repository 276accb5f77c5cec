/*
 * Ends the student phone-binding step: it reports a stat event, clears the activity stack and
 * opens the next screen based on saved user state. The choice between profile filling and the main
 * screen depends on the UserPrefs education status, the new-user flag and whether user info is
 * stored.
 */
package com.zero.xbzx.module.login.presenter

import android.content.Intent
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.stats.StatEventReporter
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.login.presenter.fragment.BindPhoneFragment
import com.zero.xbzx.util.putExtrasToIntent

/**
 * 绑定手机号
 *
 */
class StudentBindPhoneFragment : BindPhoneFragment() {

    override fun onBindCompleted() {
        StatEventReporter.reportEvent(101)
        activity?.let {
            // The host is removed first so finishAll does not close it and it can still start the
            // next screen; it is finished explicitly at the end.
            ActivityStack.getInstance().remove(it)
            ActivityStack.getInstance().finishAll()
            // When education is unfilled and the new flag is 2 or more, no screen opens. For
            // example, flag 3 with unfilled education only finishes the host.
            if (UserPrefs.isEducationFilled() || UserPrefs.getNewFlag() < 2) {
                UserPrefs.getUserInfo()?.let {
                    if (!UserPrefs.isEducationFilled()) {
                        // Flag 1 passes the stored user info to FillUserInfoActivity under
                        // is_student_old_user; any other flag opens it with no extras.
                        if (it.newFlag == 1) {
                            val intent = Intent(context, FillUserInfoActivity::class.java)
                            putExtrasToIntent(intent, arrayOf<Pair<String, Any?>>("is_student_old_user" to it))
                            startActivity(intent)
                        } else {
                            val intent = Intent(context, FillUserInfoActivity::class.java)
                            putExtrasToIntent(intent, emptyArray<Pair<String, Any?>>())
                            startActivity(intent)
                        }
                    } else {
                        val intent = Intent(context, NewStudentMainActivity::class.java)
                        putExtrasToIntent(intent, emptyArray<Pair<String, Any?>>())
                        startActivity(intent)
                    }
                } ?: kotlin.run {
                    // With no stored user info, a UserInfo is assembled from the separate prefs
                    // fields and passed under the same key as in the flag 1 case.
                    val userInfo = UserInfo().also {
                        it.education = UserPrefs.getEducation()
                        it.nickname = UserPrefs.getNickname()
                        it.avatar = UserPrefs.getAvatar()
                        it.grade = UserPrefs.getGrade()
                    }
                    val intent = Intent(context, FillUserInfoActivity::class.java)
                    putExtrasToIntent(intent, arrayOf<Pair<String, Any?>>("is_student_old_user" to userInfo))
                    startActivity(intent)
                }
            }
            it.finish()
        }
    }

}
