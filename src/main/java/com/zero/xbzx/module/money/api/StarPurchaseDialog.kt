/*
 * Shows a bottom-anchored dialog that sells one star, red or blue depending on payWay, for price.
 * It also walks the user through paying. onCreate starts loadAccount, which fetches the account
 * and labels the buy button by comparing balance with price. A buy click then opens one of three
 * things: the recharge screen, a set-password dialog wired to setPayPassword, or
 * showPasswordDialog. In showPasswordDialog, a finished password entry sends starRequest. On
 * success, the group's starType is updated and saved, an event is posted, paidListener runs, and
 * the dialog closes. setPrice and setPayWay must be called before the first show(), because
 * onCreate reads them. setGroup must be called before a password is entered, because the payment
 * dereferences group with !!. accountSubscription and paySubscription mark requests in flight.
 */
package com.zero.xbzx.module.money.api

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.PayWay
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.api.pay.model.AccountCentral
import com.zero.xbzx.api.pay.model.AccountInfo
import com.zero.xbzx.api.user.UserAuthApi
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.AesEncryptor
import com.zero.xbzx.common.utils.KeyboardUtils
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.NetworkUtils
import com.zero.xbzx.common.utils.Notifier
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.MoneyFormat
import com.zero.xbzx.format.PayPasswordDialogs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.PasswordEditView
import com.zero.xbzx.ui.dialog.CommonAlertDialog
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.RelayoutDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat

class StarPurchaseDialog(context: Context) :
    RelayoutDialog(context, R.style.CustomDialogNoDimAmount), View.OnClickListener {
    /**
     * Group being thanked. It is read with !! when the payment is sent, and on success its
     * starType is overwritten and the row re-saved.
     */
    private var group: AoGroup? = null
    /**
     * Compared directly with AccountInfo.amount, so it uses the same unit. It is displayed divided
     * by 100: for example, 1500 shows as 15.00.
     */
    private var price = 0
    /**
     * Called once with the group after a successful star payment, just before the dialog dismisses
     * itself.
     */
    private var paidListener: ((AoGroup) -> Unit)? = null
    /**
     * Star type. It picks the red or blue visuals in onCreate, is sent with starRequest, and is
     * written to group.starType on success.
     */
    private var payWay = PayWay.红星.type
    private val startLayout: RelativeLayout
    private val closeIv: ImageView
    private val starTypeIv: ImageView
    private val starTypeTv: TextView
    private val hintTv: TextView
    private val moneyTv: TextView
    private val buyStarTypeTv: TextView
    private val buyTv: TextView
    /**
     * Stays null until loadAccount gets an account, and buy clicks do nothing while it is null.
     */
    private var accountInfo: AccountInfo? = null
    /**
     * Non-null while an account request is in flight, which makes loadAccount skip a second
     * request. Every response and error path sets it back to null.
     */
    private var accountSubscription: Disposable? = null
    /**
     * Holds the current payment request. It is cleared after each response or error, and disposed
     * when a new password entry arrives.
     */
    private var paySubscription: Disposable? = null

    fun setGroup(group: AoGroup) {
        this.group = group
    }

    fun setPaidListener(paidListener: ((AoGroup) -> Unit)?) {
        this.paidListener = paidListener
    }

    fun setPrice(price: Int) {
        this.price = price
    }

    fun setPayWay(payWay: Int){
        this.payWay = payWay
    }

    /**
     * Re-enables the input and gives it focus. When showKeyboard is true, it opens the keyboard
     * against the current top activity. A null input is ignored.
     */
    fun focusInput(input: EditText?, showKeyboard: Boolean) {
        if (input != null) {
            input.isFocusable = true
            input.isClickable = true
            input.isFocusableInTouchMode = true
            input.isEnabled = true
            input.requestFocus()
            if (showKeyboard) {
                KeyboardUtils.showKeyboard(ActivityStack.getInstance().topActivity)
            }
        }
    }

    /**
     * Encrypts the new password with AesEncryptor and sends it. A response whose code is not
     * Success shows the server message (or a fallback) and dismisses the dialog, leaving
     * accountInfo unchanged. Any other element counts as success.
     */
    private fun setPayPassword(payPassword: String, dialog: Dialog?) {
        val payPw: String = AesEncryptor.encrypt(payPassword)
        val request = RetrofitHelper.create(UserAuthApi::class.java).settingPayPassword(payPw)
            .subscribeOn(Schedulers.io())
        // The mapped stream is not used; the subscription below reads the unmapped one
        if ((Any::class.java as Class<*>) == ResultResponse::class.java) {
            request.map(SetPasswordResponseMapper).flatMap(SetPasswordResultFlatMapper)
        }
        request.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it is ResultResponse<*>) {
                    // Records the clock offset as local time minus server time. For example, local
                    // 1000500 and server 1000000 give 500. Missing or non-positive timestamps are
                    // ignored.
                    if (it.timestamp != null && it.timestamp.toLong() > 0) {
                        UserPrefs.setCloudTime(System.currentTimeMillis() - it.timestamp.toLong())
                    }
                    if (ResultCode.Success != it.code) {
                        val msg = it.message
                        if (msg.isBlank()) {
                            ToastUtils.showPlainToast("设置密码失败")
                        } else {
                            ToastUtils.showPlainToast(msg)
                        }
                        dialog?.dismiss()
                        return@subscribe
                    }
                }
                ToastUtils.showPlainToast("设置密码成功")
                // Storing the password here means the next buy click opens the password-entry
                // dialog instead of asking for a new password.
                if (null != accountInfo) accountInfo!!.setPassword(payPassword)
                dialog?.dismiss()
            }, SetPasswordErrorConsumer(dialog))
    }

    /**
     * Fetches the account with queryAccountAndVip(true) on the io scheduler and handles the result
     * on the main thread. If a request is already in flight, only the loading indicator is shown.
     */
    private fun loadAccount() {
        LoadingDialogUtils.showLoadingWithMessage("")
        if (null == accountSubscription) {
            val request = RetrofitHelper.create(PayApi::class.java)
                .queryAccountAndVip(true)
                .subscribeOn(Schedulers.io())
            // The mapped stream is not used; the subscription below reads the unmapped one
            if (ResultResponse::class.java == ResultResponse::class.java) {
                request.map(AccountResponseMapper).flatMap(AccountResultFlatMapper)
            }
            accountSubscription = request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.timestamp != null && it.timestamp.toLong() > 0) {
                        UserPrefs.setCloudTime(System.currentTimeMillis() - it.timestamp.toLong())
                    }
                    // On a failure code, shows the message if it is not blank, then releases the
                    // in-flight marker and the loading indicator. accountInfo and the button text
                    // stay as they were.
                    if (ResultCode.Success != it.code) {
                        val msg = it.message
                        if (!msg.isBlank()) ToastUtils.showToast(msg)
                        accountSubscription = null
                        LoadingDialogUtils.dismissLoading()
                        return@subscribe
                    }
                    // If the central data or its account is null, accountInfo and the button label
                    // are left untouched. Clicks then keep being ignored if no account was ever
                    // loaded.
                    val central = it.result as AccountCentral?
                    if (null != central) {
                        val info = central.account
                        if (null != info) {
                            accountInfo = info
                            // Uses strict less-than. With amount 1000 and price 1500 the button
                            // asks to recharge, while equal values get the pay label. This matches
                            // the price > amount check in onClick.
                            if (accountInfo!!.amount < price) {
                                buyTv.text = "学豆不足去充值"
                            } else {
                                buyTv.text = "支付并答谢老师"
                            }
                        }
                    }
                    accountSubscription = null
                    LoadingDialogUtils.dismissLoading()
                }, object : Consumer<Throwable?> {
                    override fun accept(throwable: Throwable?) {
                        NetworkUtils.handleRequestError(throwable,
                            ErrorCallback { errorMsg: String, code: ResultCode ->
                                if (!errorMsg.isBlank()) {
                                    ToastUtils.showToast(errorMsg)
                                }
                                accountSubscription = null
                                LoadingDialogUtils.dismissLoading()
                            })
                    }
                })
        }
    }

    /**
     * Builds a password-entry dialog over the top activity and does nothing if there is none. The
     * amount is shown as price / 100 with two decimals: 1500 becomes 15.00 and 5 becomes 0.05.
     */
    private fun showPasswordDialog(price: Int) {
        val activity = ActivityStack.getInstance().topActivity
        if (isNull(activity)) return
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_payment_password, null) as LinearLayout
        val dialog = Dialog(activity, 2131952459)
        dialog.show()
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        (view.findViewById<View>(R.id.amount) as TextView).text = "" + DecimalFormat("0.00").format(
            100.0.let {
                price * 1.0 / it
            }
        )
        (view.findViewById<View>(R.id.title) as TextView).visibility = View.INVISIBLE
        val passwordDialog = dialog
        val passwordInput: PasswordEditView = view.findViewById(R.id.input_pay_password)
        // disposePaySubscription leaves paySubscription null. So each completed entry passes the
        // check below and starts its own request, cancelling any earlier one.
        passwordInput.setOnFinishInput { input ->
            disposePaySubscription()
            if (null == paySubscription) {
                LoadingDialogUtils.showLoadingWithMessage(context!!.resources.getString(R.string.deal_request))
                val payPw = AesEncryptor.encrypt(input)
                paySubscription = RetrofitHelper.create(
                    HelpStudyCardApi::class.java
                ).starRequest(group!!.groupId, group!!.subjectvalue, group!!.recevier, payWay,payPw)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { response: ResultResponse<*> ->
                        LoadingDialogUtils.dismissLoading()
                        val result = response.code
                        // Success path. starType is set before insertOrReplace, so the saved row
                        // carries the new type. The event is posted, then paidListener is called,
                        // and only then does this dialog dismiss.
                        if (result.code() == 200) {
                            passwordDialog.dismiss()

                            group!!.starType = payWay
                            EventBus.getDefault().post(Event("account_money_change"))

                            DatabaseManager.getInstance().daoSession.aoGroupDao
                                .insertOrReplace(group)
                            ToastUtils.showToast("已成功答谢")
                            if (null != paidListener) paidListener!!.invoke(group!!)
                            dismiss()
                        } else {
                            // Code -2 is left out here so that its message is shown only once, by
                            // the else-if branch below. Code -1 clears the input and offers
                            // "retry" or "forgot". Any other code only shows the message.
                            if (result.code() != -2) ToastUtils.showPlainToast(response.message)
                            if (result.code() == -1) {
                                passwordInput.setText("")
                                val alertDialog = CommonAlertDialog(activity, -1)
                                alertDialog.setTile(-1)
                                alertDialog.setMessage("支付密码不正确")
                                alertDialog.setCancel("重新输入")
                                alertDialog.setConfirm("忘记密码")
                                val dialog = alertDialog.dialog
                                // "Forgot" closes the alert and the password dialog, then opens
                                // SetPayPasswordActivity from the same activity.
                                alertDialog.setOnOKListener { v: View? ->
                                    dialog.dismiss()
                                    passwordDialog.dismiss()
                                    activity.startActivity(
                                        Intent(
                                            activity,
                                            SetPayPasswordActivity::class.java
                                        )
                                    )
                                }
                                alertDialog.setOnCancelListener { v: View? -> dialog.dismiss() }
                                // Only on devices whose brand is xiaomi (case-insensitive):
                                // closing the alert refocuses the input and reopens the keyboard
                                // after 300 ms.
                                dialog.setOnDismissListener(DialogInterface.OnDismissListener { d: DialogInterface? ->
                                    if ("xiaomi".equals(
                                            Notifier.getDeviceBrand(),
                                            true
                                        )
                                    ) {
                                        Handler().postDelayed({
                                            focusInput(
                                                passwordInput,
                                                true
                                            )
                                        }, 300)
                                    }
                                })
                            } else if (result.code() == -2) {
                                ToastUtils.showPlainToast(response.message)
                            }
                        }
                        // Cleared after every response, whatever the code, so the next password
                        // entry is not blocked.
                        paySubscription = null
                    }, Consumer { throwable: Throwable ->
                        LoadingDialogUtils.dismissLoading()
                        // On a transport error, the loading indicator is hidden and showSendError
                        // shows the message. The password dialog is closed, so the user must press
                        // buy again to retry.
                        NetworkUtils.handleRequestError(throwable,
                            ErrorCallback { errorMsg: String?, code: ResultCode? ->
                                showSendError(
                                    errorMsg,
                                    code
                                )
                            })
                        passwordDialog.dismiss()
                        paySubscription = null
                    })
            }
        }
        val cancel = view.findViewById<View>(R.id.cancel)
        cancel.setOnClickListener { v: View? ->
            dialog.dismiss()
        }
        // Tapping the input asks for focus again after 100 ms instead of immediately.
        passwordInput.setOnClickListener(View.OnClickListener { v ->
            Handler().postDelayed({ passwordInput.requestFocus() }, 100)
        })
        // The first focus and keyboard are delayed 300 ms so that they happen after show() and
        // setContentView above.
        Handler().postDelayed({ focusInput(passwordInput, true) }, 300)
    }

    /**
     * Cancels any in-flight payment so its callbacks no longer run, and clears the reference.
     */
    private fun disposePaySubscription() {
        if (null != paySubscription) {
            paySubscription!!.dispose()
            paySubscription = null
        }
    }

    /**
     * Shows a fixed failure text when the message is null or blank, otherwise the message itself.
     */
    private fun showSendError(errorMsg: String?, code: ResultCode?) {
        if (null == errorMsg || errorMsg.isBlank()) {
            ToastUtils.showToast("赠送失败")
        } else {
            ToastUtils.showToast(errorMsg)
        }
    }

    /**
     * The close button only dismisses. Buy does nothing until accountInfo is loaded. With too
     * little balance, it opens recharge when a top activity exists and dismisses either way. With
     * no password set, it shows the set-password dialog, whose callback runs setPayPassword.
     * Otherwise it opens password entry.
     */
    override fun onClick(v: View?) {
        if (v === closeIv) {
            dismiss()
            return
        }
        if(v === buyTv){
            val account = accountInfo
            if(account != null){
                val activity = ActivityStack.getInstance().topActivity
                if(price > account.amount){
                    if(activity != null) {
                        activity.startActivity(
                            Intent(
                                activity.applicationContext,
                                StudentRechargeActivity::class.java
                            )
                        )
                    }
                    dismiss()
                    return
                }
                val password = account.password
                if(null == password || password.isBlank()){
                    val payPasswordDialogs = PayPasswordDialogs()
                    payPasswordDialogs.showSetPasswordDialog(activity)
                    payPasswordDialogs.setCallback { password, dialog ->
                        setPayPassword(password,dialog)
                    }
                }else{
                    showPasswordDialog(price)
                }
            }
        }
    }

    /**
     * Runs on the first show(), so payWay and price must already be set. A payWay that is neither
     * blue nor red keeps the layout's own visuals. The price is formatted with
     * MoneyFormat.formatCentLong before the unit label is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadAccount()
        if(payWay == PayWay.蓝星.type){
            startLayout.setBackgroundResource(R.drawable.bg_blue_start)
            starTypeIv.setImageResource(R.mipmap.icon_blue_start)
            starTypeTv.text = "1颗蓝星"
            buyStarTypeTv.text = "购买蓝星需消耗"
            hintTv.text = "送给解答满意的老师"
        }else if(payWay == PayWay.红星.type){
            startLayout.setBackgroundResource(R.drawable.bg_red_start)
            starTypeIv.setImageResource(R.mipmap.icon_red_start)
            starTypeTv.text = "1颗红星"
            buyStarTypeTv.text = "购买红星需消耗"
            hintTv.text = "送给解答最满意的老师"
        }
        val formatCent = MoneyFormat.formatCentLong(price.toLong())
        moneyTv.text = "$formatCent" + "学豆"
        setOnClickListeners(this, buyTv, closeIv)
    }

    /**
     * Runs in the constructor, before onCreate, so every view field is bound by the time onCreate
     * and onClick use them. The window is pinned to the bottom at full width.
     */
    init {
        val view =
            layoutInflater.inflate(R.layout.student_layout_apoint_star_dialog, null)
        startLayout = view.findViewById(R.id.startLayout)
        closeIv = view.findViewById(R.id.closeIv)
        starTypeIv = view.findViewById(R.id.starTypeIv)

        starTypeTv = view.findViewById(R.id.starTypeTv)
        hintTv = view.findViewById(R.id.hintTv)
        moneyTv = view.findViewById(R.id.moneyTv)
        buyStarTypeTv = view.findViewById(R.id.buyStarTypeTv)
        buyTv = view.findViewById(R.id.buyTv)

        setContentView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val dialogWindow = window
            val lp = dialogWindow.attributes
            lp!!.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
    }
}
