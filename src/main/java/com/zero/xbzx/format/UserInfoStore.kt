/*
 * Copies a logged-in user's profile into UserPrefs. It derives a grade name from the education
 * code and, for codes longer than three characters, a second value looked up from their first
 * three characters. It also sets the education-filled and info-filled flags from whether education
 * holds a real value. At the end the whole UserInfo object is saved as well.
 */
package com.zero.xbzx.format

import android.text.TextUtils
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.api.user.model.enums.GradeValue
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.login.model.UserInfo

class UserInfoStore {

    companion object {
        /**
         * 保存用户信息
         */
        fun saveUserInfo(info: UserInfo) {
            // When this lookup gives an empty name, neither grade nor rose is written, so any
            // values stored earlier stay.
            val gradeName: String? = Grade.getGradeName(info.education)
            //保存年级
            if (!TextUtils.isEmpty(gradeName)) {
                // Only codes longer than three characters set rose. For a five-character code, its
                // first three characters are looked up in GradeValue.
                if (info.education.length > 3) {
                    val rose = info.education.substring(0, 3)
                    UserPrefs.setRose(GradeValue.getGradeName(rose))
                }
                UserPrefs.setGrade(gradeName)
            }

            UserPrefs.setPhone(info.phone)
            UserPrefs.setPassword(info.password)
            UserPrefs.setGender(info.gender)
            UserPrefs.setUsername(info.username)
            UserPrefs.setNewFlag(info.newFlag)
            UserPrefs.setAvatar(info.avatar)
            UserPrefs.setNickname(info.nickname)
            UserPrefs.setEducation(info.education)
            // An empty education and the literal text "null" both count as not filled.
            if (!TextUtils.isEmpty(info.education) && "null" != info.education) {
                // The tip flag is true whenever newFlag is 1 or more. It is written only on this
                // branch.
                UserPrefs.setFillInfoTipShown(info.newFlag >= 1)
                UserPrefs.setEducationFilled(true)
                UserPrefs.setHasFilledUserInfo(true)
            } else {
                UserPrefs.setEducationFilled(false)
                UserPrefs.setHasFilledUserInfo(false)
            }

            UserPrefs.saveUserInfo(info)
        }
    }
}
