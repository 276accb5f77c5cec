/*
 * Builds and fills the home tab for students. initView sets up the fixed parts once: the
 * status-bar spacer, the feature entries switched by recordConfig, the sections gated by config,
 * the user header, both banners, the retry button, the VIP badge and a skeleton overlay. bindData
 * stores a HomeData and posts renderHomeData one second later on the main handler. Rendering hides
 * the skeleton, fills the banners, the action grid, the teachers and the report, then drops the
 * stored data. Taps on the banner and the grid meet in handleActionClick. Liking or unliking a
 * teacher goes through the fragment's presenter and returns through updateTeacherFavor or
 * updateTeacherFavorById.
 */
package com.zero.xbzx.module.home.view

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ethanhua.skeleton.SkeletonScreen
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.course.model.Course
import com.zero.xbzx.api.home.OnlineReportInfo
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.mvp.presenter.PresenterActivity
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.stats.StatEventReporter
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.NetworkUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.ConfigStore as ConfigManager
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.format.VideoPlayHelper
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.activitycenter.presenter.LottoActivity
import com.zero.xbzx.module.chat.presenter.PublicServiceActivity
import com.zero.xbzx.module.chat.presenter.TeacherInfoActivity
import com.zero.xbzx.module.home.adapter.ActionOrReport
import com.zero.xbzx.module.home.adapter.ActivityBannerAdapter
import com.zero.xbzx.module.home.adapter.PublicServiceAdapter
import com.zero.xbzx.module.home.adapter.StudentCourseAdapter
import com.zero.xbzx.module.home.adapter.TeacherItemAdapter
import com.zero.xbzx.module.home.presenter.OnlineFragment
import com.zero.xbzx.module.home.data.HomeData
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.presenter.OvertakePosterActivity
import com.zero.xbzx.module.usercenter.h5.WebViewActivity
import com.zero.xbzx.module.usercenter.presenter.InviteTeacherActivity
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.IdHelper
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.CornerShape
import com.zero.xbzx.widget.EmptyLayoutView
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.StyledDialog
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

import java.text.DecimalFormat

/**
 * Presenter-side view for OnlineFragment. Most lookups go through fragment.requireView(), which
 * throws when the fragment has no view. Those methods must run between the view's creation and
 * onDestroyView. bindActions and adjustScrollPadding use fragment?.view instead and quietly
 * return.
 */
class OnlineFragmentView : FragmentPresenter<OnlineFragment>() {

    /**
     * Created in initView and null before it. The banner click callback reads currentPager from it
     * to pick the tapped entry.
     */
    var activityBanner: Banner? = null
        private set

    /**
     * Its currentPager is copied into selectedServicePosition on each tap, before the detail page
     * is launched.
     */
    var publicServiceBanner: Banner? = null
        private set

    /** 轮播图广告数据适配器  */
    var activityAdapter: ActivityBannerAdapter? = null
        /**
         * Pages come from setBannerData: the slideshows first, then an optional report card
         * appended last.
         */
        private set

    /** 公共服务适配器  */
    var publicServiceAdapter: PublicServiceAdapter? = null
        private set

    /** 课程适配器; null while the home tab shows no course list, so updateCourse changes nothing  */

    private var courseAdapter: StudentCourseAdapter? = null

    /** 骨架屏遮罩层  */
    private var skeletonScreen: SkeletonScreen? = null

    /**
     * Holds data from bindData until the delayed render uses it. renderHomeData sets it back to
     * null, so a second render without a new bindData does nothing.
     */
    private var homeData: HomeData? = null

    /** 推荐老师列表, 为空的时候直接隐藏整个布局  */
    private var teacherAdapter: TeacherItemAdapter? = null

    val initialIndex = 1

    var selectedIndex = -1
        private set

    /** 设置广告数据  */
    private fun setBannerData(slideshowList: MutableList<ActionOrReport>) {
        // Replaces the banner pages and starts auto turning, at the 5000 ms interval set in
        // initView.
        activityAdapter?.setDataList(slideshowList)
        activityBanner?.startTurning()
    }

    /** 设置老师列表  */
    private fun setTeacherList(teacherList: List<ReportTeacherEntity?>?) {
        // A null or empty list hides the whole teacher section. Otherwise the section is shown
        // again, which matters if an earlier render hid it.
        val teacherLayout = fragment.requireView().findViewById<LinearLayout>(R.id.teacherLayout)
        if (teacherList.isNullOrEmpty()) {
            teacherLayout.visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.teacherLayout).visibility =
                View.GONE
        } else {
            teacherLayout.visibility = View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.teacherLayout).visibility =
                View.VISIBLE
        }
        // The adapter is handed the list as is, null or empty included.
        teacherAdapter?.setDataList(teacherList)
    }

    /** 添加喜欢弹窗  */
    private fun showLikeDialog() {
        // Returns when the fragment is detached, because requireActivity below would throw.
        if ((fragment.activity).isNull()) return
        var dialog = StyledDialog(
            fragment.requireActivity(),
            R.style.StyledNoBackDialog
        )
        var dialogView = LayoutInflater.from(fragment.requireActivity())
            .inflate(R.layout.remind_dialog, null, false)
        var viewCheckBox = dialogView.findViewById<CheckBox>(R.id.wipeCheckBox)
        var viewMessageTV = dialogView.findViewById<TextView>(R.id.dialogMessageTV)
        var remindExtraLaout = dialogView.findViewById<LinearLayout>(R.id.remindExtraLaout)
        var leftBtnTxt = dialogView.findViewById<TextView>(R.id.leftBtnTxt)
        var rightBtnTxt = dialogView.findViewById<TextView>(R.id.rightBtnTxt)
        var remindTitleTv = dialogView.findViewById<TextView>(R.id.remindTitleTv)
        // Only the right button is shown, so "我知道了" is the single way to close besides cancelling.
        leftBtnTxt.visibility = View.GONE
        viewMessageTV.setTextColor(fragment.requireActivity().resources.getColor(R.color.sundry_text_text_color_dark))
        remindTitleTv.text = "添加喜欢"
        remindTitleTv.paint.isFakeBoldText = true
        remindExtraLaout.visibility = View.VISIBLE
        viewMessageTV.text = "已经添加该老师为喜欢，也可在「我的」-「我的老师」中查看，有新的问题就可以指定该老师为你解答了哦~"
        rightBtnTxt.text = "我知道了"
        dialogView.findViewById<TextView>(R.id.leftBtnTxt).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<TextView>(R.id.rightBtnTxt).setOnClickListener { dialog.dismiss() }
        // Each change of the box writes "remind_like_teacher_not_show". updateTeacherFavor reads
        // it with a default of false, so ticking it stops this dialog from appearing on later
        // likes.
        viewCheckBox.setOnCheckedChangeListener { _, isChecked ->
            ConfigStore.putBooleanConfig(
                "remind_like_teacher_not_show",
                isChecked
            )
        }
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /** 取消喜欢弹窗  */
    private fun showCancelLikeDialog(entity: ReportTeacherEntity, position: Int) {
        // Asks before unliking. Only the positive button reaches the presenter, passing the
        // teacher's username and the adapter position of the row. "手抖了~" only closes the dialog.
        var dialog = CommDialog(fragment.activity)
        dialog.setContentTitle("取消喜欢")
            .setMessage("有新的问题，将不能指定该老师为你解答，确定不再喜欢该老师吗？")
        dialog.hideClose()
            .setCancleButton("手抖了~") { dialog.dismiss() }
            .setPositiveButton("确定") {
                var presenter = fragment.createBinder()
                presenter.unlikeTeacher(entity.username, position)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Shows a toast and stops when no SD card is present. The !! below throws on a null URL, so
     * the one caller, action type 2, checks for a non-blank targetUrl first. The host activity is
     * cast to PresenterActivity.
     */
    private fun playVideoUrl(videoUrl: String?) {
        if (!FileHelper.isSdCardExist()) {
            ToastUtils.showPlainToast(AppContext.instance.context.getString(R.string.video_sd_not_exist_tip))
            return
        }
        VideoPlayHelper.playVideo(videoUrl!!, fragment.activity as PresenterActivity<*>)
    }


    /**
     * Each call replaces the stored data and posts one more render. Two calls within a second post
     * two runnables: the first renders the latest data and clears it, and the second finds null
     * and does nothing.
     */
    fun bindData(data: HomeData) {
        this.homeData = data
        AppContext.instance.mainHandler.postDelayed(renderRunnable, 1000)
    }

    /**
     * Renders only when getActivityGrade() returns 0. Otherwise homeData stays stored, and a later
     * direct call to renderHomeData can still show it.
     */
    private val renderRunnable = Runnable {
        if (fragment.getActivityGrade() == 0) {
            renderHomeData()
        }
    }

    /**
     * Must run before any render. The banners, adapters and skeleton are created here, and the ?.
     * calls in rendering do nothing while they are still null.
     */
    fun initView(onClick: (recommendInfo: RecommendInfo) -> Unit) {
        if (fragment.isNull()) return

        // 顶部状态栏高度设置
        val topiView: View = fragment.requireView().findViewById(R.id.topView)
        // Sizes the top spacer to the status-bar height, so the content starts below the status
        // bar.
        val topViewParams = topiView.layoutParams
        topViewParams.height = ScreenUtils.getStatusBarHeight(AppContext.instance.context)
        topiView.layoutParams = topViewParams

        // Each entry's icon and label are shown or hidden together by the same recordConfig flag.
        fragment.requireView().findViewById<ImageView>(R.id.cameraIv)
            .setVisibility(if (AppContext.recordConfig.isShowWork()) View.VISIBLE else View.GONE)
        fragment.requireView().findViewById<TextView>(R.id.cameraTv)
            .setVisibility(if (AppContext.recordConfig.isShowWork()) View.VISIBLE else View.GONE)
        fragment.requireView().findViewById<ImageView>(R.id.touchIv)
            .setVisibility(if (AppContext.recordConfig.isShowRtc()) View.VISIBLE else View.GONE)
        fragment.requireView().findViewById<TextView>(R.id.touchTv)
            .setVisibility(if (AppContext.recordConfig.isShowRtc()) View.VISIBLE else View.GONE)
        fragment.requireView().findViewById<ImageView>(R.id.aiAnswerIv)
            .setVisibility(if (AppContext.recordConfig.isShowAIWork()) View.VISIBLE else View.GONE)
        fragment.requireView().findViewById<TextView>(R.id.aiAnswerTv)
            .setVisibility(if (AppContext.recordConfig.isShowAIWork()) View.VISIBLE else View.GONE)
        fragment.requireView().findViewById<ImageView>(R.id.aiGuidanceIv)
            .setVisibility(if (AppContext.recordConfig.isShowAIComposition()) View.VISIBLE else View.GONE)
        fragment.requireView().findViewById<TextView>(R.id.aiGuidanceTv)
            .setVisibility(if (AppContext.recordConfig.isShowAIComposition()) View.VISIBLE else View.GONE)
        fragment.requireView().findViewById<ImageView>(R.id.studyReportIv)
            .setVisibility(if (AppContext.recordConfig.isShowStudyReport()) View.VISIBLE else View.GONE)
        fragment.requireView().findViewById<TextView>(R.id.studyReportTv)
            .setVisibility(if (AppContext.recordConfig.isShowStudyReport()) View.VISIBLE else View.GONE)

        // These config flags hide sections once, here. renderHomeData checks the same flags before
        // filling the teacher and report sections, so a hidden section is not made visible again.
        if (!ConfigManager.getConfig().online.reportShow) fragment.requireView()
            .findViewById<LinearLayout>(R.id.reportLayout).visibility = View.GONE

        if (!ConfigManager.getConfig().online.xsqsShow) fragment.requireView()
            .findViewById<ConstraintLayout>(R.id.xsqsLayout).visibility = View.GONE

        // When teacher info is off, teacherAdapter stays null. updateTeacherFavor and
        // updateTeacherFavorById then change no rows.
        if (!ConfigManager.getConfig().online.teacherInfoShow) fragment.requireView()
            .findViewById<LinearLayout>(R.id.teacherLayout).visibility = View.GONE
        else {
            val teacherRecycler =
                fragment.requireView().findViewById<RecyclerView>(R.id.teacherRecycler)
            teacherRecycler.layoutManager = XLinearLayoutManager(AppContext.instance.context)
            val divider =
                RecycleViewDivider(0, 0, ScreenUtils.dpToPx(AppContext.instance.context, 12f), 0, 0)
            divider.setDrawLast(true)
            teacherRecycler.addItemDecoration(divider)

            teacherAdapter = TeacherItemAdapter(AppContext.instance.context)
            teacherAdapter?.viewType = 3
            teacherRecycler.adapter = teacherAdapter
            // Behind a login check, opens the teacher's page with the username passed under "id".
            teacherAdapter?.itemClickListener = { entity, position ->
                if (UserPrefs.checkLoginOrRedirect()) {
                    if (fragment != null)
                        putExtrasToIntent(
                            Intent(fragment.context, TeacherInfoActivity::class.java),
                            "id" to entity.username
                        ).also {
                            fragment.startActivity(it)
                        }
                }
            }

            // A teacher already liked gets the confirmation dialog first. Any other teacher is
            // liked at once through the presenter, with the same username and position.
            teacherAdapter?.likeListener = { entity, position ->
                if (UserPrefs.checkLoginOrRedirect()) if (entity.isFavor) showCancelLikeDialog(
                    entity,
                    position
                ) else fragment?.createBinder()?.likeTeacher(entity.username, position)
            }
        }


        // 用户信息设置, 未登录时显示默认头像和「未登录」
        if (UserPrefs.isLoggedIn()) {
            GlideLoader.loadCroppedUrlWithPlaceholder(
                UserPrefs.getAvatar(),
                fragment.requireView().findViewById<ImageView>(R.id.headIv),
                R.drawable.sundry_ic_defult_avatar
            )
            fragment.requireView().findViewById<TextView>(R.id.nameTv).text = UserPrefs.getNickname()
        } else {
            GlideLoader.loadCroppedUrlWithPlaceholder(
                "",
                fragment.requireView().findViewById<ImageView>(R.id.headIv),
                R.drawable.sundry_ic_defult_avatar
            )
            fragment.requireView().findViewById<TextView>(R.id.nameTv).text = "未登录"
        }

        // 广告页面初始化
        activityBanner = fragment.requireView().findViewById<Banner>(R.id.activityBanner)
        // Unselected dots are translucent white and the selected one is solid white, placed 6 dp
        // above the banner's bottom edge.
        var indicatorView = IndicatorView(activityBanner?.context)
        indicatorView.setIndicatorStyle(4)
        indicatorView.setIndicatorRatio(1F)
        indicatorView.setIndicatorRadius(2F)
        indicatorView.setIndicatorSelectedRatio(2.5f)
        indicatorView.setIndicatorSelectedRadius(2F)
        indicatorView.setIndicatorSpacing(5F)
        indicatorView.setIndicatorColor(Color.parseColor("#99FFFFFF"))
        indicatorView.setIndicatorSelectorColor(Color.WHITE)
        indicatorView.params.bottomMargin = ScreenUtils.dpToPxAppContext(6f).toInt()
        activityBanner?.setIndicator(indicatorView)
        // Turns pages every 5000 ms with a 12 dp page margin.
        activityBanner?.setAutoTurningTime(5000)
        activityBanner?.setPageMargin(
            0, ScreenUtils.dpToPxAppContext(12f).toInt()
        )

        activityAdapter = ActivityBannerAdapter(AppContext.instance.context)
        //轮播图点击监听
        activityAdapter?.clickCallback = {
            val actionOrReport =
                activityAdapter!!.getData(activityBanner!!.currentPager)
            if (actionOrReport.action.isNotNull()) {
                handleActionClick(actionOrReport.action)
            } else if (actionOrReport.reportInfo.isNotNull()) {
                if (UserPrefs.checkLoginOrRedirect()) {
                    val url = SettingsStore.getReportUrl()
                    // 未配置学情报告地址时使用默认地址
                    val reportUrl =
                        if (TextUtils.isEmpty(url)) "http://share.example/#/report" else url
                    putExtrasToIntent(
                        Intent(fragment.context, WebViewActivity::class.java),
                        "intent_key_for_web_view" to reportUrl,
                        "intent_title_for_web_view" to "专属学情报告"
                    ).also {
                        fragment.startActivity(it)
                    }
                    fragment.refreshStudyReport(true)
                }
            }
        }
        activityBanner?.setAdapter(activityAdapter)

        // 公益服务: a tap opens the campaign on show; OnlineFragment takes its result back into the row.
        publicServiceBanner = fragment.requireView().findViewById<Banner>(R.id.publicServiceBanner)
        publicServiceAdapter = PublicServiceAdapter()
        // The opened position is kept in a field because the result comes back later, through
        // OnlineFragment, which reads it with getSelectedServicePosition.
        publicServiceAdapter?.clickCallback = {
            selectedServicePosition = publicServiceBanner!!.currentPager
            putExtrasToIntent(
                Intent(fragment.context, PublicServiceActivity::class.java),
                "info" to publicServiceAdapter!!.getData(selectedServicePosition)
            ).also { fragment.startActivityForResult(it, SERVICE_REQUEST_CODE) }
        }
        publicServiceBanner?.setAdapter(publicServiceAdapter)

        // 重试按钮
        fragment.requireView().findViewById<EmptyLayoutView>(R.id.emptyLayout).retryTv.setOnClickListener {
                fragment.loadRecommend()
                skeletonScreen?.show()
            }
        updateVipBadge()
        // The skeleton layout is resolved by name from config and drawn over rootView with a
        // one-second shimmer until renderHomeData hides it.
        val skeletonBuilder =
            com.ethanhua.skeleton.Skeleton.bind(fragment.requireView().findViewById<ConstraintLayout>(R.id.rootView))
        skeletonBuilder.load(IdHelper.getLayout(AppContext.instance.context, ConfigManager.getConfig().skeleton.online))
        skeletonBuilder.duration(1000)
        skeletonBuilder.color(R.color.default_screen_background_color)
        skeletonBuilder.angle(0)
        skeletonScreen = skeletonBuilder.show()
    }

    /**
     * Copies playCount and favour from the given course onto the first listed course with the same
     * id, then redraws only that row with a payload and returns. With no match, or no adapter,
     * nothing changes.
     */
    fun updateCourse(course: Course) {
        courseAdapter?.dataList?.forEachIndexed { i, o ->
            val item = o as Course
            if (TextUtils.equals((item).id, course.id)) {
                item.playCount = (course.playCount)
                item.favour = (course.favour)
                courseAdapter?.notifyItemChanged(i, "")
                return
            }
        }
    }

    /**
     * Does nothing while homeData is null, for example after a render has already used it.
     */
    fun renderHomeData() {
        if (homeData.isNotNull()) {
            skeletonScreen?.hide()
            homeData?.apply {
                // The empty state needs all five fields to be null. Empty lists do not count:
                // empty slideshows with the other four null still take the normal path.
                if (slideshows.isNull() && activities.isNull() && publicServiceConfigs.isNull() && courses.isNull() && recommendInfos.isNull()) {
                    fragment.requireView().findViewById<EmptyLayoutView>(R.id.emptyLayout).visibility = View.VISIBLE
                    fragment.requireView().findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
                    // With no network the empty view shows the connect-error code. Otherwise it is
                    // reset to its plain state.
                    if (!NetworkUtils.isNetworkConnected()) {
                        fragment.requireView().findViewById<EmptyLayoutView>(R.id.emptyLayout).setStateCode(ResultCode.ConnectError.code())
                    } else {
                        fragment.requireView().findViewById<EmptyLayoutView>(R.id.emptyLayout).reset()
                    }
                    // Leaves only the apply block, so homeData is still cleared and the padding
                    // still adjusted below.
                    return@apply
                }
                fragment.requireView().findViewById<EmptyLayoutView>(R.id.emptyLayout).visibility = View.GONE
                fragment.requireView().findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE

                // Page order: with three slideshows and a report allowed by config, the banner
                // gets four pages, and the report card sits at index 3.
                val slideshowList: MutableList<ActionOrReport> = mutableListOf()
                slideshows?.forEach { slideshowList.add(ActionOrReport(it)) }
                if (ConfigManager.getConfig().online.bannerReportShow) {
                    onlineReportInfo?.let { slideshowList.add(ActionOrReport(it)) }
                }

                setBannerData(slideshowList)

                // A null activity list leaves the grid as it was. Only a list, even an empty one,
                // rebinds it.
                activities?.let {
                    bindActions(it)
                }

                if (publicServiceConfigs != null) {
                    publicServiceAdapter?.setDataList(publicServiceConfigs)
                    // A dot indicator is attached only for two or more services, so a single card
                    // shows no dots.
                    if (publicServiceConfigs!!.size > 1) {
                        val indicatorView = IndicatorView(publicServiceBanner?.context)
                        indicatorView.setIndicatorColor(Color.parseColor("#EBEBEB"))
                        indicatorView.setIndicatorSelectorColor(
                            ContextCompat.getColor(
                                AppContext.instance.context,
                                R.color.color_4C7DFF
                            )
                        )
                        indicatorView.setIndicatorRadius(3f)
                        indicatorView.setIndicatorSpacing(5f)
                        indicatorView.setIndicatorStyle(1)
                        publicServiceBanner?.setIndicator(indicatorView)
                    }
                }

                // The same flags that initView used to hide these sections decide whether they are
                // filled.
                if (ConfigManager.getConfig().online.teacherInfoShow) setTeacherList(reportTeachers)
                if (ConfigManager.getConfig().online.reportShow) bindReportInfo(onlineReportInfo)

            }
            // Clearing here makes each bindData render at most once.
            homeData = null
            // The saved "is_show_recommend" flag, true when absent, decides the bottom padding.
            adjustScrollPadding(ConfigStore.getBooleanConfig("is_show_recommend", true))
        }
    }

    /** 活动入口: a grid of the campaign entries; a tap opens the entry as a banner tap would. */
    private fun bindActions(actions: List<Action>) {
        // Returns without a view, so onActionListLoadFailed is safe to call after the view is
        // gone.
        val actionRecycler = fragment?.view?.findViewById<RecyclerView>(R.id.actionRecycler) ?: return
        // The grid adapter is created once with two columns. Later calls reuse it and only swap
        // its data. Taps go to handleActionClick, like banner taps.
        if (actionRecycler.adapter == null) {
            actionRecycler.layoutManager = GridLayoutManager(AppContext.instance.context, 2)
            actionRecycler.adapter = ActionAdapter().also { it.clickCallback = { action -> handleActionClick(action) } }
        }
        (actionRecycler.adapter as ActionAdapter).setDataList(actions)
        // An empty list hides the grid, which is how onActionListLoadFailed clears the entries.
        actionRecycler.visibility = if (actions.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Fills the report section with ranking and duration. A null report hides the section.
     */
    fun bindReportInfo(reportInfo: OnlineReportInfo?) {
        if (reportInfo.isNotNull()) {
            fragment.requireView().findViewById<LinearLayout>(R.id.reportLayout).visibility = View.VISIBLE
            // Groups digits by thousands with the locale's separator: 1234567 becomes "1,234,567"
            // in an English locale.
            val mDecimalFormat = DecimalFormat("###,###")
            val reportRankingTv: TextView =
                fragment.requireView().findViewById<TextView>(R.id.reportRankingTv)
            reportRankingTv.text = mDecimalFormat.format(reportInfo!!.ranking)
            fragment.requireView().findViewById<TextView>(R.id.reportTimeTv)
                .setText(mDecimalFormat.format(reportInfo.duration))
        } else fragment.requireView().findViewById<LinearLayout>(R.id.reportLayout).visibility = View.GONE
    }

    /**
     * Only the bottom padding changes. With xsqsShow on it is 280 dp, whatever showRecommend says.
     * Otherwise it is 0 when recommendations show and 18 dp when they do not.
     */
    fun adjustScrollPadding(showRecommend: Boolean) {
        val scrollLayout = fragment?.view?.findViewById<LinearLayout>(R.id.scrollLayout)
        if (scrollLayout.isNotNull()) {
            if (ConfigManager.getConfig().online.xsqsShow) {
                scrollLayout!!.setPadding(
                    scrollLayout.paddingLeft,
                    scrollLayout.paddingTop,
                    scrollLayout.paddingRight,
                    ScreenUtils.dpToPxAppContext(280f).toInt()
                )
            } else if (showRecommend) {
                scrollLayout!!.setPadding(
                    scrollLayout.paddingLeft,
                    scrollLayout.paddingTop,
                    scrollLayout.paddingRight,
                    0
                )
            } else {
                scrollLayout!!.setPadding(
                    scrollLayout.paddingLeft,
                    scrollLayout.paddingTop,
                    scrollLayout.paddingRight,
                    ScreenUtils.dpToPxAppContext(18f).toInt()
                )
            }
        }
    }

    fun onDestroyView() {
        // Drops a pending render, so it cannot call requireView after the view is gone, which
        // would throw.
        AppContext.instance.mainHandler.removeCallbacks(renderRunnable)
    }

    fun getBanner(): Banner? = activityBanner

    fun getServiceAdapter(): PublicServiceAdapter? = publicServiceAdapter

    /** Request code of the public-service detail page, which returns the updated item as "info". */
    fun getServiceRequestCode(): Int = SERVICE_REQUEST_CODE

    /** Row of the public service opened last; -1 when none is open. */
    fun getSelectedServicePosition(): Int = selectedServicePosition

    /**
     * Set from the public-service banner's current page when a card is tapped.
     */
    private var selectedServicePosition = -1

    /** Without an action list the activity entries are cleared. */
    fun onActionListLoadFailed() {
        // Goes through bindActions, which hides the grid when it receives an empty list.
        bindActions(emptyList())
    }

    /** Without courses the recommend section gets the padding of a hidden one. */
    fun onRecommendCoursesLoadFailed() {
        // Passing false gives 18 dp of bottom padding, unless xsqsShow forces 280 dp.
        adjustScrollPadding(false)
    }

    fun onStop() {
    }

    /**
     * Shows the badge only when a VIP user is saved and AlarmHelper.elapsedTime is strictly below
     * its expireTime. A time equal to expireTime counts as expired.
     */
    fun updateVipBadge() {
        val vipUser = UserPrefs.getVipUser()
        val isVIP = vipUser != null && AlarmHelper.elapsedTime < vipUser.expireTime
        val icVip = findView(R.id.icVip) as ImageView
        if (isVIP) {
            icVip.visibility = View.VISIBLE
        } else {
            icVip.visibility = View.GONE
        }
    }

    /**
     * 喜欢老师
     */
    fun updateTeacherFavor(position: Int, favor: Boolean) {
        // A position of -1 skips the row update. A like with that position can still show the
        // reminder dialog.
        if (position > -1) {
            val item: ReportTeacherEntity? = teacherAdapter?.getData(position)
            item?.isFavor = (favor)
            teacherAdapter?.notifyItemChanged(position, "")
        }

        // Only a like, never an unlike, can show the dialog, and only while the user has not
        // ticked its box.
        if (favor) {
            if (!ConfigStore.getBooleanConfig("remind_like_teacher_not_show", false))
                showLikeDialog()
        }
    }

    /**
     * Sets the favour state on the first row whose username equals userId and redraws that row
     * alone. With no match, or no adapter or list, nothing changes.
     */
    fun updateTeacherFavorById(userId: String, favor: Boolean) {
        if (teacherAdapter != null && teacherAdapter?.dataList != null) {
            teacherAdapter?.dataList?.forEachIndexed { i, o ->
                val item: ReportTeacherEntity? = o

                if (TextUtils.equals((item)?.username, userId)) {
                    item?.isFavor = (favor)

                    teacherAdapter?.notifyItemChanged(i, "")
                    return
                }
            }
        }
    }

    /**
     * Dispatches on the action type. A null action makes the subject null, which falls to the else
     * branch and shows the unsupported toast. Every branch except 0 and 2 needs a login first.
     */
    fun handleActionClick(action: Action?) {
        when (action?.getType()) {
            // 播放视频
            2 -> if (!action.isNull() && !action.targetUrl.isNullOrBlank()) {
                playVideoUrl(action.targetUrl)
            } else {
                printMessage("参数错误")
            }

            // H5 页面
            0 -> if (!action.isNull() && !action.targetUrl.isNullOrBlank() && !action.title.isNullOrBlank()) {
                putExtrasToIntent(
                    Intent(fragment.context, WebViewActivity::class.java),
                    "intent_key_for_web_view" to action.targetUrl,
                    "intent_title_for_web_view" to action.title
                ).also { fragment.startActivity(it) }
            } else if (!action.isNull() && !action.targetUrl.isNullOrBlank()) {
                putExtrasToIntent(
                    Intent(fragment.context, WebViewActivity::class.java),
                    "intent_key_for_web_view" to action.targetUrl
                ).also { fragment.startActivity(it) }
            } else {
                printMessage("参数错误")
            }

            // 超级会员
            1 -> if (UserPrefs.checkLoginOrRedirect()) {
                putExtrasToIntent(
                    Intent(fragment.context, SuperVipHomeActivity::class.java)
                ).also { fragment.startActivity(it) }
            }

            // 海报
            11 -> if (UserPrefs.checkLoginOrRedirect()) {
                putExtrasToIntent(
                    Intent(fragment.context, OvertakePosterActivity::class.java),
                    "type" to 2
                ).also { fragment.startActivity(it) }
            }

            // 指定地址的海报
            12 -> if (UserPrefs.checkLoginOrRedirect()) {
                // targetUrl is passed as is here, with no blank check.
                putExtrasToIntent(
                    Intent(fragment.context, OvertakePosterActivity::class.java),
                    "type" to 3,
                    "url_key" to action.targetUrl
                ).also { fragment.startActivity(it) }
            }

            // 邀请老师
            7 -> if (UserPrefs.checkLoginOrRedirect()) {
                StatEventReporter.reportEvent(53)
                putExtrasToIntent(
                    Intent(fragment.context, InviteTeacherActivity::class.java),
                    "invite_user_type" to 2
                ).also { fragment.startActivity(it) }
            }

            // 邀请老师
            6 -> if (UserPrefs.checkLoginOrRedirect()) {
                StatEventReporter.reportEvent(52)
                putExtrasToIntent(
                    Intent(fragment.context, InviteTeacherActivity::class.java),
                    "invite_user_type" to 3
                ).also { fragment.startActivity(it) }
            }

            // 充值
            5 -> if (UserPrefs.checkLoginOrRedirect()) {
                StatEventReporter.reportEvent(80)
                putExtrasToIntent(
                    Intent(fragment.context, StudentRechargeActivity::class.java)
                ).also { fragment.startActivity(it) }
            }

            // 抽奖
            3 -> if (UserPrefs.checkLoginOrRedirect()) {
                putExtrasToIntent(
                    Intent(fragment.context, LottoActivity::class.java)
                ).also { fragment.startActivity(it) }
            }

            // 学习小组
            4 -> if (UserPrefs.checkLoginOrRedirect()) {
                // The group id must be non-blank. The stat event is reported only after the page
                // is started.
                if (action.isNull() || action.bizId.isNullOrBlank()) {
                    printMessage("参数错误")
                } else {
                    putExtrasToIntent(
                        Intent(fragment.context, OvertakePosterActivity::class.java),
                        "groupId" to action.bizId
                    ).also { fragment.startActivity(it) }
                    StatEventReporter.reportEvent(77)
                }
            }

            else -> ToastUtils.showToast("当前版本不支持此活动~")
        }
    }

    /**
     * Grid adapter for the action entries. Each cell loads a thumbnail with rounded corners and
     * reports taps through clickCallback.
     */
    class ActionAdapter : BaseAdapter<Action, ActionAdapter.ItemHolder>(AppContext.instance.context) {

        /**
         * 5 dp corner radius, converted to pixels once per adapter.
         */
        val cornerRadius = ScreenUtils.dpToPxAppContext(5f).toInt()

        var clickCallback: ((action: Action) -> Unit)? = null

        inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val actionImage: ImageView = itemView.findViewById(R.id.actionIv)

            init {
                // Fast repeated taps are dropped. The item is looked up by adapterPosition at tap
                // time, so it follows data changes.
                itemView.setOnClickListener {
                    if (ClickUtils.isFastClick()) return@setOnClickListener
                    clickCallback?.invoke(getData(adapterPosition))
                }
            }

            fun bind(action: Action, position: Int) {
                // The placeholder drawable is resolved by name from the config, on every bind.
                GlideLoader.loadRoundedUrlWithPlaceholder(
                    action.thumbnail,
                    actionImage,
                    cornerRadius.toFloat(),
                    CornerShape.CornerType.ALL,
                    IdHelper.getDrawable(
                        AppContext.instance.context,
                        ConfigManager.getConfig().sundry.textNor
                    )
                )
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemHolder {
            return ItemHolder(layoutInflater.inflate(R.layout.view_action_item, parent, false))
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val itemData = getData(position)
            // Throws if getData returns null for a bound position.
            holder.bind(itemData!!, position)
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.online_fragment
    }

    companion object {
        /**
         * Used for the public-service detail launch and exposed through getServiceRequestCode, so
         * the fragment can match the result.
         */
        const val SERVICE_REQUEST_CODE = 0x51
    }
}
