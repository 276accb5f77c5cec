/*
 * Passes the result list of a successful remarks response to the view, flagged true only when tag
 * is 1, just as the achievement success callback does.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.studygroup.view.WorkTaskView

class RemarksSuccessCallback(private val view: WorkTaskView, val tag: Int) : SuccessCallback<ResultResponse<MutableList<RemarksGroup>>> {
    override fun onSuccess(response: ResultResponse<MutableList<RemarksGroup>>?) {
        // Expects a ResultResponse. Null makes the cast throw.
        with(response as ResultResponse<MutableList<RemarksGroup>>) {
            view.updateTasks(getResult(), tag == 1)
        }
    }
}
