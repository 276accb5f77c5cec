/*
 * Collects a grade and a written comment for a piece of homework and sends them as a remark for
 * the AoGroup passed in the "info" extra. The submit listener checks the choice and the text,
 * shows a loading dialog, arms a 30-second timeout on handler and hands the remark to
 * ChatMessageSender. The outcome comes back later as an EventBus event whose first param is a
 * Boolean. RemarkChangeListener and the timeout share message 0: whichever comes first dismisses
 * the loading, and the event also cancels the pending timeout. The listener is registered in
 * onCreate and unregistered in onDestroy, where the timeout is also cleared.
 */
package com.zero.xbzx.module.single

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatActivity

import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.entities.RemarksInfo
import com.zero.xbzx.api.chat.model.enums.RemarkStatus
import com.zero.xbzx.common.check.CipherHelper
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.AppContext
import com.zero.xbzx.format.StatusBarUtils
import com.zero.xbzx.module.socket.SocketManager
import com.zero.xbzx.module.chat.send.ChatMessageSender
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.widget.CommIndexEditText

import kotlinx.android.synthetic.main.activity_work_remark.*

class WorkRemarkActivity : AppCompatActivity() {

    // Created in onCreate before any click can happen; any comment text it matches is rejected.
    private lateinit var mKeywordFilter: CipherHelper
    // Stays null when the "info" extra is missing or is not an AoGroup; submit then shows loading
    // but sends nothing, so only the timeout ends the dialog.
    private var groupInfo: AoGroup? = null

    // Fires when sending the remark gets no answer in time
    private val handler: Handler = Handler {
        LoadingDialogUtils.dismissLoading()
        ToastUtils.showToast("访问网络超时")
        // Returning false lets the Handler go on to its own handleMessage after this callback.
        false
    }
    private val remarkChangeListener = RemarkChangeListener()

    private inner class RemarkChangeListener : EventHandler() {
        // Only an event whose first param is a Boolean is handled; anything else is ignored and
        // leaves the timeout armed. true shows a toast and closes the screen, while false keeps it
        // open so the user can submit again.
        override fun onEvent(e: Event?) {
            e?.params?.let {
                if (it.isNotEmpty() && it[0] is Boolean) {
                    // Cancels the 30-second timeout so its toast does not follow the result.
                    handler.removeMessages(0)
                    LoadingDialogUtils.dismissLoading()
                    if (it[0] as Boolean) {
                        ToastUtils.showToast("点评成功")
                        finish()
                    } else {
                        ToastUtils.showToast("点评失败")
                    }
                }
            }
        }

        override fun getTag(): String {
            return "event_remark_change"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_remark)
        mKeywordFilter = CipherHelper()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setDarkModeForRom(this, true)
        // Read as a Serializable; a value of any other type leaves groupInfo null.
        val value = intent.getSerializableExtra("info")
        if (value is AoGroup) {
            groupInfo = value
        }
        initListeners()
        // Paired with the unregister in onDestroy so the listener does not outlive the activity.
        EventBus.getDefault().register(remarkChangeListener)

        // Callbacks for unchecking are ignored; the preview label changes only for a button that
        // becomes checked, and each button sets its own text and color.
        findViewById<RadioButton>(R.id.radio0)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        tv_grade.setTextColor(Color.parseColor("#FFA718"))
                        tv_grade.text = "S"
                        tv_grade.textSize = ScreenUtils.dpToPxAppContext(12f).toFloat()
                    }
                }
        findViewById<RadioButton>(R.id.radio1)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        tv_grade.text = "A++"
                        tv_grade.textSize = ScreenUtils.dpToPxAppContext(12f).toFloat()
                        tv_grade.setTextColor(Color.parseColor("#FF765B"))
                    }
                }
        findViewById<RadioButton>(R.id.radio2)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        tv_grade.text = "A+"
                        tv_grade.textSize = ScreenUtils.dpToPxAppContext(12f).toFloat()
                        tv_grade.setTextColor(Color.parseColor("#25C09F"))
                    }
                }
        findViewById<RadioButton>(R.id.radio3)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        tv_grade.text = "A"
                        tv_grade.textSize = ScreenUtils.dpToPxAppContext(12f).toFloat()
                        tv_grade.setTextColor(Color.parseColor("#3E9CF7"))
                    }
                }
    }

    private fun initListeners() {
        titleView.leftIconView.setOnClickListener { finish() }
        tv_submit.setOnClickListener {
            // The connection is requested before validation, so it happens even when the input is
            // later rejected.
            SocketManager.getInstance().ensureConnected(true)
            val remarksInfo = RemarksInfo()
            // radio0 to radio3 map in order to 学霸之星, 学习标兵, 学习达人 and 三好学生, and the first checked
            // one wins; with none checked, score and title stay unset.
            when {
                radio0.isChecked -> RemarkStatus.学霸之星.run {
                    remarksInfo.score = this.score
                    remarksInfo.title = this.name
                }
                radio1.isChecked -> RemarkStatus.学习标兵.run {
                    remarksInfo.score = this.score
                    remarksInfo.title = this.name
                }
                radio2.isChecked -> RemarkStatus.学习达人.run {
                    remarksInfo.score = this.score
                    remarksInfo.title = this.name
                }
                radio3.isChecked -> RemarkStatus.三好学生.run {
                    remarksInfo.score = this.score
                    remarksInfo.title = this.name
                }
            }

            // For example, submitting with no radio checked ends here with a toast, before the
            // comment text is read.
            if (TextUtils.isEmpty(remarksInfo.score)) {
                run {
                    ToastUtils.showToast("请对本次作业进行评分")
                    return@setOnClickListener
                }
            }

            // Trimmed, so a comment made only of spaces counts as empty.
            remarksInfo.content = edit_question_content.text.toString().trim()
            if (TextUtils.isEmpty(remarksInfo.content)) {
                ToastUtils.showToast("请输入本次作业的评语")
                return@setOnClickListener
            }

            if (mKeywordFilter.isMatch(remarksInfo.content)) {
                ToastUtils.showToast(AppContext.getInstance().context.resources.getString(R.string.content_have_sensitive_word))
                return@setOnClickListener
            }

            // The loading dialog and the timeout are set up before the send call, so both are in
            // place when the result event arrives.
            LoadingDialogUtils.showLoadingWithMessage("发送中...")
            // 30 * 1000 ms = 30000 ms; message 0 is the one that the result listener and onDestroy
            // remove.
            handler.sendEmptyMessageDelayed(0, 30 * 1000L)
            if (groupInfo.isNotNull) {
                ChatMessageSender.sendRemarks(remarksInfo, groupInfo)
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(remarkChangeListener)
        // Drops a pending timeout so its toast cannot fire after the screen is gone.
        handler.removeMessages(0)
        super.onDestroy()
    }
}
