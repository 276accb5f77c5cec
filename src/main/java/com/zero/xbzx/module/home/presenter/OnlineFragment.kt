/*
 * Drives a home tab. loadData wires click handling onto cached views, gives the view object an
 * item callback, starts the list loads through the binder and registers seven event bus handlers,
 * which onDestroyView unregisters again. onClick routes each tap by comparing the clicked view
 * with cached lookups. Every branch first requires login, then opens the picture picker with an
 * entrance number, a web page or another screen. userVisible and dataLoaded gate banner turning
 * and the study report refresh, and lastRefreshTime limits that refresh to one request per minute.
 */
package com.zero.xbzx.module.home.presenter

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.tencent.smtt.sdk.QbSdk
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.course.model.Course
import com.zero.xbzx.api.home.PublicServiceConfig
import com.zero.xbzx.api.question.model.TeacherLikeStateChange
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.common.upgrade.TbsUpgradeDialog
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.activitycenter.presenter.SignInActivity
import com.zero.xbzx.module.groupdb.GroupQueries
import com.zero.xbzx.module.prefs.StudentPrefs
import com.zero.xbzx.module.h5.AIHomeWorkActivity
import com.zero.xbzx.module.home.view.OnlineFragmentView
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity
import com.zero.xbzx.module.home.data.OnlinePresenter
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.usercenter.h5.WebViewActivity
import com.zero.xbzx.module.usercenter.presenter.StudentUserInfoActivity
import com.zero.xbzx.format.ConfigStore as KeyValueStore
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setOnClickListeners

/**
 * The fragment is its own View.OnClickListener, so loadData can pass this to setOnClickListeners
 * for every tappable view and onClick can tell them apart.
 */
class OnlineFragment : AppBaseFragment<OnlineFragmentView, OnlinePresenter>(), View.OnClickListener {

    /** The fragment base keeps these as presenter and binder. */
    private val viewProxy get() = presenter
    private val mBinder get() = binder

    /**
     * AlarmHelper.elapsedTime at the last study report request. Resetting it to 0 lets the next
     * refreshStudyReport pass the one-minute check once elapsedTime exceeds 60000.
     */
    private var lastRefreshTime = 0L

    //外部决定fragment是否可见
    private var userVisible = false

    /**
     * Built lazily by showDialog and set back to null when the dialog is dismissed, so the next
     * showDialog builds a new one.
     */
    private var loadingDialog: TbsUpgradeDialog? = null

    // 更新老师的点赞状态
    private val likeStateListener = object : EventHandler() {
        override fun getTag(): String = "event_like_state_update"
        override fun onEvent(event: Event) {
            event.params?.let { params ->
                if (params.isNotEmpty() && params[0] is TeacherLikeStateChange) {
                    val changeState = params[0] as TeacherLikeStateChange
                    if (changeState.type != 1) {
                        viewProxy.updateTeacherFavorById(changeState.userId, changeState.isFavor)
                    }
                }
            }
        }
    }

    private val recommendListener = object : EventHandler() {
        override fun getTag(): String = "show_recommend_event"
        override fun onEvent(event: Event?) {
            event?.params?.let { params ->
                if (params.isNotEmpty() && params[0] is Boolean) {
                    // A true first param loads recommended courses and then adjusts the scroll
                    // padding; false only adjusts the padding.
                    val visible = params[0] as Boolean
                    if (visible) {
                        mBinder.loadRecommendCourses()
                    }
                    viewProxy.adjustScrollPadding(visible)
                }
            }
        }
    }

    // 昵称或者头像更新
    private val nickNameListener = object : EventHandler() {

        override fun getTag(): String {
            return "update_nick_name_or_head"
        }

        // The event content is ignored; avatar and nickname are re-read from UserPrefs each time
        // any matching event arrives.
        override fun onEvent(event: Event?) {
            //头像
            GlideLoader.loadCroppedUrlWithPlaceholder(
                UserPrefs.getAvatar(),
                findViewCached(R.id.headIv) as ImageView?, R.drawable.default_head
            )

            //昵称
            (findViewCached(R.id.nameTv) as TextView).text = UserPrefs.getNickname()
        }
    }

    //年级更新监听
    private val gradeListener = GradeUpdateListener()

    class GradeUpdateListener : EventHandler() {

        override fun getTag(): String {
            return "update_GRADE"
        }

        override fun onEvent(event: Event?) {
        }
    }

    //星球状态改变
    private val starStateListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            refreshContent()
        }

        override fun getTag() = "event_star_enable_change"
    }

    //刷新vip信息
    private val vipRefreshListener = object : EventHandler() {
        override fun onEvent(event: Event) {
            // Re-reads the VIP state through the view object whenever the event fires, whatever
            // its params.
            viewProxy.updateVipBadge()
        }

        override fun getTag(): String = "event_refresh_vip_info"
    }

    //刷新课程item数据信息
    private val courseUpdateListener = object : EventHandler() {
        override fun onEvent(event: Event) {
            event.params?.let {
                if (it.isNotEmpty()) {
                    // Only the first param is used; it is handed to the view object's
                    // updateCourse.
                    val course = it[0] as Course
                    viewProxy.updateCourse(course)
                }
            }
        }

        override fun getTag(): String = "course_item_update"
    }

    companion object {


        /**
         * Drops the fragment's reference, so the next showDialog builds a fresh dialog instead of
         * reshowing a dismissed one.
         */
        private fun clearDialog(fragment: OnlineFragment, di: DialogInterface?) {
            fragment.loadingDialog = null
        }
    }

    /**
     * 显示弹窗
     */
    private fun showDialog() {
        // With no attached activity there is nothing to host the dialog, so the method returns
        // before the loadingDialog!! below can run.
        if (activity == null) {
            return
        }
        if (loadingDialog.isNull()) {
            loadingDialog = activity?.let {
                TbsUpgradeDialog(it).apply {
                    setOnDismissListener {
                        clearDialog(this@OnlineFragment, it)
                    }
                }
            }
        }
        loadingDialog!!.show()
    }

    override fun onResume() {
        super.onResume()
        // Work restarts only when the host has marked the fragment visible and loadRecommend has
        // run. refreshStudyReport still applies its one-minute check even though force is true.
        if (userVisible && dataLoaded) {
            refreshStudyReport(force = true)
            if (viewProxy.getBanner().isNotNull()) {
                viewProxy.getBanner()?.startTurning()
            }
        }
    }

    /**
     * Maps picker entrances 0 to 3 to tracking event names. Entrance 4, used by the AI answer
     * button, and any other value log nothing.
     */
    private fun logEntryClick(type: Int) {
        when (type) {
            0 -> EventTracker.logEvent("onlineWorkExplainInto")
            1 -> EventTracker.logEvent("onlineExclusiveCoachInto")
            2 -> EventTracker.logEvent("onlineWorkCorrectInto")
            3 -> EventTracker.logEvent("onlineStartInto")
        }
    }


    /**
     * 打开选择图片界面
     *
     * @param entrance 入口
     */
    private fun openPicker(entrance: Int) {
        // When checkLoginOrRedirect returns false, nothing is opened and no permission is
        // requested.
        if (!UserPrefs.checkLoginOrRedirect()) {
            return
        }

        // Camera and both storage permissions must all be held to open the picker directly;
        // otherwise they are requested through the host activity.
        if (!PermissionHelper.hasPermissions(
                AppContext.getInstance().context,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // If the host is not NewStudentMainActivity, no request is made and the picker does
            // not open.
            if (activity is NewStudentMainActivity) {
                (activity as NewStudentMainActivity).requestPermission(
                    "获取相册需要申请开通系统拍照权限，是否申请开通？",
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    object : PermissionListener {
                        override fun onGetPermission() {
                            // Same extras as the direct path below, enterType 0 and the entrance,
                            // so SelectPicActivity gets identical input whether or not permission
                            // had to be granted first.
                            val parms = arrayOf(
                                "enterType" to 0,
                                "question_entrance" to entrance
                            )
                            val intent = Intent(context, SelectPicActivity::class.java)
                            putExtrasToIntent(intent, parms)
                            startActivity(intent)
                            logEntryClick(entrance)
                        }

                        override fun onPermissionDenied() {
                            viewProxy.showToast("拒绝了获取拍照权限")
                        }
                    })
            }

        } else {
            val parms = arrayOf(
                "enterType" to 0,
                "question_entrance" to entrance
            )
            val intent = Intent(context, SelectPicActivity::class.java)
            putExtrasToIntent(intent, parms)
            startActivity(intent)
            logEntryClick(entrance)
        }

    }

    /**
     * isTop true forces both the layout and the red spot visible. Otherwise the spot follows the
     * unread notification count, and the layout is shown when the count is above 0 but never
     * hidden here. Example: a count of 0 hides the spot and leaves the layout as it was.
     */
    fun updateSystemMsgVisibility(isTop: Boolean) {
        if (isTop) {
            (findViewCached(R.id.systemMsgLayout) as ConstraintLayout).isVisible = true
            findViewCached(R.id.systemMsgSpotView)!!.isVisible = true
        } else {
            if (GroupQueries.countUnreadNotifications() > 0) {
                findViewCached(R.id.systemMsgSpotView)!!.isVisible = true
                (findViewCached(R.id.systemMsgLayout) as ConstraintLayout).isVisible = true
            } else {
                findViewCached(R.id.systemMsgSpotView)!!.isVisible = false
            }
        }
    }

    /**
     * Unregisters the same seven handlers that loadData registered. The cache is cleared after
     * super, so findViewCached cannot return views from the destroyed hierarchy.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(nickNameListener)
        EventBus.getDefault().unregister(gradeListener)
        EventBus.getDefault().unregister(starStateListener)
        EventBus.getDefault().unregister(vipRefreshListener)
        EventBus.getDefault().unregister(courseUpdateListener)
        EventBus.getDefault().unregister(likeStateListener)
        EventBus.getDefault().unregister(recommendListener)
        viewProxy.onDestroyView()
        super.onDestroyView()
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
        // Stops the banner while paused; onResume and setUserVisibleHint restart it only when the
        // fragment is visible and data has loaded.
        if (viewProxy.getBanner().isNotNull()) {
            viewProxy.getBanner()?.stopTurning()
        }
    }

    override fun loadData() {
        setOnClickListeners(
            this,
            findViewCached(R.id.nameTv) as TextView,
            findViewCached(R.id.headIv) as ImageView,
            findViewCached(R.id.signUpIv) as ImageView,
            findViewCached(R.id.systemMsgLayout) as ConstraintLayout,
            findViewCached(R.id.cameraIv) as ImageView,
            findViewCached(R.id.cameraTv) as TextView,
            findViewCached(R.id.touchIv) as ImageView,
            findViewCached(R.id.touchTv) as TextView,
            findViewCached(R.id.workCorrectIv) as ImageView,
            findViewCached(R.id.workCorrectTv) as TextView,
            findViewCached(R.id.startPlanIv) as ImageView,
            findViewCached(R.id.startPlanTv) as TextView,
            findViewCached(R.id.studyReportIv) as ImageView,
            findViewCached(R.id.studyReportTv) as TextView,
            findViewCached(R.id.aiAnswerTv) as TextView,
            findViewCached(R.id.aiAnswerIv) as ImageView,
            findViewCached(R.id.aiGuidanceIv) as ImageView,
            findViewCached(R.id.aiGuidanceTv) as TextView,
            findViewCached(R.id.xsqsPhoneView)!!
        )
        val config = ConfigStore.getConfig()
        // reportLayout gets a listener only when this config flag is set. Without it, taps on that
        // layout never reach onClick.
        if (config.online.reportShow) {
            setOnClickListeners(this, findViewCached(R.id.reportLayout) as LinearLayout)
        }

        refreshContent()

        // false makes the spot depend on the unread notification count.
        updateSystemMsgVisibility(false)

        // Runs for each tapped item. If logged in, it loads group info by taskId and logs a
        // tracking event for four known content types; other types only load the group info.
        viewProxy.initView { itemData ->
            if (UserPrefs.checkLoginOrRedirect()) {
                val groupId = itemData.taskId
                mBinder.loadGroupInfo(groupId)
                val type = itemData.type
                when (type) {
                    ImContentType.TimeStudy.code() -> {
                        EventTracker.logEvent("onlineStudyTimingClick")
                    }

                    ImContentType.TaskSign.code() -> {
                        EventTracker.logEvent("onlineStudyWorkClearClick")
                    }

                    ImContentType.TaskQuery.code() -> {
                        EventTracker.logEvent("onlineStudyWorkCorrectClick")
                    }

                    ImContentType.SignIn.code() -> {
                        EventTracker.logEvent("onlineStudySelfClockClick")
                    }
                }
            }
        }

        // loadRecommend sets dataLoaded, which onResume and setUserVisibleHint check before
        // starting the banner and refreshing the report.
        loadRecommend()

        EventBus.getDefault().register(nickNameListener)
        EventBus.getDefault().register(likeStateListener)
        EventBus.getDefault().register(recommendListener)
        EventBus.getDefault().register(gradeListener)
        EventBus.getDefault().register(starStateListener)
        EventBus.getDefault().register(vipRefreshListener)
        EventBus.getDefault().register(courseUpdateListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK result for the service request code is applied, and only while a
        // position is selected (-1 means none). The returned info parcelable replaces the adapter
        // entry at that position, and only that item is redrawn.
        if (requestCode == viewProxy.getServiceRequestCode() && resultCode == Activity.RESULT_OK) {
            if (data.isNotNull() && viewProxy.getSelectedServicePosition() > -1) {
                val service = data!!.getParcelableExtra<PublicServiceConfig>("info")
                if (service != null) {
                    viewProxy.getServiceAdapter()?.dataList?.set(viewProxy.getSelectedServicePosition(), service)
                    viewProxy.getServiceAdapter()?.notifyItemChanged(viewProxy.getSelectedServicePosition(), "")
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v) {
            // when compares v by equality with each cached lookup in order, and the first matching
            // branch runs.
            findViewCached(R.id.headIv), findViewCached(R.id.nameTv) -> {
                //点击头像，昵称回调
                if (!UserPrefs.checkLoginOrRedirect()) {
                    return
                }
                val intent = Intent(context, StudentUserInfoActivity::class.java)
                putExtrasToIntent(intent, emptyArray<Pair<String, Any?>>())
                startActivity(intent)
            }

            findViewCached(R.id.signUpIv) -> {
                if (!UserPrefs.checkLoginOrRedirect()) return
                // Sets a StudentPrefs flag before opening the sign-in screen.
                StudentPrefs.setHomeActivityBtn(true)
                context!!.startActivity(Intent(context, SignInActivity::class.java))
            }

            findViewCached(R.id.cameraIv), findViewCached(R.id.cameraTv) -> {
                if (!UserPrefs.checkLoginOrRedirect()) return
                // Entrance numbers 0 to 4 reach SelectPicActivity as question_entrance and also
                // select the tracking event in logEntryClick.
                openPicker(0)
            }

            findViewCached(R.id.touchIv), findViewCached(R.id.touchTv) -> {
                if (!UserPrefs.checkLoginOrRedirect()) return
                openPicker(1)
            }

            findViewCached(R.id.workCorrectIv), findViewCached(R.id.workCorrectTv) -> {
                if (!UserPrefs.checkLoginOrRedirect()) return
                openPicker(2)
            }

            findViewCached(R.id.startPlanIv), findViewCached(R.id.startPlanTv) -> {
                if (!UserPrefs.checkLoginOrRedirect()) return
                openPicker(3)
            }

            findViewCached(R.id.aiAnswerTv), findViewCached(R.id.aiAnswerIv) -> {
                if (!UserPrefs.checkLoginOrRedirect()) return
                openPicker(4)
            }

            findViewCached(R.id.aiGuidanceTv), findViewCached(R.id.aiGuidanceIv) -> {
                if (!UserPrefs.checkLoginOrRedirect()) return
                // True when QbSdk reports that X5 cannot be loaded for this activity.
                val isInitX5Failed: Boolean = !QbSdk.canLoadX5(activity)
                // On API 33 or lower, the dialog is shown instead of the page when X5 cannot load
                // or AppContext reports foreground. Above API 33 the page always opens.
                if (Build.VERSION.SDK_INT <= 33 &&
                    (isInitX5Failed || AppContext.getInstance().foreground)
                ) {
                    showDialog()
                } else {
                    val parms = arrayOf("intent_title_for_web_view" to "作文辅导")
                    val intent = Intent(context, AIHomeWorkActivity::class.java)
                    putExtrasToIntent(intent, parms)
                    startActivity(intent)
                }
            }

            findViewCached(R.id.goReportIv), findViewCached(R.id.goReportTv),
            findViewCached(R.id.onlineTimeLayout), findViewCached(R.id.studyRankingLayout),
            findViewCached(R.id.studyReportIv), findViewCached(R.id.studyReportTv) -> {
                //专属学情报告
                if (!UserPrefs.checkLoginOrRedirect()) return
                // A null or empty configured report URL falls back to the built-in address.
                val reportUrl = SettingsStore.getReportUrl()
                val url =
                    if (reportUrl.isNullOrEmpty()) {
                        "http://share.studyapp.example/#/report"
                    } else {
                        reportUrl
                    }
                val parms = arrayOf(
                    "intent_key_for_web_view" to url,
                    "intent_title_for_web_view" to "专属学情报告"
                )
                val intent = Intent(context, WebViewActivity::class.java)
                putExtrasToIntent(intent, parms)
                startActivity(intent)
                // Requests fresh report data after starting the page. The one-minute check in
                // refreshStudyReport still applies.
                refreshStudyReport(force = true)
            }

            findViewCached(R.id.systemMsgLayout) -> {
                if (!UserPrefs.checkLoginOrRedirect()) return
                val intent = Intent(context, SystemNoticeActivity::class.java)
                putExtrasToIntent(intent, emptyArray<Pair<String, Any?>>())
                startActivity(intent)
            }

            findViewCached(R.id.reportLayout) -> {
                if (!UserPrefs.checkLoginOrRedirect()) return
                // Same report page and fallback as the study report branch above; this branch is
                // reachable only when the config flag enabled its listener.
                val reportUrl = SettingsStore.getReportUrl()
                val url =
                    if (reportUrl.isNullOrEmpty()) {
                        "http://share.studyapp.example/#/report"
                    } else {
                        reportUrl
                    }
                val parms = arrayOf(
                    "intent_key_for_web_view" to url,
                    "intent_title_for_web_view" to "专属学情报告"
                )
                val intent = Intent(context, WebViewActivity::class.java)
                putExtrasToIntent(intent, parms)
                startActivity(intent)
                refreshStudyReport(force = true)
            }
        }
    }

    /**
     * Returns the host's grade, or 0 when the host is another activity or the fragment is
     * detached.
     */
    fun getActivityGrade(): Int {
        return if (activity is NewStudentMainActivity) {
            (activity as NewStudentMainActivity?)!!.getGrade()
        } else 0
    }

    override fun createBinder(): OnlinePresenter {
        // Reuses the existing binder when there is one, otherwise creates a new OnlinePresenter.
        return mBinder ?: OnlinePresenter()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Stored before the checks below, so refreshStudyReport sees the new visibility. Hiding
        // always stops the banner, even before data has loaded.
        userVisible = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && dataLoaded) {
            viewProxy?.getBanner()?.startTurning()
            refreshStudyReport(force = true)
        } else {
            viewProxy?.getBanner()?.stopTurning()
        }
    }

    /**
     * 预加载推荐数据
     */
    fun loadRecommend() {
        // Defaults to true when the key has never been stored.
        val showRecommend = KeyValueStore.getBooleanConfig("is_show_recommend", true)
        if (showRecommend) {
            // The expected count must equal the number of list loads started below: teacher,
            // action and public-service lists, plus the online list when recommendations show,
            // giving 4 or 3.
            mBinder.setExpectedCount(4)
        } else {
            mBinder.setExpectedCount(3)
        }
        // Reset before any load starts, so completions count from zero against the new expected
        // count.
        mBinder.resetCompletedCount()
        mBinder.loadTeacherList()
        mBinder.loadActionList()
        mBinder.loadPublicServices()
        if (showRecommend) {
            mBinder.loadOnlineList()
        }
        // Zeroing the timestamp lets the report request below pass the one-minute check. The call
        // passes force false, while the visibility and click paths pass true.
        lastRefreshTime = 0L
        refreshStudyReport(force = false)
        dataLoaded = true
    }

    fun refreshStudyReport(force: Boolean = false) {
        if (userVisible && UserPrefs.isLoggedIn()) {
            val alarm = AlarmHelper
            // force is only passed on to loadReportInfo and does not bypass this check. Example:
            // last request at 100000, elapsedTime 150000 gives 50000, which is not above 60000, so
            // nothing is sent; at 160001 the request goes out.
            if (alarm.elapsedTime - lastRefreshTime > 1000 * 60) {
                lastRefreshTime = alarm.elapsedTime
                mBinder.loadReportInfo(force)
            }
        }
    }

    private fun refreshContent() {

    }

    override fun getPresenterClass(): Class<OnlineFragmentView> {
        return OnlineFragmentView::class.java
    }

    /**
     * Maps view ids to views found in the fragment's root. It is filled lazily by findViewCached
     * and emptied by clearViewCache in onDestroyView.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 查找一个view，不用每次findViewById，性能高
     * @param id view的id
     * @return 对应缓存的view
     */
    fun findViewCached(id: Int): View? {
        // A cache hit returns at once. On a miss the id is searched in the fragment's root view;
        // if there is no root or no match, null is returned and nothing is cached, so later calls
        // search again.
        var view = viewCache[id]
        if (view == null) {
            view = this.view
            if (view != null) {
                view = view.findViewById(id)
                if (view != null) {
                    viewCache[id] = view
                }
            }
        }
        return view
    }
}
