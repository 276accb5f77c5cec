/*
 * A floating timer view shows the current timing room from AlarmHelper and counts its elapsed
 * seconds. refresh must be called for anything to show, because init only inflates the layout.
 * refresh reads the room and works out total and elapsed seconds. For status 1, it starts a Timer
 * whose background task posts to a Handler. The Handler callback adds a second and redraws the
 * time. On reaching the total, it completes the room, calls onCompletionListener and stops the
 * timer.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.imuxuan.floatingview.FloatingMagnetView
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.util.isNotNull
import java.util.Timer
import java.util.TimerTask

/**
 * 计时学习浮动窗
 */
class TimingFloatingView(context: Context) : FloatingMagnetView(context) {
    private val bgImage: ImageView
    private val titleView: TextView
    private val timeView: TextView
    private val statusView: TextView
    /**
     * Created in init, so ticks are handled on the thread that built the view and can update its
     * views.
     */
    private val handler: Handler
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var elapsedSeconds = 0L
    private var totalSeconds = 0L
    var onCompletionListener: (() -> Unit)? = null
    /**
     * Starts from AlarmHelper.timingRoom at construction, and refresh reloads it each time.
     */
    var timingInfo: TimingRoom? = AlarmHelper.timingRoom

    init {
        val view = View.inflate(context, R.layout.timing_floating_layout, this)
        bgImage = view.findViewById(R.id.bgIv)
        titleView = view.findViewById(R.id.timingTitleTv)
        timeView = view.findViewById(R.id.timeTv)
        statusView = view.findViewById(R.id.statusTv)
        handler = Handler(Handler.Callback { msg ->
            elapsedSeconds += 1
            updateTime()
            // Completion side effects apply only when the room belongs to the logged-in user.
            // Status becomes 2, the room is saved, and the alarm starts unless it is already
            // playing. The listener and the timer stop run for any owner.
            if (elapsedSeconds >= totalSeconds) {
                if (TextUtils.equals(timingInfo?.username?:"", UserPrefs.getUserName())) {
                    timingInfo?.status = 2
                    AlarmHelper.saveRoom(timingInfo!!)
                    statusView.text = "已完成"
                    if (!AlarmHelper.isAlarmPlaying) {
                        AlarmHelper.startAlarm(context.applicationContext)
                    }
                }
                onCompletionListener?.invoke()
                stopTimer()
            }
            // Returning false leaves the message to Handler.handleMessage as well, which does
            // nothing here.
            return@Callback false
        })
    }

    private fun updateTime() {
        val stringBuilder = StringBuilder()
        val hour: Int
        val minute: Int
        val second: Int
        // The display is clamped to the total, so a late tick never shows more than the target.
        // For example, a total of 5025 s reads 01:23:45.
        if (elapsedSeconds >= totalSeconds) {
            hour = (totalSeconds / 3600).toInt()
            minute = (totalSeconds % 3600 / 60).toInt()
            second = (totalSeconds % 60).toInt()
        } else {
            hour = (elapsedSeconds / 3600).toInt()
            minute = (elapsedSeconds % 3600 / 60).toInt()
            second = (elapsedSeconds % 60).toInt()
        }
        // Each part is zero-padded to two digits, and hours of 100 or more print in full.
        if (hour < 10) {
            stringBuilder.append("0").append(hour)
        } else {
            stringBuilder.append(hour)
        }
        stringBuilder.append(":")
        if (minute < 10) {
            stringBuilder.append("0").append(minute)
        } else {
            stringBuilder.append(minute)
        }
        stringBuilder.append(":")
        if (second < 10) {
            stringBuilder.append("0").append(second)
        } else {
            stringBuilder.append(second)
        }
        timeView.text = stringBuilder.toString()
    }

    private fun updateBackground() {
        // A missing room or bgIndex uses the first image. Indices outside 0 to 9 leave the
        // previous background.
        when (timingInfo?.bgIndex ?: 0) {
            0 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg1)
            1 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg2)
            2 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg3)
            3 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg4)
            4 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg5)
            5 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg6)
            6 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg7)
            7 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg8)
            8 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg9)
            9 -> bgImage.setBackgroundResource(R.mipmap.icon_time_study_item_bg10)
        }
    }

    private fun startTimer() {
        // Any running timer is cancelled first, so repeated refresh calls do not stack ticks. A
        // new Timer is needed because a cancelled one cannot be scheduled again.
        timer?.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(0)
            }
        }
        // The first tick comes after one second, then one every second.
        timer!!.schedule(timerTask, 1000, 1000)
    }

    fun stopTimer() {
        // Cancels the ticks but keeps the field, which startTimer replaces.
        timer?.cancel()
    }

    fun refresh() {
        timingInfo = AlarmHelper.timingRoom
        if (isNotNull(timingInfo)) {
            timingInfo!!.let {
                updateBackground()
                titleView.text = it.content
                // A room with status 3 takes its total from studyDuration in milliseconds. Any
                // other room uses duration, already in seconds.
                totalSeconds = if (it.status == 3) (it.studyDuration ?: 0L) / 1000 else (it.duration
                        ?: 0).toLong()
                // Elapsed seconds come from the millisecond gap between AlarmHelper.elapsedTime
                // and createTime. For example, 1,090,000 minus 1,000,000 gives 90 s, shown as
                // 00:01:30.
                elapsedSeconds =
                    (AlarmHelper.elapsedTime - (it.createTime ?: 0L)) / 1000
                updateTime()
                // Only status 1 starts ticking. Status 2 only sets the label, and other statuses
                // leave the label and timer as they were.
                if (it.status == 1) {
                    statusView.text = "学习中"
                    startTimer()
                } else if (it.status == 2) {
                    statusView.text = "已完成"
                }
            }
        }
    }

    /**
     * Also true when both counts are zero, as before refresh has loaded a room.
     */
    fun isFinished(): Boolean {
        return elapsedSeconds >= totalSeconds
    }
}
