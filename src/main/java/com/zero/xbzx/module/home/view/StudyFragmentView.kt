/*
 * Builds and updates the study home screen for StudyFragment. It sizes a status-bar spacer and
 * builds tab headers from the remote study config. It also fills a locked pager with three child
 * pages and runs two modal dialogs: a first-ask prompt and a sign-in dialog. While the sign-in
 * dialog is open, its views are cached in fields, and they are cleared when it is dismissed.
 * initFragments must run first, because it assigns the lateinit tabLayout that initTabs and the
 * dialog handlers read. showSuccessLayout only acts through views that showSignInDialog stored.
 */
package com.zero.xbzx.module.home.view

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.obnolia.imagepicker.manager.ImageTaskManager
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.config.ConfigStore.StudyConfig
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.activitycenter.adapter.StudentSignDialogAdapter
import com.zero.xbzx.module.activitycenter.presenter.SignInActivity
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.home.presenter.MyLikeTeacherFragment
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.module.home.presenter.NewStudyFragment
import com.zero.xbzx.module.home.presenter.StudyFragment
import com.zero.xbzx.module.login.model.SignInfo
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.usercenter.h5.WebFragment
import com.zero.xbzx.format.ConfigStore as PreferenceStore
import com.zero.xbzx.student.R
import com.zero.xbzx.util.bundleOf
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.RelayoutDialog
import com.zero.xbzx.widget.XGridLayoutManager
import kotlinx.android.synthetic.main.fragment_study2.*

class StudyFragmentView constructor() : FragmentPresenter<StudyFragment>() {

    init {
        DatabaseManager.getInstance().daoSession.aoMessageDao
    }

    // Second pager page, created in initFragments; the private setter means only this class
    // assigns it.
    var likeTeacherFragment: MyLikeTeacherFragment? = null
        private set

    // Third pager page, a web page whose arguments are set in initFragments.
    var reportFragment: WebFragment? = null
        private set


    // Rebuilt on every initTabs call: one inflated view per tab entity, in the same order passed
    // to setTabData.
    lateinit var tabViews: MutableList<View>
    // Assigned only in initFragments. Using initTabs or either dialog's tab checks earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var tabLayout: CommonTabLayout

    // These fields point into the sign-in dialog's content. They are filled when the dialog is
    // built, and most are set back to null by its dismiss listener.
    private var learnIv: ImageView? = null
    private var signButton: TextView? = null
    private var remindCheckBox: CheckBox? = null
    private var interruptTv: TextView? = null
    private var pointsHintTv: TextView? = null
    private var goodsLayout: View? = null
    private var integralLayout: View? = null
    private var hintTv: TextView? = null
    // Unlike the other dialog view fields, this one is not cleared on dismiss, so it keeps the
    // last dialog's close button.
    private var closeIv: ImageView? = null

    // Non-null from the first showSignInDialog until dismiss. While it is set, later calls reuse
    // it without rebuilding, so their info and autoPop do not change the content or the handlers.
    private var signInDialog: RelayoutDialog? = null

    // First pager page; its dismiss callback is wired in initFragments.
    var newStudyFragment: NewStudyFragment? = null
        private set

    // Read by refreshCollarAskText; nothing in this class assigns it.
    var isSigned = false

    // Set when the sign-in dialog is built and not cleared on dismiss, so showSuccessLayout still
    // sees it as non-null afterwards.
    var sucLayout: View? = null

    // Both are assigned only when the SignInfo has points items; otherwise they stay null.
    var recyclerView: RecyclerView? = null
    var signAdapter: StudentSignDialogAdapter? = null

    // Tracks only the first-ask dialog: true once it is shown, false after its image or close
    // button is tapped.
    var isDialogShowing: Boolean = false

    // Returns early when there is no fragment. It builds the tabs before the pages, so tabLayout
    // is set before anything else reads it.
    fun initFragments() {
        if (isNull(fragment)) return

        // The top spacer's height becomes exactly the status bar height, so content below it
        // starts under the bar.
        val statusBarHeight = ScreenUtils.getStatusBarHeight(AppContext.instance().context)
        val topView: View = fragment.topView
        val layoutParams = topView.layoutParams
        layoutParams.height = statusBarHeight
        topView.layoutParams = layoutParams

        // 初始化 TabView
        tabLayout = fragment.tabLayout
        initTabs(false)

        // 初始化 Fragment
        val fragments: MutableList<Fragment> = mutableListOf()
        newStudyFragment = NewStudyFragment()
        // On dismiss, the first page asks the host fragment to show its camera guide; the safe
        // cast skips this if the fragment is gone.
        newStudyFragment!!.setDismissCallback {
            val studyFragment = fragment as StudyFragment?
            studyFragment?.showCameraGuide()
        }
        likeTeacherFragment = MyLikeTeacherFragment()
        fragments.add(newStudyFragment!!)
        fragments.add(likeTeacherFragment!!)

        reportFragment = WebFragment()
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the fixed
        // report address.
        val url = SettingsStore.getReportUrl()
        val params = bundleOf(
            "intent_key_for_web_view" to
                if (TextUtils.isEmpty(url)) "http://share.learning.example/#/report" else url,
            "intent_title_for_web_view" to "专属学情报告"
        )
        reportFragment!!.arguments = params
        fragments.add(reportFragment!!)

        // The adapter receives the pages in order: study, liked teachers, report. With three pages
        // and a limit of 3, every page stays alive once it has been created.
        fragment.viewPager.also {
            it.setLocked(true)
            it.adapter = ViewPageFragmentAdapter(fragment.childFragmentManager, fragments)
            it.offscreenPageLimit = 3
        }

        //速答首页轮播
        setMarqueeContents(arrayOf("好老师，3秒到"))
    }

    // Picks one of two fixed labels from isSigned; it dereferences fragment without a null check.
    fun refreshCollarAskText() {
        if (isSigned) {
            fragment.collarAskTv.text = "积分兑好礼"
        } else {
            fragment.collarAskTv.text = "签到得积分"
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_study2

    /**
     * 显示或隐藏星火活动入口
     */
    fun refreshStarActivityLayout() {
        // The star entry is shown only when all four hold: new strategy, camera guide not shown,
        // fewer than 3 closes, and last close not on the same day as AlarmHelper.elapsedTime.
        // Example: closeCount 3 hides it regardless of date. A missing count defaults to 0 and
        // passes.
        val closeCount = PreferenceStore.getIntConfig("drawer_start_close", 0)
        if (NewStudentMainActivity.isNewStrategy() && !fragment.cameraGuideShown && closeCount < 3
            && !DateUtils.isSameDay(AlarmHelper.elapsedTime, PreferenceStore.getLongConfig("drawer_start_close_time", 0L))
        ) {
            fragment.starActivityLayout.visibility = View.VISIBLE
        } else {
            fragment.starActivityLayout.visibility = View.GONE
        }
    }

    // The safe calls make this a no-op without a fragment; the click listener does nothing.
    fun setMarqueeContents(contents: Array<String>) {
        fragment?.onlineTeacherNumTv?.setTextArraysAndClickListener(contents) { }
    }

    // 初始化 tab
    val itemList = mutableListOf<StudyConfig.StudyItem>()

    // Tabs come in three groups: config items, then the liked-teacher tab, then the report tab
    // when AppContext is initialized. Example: items with askType 1, 4, 2 and no new strategy give
    // itemList [1, 2]. The liked-teacher tab lands at index 2 (starTabIndex 2), and the report tab
    // at index 3 (lastTabIndex 3).
    fun initTabs(checkNewStrategy: Boolean) {
        // Cleared so that repeated calls rebuild the list instead of appending to it.
        itemList.clear()
        val tabEntities = ArrayList<CustomTabEntity>()
        for (studyItem: StudyConfig.StudyItem in ConfigStore.getConfig().study.items) {
            // askType 为 4 的 tab 仅在新策略下添加
            if (studyItem.askType == 4) {
                // askType 4 items are skipped entirely when the strategy check fails; the continue
                // prevents them from also being added below.
                if (NewStudentMainActivity.isNewStrategy()) {
                    tabEntities.add(TabEntity(studyItem.tab))
                    itemList.add(studyItem)
                }
                continue
            }
            tabEntities.add(TabEntity(studyItem.tab))
            itemList.add(studyItem)
        }
        // Equals the number of config tabs, which is also the index the liked-teacher tab receives
        // next.
        fragment.starTabIndex = tabEntities.size

        val likeTeacherTab = ConfigStore.getConfig().study.likeTeacher
        tabEntities.add(TabEntity(likeTeacherTab))

        // lastTabIndex is only written when the report tab is added; otherwise it keeps whatever
        // value it had.
        if (AppContext.initialized) {
            fragment.lastTabIndex = tabEntities.size
            val reportTabName = "学情报告"
            tabEntities.add(TabEntity(reportTabName))
        }

        // 给CommonTabLayout设置数据
        tabViews = mutableListOf()

        //设置文字
        for ((position: Int, tabEntity: CustomTabEntity?) in tabEntities.withIndex()) {
            // Inflated without a parent; setTabData receives it paired with the entity at the same
            // position.
            val view = View.inflate(AppContext.instance().context, R.layout.study_tab_item_layout, null)
            val tvSign = view.findViewById<TextView>(R.id.tv_sign)
            // Positions past the config items (liked teacher and report) get a hidden label and
            // start unselected.
            if (position < itemList.size) {
                val studyItem = itemList[position]
                if (isNotNull(studyItem.tabTitle)) { //文本有数据用文本显示
                    tvSign.visibility = View.VISIBLE
                    tvSign.text = studyItem.tabTitle
                } else {
                    tvSign.visibility = View.INVISIBLE
                }
                // Only askType 1 items start with the selected state on their custom view.
                view.isSelected = studyItem.askType == 1
            } else {
                tvSign.visibility = View.INVISIBLE
                view.isSelected = false
            }
            tabViews.add(view)
        }
        tabLayout.setTabData(tabEntities, tabViews)
        // Every rebuild resets the current tab to the first one.
        tabLayout.setCurrentTab(0)

        val tabArrIv = fragment.tabArrIv
        // The work is queued through tabLayout.post, so it runs on the UI thread, typically after
        // the pending layout, once child widths have been measured.
        ImageTaskManager.getInstance().execute {
            // 可横向滚动时显示箭头并保留右侧内边距
            tabLayout.post {
                // Example: with 120 px of scroll overflow and a first tab 100 px wide, the arrow
                // shows and the right padding copies the left padding. With 60 px, the arrow hides
                // and the right padding becomes 0.
                val canScrollWidth = tabLayout.getCanScrollWidth()
                if (canScrollWidth > 0) {
                    // The first child is expected to be the tab container; any other view type
                    // takes the no-arrow branch.
                    val view = tabLayout.getChildAt(0)
                    if (view is ViewGroup) {
                        val viewGroup: ViewGroup = view
                        val width = viewGroup.getChildAt(0).getWidth()
                        if (canScrollWidth >= width) {
                            tabArrIv.visibility = View.VISIBLE
                            tabLayout.setPadding(
                                tabLayout.getPaddingLeft(),
                                tabLayout.getPaddingTop(),
                                tabLayout.getPaddingLeft(),
                                tabLayout.getPaddingBottom()
                            )
                        } else {
                            tabArrIv.visibility = View.GONE
                            tabLayout.setPadding(
                                tabLayout.getPaddingLeft(), tabLayout.getPaddingTop(),
                                0, tabLayout.getPaddingBottom()
                            )
                        }
                    } else {
                        tabArrIv.visibility = View.GONE
                        tabLayout.setPadding(
                            tabLayout.getPaddingLeft(), tabLayout.getPaddingTop(), 0,
                            tabLayout.getPaddingBottom()
                        )
                    }
                } else {
                    tabArrIv.visibility = View.GONE
                    tabLayout.setPadding(
                        tabLayout.getPaddingLeft(), tabLayout.getPaddingTop(), 0,
                        tabLayout.getPaddingBottom()
                    )
                }
            }
        }
    }

    /**
     * 首次提问弹窗
     */
    fun showFirstAskDialog() {
        // Returns without showing anything when the fragment or its activity is null.
        val activity = fragment?.activity ?: return
        val dialog = RelayoutDialog(fragment.activity, R.style.AskDialogStyle)
        // Removes the window's default decor padding so the content reaches the window edges.
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)

        // Neither back press nor an outside tap closes it; only the image and the close button do.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val view: View = View.inflate(activity, R.layout.dialog_show_first_ask, null)
        dialog.setContentView(view)

        val closeIv: ImageView? = view.findViewById(R.id.iv_close)
        // 上部图片
        val learnIv: ImageView? = view.findViewById(R.id.iv_add_first)
        if (learnIv != null) {
            learnIv.setImageResource(R.drawable.ic_ask_first_dialog_start)
            val layoutParams = learnIv.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            learnIv.layoutParams = layoutParams
            // Tapping the image dismisses the dialog. It starts the pulse animation only when the
            // first tab is current and no ask state has been saved.
            learnIv.setOnClickListener {
                dialog.dismiss()
                isDialogShowing = false
                if (tabLayout.currentTab == 0 && !StudentPrefs.isAskStateSaved()) {
                    fragment.startPulseAnimation()
                }
            }
        }
        // Closing requests camera permission with request code 0 before dismissing.
        closeIv?.setOnClickListener {
            isDialogShowing = false
            // 检查相机权限
            fragment?.requestCameraPermission(0)
            dialog.dismiss()
        }

        closeIv?.setImageResource(R.mipmap.button_close_ask_first_new_dialog)
        dialog.show()
        // The flag, the stored preference and firstAskFlag are all set as soon as the dialog is
        // shown, before the user acts on it.
        isDialogShowing = true
        StudentPrefs.setAskFirstDialogShown(true)
        fragment.firstAskFlag = true
        EventTracker.logEvent("askFirstAskDialogInto")
    }

    /**
     * 签到dialog
     */
    fun showSignInDialog(info: SignInfo, autoPop: Boolean) {
        val activity = fragment?.activity ?: return
        if (isNull(signInDialog)) {
            signInDialog = RelayoutDialog(fragment.activity, R.style.AskDialogStyle)
            signInDialog!!.window?.decorView?.setPadding(0, 0, 0, 0)
            // The window width is set to match the parent with no horizontal margin, so the dialog
            // spans the screen.
            signInDialog!!.window!!.attributes.also {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.horizontalMargin = 0F
                signInDialog!!.window!!.attributes = it
            }
            signInDialog!!.setCancelable(false)
            signInDialog!!.setCanceledOnTouchOutside(false)
            val view: View = View.inflate(activity, R.layout.sign_dialog_layout_first_login, null)
            // The element with id "view" is hidden in this layout.
            view.findViewById<View>(R.id.view)?.visibility = View.GONE
            signInDialog!!.setContentView(view)

            closeIv = view.findViewById(R.id.iv_add_close)
            // 上部图片
            learnIv = view.findViewById(R.id.headIv)
            if (learnIv != null) {
                learnIv!!.setImageResource(R.mipmap.bitmap_sign_dialog_learn)
            }
            signButton = view.findViewById<TextView?>(R.id.btn_act)
            remindCheckBox = view.findViewById<CheckBox?>(R.id.checkbox)
            interruptTv = view.findViewById<TextView?>(R.id.tv_interrupt)
            sucLayout = view.findViewById<View?>(R.id.success_layout)
            pointsHintTv = view.findViewById<TextView?>(R.id.points_hint)
            goodsLayout = view.findViewById<View?>(R.id.goods_layout)
            integralLayout = view.findViewById<View?>(R.id.integral_layout)
            hintTv = view.findViewById<TextView?>(R.id.tv_sign)
            // The grid is only set up when there are points items; otherwise recyclerView and
            // signAdapter stay null.
            if (!info.pointsInfos.isNullOrEmpty()) {
                recyclerView = view.findViewById(R.id.recycler_view)
                // Four spans per row.
                val linearLayoutManager: GridLayoutManager = XGridLayoutManager(AppContext.instance().context, 4)
                linearLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // An item with goods 2 takes 2 spans, a last item with nonzero goods takes 2,
                    // and everything else takes 1. Example: with 7 items where the last has goods
                    // 1, the first row holds 4 items, and the second row holds 1 + 1 + 2.
                    override fun getSpanSize(position: Int): Int {
                        val goodsItem = signAdapter!!.getData(position) as SignInfo.PointsInfosBean
                        if (goodsItem.goods == 2 && position + 1 != 0) { // 占用2个
                            return 2
                        }
                        return if (goodsItem.goods != 0 && position == signAdapter!!.itemCount - 1 && position + 1 != 0) { // 占用2个
                            2
                        } else {
                            1
                        }
                    }
                }


                recyclerView!!.setLayoutManager(linearLayoutManager)
                signAdapter = StudentSignDialogAdapter(AppContext.instance().context)
                recyclerView!!.setAdapter(signAdapter)
                // 设置itemDecoration
                val itemDecoration: RecycleViewDivider = RecycleViewDivider(
                    2,
                    ContextCompat.getColor(AppContext.instance().context, R.color.transparent),
                    ScreenUtils.dpToPxAppContext(7f), 0, 0
                )
                recyclerView!!.addItemDecoration(itemDecoration)
                // 设置列表初始数据
                if (signAdapter != null) signAdapter!!.setDataList(info.pointsInfos)
            }
            signButton?.text = "签到"
            // The click asks the fragment to refresh and logs an event by source. The captured
            // autoPop is the value from the call that built the dialog.
            signButton?.setOnClickListener {
                fragment?.refreshStudy()
                if (autoPop) {
                    EventTracker.logEvent("signDialogAutoShowSignClick")
                } else {

                    when (tabLayout.currentTab) {
                        0 -> {
                            EventTracker.logEvent("studyLearnDialogSignClick")
                        }

                        1 -> {
                            EventTracker.logEvent("studyTutorDialogSignClick")
                        }

                        2 -> {
                            EventTracker.logEvent("studyStarDialogSignClick")
                        }
                    }
                }
            }
            // Tapping the text toggles the checkbox, giving it a larger touch target.
            interruptTv?.setOnClickListener {
                remindCheckBox!!.setChecked(!remindCheckBox!!.isChecked)
            }
            // A checked box stores "remind" as false. Clearing the fields afterwards forces the
            // next showSignInDialog call to build a fresh dialog.
            signInDialog!!.setOnDismissListener { dialog1: DialogInterface? ->
                StudentPrefs.setRemindSignIn(!remindCheckBox!!.isChecked)
                if (remindCheckBox!!.isChecked) {
                    if (autoPop) {
                        EventTracker.logEvent("signDialogAutoShowNoRemind")
                    } else {

                        when (tabLayout.currentTab) {
                            0 -> EventTracker.logEvent("studyLearnSignDialogNoRemind")
                            1 -> EventTracker.logEvent("studyTutorSignNoRemind")
                            2 -> EventTracker.logEvent("studyStarSignDialogNoRemind")
                        }
                    }
                }
                signInDialog = null
                learnIv = null
                signButton = null
                recyclerView = null
                signAdapter = null
                remindCheckBox = null
                interruptTv = null
                pointsHintTv = null
                hintTv = null
                goodsLayout = null
                integralLayout = null
            }
            // Dismissing here runs the dismiss listener above, which saves the checkbox state and
            // clears the fields.
            closeIv?.setOnClickListener { signInDialog!!.dismiss() }
        }

        // A show event is logged on every call, including calls that reuse an already built
        // dialog.
        if (autoPop) {
            EventTracker.logEvent("signInDialogAutoShow")
        } else {

            when (tabLayout.currentTab) {
                0 -> {
                    EventTracker.logEvent("studyLearnSignDialogShow")
                }

                1 -> {
                    EventTracker.logEvent("studyTutorSignDialogShow")
                }

                2 -> {
                    EventTracker.logEvent("studyStarSignDialogShow")
                }
            }
        }

        signInDialog!!.show()
        // Stores the show time from AlarmHelper.elapsedTime.
        StudentPrefs.setSignInDialogTime(AlarmHelper.elapsedTime)
    }

    // Switches the open sign-in dialog to its success state; it does nothing if the dialog was
    // never built. View fields cleared by a dismiss are skipped through their safe calls.
    fun showSuccessLayout(info: SignInfo) {
        if (isNull(sucLayout)) {
            return
        } else {
            sucLayout!!.visibility = View.VISIBLE
        }
        val pointsBg = sucLayout!!.findViewById<ImageView>(R.id.itemBgIv)
        val hintTv = sucLayout!!.findViewById<TextView>(R.id.integralHintTv)
        val pointsBgParams = pointsBg.layoutParams
        val pointsIv = sucLayout!!.findViewById<ImageView>(R.id.integralIv)
        val pointsTv = sucLayout!!.findViewById<TextView>(R.id.integralTv)
        val goodsTv = sucLayout!!.findViewById<TextView>(R.id.goodsTv)
        // The card is 75 dp tall; its width is 147 dp for goods 2 and 68 dp otherwise.
        pointsBgParams.height = ScreenUtils.dpToPxAppContext(75f)
        pointsHintTv?.visibility = View.VISIBLE
        // goods 2 shows a wide VIP card, goods 1 shows a one-use ask card, and any other value
        // shows points. For goods 1 and 2, a null result becomes an empty hint.
        if (info.goods == 2) {
            pointsBgParams.width = ScreenUtils.dpToPxAppContext(147f)
            pointsIv.visibility = View.GONE
            pointsTv.visibility = View.GONE
            goodsTv.visibility = View.VISIBLE
            goodsTv.text = "超级学霸VIP\n(7天)"
            pointsBg.setBackgroundResource(R.mipmap.big_bg)
            hintTv.visibility = View.VISIBLE
            hintTv.text = "VIP"
            pointsHintTv?.text = info.result ?: ""
        } else {
            pointsBgParams.width = ScreenUtils.dpToPxAppContext(68f)
            if (info.goods == 1) {
                pointsIv.visibility = View.GONE
                pointsTv.visibility = View.GONE
                goodsTv.visibility = View.VISIBLE
                goodsTv.text = "提问次卡\n(1次)"
                pointsHintTv?.text = info.result ?: ""
            } else {
                // Example: points 5 gives "+5" on the card and a hint that includes 5.
                pointsTv.text = "+" + info.points
                pointsTv.visibility = View.VISIBLE
                pointsIv.visibility = View.VISIBLE
                goodsTv.visibility = View.GONE
                pointsHintTv?.text = "已领" + info.points + "积分"
            }
            hintTv.visibility = View.GONE
            pointsBg.setBackgroundResource(R.mipmap.small_bg)
        }

        pointsBg.layoutParams = pointsBgParams
        // The top margin is reset only when the image sits in a ConstraintLayout.
        if (learnIv != null) {
            learnIv!!.setImageResource(R.mipmap.learn_success)
            val topParam = learnIv!!.layoutParams
            if (topParam is ConstraintLayout.LayoutParams) {
                topParam.topMargin = 0
                learnIv!!.layoutParams = topParam
            }
        }
        signButton?.text = "积分兑好礼"
        recyclerView?.visibility = View.GONE
        remindCheckBox?.visibility = View.GONE
        interruptTv?.text = "签到中断，将从第一天开始"
        interruptTv?.setOnClickListener { }
        // The button now opens SignInActivity with no extras, then dismisses the dialog, which
        // runs the field-clearing dismiss listener.
        signButton?.setOnClickListener { view: View? ->
            val intent = Intent(fragment.context, SignInActivity::class.java)
            putExtrasToIntent(intent, arrayOf<Pair<String, Any?>>())
            fragment.startActivity(intent)
            signInDialog?.dismiss()
        }
        // This is the dialog field, not the local hintTv read from sucLayout above.
        this.hintTv?.visibility = View.GONE
        integralLayout?.visibility = View.GONE
        goodsLayout?.visibility = View.GONE

        // The close button gets a 10 dp top margin, but only under ConstraintLayout params.
        closeIv?.let {
            val params = it.layoutParams
            if (params is ConstraintLayout.LayoutParams) {
                val topParams = params
                topParams.topMargin = dipToPx(it.context, 10f).toInt()
                it.layoutParams = topParams
            }
        }
    }

    // Stores the flag as firstAskFlag and asks the fragment to redraw its ask guide; both calls
    // are skipped without a fragment.
    fun updateSignState(signed: Boolean) {
        fragment?.firstAskFlag = signed
        fragment?.refreshAskGuide()
    }

    // A true value hides the star entry at once. A false value leaves the visibility unchanged, so
    // refreshStarActivityLayout decides whether it reappears.
    fun onSignStatusChanged(signed: Boolean) {
        fragment.cameraGuideShown = signed
        if (signed) {
            fragment.starActivityLayout.visibility = View.GONE
        }
    }

}
