package com.zero.xbzx.module.home.presenter

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonSyntaxException
import com.imuxuan.floatingview.FloatingMagnetView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.RoomUser
import com.zero.xbzx.api.chat.model.StarConfig
import com.zero.xbzx.api.studygroup.HomeBroadcastReceiver
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.DateFormatUtils
import com.zero.xbzx.common.utils.Notifier
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.format.ForegroundChecker
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.presenter.StudentChatActivity
import com.zero.xbzx.module.chat.receiver.NetWorkReceiver
import com.zero.xbzx.module.home.view.NewStudentMainView
import com.zero.xbzx.module.home.data.StudentMainPresenter
import com.zero.xbzx.module.groupdb.GroupQueries
import com.zero.xbzx.module.chat.ChatRepository
import com.zero.xbzx.module.rtc.CallActivity
import com.zero.xbzx.module.rtc.RtcSignalClient
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity
import com.zero.xbzx.module.studygroup.view.TimeWorkFloatingView
import com.zero.xbzx.module.studygroup.view.TimingFloatingView
import com.zero.xbzx.module.usecenter.presenter.StudentUserCenterFragment
import com.zero.xbzx.module.usercenter.presenter.SettingActivity
import com.zero.xbzx.service.PlayerMusicService
import com.zero.xbzx.student.MainApplication
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.keyboard.utils.ExternalStorage
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.ui.notification.UINotification
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.HackyViewPager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.webrtc.RTCH264Util

/**
 * The CoroutineScope comes from GlobalScope, so coroutines started by launch here are not bound to
 * this activity's lifecycle.
 */
class NewStudentMainActivity : AppBaseActivity<NewStudentMainView, StudentMainPresenter>(), View.OnClickListener,
    CoroutineScope by GlobalScope {
    private lateinit var netWorkReceiver: NetWorkReceiver
    private var floatingShown = false
    private var timingFloatingView: TimingFloatingView? = null
    private var contentFrame: FrameLayout? = null

    /** 计时广播 */
    private var homeReceiver: HomeBroadcastReceiver? = null

    /**
     * Expects params [Boolean show, Int position]. Position 0 drives the user centre loading state
     * and position 1 the together dot. Fewer than two params, wrong types or other positions are
     * ignored.
     */
    private val homeUnreadListener = object : EventHandler() {
        override fun onEvent(event: Event) {
            val params = event.params
            if (params.isNotNull() && params!!.size > 1) {
                val show = params[0]
                val position = params[1]
                if (show is Boolean && position is Int) {
                    when (position) {
                        0 -> {
                            // 我的
                            setUserCenterLoading(show)
                        }
                        1 -> {
                            // 伙伴
                            updateTogetherSpot(show)
                        }
                    }
                }
            }
        }

        override fun getTag(): String = "home_item_message_unread"

    }

    private val groupUnreadListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            if (event.isNotNull()) {
                val params = event!!.params
                // A null event, empty params or a non-Boolean first param is ignored.
                if (params != null && params.isNotEmpty()) {
                    val show = params[0]
                    if (show is Boolean) {
                        updateStudySpot(show)
                    }
                }
            }
        }

        override fun getTag(): String = "event_group_message_unread"
    }

    private val createRoomListener = object : EventHandler() {
        override fun onEvent(event: Event) {
            // While an RTC connection is under way (connectTime > 0), incoming room requests are
            // dropped.
            if (RtcSignalClient.getInstance().connectTime > 0) {
                return
            }
            val params = event.params
            if (params != null && params.isNotEmpty()) {
                val object1 = params[0]
                // The first param must be a RoomUser. Anything else throws ClassCastException
                // here.
                roomUser = object1 as RoomUser
                if (roomUser != null) {
                    // The RTCH264Util and its listener are built once and reused, so later
                    // requests only rerun the support check. The callbacks read the activity's
                    // roomUser when they fire, so they act on the most recent request.
                    if (h264Util == null) {
                        h264Util = RTCH264Util()
                        val listener = object : RTCH264Util.IsSupportH264Listener {
                            override fun onNoSupport() {
                                val message = RtcSignalClient.getInstance().createNoticeMessage()
                                message.message = "对方向你发起了视频通话请求"
                                message.groupId = this@NewStudentMainActivity.roomUser?.roomId
                                Notifier.playAlarm()
                                ChatRepository.getInstance().saveMessage(message)
                                //发送一条对方不支持视频通话消息
                                val roomUser = RtcSignalClient.getInstance().newSignalUser()
                                roomUser.msgType = 10
                                roomUser.roomId = this@NewStudentMainActivity.roomUser?.roomId
                                ChatRepository.getInstance().chatStateProvider.send(roomUser)
                            }

                            override fun onSupport() {
                                // 支持H264视频通话
                                if (!ForegroundChecker.getInstance().isAppForeground(applicationContext)) {
                                    AppContext.getInstance().loggedIn = true
                                    AppContext.getInstance().currentUser = roomUser
                                }
                                RtcSignalClient.getInstance().pendingTime = System.currentTimeMillis()
                                val intent = Intent(applicationContext, CallActivity::class.java)
                                intent.putExtra("is_open_camera", false)
                                intent.putExtra("user_info", roomUser)
                                // Both extras carry the same RoomUser.
                                intent.putExtra("user_other_info", roomUser)
                                startActivity(intent)
                            }

                            override fun onDismiss() {}
                        }
                        h264Util?.setH264Listener(listener)
                    }
                    h264Util?.isSupportH264("当前手机暂不支持视频通话功能，建议更换其他手机保证该功能的正常使用")
                }
            }
        }

        override fun getTag(): String {
            return "createRoomEvent"
        }

    }
    private val userLeftListener: UserLeftListener = UserLeftListener()
    private var roomUser: RoomUser? = null

    private val loadVipListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            mBinder.loadAccountAndVip()
        }

        override fun getTag(): String = "event_load_vip"

    }

    private var h264Util: RTCH264Util? = null
    /**
     * Mirrors the ViewPager scroll state. It is readable from outside but written only by the
     * page-change listener.
     */
    var pageScrollState = 0
        private set

    private val loginOutListener = object : EventHandler() {
        override fun onEvent(event: Event) {
            try {
                // 停止计时
                val instance = AlarmHelper
                if (instance.timingRoom != null) {
                    instance.clearSavedRoom()
                    TimeWorkFloatingView.getInstance(this@NewStudentMainActivity).removeFloating()
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }

        override fun getTag(): String = "login_out"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏黑字
        changeStatusBarTextImgColor(true)
        // Every listener registered here is unregistered in onDestroy, so keep the two lists in
        // step. studentQuestionListener is declared lower down, but it is initialised at
        // construction, before onCreate runs.
        EventBus.getDefault().register(createRoomListener)
        EventBus.getDefault().register(loadVipListener)
        EventBus.getDefault().register(studentQuestionListener)
        EventBus.getDefault().register(loginOutListener)
        EventBus.getDefault().register(userLeftListener)
        EventBus.getDefault().register(homeUnreadListener)
        EventBus.getDefault().register(groupUnreadListener)
        netWorkReceiver = NetWorkReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(netWorkReceiver, intentFilter)
        // When the intent opens a chat, building the tabs waits 750 ms after StudentChatActivity
        // is started. Otherwise it runs at once.
        val messageIntent = handleMessageIntent(intent)
        if (messageIntent){
            AppContext.getInstance().mainHandler.postDelayed({
                initMainPage()
            }, 750)
        }else{
            initMainPage()
        }


        findViewById<HackyViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                pageScrollState = state
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }

        })

        if (UserPrefs.isLoggedIn()) {
            // Account and VIP data load when no VIP is cached or its load time is not positive.
            if (UserPrefs.getVipUser() == null || UserPrefs.getLoadVipUserTime() <= 0) {
                mBinder.loadAccountAndVip()
            }
            mBinder.loadRechargeConfig()
        }

        // The storage warning applies only to logged-in users whose channelVersion is in
        // 1000..1999. The threshold is 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in
        // an Int.
        if (UserPrefs.isLoggedIn() && isVersionInRange(MainApplication.channelVersion)) {
            if (ExternalStorage.getInstance().getResidualSpace(FileUtils.getCacheDirPath(applicationContext))<500 * 1024 * 1024){
                val dialog = CommDialog(this).setContentTitle("温馨提示")
                    .setMessage("存储空间不足500M,是否去清除缓存文件")
                dialog.setCancleButton("取消") { dialog.dismiss() }
                dialog.setPositiveButton("去清除") {
                        startActivity(
                            Intent(
                                applicationContext,
                                SettingActivity::class.java
                            )
                        )
                        dialog.dismiss()
                    }.show()
            }
        }

        // The music service starts about 5 s after onCreate. The async only delays, and its null
        // result is discarded. On API 26 and later, startForegroundService requires the service to
        // call startForeground shortly after it starts.
        launch {

            val deferred = async {
               delay(5 * 1000)
               null
            }
            withContext(Dispatchers.Main) {
                deferred.await()
                val startService = Intent(
                    applicationContext,
                    PlayerMusicService::class.java
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startService)
                } else {
                    startService(startService)
                }
            }
        }

    }


    /**
     * 显示主页的引导
     */
    fun showStudyGuide() {
        mViewDelegate.showStudyGuide()
    }

    override fun onDestroy() {
        // GlobalScope's context holds no Job, so this check fails and cancel() is not called.
        // cancel() throws IllegalStateException on a scope without a Job.
        if (coroutineContext[Job].isNotNull()) {
            cancel()
        }
        unregisterReceiver(netWorkReceiver)
        // homeReceiver exists only if onStart registered it.
        if (null != homeReceiver) {
            unregisterReceiver(homeReceiver)
        }

        EventBus.getDefault().unregister(createRoomListener)
        EventBus.getDefault().unregister(loadVipListener)
        EventBus.getDefault().unregister(studentQuestionListener)
        EventBus.getDefault().unregister(loginOutListener)
        EventBus.getDefault().unregister(userLeftListener)
        EventBus.getDefault().unregister(homeUnreadListener)
        EventBus.getDefault().unregister(groupUnreadListener)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val courseRecommend = intent.getBooleanExtra("course_recommend", false)
        val index = intent.getIntExtra("main_current_index", -1)
        // A main_current_index in [0, childCount) selects that page directly. The default of -1
        // means the extra is absent.
        if (index > -1 && index < findViewById<HackyViewPager>(R.id.viewPager).childCount) {
            findViewById<HackyViewPager>(R.id.viewPager).currentItem = index
            mViewDelegate.studyFragment?.onTabChosen(0)
        } else {
            // course_recommend switches to page 1 only when the course tab is configured as shown.
            if (courseRecommend) {
                if (mViewDelegate != null && ConfigStore.getConfig().tab.course.show) {
                    findViewById<HackyViewPager>(R.id.viewPager).currentItem = 1
                    mViewDelegate.studentVideoCourseFragment?.refreshGrade()
                }
            } else {
                // Any other intent may open a chat and/or a notification page. It also clears
                // notifications 1 and 256 and reposts the login-success event when logged in.
                handleMessageIntent(intent)
                handleNotifyIntent(intent)
                UINotification.cancel(1)
                UINotification.cancel(256)

                if (UserPrefs.isLoggedIn()) {
                    EventBus.getDefault().post(Event("code_login_succeed"))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            if (UserPrefs.isLoggedIn()) {
                val miscUpdateTime = StudentPrefs.getMiscLoadTime()
                val versionCode = StudentPrefs.getVersionCode()
                if (versionCode < 70) {
                    UserPrefs.setGroupStudyTime(0L)
                }
                // Misc data is reloaded when the stored version code is below 83, when login is
                // newer than the last misc load, or when the stored load time is more than 2 h
                // (7,200,000 ms) ahead of now. Any exception in this block is swallowed.
                if (versionCode < 83 || UserPrefs.getLoginTime() > miscUpdateTime || miscUpdateTime - System.currentTimeMillis() > 2 * 60 * 60 * 1000) {
                    mBinder?.loadStudentMisc()
                }
            }

        } catch (e1: Exception) {
        }

    }

    /**
     * The floating timer is shown only while the saved room has status 1. homeReceiver is
     * registered at most once and unregistered in onDestroy. The floating work runs before
     * super.onStart.
     */
    override fun onStart() {
        val instance = AlarmHelper
        val room = instance.timingRoom
        if (room != null && room.status == 1) {
            // 计时未完成
            showTimingFloating()
            com.imuxuan.floatingview.FloatingView.get().attach(this)
            if (null != timingFloatingView) {
                timingFloatingView!!.refresh()
            }
            if (null == homeReceiver) {
                homeReceiver = HomeBroadcastReceiver.register(this)
            }
        } else {
            // 没有设置计时或者已经完成
            dismissTimingFloating()
        }
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // The timer is stopped only if the floating view was shown. onStart refreshes it again.
        if (floatingShown) {
            com.imuxuan.floatingview.FloatingView.get().detach(this)
            if (null != timingFloatingView) {
                timingFloatingView!!.stopTimer()
            }
        }
    }

    override fun getViewDelegateClass(): Class<NewStudentMainView> {
        return NewStudentMainView::class.java
    }

    override fun getDataBinder(): StudentMainPresenter {
        return StudentMainPresenter()
    }

    /**
     * Tab taps are ignored while the study guide is showing, while the together guide is shown, or
     * while the user centre suppresses navigation. Each accepted tap selects the configured page
     * index and cancels the guides or refresh of the other pages.
     */
    override fun onClick(v: View?) {
        //处于引导中时不能够点击切换
        if (mViewDelegate.studyFragment.isNotNull() && mViewDelegate.studyFragment!!.guideShowing) {
            return
        }
        if (mViewDelegate.togetherFragment.isNotNull() && mViewDelegate.togetherFragment!!.isGuideShown) {
            return
        }
        val myFragment = mViewDelegate.userCenterFragment
        if (myFragment.isNotNull() && myFragment is StudentUserCenterFragment && myFragment.suppressNavigation) {
            //处于状态变化中时，不可切换
            return
        }
        if (v === findViewById<View>(R.id.onLineIv) || v === findViewById<View>(R.id.onLineTv)) {
            // The online page's bottom sheet is expanded only if it is collapsed and AppContext is
            // initialized.
            if (AppContext.initialized && mViewDelegate.aiStudyFragment!!.getSheetState() == BottomSheetBehavior.STATE_COLLAPSED) {
                mViewDelegate.aiStudyFragment!!.expandBottomSheet()
            }
            findViewById<HackyViewPager>(R.id.viewPager).currentItem =
                ConfigStore.getConfig().tab.online.index
            if (null != mViewDelegate.studyFragment) {
                mViewDelegate.studyFragment!!.removeGuideMessages()
            }
            if (null != mViewDelegate.togetherFragment) {
                mViewDelegate.togetherFragment!!.cancelMessageGuide()
            }
            if (null != myFragment) {
                (myFragment as? StudentUserCenterFragment)?.cancelRefresh()
            }

        } else if (v === findViewById<View>(R.id.recommendIv) || v === findViewById<View>(R.id.recommendTv)) {
            findViewById<HackyViewPager>(R.id.viewPager).currentItem =
                ConfigStore.getConfig().tab.course.index
            if (null != mViewDelegate.studyFragment) {
                mViewDelegate.studyFragment!!.removeGuideMessages()
            }
            if (null != mViewDelegate.togetherFragment) {
                mViewDelegate.togetherFragment!!.cancelMessageGuide()
            }
            if (null != myFragment) {
                (myFragment as? StudentUserCenterFragment)?.cancelRefresh()
            }

        } else if (v === findViewById<View>(R.id.studyIv)) {
            // Tapping study while the study fragment is on its first inner page expands its sheet
            // if it is collapsed.
            if (mViewDelegate.studyFragment != null && mViewDelegate.studyFragment!!.getCurrentItem() == 0) {
                if (mViewDelegate.studyFragment != null && mViewDelegate.studyFragment!!.getSheetState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mViewDelegate.studyFragment?.expandSheet()
                }
            }
            findViewById<HackyViewPager>(R.id.viewPager).currentItem = ConfigStore.getConfig().tab.study.index
            if (null != mViewDelegate.togetherFragment) {
                mViewDelegate.togetherFragment!!.cancelMessageGuide()
            }
            if (null != myFragment) {
                (myFragment as? StudentUserCenterFragment)?.cancelRefresh()
            }

        } else if (v === findViewById<View>(R.id.togetherIv) || v === findViewById<View>(R.id.togetherTv)) {
            findViewById<HackyViewPager>(R.id.viewPager).currentItem = ConfigStore.getConfig().tab.together.index
            if (null != mViewDelegate.studyFragment) {
                mViewDelegate.studyFragment!!.removeGuideMessages()
            }
            if (null != myFragment) {
                (myFragment as? StudentUserCenterFragment)?.cancelRefresh()
            }

        } else if (v === findViewById<View>(R.id.myIv) || v === findViewById<View>(R.id.myTv)) {
            findViewById<HackyViewPager>(R.id.viewPager).currentItem = ConfigStore.getConfig().tab.my.index
            if (null != mViewDelegate.studyFragment) {
                mViewDelegate.studyFragment!!.removeGuideMessages()
            }
            if (null != mViewDelegate.togetherFragment) {
                mViewDelegate.togetherFragment!!.cancelMessageGuide()
            }
        }
    }

    fun updateStudySpot(show: Boolean) {
        if (!show) {
            // show == true always shows the dot. show == false hides it only when no unread Ao
            // messages remain.
            if (GroupQueries.countUnreadAoMessages() <= 0L) {
                findViewById<View>(R.id.studySpotView).visibility = View.GONE
                return
            }
        }
        findViewById<View>(R.id.studySpotView).visibility = View.VISIBLE
    }

    fun updateTogetherSpot(show: Boolean) {
        if (!show) {
            // show == true always shows the dot. show == false hides it only when no study group
            // has unread messages.
            if (GroupQueries.countUnreadStudyGroups() <= 0L) {
                findViewById<View>(R.id.togetherSpotView).visibility = View.GONE
                return
            }
        }
        findViewById<View>(R.id.togetherSpotView).visibility = View.VISIBLE
    }

    fun setUserCenterLoading(loading: Boolean) {
        val myFragment = mViewDelegate.userCenterFragment
        if (myFragment.isNotNull() && myFragment is StudentUserCenterFragment) {
            myFragment.setLoading(loading)
        }
    }

    /**
     * Returns true only when a chat was started. The serializable extra is passed on unchanged as
     * groupInfo.
     */
    private fun handleMessageIntent(intent: Intent?): Boolean {
        if (null != intent && intent.hasExtra("key_go_message_type")) {
            val chatIntent = Intent(this, StudentChatActivity::class.java)
            chatIntent.putExtra("groupInfo", intent.getSerializableExtra("key_go_message_type"))
            chatIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(chatIntent)
            return true
        }
        return false

    }


    private fun findContentFrame(activity: Activity?): FrameLayout? {
        if (null == activity) {
            return null
        }
        // A contentFrame that is already set is returned without a lookup. Otherwise the window's
        // android.R.id.content is returned, or null if the lookup or cast fails.
        if (null == contentFrame) {
            try {
                val content = activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
                if (content != null) {
                    return content
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return contentFrame
    }

    private fun handleNotifyIntent(intent: Intent?) {
        if (null == intent) {
            return
        }
        val type = intent.getIntExtra("key_notify_message_type", -1)
        // The default of -1 means no notification type. Type 2 passes true and every other type
        // passes false.
        if (type != -1) {
            mViewDelegate.goToPageTwo(type == 2)
        }
    }

    private fun initMainPage() {
        if (null == mViewDelegate) {
            return
        }
        mViewDelegate.initTabs()
        updateTogetherSpot(false)
        updateStudySpot(false)

        setOnClickListeners(
            this,
            findViewById(R.id.onLineIv),
            findViewById(R.id.onLineTv),
            findViewById(R.id.recommendIv),
            findViewById(R.id.recommendTv),
            findViewById(R.id.studyIv),
            findViewById(R.id.togetherIv),
            findViewById(R.id.togetherTv),
            findViewById(R.id.myIv),
            findViewById(R.id.myTv)
        )
        try {
            val instance = AlarmHelper
            val room = instance.timingRoom
            if (room != null) {
                val elapsedTime = instance.elapsedTime
                val createTime = room.createTime
                // A saved room whose creation date differs from the date of elapsedTime is
                // discarded. My timing is then reloaded only if login is newer than the last
                // timing load.
                if (createTime != null && !TextUtils.equals(DateFormatUtils.formatDate(createTime), DateFormatUtils.formatDate(
                        elapsedTime))) {
                    instance.clearSavedRoom()
                    if (UserPrefs.getLoginTime() > StudentPrefs.getMyTimingLoadTime()) {
                        mBinder.loadMyTiming(this)
                    }
                } else if (room.status == 1) {
                    val intent1 = Intent(this, NewTimeStudyActivity::class.java)
                    intent1.putExtra("id", room.studyId)
                    intent1.putExtra("room_id", room.id)
                    intent1.putExtra("is_my_timing", true)
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent1)
                } else {
                    instance.clearSavedRoom()
                }
            } else {
                if (UserPrefs.getLoginTime() > StudentPrefs.getMyTimingLoadTime()) {
                    mBinder.loadMyTiming(this)
                }
            }

        } catch (e: JsonSyntaxException) {
            e.printStackTrace()

        }

        if (UserPrefs.isLoggedIn()) {
            mBinder.loadJpushId()
        }
        // Push info is uploaded when no push id is set yet or the stored version code is below 83.
        if (UserPrefs.isLoggedIn() && (!UserPrefs.isPushJpushIdSet() || StudentPrefs.getVersionCode() < 83)) {
            mBinder.uploadPushInfo()
        }
        // The first main-view time is written only once.
        if (UserPrefs.getFirstMainViewTime() == 0L) {
            UserPrefs.setFirstMainViewTime(System.currentTimeMillis())
        }
        if (UserPrefs.isLoggedIn()) {
            // The update check is posted 2 s later, and only for logged-in users.
            EventBus.getDefault().postDelayed(Event("app_update_event"), 2000)
        }
    }

    /**
     * 隐藏计时图标
     */
    private fun dismissTimingFloating() {
        floatingShown = false
        com.imuxuan.floatingview.FloatingView.get().remove()
    }

    private fun showCompleteDialog() {
        val instance = AlarmHelper
        val room = instance.timingRoom
        if (room != null) {
            // The completion dialog appears once per room. The flag is set and saved right after
            // show, and the alarm stops only when the user confirms.
            if (!room.isShowCompleteDialog) {
                val dialog = CommDialog(this)
                dialog.setContentTitle("计时提醒").setMessage("恭喜你！完成了一次计时学习").hideClose()
                dialog.setPositiveButton("确定") {
                        dialog.dismiss()
                        //完成后停止后台定时
                        AlarmHelper.stopAlarm()
                    }.show()
                room.isShowCompleteDialog = true
                instance.saveRoom(room)
            }
        }
    }

    /**
     * 显示计时图标
     */
    private fun showTimingFloating() {
        // The floating view is built at most once until dismissTimingFloating resets
        // floatingShown.
        if (!floatingShown) {
            contentFrame = findContentFrame(this)
            val context = applicationContext
            timingFloatingView = TimingFloatingView(context).also {
                it.setRemoveBarHeight(true)
                it.onCompletionListener = {
                    showCompleteDialog()
                }
                com.imuxuan.floatingview.FloatingView.get().customView(it)
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.RIGHT or Gravity.TOP
                com.imuxuan.floatingview.FloatingView.get().layoutParams(params)
                com.imuxuan.floatingview.FloatingView.get().listener(object : com.imuxuan.floatingview.MagnetViewListener {
                    override fun onClick(magnetView: FloatingMagnetView) {
                        val timingId = timingFloatingView?.timingInfo
                        // Taps do nothing until timingInfo is set, and fast repeat taps are
                        // ignored.
                        if (timingId == null) return
                        if (ClickUtils.isFastClick()) {
                            return
                        }
                        // 点击了图标视图
                        val intent = Intent(this@NewStudentMainActivity, NewTimeStudyActivity::class.java)
                        intent.putExtra("id", timingId.studyId)
                        intent.putExtra("room_id", timingId.id)
                        intent.putExtra("is_my_timing", true)
                        // isFinished is nullable here, so this uses the Serializable putExtra
                        // overload.
                        intent.putExtra("timing_alarm_is_ring",timingFloatingView?.isFinished())

                        startActivity(intent)
                    }
                })
                com.imuxuan.floatingview.FloatingView.get().add()

                floatingShown = true
            }
        }
    }

    /** Grade picked on the main screen and not yet applied to the tabs; 0 when none is pending. */
    private var pendingGrade = 0

    fun getGrade(): Int = pendingGrade

    private fun isVersionInRange(value: Int): Boolean {
        // The range is inclusive: 1000 and 1999 match, 2000 does not.
        return value in 1000..1999
    }

    class UserLeftListener : EventHandler() {
        override fun onEvent(event: Event) {
            AppContext.getInstance().loggedIn = false
            AppContext.getInstance().currentUser = null
        }

        override fun getTag(): String {
            return "userLeftEvent"
        }
    }

    /**
     * These values are shared across all instances of the activity.
     */
    companion object {
        var starConfig: StarConfig? = null
        var starFlag: Boolean = false

        /** Takes the star config the study tab last saved, and whether the star plan is open. */
        fun refreshStarInfo() {
            starConfig = SettingsStore.getStarConfig()
            starFlag = starConfig?.isOpen == true
        }

        /** The star config marks the new ask strategy as beta. */
        fun isNewStrategy(): Boolean = starConfig?.isBeta == true
    }



    private val studentQuestionListener = object : EventHandler() {
        override fun onEvent(event: Event) {
            // Switches to the study page only when it is not already selected.
            if (findViewById<HackyViewPager>(R.id.viewPager).currentItem != ConfigStore.getConfig().tab.study.index){
                findViewById<HackyViewPager>(R.id.viewPager).currentItem= ConfigStore.getConfig().tab.study.index
            }
        }

        override fun getTag(): String {
            return "student_question_success"
        }
    }
}
