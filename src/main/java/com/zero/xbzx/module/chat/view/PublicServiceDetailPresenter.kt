/*
 * Drives the public-service detail screen for its host activity, filling activity views from the
 * activity's config, the fetched service info and paged lists of recipients. The call order
 * matters: setupViews must run first because it creates the list adapter, fills the header from
 * the config and routes load-more gestures to the caller's callback. bindServiceInfo then stores
 * the info that updateStatistics and updateApplyButton read back through serviceInfo, and chooses
 * between the receive-state panel and the apply button. setReceiveList appends pages and advances
 * pageIndex, and updateCountdown picks between starting the application and showing a wait dialog.
 */
package com.zero.xbzx.module.chat.view

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.lihang.ShadowLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.api.home.MyPublicSerViceInfo
import com.zero.xbzx.api.home.PublicServiceConfig
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.utils.DateFormatUtils
import com.zero.xbzx.format.MoneyFormat
import com.zero.xbzx.format.NumberFormatter
import com.zero.xbzx.module.chat.adapter.ServiceMemberAdapter
import com.zero.xbzx.module.chat.presenter.PublicServiceActivity
import com.zero.xbzx.module.chat.presenter.PublicServiceReceiveListActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.EmptyLayoutView
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.RoundRectProgressBar
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

class PublicServiceDetailPresenter : ActivityPresenter<PublicServiceActivity>() {

    /**
     * Created only in setupViews; calling setReceiveList before setupViews throws because this
     * lateinit property is still unset.
     */
    private lateinit var memberAdapter: ServiceMemberAdapter
    /**
     * True when the sponsor status in the last bound info differs from the activity config's
     * status, including when the info or its sponsor is null and the config status is not; set
     * only by bindServiceInfo.
     */
    var statusDiffers: Boolean = false
    /**
     * Last info passed to bindServiceInfo, read back by updateStatistics, updateApplyButton and
     * the retry link, so those always reflect the most recent bind.
     */
    var serviceInfo: MyPublicSerViceInfo? = null
        private set

    /**
     * Next page to request: reset to 1 on refresh and advanced by one after every non-empty page.
     */
    var pageIndex = 1
        private set

    /**
     * Stores the info before anything else because the helpers read it through serviceInfo. All
     * later work is skipped when the activity has no config. A user who already has an
     * assistantship record sees its state, and everyone else sees the apply button for the sponsor
     * status, which defaults to 0 when the info or sponsor is null.
     */
    @SuppressLint("SetTextI18n")
    fun bindServiceInfo(info: MyPublicSerViceInfo?) {
        val totalProgressTv = activity.findViewById<TextView>(R.id.totalProgressTv)
        this.serviceInfo = info
        // Total places falls back to 0 when the info or its sponsor is missing.
        totalProgressTv.text = (info?.sponsor?.places ?: 0L).toString()
        activity.config?.let { config ->
            statusDiffers = info?.sponsor?.status != config.status
            if (info.isNotNull() && info!!.assistantship.isNotNull()) {
                updateReceiveState(info.assistantship!!)
            } else {
                updateApplyButton(info?.sponsor?.status ?: 0)
            }
            // Runs after either branch, so the counts and progress bar are refreshed on every bind
            // that has a config.
            updateStatistics()
        }
    }

    /**
     * Maps the assistantship status to the receive panel: 1 is under review, 2 is approved and 3
     * is rejected. Any other value changes nothing, so the views keep whatever a previous call
     * set.
     */
    private fun updateReceiveState(assistantship: Assistantship) {

        val receiveHintTv = activity.findViewById<TextView>(R.id.receiveHintTv)
        val receiveStateIv = activity.findViewById<ImageView>(R.id.receiveStateIv)
        val receivesSateTv = activity.findViewById<TextView>(R.id.receivesSateTv)
        val addressTv = activity.findViewById<TextView>(R.id.addressTv)

        val applyTv = activity.findViewById<TextView>(R.id.applyTv)
        val receiveStateLayout = activity.findViewById<ShadowLayout>(R.id.receiveStateLayout)

        // Each handled branch hides the apply button and shows the state panel, so the two are
        // never visible together after a handled status.
        when (assistantship.status) {
            1 -> {
                applyTv.visibility = View.GONE
                addressTv.visibility = View.GONE
                receiveStateLayout.visibility = View.VISIBLE
                receiveStateIv.setImageResource(R.mipmap.ic_receives_wait)
                receivesSateTv.text = "审核中"
                receiveHintTv.text = "已申请，资料审核中..."
            }

            2 -> {

                applyTv.visibility = View.GONE
                addressTv.visibility = View.VISIBLE
                receiveStateLayout.visibility = View.VISIBLE
                receiveStateIv.setImageResource(R.mipmap.ic_receives_success)
                receivesSateTv.text = "申请成功"
                receiveHintTv.text = "恭喜你获得" + MoneyFormat.formatCent(assistantship.gamount) + "学豆"

                // A flag of 0 posts the balance-change event and opens the reward dialog; every
                // bind that still sees flag 0 repeats both.
                if (assistantship.flag == 0) {
                    EventBus.getDefault()
                        .post(Event("account_money_change"))
                    activity.showAssistantshipDialog(assistantship)
                }

                // The 80dp bottom margin is applied only when the parent gives LinearLayout
                // params; other param types are left untouched.
                activity.findViewById<RelativeLayout>(R.id.receiveInfoLayout).layoutParams
                    ?.let { layoutParams ->
                        if (layoutParams is LinearLayout.LayoutParams) {
                            layoutParams.setMargins(0, 0, 0, activity.dipToPx(80f).toInt())
                            activity.findViewById<RelativeLayout>(R.id.receiveInfoLayout).layoutParams =
                                layoutParams
                        }
                    }
            }

            3 -> {

                applyTv.visibility = View.GONE
                addressTv.visibility = View.GONE
                receivesSateTv.text = "申请失败"
                receiveStateLayout.visibility = View.VISIBLE
                receiveStateIv.setImageResource(R.mipmap.ic_receives_state)

                // Falls back to a default reason when fail is null, then appends the fixed
                // five-character retry phrase that becomes the link.
                val receiveSateTv =
                    "${assistantship.fail ?: "不符合申请条件"}，请重新提交"
                val startIndex = receiveSateTv.indexOf("请重新提交")
                val style = SpannableStringBuilder(receiveSateTv)

                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Checks the current serviceInfo at click time, not at bind time, so a
                        // later bind changes what the link does: status 2 or 3 only prints a
                        // message and any other status opens the application screen.
                        when (serviceInfo?.sponsor?.status) {
                            2 -> printMessage("活动已完成，无法再申请")
                            3 -> printMessage("活动已结束，无法再申请")
                            else -> activity.startApplyActivity()
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color =
                            AppContext.getInstance().context.resources.getColor(R.color.tabGreenColor)
                        ds.isUnderlineText = false
                    }
                }

                // The span length of 5 matches the five characters of the retry phrase; startIndex
                // is that phrase's position in the whole text.
                style.setSpan(
                    clickableSpan,
                    startIndex,
                    startIndex + 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The movement method is what makes the span clickable, and the transparent
                // highlight stops the text being tinted while pressed.
                receiveHintTv.highlightColor = Color.TRANSPARENT
                receiveHintTv.movementMethod = LinkMovementMethod.getInstance()
                receiveHintTv.text = style
            }

        }

    }

    /**
     * Sets the progress track as a percentage and sizes the bar view to match. A full count fills
     * the whole width at once and hides the remaining label and arrow, while any other count is
     * computed inside post so the track's measured width is available.
     */
    private fun updateProgress(count: Long, totalCount: Long) {
        val progressbar = activity.findViewById<View>(R.id.progressbar)
        val progressBg = activity.findViewById<RoundRectProgressBar>(R.id.progressBg)
        val surplusTv = activity.findViewById<TextView>(R.id.surplusTv)

        progressBg.setMax(100f)
        if (count == totalCount) {
            activity.findViewById<ImageView>(R.id.completeIv).visibility = View.VISIBLE
            val layoutParams = progressbar.layoutParams
            surplusTv.visibility = View.GONE
            activity.findViewById<AppCompatImageView>(R.id.arrIv).visibility = View.GONE
            layoutParams.width = progressBg.width
            progressBg.setProgress(100f)
            progressbar.layoutParams = layoutParams
        } else {
            progressBg.post {
                val progressBgWidth = progressBg.width
                val layoutParams = progressbar.layoutParams
                if (count == 0L) {
                    layoutParams.width = 0
                    progressBg.setProgress(0f)
                } else {
                    // Ratio clamped to 1%..99% so a partial count is never drawn as empty or full,
                    // e.g. 1 of 200 gives 0.005, raised to 0.01, so progress 1 and a 3px bar on a
                    // 300px track.
                    var progress = (count).toFloat() / (totalCount)
                    if (progress < 0.01) { //最小宽度
                        progress = 0.01f
                    } else if (progress > 0.99) { //最大宽度
                        progress = 0.99f
                    }
                    progressBg.setProgress(100 * progress)
                    val newWidth: Int = (progress * progressBgWidth).toInt()

                    // When the bar plus the remaining label would pass the track's right edge, the
                    // label is re-anchored to the right guide line so the two do not overlap.
                    if (newWidth + surplusTv.width > progressBgWidth) {
                        // 中间矩形与右边文字重叠
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(activity.findViewById<ConstraintLayout>(R.id.progressLayout))
                        constraintSet.connect(
                            surplusTv.id, ConstraintSet.RIGHT,
                            activity.findViewById<View>(R.id.arrRightLine).id, ConstraintSet.RIGHT
                        )
                        constraintSet.connect(
                            surplusTv.id, ConstraintSet.TOP,
                            ConstraintSet.PARENT_ID, ConstraintSet.TOP
                        )
                        constraintSet.connect(
                            surplusTv.id, ConstraintSet.LEFT,
                            -1, ConstraintSet.LEFT
                        )

                        constraintSet.applyTo(activity.findViewById<ConstraintLayout>(R.id.progressLayout))
                    }

                    layoutParams.width = newWidth
                }
                // Reassigning layoutParams is what triggers the re-layout with the new width.
                progressbar.layoutParams = layoutParams
            }

        }
    }

    /**
     * Missing places default to 1 and missing users to 0, so the remaining count is places minus
     * users, e.g. 50 places and 12 users show 38 left. The same pair feeds updateProgress.
     */
    private fun updateStatistics() {
        val sureplace = serviceInfo?.sponsor?.places ?: 1L
        val userCount = serviceInfo?.users ?: 0L

        activity.findViewById<TextView>(R.id.receivedNumTv).text = "已领取(" + userCount + ")"
        activity.findViewById<TextView>(R.id.surplusTv).text = "剩余" + (sureplace - userCount) + "名额"
        val signUpNum = "已有" + userCount + "名学生申请成功"
        val signUpNumTv = activity.findViewById<TextView>(R.id.signUpNumTv)
        // The prefix before the count holds no digits, so the first match is the count itself,
        // e.g. count 12 spans indices 2 to 4.
        val startIndex = signUpNum.indexOf(userCount.toString())
        val endIndex = startIndex + (userCount.toString().length)
        val style = SpannableStringBuilder(signUpNum)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                /*跳转报名列表页*/
                val intent = Intent(
                    activity.applicationContext,
                    PublicServiceReceiveListActivity::class.java
                )
                // Passes the config id, or null when the activity has no config, so the list
                // screen loads the recipients for this service.
                intent.putExtrasToIntent("id" to activity.config?.id)
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FF9E00")
                ds.isUnderlineText = false
            }
        }

        style.setSpan(
            clickableSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        signUpNumTv.highlightColor = Color.TRANSPARENT
        signUpNumTv.movementMethod = LinkMovementMethod.getInstance()
        signUpNumTv.text = style
        // Called last so the remaining label it may re-anchor already holds its new text.
        updateProgress(userCount, sureplace)

    }

    /**
     * Full places override every status and show the disabled finished state. Otherwise status 1
     * persists and shows an existing assistantship or labels the button for applying, 2 disables
     * it as finished, 3 disables it as ended, and any other value disables it as not yet started.
     */
    private fun updateApplyButton(status: Int) {
        val applyButton = activity.findViewById<TextView>(R.id.applyTv)
        val completeIv = activity.findViewById<ImageView>(R.id.completeIv)

        val sponserPlace = serviceInfo?.sponsor?.places ?: 1L
        val userCount = serviceInfo?.users ?: 0L

        // Exact equality only; counts past the place limit fall through to the status branches.
        if (sponserPlace == userCount) {
            completeIv.visibility = View.VISIBLE
            applyButton.setBackgroundResource(R.drawable.shape_hint_dealy)

            applyButton.backgroundTintList = ColorStateList.valueOf(
                AppContext.getInstance().context.resources.getColor(R.color.colorGreyText)
            )

            applyButton.isEnabled = false
            applyButton.text = "活动已完成，无法再申请"
            applyButton.setTextColor(
                AppContext.getInstance().context.resources.getColor(R.color.colorGreyArr)
            )

        } else {
            when (status) {
                1 -> {
                    if (serviceInfo.isNotNull()) {
                        if (serviceInfo?.assistantship.isNotNull()) {
                            //加入数据库
                            DatabaseManager.getInstance().daoSession.assistantshipDao.insertOrReplace(
                                serviceInfo!!.assistantship!!)
                            // Saves the record locally with insertOrReplace, so a repeated bind
                            // overwrites the same row, then shows its review state.
                            updateReceiveState(serviceInfo?.assistantship!!)
                        } else {
                            applyButton.text = "申请补助"
                        }
                    }
                }

                2 -> {
                    completeIv.visibility = View.VISIBLE

                    activity.findViewById<TextView>(R.id.surplusTv).visibility = View.GONE
                    activity.findViewById<AppCompatImageView>(R.id.arrIv).visibility = View.GONE

                    applyButton.setBackgroundResource(R.drawable.shape_hint_dealy)
                    applyButton.backgroundTintList = ColorStateList.valueOf(
                        AppContext.getInstance().context.resources.getColor(R.color.colorGreyText)
                    )
                    applyButton.isEnabled = false
                    applyButton.text = "活动已完成，无法再申请"
                    applyButton.setTextColor(
                        AppContext.getInstance().context.resources.getColor(R.color.colorGreyArr)
                    )

                }
                3 -> {
                    activity.findViewById<TextView>(R.id.surplusTv).visibility = View.GONE
                    activity.findViewById<AppCompatImageView>(R.id.arrIv).visibility = View.GONE

                    applyButton.isEnabled = false

                    applyButton.setBackgroundResource(R.drawable.gradient_gray_bg)
                    applyButton.backgroundTintList = ColorStateList.valueOf(
                        AppContext.getInstance().context.resources.getColor(R.color.colorGreyText)
                    )
                    applyButton.text = "活动已结束，无法再申请"
                    applyButton.setTextColor(
                        AppContext.getInstance().context.resources.getColor(R.color.colorGreyArr)
                    )
                }
                else -> {
                    applyButton.setBackgroundResource(R.drawable.shape_hint_dealy)
                    applyButton.backgroundTintList = ColorStateList.valueOf(
                        AppContext.getInstance().context.resources.getColor(R.color.colorGreyText)
                    )
                    applyButton.isEnabled = false
                    applyButton.text = "未开始"
                    applyButton.setTextColor(
                        AppContext.getInstance().context.resources.getColor(R.color.colorGreyArr)
                    )
                }
            }
        }

    }

    /**
     * Resets pageIndex on refresh, then advances it only for a non-empty page, e.g. a refresh
     * returning 10 items leaves pageIndex at 2. An empty or null page marks no more data, and on
     * refresh it swaps the list for the empty view.
     */
    fun setReceiveList(list: MutableList<Assistantship>?, refresh: Boolean) {
        val emptyLayout = activity.findViewById<EmptyLayoutView>(R.id.emptyLayout)
        val refreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        if (refresh) pageIndex = 1
        if (list.isNullOrEmpty()) {
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.setNoMoreData(false)
            pageIndex++
        }

        if (refresh) {
            if (list.isNullOrEmpty()) {
                activity.findViewById<RecyclerView>(R.id.receiveRecycler).visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
            } else {
                emptyLayout.visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.receiveRecycler).visibility = View.VISIBLE
                memberAdapter.setDataList(list)
            }
        } else {
            // Load-more pages are appended without touching the empty view, and the loading
            // indicator is closed immediately.
            refreshLayout.finishLoadMore(0)
            memberAdapter.addDataList(list)
        }
    }

    /**
     * countDown is reduced with integer division by 1000 and then 60, e.g. 179999 gives 2, and
     * compared with the config duration, which counts as 0 when null. Reaching the duration starts
     * the application, otherwise a dialog shows the countdown. Nothing happens without a config.
     */
    fun updateCountdown(countDown: Long) {
        activity.config?.let {
            if (countDown / 1000 / 60 >= (it.duration ?: 0L)) {
                activity.startApplyActivity()
            } else {
                activity.showDurationDialog(countDown)
            }
        }
    }

    /**
     * Must run before setReceiveList because it creates the adapter. It returns early without an
     * activity, fills the header from the config when one exists, and leaves the list untouched
     * until the caller loads data.
     */
    fun setupViews(getData: (() -> Unit)?) {
        if (activity.isNull()) {
            return
        }
        val receiveRecycler = activity.findViewById<RecyclerView>(R.id.receiveRecycler)
        receiveRecycler.layoutManager = XLinearLayoutManager(AppContext.getInstance().context)
        val recycleViewDivider =
            RecycleViewDivider(0, 0, activity.dipToPx(16f).toInt(), 0, 0)
        recycleViewDivider.setDrawLast(true)
        // The divider also draws after the last item because of setDrawLast.
        receiveRecycler.addItemDecoration(recycleViewDivider)
        memberAdapter = ServiceMemberAdapter(AppContext.getInstance().context)
        receiveRecycler.adapter = memberAdapter

        activity?.config?.let {
            GlideLoader.loadUrlIntoView(
                it.imgUrl,
                activity.findViewById(R.id.activityIconIv)
            )
            val activityContentView = activity.findViewById<TextView>(R.id.activityContentTv)
            // Bonus and places default to 0 when missing, so the header still renders without
            // them.
            activityContentView.text = MoneyFormat.formatCentGrouped(it.bonus ?: 0L) + "元"
            val activityNameTv = "帮助" + NumberFormatter.formatCount(it.places ?: 0L) + "名学生"
            val activityNumTv = activity.findViewById<TextView>(R.id.activityNumTv)
            activityNumTv.text = activityNameTv
            activity.findViewById<TextView>(R.id.activityNameTv).text = it.title
            val endTime =
                "结束时间：" + DateFormatUtils.formatDate(
                    DateFormatUtils.DateFormat2.yyyy_MM_dd,
                    it.expireTime ?: 0L
                )
            activity.findViewById<TextView>(R.id.endTimeTv).text = endTime
            activity.findViewById<TextView>(R.id.launchContentTv).text =
                it.initiator ?: ""
            activity.findViewById<TextView>(R.id.backgroundContentTv).text =
                it.description ?: ""
            activity.findViewById<TextView>(R.id.onLineTimeTv).text =
                it.requirement ?: ""
            activity.findViewById<TextView>(R.id.totalProgressTv).text =
                (it.places ?: 0L).toString()
        }
        // reload the list through the caller's callback
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                getData?.invoke()
            }

    }

    /**
     * Layout the base presenter inflates for the host activity; every view id used above is looked
     * up in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_public_service
    }
}
