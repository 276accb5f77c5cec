/*
 * Drives the teacher profile screen: it binds a ReportTeacherEntity into the activity's views,
 * shows counts in coarse 万/亿 buckets, and changes the like count when the favourite state flips.
 * Choosing the teacher goes through onTeacherSelected. A blank answerId opens the buy-card dialog,
 * an idle teacher (status 1) goes straight to startSelectPic, and status 0 or 2 gets a busy
 * confirmation first. Evaluations arrive page by page through onEvaluateLoaded, which advances
 * page only when a page has items. Call initRecyclerViews before any adapter use, and call
 * bindTeacherInfo before updateFavorState counts likes, because that path dereferences
 * teacherEntity with !!.
 */
package com.zero.xbzx.module.chat.view

import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zero.xbzx.AppContext
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.api.studygroup.model.chat.EvaluateInfo
import com.zero.xbzx.api.user.model.enums.GradeAndSubject
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.format.NumberFormatter
import com.zero.xbzx.module.chat.adapter.EvaluateAdapter
import com.zero.xbzx.module.chat.presenter.TeacherInfoActivity
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.StyledDialog
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.activity_teacher_info.*

class TeacherInfoView : ActivityPresenter<TeacherInfoActivity>() {

    // Created in initRecyclerViews with mode 1; notifyEvaluateChanged or onEvaluateLoaded called
    // before that throws UninitializedPropertyAccessException.
    private lateinit var evaluateAdapter: EvaluateAdapter
    // Created in initRecyclerViews with mode 2, and it shares the divider decoration with the
    // evaluation list.
    private lateinit var recommendAdapter: EvaluateAdapter

    // Null until bindTeacherInfo stores the bound bean, and only this class can replace it.
    var teacherEntity: ReportTeacherEntity? = null
        private set
    // Page counter starting at 1; only a non-empty evaluation result raises it, so an empty or
    // failed load asks for the same page again.
    var page = 1
        private set

    override fun getLayoutId(): Int = R.layout.activity_teacher_info


    fun notifyEvaluateChanged() {
        evaluateAdapter.notifyDataSetChanged()
    }

    // Picks a text size from the formatted length: more than 5 chars gives 10dp, exactly 5 gives
    // 12dp, otherwise 14dp. For example, 123456 becomes "10万+", which is 4 chars and so gets 14dp.
    private fun updateRewardAskNum() {
        val rewardAskView = activity.rewardAskNumTv
        // With no entity bound, the count falls back to 10, which formats as "10".
        setFormattedNumber(rewardAskView, teacherEntity?.answer ?: 10L)
        val toString = rewardAskView.text.length
        if (toString > 5) {
            rewardAskView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPx(activity, 10f))
        } else if (toString > 4) {
            rewardAskView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPx(activity, 12f))
        } else {
            rewardAskView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPx(activity, 14f))
        }
    }

    // Has only two size steps: more than 5 chars gives 12dp, anything shorter gives 14dp.
    private fun updateRewardLikeNum() {
        val rewardLikeView = activity.rewardLikeNumTv
        setFormattedNumber(rewardLikeView, teacherEntity?.meetagain ?: 10L)
        val toString = rewardLikeView.text
        if (toString.length > 5) {
            rewardLikeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPx(activity, 12f))
        } else {
            rewardLikeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPx(activity, 14f))
        }
    }

    // Keeps only the leading digit at the count's magnitude, pads the rest with zeros or a 万/亿
    // unit, and adds "+" when the remainder is non-zero. Thresholds are strict, so 10000 falls
    // into the >1000 branch and shows "10000", while 10001 shows "1万+". Likewise 230 shows "200+",
    // 23,000,000 shows "2000万", and values up to 10 print as they are.
    private fun setFormattedNumber(view: TextView, num: Long) {
        if (num > 100000000) {
            if (num % 100000000 == 0L) {
                view.text = "${num / 10000 / 10000}亿"
            } else {
                view.text = "${num / 10000 / 10000}亿+"
            }
        } else if (num > 10000000) {
            if (num % 10000000 == 0L) {
                // num / 1000 / 10000 is the count in units of ten million; the literal "000万"
                // turns the digit back into thousands of 万.
                view.text = "${num / 1000 / 10000}000万"
            } else {
                view.text = "${num / 1000 / 10000}000万+"
            }
        } else if (num > 1000000) {
            if (num % 1000000 == 0L) {
                view.text = "${num / 100 / 10000}00万"
            } else {
                view.text = "${num / 100 / 10000}00万+"
            }
        } else if (num > 100000) {
            if (num % 100000 == 0L) {
                view.text = "${num / 10 / 10000}0万"
            } else {
                view.text = "${num / 10 / 10000}0万+"
            }
        } else if (num > 10000) {
            if (num % 10000 == 0L) {
                view.text = "${num / 10000}万"
            } else {
                view.text = "${num / 10000}万+"
            }
        } else if (num > 1000) {
            if (num % 1000 == 0L) {
                view.text = "${num / 1000}000"
            } else {
                view.text = "${num / 1000}000+"
            }
        } else if (num > 100) {
            if (num % 100 == 0L) {
                view.text = "${num / 100}00"
            } else {
                view.text = "${num / 100}00+"
            }
        } else if (num > 10) {
            if (num % 10 == 0L) {
                view.text = "${num / 10}0"
            } else {
                view.text = "${num / 10}0+"
            }
        } else {
            view.text = num.toString()
        }
    }

    // Once isNullOrBlank is false, answerId smart-casts to String, which lets it be passed to
    // showTeacherConfirmDialog.
    fun onTeacherSelected(bean: ReportTeacherEntity, answerId: String?) {
        if (answerId.isNullOrBlank()) {
            showBuyCardDialog(answerId)
        } else {
            // Status 1 skips every dialog, so when called from here showTeacherConfirmDialog
            // receives only teachers whose status is not 1.
            if (bean.status == 1) { //老师空闲状态
                activity?.startSelectPic(bean, answerId)
            } else {
                showTeacherConfirmDialog(bean, answerId)
            }
        }
    }

    //显示 选老师 老师繁忙提示对话框
    private fun showTeacherConfirmDialog(dataBean: ReportTeacherEntity, answerId: String) {
        // Returns silently if the hosting activity is already gone.
        if (isNull(activity)) {
            return
        }
        val dialog = CommDialog(activity)
        if (dataBean.status == 1) {
            dialog.setContentTitle("选择" + dataBean.nickname + "老师")
                    .setBottomMessage("平台将通过系统通知、短信或电话\n" + "等方式帮您联系这位老师")
                    .setCancleButton("取消") { dialog.dismiss() }
                    .setPositiveButton("确定") {
                        activity?.startSelectPic(dataBean, answerId)
                        dialog.dismiss()
                    }
                    .show()
        } else if (dataBean.status == 0 || dataBean.status == 2) {
            dialog.setContentTitle("选择" + dataBean.nickname + "老师")
                    .setBottomMessage("当前老师正在忙碌中，可能不能及时\n" + "回复你的问题，确定选择该老师吗？")
                    .setCancleButton("确定") {
                        activity?.startSelectPic(dataBean, answerId)
                        dialog.dismiss()
                    }.setPositiveButton("取消") { dialog.dismiss() }.show()

            // Logged only when the busy dialog is shown.
            EventTracker.logEvent("studyTeacherBusyDialogShow")
        }
    }

    //没有选老师卡时，弹出的购买对话框
    private fun showBuyCardDialog(answerId: String?) {
        if (isNull(activity)) {
            return
        }
        val dialog = StyledDialog(activity!!, R.style.BottomDialog)
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater.inflate(R.layout.dialog_select_teacher_card, null, false)
        val checkBox = contentView.findViewById<CheckBox>(R.id.selectTeacherCardDialogCheckBox)
        val dialogContentTv = contentView.findViewById<TextView>(R.id.selectTeacherCardDialogContentTv)
        val dialogCheckContainer = contentView.findViewById<LinearLayout>(R.id.selectTeacherCardDialogCheckContainer)
        val dialogLeftbtn = contentView.findViewById<TextView>(R.id.selectTeacherCardDialogLeftTv)
        val dialogRightBtn = contentView.findViewById<TextView>(R.id.selectTeacherCardDialogRightTv)
        val dialogTitle = contentView.findViewById<TextView>(R.id.selectTeacherCardDialogTitle)

        dialogContentTv.setTextColor(activity!!.resources.getColor(R.color.color_333333))
        dialogTitle.text = "选择老师"
        dialogTitle.paint.setFakeBoldText(true)
        // The "don't remind" check row is hidden, so the checkbox listener below cannot fire from
        // this dialog.
        dialogCheckContainer.visibility = View.GONE
        // From onTeacherSelected this branch always runs, because answerId reaches here only when
        // null or blank.
        if (answerId.isNullOrBlank()) {
            dialogContentTv.text = "当前没有可用选师卡,选师卡可以专享喜欢的老师为自己解决问题"
            dialogLeftbtn.text = "取消"
            dialogRightBtn.text = "购买选师卡"
        }
        contentView.findViewById<View>(R.id.selectTeacherCardDialogLeftTv).setOnClickListener { dialog.dismiss() }

        //跳转购买老师卡界面
        contentView.findViewById<View>(R.id.selectTeacherCardDialogRightTv).setOnClickListener {
            // Passes question_is_choose_vip = true to SuperVipHomeActivity through
            // putExtrasToIntent.
            val params = arrayOf("question_is_choose_vip" to true)
            val intent = Intent(activity!!.applicationContext, SuperVipHomeActivity::class.java)
            putExtrasToIntent(intent, *params)
            activity.startActivity(intent)
            dialog.dismiss()

            EventTracker.logEvent("teacherInfoBuyCard")
        }

        checkBox.setOnCheckedChangeListener { _, isChecked ->
            StudentPrefs.setRemindChooseTeacherCard(isChecked)
            EventTracker.logEvent("teacherInfoBuyNoRemind")
        }

        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        EventTracker.logEvent("TeacherInfoBuyDialogShow")
    }

    // Favouriting shows askTv and reserves a 70dp bottom margin under the evaluation layout;
    // unfavouriting hides askTv and uses 12dp. When countOpe is true it also moves meetagain by ±1
    // and refreshes both the reward bar and goodNumTv, which needs teacherEntity to be bound.
    fun updateFavorState(isFavor: Boolean, countOpe: Boolean = true) {
        activity.likeIv.isSelected = isFavor
        val askTv = activity.askTv
        val evaluateLayout = activity.evaluateLayout
        // The cast requires evaluateLayout to sit inside a ConstraintLayout. The edited params are
        // assigned back at the end so the new margins take effect.
        val layoutParams = evaluateLayout.layoutParams as ConstraintLayout.LayoutParams
        if (isFavor) {
            askTv.visibility = View.VISIBLE
            if (countOpe) {
                // Changes the local entity's count only; nothing here sends it to a server.
                teacherEntity!!.meetagain = teacherEntity!!.meetagain + 1
                updateRewardLikeNum()
                val goodTv = activity.goodNumTv
                goodTv.text = NumberFormatter.formatCount(teacherEntity!!.meetagain.toLong())
            }
            layoutParams.setMargins(0, ScreenUtils.dpToPxAppContext(12f), 0, ScreenUtils.dpToPxAppContext(70f))
        } else {
            askTv.visibility = View.GONE
            if (countOpe) {
                teacherEntity!!.meetagain = teacherEntity!!.meetagain + -1
                updateRewardLikeNum()
                val goodTv = activity.goodNumTv
                goodTv.text = NumberFormatter.formatCount(teacherEntity!!.meetagain.toLong())
            }
            layoutParams.setMargins(0, ScreenUtils.dpToPxAppContext(12f), 0, ScreenUtils.dpToPxAppContext(12f))
        }
        evaluateLayout.layoutParams = layoutParams
    }

    // The entity is stored first because updateFavorState and the reward updaters read
    // teacherEntity.
    fun bindTeacherInfo(bean: ReportTeacherEntity) {
        //更新视图数据
        teacherEntity = bean
        GlideLoader.loadCroppedUrlWithPlaceholder(bean.avatar, activity.headIv, R.drawable.default_ico)
        activity.goodRatioTv.text = "${bean.praiseRatio}%"
        activity.goodNumTv.text = NumberFormatter.formatCount(bean.meetagain.toLong())
        activity.askNumTv.text = NumberFormatter.formatCount(bean.answer.toLong())
        activity.nameTv.text = bean.nickname
        activity.ratingBar.rating = bean.average.toFloat()
        activity.evaluateNumTv.text = "${bean.average}分"
        // Passing false applies favourite visibility and margins without changing the
        // server-supplied like count.
        updateFavorState(bean.isFavor, false)

        //打赏柱状图数据更新
        updateRewardAskNum()
        updateRewardLikeNum()

        // subjects is a comma-separated list of codes, each mapped through GradeAndSubject. Codes
        // with no name are skipped and the rest are joined with "/", so two known codes give
        // "NameA/NameB". A blank value leaves goodSubjectTv unchanged.
        val subjects = bean.subjects
        if (subjects.isNullOrBlank()) {
            return
        }

        val split = subjects.split(",")
        if (split.isEmpty()) {
            return
        }

        val buffer = StringBuffer()
        for (i in split.indices) {
            val subjectName = GradeAndSubject.getSubjectName(split[i])
            if (subjectName.isNullOrBlank()) {
                continue
            }

            // The separator goes in only before the second and later names, so the text has no
            // leading or trailing "/".
            if (buffer.isNotEmpty()) {
                buffer.append("/")
            }
            buffer.append(subjectName)
        }

        activity.goodSubjectTv.text = buffer.toString()
    }

    // Ends the load-more spinner at once. An empty or null page turns off further loading and
    // shows the empty view only on a refresh. A non-empty page advances page and re-enables
    // loading. A refresh replaces the adapter data, and any other load appends.
    fun onEvaluateLoaded(list: List<EvaluateInfo>?, refresh: Boolean) {
        val emptyLayoutView = activity.emptyLayout
        val refreshLayout = activity.refreshLayout
        refreshLayout.finishLoadMore(0)
        if (list.isNullOrEmpty()) {
            refreshLayout.setNoMoreData(true)
            if (refresh) {
                emptyLayoutView.visibility = View.VISIBLE
            }
        } else {
            page++
            refreshLayout.setNoMoreData(false)
            emptyLayoutView.visibility = View.GONE
        }
        if (refresh) evaluateAdapter.setDataList(list)
        else evaluateAdapter.addDataList(list)
    }

    // On a failed load the result code goes to the empty layout, and load-more stays enabled so
    // the user can pull again to retry.
    fun showLoadState(code: ResultCode) {
        activity.refreshLayout.finishLoadMore(0)
        activity.refreshLayout.setNoMoreData(false)
        with(activity.emptyLayout) {
            this.setStateCode(code.code())
            this.visibility = View.VISIBLE
        }
    }

    // Returns before creating either adapter if the activity is null, so the lateinit adapters
    // stay unset in that case.
    fun initRecyclerViews() {
        if (isNull(activity)) {
            return
        }
        activity.evaluateRecycler.layoutManager = XLinearLayoutManager(AppContext.getInstance().context)
        val dividerColor = AppContext.getInstance().context.resources.getColor(R.color.color_d6d6d6)
        // One decoration instance is added to both recyclers. It draws a 1dp divider in
        // color_d6d6d6.
        val decoration = RecycleViewDivider(LinearLayout.HORIZONTAL,
                dividerColor,
                ScreenUtils.dpToPx(AppContext.getInstance().context, 1f), 0, 0)
        activity.evaluateRecycler.addItemDecoration(decoration)
        evaluateAdapter = EvaluateAdapter(AppContext.getInstance().context)
        evaluateAdapter.mode = 1
        activity.evaluateRecycler.adapter = evaluateAdapter

        recommendAdapter = EvaluateAdapter(AppContext.getInstance().context)
        recommendAdapter.mode = 2

        activity.recommendRecycler.layoutManager = XLinearLayoutManager(AppContext.getInstance().context)
        activity.recommendRecycler.addItemDecoration(decoration)
        activity.recommendRecycler.adapter = recommendAdapter

        // Pulling up for more calls loadTeacherInfo on the activity; the results come back through
        // onEvaluateLoaded or showLoadState.
        activity.refreshLayout.setOnLoadMoreListener { activity.loadTeacherInfo() }
    }
}
