/*
 * Starts the remarks and achievement requests for a study id and routes each outcome to the given
 * view. Each request uses a success and error callback pair that receives isClass as its tag, so
 * the view learns whether isClass was 1.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.WorkChangeTaskApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.studygroup.view.WorkTaskView

class WorkChangeTaskPresenter : BaseDataBinder<WorkTaskView, WorkChangeTaskApi>() {
    fun loadRemarks(view: WorkTaskView, studyId: String, isClass: Int) {
        // Builds a fresh API through RetrofitHelper on each call instead of using the inherited
        // api.
        subscribe(
                RetrofitHelper.create(WorkChangeTaskApi::class.java).haveRemarks(isClass, studyId),
                RemarksSuccessCallback(view, isClass),
                RemarksErrorCallback(view, isClass))
    }

    fun submitAchievement(view: WorkTaskView, studyId: String, isClass: Int) {
        // Uses the inherited api rather than creating a new RetrofitHelper instance.
        subscribe(
                api.achievement(isClass, studyId),
                AchievementSuccessCallback(view, isClass),
                AchievementErrorCallback(view, isClass))
    }

    override fun createApi(): WorkChangeTaskApi {
        return RetrofitHelper.create(WorkChangeTaskApi::class.java)
    }
}
