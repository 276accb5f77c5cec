/*
 * Shows the start page of the challenge plan. onCreate reads the study id from the launching
 * intent, sets up the view delegate and asks the presenter to load the challenge info. Clicks on
 * the four registered views go through handleClick, which finishes the page, starts the challenge
 * with the stored avatar and nickname, opens the talent hall, or shows a rules dialog built from
 * the delegate's total-day count. navigateToWelcomeChallenge passes studyId on under the "id" key,
 * so it needs onCreate to have run first, because reading the lateinit field before then throws.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.studygroup.presenter2.StartWelcomeChallengePresenter
import com.zero.xbzx.module.studygroup.view.ChallengeRewardView
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setTextColorRes
import com.zero.xbzx.util.setTextSizeRes

/**
 * 学霸养成计划的开始页
 */

class StartWelcomeChallengeActivity : AppBaseActivity<ChallengeRewardView, StartWelcomeChallengePresenter>() {
    /**
     * This is set once in onCreate. An absent "id" extra becomes an empty string rather than null,
     * so after onCreate reading it never fails.
     */
    private lateinit var studyId: String

    override fun getViewDelegateClass(): Class<ChallengeRewardView> {
        return ChallengeRewardView::class.java
    }

    override fun getDataBinder(): StartWelcomeChallengePresenter {
        return StartWelcomeChallengePresenter()
    }

    /**
     * 跳转到挑战页面并关闭当前页
     */
    fun navigateToWelcomeChallenge() {
        val intent = Intent(applicationContext, WelcomeChallengeActivity::class.java)
        putExtrasToIntent(
            intent,
            "id" to studyId
        )
        startActivity(intent)
        // Finishing right after startActivity takes this start page off the back stack, so going
        // back from the challenge page skips it.
        this@StartWelcomeChallengeActivity.finish()
    }

    override fun bindEventListener() {
        // Every id registered here needs a matching branch in handleClick, or the click reaches it
        // and is ignored. The raw number 2131363023 is matched there exactly as written.
        mViewDelegate.setOnClickListeners(View.OnClickListener { v -> handleClick(v) }, R.id.tv_link_left_title, 2131363023, R.id.go_to_stuff_down_skill, R.id.start_action)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarStyle(false, 0)

        studyId = intent.getStringExtra("id") ?: ""
        mViewDelegate.initViews()
        mBinder.loadChallengeInfo()
    }

    /**
     * 处理控件点击事件
     */
    private fun handleClick(view: View) {
        when (view.id) {
            2131363023 -> this@StartWelcomeChallengeActivity.finish()
            // The avatar and nickname come from UserPrefs at click time, so the presenter receives
            // the values stored at that moment.
            R.id.start_action -> mBinder.startChallenge(UserPrefs.getAvatar(), UserPrefs.getNickname())
            R.id.go_to_stuff_down_skill -> {// 跳转到挑战达人页
                startActivity(
                    Intent(
                        applicationContext,
                        ChallengeTalentHallActivity::class.java
                    )
                )
            }
            R.id.tv_link_left_title -> showRulesDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showRulesDialog() {
        val rulesDialog = CommDialog(this@StartWelcomeChallengeActivity)
        // The title starts with the delegate's total-day count, so 21 days gives a title that
        // begins with "21". The positive button only dismisses the dialog, and the close icon is
        // hidden.
        rulesDialog
                .setContentTitle(mViewDelegate.getTotalDays().toString() + "\u5929\u5b66\u9738\u517b\u6210\u8ba1\u5212\u89c4\u5219")
                .setPositiveButton("\u6211\u77e5\u9053\u4e86", View.OnClickListener { v -> dismissDialog(rulesDialog, v) }).hideClose()

        rulesDialog.okTv.setBackgroundResource(R.drawable.bg_challenge_start_278)
        rulesDialog.contentTv.typeface = Typeface.DEFAULT_BOLD

        // A TextView built in code becomes the dialog's content. It formats the same day count
        // into challenge_join_tip, so the title and body always show the same number.
        val tv = TextView(applicationContext)
        tv.setTextSizeRes(R.dimen.text_size_resize_12)
        tv.text = getString(R.string.challenge_join_tip, mViewDelegate.getTotalDays())
        tv.setTextColorRes(R.color.color_optional_text_secondary)

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The left, top and right margins of 16, 11 and 7 dp are turned into pixels for the screen
        // density and cut to whole pixels. The bottom margin stays 0.
        params.setMargins(dipToPx(this@StartWelcomeChallengeActivity, 16f).toInt(), dipToPx(this@StartWelcomeChallengeActivity, 11f).toInt(), dipToPx(this@StartWelcomeChallengeActivity, 7f).toInt(), 0)
        tv.setLineSpacing(dipToPx(this@StartWelcomeChallengeActivity, 5f), 1f)
        tv.layoutParams = params
        rulesDialog.setContentView(tv)
        rulesDialog.show()

    }

    /**
     * Closes the rules dialog that showRulesDialog created. This is called from that dialog's
     * positive button.
     */
    private fun dismissDialog(rulesDialog: CommDialog, v: View) {
        rulesDialog.dismiss()
    }


}
