/*
 * Listens for the system-dialog close broadcast and for screen-on. On the home key, the
 * recent-apps key or screen-on, it shows a floating timer when AlarmHelper holds a timing room
 * with status 1. register creates and registers a new receiver and remembers it in a companion
 * field; unRegister unregisters that remembered receiver and clears the field.
 */
package com.zero.xbzx.api.studygroup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.zero.xbzx.AppContext
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.view.TimeWorkFloatingView

class HomeBroadcastReceiver: BroadcastReceiver() {

    /**
     * Fetched lazily on the first show and kept for later broadcasts to this receiver.
     */
    private var timeWorkFloatingView: TimeWorkFloatingView? = null

    companion object {
        private const val REASON_KEY= "reason"
        private const val REASON_HOME = "homekey"
        private const val REASON_RECENT_APPS = "recentapps"

        // 最近一次注册的接收器，注销时使用
        private var registeredReceiver: HomeBroadcastReceiver? = null

        @JvmStatic
        fun register(context: Context):HomeBroadcastReceiver{
            var homeBroadcastReceiver=HomeBroadcastReceiver()
            val filter = IntentFilter()
            // This broadcast carries a reason extra, which onReceive checks for homekey or
            // recentapps.
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            //监听用户锁屏情况
            filter.addAction(Intent.ACTION_SCREEN_ON)
            context.registerReceiver(homeBroadcastReceiver,filter)
            registeredReceiver = homeBroadcastReceiver
            return homeBroadcastReceiver
        }

        @JvmStatic
        fun unRegister(context: Context){
            // Returns quietly when nothing is remembered, so a second call does nothing.
            context.unregisterReceiver(registeredReceiver ?: return)
            registeredReceiver = null
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        if (intent.action == Intent.ACTION_SCREEN_ON) {
            showFloatingView()
        }
        val reason=intent.getStringExtra(REASON_KEY)
        if (reason == REASON_HOME|| reason == REASON_RECENT_APPS) {
            showFloatingView()
        }
    }

    private fun showFloatingView() {
        val room: TimingRoom? = AlarmHelper.instance.timingRoom
        if(room != null){
            if (room.status == 1) {
                if (timeWorkFloatingView == null) {
                    timeWorkFloatingView = TimeWorkFloatingView.getInstance(AppContext.getInstance().context)
                }
                // A null duration is shown as 0.
                timeWorkFloatingView!!.showFloating(room.duration ?: 0)


            }
        }
    }
}
