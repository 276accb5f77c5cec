/*
 * Loads the subject list for the AI study screen and first makes sure the user's grade is bound on
 * the server. refresh is the entry point: it shows a toast and either sends the grade update once
 * or loads the courses directly. Every failure path dismisses the toast and shows the content
 * view.
 */
package com.zero.xbzx.module.ai.workanswer.presenter2

import com.zero.xbzx.api.ai.AIWorkAnswerRecordAPI
import com.zero.xbzx.api.user.model.enums.GradeCounter
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitSZAIHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.ai.workanswer.view.AIStudyPresenter

class CourseListPresenter : BaseDataBinder<AIStudyPresenter, AIWorkAnswerRecordAPI>() {
    override fun createApi(): AIWorkAnswerRecordAPI {
        return RetrofitSZAIHelper.create(AIWorkAnswerRecordAPI::class.java)
    }

    fun loadCourseList() {
        subscribe(api.getCourseList(), { onCourseListLoaded(it!!) }, { t, code -> onCourseListError(t, code) })
    }

    // 科目加载
    private fun onCourseListLoaded(response: ResultResponse<*>) {
        view.dismissToast()
        // The result is cast without a check; the element type is not verified here.
        view.showCourses(response.result as List<Nothing>)
    }

    private fun onCourseListError(t: String, code: ResultCode) {
        view.dismissToast()
        view.showContent()
    }

    /**
     * Marks the grade as bound only after the update succeeds, so later refresh calls go straight
     * to loadCourseList.
     */
    private fun onUserInfoUpdated(response: ResultResponse<*>) {
        UserPrefs.setBindingSzGrade(true)
        loadCourseList()
    }

    private fun onUserInfoUpdateError(t: String, code: ResultCode) {
        view.dismissToast()
        view.showContent()
    }

    /**
     * The toast shown here is dismissed by whichever callback finishes the chain, whether it is a
     * success or an error.
     */
    fun refresh() {
        view.showToast("")
        if (!UserPrefs.isBindingSzGrade()) {
            val userInfoBean = UserPrefs.getUserInfo()
            subscribe(
                api.updateInfo(
                    "",
                    "",
                    "",
                    GradeCounter.getSzValue(userInfoBean.education),
                    0,
                    0,
                    false,
                    false
                ),
                { onUserInfoUpdated(it!!) },
                { t, code -> onUserInfoUpdateError(t, code) })
        } else {
            loadCourseList()
        }
    }
}
