/*
 * Drives a calendar screen for clearing a study group's work. When the calendar moves to a new
 * page, the month's results load. A clicked or initialised day becomes the selected day, and the
 * day's results then load page by page through refresh and load-more. A dialog sends a reminder
 * text to the group. loadWorkByDate does nothing until the calendar callback has stored a selected
 * day.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import android.view.View
import com.necer.enumeration.DateChangeBehavior
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.presenter2.StudyGroupWorkPresenter
import com.zero.xbzx.module.studygroup.view.ClearWorkPresenter as ClearWorkView
import com.zero.xbzx.ui.CustomEditText
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.addTextWatcher
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import java.util.concurrent.atomic.AtomicReference
import org.joda.time.LocalDate

class ClearWorkActivity : AppBaseActivity<ClearWorkView, StudyGroupWorkPresenter>() {

    /**
     * Read from the "id" extra in onCreate and set to "" when that extra is absent. Because it is
     * lateinit, any read before onCreate throws.
     */
    private lateinit var studyId: String
    /**
     * Holds the day last chosen on the calendar. It stays null until the first qualifying calendar
     * callback, so loadWorkByDate stays inert until then.
     */
    private var selectedDate: LocalDate? = null
    /**
     * Holds the calendar page last seen, starting at 0. A month load fires only when the reported
     * page differs: a callback reporting page 3 loads that month, and a second callback on page 3
     * loads nothing.
     */
    private var currentPage: Int = 0

    override fun getDataBinder(): StudyGroupWorkPresenter? {
        return StudyGroupWorkPresenter()
    }

    override fun bindEventListener() {
        mViewDelegate.setOnClickListeners(View.OnClickListener { view ->
            when (view.id) {
                R.id.custom_title_bar_left_icon -> finish()
                R.id.remindTv -> showRemindDialog()
            }
        }, R.id.custom_title_bar_left_icon, R.id.remindTv)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        studyId = intent.getStringExtra("id") ?: ""
        mViewDelegate.initViews({ _, _, page, date, type ->
            if (currentPage != page) {
                currentPage = page
                // The date is formatted as an eight-digit yyyyMMdd string, the same format
                // loadWorkByDate sends for day results.
                val temp = date.toString("yyyyMMdd")
                mBinder.loadMonthResult(temp, studyId)
            }
            // Only click, initialize and page-click changes can change the selected day. Other
            // change behaviors may still trigger the month load above.
            if (type == DateChangeBehavior.CLICK || type == DateChangeBehavior.INITIALIZE || type == DateChangeBehavior.CLICK_PAGE) {
                // Choosing the same day again does nothing. A new day is stored, and the view's
                // finishRefresh is then called.
                if (date.isNull || selectedDate != date) {
                    selectedDate = date
                    mViewDelegate.finishRefresh()
                }
            }
        }, {
            // Load-more requests the day's results with the view's current pageNumber.
            loadWorkByDate()
        }, {
            // Refresh resets pageNumber to 1 before reloading the selected day.
            mViewDelegate.pageNumber = 1
            loadWorkByDate()
        })
    }

    fun loadWorkByDate() {
        if (selectedDate.isNotNull) {
            val date = selectedDate!!.toString("yyyyMMdd")
            mBinder.loadDayResult(studyId, date, mViewDelegate.pageNumber)
        }
    }

    /**
     * Kept in a field so that the public dismissDialog can close the most recent reminder dialog.
     * Each call to showRemindDialog replaces it.
     */
    private var dialog: CommDialog? = null

    fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun showRemindDialog() {
        // A mutable holder shared by the text watcher and the button lambda. It stays "" if
        // nothing is typed, and that empty text is what gets sent.
        val topic = AtomicReference<String>("")
        dialog = CommDialog(this)
        dialog!!.setLeftImageRes(R.mipmap.icon_creat_work_top)
                .setLeftTitle("作业清零").setPositiveButton("发起提醒") {
                    val text = topic.get()
                    // Text that matches the word filter shows a toast and returns early, so
                    // nothing is sent.
                    if (mViewDelegate.wordFilter.isMatch(text)) {
                        ToastUtils.showToast(AppContext.getInstance().context.resources
                                .getString(R.string.content_have_sensitive_word))
                        return@setPositiveButton
                    }
                    mBinder.sendWork(studyId, text)
                }
        val contentView = View.inflate(applicationContext,
                R.layout.dialog_create_clear_work_layout,
                null)
        val contentEdit = contentView.findViewById<CustomEditText>(R.id.contentEdit)
        contentEdit.hint = "填写说明，通知学生上传作业（选填）。"
        contentEdit.setNumLength(20)
        contentEdit.addTextWatcher({ s, _, _, _ ->
            topic.set(s.toString())
        })
        dialog!!.setContentView(contentView).show()
    }

    override fun getViewDelegateClass(): Class<ClearWorkView>? {
        return ClearWorkView::class.java
    }
}
