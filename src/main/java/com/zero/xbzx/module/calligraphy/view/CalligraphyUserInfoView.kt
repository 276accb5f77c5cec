/*
 * Backs the calligraphy user-info screen: it shows the avatar stored in UserPrefs and, once a
 * result is ready, hands it to the result screen while closing the screens of this flow.
 */
package com.zero.xbzx.module.calligraphy.view

import android.content.Intent
import android.widget.ImageView
import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.calligraphy.presenter.CalligraphyActivity
import com.zero.xbzx.module.calligraphy.presenter.CalligraphyResultActivity
import com.zero.xbzx.module.calligraphy.presenter.CalligraphyUserInfoActivity
import com.zero.xbzx.module.studygroup.presenter.OvertakePosterActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent

class CalligraphyUserInfoView : ActivityPresenter<CalligraphyUserInfoActivity>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_calligraphy_user_info
    }

    /**
     * Does nothing once the activity is gone; otherwise loads the stored avatar URL cropped into
     * headIv, showing the default student head as placeholder.
     */
    fun loadHeadImage() {
        if (isNull(activity)) {
            return
        }
        GlideLoader.loadCroppedUrlWithPlaceholder(UserPrefs.getAvatar(), activity.findViewById<ImageView>(R.id.headIv), R.mipmap.ic_default_student_head)
    }

    /**
     * The result screen is started before any finish call so it opens first; then this activity
     * and any open instances of the three listed classes are closed through ActivityStack.
     */
    fun openResult(calligraphyInfo: CalligraphyInfo) {
        activity?.let {
            val intent = Intent(it.applicationContext, CalligraphyResultActivity::class.java)
            putExtrasToIntent(intent, arrayOf<Pair<String, Any?>>("info" to calligraphyInfo))
            it.startActivity(intent)
        }
        activity?.finish()

        ActivityStack.getInstance().finishActivityOfClass(OvertakePosterActivity::class.java)
        ActivityStack.getInstance().finishActivityOfClass(CalligraphyActivity::class.java)
        ActivityStack.getInstance().finishActivityOfClass(CalligraphyUserInfoActivity::class.java)
    }

}
