/*
 * Error callback that discards every failure, showing nothing and changing no state.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode

class SilentErrorCallback : ErrorCallback {
    override fun onError(msg: String, errorCode: ResultCode) = Unit
}
