/*
 * Shows the account cancellation notice and lets the user call customer service to cancel. The
 * first clause is chosen by debug mode and then by AppContext.initialized. The third clause
 * appends the service phone. The next button dials only after CALL_PHONE permission is held or
 * granted.
 */
package com.zero.xbzx.module.usercenter.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle

import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.base.ViewLifecycle
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.common.utils.ViewUtils
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.module.account2.SettingsStore
import kotlinx.android.synthetic.main.activity_cancellation.*

class CancellationActivity : AppBaseActivity<ViewLifecycle, BaseDataBinder<ViewLifecycle, *>>() {

    private fun requestCallPermission() {
        // With the permission already granted it dials at once; otherwise it asks with a
        // rationale, and CallPermissionCallback dials on grant or shows a toast on denial.
        if (checkPermission(Manifest.permission.CALL_PHONE)) {
            ViewUtils.callDefaultPhone()
        } else {
            requestPermission(
                "拨打电话需要申请开通系统拨号权限，是否申请开通？",
                arrayOf(Manifest.permission.CALL_PHONE),
                CallPermissionCallback()
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancellation)
        // Three variants: debug mode gets a four-item list, a non-debug initialized context gets a
        // two-item list, and otherwise a four-item list with different wording is shown.
        if (ConfigFacade.isDebugMode()) {
            content1Tv.text = """
    
    一、注销账号后，您将无法再使用本账号，也无法找回当前账号中与账号相关的任何信息，包括并不限于：
    1）当前账号的个人信息
    2）当前账号的答题记录、小组记录、评价记录、权益等
    3）当前账号与微信、QQ等第三方账号的绑定关系
    4）当前账号未提现的学豆、未兑换的星星、未使用的奖励、已购买未到期的产品/服务等
    """.trimIndent()
        } else {
            if (AppContext.initialized) {
                content1Tv.text = """
    
    一、注销账号后，您将无法再使用本账号，也无法找回当前账号中与账号相关的任何信息，包括并不限于：
    1）当前账号的个人信息
    2）当前账号与微信、QQ等第三方账号的绑定关系
    """.trimIndent()
            } else {
                content1Tv.text = """
    
    一、注销账号后，您将无法再使用本账号，也无法找回当前账号中与账号相关的任何信息，包括并不限于：
    1）当前账号的个人信息
    2）当前账号的问答记录、购买记录等信息
    3）当前账号与微信、QQ等第三方账号的绑定关系
    4）当前账号的学豆、未使用奖励、已购买未到期的产品/服务等
    """.trimIndent()
            }
        }
        // The number is read from SettingsStore each time the screen is created.
        content3Tv.text = "三、注销账号请拨打客服电话：" + SettingsStore.getServicePhone()
        nextTv.setOnClickListener { requestCallPermission() }
        titleView.getLeftIconView()
            .setOnClickListener { finish() }
    }

    // Nested rather than inner, so it holds no reference to the activity and works only through
    // static ViewUtils and ToastUtils calls.
    internal class CallPermissionCallback : PermissionListener {
        override fun onGetPermission() {
            ViewUtils.callDefaultPhone()
        }

        override fun onPermissionDenied() {
            ToastUtils.showPlainToast("拨打电话权限被禁止，请到设置中打开权限！")
        }
    }
}
