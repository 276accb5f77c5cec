/*
 * Runs the purchase screen for a code. A TwCodeInfo passed as "info" is shown at once; otherwise
 * TwCodePresenter fetches the config. The user picks a quantity from 1 to 99 and a grade. Pay then
 * opens a RechargeDialog while the info has a blank id; once an id exists, Pay opens CodeActivity
 * to display the code. The code info is refetched after returning from CodeActivity with
 * RESULT_OK, or on the first resume after the pay dialog was shown. Both dialogs are built lazily
 * and dropped on dismiss, so each later show builds a fresh one.
 */
package com.zero.xbzx.module.tw.presenter

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zero.xbzx.api.tw.TwCodeInfo
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.money.presenter.RechargeDialog
import com.zero.xbzx.module.group.api.TwCodePresenter
import com.zero.xbzx.module.twcode.view.TwCodeView
import com.zero.xbzx.module.usercenter.presenter.GradeSelectDialog
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setOnClickListeners
import java.util.concurrent.atomic.AtomicInteger

class SignUpActivity : AppBaseActivity<TwCodeView, TwCodePresenter>(), View.OnClickListener {

    /**
     * 年级选择弹窗
     */
    private var gradeDialog: GradeSelectDialog? = null
    /**
     * 年级
     */
    private var educationGrade: String? = null
    /**
     * 数量
     */
    private val numCounter = AtomicInteger(1)
    /**
     * Request code for CodeActivity; onActivityResult matches it before refetching.
     */
    private val requestCode = 1
    /**
     * 支付弹窗
     */
    private var payDialog: RechargeDialog? = null

    /**
     * Set each time the pay dialog is shown and consumed once by onResume.
     */
    private var needRefresh = false

    override fun getViewDelegateClass(): Class<TwCodeView> {
        return TwCodeView::class.java
    }

    override fun getDataBinder(): TwCodePresenter? {
        return TwCodePresenter()
    }

    fun getNumCounter() = numCounter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewDelegate.bindNumberInput()
        mViewDelegate.codeInfo = intent.getParcelableExtra<TwCodeInfo>("info")
        // Shows the passed info right away; without it, asks the binder to fetch the config.
        if (mViewDelegate.codeInfo.isNotNull()) {
            mViewDelegate.showCodeInfo(mViewDelegate.codeInfo!!)
        } else {
            mBinder.fetchConfig()
        }
        setOnClickListeners(this,
                findViewById<TextView>(R.id.addTv),
                findViewById<TextView>(R.id.reduceTv),
                findViewById<TextView>(R.id.gradeTv),
                findViewById<TextView>(R.id.payTv),
                findViewById<TextView>(R.id.orderNumCopyTv),
                findViewById<TitleBarLayout>(R.id.titleView).leftIconView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the CodeActivity return counts, and CodeActivity.finish always sets RESULT_OK.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            mBinder?.fetchCodeInfo()
        }
    }

    override fun onClick(v: View?) {
        // Returns early on fast repeated taps, so a double tap can't step the count twice or open
        // two dialogs.
        if (ClickUtils.isFastClick()) return
        when {
            v == findViewById<TitleBarLayout>(R.id.titleView).leftIconView -> finish()
            v == findViewById<TextView>(R.id.addTv) -> {
                // The quantity stays within 1 to 99: add does nothing at 99 and reduce does
                // nothing at 1. Each step rewrites numEdt, recomputes the discount for the new
                // count and moves the cursor to the end.
                if (numCounter.get() < 99) {
                    numCounter.set(numCounter.get()+1)
                    findViewById<EditText>(R.id.numEdt).setText("${numCounter.get()}")
                    mViewDelegate.updateDiscount(count = numCounter.get())
                    mViewDelegate.moveCursorToEnd()
                }
            }
            v == findViewById<TextView>(R.id.reduceTv) -> {
                if (numCounter.get() > 1) {
                    numCounter.set(numCounter.get()-1)
                    findViewById<EditText>(R.id.numEdt).setText("${numCounter.get()}")
                    mViewDelegate.updateDiscount(count = numCounter.get())
                    mViewDelegate.moveCursorToEnd()
                }
            }
            v == findViewById<TextView>(R.id.gradeTv) -> showGradeDialog()
            v == findViewById<TextView>(R.id.payTv) -> {
                if (mViewDelegate.codeInfo.isNotNull()) {
                    // A blank id leads to payment; a non-blank id shows the code instead.
                    if (mViewDelegate.codeInfo!!.id.isNullOrBlank()) {
                        when {
                            // A grade must be chosen first. With a null or non-positive price,
                            // nothing happens.
                            isNull(educationGrade) -> mViewDelegate.printMessage("请选择对应的年级")
                            mViewDelegate.price.isNotNull() && mViewDelegate.price!! > 0 -> {
                                // The dialog is reused while it exists. Its dismiss listener
                                // clears it, so the next Pay builds one with the current price,
                                // count and grade.
                                if (payDialog == null) {
                                    payDialog = RechargeDialog(this, mViewDelegate.price.toString(), numCounter.get(), educationGrade, 6)
                                }
                                payDialog?.show()
                                payDialog?.setOnDismissListener { onPayDialogDismissed(it) }
                                // Makes the next onResume refetch the code info.
                                needRefresh = true
                            }
                        }
                    } else {
                        val params = arrayOf("info" to mViewDelegate.codeInfo!!.code)
                        val intent = Intent(applicationContext, CodeActivity::class.java)
                        intent.putExtrasToIntent(params)
                        startActivityForResult(intent, requestCode)
                    }
                }
            }
            v == findViewById<TextView>(R.id.orderNumCopyTv) -> {
                if (mViewDelegate.codeInfo.isNotNull()) {
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the code info's id, not its code.
                    clipboardManager.text = mViewDelegate.codeInfo!!.id
                    mViewDelegate.printMessage("已复制到剪切板")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs once per pay-dialog show: refetches the code info, then posts "event_load_vip" and
        // "account_money_change" to the EventBus.
        if (needRefresh) {
            needRefresh = false
            mBinder.fetchCodeInfo()
            EventBus.getDefault().post(Event("event_load_vip"))
            EventBus.getDefault().post(Event("account_money_change"))
        }
    }

    /**
     * payDialog弹窗关闭监听
     */
    private fun onPayDialogDismissed(dialog: DialogInterface) {
        // Dropping the reference makes the next Pay build a new dialog.
        payDialog = null
    }

    /**
     * 显示年级Dialog
     */
    private fun showGradeDialog() {
        if (null == gradeDialog) {
            val userInfo = UserPrefs.getUserInfo()
            // Writes the current educationGrade into the user info, so the dialog opens on the
            // present choice.
            userInfo.education = educationGrade
            //第一次加载的时候，创建年级选择的Dialog
            gradeDialog = GradeSelectDialog(this,userInfo, GradeSelectDialog.GradeSelectListener { gradeValue, grageDes ->
                onGradeSelected(gradeValue, grageDes)
            },2)
        }
        /*** 显示并且设置Dialog关闭的监听***/
        gradeDialog!!.show()
        gradeDialog!!.setOnDismissListener { onGradeDialogDismissed(it) }
    }

    /**
     * 选择Dialog选择后,处理回调结果
     */
    private fun onGradeSelected(gradeValue: String?, grageDes: String?) {
        // Ignores a blank choice or one equal to the current grade.
        if (gradeValue.isNullOrBlank() || TextUtils.equals(educationGrade, gradeValue))
            return

        val grade = Grade.getGrade(gradeValue)
        // Only a grade that Grade.getGrade resolves is stored; the label then shows its name
        // followed by " >".
        if (grade.isNotNull()) {
            educationGrade = grade!!.value
            findViewById<TextView>(R.id.gradeTv).text = "${grade.name} >"
        }
    }

    /**
     * GradeDialog关闭监听
     */
    private fun onGradeDialogDismissed(dialog: DialogInterface) {
        // The next showGradeDialog rebuilds the dialog from the current educationGrade.
        gradeDialog = null
    }
}
