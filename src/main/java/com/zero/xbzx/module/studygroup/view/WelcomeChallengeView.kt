/*
 * Renders a study challenge screen: initViews must run once to bind every view and set up the
 * talent list, after which bindChallenge stores a ChallengeVo and calls four private updaters that
 * fill the title, participant count, reward milestones, gift icons, daily task rows and claim
 * button. The stored challengeVo and cardCount are shared state: updateReceiveState writes
 * cardCount, and onCardReceived reads it for the success dialog before rebinding with the new
 * ChallengeUser. Each task row sends its clicks through handleTaskClick to the activity's camera
 * picker or homework guide. Three fixed milestone slots (the day1, day7 and day28 views) are
 * reused for one, two or three phase awards, and the getters at the end fall back to 1 when no
 * data is bound.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.Gravity
import android.view.View
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.studygroup.model.ChallengeUser
import com.zero.xbzx.api.studygroup.model.ChallengeVo
import com.zero.xbzx.api.studygroup.model.DailyTask
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.SpanUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.studygroup.adapter.ChallengeTalentAdapter
import com.zero.xbzx.module.studygroup.presenter.WelcomeChallengeActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.loadCachedImage
import com.zero.xbzx.util.setTextColorRes
import com.zero.xbzx.widget.RecycleViewDivider

/**
 * "学霸养成计划"挑战页面的 view
 */
class WelcomeChallengeView : ActivityPresenter<WelcomeChallengeActivity>() {

    /**
     * The ids looked up in initViews must exist in this layout, because every lateinit view field
     * below is assigned from it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_welcome_challenge
    }

    /**
     * All view fields are lateinit and assigned only in initViews, so calling any bind or update
     * method before initViews throws UninitializedPropertyAccessException.
     */
    private lateinit var titleView: TitleBarLayout
    private lateinit var headIv: ImageView
    private lateinit var nameTv: TextView
    private lateinit var participateNumTv: TextView
    private lateinit var rewardHintTv: TextView
    private lateinit var rewardProgressBar: ProgressBar
    /**
     * The day1, day7 and day28 groups are three fixed milestone slots. With fewer than three phase
     * awards, updateRewardTexts hides the middle slot (and for one award the left slot too) and
     * puts the last award in the day28 slot, so a slot's name does not fix the day it shows.
     */
    private lateinit var day1GiftTv: TextView
    private lateinit var day1Tv: TextView
    private lateinit var day1GiftIv: ImageView
    private lateinit var day7GiftIv: ImageView
    private lateinit var day7GiftTv: TextView
    private lateinit var day7Tv: TextView
    private lateinit var day28GiftIv: ImageView
    private lateinit var day28GiftTv: TextView
    private lateinit var day28Tv: TextView
    private lateinit var continuityChallengeDayNumTv: TextView
    private lateinit var nextGiftDayTv: TextView
    private lateinit var receiveGiftTv: TextView
    /**
     * Result panel that showTaskResult shows for status 0, and for status 2 once the reward is no
     * longer available; it replaces the streak text, hint, claim button and task list.
     */
    private lateinit var taskResultLayout: LinearLayout
    private lateinit var taskResultStatusTv: TextView
    private lateinit var taskResultHintTv: TextView
    private lateinit var taskResultFunTv: TextView

    private lateinit var taskContentLayout: ConstraintLayout
    private lateinit var taskStatusTv: TextView
    private lateinit var taskItemsLayout: LinearLayout
    private lateinit var talentContentLayout: ConstraintLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ChallengeTalentAdapter

    /**
     * The last value passed to bindChallenge, null until then. onCardReceived and updateUserInfo
     * replace its userInfo in place and rebind, so both expect bindChallenge to have run first.
     */
    private var challengeVo: ChallengeVo? = null
    /**
     * Card count the claim button currently offers. updateReceiveState writes it on the
     * non-first-day in-progress path and the completed-and-available path; other paths keep the
     * earlier value, which onCardReceived then shows in its dialog.
     */
    private var cardCount = 0

    /**
     * Must run once before any other public method; it resolves every lateinit view and sets up
     * the talent RecyclerView.
     */
    fun initViews() {
        titleView = findView(R.id.titleView)
        headIv = findView(R.id.headIv)
        nameTv = findView(R.id.nameTv)
        val cultivateTv: TextView = findView(R.id.cultivateTv)
        participateNumTv = findView(R.id.participateNumTv)
        rewardHintTv = findView(R.id.rewardHintTv)
        rewardProgressBar = findView(R.id.rewardProgressBar)
        day1GiftTv = findView(R.id.day1GiftTv)
        day1GiftIv = findView(R.id.day1GiftIv)
        day1Tv = findView(R.id.day1Tv)
        day7GiftIv = findView(R.id.day7GiftIv)
        day7GiftTv = findView(R.id.day7GiftTv)
        day7Tv = findView(R.id.day7Tv)
        day28GiftIv = findView(R.id.day28GiftIv)
        day28GiftTv = findView(R.id.day28GiftTv)
        day28Tv = findView(R.id.day28Tv)
        continuityChallengeDayNumTv = findView(R.id.continuityChallengeDayNumTv)
        nextGiftDayTv = findView(R.id.nextGiftDayTv)
        receiveGiftTv = findView(R.id.receiveGiftTv)
        taskResultLayout = findView(R.id.taskResultLayout)
        taskResultStatusTv = findView(R.id.taskResultStatusTv)
        taskResultHintTv = findView(R.id.taskResultHintTv)
        taskResultFunTv = findView(R.id.taskResultFunTv)
        taskContentLayout = findView(R.id.taskContentLayout)
        taskStatusTv = findView(R.id.taskStatusTv)
        taskItemsLayout = findView(R.id.taskItemsLayout)
        talentContentLayout = findView(R.id.talentContentLayout)
        recyclerView = findView(R.id.recyclerView)

        // The talent list is vertical, with 12dp converted to pixels passed as the third
        // RecycleViewDivider constructor argument.
        recyclerView.layoutManager = LinearLayoutManager(activity.applicationContext)
        val divider = activity.dipToPx(12f).toInt()
        val dividerDecoration = RecycleViewDivider(0, 0, divider, 0, 0)
        recyclerView.addItemDecoration(dividerDecoration)
        // The adapter is created once here; setTalents only replaces its data list.
        adapter = ChallengeTalentAdapter(activity.applicationContext)
        recyclerView.adapter = adapter

        nextGiftDayTv.isSelected = true // 使TextView获取焦点从而实现跑马灯效果
    }

    /**
     * Stores info before validating it, so an early return still leaves challengeVo set but
     * changes no view when config, userInfo or config.tasks is null. updateReceiveState runs last
     * on purpose: its showTaskResult or showTaskContent call overrides the taskContentLayout
     * visibility that updateTaskList set just before.
     */
    fun bindChallenge(info: ChallengeVo) {
        this.challengeVo = info
        if (info.config.isNull() || info.userInfo.isNull() || info.config!!.tasks.isNull()) {
            return
        }
        // A missing finish falls back to 1; finish 30 gives the title "30天学霸养成计划".
        val day = info.config?.finish ?: 1
        val challengeDay = "${day}天学霸养成计划"
        titleView.centerTitleView.text = challengeDay

        // A null or zero totalCount hides the line with INVISIBLE, not GONE, so the row keeps its
        // space. Otherwise the "N人" part, e.g. "12人" in "已有12人参加", is passed to
        // SpanUtils.colorSpans with the orange colour as the substring to colour.
        val participateCount = info.userInfo!!.totalCount
        if (participateCount.isNull() || participateCount == 0) {
            participateNumTv.visibility = View.INVISIBLE
        } else {
            participateNumTv.visibility = View.VISIBLE
            val countHint = "${info.userInfo!!.totalCount}人"
            val str = "已有${countHint}参加"
            SpanUtils.colorSpans(
                participateNumTv,
                str,
                ContextCompat.getColor(activity.applicationContext, R.color.colorOrange_ff7022),
                countHint
            )
        }

        // A null totalAward is formatted into the reward hint as 0.
        val totalAward = info.config!!.totalAward ?: 0
        rewardHintTv.text = activity.getString(R.string.welcome_challenge_reward_hint, totalAward)

        // A null avatar becomes an empty string, with ic_default_avatar as the fallback image; the
        // name comes from UserPrefs, not from the challenge data.
        headIv.loadCachedImage(info.userInfo!!.avatar ?: "", R.mipmap.ic_default_avatar)
        nameTv.text = UserPrefs.getNickname() ?: ""

        updateRewardTexts()
        updateRewardGifts()
        updateTaskList()
        updateReceiveState()
    }

    /**
     * Picks the result panel or the task panel from user.status (0 not finished, 1 in progress, 2
     * finished, per the inline comments) and sets the claim button text. Any other status matches
     * no branch and leaves the panels as they were. userInfo is dereferenced with !!, relying on
     * the null check in bindChallenge.
     */
    private fun updateReceiveState() {
        val user = challengeVo?.userInfo
        val config = challengeVo?.config
        // The button is enabled and fully opaque only when available is true; otherwise it is
        // disabled and dimmed to 40% alpha.
        receiveGiftTv.isEnabled = user!!.available
        if (user.available) {
            receiveGiftTv.alpha = 1f
        } else {
            receiveGiftTv.alpha = 0.4f
        }
        when (user.status) {
            0 -> {
                // 没有完成挑战
                showTaskResult()
                taskResultStatusTv.text = "未完成挑战！"
                // historyDays is shown as the best streak so far, next to the restart prompt.
                taskResultHintTv.text = "当前最高纪录：${user.historyDays}天，重新挑战吧~"
                taskResultFunTv.text = "重新挑战"
            }

            1 -> {
                // 挑战进行中
                showTaskContent()
                taskResultLayout.visibility = View.GONE
                // First day means nothing done yet (doneDays null or 0) and awardTopDay present
                // and equal to 0; a null awardTopDay is not a first day and goes to the else
                // branch.
                val isFirstDay = (user.doneDays.isNull() || user.doneDays == 0) && user.awardTopDay.isNotNull() && user.awardTopDay == 0
                if (isFirstDay) {
                    continuityChallengeDayNumTv.visibility = View.GONE
                    nextGiftDayTv.gravity = Gravity.CENTER_HORIZONTAL
                    // On the first day only the first phase award is targeted. If it falls on day
                    // 1, the text says finishing today earns it; otherwise the resource string
                    // gets that award's day and count, e.g. day 7 and 2. The button shows the same
                    // count, but cardCount is not updated on this path.
                    if (config!!.phaseAwards!![0].day!! == 1) {
                        val nowCardCount = config.phaseAwards!![0].count ?: 0
                        nextGiftDayTv.text = "完成今日挑战可领取${nowCardCount}次免费提问机会哦!"
                        receiveGiftTv.text = activity.getString(R.string.welcome_challenge_get_card, nowCardCount)
                    } else {
                        val nowCardCount = config.phaseAwards!![0].count ?: 0
                        nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, config.phaseAwards!![0].day, nowCardCount)
                        receiveGiftTv.text = activity.getString(R.string.welcome_challenge_get_card, nowCardCount)
                    }

                } else {
                    // These lines show the streak row and left-align the hint, then the inner
                    // check hides the row and centres the hint again when doneDays is null or 0.
                    // That can happen here when awardTopDay is null or non-zero.
                    continuityChallengeDayNumTv.visibility = View.VISIBLE
                    nextGiftDayTv.gravity = Gravity.START
                    if (user.doneDays.isNotNull() && user.doneDays != 0) {
                        continuityChallengeDayNumTv.text = "已经连续挑战${user.doneDays}天："
                        continuityChallengeDayNumTv.visibility = View.VISIBLE
                        nextGiftDayTv.gravity = Gravity.START
                    } else {
                        continuityChallengeDayNumTv.visibility = View.GONE
                        nextGiftDayTv.gravity = Gravity.CENTER_HORIZONTAL
                    }
                    // nowCardCount is what the button offers right now, separate from the next
                    // milestone named in the hint. An empty phaseAwards skips this block, so the
                    // button text and cardCount keep their earlier values.
                    var nowCardCount = 0
                    if (!config!!.phaseAwards.isNullOrEmpty()) {
                        // Only sizes 1, 2 and 3 write hint text; any other size writes none, but
                        // still sets cardCount and the button to 0 below.
                        when (config.phaseAwards!!.size) {
                            1 -> {
                                // One award, none claimed: reaching its day offers its count;
                                // otherwise the hint counts down. Example: day 7 with doneDays 6
                                // and today not done gives the "完成今日挑战" text, and doneDays 4 gives
                                // the resource hint with 3 days left. The button stays at 0 until
                                // the day is reached, and nothing is written once awardTopDay is
                                // set.
                                val doneDays = user.doneDays ?: 0
                                val day1 = config.phaseAwards!![0].day ?: 0
                                if (user.awardTopDay.isNull() || user.awardTopDay == 0) {
                                    if (doneDays == day1) {
                                        nowCardCount = config.phaseAwards!![0].count ?: 0
                                        nextGiftDayTv.text = "已完成挑战可以领取${nowCardCount}次免费提问机会了！"
                                    } else {
                                        val toDay1CardCount = config.phaseAwards!![0].count ?: 0
                                        val needDay = day1 - doneDays
                                        // process 1 is read as today's tasks done, as in
                                        // updateTaskList, so the "finish today" wording appears
                                        // only on the last missing day while today is still open.
                                        // If today is already done, the countdown shows 1 day
                                        // instead.
                                        if (doneDays == day1 - 1 && user.process != 1) {
                                            nextGiftDayTv.text = "完成今日挑战可领取${toDay1CardCount}次免费提问机会哦!"
                                        } else {
                                            nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, needDay, toDay1CardCount)
                                        }
                                    }
                                }
                            }

                            2 -> {
                                // Two awards, none claimed: where doneDays falls relative to day1
                                // and day2 picks the target. Example: days 7 and 14 with doneDays
                                // 10 point the hint at day 14 with 4 days left, while the button
                                // offers the first award's count because day 7 has passed.
                                val doneDays = user.doneDays ?: 0
                                val day2 = config.phaseAwards!![1].day ?: 0
                                val day1 = config.phaseAwards!![0].day ?: 0
                                if (user.awardTopDay.isNull() || user.awardTopDay == 0) {
                                    if (doneDays == day2) {
                                        nowCardCount = config.phaseAwards!![1].count ?: 0
                                        nextGiftDayTv.text = "已完成挑战可以领取${nowCardCount}次免费提问机会了！"
                                    } else if (day1 <= doneDays && doneDays < day2) {
                                        val toDay2CardCount = config.phaseAwards!![1].count ?: 0
                                        if (doneDays == day2 - 1 && user.process != 1) {
                                            nextGiftDayTv.text = "完成今日挑战可领取${toDay2CardCount}次免费提问机会哦!"
                                        } else {
                                            nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, day2 - doneDays, toDay2CardCount)
                                        }
                                        nowCardCount = config.phaseAwards!![0].count ?: 0
                                    } else {
                                        val toDay1CardCount = config.phaseAwards!![0].count ?: 0
                                        if (doneDays == day1 - 1 && user.process != 1) {
                                            nextGiftDayTv.text = "完成今日挑战可领取${toDay1CardCount}次免费提问机会哦!"
                                        } else {
                                            nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, day1 - doneDays, toDay1CardCount)
                                        }
                                    }
                                } else {
                                    // Once an award is claimed, awardTopDay below day2 leaves only
                                    // the second award, so both the button and the hint use its
                                    // count. awardTopDay at or beyond day2 writes no hint and
                                    // leaves the button at 0.
                                    val awardTopDay = user.awardTopDay ?: 0
                                    if (awardTopDay < day2) {
                                        nowCardCount = config.phaseAwards!![1].count ?: 0
                                        val backCardCount = config.phaseAwards!![1].count ?: 0
                                        val needDay = day2 - doneDays
                                        if (doneDays == day2 - 1 && user.process != 1) {
                                            nextGiftDayTv.text = "完成今日挑战可领取${backCardCount}次免费提问机会哦!"
                                        } else {
                                            nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, needDay, backCardCount)
                                        }
                                    }
                                }
                            }

                            3 -> {
                                // Three awards. If an award is claimed, awardTopDay equal to day1
                                // or day2 selects the next target; any other non-zero awardTopDay
                                // writes no hint and leaves the button at 0.
                                val doneDays = user.doneDays ?: 0
                                val day3 = config.phaseAwards!![2].day ?: 0
                                val day1 = config.phaseAwards!![0].day ?: 0
                                val day2 = config.phaseAwards!![1].day ?: 0
                                if (!user.awardTopDay.isNull() && user.awardTopDay != 0) {
                                    val awardTopDay = user.awardTopDay ?: 0
                                    // After the first award is claimed: below day2 the button
                                    // offers the second award, which the hint also targets. From
                                    // day2 up to day3 the button still offers the second award
                                    // while the hint moves to the third. At day3 or beyond, the
                                    // third award is offered.
                                    if (awardTopDay == day1) {
                                        if (doneDays < day2) {
                                            nowCardCount = config.phaseAwards!![1].count ?: 0
                                            if (doneDays == day2 - 1 && user.process != 1) {
                                                nextGiftDayTv.text = "完成今日挑战可领取${nowCardCount}次免费提问机会哦!"
                                            } else {
                                                nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, day2 - doneDays, nowCardCount)
                                            }
                                        } else if (day2 <= doneDays && doneDays < day3) {
                                            val toDay3CardCount = config.phaseAwards!![2].count ?: 0
                                            if (doneDays == day3 - 1 && user.process != 1) {
                                                nextGiftDayTv.text = "完成今日挑战可领取${toDay3CardCount}次免费提问机会哦!"
                                            } else {
                                                nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, day3 - doneDays, toDay3CardCount)
                                            }
                                            nowCardCount = config.phaseAwards!![1].count ?: 0
                                        } else {
                                            nowCardCount = config.phaseAwards!![2].count ?: 0
                                            nextGiftDayTv.text = "已完成挑战可以领取${nowCardCount}次免费提问机会了！"
                                        }
                                    } else if (awardTopDay == day2) {
                                        nowCardCount = config.phaseAwards!![2].count ?: 0
                                        if (doneDays == day3 - 1 && user.process != 1) {
                                            nextGiftDayTv.text = "完成今日挑战可领取${nowCardCount}次免费提问机会哦!"
                                        } else {
                                            nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, day3 - doneDays, nowCardCount)
                                        }
                                    }
                                } else if (doneDays == day3) {
                                    nowCardCount = config.phaseAwards!![2].count ?: 0
                                    nextGiftDayTv.text = "已完成挑战可以领取${nowCardCount}次免费提问机会了！"
                                } else if (day2 <= doneDays && doneDays < day3) {
                                    val toDay3CardCount = config.phaseAwards!![2].count ?: 0
                                    if (doneDays == day3 - 1 && user.process != 1) {
                                        nextGiftDayTv.text = "完成今日挑战可领取${toDay3CardCount}次免费提问机会哦!"
                                    } else {
                                        nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, day3 - doneDays, toDay3CardCount)
                                    }
                                    nowCardCount = config.phaseAwards!![1].count ?: 0
                                } else if (day1 <= doneDays && doneDays < day2) {
                                    val toDay2CardCount = config.phaseAwards!![1].count ?: 0
                                    if (doneDays == day2 - 1 && user.process != 1) {
                                        nextGiftDayTv.text = "完成今日挑战可领取${toDay2CardCount}次免费提问机会哦!"
                                    } else {
                                        nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, day2 - doneDays, toDay2CardCount)
                                    }
                                    nowCardCount = config.phaseAwards!![0].count ?: 0
                                } else {
                                    // Any doneDays outside the ranges above, such as before day1,
                                    // counts down to the first award and leaves the button at 0.
                                    val toDay1CardCount = config.phaseAwards!![0].count ?: 0
                                    if (doneDays == day1 - 1 && user.process != 1) {
                                        nextGiftDayTv.text = "完成今日挑战可领取${toDay1CardCount}次免费提问机会哦!"
                                    } else {
                                        nextGiftDayTv.text = activity.getString(R.string.welcome_challenge_receive_gift_hint, day1 - doneDays, toDay1CardCount)
                                    }
                                }
                            }
                        }
                        // cardCount is set only on this path and the completed-and-available path,
                        // which is the value onCardReceived later reports.
                        cardCount = nowCardCount
                        receiveGiftTv.text = activity.getString(R.string.welcome_challenge_get_card, nowCardCount)
                    }
                }
            }

            2 -> {
                // 挑战完成
                if (user.available) {
                    // A finished challenge whose reward is still available keeps the task panel
                    // with a streak line. Once the reward is no longer available, the result panel
                    // shows the configured totalAward.
                    showTaskContent()
                    continuityChallengeDayNumTv.text = "已经连续挑战${user.doneDays}天："
                    // Completed-and-available shows the count of the last phase award.
                    val nowCardCount = config!!.phaseAwards?.lastOrNull()?.count ?: 0
                    cardCount = nowCardCount
                    nextGiftDayTv.text = "已完成挑战可以领取${nowCardCount}次免费提问机会了！"
                    receiveGiftTv.text = activity.getString(R.string.welcome_challenge_get_card, nowCardCount)
                } else {
                    showTaskResult()
                    taskResultStatusTv.text = "恭喜您成功完成挑战！"
                    taskResultHintTv.text = "您已累计获得${config!!.totalAward}次免费提问机会， 并被记录进萌新达人堂"
                    taskResultFunTv.text = "去【萌新达人堂】看看"
                }
            }
        }
    }

    /**
     * Clears and rebuilds all task rows on every bind, so rebinding never duplicates rows. The
     * header treats process 1 as done today and anything else, including null, as not done.
     */
    private fun updateTaskList() {
        taskItemsLayout.removeAllViews()
        val config = challengeVo?.config
        // taskStatus maps task type to a done flag. A non-empty map overwrites each task's isDone,
        // and a type missing from the map becomes false. A null or empty map keeps whatever isDone
        // the DailyTask objects already hold.
        val finishMap = challengeVo?.userInfo?.taskStatus
        val hasFinished = challengeVo?.userInfo?.process

        if (hasFinished.isNotNull() && 1 == challengeVo?.userInfo?.process) {
            taskStatusTv.text = "今日已完成"
            taskStatusTv.setTextColorRes(R.color.complete_text)
        } else {
            taskStatusTv.text = "今日未完成"
            taskStatusTv.setTextColor(Color.BLACK)
        }

        val taskList = config?.tasks
        // An empty or null list hides the panel and returns after the header text has already been
        // set.
        if (taskList.isNullOrEmpty()) {
            taskContentLayout.visibility = View.GONE
            return
        }
        taskContentLayout.visibility = View.VISIBLE

        for (task in taskList) {
            if (!finishMap.isNullOrEmpty()) {
                task.isDone = finishMap[task.type] ?: false
            }

            val taskView = View.inflate(activity.applicationContext, R.layout.challenge_task_layout, null)
            val iconIv = taskView.findViewById<ImageView>(R.id.iconIv)
            val taskNameTv = taskView.findViewById<TextView>(R.id.taskNameTv)
            val taskHintTv = taskView.findViewById<TextView>(R.id.taskHintTv)
            // This local taskStatusTv is the row's button and shadows the header field of the same
            // name for the rest of the loop body.
            val taskStatusTv = taskView.findViewById<TextView>(R.id.taskStatusTv)

            // handleTaskClick ignores tasks already done, so the 已完成 button does nothing.
            taskStatusTv.setOnClickListener { view -> handleTaskClick(task, view) }

            if (TextUtils.isEmpty(task.description)) {
                taskHintTv.visibility = View.GONE
            } else {
                taskHintTv.text = task.description
                taskHintTv.visibility = View.VISIBLE
            }
            taskItemsLayout.addView(taskView)

            taskNameTv.text = task.content
            // Rows not yet done get the orange "去完成" styling with an explicit orange tint; done
            // rows get a different background drawable and "已完成".
            if (task.isDone.not()) {
                taskStatusTv.setBackgroundResource(R.drawable.bg_radius_12_solid_4bff7822)
                taskStatusTv.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF7822"))
                taskStatusTv.setTextColorRes(R.color.colorOrange_ff)
                taskStatusTv.text = "去完成"
            } else {
                taskStatusTv.setBackgroundResource(R.drawable.bg_radius_12_solid_4b2ec225)
                taskStatusTv.setTextColorRes(R.color.complete_text)
                taskStatusTv.text = "已完成"
            }

            // Types other than 1 and 2 fall back to the same icon as type 1.
            when (task.type) {
                1 -> iconIv.setImageResource(R.mipmap.ic_task_capture) // 拍口算题提问
                2 -> iconIv.setImageResource(R.mipmap.ic_task_homework_guide) // 做一次作业辅导

                else -> iconIv.setImageResource(R.mipmap.ic_task_capture)  // 拍口算题提问
            }
        }
    }

    /**
     * Debounced through ClickUtils.isFastClick, then returns early for tasks already done. Types 1
     * and 2 start the activity's camera picker or homework guide; any other type only shows a
     * toast asking the user to upgrade.
     */
    private fun handleTaskClick(task: DailyTask, view: View) {
        if (ClickUtils.isFastClick()) {
            return
        }
        if (task.isDone) {
            return
        }
        when (task.type) {
            1 -> activity.openCameraPicker() // 拍口算题提问
            2 -> activity.openHomeworkGuide() // 做一次作业辅导
            else -> ToastUtils.showToast("当前版本不支持此活动，请升级成最新版本")
        }
    }

    /**
     * Sets the milestone labels and the progress bar for one, two or three phase awards; any other
     * size changes nothing. The phaseAwards local and config.phaseAwards refer to the same list.
     */
    private fun updateRewardTexts() {
        val config = challengeVo!!.config
        val userInfo = challengeVo!!.userInfo
        val phaseAwards = config?.phaseAwards
        if (config.isNull() || config!!.phaseAwards.isNullOrEmpty() || phaseAwards.isNullOrEmpty()) {
            return
        }
        when (config.phaseAwards!!.size) {
            // One award fills only the rightmost slot, and the others are made INVISIBLE so the
            // spacing stays. The bar then runs linearly, e.g. max 7 and progress 3 for doneDays 3.
            1 -> {
                // 设置显示样式
                day1GiftTv.visibility = View.INVISIBLE
                day1GiftIv.visibility = View.INVISIBLE
                day1Tv.visibility = View.INVISIBLE
                day7GiftIv.visibility = View.INVISIBLE
                day7GiftTv.visibility = View.INVISIBLE
                day7Tv.visibility = View.INVISIBLE

                day28Tv.text = "第${phaseAwards[0].day!!}天"
                day28GiftTv.text = "${phaseAwards[0].count}次免费提问"

                // A null phase day gives a max of 0.
                rewardProgressBar.max = phaseAwards[0].day ?: 0
                rewardProgressBar.progress = userInfo!!.doneDays ?: 0
            }
            // Two awards use the left and right slots and hide the middle one; the bar runs
            // linearly up to the second award's day.
            2 -> {
                // 设置显示样式
                day7GiftIv.visibility = View.INVISIBLE
                day7GiftTv.visibility = View.INVISIBLE
                day7Tv.visibility = View.INVISIBLE

                day1Tv.text = "第${phaseAwards[0].day!!}天"
                day1GiftTv.text = "${phaseAwards[0].count}次免费提问"

                day28Tv.text = "第${phaseAwards[1].day!!}天"
                day28GiftTv.text = "${phaseAwards[1].count}次免费提问"

                rewardProgressBar.max = phaseAwards[1].day ?: 0
                rewardProgressBar.progress = userInfo!!.doneDays ?: 0
            }

            3 -> {
                day1Tv.text = "第${phaseAwards[0].day!!}天"
                day1GiftTv.text = "${phaseAwards[0].count}次免费提问"
                day7Tv.text = "第${phaseAwards[1].day!!}天"
                day7GiftTv.text = "${phaseAwards[1].count}次免费提问"
                day28Tv.text = "第${phaseAwards[2].day!!}天"
                day28GiftTv.text = "${phaseAwards[2].count}次免费提问"

                // 7-28天之间进度为50%-100%，其他为0%-50%
                val day7 = phaseAwards[1].day ?: 0
                // Below the middle day the max is twice that day, so reaching it would fill half:
                // middle day 7 with doneDays 3 gives 3 of 14. From the middle day on, the scale
                // switches to 0..100. With days 7 and 28 and doneDays 14, progress is 50 + 50/21*7
                // ≈ 66.7, truncated to 66.
                if ((userInfo!!.doneDays ?: 0) < day7) {
                    rewardProgressBar.max = day7 * 2
                    rewardProgressBar.progress = userInfo.doneDays ?: 0
                } else {
                    rewardProgressBar.max = 100
                    val day28 = phaseAwards[2].day!!
                    val day2Day7 = day28 - phaseAwards[1].day!!
                    val progress = 50f + 50f / day2Day7 * (userInfo.doneDays!! - phaseAwards[1].day!!)
                    rewardProgressBar.progress = progress.toInt()
                }
            }
        }
    }

    /**
     * Switches each milestone icon between its on and off drawable. For one or two awards it uses
     * awardTopDay, the highest claimed day. For three awards it uses doneDays, so those icons
     * light up once the day is reached, whether or not the award was claimed.
     */
    private fun updateRewardGifts() {
        val info = challengeVo
        val config = info!!.config
        val userInfo = challengeVo!!.userInfo
        if (config.isNull() || config!!.phaseAwards.isNullOrEmpty()) {
            return
        }
        when (challengeVo!!.config!!.phaseAwards!!.size) {
            1 -> {
                val awardTopDay = userInfo!!.awardTopDay
                if (awardTopDay.isNull() || awardTopDay == 0) {
                    day28GiftIv.setImageResource(R.mipmap.ic_gift_28_off)
                } else {
                    day28GiftIv.setImageResource(R.mipmap.ic_gift_28_on)
                }
            }
            // Two awards: awardTopDay null or 0 lights nothing, a value equal to the first award's
            // day lights the left icon, and any other value lights both.
            2 -> {
                val awardTopDay = userInfo!!.awardTopDay
                if (awardTopDay.isNull() || awardTopDay == 0) {
                    day1GiftIv.setImageResource(R.mipmap.ic_gift_1_off)
                    day28GiftIv.setImageResource(R.mipmap.ic_gift_28_off)
                } else if (awardTopDay == config.phaseAwards!![0].day) {
                    day1GiftIv.setImageResource(R.mipmap.ic_gift_1_on)
                    day28GiftIv.setImageResource(R.mipmap.ic_gift_28_off)
                } else {
                    day1GiftIv.setImageResource(R.mipmap.ic_gift_1_on)
                    day28GiftIv.setImageResource(R.mipmap.ic_gift_28_on)
                }
            }
            3 -> {
                val doneDays = userInfo!!.doneDays
                // Ranges are checked from the top down; with days 1, 7 and 28 and doneDays 10, the
                // middle branch lights the day1 and day7 icons. A doneDays above the last day
                // matches none of the inner branches, so the icons keep their earlier drawables.
                if (!doneDays.isNull() && doneDays!! >= config.phaseAwards!![0].day!!) {
                    if (doneDays == config.phaseAwards!![2].day) {
                        // 完成挑战领取3张卡
                        day1GiftIv.setImageResource(R.mipmap.ic_gift_1_on)
                        day7GiftIv.setImageResource(R.mipmap.ic_gift_7_on)
                        day28GiftIv.setImageResource(R.mipmap.ic_gift_28_on)
                    } else if (doneDays >= config.phaseAwards!![1].day!!
                        && doneDays < config.phaseAwards!![2].day!!) {
                        // 仅领到1和2卡
                        day1GiftIv.setImageResource(R.mipmap.ic_gift_1_on)
                        day7GiftIv.setImageResource(R.mipmap.ic_gift_7_on)
                        day28GiftIv.setImageResource(R.mipmap.ic_gift_28_off)
                    } else if (doneDays >= config.phaseAwards!![0].day!!
                        && doneDays < config.phaseAwards!![1].day!!) {
                        // 仅领到1卡
                        day1GiftIv.setImageResource(R.mipmap.ic_gift_1_on)
                        day7GiftIv.setImageResource(R.mipmap.ic_gift_7_off)
                        day28GiftIv.setImageResource(R.mipmap.ic_gift_28_off)
                    }
                } else {
                    // 尚未达到第一阶段
                    day1GiftIv.setImageResource(R.mipmap.ic_gift_1_off)
                    day7GiftIv.setImageResource(R.mipmap.ic_gift_7_off)
                    day28GiftIv.setImageResource(R.mipmap.ic_gift_28_off)
                }
            }
        }
    }

    /**
     * The dialog uses cardCount from the previous bind before the rebind, so it reports the cards
     * just claimed rather than the next offer.
     */
    fun onCardReceived(user: ChallengeUser) {
        activity.showSuccessDialog("获得${cardCount}张提问卡")
        challengeVo!!.userInfo = user
        bindChallenge(challengeVo!!)
    }

    /**
     * The same rebind without the dialog; it also needs challengeVo from an earlier bindChallenge.
     */
    fun updateUserInfo(user: ChallengeUser) {
        challengeVo!!.userInfo = user
        bindChallenge(challengeVo!!)
    }

    /**
     * showTaskResult and showTaskContent set the same five views to opposite visibilities and each
     * switches the result panel's background, so whichever runs last decides what is shown.
     */
    private fun showTaskResult() {
        continuityChallengeDayNumTv.visibility = View.GONE
        nextGiftDayTv.visibility = View.GONE
        receiveGiftTv.visibility = View.GONE
        taskContentLayout.visibility = View.GONE

        taskResultLayout.visibility = View.VISIBLE
        taskResultLayout.setBackgroundResource(R.drawable.bg_challenge_head_1)
    }

    private fun showTaskContent() {
        continuityChallengeDayNumTv.visibility = View.VISIBLE
        nextGiftDayTv.visibility = View.VISIBLE
        receiveGiftTv.visibility = View.VISIBLE
        taskContentLayout.visibility = View.VISIBLE

        taskResultLayout.visibility = View.GONE
        taskResultLayout.setBackgroundResource(R.drawable.bg_challenge_head_2)
    }

    /**
     * An empty list hides the section and leaves the adapter's old data in place; a non-empty list
     * replaces it.
     */
    fun setTalents(users: List<ChallengeUser>) {
        if (users.isEmpty()) {
            talentContentLayout.visibility = View.GONE
        } else {
            talentContentLayout.visibility = View.VISIBLE
            adapter.setDataList(users)
        }
    }

    /**
     * Falls back to 1, the in-progress status, when no data is bound or userInfo or status is
     * null.
     */
    fun getUserStatus(): Int {
        return challengeVo?.userInfo?.status ?: 1
    }

    /**
     * Uses the same fallback of 1 as the page title in bindChallenge.
     */
    fun getFinishDays(): Int {
        return challengeVo?.config?.finish ?: 1
    }
}
