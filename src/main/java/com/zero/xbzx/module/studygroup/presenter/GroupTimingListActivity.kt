/*
 * Shows a paged list of timing rooms for a study group, loaded through TimingRoomPresenter and
 * kept current by events. onCreate reads the "id" and "timing_member" extras, passes the view
 * delegate refresh and load-more callbacks, and sets up clicks. It then requests the first page
 * and registers a handler tagged "timing_result_status_event". The handler expects an android
 * Message as the first event parameter, with a TimingRoom in its obj. A what of 1 adds that room
 * to the list, and 2 or 3 removes it. onDestroy unregisters the handler before calling super.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.studygroup.presenter2.TimingRoomPresenter
import com.zero.xbzx.module.studygroup.view.GroupTimingListView
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setOnClickListeners

class GroupTimingListActivity : AppBaseActivity<GroupTimingListView, TimingRoomPresenter>(), View.OnClickListener {

    private lateinit var studyId: String
    /**
     * Set in onCreate from the parcelable list extra, or to an empty list when the extra is
     * missing.
     */
    lateinit var members: List<TimingRoom>



    override fun getDataBinder(): TimingRoomPresenter {
        return TimingRoomPresenter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.studyTv -> {
                // Opens NewTimeStudyActivity for the same study id.
                val intent = Intent(applicationContext, NewTimeStudyActivity::class.java)
                intent.putExtrasToIntent("id" to studyId)
                startActivity(intent)
            }
            R.id.custom_title_bar_left_icon -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        studyId = intent.getStringExtra("id") ?: ""
        members = intent.getParcelableArrayListExtra<TimingRoom>("timing_member") ?: arrayListOf()
        // Refresh resets the page to 1. Load-more increments it before loading, so page 1 leads to
        // a request for page 2.
        mViewDelegate.setupList({
            mViewDelegate.page = 1
            mBinder.loadRoomInfos(studyId, mViewDelegate.page)
        }, {
            mViewDelegate.page += 1
            mBinder.loadRoomInfos(studyId, mViewDelegate.page)
        })
        setOnClickListeners(this,
                findViewById<TextView>(R.id.studyTv),
                findViewById<TitleBarLayout>(R.id.titleView).leftIconView
        )
        // The first load uses whatever page value the delegate holds at this point.
        mBinder.loadRoomInfos(studyId, mViewDelegate.page)
        // Registration lasts until onDestroy, so room events are handled for the whole life of the
        // activity.
        EventBus.getDefault().register(timingResultListener)

    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(timingResultListener)
        super.onDestroy()
    }

    override fun getViewDelegateClass(): Class<GroupTimingListView> {
        return GroupTimingListView::class.java
    }

    private val timingResultListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            // A null event, empty params, a first parameter that isn't a Message, or an obj that
            // isn't a TimingRoom each leave the list unchanged.
            if (isNotNull(event)) {
                val params = event!!.params
                if (!params.isNullOrEmpty()) {
                    val msg = params[0]
                    if (msg is Message) {
                        val obj = msg.obj
                        val timingRoom = if (obj is TimingRoom) obj else null
                        if (timingRoom == null) return
                        // what values other than 1, 2 and 3 are ignored.
                        when (msg.what) {
                            1 -> {
                                if (isNotNull(timingRoom)) {
                                    mViewDelegate.addRoom(timingRoom)
                                }
                            }
                            // Both 2 and 3 remove the room from the list.
                            2, 3 -> {
                                if (isNotNull(timingRoom)) {
                                    mViewDelegate.removeRoom(timingRoom)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun getTag(): String {
            return "timing_result_status_event"
        }

    }
}
