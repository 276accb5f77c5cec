/*
 * Shows a group's check-in list with paged loading and a check-in button, and it handles likes
 * optimistically. A tap flips the like state and count at once and redraws the item. It then
 * queues a message delayed by 500 ms, and the handler sends the toggle to ThumbsUpHelper. If that
 * request fails, the callback reverses the local change and redraws the item again.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.ClockGroup
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.interaction.ThumbsUpHelper
import com.zero.xbzx.module.studygroup.presenter2.ClockPresenter
import com.zero.xbzx.module.studygroup.view.ClockGroupView

class ClockGroupListActivity : AppBaseActivity<ClockGroupView, ClockPresenter>() {

    private var groupId: String? = null
    /**
     * The Handler is created without an explicit Looper, so it uses the looper of the thread that
     * builds the activity. The callback returns false, so the message is not marked as handled.
     */
    private val handler = Handler(Handler.Callback { msg ->
        val clockGroup = msg.obj as ClockGroup
        // The request passes the item id, the SignIn content code and the negation of isFavour,
        // where isFavour is the value already flipped on tap.
        ThumbsUpHelper.getInstance().toggleThumbsUp(clockGroup.getId(),
                ImContentType.SignIn.code(), !clockGroup.isFavour) {
            // Called only when the request fails: undoes the toggle made on tap
            if (!clockGroup.isFavour) {
                // Example: a count of 3 is liked on tap and becomes 4 with isFavour true. On
                // failure, the branch below lowers it back to 3 and sets isFavour to false.
                clockGroup.favour = clockGroup.favour + 1
            } else if (clockGroup.favour > 0) {
                clockGroup.favour = clockGroup.favour - 1
            }
            clockGroup.isFavour = !clockGroup.isFavour
            mViewDelegate.updateItem(clockGroup, msg.what)
        }
        false
    })

    override fun getDataBinder(): ClockPresenter? {
        return ClockPresenter()
    }

    override fun bindEventListener() {
        mViewDelegate.setOnClickListeners(View.OnClickListener { view ->
            when (view.id) {
                R.id.backIv -> finish()
                R.id.makeSimpleTv -> mBinder.checkIn(mViewDelegate, groupId ?: "")
            }
        }, R.id.backIv, R.id.makeSimpleTv)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarStyle(false, 0)
        groupId = intent.getStringExtra("id")
        mViewDelegate.initView(this, {
            // Refresh resets pageIndex to 1. Load-more raises pageIndex by one before its request
            // is made.
            mViewDelegate.pageIndex = 1
            mBinder.loadClockResult(mViewDelegate, groupId ?: "", mViewDelegate.pageIndex)
        }, {
            mViewDelegate.pageIndex = mViewDelegate.pageIndex + 1
            mBinder.loadClockResult(mViewDelegate, groupId ?: "", mViewDelegate.pageIndex)
        }, { model, tag ->
            // Repeated taps on the same item only send the last pending toggle
            handler.removeMessages(tag)
            // Example: an unliked item with a count of 5 becomes 6 with isFavour true. A liked
            // item with a count of 5 becomes 4 with isFavour false.
            if (model.isFavour && model.favour > 0) {
                model.favour = model.favour - 1
            } else {
                model.favour = model.favour + 1
            }
            model.isFavour = !model.isFavour
            val message = Message.obtain()
            // Using the item tag as what lets removeMessages(tag) cancel only that item's pending
            // toggle. Taps on the same item within 500 ms therefore collapse into one request.
            message.what = tag
            message.obj = model
            handler.sendMessageDelayed(message, 500)
            // The item is redrawn immediately, before any request is sent.
            mViewDelegate.updateItem(model, tag)
        })
        // The initial load checks the user's own check-in state, shows loading, and then loads the
        // current pageIndex.
        mBinder.checkMyIn(mViewDelegate, groupId ?: "")
        mViewDelegate.showLoading()
        mBinder.loadClockResult(mViewDelegate, groupId ?: "", mViewDelegate.pageIndex)
    }

    override fun getViewDelegateClass(): Class<ClockGroupView>? {
        return ClockGroupView::class.java
    }
}
