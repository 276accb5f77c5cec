/*
 * Sends a failed achievement request to the view's error display, passing true only when tag is 1.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.view.WorkTaskView

class AchievementErrorCallback(private val view: WorkTaskView, tag: Int) : ErrorCallback {
    val tag = tag
    override fun onError(msg: String, errorCode: ResultCode) {
        view.showError(tag == 1, errorCode)
    }
}
