/*
 * Collects a calligraphy contest entrant's details: name, gender, grade, school, a region found by
 * device location, and a detailed address. It checks them in a fixed order and hands a
 * CalligraphyInfo to EntryPresenter.submitEntry. Location is asynchronous: startLocating asks
 * LocationHelper for a fix, and the result comes back through two EventBus handlers tagged
 * "location_complete" and "location_fail". These handlers stop the spinning icon, re-enable it,
 * and fill region. The handlers are registered in onCreate and unregistered in onDestroy, so
 * location events only reach this screen while it exists.
 */
package com.zero.xbzx.module.calligraphy.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.baidu.location.BDLocation
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.KeyboardUtils
import com.zero.xbzx.module.calligraphy.api.EntryPresenter
import com.zero.xbzx.module.calligraphy.view.CalligraphyUserInfoView
import com.zero.xbzx.module.location.LocationHelper
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.usercenter.presenter.GenderSelectDialog
import com.zero.xbzx.module.usercenter.presenter.GradeSelectDialog
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.HintSizeEditText
import com.zero.xbzx.widget.HintSizeTextView

/**
 * Description:书法参赛的用户基本信息界面
 */
class CalligraphyUserInfoActivity : AppBaseActivity<CalligraphyUserInfoView, EntryPresenter>(), View.OnClickListener {
    /**
     * 参赛组别类型
     */
    private var groupType: Int = 0
    /**
     * Cached grade picker; its dismiss listener sets it back to null, so each opening builds a
     * fresh dialog preselected with the current grade.
     */
    private var gradeDialog: GradeSelectDialog? = null

    /**
     * 性别选择对话框
     */
    private var genderDialog: GenderSelectDialog? = null

    /**
     * 1 男  2 女
     */
    private var gender: Int? = null

    /**
     * 年级
     */
    private var grade: String? = null

    /**
     * 所在地区信息（省 市 区）
     */
    private var region: String? = null

    /**
     * 城市信息
     */
    private var city: String? = null

    /**
     * Supplies the view delegate class, whose instance is reached here as mViewDelegate for
     * messages and the head image.
     */
    override fun getViewDelegateClass(): Class<CalligraphyUserInfoView> = CalligraphyUserInfoView::class.java

    /**
     * Supplies the presenter reached as mBinder, which receives the finished entry on submit.
     */
    override fun getDataBinder(): EntryPresenter = EntryPresenter()

    /**
     * 开始定位当前位置
     */
    private fun startLocating() {
        // The placeholder text stays until one of the location handlers replaces it with the
        // region or a failure message.
        findViewById<HintSizeTextView>(R.id.addressTv).text = "正在获取位置..."
        LocationHelper.getInstance().locate()
        // Clearing first restarts the rotation from the beginning when locating is triggered
        // again.
        findViewById<ImageView>(R.id.getAddressIv).clearAnimation()
        findViewById<ImageView>(R.id.getAddressIv).startAnimation(
                AnimationUtils.loadAnimation(AppContext.getInstance().context, R.anim.anim_rotate_round)
        )
        // Disabled so repeated taps cannot start overlapping requests; only the success or failure
        // handler enables it again.
        findViewById<ImageView>(R.id.getAddressIv).isEnabled = false
    }

    /**
     * 展示放弃输入的对话框
     */
    private fun showDiscardDialog() {
        // A positive tap dismisses and finishes the activity, dropping everything typed; cancel
        // just closes the dialog.
        val dialog = CommDialog(this)
        dialog.setContentTitle("温馨提示")
                .setMessage("确定放弃输入的内容吗？")
                .setPositiveButton("确定") { v ->
                    dialog.dismiss()
                    finish()
                }
                .setCancleButton("取消") { v -> dialog.dismiss() }
                .show()
    }

    /**
     * 回退的操作
     */
    override fun onBackPressed() {
        // Any typed name, school or address, a chosen gender, or a chosen grade triggers the
        // confirmation; region is not checked, so an automatically located region alone still lets
        // the screen close directly.
        if ((findViewById<HintSizeEditText>(R.id.nameEdit).text.toString().isNotBlank())
                || isNotNull(gender)
                || (!grade.isNullOrBlank())
                || (findViewById<HintSizeEditText>(R.id.schoolEdit).text.toString().isNotBlank())
                || (findViewById<HintSizeEditText>(R.id.addressDetailEdit).text.toString().isNotBlank())
        ) {
            showDiscardDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 展示性别选择对话框
     */
    private fun showGenderDialog() {
        // An existing dialog is reused; otherwise a new one starts with the stored gender
        // preselected, or 1 when none is chosen yet.
        if (genderDialog == null) {
            genderDialog = GenderSelectDialog(this, { sex ->
                if (gender == null || gender != sex) {
                    // The label is updated only for 1 or 2; any other value is stored but leaves
                    // the text unchanged.
                    gender = sex
                    when (sex) {
                        1 -> {
                            findViewById<HintSizeTextView>(R.id.genderTv).text = "男"
                        }
                        2 -> {
                            findViewById<HintSizeTextView>(R.id.genderTv).text = "女"
                        }
                    }
                }
            }, gender ?: 1)
        }
        genderDialog!!.show()
        // Dropping the reference on dismiss makes the next call build a new dialog that reflects
        // the latest gender.
        genderDialog!!.setOnDismissListener { genderDialog = null }
    }

    /**
     * 展示年级选择的对话框
     */
    private fun showGradeDialog() {
        if (isNull(gradeDialog)) {
            // A throwaway UserInfo carries the current grade key only so the dialog can preselect
            // it.
            val userinfo = UserInfo()
            if (!grade.isNullOrBlank()) {
                userinfo.setGrade(grade)
            }
            gradeDialog = GradeSelectDialog(
                this,
                userinfo,
                { gradeType: String?, grade: String? ->
                    val mGrade = Grade.getGrade(gradeType!!)
                    // Only a key that Grade.getGrade resolves is kept; grade stores that key,
                    // while the label shows the grade's display name.
                    if (isNotNull(mGrade)) {
                        this.grade = gradeType
                        findViewById<HintSizeTextView>(R.id.gradeTv).text = mGrade.getName()
                    }
                },
                4
            )
            gradeDialog!!.setOnDismissListener { gradeDialog = null }
            // The contest group read from the intent selects the dialog's mode.
            gradeDialog!!.setMode(groupType)
        }
        gradeDialog!!.show()
    }

    /**
     * 移动光标到文字末端
     */
    private fun moveCursorToEnd(text: EditText) {
        // Placing the selection at the text length puts the caret after the last character, e.g.
        // at 3 for "abc", before the keyboard is toggled.
        text.setSelection(text.text.toString().length)
        KeyboardUtils.toggleKeyboard(text)
    }

    override fun onClick(v: View?) {
        // Taps that ClickUtils treats as too fast are ignored, so a double tap on next cannot
        // submit twice.
        if (ClickUtils.isFastClick()) {
            return
        }
        // Branches compare the clicked view by equality against views looked up again by id, which
        // match the ones registered in onCreate.
        when (v) {
            findViewById<TitleBarLayout>(R.id.titleView).getLeftIconView() -> {
                onBackPressed()
            }
            findViewById<ConstraintLayout>(R.id.nameLayout) -> {
                findViewById<HintSizeEditText>(R.id.nameEdit).requestFocus()
                moveCursorToEnd(findViewById(R.id.nameEdit))
            }
            findViewById<ConstraintLayout>(R.id.genderLayout) -> {
                showGenderDialog()
            }
            findViewById<ImageView>(R.id.getAddressIv) -> {
                startLocating()
            }
            findViewById<ConstraintLayout>(R.id.gradeLayout) -> {
                showGradeDialog()
            }
            findViewById<ConstraintLayout>(R.id.schoolLayout) -> {
                findViewById<HintSizeEditText>(R.id.schoolEdit).requestFocus()
                moveCursorToEnd(findViewById(R.id.schoolEdit))
            }
            findViewById<ConstraintLayout>(R.id.addressDetailLayout) -> {
                findViewById<HintSizeEditText>(R.id.addressDetailEdit).requestFocus()
                moveCursorToEnd(findViewById(R.id.addressDetailEdit))
            }
            // Fields are checked in screen order and the first gap stops submission with its own
            // message; e.g. a filled name with no gender shows only the gender prompt.
            findViewById<TextView>(R.id.nextTv) -> {
                if (findViewById<HintSizeEditText>(R.id.nameEdit).text.toString().isBlank()) {
                    mViewDelegate.printMessage("请输入参赛人真实姓名")
                    return
                }
                if (isNull(gender)) {
                    mViewDelegate.printMessage("请选择性别")
                    return
                }
                if (grade.isNullOrBlank()) {
                    mViewDelegate.printMessage("请选择年级")
                    return
                }
                if (findViewById<HintSizeEditText>(R.id.schoolEdit).text.toString().isBlank()) {
                    mViewDelegate.printMessage("请输入参赛人学校名称")
                    return
                }
                if (region.isNullOrBlank()) {
                    mViewDelegate.printMessage("未获取到所在的地区")
                    return
                }
                if (findViewById<HintSizeEditText>(R.id.addressDetailEdit).text.toString().isBlank()) {
                    mViewDelegate.printMessage("请输入详细地址")
                    return
                }
                val calligraphyInfo = CalligraphyInfo()
                calligraphyInfo.realname = findViewById<HintSizeEditText>(R.id.nameEdit).text.toString().trim()
                // The non-null assertion holds because the gender check above returned when it was
                // null.
                calligraphyInfo.gender = gender!!
                calligraphyInfo.grade = grade
                // Text fields are trimmed on submit, while the checks above used isBlank, so
                // whitespace-only input never reaches this point.
                calligraphyInfo.school = findViewById<HintSizeEditText>(R.id.schoolEdit).text.toString().trim()
                calligraphyInfo.region = region
                calligraphyInfo.address = findViewById<HintSizeEditText>(R.id.addressDetailEdit).text.toString().trim()
                // Sending the entry and any follow-up navigation are handled by the presenter.
                mBinder.submitEntry(calligraphyInfo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives group type 0, which is later passed to the grade dialog's setMode.
        groupType = intent.getIntExtra("group_type", 0)
        mViewDelegate.loadHeadImage()
        // Locating starts as soon as the screen opens, so region is usually filled before the user
        // reaches it.
        startLocating()
        setOnClickListeners(
            this,
            findViewById<ConstraintLayout>(R.id.nameLayout),
            findViewById<ConstraintLayout>(R.id.genderLayout),
            findViewById<ConstraintLayout>(R.id.gradeLayout),
            findViewById<ConstraintLayout>(R.id.schoolLayout),
            findViewById<ConstraintLayout>(R.id.addressDetailLayout),
            findViewById<TextView>(R.id.nextTv),
            findViewById<ImageView>(R.id.getAddressIv),
            findViewById<TitleBarLayout>(R.id.titleView).leftIconView
        )
        // Both handlers are property initializers, created when the activity is constructed, so
        // they already exist here even though they are declared further down.
        EventBus.getDefault().register(locationFailListener)
        EventBus.getDefault().register(locationListener)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops late location events from touching views of a
        // destroyed activity.
        EventBus.getDefault().unregister(locationFailListener)
        EventBus.getDefault().unregister(locationListener)
        super.onDestroy()
    }

    /**
     * Handles successful location events; the tag string must match the one LocationHelper posts
     * with.
     */
    private val locationListener =
            object : EventHandler() {
                override fun getTag(): String {
                    return "location_complete"
                }

                @SuppressLint("SetTextI18n")
                override fun onEvent(event: Event?) {
                    this@CalligraphyUserInfoActivity.findViewById<ImageView>(R.id.getAddressIv).clearAnimation()
                    this@CalligraphyUserInfoActivity.findViewById<ImageView>(R.id.getAddressIv).isEnabled = true
                    // Only the first event parameter is used, and only when it is a BDLocation;
                    // otherwise the icon is re-enabled and region keeps its previous value.
                    if (event != null && isNotNull(event.params)) {
                        val paramObject = event.params.get(0)
                        if (paramObject is BDLocation) {
                            this@CalligraphyUserInfoActivity.city = paramObject.city
                            // Province, city and district are joined by single spaces, e.g. "P",
                            // "C", "D" become "P C D", and that string is both shown and
                            // submitted.
                            this@CalligraphyUserInfoActivity.region =
                                    paramObject.province + " " + paramObject.city + " " + paramObject.district
                            this@CalligraphyUserInfoActivity.findViewById<HintSizeTextView>(R.id.addressTv).text =
                                    region
                        }
                    }
                }
            }
    /**
     * Handles failed location events; the icon becomes tappable again so the user can retry.
     */
    private val locationFailListener =
            object : EventHandler() {
                override fun getTag(): String {
                    return "location_fail"
                }

                override fun onEvent(event: Event) {
                    this@CalligraphyUserInfoActivity.findViewById<ImageView>(R.id.getAddressIv).clearAnimation()
                    this@CalligraphyUserInfoActivity.findViewById<ImageView>(R.id.getAddressIv).isEnabled = true
                    // Only the label changes; a region found by an earlier successful attempt
                    // remains stored and can still be submitted.
                    this@CalligraphyUserInfoActivity.findViewById<HintSizeTextView>(R.id.addressTv).text = "获取位置失败"
                }
            }
}
