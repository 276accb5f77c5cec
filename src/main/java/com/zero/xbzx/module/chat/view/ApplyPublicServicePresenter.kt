/*
 * Drives a three-step application screen in which the current step decides which step labels are
 * highlighted and which fragment is shown in the content frame. Callers set step, then call
 * refreshView, which updates the labels and then switches the fragment. Fragments are created
 * lazily, added once and then only shown or hidden, so their input survives moving between steps.
 * save merges the target text and the service fragment's data into an Assistantship and writes it
 * to the local database.
 */
package com.zero.xbzx.module.chat.view

import android.widget.TextView
import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.presenter.ApplyPublicServiceActivity
import com.zero.xbzx.module.chat.presenter.ApplyPublicServiceFragment
import com.zero.xbzx.module.chat.presenter.EditTargetFragment
import com.zero.xbzx.student.R
import com.zero.xbzx.util.bundleOf
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull

class ApplyPublicServicePresenter : ActivityPresenter<ApplyPublicServiceActivity>() {

    /**
     * Created on the first visit to step 1 and kept afterwards, so getTargetText and save can
     * still read its text while it is hidden.
     */
    private var editTargetFragment: EditTargetFragment? = null
    var publicServiceFragment: ApplyPublicServiceFragment? = null
        private set
    /**
     * Valid values are 1 to 3. The labels handle all three, but switchFragment changes fragments
     * only for 1 and 2.
     */
    var step = 1
    var mode = 1

    /**
     * Passed to the service fragment only when that fragment is first created, so it must be set
     * before step 2 is first shown.
     */
    var sponsorId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_public_service
    }

    fun updateStepViews() {
        activity.findViewById<TextView>(R.id.step1Tv).isSelected = step == 1
        activity.findViewById<TextView>(R.id.stepHint1Tv).isSelected = step == 1
        activity.findViewById<TextView>(R.id.step2Tv).isSelected = step == 2
        activity.findViewById<TextView>(R.id.stepHint2Tv).isSelected = step == 2
        activity.findViewById<TextView>(R.id.step3Tv).isSelected = step == 3
        activity.findViewById<TextView>(R.id.stepHint3Tv).isSelected = step == 3
        // Reaching step 3 also prints a message, in addition to the highlight change.
        if (step == 3) {
            printMessage("")
        }
    }

    fun switchFragment() {
        when (step) {
            1 -> {
                // The isAdded checks keep a fragment from being added twice when the user moves
                // back and forth between steps.
                if (editTargetFragment.isNull) {
                    editTargetFragment = EditTargetFragment()
                }
                activity.supportFragmentManager.beginTransaction().apply {
                    if (!editTargetFragment!!.isAdded) {
                        add(R.id.contentFrameLayout, editTargetFragment!!)
                    }
                    show(editTargetFragment!!)
                    if (publicServiceFragment.isNotNull && publicServiceFragment!!.isAdded) {
                        hide(publicServiceFragment!!)
                    }
                    // commitAllowingStateLoss lets the switch run even after the activity has
                    // saved its state; in that case the change may be lost if the activity is
                    // restored.
                    commitAllowingStateLoss()
                }
            }
            2 -> {
                activity.supportFragmentManager.beginTransaction().apply {
                    if (editTargetFragment.isNotNull && editTargetFragment!!.isAdded) {
                        hide(editTargetFragment!!)
                    }
                    if (publicServiceFragment.isNull) {
                        publicServiceFragment = ApplyPublicServiceFragment()
                        publicServiceFragment!!.arguments = bundleOf("" to sponsorId)
                    }
                    if (!publicServiceFragment!!.isAdded) {
                        add(R.id.contentFrameLayout, publicServiceFragment!!)
                    }
                    show(publicServiceFragment!!)
                    commitAllowingStateLoss()
                }
            }
        }
    }

    fun getTargetText(): String? {
        return editTargetFragment?.getTargetText()
    }

    /**
     * Returns early when no activity is attached, so both view updates are skipped.
     */
    fun refreshView() {
        if (activity.isNull) {
            return
        }
        updateStepViews()
        switchFragment()
    }

    /**
     * Does nothing when the target is null or blank. Once the service fragment exists, its built
     * Assistantship replaces the one held by the activity.
     */
    fun save() {
        val target = editTargetFragment?.getTargetText()
        var assistantship = activity.assistantship ?: Assistantship()
        if (target.isNullOrBlank()) {
            return
        }
        publicServiceFragment?.let {
            assistantship = it.buildAssistantship()
        }
        assistantship.target = target
        // An existing record keeps its _ID, so insertOrReplace overwrites that row. A new record
        // instead gets the sponsor id and the current user name.
        if (activity.assistantship.isNotNull) {
            assistantship._ID = activity.assistantship!!._ID
        } else {
            assistantship.sponsorId = sponsorId
            assistantship.username = UserPrefs.getUserName()
        }
        activity.assistantship = assistantship
        DatabaseManager.getInstance().daoSession.assistantshipDao.insertOrReplace(activity.assistantship!!)
    }
}
