/*
 * Drives the challenge reward screen for StartWelcomeChallengeActivity. initViews finds the views,
 * sizes the status-bar spacer and attaches a reward adapter to the list. bindChallengeInfo then
 * fills the total headline and the phase reward rows from a ChallengeVo. initViews must run before
 * bindChallengeInfo, because the text view and adapter it uses are lateinit. startChallenge
 * records the started state and then hands navigation back to the activity.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.model.ChallengeVo
import com.zero.xbzx.api.studygroup.model.PhaseAwards
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.format.SpanUtils
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.studygroup.adapter.ChallengeRewardAdapter
import com.zero.xbzx.module.studygroup.presenter.StartWelcomeChallengeActivity
import com.zero.xbzx.ui.photopicker.utils.StatusBarStyle
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.widget.RecycleViewDivider

class ChallengeRewardView : ActivityPresenter<StartWelcomeChallengeActivity>() {
    override fun getLayoutId(): Int = R.layout.view_reward_description

    // 免费提问标题
    private lateinit var totalRewardTv: TextView

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ChallengeRewardAdapter


    fun initViews() {
        // The spacer's height is set to the status bar height so the content below it starts under
        // the status bar.
        val statusBarHeight: Int = StatusBarStyle.getStatusBarHeight(activity)
        val statusBarHolder: View = findView(R.id.statusBarHolder)
        val lp = statusBarHolder.layoutParams
        lp.height = statusBarHeight
        statusBarHolder.layoutParams = lp

        totalRewardTv = findView(R.id.totalRewardTv) as TextView

        val contentLayout = findView(R.id.contentLayout) as LinearLayout
        recyclerView = findView(R.id.recyclerView) as RecyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(activity.applicationContext))
        adapter = ChallengeRewardAdapter(activity.applicationContext)
        recyclerView.setAdapter(adapter)
        // 19dp converted to pixels is passed to the divider along with its other fixed arguments.
        val padding = dipToPx(activity, 19f).toInt()
        val davider = RecycleViewDivider(
            0,
            -1, padding, 0, 0
        )

        recyclerView.addItemDecoration(davider)


    }

    /**
     * Total award count from the last bindChallengeInfo call; it is 0 until then, and 1 when the
     * config or its totalAward is null.
     */
    private var totalDays = 0

    fun bindChallengeInfo(info: ChallengeVo) {
        totalDays = info.config?.totalAward ?: 1

        // 免费提问***次
        val text = activity.getString(R.string.challenge_reward_format, totalDays)
        // Passes the full formatted text, the orange color and the substring to highlight to
        // SpanUtils.colorSpans; for totalDays 5 that substring is "5次免费提问".
        SpanUtils.colorSpans(
            totalRewardTv,
            text,
            ContextCompat.getColor(activity.applicationContext, R.color.orange),
            "" + totalDays + "次免费提问"
        )

        // 奖励列表
        val rewards: List<PhaseAwards>? = info.config?.phaseAwards
        // A null phaseAwards list becomes an empty list, so the adapter always receives a list.
        adapter.setDataList(rewards ?: ArrayList())
    }

    fun getTotalDays(): Int {
        return totalDays
    }

    fun startChallenge() {
        // 更新挑战状态为1 开始挑战
        StudentPrefs.setNewChallengeState(1)
        activity.navigateToWelcomeChallenge()
    }
}
