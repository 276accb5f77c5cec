/*
 * Loads calligraphy entry info through the Retrofit API and hands it to the poster view. The
 * shared loading dialog is dismissed only once a counted number of tasks have finished. Both the
 * success and error paths increment the completed count before checking it. The error path binds
 * null, so either path ends with a bind call on the view.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.module.studygroup.view.OvertakePosterView
import java.util.concurrent.atomic.AtomicInteger

class CalligraphyInfoPresenter : BaseDataBinder<OvertakePosterView,CalligraphyInfoApi>() {
    private val expectedCount = AtomicInteger(1)
    private var completedCount = AtomicInteger()

    fun loadInfo() {
        subscribe(api.fetchEntryInfo(),
                { response ->
                    markTaskDone()
                    checkAllDone()
                    view.bindCalligraphy(response.result as CalligraphyInfo?)
                },
                { message, _ ->
                    markTaskDone()
                    checkAllDone()
                    if (message.isNotBlank()) {
                        view?.printMessage(message)
                    }
                    view.bindCalligraphy(null)
                })
    }

    fun checkAllDone() {
        // With expectedCount set to 2, the first finished task leaves the dialog up (1 < 2) and
        // the second dismisses it (2 >= 2).
        if (completedCount.get() >= expectedCount.get()) LoadingDialogUtils.dismissLoading()
    }

    fun markTaskDone() {
        completedCount.incrementAndGet()
    }

    override fun createApi(): CalligraphyInfoApi {
        return RetrofitHelper.create(CalligraphyInfoApi::class.java)
    }

    fun setExpectedCount(i: Int) {
        expectedCount.set(i)
    }
}
