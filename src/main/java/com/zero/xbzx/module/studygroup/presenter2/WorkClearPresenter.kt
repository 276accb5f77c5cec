/*
 * Loads paged uploaded jobs and the state of one task through StudentActivityApi for
 * TaskWorkListView. The list call passes page == 1 as the first-page flag. On error it toasts any
 * non-blank message and reports the code with the same flag. The detail call converts the Gson
 * JsonObject result to an org.json JSONObject and reads two booleans from it into the view.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.google.gson.JsonObject
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.grouptaskcenter.view.TaskWorkListView
import com.zero.xbzx.util.isNotNull
import org.json.JSONObject

class WorkClearPresenter: BaseDataBinder<TaskWorkListView, StudentActivityApi>() {

    override fun createApi(): StudentActivityApi {
        return RetrofitHelper.create(StudentActivityApi::class.java)
    }

    /**
     * 加载成果列表
     */
    fun loadTaskWorkClear(page: Int, taskId: String) {
        val observable = api.taskWorkClearApi(page, taskId)
        subscribe(observable, SuccessCallback<ResultResponse<ArrayList<UploadGroupJob>>> {
                // A null result reaches the view as null. The flag is true only for page 1.
                data -> view.onDataLoaded(data.result, page == 1) },
            ErrorCallback { message, errorCode ->
                if (!message.isBlank()) {
                    ToastUtils.showPlainToast(message)
                }
                view.showResult(page == 1, errorCode)
            })
    }

    /**
     * 加载任务详情
     */
    fun loadWorkClearDetail(taskId: String) {
        val observable = api.workClearDetail(taskId)
        subscribe(observable, SuccessCallback<ResultResponse<JsonObject>> { data ->
            val result = data.result
            if (result.isNotNull) {
                // The Gson tree is serialized and reparsed as org.json so getBoolean can be used.
                // getBoolean throws JSONException if isEnd or isUpload is missing or cannot be
                // read as a boolean.
                val jsonObject = JSONObject((result as JsonObject).toString())
                view.setTaskState(jsonObject.getBoolean("isEnd"), jsonObject.getBoolean("isUpload"))
            }
        }, WorkClearErrorCallback())
    }

    /**
     * Detail errors only toast a non-blank message, and the view's task state stays as it was.
     */
    class WorkClearErrorCallback : ErrorCallback {
        override fun onError(message: String, errorCode: ResultCode) {
            if (!message.isBlank()) {
                ToastUtils.showPlainToast(message)
            }
        }
    }
}
