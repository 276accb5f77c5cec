/*
 * Drives a timed-study screen by binding a TimingRoom to its views, counting elapsed seconds and
 * managing likes. A java.util.Timer posts a tick message every second to a Handler, which advances
 * elapsedSeconds toward totalSeconds and, at the limit, runs the completion path: it saves the
 * room, starts the alarm and shows a dialog once. showRoom, updateRoomInfo, onRoomStarted and
 * refreshRoom all end in bindRoom, which recomputes the position from the room's createTime and
 * then either completes or starts the timer. Likes build up in pendingLikeCount, and each click
 * restarts a delayed commit message; commitLikes later folds the pending count into likeCount.
 * initViews must run before any method that touches the lateinit views.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.kaisengao.likeview.like.KsgLikeView
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingConfig
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.FileHelper2
import com.zero.xbzx.common.utils.SpCache
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.studygroup.adapter.TimeStudyLikeAdapter
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity
import com.zero.xbzx.module.studygroup.presenter.ShareTimingActivity
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.loadCachedImage
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.FoldMemberLayout
import com.zero.xbzx.widget.XGridLayoutManager
import java.io.File
import java.util.Random
import java.util.Timer
import java.util.TimerTask

class TimeStudyPanel : ActivityPresenter<NewTimeStudyActivity>() {
    //当前背景图的索引
    var bgPictureIndex = -1
        private set
    //是否完成了学习
    var studyCompleted = false
        private set
    //还未提交的点赞数
    var pendingLikeCount = 0
        private set
    //上一个房间是否结束了
    var roomFinished = false
        private set
    //计时是否已暂停
    var timerPaused = false
        private set
    //当前流程房间
    var timingRoom: TimingRoom? = null
        private set

    /**
     * The what codes that tell the handler's two kinds of message apart.
     */
    private val commitLikeWhat = 0x0001
    private val tickWhat = 0x0002

    /**
     * Built with the looper of the thread that creates the panel, so ticks sent from the Timer's
     * background thread update views on that thread.
     */
    private val handler = Handler(Handler.Callback { msg ->
        when (msg?.what) {
            tickWhat -> {
                // One tick adds one second. Drift is only corrected when bindRoom recomputes the
                // count from the clock.
                elapsedSeconds++
                updateTimeText()
                // With totalSeconds 1500, the 1500th tick triggers completion.
                if (elapsedSeconds >= totalSeconds) {
                    // Only the room's owner saves the status, rings the alarm and sees the dialog;
                    // other viewers just lose the like controls.
                    if (activity.isNotNull() && activity.isMyTiming()) {
                        timingRoom?.status = 2 //本地设置完成状态
                        AlarmHelper.saveRoom(timingRoom!!)
                        studyCompleted = true
                        funTv?.text = "完成"
                        funTv?.setCompoundDrawables(null, null, null, null)
                        activity.dismissFloatDialog()
                        // This check stops a second alarm from starting when one is already
                        // ringing.
                        if (!activity.isAlarmRing()) {
                            AlarmHelper.startAlarm(activity.applicationContext)
                        }
                        showCompleteDialog()
                    }
                    likeView.visibility = View.GONE
                    likeIv.visibility = View.GONE
                    // Cancelling stops further ticks, but a tick already queued can still arrive
                    // and push elapsedSeconds past totalSeconds, which is why updateTimeText
                    // clamps the value.
                    pauseTimer()
                }
            }

            // Arrives likeDelayMillis after the last scheduleLikeCommit, because each schedule
            // removes the earlier message.
            commitLikeWhat -> {
                if (activity.isNotNull()) {
                    //提交用户点赞
                    activity.sendLike()
                }
            }
        }
        // Returning false leaves the message unhandled, so the Handler's own handleMessage also
        // runs; a plain Handler does nothing with it.
        return@Callback false
    })

    /** 点赞动画播放 */
    private var likeAnimIndex = 0
    /**
     * Each run adds one floating favor and reposts itself 100 ms later. After a reset the index
     * goes from 1 to 10, adding ten favors; on the eleventh run it goes back to 0 and stops. An
     * exception ends the chain because nothing reposts.
     */
    private val likeAnimRunnable = object : Runnable {
        override fun run() {
            try {
                likeAnimIndex++
                if (likeAnimIndex > likeFrameCount) {
                    likeAnimIndex = 0
                    return
                }
                likeView.addFavor()
                AppContext.getInstance().mainHandler.postDelayed(this, 100)
            } catch (e: Exception) {
                //ignore
            }
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so startTimer creates a new one each
     * time.
     */
    private var countdownTimer: Timer? = null
    private lateinit var countdownTask: TimerTask
    /**
     * Both counts are in seconds, and they are compared to decide completion in the tick, bindRoom
     * and finishStudy.
     */
    private var elapsedSeconds = 0L
    private var totalSeconds = 0L


    private lateinit var likeAdapter: TimeStudyLikeAdapter
    private lateinit var bgImageView: ImageView
    private lateinit var likeRecycler: RecyclerView
    private lateinit var togetherLayout: LinearLayout
    private lateinit var likeView: KsgLikeView
    private lateinit var likeIv: ImageView
    private lateinit var headIv: ImageView
    private lateinit var liveNumTv: TextView
    private lateinit var timeDownTv: TextView
    private lateinit var bottomLayout: ConstraintLayout
    private lateinit var timingTargetTv: TextView
    private lateinit var foldMemberView: FoldMemberLayout
    private lateinit var titleView: TitleBarLayout
    /**
     * The single action button, whose label and background show ownership and room state.
     */
    var funTv: TextView? = null
        private set
    //连击次数
    private val likeFrameCount = 10
    //点赞后延迟提交的时间（毫秒）
    private val likeDelayMillis = 3000

    //离开页面的时间
    private var leaveTime = 0L

    fun setLeaveTime(leaveTime: Long) {
        this.leaveTime = leaveTime
    }

    /**
     * Formats the count as zero-padded HH:MM:SS without capping hours. For example, 3725 gives
     * hours 1, remainder 125, minutes 2 and seconds 5, shown as "01:02:05".
     */
    private fun updateTimeText() {
        if (activity == null) return
        val secondsToShow = if (elapsedSeconds >= totalSeconds) totalSeconds else elapsedSeconds

        val hours = (secondsToShow / 3600).toInt()
        val remainder = secondsToShow % 3600
        val minutes = (remainder / 60).toInt()
        val seconds = (remainder % 60).toInt()
        val builder = StringBuilder()
        if (hours < 10) {
            builder.append(0).append(hours)
        } else {
            builder.append(hours)
        }
        builder.append(":")
        if (minutes < 10) {
            builder.append(0).append(minutes)
        } else {
            builder.append(minutes)
        }
        builder.append(":")
        if (seconds < 10) {
            builder.append(0).append(seconds)
        } else {
            builder.append(seconds)
        }
        timeDownTv.text = builder.toString()
    }

    //根据房间数据刷新计时显示
    private fun bindRoom(room: TimingRoom) {
        // Status 3 takes studyDuration in milliseconds, so 90500 becomes 90 seconds; every other
        // status takes duration directly as seconds.
        timingTargetTv.text = room.content ?: ""
        totalSeconds =
            (if (room.status != 3) (room.duration ?: 0).toLong() else (room.studyDuration ?: 0L) / 1000)
        // The position comes from the clock minus createTime, both in milliseconds, so reopening
        // the screen resumes mid-session. A negative difference is clamped to 0.
        val elapsed = AlarmHelper.elapsedTime
        val createMillis = room.createTime ?: 0L
        elapsedSeconds = (elapsed - createMillis) / 1000
        if (elapsedSeconds < 0) elapsedSeconds = 0
        updateTimeText()
        // Rooms with status 2 or 3 are shown as static values and start no timer.
        if (room.status != 2 && room.status != 3) {
            // A room that is already past its total when bound takes the same completion path as
            // the final tick.
            if (elapsedSeconds >= totalSeconds) {
                // 本地状态为完成
                timingRoom?.status = 2
                studyCompleted = true
                if (activity.isMyTiming()) {
                    timingRoom?.let { AlarmHelper.saveRoom(it) }
                    funTv?.text = "完成"
                    funTv?.setCompoundDrawables(null, null, null, null)
                    activity.dismissFloatDialog()
                    if (!activity.isAlarmRing()) {
                        AlarmHelper.startAlarm(activity.applicationContext)
                    }
                    showCompleteDialog()
                }
            } else {
                // startTimer schedules ticks only for status 1.
                startTimer()
            }
        }
    }

    //点赞按钮点击
    private fun onLikeClicked(view: View) {
        // The animation restarts on every click; the fast-click guard below only blocks counting.
        resetLikeAnimation()
        if (ClickUtils.isFastClickWithin(100)) return
        if (timingRoom.isNotNull()) {
            // Each counted click saves the pending count and pushes the commit back by 3 s, so a
            // burst of clicks is committed once, 3 s after the last click.
            pendingLikeCount++
            //同步到本地
            syncLikeCount()
            scheduleLikeCommit(likeDelayMillis.toLong())
            // The first like from this user adds their avatar; later clicks only refresh the
            // number.
            if (!timingRoom!!.isLiked) {
                sendLike()
            } else {
                refreshLikeCount() //刷新本地的点赞数目数据
            }
        }
    }

    //本人点赞
    private fun sendLike() {
        // isLiked is set afterwards, so the avatar is added at most once per room.
        if (timingRoom?.isLiked != true) {
            // Only the owner of an active room (status 1) writes the avatar into the saved room.
            if (activity.isMyTiming() && timingRoom!!.status == 1) {
                if (timingRoom!!.likeList.isNull()) timingRoom!!.likeList = ArrayList()
                timingRoom?.likeList?.add(UserPrefs.getAvatar())
                //同步到本地
                AlarmHelper.saveRoom(timingRoom!!)
            }
            // The newest avatar goes to the front of the displayed grid.
            likeAdapter.dataList.add(0, UserPrefs.getAvatar())
            likeAdapter.notifyDataSetChanged()
            refreshLikeCount() //刷新本地的点赞数目数据
        }
        timingRoom?.isLiked = true
    }


    //加载背景图，列表为空时显示默认图片
    private fun loadBackground(imgIndex: Int) {
        val pictureList: List<String>? =
            SpCache.getList("group_study_picture", String::class.java)
        var index = imgIndex
        // An index of -1 asks for a random pick; it stays -1 when the list is null or empty, which
        // leads to the default image.
        if (index == -1) {
            if(pictureList==null || pictureList.isEmpty()){
                index=-1
            }else{
                index = Random().nextInt(pictureList.size)
            }
        }
        bgPictureIndex = index
        // An index that is out of range for the list also falls back to the default image.
        if (pictureList != null && bgPictureIndex != -1) {
            if (pictureList.size > bgPictureIndex) {
                val fullPath = pictureList[bgPictureIndex].toString()
                //下级目录
                val optionPath = fullPath.substring(fullPath.indexOf("/") + 1)
                //总目录
                val cachePath = AlarmHelper.getCachePath()
                val pictureImageFile =
                    File(cachePath, optionPath.substring(0, optionPath.indexOf(".")) + AlarmHelper.getTimingSuffix())
                GlideLoader.loadFileWithPlaceholder(
                    pictureImageFile,
                    bgImageView, R.mipmap.icon_student_time_study_bg1
                )
            }else{
                bgImageView.setImageResource(R.mipmap.icon_student_time_study_bg1) }
        } else {
            bgImageView.setImageResource(R.mipmap.icon_student_time_study_bg1)
        }
    }

    //重新播放点赞动画
    private fun resetLikeAnimation() {
        // Removing pending reposts keeps two chains from running at once; the first frame then
        // runs immediately.
        likeAnimIndex = 0
        AppContext.getInstance().mainHandler
            .removeCallbacks(likeAnimRunnable)
        likeAnimRunnable.run()
    }

    fun finishStudy(isNeedJump: Boolean) {
        // Status 2 means the full time was reached; status 3 means the session ended early.
        if (elapsedSeconds >= totalSeconds) {
            timingRoom?.status = 2
        } else {
            timingRoom?.status = 3
        }
        activity.dismissFloatDialog()
        pauseTimer()
        if (isNeedJump) {
            val shareList: List<String>? =
                SpCache.getList("group_shares_picture", String::class.java)
            // The saved room is read before clearSavedRoom at the end, because the share screen
            // needs it.
            val savedRoom = AlarmHelper.timingRoom
            // The share screen opens only when at least three share pictures are cached, a saved
            // room exists and the existing-file check passes; otherwise the activity simply
            // finishes.
            if (shareList != null && shareList.size >= 3 && savedRoom != null && FileHelper2.filterExistingShares(
                    shareList
                )
            ) {
                val intent = Intent(activity.applicationContext, ShareTimingActivity::class.java)
                // The saved room is passed under the "is_purchased" key.
                putExtrasToIntent(intent, arrayOf<Pair<String, Any?>>("is_purchased" to savedRoom))
                activity.startActivity(intent)
                activity.finish()
            } else {
                activity.finish()
            }
            AlarmHelper.clearSavedRoom()
        }
    }

    fun showRoom(room: TimingRoom) {
        this.timingRoom = room
        activity.loadRoomAvatars()
        liveNumTv.visibility = View.VISIBLE
        bottomLayout.visibility = View.VISIBLE
        bindRoom(room)
    }

    fun getRoomId(): String {
        // Returns an empty string when no room is bound.
        return timingRoom?.id ?: ""
    }

    fun updateRoomInfo(room: TimingRoom) {
        val localRoom = AlarmHelper.timingRoom
        this.timingRoom = room
        // Keeps the local dialog-shown flag, so an incoming room does not bring the completion
        // dialog back.
        room.isShowCompleteDialog = localRoom?.isShowCompleteDialog ?: false
        headIv.loadCachedImage(room.avatar ?: "", R.mipmap.user_main_top_logo)
        // Ownership is decided by comparing usernames; TextUtils.equals also treats two nulls as
        // equal.
        activity.setMyTiming(TextUtils.equals(room.username, UserPrefs.getUserName()))
        if (!activity.isMyTiming()) {
            funTv?.text = "一起学习"
            funTv?.setBackgroundResource(R.drawable.start_time_study_btn_bg)
            funTv?.setCompoundDrawables(null, null, null, null)
        } else if (timingRoom.isNotNull()) {
            AlarmHelper.saveRoom(timingRoom!!)
        }
        if (room.status == 1) {
            activity.loadRoomAvatars()
            if (activity.isMyTiming()) {
                funTv?.text = "放弃"
                funTv?.setBackgroundResource(R.drawable.time_study_give_up_bg)
                // setCompoundDrawables uses the drawable's own bounds, so they must be set or the
                // icon is not drawn.
                val drawable = activity.resources.getDrawable(R.mipmap.icon_time_cancel)
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                funTv?.setCompoundDrawables(drawable, null, null, null)
            }
        }
        // Active rooms show like avatars from a copy of the room's list, so the adapter never
        // changes the room's own list.
        if (room.status != 3 && room.status != 2) {
            if (room.likeList.isNullOrEmpty()) {
                liveNumTv.visibility = View.GONE
                likeRecycler.visibility = View.GONE
            } else {
                val likeList = ArrayList<String>()
                likeList.addAll(room.likeList!!)
                likeAdapter.setDataList(likeList)
                refreshLikeCount()
            }
        } else {
            // Ended rooms show only the stored like count and hide every like control.
            var likeNum = 0
            timingRoom?.likeCount?.run {
                likeNum = this
            }
            if (likeNum > 0) {
                liveNumTv.text = liveNumTv.context.getString(R.string.like_num_format, likeNum)
                liveNumTv.visibility = View.VISIBLE
            } else {
                liveNumTv.visibility = View.GONE
            }
            likeRecycler.visibility = View.GONE
            likeIv.visibility = View.GONE
            likeView.visibility = View.GONE
            if (activity.isMyTiming()) {
                if (!studyCompleted)
                    funTv?.text = "再学一会"
                else
                    funTv?.text = "完成"
            } else {
                funTv?.text = "一起学习"
            }
            funTv?.setBackgroundResource(R.drawable.time_study_give_up_bg)
        }
        // bindRoom runs after the labels are set, because it may replace them through completion
        // or startTimer.
        bindRoom(room)
        loadBackground(room.bgIndex)
    }

    //进入主页初始化UI
    fun resetView() {
        togetherLayout.visibility = View.GONE
        liveNumTv.visibility = View.GONE
        likeRecycler.visibility = View.GONE
        likeIv.visibility = View.GONE
        headIv.loadCachedImage(UserPrefs.getAvatar(), R.mipmap.user_main_top_logo)
        loadBackground(-1)
    }

    /**
     * Must run before any other method, since accessing an unset lateinit view throws.
     */
    fun initViews() {
        val contentLayout = findView(R.id.contentLayout) as RelativeLayout
        bgImageView = findView(R.id.bgIv) as ImageView
        titleView = findView(R.id.titleView) as TitleBarLayout
        likeRecycler = findView(R.id.likeRecycler) as RecyclerView
        // The like avatars are laid out in a grid of 10 columns.
        likeRecycler.layoutManager = XGridLayoutManager(activity, 10)
        likeAdapter = TimeStudyLikeAdapter(activity.applicationContext)
        likeRecycler.adapter = likeAdapter
        togetherLayout = findView(R.id.togetherLayout) as LinearLayout
        togetherLayout.visibility = View.GONE
        likeView = findView(R.id.likeView) as KsgLikeView
        likeIv = findView(R.id.likeIv) as ImageView
        headIv = findView(R.id.headIv) as ImageView
        funTv = findView(R.id.funTv) as TextView?
        liveNumTv = findView(R.id.liveNumTv) as TextView
        timeDownTv = findView(R.id.timeDownTv) as TextView
        bottomLayout = findView(R.id.bottomLayout) as ConstraintLayout
        timingTargetTv = findView(R.id.timingTargetTv) as TextView
        foldMemberView = findView(R.id.foldMemberView) as FoldMemberLayout
        with(likeView) {
            //为连击图层添加图片帧
            addLikeImage(R.drawable.heart0)
            addLikeImage(R.drawable.heart1)
            addLikeImage(R.drawable.heart2)
            addLikeImage(R.drawable.heart3)
            addLikeImage(R.drawable.heart4)
            addLikeImage(R.drawable.heart5)
            addLikeImage(R.drawable.heart6)
            addLikeImage(R.drawable.heart7)
            addLikeImage(R.drawable.heart8)
        }
        likeIv.setOnClickListener { view1: View ->
            onLikeClicked(view1)
        }
        // Only the owner sees the title bar's right icon and the "开始学习" label.
        if (activity.isMyTiming()) {
            funTv?.text = "开始学习"
            titleView.rightIconView.visibility = View.VISIBLE
        } else {
            titleView.rightIconView.visibility = View.GONE
            funTv?.text = "一起学习"
        }
        funTv?.setBackgroundResource(R.drawable.start_time_study_btn_bg)
    }


    private fun refreshLikeCount() {
        // Shows the committed count plus the pending one: a likeCount of 5 with 2 pending shows 7.
        val likeNum = (timingRoom?.likeCount ?: 0) + pendingLikeCount
        if (likeNum > 0) {
            likeRecycler.visibility = View.VISIBLE
            liveNumTv.text = liveNumTv.context.getString(R.string.like_num_format, likeNum)
            liveNumTv.visibility = View.VISIBLE
        } else {
            likeRecycler.visibility = View.GONE
            liveNumTv.visibility = View.GONE
        }
    }

    private fun showCompleteDialog() {
        // Reads the saved room, whose persisted isShowCompleteDialog flag limits the dialog to one
        // showing per room.
        timingRoom = AlarmHelper.timingRoom
        if (timingRoom.isNotNull() && !timingRoom!!.isShowCompleteDialog) {
            val dialog = CommDialog(activity)
            dialog.setContentTitle("计时提醒")
                .setMessage("恭喜你！完成了一次计时学习")
                .hideClose()
            dialog.setPositiveButton("确定") { view: View ->
                onCompleteDialogConfirm(dialog, view)
            }
                .show()
            timingRoom!!.isShowCompleteDialog = true
            AlarmHelper.saveRoom(timingRoom!!)
        }
    }

    private fun onCompleteDialogConfirm(dialog: CommDialog, view: View) {
        dialog.dismiss()
        // Confirming the dialog also silences the alarm started on completion.
        AlarmHelper.stopAlarm()
    }

    fun getRoomStatus(): Int {
        // Returns 0 when no room is bound.
        return timingRoom?.status ?: 0
    }

    fun getRoomUsername(): String {
        return timingRoom?.username ?: ""
    }

    fun refreshRoom() {
        // Only a paused timer is rebound, which recomputes the position from the clock and may
        // restart ticking.
        if (timerPaused && timingRoom.isNotNull()) {
            bindRoom(timingRoom!!)
        }
    }

    fun addLikeFromOther(avatar: String) {
        resetLikeAnimation()
        if (timingRoom.isNotNull()) {
            // Likes from others count right away instead of going through pendingLikeCount.
            timingRoom!!.likeCount++
            if (activity.isMyTiming() && timingRoom!!.status == 1) {
                if (timingRoom!!.likeList.isNull()) timingRoom!!.likeList = ArrayList()
                timingRoom?.likeList?.add(0, avatar)
                AlarmHelper.saveRoom(timingRoom!!)
            }
        }
        likeRecycler.visibility = View.VISIBLE
        likeAdapter.dataList.add(0, avatar)
        likeAdapter.notifyDataSetChanged()
    }

    fun scheduleLikeCommit(delay: Long) {
        // At most one commit is ever queued, because an earlier one is removed before a new one is
        // sent.
        if (pendingLikeCount > 0) {//有未提交的点赞时才提交
            handler.removeMessages(commitLikeWhat)
            handler.sendEmptyMessageDelayed(commitLikeWhat, delay)
        }
    }

    fun scheduleLikeCommitDefault() {
        scheduleLikeCommit(likeDelayMillis.toLong())
    }

    /**
     * 点赞提交逻辑
     */
    fun commitLikes(isForce: Boolean) {
        // Folds the pending count into likeCount, so 5 committed and 3 pending become 8 with 0
        // pending. isForce also records this user's avatar through sendLike.
        val likeNum = timingRoom?.likeCount ?: 0
        timingRoom?.likeCount = likeNum + pendingLikeCount
        if (isForce) {
            sendLike()
        }
        pendingLikeCount = 0
        //点赞数目同步到房主本地
        if (activity.isNotNull() && activity.isMyTiming())
            syncLikeCount()
    }

    /**
     * 更新点赞数并保存到本地
     */
    fun saveLikeCount(likeCount: Int) {
        // Overwrites the count with the given value while keeping the current pending count as
        // noCommitLikeCount. timingRoom!! throws if no room is bound.
        timingRoom?.likeCount = likeCount
        timingRoom?.noCommitLikeCount = pendingLikeCount
        AlarmHelper.saveRoom(timingRoom!!)
        refreshLikeCount()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_time_study
    }

    fun startTimer() {
        // Cancelling first ensures only one Timer ticks. Ticks start after 1 s and repeat every
        // second for status 1 only, yet timerPaused is cleared for any non-null room.
        countdownTimer?.cancel()
        if (timingRoom.isNotNull()) {
            if (timingRoom!!.status == 1) {
                funTv?.visibility = View.VISIBLE
                if (activity.isMyTiming()) {
                    funTv?.text = "放弃"
                    funTv?.setBackgroundResource(R.drawable.time_study_give_up_bg)
                    val drawable = activity.resources.getDrawable(R.mipmap.icon_time_cancel)
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    funTv?.setCompoundDrawables(drawable, null, null, null)
                }
                countdownTimer = Timer()
                countdownTask = object : TimerTask() {
                    override fun run() {
                        handler.sendEmptyMessage(tickWhat)
                    }
                }
                //每隔一秒发送一次计时消息
                countdownTimer?.schedule(countdownTask, 1000, 1000)
            }
            timerPaused = false
        }
    }

    /**
     * 将未提交的点赞数保存到本地房间数据
     */
    fun syncLikeCount() {
        // Only the owner of an active room keeps the uncommitted count in local storage.
        if (activity.isNotNull() && activity.isMyTiming() && timingRoom.isNotNull() && timingRoom!!.status == 1) {
            timingRoom!!.noCommitLikeCount = pendingLikeCount
            AlarmHelper.saveRoom(timingRoom!!)
        }
    }

    override fun detach() {
        super.detach()
        // Removes pending animation reposts so the runnable does not touch likeView after detach.
        AppContext.getInstance().mainHandler
            .removeCallbacks(likeAnimRunnable)
    }

    /**
     * 暂停计时
     */
    fun pauseTimer() {
        // Cancels future ticks only; a tick already queued in the handler is still delivered.
        countdownTimer?.cancel()
        timerPaused = true
    }

    //开启新的计时房间
    fun onRoomStarted(room: TimingRoom) {
        this.roomFinished = true
        this.studyCompleted = false
        activity.dismissCommDialog()
        titleView.rightIconView.visibility = View.VISIBLE
        // A viewer leaving someone else's room stops that timer and shows their own avatar again.
        if (timingRoom.isNotNull() && !activity.isMyTiming()) {
            pauseTimer()
            headIv.loadCachedImage(
                UserPrefs.getAvatar() ?: "",
                R.mipmap.user_main_top_logo
            )
        }
        handler.removeMessages(commitLikeWhat)
        // Issues the same activity call as the delayed commit message, immediately, before the
        // pending count is cleared and the room is replaced.
        activity.sendLike()
        pendingLikeCount = 0
        //开启计时房间
        timingRoom = room
        likeAdapter.setDataList(null)
        refreshLikeCount()
        // The user who starts a room becomes its owner, and the room is saved before bindRoom.
        activity.setMyTiming(true)
        //保存至本地
        AlarmHelper.saveRoom(room)
        bindRoom(room)
        activity.loadRoomAvatars()
        likeIv.visibility = View.VISIBLE
        likeView.visibility = View.VISIBLE
        activity.registerHomeReceiver()
    }

    fun onConfigUpdated(config: TimingConfig) {
        // Stores the new config on the activity, then opens the create dialog.
        activity.setTimingConfig(config)
        activity.showCreateDialog()
    }

    fun showMembers(memberUrls: List<String>) {
        // An empty list hides the together section entirely.
        if (memberUrls.isEmpty()) {
            togetherLayout.visibility = View.GONE
        } else {
            togetherLayout.visibility = View.VISIBLE
            foldMemberView.setMemberUrls(memberUrls)
        }
    }

}
