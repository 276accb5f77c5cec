/*
 * Shows the server message as a toast only when it is not blank, then always passes the tag-is-1
 * flag and the error code to the view.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.WorkTaskView

class RemarksErrorCallback(private val view: WorkTaskView, val tag: Int) : ErrorCallback {
    override fun onError(msg: String, errorCode: ResultCode) {
        if (!msg.isBlank())
            ToastUtils.showPlainToast(msg)
        view.showError(tag == 1, errorCode)

    }
}
