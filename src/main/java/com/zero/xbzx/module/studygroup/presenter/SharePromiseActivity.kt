/*
 * Shows a share poster for a study group and sends each channel chosen in the share dialog to
 * ShareHelper, which shares the rlShareLayout view as an image. A finished share is confirmed
 * along two paths: the QQ SDK result, which onActivityResult forwards to QqShareListener, and a
 * "share_pic_result" event on the app EventBus, which ShareResultSubscriber handles. Both paths
 * run the same steps. If the StudentPrefs overtake-share flag is not yet set, submitShareSuccess
 * reports the share to the server for the group's studyId; otherwise only a toast appears. In both
 * cases the flag is then set. The EventBus registration made in onCreate is undone in onDestroy,
 * which also disposes any pending request.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.studygroup.ClockApi
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.databind.DataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultUtils
import com.zero.xbzx.common.stats.StatEventReporter
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.ShareHelper
import com.zero.xbzx.format.StatusBarUtils
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.money.api.ShareDialog.ShareCallbackListener
import com.zero.xbzx.module.studygroup.view.SharePromiseView
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.widget.StyledDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SharePromiseActivity : BaseActivity<SharePromiseView, DataBinder<*, *>>(), ShareCallbackListener {
    private lateinit var shareTools: ShareHelper
    private var studyGroup: StudyGroup? = null

    private var shareSubscription: Disposable? = null
    /**
     * Held in one field so that the handler registered in onCreate is the same instance
     * unregistered in onDestroy.
     */
    private val resultSubscriber = ShareResultSubscriber()
    /**
     * All four channel callbacks pass the same rlShareLayout view. Only the ShareHelper method
     * called decides which platform receives it.
     */
    override fun onWxFriendShare() {
        shareTools.shareViewToWxFriend(mViewDelegate.rlShareLayout)
    }

    override fun onWxTimelineShare() {
        shareTools.shareViewToWxTimeline(mViewDelegate.rlShareLayout)
    }

    override fun onQqFriendShare() {
        shareTools.shareViewToQqFriend(mViewDelegate.rlShareLayout)
    }

    override fun onQqZoneShare() {
        shareTools.shareViewToQqZone(mViewDelegate.rlShareLayout)
    }

    override fun getViewDelegateClass(): Class<SharePromiseView> {
        return SharePromiseView::class.java
    }

    override fun bindEventListener() {
        // Only the navigation icon and the invite button get this listener, and onButtonClick
        // picks the action by view id.
        mViewDelegate.setOnClickListeners(View.OnClickListener { onButtonClick(it) }, R.id.iv_navigate_icon, R.id.tv_invite)
    }

    private fun onButtonClick(view: View) {
        when (view.id) {
            R.id.iv_navigate_icon -> finish()
            R.id.tv_invite -> {
                //QQ或者微信分享
                StatEventReporter.reportEvent(69)
                // Passing this makes the activity the dialog's ShareCallbackListener, so the
                // user's choice comes back to onWxFriendShare, onQqZoneShare and the other
                // callbacks.
                mViewDelegate.showDialog(this)
            }

        }
    }

    /**
     * Assigned in onCreate before ShareHelper is built, because ShareHelper and onActivityResult
     * both need the same listener instance.
     */
    private var qqListener: QqShareListener? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the QQ activity result to the SDK, which reports it to qqListener. Without this
        // call a QQ share would never reach onComplete.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as cast requires the GROUP_STUDY extra to hold a StudyGroup. A missing or different
        // extra throws here.
        studyGroup = intent.getSerializableExtra(Constants.GROUP_STUDY) as StudyGroup
        val qrUrl = intent.getStringExtra("qrUrl")
        //设置沉浸色
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        StatusBarUtils.setDarkModeForRom(this, true)
        qqListener = QqShareListener()
        shareTools = ShareHelper(applicationContext, "share_promise.jpg", qqListener)
        // The !! makes the qrUrl extra required as well. bindShareView receives it to build the
        // poster.
        mViewDelegate.bindShareView(this, qrUrl!!)
        EventBus.getDefault().register(resultSubscriber)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(resultSubscriber)
        // shareSubscription is only set in submitShareSuccess, so it stays null unless a report
        // was started.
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
        override fun onComplete(`object`: Any) {
            // Only a share made while the flag is unset reaches the server. Once the flag is set,
            // later shares just show a toast.
            if (!StudentPrefs.isOvertakeShare()) {
                submitShareSuccess()
            } else {
                ToastUtils.showToast("分享成功")
            }
            // These steps run whether or not the request succeeds. Because the flag is set even
            // after a failed report, the server call is not attempted again.
            mViewDelegate.tvShare.text = "邀请好友参与超车计划"
            StudentPrefs.setOvertakeShare(true)
            StatEventReporter.reportEvent(70)
        }

        override fun onError(e: UiError) {

        }

        override fun onCancel() {

        }

    }

    //---------------------分享给好友以后---------------------------

    private fun showTipDialog(content: String, tip: String) {
        // Builds a one-button dialog from the common layout. Cancel is hidden, OK only dismisses,
        // and back or an outside tap also closes it.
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

    private fun submitShareSuccess() {
        // The field is never reset in this method, so at most one report request runs per activity
        // instance.
        if (shareSubscription == null) {
            shareSubscription = RetrofitHelper.create(ClockApi::class.java)
                    .overtakeShareSuccess((studyGroup!!.studyId))
                    .subscribeOn(Schedulers.io())

                    .flatMap {
                        ResultUtils.processorResult(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it != null) {
                            if (it.result != null) {
                                // The dialog appears only when the unwrapped response carries a
                                // non-null result. Otherwise the success path shows nothing.
                                showTipDialog("你已成功上车，快去联系指导老师定制专属寒假超车计划吧~", "分享成功")
                            }
                        }
                    }) {

                        // On error the user still sees the success toast, because the share itself
                        // has already finished.
                        ToastUtils.showToast("分享成功")
                    }
        }

    }

    /**
     * Handles "share_pic_result" events posted on the EventBus when a share finishes. It repeats
     * QqShareListener.onComplete step for step.
     */
    private inner class ShareResultSubscriber : EventHandler() {
        override fun getTag(): String {
            return "share_pic_result"
        }

        override fun onEvent(event: Event) {
            if (!StudentPrefs.isOvertakeShare()) {
                submitShareSuccess()
            } else {
                ToastUtils.showToast("分享成功")
            }
            mViewDelegate.tvShare.text = "邀请好友参与超车计划"
            StudentPrefs.setOvertakeShare(true)
            StatEventReporter.reportEvent(70)
        }
    }
}
