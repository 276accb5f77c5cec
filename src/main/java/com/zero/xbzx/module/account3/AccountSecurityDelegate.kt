/*
 * Fills the account security screen's views from stored settings: the recommendation toggle comes
 * from the "is_show_recommend" config, and the phone and password rows come from UserPrefs. Views
 * are reached through the possibly null hosting activity, so with no activity attached every
 * assignment is silently skipped.
 */
package com.zero.xbzx.module.account3

import android.text.TextUtils

import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.utils.ViewUtils
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.usercenter.presenter.AccountSecurityActivity
import kotlinx.android.synthetic.main.activity_account_security.*

class AccountSecurityDelegate : ActivityPresenter<AccountSecurityActivity>() {

    override fun getLayoutId(): Int = R.layout.activity_account_security

    fun updateRecommendState() {
        val view = activity?.recommend_choice_iv
        // Defaults to true, so the toggle shows as selected until the user has turned
        // recommendations off at least once.
        view?.isSelected = ConfigStore.getBooleanConfig("is_show_recommend", true)
    }

    /**
     * 刷新账户信息
     */
    fun updateAccountInfo() {
        // 更新手机号码
        val tvPhone = activity?.tv_phone_number
        if (TextUtils.isEmpty(UserPrefs.getPhone())) {
            tvPhone?.text = "未绑定"
        } else {
            tvPhone?.text = ViewUtils.maskPhone(UserPrefs.getPhone())
        }
        // 更新手机号显示
        if (!TextUtils.isEmpty(UserPrefs.getPhone())) {
            // Only written when a phone exists; with no phone the row keeps whatever text the
            // layout gives it.
            val tvPhoneDelete = activity?.tv_phone
            tvPhoneDelete?.text = "更换绑定手机号"
        }

        // 更新密码设置信息
        val userInfo = UserPrefs.getUserInfo()
        val ruPassword = activity?.tv_password
        // Missing user info is treated the same as an empty password, giving the "set password"
        // label.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.password)) {
            ruPassword?.text = "修改登录密码"
        } else {
            ruPassword?.text = "设置登录密码"
        }
    }

}
