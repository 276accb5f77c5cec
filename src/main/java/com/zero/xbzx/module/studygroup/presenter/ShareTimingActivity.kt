/*
 * Shows a timing-room share poster whose pages the user can flip with buttons or by swiping, and
 * lets the poster be saved or shared through ShareHelper. Before each share the rlShareLayout view
 * is made visible so that reShare can be captured. The callback set in onCreate hides that layout
 * again and closes the share dialog afterwards. A finished share arrives either from the QQ SDK,
 * through onActivityResult and QqShareListener, or as a "share_pic_result" EventBus event. Both
 * paths call triggerShareSign when a group id was passed in, and can also post the image path as
 * an "event_share_group" event. The EventBus registration from onCreate is undone in onDestroy,
 * which also disposes any pending request.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.databind.DataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.common.utils.ViewCapture
import com.zero.xbzx.ext.isNotNull
import com.zero.xbzx.format.ShareHelper
import com.zero.xbzx.format.StatusBarUtils
import com.zero.xbzx.module.money.api.ShareDialog.ShareCallbackListener
import com.zero.xbzx.module.studygroup.view.ShareTimingPoster
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.widget.StyledDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShareTimingActivity : BaseActivity<ShareTimingPoster, DataBinder<*, *>>(), ShareCallbackListener {
    private lateinit var shareTools: ShareHelper
    private var shareSubscription: Disposable? = null
    private val resultSubscriber = ShareResultSubscriber()
    /**
     * Read from the "id" extra in onCreate. A non-null value is the only thing that makes a
     * finished share get reported to the server.
     */
    private var groupId: String? = null
    private var shareContent: String? = null
    /**
     * getIntExtra returns 0 when the extra is missing, so day is never null after onCreate. Only
     * shareContent can make the check in onCreate fail.
     */
    private var day: Int? = null

    override fun onWxFriendShare() {
        // The poster layout has to be visible while reShare is captured. The ShareHelper callback
        // set in onCreate hides it again once the share is done.
        mViewDelegate.rlShareLayout.visibility = View.VISIBLE
        shareTools.shareViewToWxFriend(mViewDelegate.reShare)
    }

    override fun onWxTimelineShare() {
        mViewDelegate.rlShareLayout.visibility = View.VISIBLE
        shareTools.shareViewToWxTimeline(mViewDelegate.reShare)
    }

    override fun onQqFriendShare() {
        mViewDelegate.rlShareLayout.visibility = View.VISIBLE
        shareTools.shareViewToQqFriend(mViewDelegate.reShare)
    }

    override fun onQqZoneShare() {
        mViewDelegate.rlShareLayout.visibility = View.VISIBLE
        shareTools.shareViewToQqZone(mViewDelegate.reShare)
    }

    override fun getViewDelegateClass(): Class<ShareTimingPoster> {
        return ShareTimingPoster::class.java
    }

    override fun bindEventListener() {
        // All five ids share one listener, and onButtonClick picks the action by view id.
        mViewDelegate.setOnClickListeners(View.OnClickListener { onButtonClick(it) }, R.id.iv_navigate_icon, R.id.tv_share, R.id.tv_save, R.id.iv_back, R.id.iv_next)
    }

    private fun onButtonClick(view: View) {
        when (view.id) {
            R.id.iv_navigate_icon -> finish()
            R.id.tv_share -> {
                mViewDelegate.showShareDialog(this)
            }
            R.id.tv_save -> {
                // Captures the re_share view from the delegate's root view, also passing
                // rlShareLayout, and hands the result to checkPermissionAndSave.
                mViewDelegate.checkPermissionAndSave(ViewCapture.captureView(mViewDelegate.view, R.id.re_share, mViewDelegate.rlShareLayout))
            }

            R.id.iv_back -> {
                // The back and next buttons call changePage with false and true. The swipe
                // listener uses the same two calls.
                mViewDelegate.changePage(false, this)
            }
            R.id.iv_next -> {
                mViewDelegate.changePage(true, this)
            }

        }
    }

    private var qqListener: QqShareListener? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the QQ activity result so that the SDK can call qqListener. Without this call
        // QQ shares never report completion.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.day = intent.getIntExtra("day", 0)
        this.shareContent = intent.getStringExtra("share_content")
        this.groupId = intent.getStringExtra("id")
        // The is_purchased extra is read as a TimingRoom parcelable and may be null. bindRoomView
        // receives it unchanged.
        val isPurchased = intent.getParcelableExtra<TimingRoom>("is_purchased")
        //设置沉浸色
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        StatusBarUtils.setDarkModeForRom(this, true)
        qqListener = QqShareListener()
        // qqListener must already exist at this point, because ShareHelper keeps the instance it
        // is given here.
        shareTools = ShareHelper(applicationContext, "share_timing.jpg", qqListener)
        // hide the poster layout and close the share dialog once the share is done
        shareTools.setCallback(object : Function0<Unit> {
            override fun invoke() {
                // The ?. calls skip each step if the delegate or its dialog is null when the
                // callback runs.
                mViewDelegate?.rlShareLayout?.visibility = View.INVISIBLE
                mViewDelegate?.shareDialog?.dismiss()
            }
        })
        mViewDelegate.bindRoomView(this, isPurchased)
        EventBus.getDefault().register(resultSubscriber)
        setupSlideListener()
        // With day always set, this shows the overtake text only when a share_content extra was
        // supplied.
        if (isNotNull(day) && isNotNull(shareContent)) {
            mViewDelegate.showOvertake(shareContent!!, day!!)
        }
        mViewDelegate.loadRandomPictures()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(resultSubscriber)
        // Disposing stops a pending report from calling showTipDialog after the activity is gone.
        if (shareSubscription != null) {
            shareSubscription!!.dispose()
        }
        super.onDestroy()
    }

    override fun onCopyLink() {
        val cm = AppContext.getInstance().context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val textCd = ClipData.newPlainText(null, null)
        cm.setPrimaryClip(textCd)
        UIToast.show("已复制链接到剪切板")
    }

    private inner class QqShareListener : IUiListener {
        override fun onError(e: UiError) {

        }

        override fun onComplete(`object`: Any) {
            // Without a group id there is nothing to report, so only a plain toast is shown.
            if (groupId != null) {
                triggerShareSign()
            }else ToastUtils.showPlainToast("分享成功")
            // The ch_share_group checkbox decides whether the shared image path is posted as
            // event_share_group. This happens whether or not a report was sent.
            if ((mViewDelegate.findView<View>(R.id.ch_share_group) as CheckBox).isChecked()) {
                EventBus.getDefault().post(Event("event_share_group",
                        shareTools.getImagePath(), false))
            }


        }

        override fun onCancel() {

        }

    }

    //---------------------分享给好友以后---------------------------

    private fun showTipDialog(content: String, tip: String) {
        val dialog = StyledDialog(this, R.style.common_dialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_common_layout, null, false)
        val contentText = view.findViewById<View>(R.id.tv_content) as TextView
        val cancelButton = view.findViewById<View>(R.id.tv_cancle) as TextView
        val contentTip = view.findViewById<View>(R.id.tv_tip) as TextView
        val confirmButton = view.findViewById<View>(R.id.tv_ok) as TextView
        contentText.text = content
        cancelButton.visibility = View.GONE
        confirmButton.text = "确定"
        contentTip.text = tip
        view.findViewById<View>(R.id.tv_ok).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun triggerShareSign() {
        // Both the success and error handlers clear shareSubscription. The null check therefore
        // only blocks overlapping requests, and a later share can report again.
        if (shareSubscription == null && isNotNull(groupId)) {
            shareSubscription = RetrofitHelper.create(TimingApi::class.java)
                    .shareOvertakeSign(groupId!!)
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        ResultUtils.processorResult(it)
                    }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        shareSubscription = null
                        if (isNotNull(it)) {
                            // A true result with a non-empty message shows that message in the tip
                            // dialog. Every other outcome falls back to the success toast.
                            if (it.result as Boolean) {
                                if (!TextUtils.isEmpty(it.message)) {
                                    showTipDialog(it.message!!,"分享成功")
                                } else {
                                    ToastUtils.showToast("分享成功")
                                }
                            } else ToastUtils.showToast("分享成功")
                        } else ToastUtils.showToast("分享成功")
                    }, {
                        // Errors also clear the subscription and still show the success toast,
                        // because the share itself has already finished.
                        shareSubscription = null
                        ToastUtils.showToast("分享成功")
                    })

        }

    }


    /**
     * Handles "share_pic_result" events posted when a share finishes. It repeats
     * QqShareListener.onComplete, including the checkbox-driven event_share_group post.
     */
    private inner class ShareResultSubscriber : EventHandler() {
        override fun getTag(): String {
            return "share_pic_result"
        }

        override fun onEvent(event: Event) {
            if (groupId != null) {
                triggerShareSign()
            } else ToastUtils.showToast("分享成功")
            if ((mViewDelegate.findView<View>(R.id.ch_share_group) as CheckBox).isChecked()) {
                EventBus.getDefault().post(Event("event_share_group",
                        shareTools.getImagePath(), false))
            }
        }
    }

    private fun setupSlideListener() {
        // Treats a touch on slideView as a swipe. Positions are recorded on DOWN and compared on
        // UP, and only a mostly horizontal move of more than 10 pixels turns the page.
        mViewDelegate.slideView.setOnTouchListener(object : View.OnTouchListener {
            private var downX: Float = 0.toFloat()
            private var downY: Float = 0.toFloat()
            private var deltaY: Float = 0.toFloat()
            private var deltaX: Float = 0.toFloat()
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Every branch returns true, so the listener consumes the whole gesture and
                // slideView's own touch handling never runs.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //记录一开始的坐标点
                        downX = event.x
                        downY = event.y
                    }

                    MotionEvent.ACTION_MOVE ->
                        //moving
                        return true
                    MotionEvent.ACTION_UP
                    -> {
                        // Example: down at x=300, y=200 and up at x=250, y=215 gives deltaX=-50
                        // and deltaY=15. Since |deltaX| is larger and -50 < -10, this counts as a
                        // left swipe and changePage(true) runs.
                        deltaX = event.x - downX
                        deltaY = event.y - downY
                        //判断哪个方向的偏移量大一点
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            //判断左右方向
                            if (deltaX < -10f) {
                                //左滑
                                mViewDelegate.changePage(true, applicationContext)
                            } else if (deltaX > 10f) {
                                //右滑
                                mViewDelegate.changePage(false, applicationContext)
                            }else return true
                        }
                        // Vertical or short moves reach here without changing the page.
                        return true
                    }
                    else
                    -> return true
                }
                //downing
                return true
            }
        })
    }
}
