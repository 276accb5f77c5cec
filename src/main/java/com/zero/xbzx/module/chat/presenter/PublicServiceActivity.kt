/*
 * Shows one public-service campaign from a PublicServiceConfig passed in the "info" extra. On
 * create it asks the binder for the campaign's info and its list, and routes taps on apply, back,
 * name list and share. Applying starts with the binder's loadDuration check, and the result
 * dialogs and the apply screen are opened through the public methods here. When the apply screen
 * returns OK, the page switches to an under-review state in place. Share results reach the user
 * through two paths: a QQ SDK listener that onActivityResult feeds while shareInProgress is true,
 * and an EventBus handler tagged "share_pic_result".
 */
package com.zero.xbzx.module.chat.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.lihang.ShadowLayout
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.api.home.PublicServiceConfig
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.MoneyFormat
import com.zero.xbzx.format.SpanUtils
import com.zero.xbzx.module.chat.view.PublicServiceDetailPresenter
import com.zero.xbzx.module.publicservice.PublicServicePresenter
import com.zero.xbzx.module.usercenter.h5.ShareDialog
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setOkResultWithExtras
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.StyledDialog

class PublicServiceActivity : AppBaseActivity<PublicServiceDetailPresenter, PublicServicePresenter>(), View.OnClickListener {
    /**
     * Read from the "info" extra in onCreate and null if that extra is absent; the share and
     * name-list taps then do nothing, and list loads fall back to an empty id.
     */
    var config: PublicServiceConfig? = null
        private set
    /**
     * Assigned in onCreate and handed both to ShareDialog and to Tencent.onActivityResultData, so
     * both report to the same toast callbacks.
     */
    private var shareListener: IUiListener? = null
    /**
     * Set when the share dialog opens and cleared after every activity result, so only the first
     * result after a share is forwarded to the Tencent SDK.
     */
    private var shareInProgress = false

    /**
     * Request code for ApplyPublicServiceActivity; onActivityResult acts on it only together with
     * RESULT_OK.
     */
    private val applyRequestCode = 1

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives events while this
     * activity exists.
     */
    private val shareResultListener = ShareResultListener()

    override fun getDataBinder(): PublicServicePresenter {
        return PublicServicePresenter()
    }

    /**
     * duration is in milliseconds and is truncated to whole minutes, e.g. 150000 ms gives
     * 150000/1000/60 = 2; the required minutes come from config.duration, or 0 if config is null.
     */
    fun showDurationDialog(duration: Long) {
        val dialog = CommDialog(this)
            .setContentTitle("暂不符合申请条件")
            .setMessage("需在平台累计学习使用${config?.duration ?: 0L}分钟后方可申请\n截止累计时长：${duration / 1000 / 60}分钟")
            .hideTopLine()
        dialog.setPositiveButton("我知道了") {_ ->
            dialog.dismiss()
        }.show()
    }

    /**
     * The amount is formatted with MoneyFormat.formatCent, so gamount is taken as cents; the
     * invitation and close buttons both only dismiss.
     */
    fun showAssistantshipDialog(assistantship: Assistantship) {
        val assistantshipDialog = StyledDialog(this, R.style.ImAssistantshipDialog)
        val assistantshipView =
            View.inflate(applicationContext, R.layout.layout_public_service_receive_assistantship_dialog, null)
        assistantshipDialog.setContentView(assistantshipView)
        SpanUtils.sizeSpans(
            assistantshipView.findViewById<TextView>(R.id.moneyTv),
            "获取" + MoneyFormat.formatCent(assistantship.gamount) + "学豆",
            ScreenUtils.dpToPxAppContext(16F),
            "100"
        )
        assistantshipView.findViewById<TextView>(R.id.invitationTv).setOnClickListener {
            assistantshipDialog.dismiss()
        }
        assistantshipView.findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            assistantshipDialog.dismiss()
        }

        val id = assistantship.id
        // Confirmation is sent before the dialog shows, so it is requested even if the user closes
        // the dialog straight away.
        mBinder.confirmAssistantship(id)
        assistantshipDialog.show()
    }


    override fun getViewDelegateClass(): Class<PublicServiceDetailPresenter> {
        return PublicServiceDetailPresenter::class.java
    }




    /**
     * Passes the config id, which may be null, as "id"; the outcome returns through
     * onActivityResult under applyRequestCode.
     */
    fun startApplyActivity() {
        val requestCode = applyRequestCode
        val intent = Intent(applicationContext, ApplyPublicServiceActivity::class.java)
        putExtrasToIntent(intent, arrayOf("id" to config?.id))
        startActivityForResult(intent, requestCode)
    }

    /**
     * Every exit goes through here, including the title-bar back icon, so the caller receives the
     * sponsor only when the view delegate reports a status change and serviceInfo has a sponsor;
     * the result must be set before super.finish.
     */
    override fun finish() {
        // 跟细刷新页面
        if (mViewDelegate.statusDiffers) {
            mViewDelegate.serviceInfo?.sponsor?.run {
                setOkResultWithExtras(this@PublicServiceActivity, arrayOf("info" to this), false)
            }
        }

        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On a successful apply, the apply and address views are hidden and the review badge is
        // shown, so the page reflects the new state without reloading.
        if (resultCode == Activity.RESULT_OK && requestCode == applyRequestCode) {
            //申请完成
            findViewById<TextView>(R.id.applyTv).visibility = View.GONE
            findViewById<TextView>(R.id.addressTv).visibility = View.GONE

            findViewById<ShadowLayout>(R.id.receiveStateLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.receiveStateIv).setImageResource(R.drawable.iv_state_examine_pink)
            findViewById<TextView>(R.id.receivesSateTv).text = "审核中"
            findViewById<TextView>(R.id.receiveHintTv).text = "已申请，资料审核中..."
            val receiveInfoLayout = findViewById<RelativeLayout>(R.id.receiveInfoLayout)
            val layoutParams = receiveInfoLayout.layoutParams
            // The 80dp bottom margin is applied only when the layout's params are LinearLayout
            // params; otherwise the margin is left unchanged.
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.setMargins(0, 0, 0, dipToPx(this@PublicServiceActivity, 80f).toInt())
                receiveInfoLayout.layoutParams = layoutParams
            }
        }
        if (shareInProgress) {
            Tencent.onActivityResultData(requestCode,resultCode,data,shareListener)
        }
        // Reset on every result, whether or not it came from sharing, so a later unrelated result
        // is not sent to the SDK.
        shareInProgress = false
    }

    override fun onClick(view: View?) {
        // Taps that ClickUtils.isFastClick reports are dropped, so a double tap cannot start two
        // loads or two activities.
        if (ClickUtils.isFastClick()) return
        when (view) {
            findViewById<TextView>(R.id.applyTv) -> {
                mBinder.loadDuration()
            }
            findViewById<TitleBarLayout>(R.id.titleView).getLeftIconView() -> finish()
            // The arrow and the label open the same list; with no config id the tap is ignored.
            findViewById<AppCompatImageView>(R.id.nameListArrIv),
            findViewById<TextView>(R.id.nameListTv) -> {
                val id = config?.id ?: return
                val intent = Intent(applicationContext, PublicServiceReceiveListActivity::class.java)
                putExtrasToIntent(intent, arrayOf("id" to id))
                startActivity(intent)
            }
            findViewById<TitleBarLayout>(R.id.titleView).getRightIconView() -> {
                // Sharing needs a config; the right icon is hidden in onCreate when shareUrl is
                // blank, so normally this only runs when a URL exists.
                config?.let {
                    val dialog = ShareDialog(this, shareListener)
                    dialog.setShareInfo(it.title, it.initiator, config?.shareUrl, null)
                    dialog.show()
                    shareInProgress = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(shareResultListener)
        config = intent.getParcelableExtra("info")
        // The callback given to the delegate reloads the list using the delegate's current
        // pageIndex, with an empty id when config is missing.
        mViewDelegate.setupViews {
            mBinder.loadList(config?.id ?: "", mViewDelegate.pageIndex)
        }
        // The share icon is shown only when a config exists and its shareUrl is not blank.
        if (config.isNotNull()) {
            if (config!!.shareUrl.isNullOrBlank()) {
                findViewById<TitleBarLayout>(R.id.titleView).getRightIconView().visibility = View.GONE
            } else {
                findViewById<TitleBarLayout>(R.id.titleView).getRightIconView().visibility = View.VISIBLE
            }
        } else {
            findViewById<TitleBarLayout>(R.id.titleView).getRightIconView().visibility = View.GONE
        }
        config?.id?.let {
            mBinder.loadList(it, mViewDelegate.pageIndex)
            mBinder.loadInfo(it)
        }

        // Created before the click listeners are attached below, so a share tap always finds a
        // listener.
        shareListener = ShareListener()


        setOnClickListeners(
            this, findViewById<TextView>(R.id.applyTv),
            findViewById<TitleBarLayout>(R.id.titleView).getLeftIconView(),
            findViewById<TextView>(R.id.nameListTv),
            findViewById(R.id.nameListArrIv),
            findViewById<TitleBarLayout>(R.id.titleView).getRightIconView()
        )
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(shareResultListener)
        super.onDestroy()
    }

    class ShareResultListener : EventHandler() {
        override fun onEvent(event: Event) {
            ToastUtils.showToast("分享成功")
        }

        override fun getTag(): String = "share_pic_result"
    }

    class ShareListener : IUiListener {
        override fun onComplete(o: Any) {
            ToastUtils.showToast("分享成功")
        }

        override fun onCancel() {
            ToastUtils.showToast("分享取消")
        }

        override fun onError(uiError: UiError) {
            ToastUtils.showToast("分享失败")
        }

    }
}
