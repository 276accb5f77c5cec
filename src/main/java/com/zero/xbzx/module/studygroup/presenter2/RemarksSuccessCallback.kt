package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.studygroup.view.WorkTaskView

class RemarksSuccessCallback(private val view: WorkTaskView, val tag: Int) : SuccessCallback {
    override fun onSuccess(response: Any?) {
        // Expects a ResultResponse. Null or any other type makes the cast throw.
        with(response as ResultResponse) {
            view.updateTasks(getResult(), tag == 1)
        }
    }
}
