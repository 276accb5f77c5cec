/*
 * Loads one page of problem history for a set of course ids and hands it to the view, treating
 * page 1 as a refresh that replaces the list. On failure, the view is told whether a refresh or a
 * load-more ended and gets the result code.
 */
package com.zero.xbzx.module.ai.workanswer.presenter2

import com.zero.xbzx.api.ai.AIWorkAnswerRecordAPI
import com.zero.xbzx.api.ai.CourseHistoryInfo
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitSZAIHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.ai.workanswer.view.CourseHistoryPresenter as CourseHistoryView

class CourseHistoryPresenter : BaseDataBinder<CourseHistoryView, AIWorkAnswerRecordAPI>() {
    override fun createApi(): AIWorkAnswerRecordAPI {
        return RetrofitSZAIHelper.create(AIWorkAnswerRecordAPI::class.java)
    }

    /**
     * Pages are numbered from 1, because both callbacks compare page with 1 to tell a refresh from
     * a load-more. is_vip is always sent as true.
     */
    fun loadProblemHistory(
        courseIds: List<Int>,
        page: Int,
        pageSize: Int
    ) {
        val params = LinkedHashMap<String, Any>()
        params["page_num"] = page
        params["page_size"] = pageSize
        params["course_ids"] = courseIds
        params["is_vip"] = true
        subscribe(api.getProblemHistory(params),
            { onCourseHistoryLoaded(page, it!!) },
            { t, code -> onCourseHistoryError(page, t, code) })
    }

    // 作答记录
    private fun onCourseHistoryLoaded(page: Int, response: ResultResponse<*>) {
        val historyInfo = response.result as CourseHistoryInfo
        view.updateHistory(historyInfo, page == 1)
    }

    /**
     * Passes the numeric result code so the view can react to the kind of failure, along with the
     * refresh-or-more flag derived from page.
     */
    private fun onCourseHistoryError(page:Int, t: String, code: ResultCode) {
        view.finishRefresh(page == 1, code.code())
    }


}
