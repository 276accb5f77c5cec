/*
 * Screen for account security settings, with its views filled by AccountSecurityDelegate. Clicks
 * route to going back, phone binding, password reset (only when a phone is bound), account
 * cancellation, or the recommendation toggle. Turning recommendations on takes effect at once,
 * while turning them off needs confirmation in a dialog. Both paths save "is_show_recommend" and
 * post "show_recommend_event" with the new value. Account info is reloaded in onResume, so changes
 * made on the screens opened from here appear on return.
 */
package com.zero.xbzx.module.usercenter.presenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.base.ViewLifecycle
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.module.login.presenter.BindPhoneActivity
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.account3.AccountSecurityDelegate
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.setOnClickListeners
import kotlinx.android.synthetic.main.activity_account_security.*

class AccountSecurityActivity : AppBaseActivity<AccountSecurityDelegate, BaseDataBinder<ViewLifecycle, *>>(),
    View.OnClickListener {
    // Non-null only while a dialog exists; the dismiss listener clears it so each opening builds a
    // fresh dialog.
    private var commDialog: CommDialog? = null

    private fun showRecommendDialog() {
        // If a dialog is already held, it is shown again as it is rather than rebuilt.
        if (isNull(commDialog)) {
            commDialog = CommDialog(this)
                .setContentTitle("温馨提示")
                .setMessage("关闭内容推荐后，您将看不到所有为您推荐的内容，是否确认关闭？")
                .setCancleButton("取消") {
                    commDialog?.dismiss()
                }
                .hideClose()
                .setPositiveButton("关闭") {
                    // Dismissing first also runs the dismiss listener, so commDialog is already
                    // null when the toggle, config and event are updated.
                    commDialog?.dismiss()
                    recommend_choice_iv.isSelected = false
                    ConfigStore.putBooleanConfig("is_show_recommend", false)
                    EventBus.getDefault().post(Event("show_recommend_event", false))
                }
            commDialog!!.setOnDismissListener {
                commDialog = null
            }
        }
        commDialog?.show()
    }

    override fun bindEventListener() {
        setOnClickListeners(
            this,
            titleView.leftIconView,
            rl_setting_phone,
            rl_reset_password,
            rl_cancellation,
            recommend_choice_iv

        )
    }

    override fun onClick(v: View?) {
        if (v == titleView.leftIconView) {
            finish()
        } else if (v == rl_setting_phone) {
            val intent = Intent(applicationContext, BindPhoneActivity::class.java)
            startActivity(intent)
        } else if (v == rl_reset_password) {
            // Password reset requires a bound phone; without one only a toast is shown.
            if (!TextUtils.isEmpty(UserPrefs.getPhone())) {
                val intent = Intent(applicationContext, ResetPasswordActivity::class.java)
                startActivity(intent)
            } else {
                ToastUtils.showToast("你还未绑定手机号！")
            }
        } else if (v == rl_cancellation) {
            val intent = Intent(applicationContext, CancellationActivity::class.java)
            startActivity(intent)
        } else if (v == recommend_choice_iv) {
            // Selected means recommendations are currently on, so this tap is an attempt to turn
            // them off and must be confirmed.
            if (recommend_choice_iv.isSelected) {
                showRecommendDialog()
            } else {
                recommend_choice_iv.isSelected = true
                ConfigStore.putBooleanConfig("is_show_recommend", true)
                EventBus.getDefault().post(Event("show_recommend_event", true))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toggle is read from config only here; after that it changes only through the click
        // paths in this class.
        mViewDelegate.updateRecommendState()
        mViewDelegate.updateAccountInfo()
    }

    override fun onResume() {
        super.onResume()
        // On first display this runs right after the call in onCreate, so account info is filled
        // twice.
        mViewDelegate?.updateAccountInfo()
    }

    override fun getViewDelegateClass(): Class<AccountSecurityDelegate> =
        AccountSecurityDelegate::class.java

}
