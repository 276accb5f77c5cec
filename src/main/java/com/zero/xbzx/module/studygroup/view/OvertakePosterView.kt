/*
 * Keeps the calligraphy info for the poster screen and sets the submit button to match. It shows
 * 查看结果 (view result) when info exists and 立即报名 (sign up now) when it is null.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import android.widget.TextView
import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.module.studygroup.presenter.OvertakePosterActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull

class OvertakePosterView : ActivityPresenter<OvertakePosterActivity>() {
    var calligraphyInfo: CalligraphyInfo? = null
        private set

    fun bindCalligraphy(calligraphyInfo: CalligraphyInfo?) {
        this.calligraphyInfo = calligraphyInfo
        // The info is stored before this check, so calligraphyInfo still returns it when there is
        // no activity to update.
        if (isNull(activity)) {
            return
        }
        val submitTv = activity.findViewById<TextView>(R.id.tv_submit)
        submitTv.visibility = View.VISIBLE
        if (isNotNull(calligraphyInfo)) {
            submitTv.text = "查看结果"
        } else {
            submitTv.text = "立即报名"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_overtake_poster
    }
}
