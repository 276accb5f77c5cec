/*
 * Handles errors for invite requests by showing the server message as a plain toast, or a generic
 * failure text when the message is blank; the result code is ignored.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils

class InviteErrorCallback : ErrorCallback {
    override fun onError(msg: String, code: ResultCode) {
        if (!msg.isBlank()) {
            ToastUtils.showPlainToast(msg)
        } else {
            ToastUtils.showPlainToast("获取数据失败")
        }
    }

}
