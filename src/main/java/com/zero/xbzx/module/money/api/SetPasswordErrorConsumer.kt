/*
 * Reports a failed pay-password request to the user. NetworkUtils.handleRequestError turns the
 * Throwable into a message and a ResultCode. The callback shows that message as a toast, or a
 * fixed failure text when the message is blank. It then dismisses the given dialog, if one was
 * passed; a null dialog is skipped.
 */
package com.zero.xbzx.module.money.api

import android.app.Dialog
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.NetworkUtils
import com.zero.xbzx.common.utils.ToastUtils
import io.reactivex.functions.Consumer

class SetPasswordErrorConsumer(private val dialog : Dialog?) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    private fun handleError(throwable: Throwable) {
        NetworkUtils.handleRequestError(throwable,
            ErrorCallback { errorMsg: String, code: ResultCode ->
                if (errorMsg.isBlank()) {
                    ToastUtils.showPlainToast("设置密码失败")
                } else {
                    ToastUtils.showPlainToast(errorMsg)
                }
                dialog?.dismiss()
            })
    }
}
