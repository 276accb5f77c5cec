/*
 * Runs a timed-study screen where the user either runs their own timing or watches someone else's
 * room. onCreate reads the intent extras and then takes one of three paths: it resumes the room
 * that AlarmHelper holds with status 1, reloads a given room, or asks the presenter to load the
 * config and rooms. Clicks on the TimeStudyPanel view delegate are routed through
 * bindEventListener to dialogs that create, continue or finish a timing, and each of these calls
 * into TimingPresenter (mBinder). A push handler and two EventBus listeners connect in onCreate
 * and disconnect in onDestroy. finish() posts the room's final status before the screen closes.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.ThumbsUser
import com.zero.xbzx.api.studygroup.HomeBroadcastReceiver
import com.zero.xbzx.api.studygroup.bean.RoomStart
import com.zero.xbzx.api.studygroup.bean.TimingConfig
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.check.CipherHelper
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.pushbase.core.PushHandler
import com.zero.xbzx.common.pushbase.core.PushManager
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.stats.StatEventReporter
import com.zero.xbzx.common.utils.PermissionUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.DialogUtils
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.grouptaskcenter.dialog.FloatWindowPermissionHelper
import com.zero.xbzx.module.studygroup.adapter.TimeStudyTagAdapter
import com.zero.xbzx.module.studygroup.adapter.TimeStudyTimeAdapter
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.presenter2.TimingPresenter
import com.zero.xbzx.module.studygroup.view.TimeStudyPanel
import com.zero.xbzx.module.studygroup.view.TimeWorkFloatingView
import com.zero.xbzx.ui.CustomEditText
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.RecycleViewDivider
import me.jessyan.autosize.internal.CustomAdapt

/**
 *    desc   : 定时学习
 */
class NewTimeStudyActivity : AppBaseActivity<TimeStudyPanel, TimingPresenter>(), CustomAdapt {
    /**
     * Read once, when the activity object is built. The same value goes into room creation,
     * loadRoomInfo and sendLike.
     */
    private val avatar = UserPrefs.getAvatar()
    /**
     * Taken from the "room_id" extra. When it is non-blank, onCreate loads this room instead of
     * resuming or creating one.
     */
    private var roomId: String? = null
    /**
     * This stays null until setTimingConfig is called. startOrCreateTiming reloads the config
     * while it is null, because showCreateDialog dereferences it with !! and would throw without
     * it.
     */
    private var timingConfig: TimingConfig? = null
    /**
     * Built lazily and only once in showCreateDialog, then reused. Its adapters, the typed content
     * and the share toggle therefore keep their state between shows.
     */
    private var commDialog: CommDialog? = null
    /**
     * Caches the continue-or-give-up dialog from showContinueDialog. dismissFloatDialog closes
     * this same dialog.
     */
    private var dialog: Dialog? = null
    /**
     * Comes from the "timing_alarm_is_ring" extra and is refreshed in onNewIntent. It defaults to
     * false.
     */
    private var alarmRing = false

    /**
     * Initialized only in onCreate, and only when myTiming is true. pushHandler uses it, and the
     * handler is registered in that same case.
     */
    private lateinit var timeWorkFloatingView: TimeWorkFloatingView

    /**
     * 屏蔽词
     */
    private lateinit var wordFilter: CipherHelper
    /**
     * Registered at most once by registerHomeReceiver and unregistered in onDestroy.
     */
    private var homeReceiver: HomeBroadcastReceiver? = null
    /**
     * Taken from the "id" extra. It is copied into new rooms and passed to loadRoomAvatars (as ""
     * when null) and to TimingTaskListActivity.
     */
    private var studyId: String? = null
    /**
     * True means the user runs this timing, false means they are watching another room. The value
     * defaults to true and is read from "is_my_timing". onCreate forces it back to true when no
     * room id was given, and setMyTiming can change it later.
     */
    private var myTiming = true

    /**
     * Registered only in owner mode and accepts only push type "999" on this one action. On a
     * message it removes the floating view. If the panel's room status is non-zero, it also pauses
     * the timer and finishes the timing with isClick false, which marks the finish as not
     * user-initiated.
     */
    private val pushHandler = object : PushHandler() {
        override fun getActions(): Array<String> {
            return arrayOf("com.zerone.xbzx.push_message")
        }

        override fun handle(action: String, type: String, message: MessageEnvelope) {
            timeWorkFloatingView.removeFloating()
            if (mViewDelegate.getRoomStatus() != 0) {
                mViewDelegate.pauseTimer()
                finishTiming(false)
            }
        }

        override fun accepts(type: String): Boolean {
            return "999" == type
        }
    }

    /**
     * 点赞监听
     */
    private val thumbsUpListener = object : EventHandler() {
        override fun onEvent(event: Event) {
            // The first event parameter is cast directly, so a payload of another type would throw
            // ClassCastException. The room-id check drops likes meant for other rooms.
            val tu = event.params[0] as ThumbsUser
            if (TextUtils.equals(tu.bizId, mViewDelegate.getRoomId())) {
                mViewDelegate.addLikeFromOther(tu.avatar)
            }
        }

        override fun getTag(): String {
            return "thumbsUpEvent"
        }
    }

    /**
     * 集星监听
     */
    private val starUpListener = object : EventHandler() {
        override fun onEvent(event: Event) {
            // A null count is stored as 0. Star events for other rooms are ignored.
            val start = event.params[0] as RoomStart
            if (TextUtils.equals(start.roomId, mViewDelegate.getRoomId())) {
                mViewDelegate.saveLikeCount(start.count ?: 0)
            }
        }

        override fun getTag(): String {
            return "starUpEvent"
        }
    }

    /**
     * In owner mode this builds a new dialog on every call, unlike the cached continue dialog.
     * Confirming saves the no-remind flag when the box is checked, then calls finish(). That flag
     * makes onBackPressed skip this dialog on later visits. In watcher mode the screen closes with
     * no prompt.
     */
    private fun showExitDialog() {
        if (myTiming) {
            val view =
                LayoutInflater.from(this@NewTimeStudyActivity)
                    .inflate(R.layout.dialog_exit_time, null, false)
            val dialog = DialogUtils.createDialog(this@NewTimeStudyActivity, view, false)
            val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
            val tv_go_open = view.findViewById<TextView>(R.id.tv_go_open)
            view.findViewById<TextView>(R.id.tv_cancel_content).text = "返回主页，将继续为你计时"
            view.findViewById<TextView>(R.id.tv_Title).text = "温馨提示"
            view.findViewById<View>(R.id.ll_show_again).visibility = View.VISIBLE
            val noRemind = view.findViewById<CheckBox>(R.id.refund_no_remind_checkbox)
            tv_go_open.setOnClickListener {
                if (noRemind.isChecked) {
                    //不再提示
                    SettingsStore.setBackTimingRoomNoHint(true)
                }
                dialog!!.dismiss()
                finish()
            }
            tv_cancel.setOnClickListener {
                dialog!!.dismiss()
            }
            dialog!!.show()
        } else {
            finish()
        }
    }

    private fun showContinueDialog() {
        if (myTiming) {
            // Built only on the first call. Later calls show the cached instance with the same
            // listeners.
            if (dialog.isNull()) {
                val view =
                    LayoutInflater.from(this@NewTimeStudyActivity)
                        .inflate(R.layout.dialog_exit_time, null, false)
                dialog = DialogUtils.createDialog(this@NewTimeStudyActivity, view, false)
                val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
                val tv_go_open = view.findViewById<TextView>(R.id.tv_go_open)
                view.findViewById<TextView>(R.id.tv_cancel_content).text =
                    "如果感觉坚持不下去，下次可以尝试减少计时时间，先达到一个小目标哦"
                tv_cancel.text = "放弃计时"
                tv_go_open.text = "继续计时"
                tv_cancel.setTextColor(Color.parseColor("#FF5A54"))
                tv_go_open.setOnClickListener {
                    dialog!!.dismiss()
                }
                tv_cancel.setOnClickListener {
                    // Passing isClick true marks this as a user-initiated give-up, as opposed to
                    // the push path, which passes false. Stat event 40 is reported after the
                    // dialog closes.
                    finishTiming(true)
                    dialog!!.dismiss()
                    StatEventReporter.reportEvent(40)
                }
            }
            dialog!!.show()
        } else {
            finish()
        }
    }

    /**
     * Without floating-window permission, the helper dialog's callback reloads the timing config
     * and does not open the create dialog directly. With permission, a null config is loaded
     * first, and otherwise the create dialog opens. Stat event 36 is reported on every call,
     * whichever branch runs.
     */
    private fun startOrCreateTiming() {
        if (!PermissionUtils.hasFloatWindowPermission()) {
            val helper = FloatWindowPermissionHelper()
            helper.showFloatWindowPermissionDialog(this) {
                mBinder.loadTimingConfig()
            }
        } else {
            if (timingConfig.isNull()) {
                mBinder.loadTimingConfig()
            } else {
                showCreateDialog()
            }
        }
        StatEventReporter.reportEvent(36)
    }

    /**
     * In owner mode this posts "timing_result_status_event" with a Message whose what equals the
     * room status and whose obj is the panel's timingRoom. That happens for status 3, for status
     * 2, or for status 1 once roomFinished is set. Status 1 with roomFinished false posts nothing.
     * For example, status 2 posts what=2. The post happens before super.finish(), so listeners
     * receive it while the activity is closing.
     */
    override fun finish() {
        if (myTiming) {
            if (mViewDelegate.roomFinished && mViewDelegate.getRoomStatus() == 1) {
                val message = Message.obtain()
                message.obj = mViewDelegate.timingRoom
                message.what = 1
                EventBus.getDefault()
                    .post(Event("timing_result_status_event", message))
            } else if (mViewDelegate.getRoomStatus() == 3) {
                val message = Message.obtain()
                message.obj = mViewDelegate.timingRoom
                message.what = 3
                EventBus.getDefault()
                    .post(Event("timing_result_status_event", message))
            } else if (mViewDelegate.getRoomStatus() == 2) {
                val message = Message.obtain()
                message.obj = mViewDelegate.timingRoom
                message.what = 2
                EventBus.getDefault()
                    .post(Event("timing_result_status_event", message))
            }
        }
        val funTv = mViewDelegate.funTv
        // The saved room in AlarmHelper is cleared only when the button text is exactly "完成". This
        // check runs in both owner and watcher mode.
        if (funTv != null && funTv.text == "完成") {
            AlarmHelper.instance.clearSavedRoom()
        }
        super.finish()
    }

    /**
     * 结束计时
     */
    fun finishTiming(isClick: Boolean = false) {
        // Sends the current room id and status along with isClick. How the finish is handled for
        // each status is left to the presenter.
        mBinder.finishTiming(mViewDelegate.getRoomId(), mViewDelegate.getRoomStatus(), isClick)
    }

    /**
     * Despite the name, this closes the cached continue dialog held in `dialog`.
     */
    fun dismissFloatDialog() {
        if (dialog.isNotNull()) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    fun dismissCommDialog() {
        if (commDialog.isNotNull()) {
            if (commDialog!!.isShowing) {
                commDialog!!.dismiss()
            }
        }
    }

    override fun getDataBinder(): TimingPresenter {
        return TimingPresenter()
    }

    fun loadRoomAvatars() {
        // A null studyId is sent as an empty string. The username comes from the panel's current
        // room.
        mBinder.loadRoomAvatars(studyId ?: "", mViewDelegate.getRoomUsername())
    }

    fun isAlarmRing(): Boolean {
        return alarmRing
    }

    fun isMyTiming(): Boolean {
        return myTiming
    }

    override fun bindEventListener() {
        // A single listener serves all three view ids listed after it.
        mViewDelegate.setOnClickListeners(
            View.OnClickListener { v ->
                when (v.id) {
                    R.id.custom_title_bar_left_icon -> {
                        onBackPressed()
                    }

                    R.id.funTv -> {
                        if (myTiming) {
                            // In owner mode, status 1 opens the continue-or-give-up dialog. Status
                            // 2 with studyCompleted finishes the timing as a click and stops the
                            // alarm. Every other case starts or creates a new timing.
                            if (mViewDelegate.getRoomStatus() == 1) {
                                //正在计时
                                showContinueDialog()
                            } else if (mViewDelegate.getRoomStatus() == 2) {
                                if (mViewDelegate.studyCompleted) {
                                    //完成
                                    finishTiming(true)
                                    AlarmHelper.instance.stopAlarm()
                                } else {
                                    startOrCreateTiming()
                                }
                            } else {
                                startOrCreateTiming()
                            }
                        } else {
                            //当前围观逻辑
                            val room = AlarmHelper.instance.timingRoom
                            // A watcher cannot start a new timing while AlarmHelper still holds
                            // one of their own rooms with status 1. A notice dialog blocks the
                            // action instead.
                            if (room != null && room.status == 1) {
                                val dialog = CommDialog(this@NewTimeStudyActivity)
                                dialog.setContentTitle("温馨提示")
                                    .setMessage("你当前还有正在进行的计时任务")
                                    .hideClose().setPositiveButton("我知道了") {
                                        dialog.dismiss()
                                    }
                                dialog.show()
                            } else {
                                startOrCreateTiming()
                            }
                        }
                    }

                    R.id.custom_title_bar_right_icon -> {
                        // The task list stays locked while status is 1. In any other status it
                        // opens TimingTaskListActivity with studyId under the "id" key.
                        if (mViewDelegate.getRoomStatus() == 1) {
                            //正在计时
                            mViewDelegate.printMessage("学习完成后才可以查看哦！")
                        } else {
                            val params = arrayOf(
                                "id" to studyId
                            )
                            val intent = Intent(applicationContext, TimingTaskListActivity::class.java)
                            putExtrasToIntent(intent, params)
                            startActivity(intent)
                        }
                    }
                }
            }, R.id.custom_title_bar_left_icon, R.id.funTv, R.id.custom_title_bar_right_icon
        )
    }

    /**
     * 注册home键广播
     */
    fun registerHomeReceiver() {
        // Only the owner listens for the home key. The null check keeps repeated onResume calls
        // from registering a second receiver.
        if (myTiming) {
            if (homeReceiver == null) {
                homeReceiver = HomeBroadcastReceiver.register(this@NewTimeStudyActivity)
            }
        }

    }

    fun sendLike() {
        // The taps not yet committed are sent along with the like.
        mBinder.sendLike(avatar, mViewDelegate.getRoomId(), mViewDelegate.pendingLikeCount)
    }


    fun setTimingConfig(timingConfig: TimingConfig?) {
        this.timingConfig = timingConfig
    }

    fun setMyTiming(myTiming: Boolean) {
        this.myTiming = myTiming
    }

    /**
     * 展示创建计时弹窗
     */
    fun showCreateDialog() {
        // Requires timingConfig to be non-null, since both adapters take their data from it with
        // !!.
        if (commDialog.isNull()) {
            val view = layoutInflater.inflate(R.layout.create_time_study_dialog, null)

            val contentEdit = view.findViewById<CustomEditText>(R.id.contentEdit)
            contentEdit.setNumLength(20)
            //标签
            val tagRecycler = view.findViewById<RecyclerView>(R.id.tagRecycler)
            val manager = LinearLayoutManager(applicationContext)
            manager.orientation = RecyclerView.HORIZONTAL
            // Transparent dividers space the tags 18dp apart. The same kind of divider spaces the
            // durations 12dp apart.
            tagRecycler.addItemDecoration(
                RecycleViewDivider(
                    1,
                    ContextCompat.getColor(this, R.color.transparent),
                    dipToPx(this, 18F).toInt(),
                    0,
                    0
                )
            )
            tagRecycler.layoutManager = manager
            val tagAdapter = TimeStudyTagAdapter(applicationContext)
            tagAdapter.setDataList(timingConfig!!.labels)
            tagRecycler.adapter = tagAdapter
            //时间
            val timeRecycler = view.findViewById<RecyclerView>(R.id.timeRecycler)
            val timeLayoutManager = LinearLayoutManager(applicationContext)
            timeLayoutManager.orientation = RecyclerView.HORIZONTAL
            timeRecycler.layoutManager = timeLayoutManager
            timeRecycler.addItemDecoration(
                RecycleViewDivider(
                    1,
                    ContextCompat.getColor(this, R.color.transparent),
                    dipToPx(this, 12F).toInt(),
                    0,
                    0
                )
            )
            val timeAdapter = TimeStudyTimeAdapter(applicationContext)
            timeAdapter.setDataList(timingConfig!!.durations)
            timeRecycler.adapter = timeAdapter
            //分享
            val checkIv = view.findViewById<ImageView>(R.id.checkIv)
            // Sharing to the group is preselected. Tapping anywhere in shareLayout flips it.
            checkIv.isSelected = true
            val shareLayout = view.findViewById<LinearLayout>(R.id.shareLayout)
            shareLayout.setOnClickListener {
                checkIv.isSelected = !checkIv.isSelected
            }

            // Tapping a tag replaces the typed content with the tag text; it does not append.
            tagAdapter.setTagClickListener { text: String ->
                contentEdit.setText(text)
            }

            commDialog = CommDialog(this)
                .setLeftTitle("设置计时学习时长")
                .setContentView(view)
                .setLeftImageRes(R.mipmap.icon_time_study)
            commDialog!!.setPositiveButton("确定") {
                // Checks run in this order: blank content, then a duration that is null or 0, then
                // sensitive words. The first failure shows a message and stops. Only input that
                // passes all three reports stat event 37 and builds the room.
                if (contentEdit.text.isNullOrBlank()) {
                    mViewDelegate.printMessage("请输入学习内容")
                } else {
                    if (timeAdapter.selectedTime.isNull() || timeAdapter.selectedTime == 0
                    ) {
                        ToastUtils.showToast("请选择计时时长")
                    } else {
                        val content = contentEdit.text.toString()
                        if (wordFilter.isMatch(content)) {
                            ToastUtils.showToast(
                                AppContext.getInstance().context.resources
                                    .getString(R.string.content_have_sensitive_word)
                            )
                            return@setPositiveButton
                        }
                        StatEventReporter.reportEvent(37)
                        val timingRoom = TimingRoom()
                        timingRoom.studyId = studyId
                        timingRoom.content = content
                        timingRoom.avatar = avatar
                        timingRoom.duration = timeAdapter.selectedTime
                        timingRoom.username = UserPrefs.getUserName()
                        timingRoom.nickName = UserPrefs.getNickname()
                        timingRoom.shareToGroup = checkIv.isSelected
                        // The new room uses the background that is currently selected in the
                        // panel.
                        timingRoom.bgIndex = mViewDelegate.bgPictureIndex
                        mBinder.createRoom(timingRoom)
                    }
                }
            }
        }
        commDialog!!.show()
    }


    override fun onBackPressed() {
        // The exit prompt appears only while status is 1 and the user has not ticked no-remind.
        // Every other case falls through to the default back handling.
        if (mViewDelegate.getRoomStatus() == 1 && !SettingsStore.isBackTimingRoomNoHint()) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarStyle(false, Color.TRANSPARENT)
        // The word filter and the intent extras must be set before initViews and the loads,
        // because the branches below and the create dialog read them.
        wordFilter = CipherHelper()
        studyId = intent.getStringExtra("id")
        roomId = intent.getStringExtra("room_id")
        myTiming = intent.getBooleanExtra("is_my_timing", true)
        alarmRing = intent.getBooleanExtra("timing_alarm_is_ring", false)
        mViewDelegate.initViews()
        if (myTiming) {
            val room = AlarmHelper.instance.timingRoom
            if (room != null && room.status == 1) {
                // 有计时中的任务
                mViewDelegate.updateRoomInfo(room)
                mBinder.loadRoomInfo(room.id ?: "", avatar)
            } else if (roomId.isNotNull()) {
                // 重新加载房间信息
                mBinder.loadRoomInfo(roomId ?: "", avatar)
            } else {
                // 提前吧看房间的UI展示出来
                mViewDelegate.resetView()
                // 查询或者创建房间
                mBinder.loadTimingConfigAndRooms()
            }

        } else {
            // 围观定时设置定时信息
            if (roomId.isNullOrBlank()) {
                myTiming = true
                val room = AlarmHelper.instance.timingRoom
                if (room != null && room.status == 1) {
                    // 有计时中的任务
                    mViewDelegate.updateRoomInfo(room)
                    mBinder.loadRoomInfo(room.id ?: "", avatar)
                } else {
                    // 提前吧看房间的UI展示出来
                    mViewDelegate.resetView()
                    // 查询或者创建房间
                    mBinder.loadTimingConfigAndRooms()
                }
            } else {
                mBinder.loadRoomInfo(roomId ?: "", avatar)
            }
        }
        if (myTiming) {
            // Any floating view left over is removed as soon as an owner opens this screen.
            timeWorkFloatingView =
                TimeWorkFloatingView.createView(AppContext.getInstance().context)
            timeWorkFloatingView.removeFloating()
            PushManager.getInstance().addHandler(pushHandler)
        }
        // Both like and star listeners are registered in watcher mode as well as owner mode.
        EventBus.getDefault().register(thumbsUpListener)
        EventBus.getDefault().register(starUpListener)

    }

    override fun onDestroy() {
        // Any ringing alarm is stopped on destroy, whatever the mode.
        AlarmHelper.instance.stopAlarm()
        if (myTiming) {
            // Guarded by myTiming, matching the condition under which onCreate added the handler.
            PushManager.getInstance().removeHandler(pushHandler)
        }
        val receiver = homeReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
        EventBus.getDefault().unregister(thumbsUpListener)
        EventBus.getDefault().unregister(starUpListener)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the alarm flag is re-read here. The id, room and mode extras from the new intent
        // are ignored.
        alarmRing = intent.getBooleanExtra("timing_alarm_is_ring", false)
        if (alarmRing) {
            AlarmHelper.instance.stopAlarm()
        }
    }

    override fun onPause() {
        // The leave time is set to the moment the page pauses.
        mViewDelegate.setLeaveTime(System.currentTimeMillis())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The room is refreshed only while the panel reports its timer as paused.
        if (mViewDelegate.timerPaused) {
            mViewDelegate.refreshRoom()
        }
        // Runs on every resume. registerHomeReceiver's own null check prevents duplicate
        // registrations.
        registerHomeReceiver()
    }

    override fun onStop() {
        super.onStop()
        mViewDelegate.pauseTimer()
    }

    /**
     * For the AutoSize library, the design size is 667dp. Because isBaseOnWidth returns false,
     * scaling follows screen height.
     */
    override fun getSizeInDp(): Float {
        return 667f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    override fun getViewDelegateClass(): Class<TimeStudyPanel> {
        return TimeStudyPanel::class.java;
    }
}
