/*
 * Runs the study screen: a tab strip over a view pager, a bottom sheet that holds the ask
 * entrance, and one-time guide overlays. onViewCreated attaches the sheet behaviour and tab
 * listener, expands the sheet after 500 ms, chooses a starting state from login and prefs, and
 * registers two event handlers that onDestroyView unregisters. Tab picks go through selectTab,
 * which switches the pager page, collapses or re-expands the sheet and redraws the entrance
 * through showAskEntrance. refreshAskGuide queues a delayed handler message that opens the tab
 * guide. While guideShowing is true, startActivity and startActivityForResult do nothing.
 */
package com.zero.xbzx.module.home.presenter

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowInsets
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.guideview.GuideBuilder
import com.zero.xbzx.common.guideview.GuideTipFourth
import com.zero.xbzx.common.guideview.GuideTipSixth
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.activitycenter.presenter.SignInActivity
import com.zero.xbzx.module.usercenter.h5.WebViewActivity as WebActivity
import com.zero.xbzx.module.home.data.StudyFragmentPresenter
import com.zero.xbzx.module.home.view.StudyFragmentView
import com.zero.xbzx.module.home.view.scrollToEnd
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.format.ConfigStore as LocalStore
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.IdHelper
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setOnClickListeners
import kotlinx.android.synthetic.main.fragment_study.*

class StudyFragment : AppBaseFragment<StudyFragmentView, StudyFragmentPresenter>(),
    View.OnClickListener {

    // Index of the tab view currently marked selected in presenter.tabViews. selectTab uses it to
    // clear the old view and to put tabLayout back when the login check fails.
    private var selectedTab: Int = 0
    // Tab index that selectTab maps to pager page 2, but only once AppContext is initialized.
    var lastTabIndex: Int = 4
    // Tabs below this index map to pager page 0, and this index maps to page 1. With the defaults,
    // tab 2 goes to page 0, tab 3 to page 1 and tab 4 to page 2.
    var starTabIndex: Int = 3
    var cameraGuideShown: Boolean = false
    // AlarmHelper.elapsedTime recorded when the fragment last became invisible. Zero means it has
    // not been hidden yet, so setUserVisibleHint skips the two-minute refresh.
    private var lastVisibleTime: Long = 0
    // Stays null until onViewCreated sets it. refreshAskGuide acts only when it is true, which
    // happens when the account was created on the same day as now.
    var firstAskFlag: Boolean? = null
    // Set true when the user drags the sheet and false just before selectTab collapses it in code.
    // A collapse therefore reports whether the last movement came from the user.
    private var autoScroll = true
    // Called on each collapse with the current autoScroll value.
    var stateListener: ((sheetOpen: Boolean) -> Unit)? = null
    // Last value passed to setUserVisibleHint. onResume refreshes the guide only when this is true
    // and the view exists.
    private var userVisible = false
    // The message `what` used for every post and removal of the delayed tab guide.
    private var guideWhat = 0
    // Set true by showTabGuide and cleared only when the camera guide is dismissed. While true,
    // the overridden start methods drop every launch.
    var guideShowing = false
    // One AnimatorSet shared by startPulseAnimation and hideFirstAskContent, so a cancel stops
    // whatever pulse is running.
    private var pulseAnimator = AnimatorSet()
    val logTag = "StudyFragment1"
    // Stays null until onViewCreated reads it from the sheet's layout params. Before that, every
    // sheet helper below is a no-op.
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    // Shows the tab guide once the delayed guide message arrives
    private val handler: Handler = Handler { msg ->
        if (msg.what == guideWhat) {
            showTabGuide()
        }
        // Returning false lets the Handler go on to its own handleMessage after this callback.
        false
    }
    // A single instance that selectTab posts to reopen the sheet 100 ms after it collapses it.
    private val expandRunnable = Runnable { expandSheet() }
    // Reloads the first-ask state through the binder when the event with this tag arrives. It is
    // registered in onViewCreated and unregistered in onDestroyView.
    private val questionCancelListener: EventHandler = object : EventHandler() {
        override fun getTag(): String {
            return "student_question_cancel"
        }

        override fun onEvent(event: Event) {
            binder.loadFirstState()
        }
    }

    // Sets isSigned after the event with this tag, so the next tap on collarAskTv opens
    // SignInActivity.
    private val buyCardListener = object : EventHandler() {
        override fun getTag(): String {
            return "event_buy_star_card_suc"
        }

        override fun onEvent(event: Event) {
            presenter.isSigned = true
        }

    }

    fun expandSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun collapseSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun getSheetState(): Int {
        // Reports collapsed when no behaviour is attached yet.
        return bottomSheetBehavior?.state ?: BottomSheetBehavior.STATE_COLLAPSED
    }

    fun getCurrentItem(): Int {
        // Returns page 0 when the pager view is not available.
        return viewPager?.currentItem ?: 0
    }

    override fun createBinder(): StudyFragmentPresenter {
        return StudyFragmentPresenter()
    }

    override fun getPresenterClass(): Class<StudyFragmentView> {
        return StudyFragmentView::class.java
    }

    override fun onClick(v: View?) {
        // Drops taps that come too soon after the last one, before any login check runs.
        if (ClickUtils.isFastClick()) {
            return
        }

        // Every branch below runs only when this login check returns true.
        if (UserPrefs.checkLoginOrRedirect()) {
            if (v == workCorrectionIv) {
                requestCameraPermission(2)
            } else if (v == cameraIv) {
                // The camera icon passes the current tab index 0 to 3 as the question entrance.
                // Any other tab, or a missing tabLayout, does nothing.
                when (tabLayout?.currentTab) {
                    0 -> requestCameraPermission(0)
                    1 -> requestCameraPermission(1)
                    2 -> requestCameraPermission(2)
                    3 -> requestCameraPermission(3)
                }
            } else if (v == collarAskTv) {
                // A signed state opens SignInActivity with no extras. Otherwise the sign-in info
                // is loaded only when the reminder pref allows it.
                if (presenter.isSigned) {
                    val intent = Intent(context, SignInActivity::class.java)
                    putExtrasToIntent(intent, emptyArray<Pair<String, Any?>>())
                    startActivity(intent)
                } else if (StudentPrefs.isRemindSignIn()) {
                    binder.loadSignInfo(false)
                }
            } else if (v == closeStarIv) {
                starActivityLayout.visibility = View.GONE
                // Counts how many times the star banner was closed and stores when it last
                // happened. For example, a stored 2 becomes 3.
                LocalStore.putIntConfig(
                    "drawer_start_close", LocalStore.getIntConfig("drawer_start_close", 0) + 1
                )
                LocalStore.putLongConfig(
                    "drawer_start_close_time", AlarmHelper.elapsedTime
                )
            } else if (v == starCardContentBg) {
                if (UserPrefs.checkLoginOrRedirect()) {
                    val starConfig = SettingsStore.getStarConfig()
                    if (isNotNull(starConfig)) {
                        // A non-blank configured pay URL opens and returns at once. A missing
                        // config or blank URL falls through to the fixed page below.
                        if (!starConfig?.starPayUrl.isNullOrBlank()) {
                            val intent = Intent(context, WebActivity::class.java)
                            putExtrasToIntent(
                                intent,
                                arrayOf<Pair<String, Any?>>("intent_key_for_web_view" to starConfig?.starPayUrl)
                            )
                            startActivity(intent)
                            return
                        }
                    }

                    val intent = Intent(context, WebActivity::class.java)
                    putExtrasToIntent(
                        intent,
                        arrayOf<Pair<String, Any?>>("intent_key_for_web_view" to "http://apigateway.app.example/h5/star/pay.html")
                    )
                    startActivity(intent)
                }
            } else if (v == tabArrIv) {
                tabLayout?.scrollToEnd()
            }
        }
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        // Launches are dropped silently while a guide overlay is up. Otherwise the pending guide
        // message is removed first, so the tab guide cannot pop over the new screen.
        if (!guideShowing) {
            removeGuideMessages()
            super.startActivityForResult(intent, requestCode, options)
        }
    }

    override fun startActivity(intent: Intent) {
        if (!guideShowing) {
            removeGuideMessages()
            super.startActivity(intent)
        }
    }

    // Opens SelectPicActivity with enterType 0 and the given entrance when all three permissions
    // are already held. If not, it asks the host activity for them, and only when that host is
    // NewStudentMainActivity; with any other host nothing happens.
    fun requestCameraPermission(questionEntrance: Int) {
        if (PermissionHelper.hasPermissions(
                AppContext.instance.context,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            val intent = Intent(context, SelectPicActivity::class.java)
            putExtrasToIntent(
                intent,
                arrayOf<Pair<String, Any?>>("enterType" to 0, "question_entrance" to questionEntrance)
            )
            startActivity(intent)
            // In this path the entrance is reported after the launch. In the callback below it is
            // reported before.
            this.reportAskEntrance(questionEntrance)
        } else if (activity is NewStudentMainActivity) {
            (activity as NewStudentMainActivity).requestPermission(
                "获取相册需要申请开通系统拍照权限，是否申请开通？",
                arrayOf<String>(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : PermissionListener {
                    override fun onGetPermission() {
                        reportAskEntrance(questionEntrance)
                        val intent = Intent(context, SelectPicActivity::class.java)
                        putExtrasToIntent(
                            intent,
                            arrayOf<Pair<String, Any?>>("enterType" to 0, "question_entrance" to questionEntrance)
                        )
                        startActivity(intent)
                    }

                    override fun onPermissionDenied() {
                        // A denial only shows a toast, and the picker is not opened.
                        presenter.showToast("拒绝了获取拍照权限")
                    }
                })
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(questionCancelListener)
        EventBus.getDefault().unregister(buyCardListener)
        // Passing null clears every pending message, so a delayed tab guide cannot fire after the
        // view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // Runs selectTab only when the index differs from the current tab, then sets the tab so the
    // strip matches.
    fun onTabChosen(index: Int) {
        if (isNotNull(tabLayout)) {
            if (tabLayout.currentTab != index) {
                selectTab(index)
            }
            tabLayout.currentTab = index
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels a queued tab guide so it cannot appear while the fragment is paused.
        handler.removeMessages(guideWhat)
    }

    override fun onResume() {
        super.onResume()
        // Both flags are needed, because views are touched and userVisible can be false while
        // resumed.
        if (viewCreated && userVisible) {
            refreshAskGuide()
            presenter?.refreshCollarAskText()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.initFragments()

        // The casts assume bottom_sheet sits in a CoordinatorLayout with a BottomSheetBehavior. If
        // it does not, they throw ClassCastException.
        val params = bottom_sheet.layoutParams as CoordinatorLayout.LayoutParams
        bottomSheetBehavior = params.behavior as BottomSheetBehavior<*>
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> autoScroll = true
                    // Both settled states log a tab-specific event through reportTabEntrance.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        reportTabEntrance()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        reportTabEntrance()
                        stateListener?.invoke(autoScroll)
                        // Shows the study hint pop at most once. It needs a tab other than the
                        // last, a NewStudentMainActivity host, the pref still on and a user-driven
                        // collapse; the pref is then turned off.
                        if (isNotNull(tabLayout)
                            && tabLayout.currentTab < tabLayout.tabCount - 1
                            && activity is NewStudentMainActivity
                            && SettingsStore.isShowStudyHintPop() && autoScroll
                        ) {
                            (activity as NewStudentMainActivity).showStudyGuide()
                            SettingsStore.setShowStudyHintPop(false)
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        tabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {

                selectTab(position)
            }

            override fun onTabReselect(position: Int) {

            }

        })
        // Expands the sheet half a second after creation.
        AppContext.instance.mainHandler.postDelayed({
            expandSheet()
        }, 500)
        setOnClickListeners(this, cameraIv, workCorrectionIv, collarAskTv, closeStarIv, starCardContentBg, tabArrIv)
        refreshStudy()
        // The star config is loaded only when the star plan is switched on in remote config.
        if (ConfigStore.getConfig().sundry.starPlanOpen) {
            binder.loadStarConfig()
        }

        // A logged-in user without the once-card VIP flag and with the inform step not shown runs
        // checkFirst or loadFirstState, depending on the guide pref, and shows entrance 0 without
        // the pulse. Other logged-in users load the first state, show entrance 0 and set
        // firstAskFlag when the saved ask time is today. Logged-out users only get entrance 0.
        if (UserPrefs.isLoggedIn()) {
            if (!StudentPrefs.isOnceCardVip()) {
                if (!StudentPrefs.isInformShown()) {
                    if (!SettingsStore.isShowStudyGuide()) {
                        binder.checkFirst()
                    } else {
                        binder.loadFirstState()
                    }
                    showAskEntrance(
                        0, true
                    )
                } else {
                    binder.loadFirstState()
                    showAskEntrance(0)
                    // firstAskFlag is set only when an ask was saved today. It is then true only
                    // if the account was also created today.
                    if (DateUtils.isSameDay(
                            AlarmHelper.elapsedTime, StudentPrefs.getSaveAskTime()
                        )
                    ) {
                        firstAskFlag = (
                            DateUtils.isSameDay(
                                StudentPrefs.getCreateTime(), AlarmHelper.elapsedTime
                            )
                        )
                        presenter?.refreshCollarAskText()
                    } else {
                        if (!SettingsStore.isShowStudyGuide()) {
                            StudentPrefs.isRemindSignIn()
                        }
                    }
                }
            } else {
                binder.loadFirstState()
                showAskEntrance(0)
                if (DateUtils.isSameDay(
                        AlarmHelper.elapsedTime, StudentPrefs.getSaveAskTime()
                    )
                ) {
                    firstAskFlag = (
                        DateUtils.isSameDay(
                            StudentPrefs.getCreateTime(), AlarmHelper.elapsedTime
                        )
                    )
                    presenter?.refreshCollarAskText()
                } else {
                    if (!SettingsStore.isShowStudyGuide()) {
                        StudentPrefs.isRemindSignIn()
                    }
                }
            }
        } else {
            showAskEntrance(0)
        }
        // Both handlers are registered after the first load starts, and onDestroyView removes
        // them.
        EventBus.getDefault().register(questionCancelListener)
        EventBus.getDefault().register(buyCardListener)

        val currentActivity = activity
        if (currentActivity != null) {
            // rootWindowInsets needs API 23. The stable bottom inset is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val windowInsets: WindowInsets? = currentActivity.window.decorView.rootWindowInsets
                val stableInsetBottom = windowInsets?.stableInsetBottom
                Log.d(logTag, "onViewCreated: " + stableInsetBottom)
            }
        }
    }

    // Becoming visible refreshes the tutor page state, the guide and the ask text. Becoming hidden
    // stops the tutor page, cancels the queued guide and records the time.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.userVisible = isVisibleToUser
        if (isVisibleToUser) {
            //跟随老师是否选中
            presenter.likeTeacherFragment?.visible = viewPager.currentItem == 1
            presenter.likeTeacherFragment?.refreshIfNeeded()
            // Reloads notices only after at least two minutes hidden. For example, hidden at
            // 100000 ms and shown at 230000 ms gives 130000, which is at least 120000, so it
            // reloads.
            if (lastVisibleTime > 0 && AlarmHelper.elapsedTime - lastVisibleTime >= 2 * 60 * 1000) {
                refreshStudy()
            }
            refreshAskGuide()

            // refreshCollarAskText needs views, so it is skipped before the view exists.
            if (viewCreated) {
                presenter?.refreshCollarAskText()
            }
        } else {
            presenter.likeTeacherFragment?.visible = false
            handler.removeMessages(guideWhat)
            lastVisibleTime = AlarmHelper.elapsedTime
        }
    }

    // When firstAskFlag is true, it hides a visible first-ask bubble for once-card VIP users, or
    // starts the pulse on tab 0 for non-VIP users who saw the inform step and have no saved ask
    // state. It then queues the tab guide if that guide is still pending.
    fun refreshAskGuide() {
        if (isNotNull(firstAskFlag) && firstAskFlag!!) {
            if (firstAskContentTv.visibility == View.VISIBLE) {
                if (StudentPrefs.isOnceCardVip()) {
                    hideFirstAskContent()
                }
            } else {
                if (tabLayout?.currentTab == 0 && !StudentPrefs.isOnceCardVip() && StudentPrefs.isInformShown() && !StudentPrefs.isAskStateSaved()) {
                    startPulseAnimation()
                }
            }
        }
        if (SettingsStore.isShowStudyGuide() && !guideShowing) {
            // The pending message is removed before reposting, so only one tab guide message is
            // queued at a time.
            handler.removeMessages(guideWhat)
            handler.sendEmptyMessageDelayed(guideWhat, 2000)
        }
    }

    fun removeGuideMessages() {
        handler.removeMessages(guideWhat)
    }

    // Scales the bubble 1 to 1.08 and back on both axes, with each animator repeating forever.
    // Each call adds new animators to the shared set before starting it.
    fun startPulseAnimation() {
        firstAskContentTv.visibility = View.VISIBLE
        val animator1 =
            ObjectAnimator.ofFloat(firstAskContentTv, "scaleY", 1F, 1.08f, 1F)
        animator1.repeatCount = ValueAnimator.INFINITE
        val animator2 =
            ObjectAnimator.ofFloat(firstAskContentTv, "scaleX", 1F, 1.08f, 1F)
        animator2.repeatCount = ValueAnimator.INFINITE
        pulseAnimator.play(animator1).with(animator2)
        pulseAnimator.duration = 1500
        pulseAnimator.start()
    }

    fun refreshStudy() {
        binder.loadQuestionNotices()
    }

    // Highlights the tab parent layout with the GuideTipSixth tip. Auto-dismiss and click-dismiss
    // are off, and on dismiss the new study fragment shows its group guide. guideShowing is set
    // here but not cleared.
    fun showTabGuide() {
        val builder = GuideBuilder()
        builder.setTargetView(R.id.tabParentLayout)
        builder.setAlpha(150)
        builder.setHighTargetView(tabGuide)
        builder.setOffset(ScreenUtils.dpToPx(10f))
        builder.setHighlightStyle(3)
        builder.setEnterAnimationId(android.R.anim.fade_in)
        builder.setExitAnimationId(android.R.anim.fade_out)
        builder.setAutoDismiss(false)
        builder.setClickDismiss(false)
        builder.setGuideListener(object : GuideBuilder.GuideListener {
            override fun onDismiss() {
                presenter.newStudyFragment?.showGroupGuide()
            }

            override fun onShown() {}
        })
        builder.addComponent(GuideTipSixth())
        val guide = builder.createGuide()
        guide.setShouldCheckLocInWindow(false)
        guide.show(activity)
        guideShowing = true
    }

    // Highlights cameraIv with GuideTipFourth. On dismiss it clears guideShowing, turns off the
    // study guide pref and runs checkFirst for logged-in users, so the guide is not offered again.
    fun showCameraGuide() {
        val builder = GuideBuilder()
        builder.setTargetView(R.id.cameraIv)
        builder.setAlpha(150)
        builder.setHighTargetView(cameraGuide)
        builder.setOffset(ScreenUtils.dpToPx(10f))
        builder.setEnterAnimationId(android.R.anim.fade_in)
        builder.setExitAnimationId(android.R.anim.fade_out)
        builder.setAutoDismiss(false)
        builder.setClickDismiss(false)
        builder.setGuideListener(object : GuideBuilder.GuideListener {
            override fun onDismiss() {
                guideShowing = false
                SettingsStore.setShowStudyGuide(false)
                if (UserPrefs.isLoggedIn()) {
                    binder.checkFirst()
                }
            }

            override fun onShown() {}
        })
        builder
            .addComponent(GuideTipFourth())
        val guide = builder.createGuide()
        guide.setShouldCheckLocInWindow(false)
        // The sheet must be expanded for the camera icon to be shown.
        if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            // Wait for the sheet to expand before showing the guide
            AppContext.instance.mainHandler.postDelayed({
                guide.show(activity)
            }, 500)
        } else {
            guide.show(activity)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showAskEntrance(index: Int, skipPulse: Boolean = false) {
        val entrance = presenter.itemList[index]
        intellectSearchIv.visibility = View.GONE
        intellectSearchTv.visibility = View.GONE
        intellectSearchHintTv.visibility = View.GONE
        explainWorkTv.text = entrance.drawer.explain
        explainWorkHintTv.text = entrance.drawer.explainHint
        cameraIv.setImageResource(IdHelper.getDrawable(AppContext.instance.context, entrance.drawer.icon))
        rv_anim.setBgColor(Color.parseColor(entrance.drawer.rippleColor))
        workCorrectionIv.visibility = View.GONE
        workCorrectionTv.visibility = View.GONE
        workCorrectionHintTv.visibility = View.GONE
        presenter?.newStudyFragment?.setGuideMode(entrance.askType)
        if (entrance.askType == 1) {
            // skipPulse leaves the bubble exactly as it is; nothing is started or hidden.
            if (!skipPulse) {
                if (!StudentPrefs.isOnceCardVip() && UserPrefs.isLoggedIn() && StudentPrefs.isInformShown()) {
                    startPulseAnimation()
                } else {
                    hideFirstAskContent()
                }
            }
        } else {
            hideFirstAskContent()
        }
        if (entrance.askType == 4) {
            presenter.refreshStarActivityLayout()
        } else {
            starActivityLayout.visibility = View.GONE
        }
    }

    // Cancelling the set stops the infinitely repeating animators as well as hiding the bubble.
    private fun hideFirstAskContent() {
        if (firstAskContentTv != null && pulseAnimator != null) {
            firstAskContentTv.visibility = View.GONE
            pulseAnimator.cancel()
        }
    }

    // Tabs below starTabIndex stay on page 0 and only bounce the sheet and change the entrance.
    // The star and last tabs need login, switch to pages 1 and 2 and collapse the sheet; if login
    // fails, tabLayout returns to selectedTab.
    private fun selectTab(position: Int) {
        if (position < starTabIndex) {
            viewPager.currentItem = 0
            // Marks the coming collapse as not user-driven, so the collapse callback skips the
            // study hint pop.
            autoScroll = false
            collapseSheet()
            AppContext.instance.mainHandler.postDelayed(expandRunnable, 100)
            showAskEntrance(position)
        } else if (position == starTabIndex) {
            if (UserPrefs.checkLoginOrRedirect()) {
                viewPager.currentItem = 1
                collapseSheet()
            } else {
                tabLayout?.currentTab = selectedTab
            }
            starActivityLayout.visibility = View.GONE
        } else if (AppContext.initialized && position == lastTabIndex) {
            if (UserPrefs.checkLoginOrRedirect()) {
                viewPager.currentItem = 2
                presenter.reportFragment?.reload()
                collapseSheet()
            } else {
                tabLayout?.currentTab = selectedTab
            }
        }
        // Both indices must be valid positions in presenter.tabViews. The old view is deselected
        // before the new one is marked.
        presenter.tabViews[selectedTab].isSelected = false
        presenter.tabViews[position].isSelected = true
        selectedTab = position
    }

    // Logs an open or close event for tabs 0 to 2 according to the settled sheet state. Other
    // tabs, or other states, log nothing.
    private fun reportTabEntrance() {
        when (tabLayout?.currentTab) {
            0 -> {
                when (bottomSheetBehavior?.state) {
                    BottomSheetBehavior.STATE_EXPANDED -> EventTracker.logEvent("studyLearnAskEntranceOpen")
                    BottomSheetBehavior.STATE_COLLAPSED -> EventTracker.logEvent("studyLearnBottomCollapsed")
                }
            }
            1 -> {
                when (bottomSheetBehavior?.state) {
                    BottomSheetBehavior.STATE_EXPANDED -> EventTracker.logEvent("studyTutorAskEntranceOpen")
                    BottomSheetBehavior.STATE_COLLAPSED -> EventTracker.logEvent("studyTutorAskEntranceClose")
                }
            }
            2 -> {
                when (bottomSheetBehavior?.state) {
                    BottomSheetBehavior.STATE_EXPANDED -> EventTracker.logEvent("studyStarAskEntranceOpen")
                    BottomSheetBehavior.STATE_COLLAPSED -> EventTracker.logEvent("studyStarAskEntranceClose")
                }
            }
        }
    }

    // Entrances 0 to 3 each log one fixed event, and any other value logs nothing.
    private fun reportAskEntrance(questionEntrance: Int) {
        when (questionEntrance) {
            0 -> EventTracker.logEvent("askStudyWorkExplainInto")
            1 -> EventTracker.logEvent("askStudyTutorCoachInto")
            2 -> EventTracker.logEvent("askStudyWorkCorrectInto")
            3 -> EventTracker.logEvent("askStudyStarInto")
        }
    }
}
