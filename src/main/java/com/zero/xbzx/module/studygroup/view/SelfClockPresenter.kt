/*
 * Runs the screen for a self check-in task: it finds the views, builds a grid with one cell per
 * target day from a ClockTask, and shows a paged list of submitted records that users can like and
 * comment on. initViews must run first, because every lateinit view and adapter is assigned there.
 * It also receives the activity's load-more and refresh callbacks. The activity then feeds results
 * into bindTask, setRecords and showLoadResult. Tapping a day stores it in day and calls
 * activity.loadData. Opening a record saves its row index so that updateJob can replace that row
 * later.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.bean.ClockTaskTime
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskWorkClearAdapter
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity
import com.zero.xbzx.module.interaction.CommentApiHelper
import com.zero.xbzx.module.interaction.ThumbsUpHelper
import com.zero.xbzx.module.studygroup.adapter.ClockTaskTimeAdapter
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class SelfClockPresenter : ActivityPresenter<SelfClockActivity>() {

    /**
     * The lateinit views and adapters below are assigned only in initViews, so calling any other
     * method before it throws UninitializedPropertyAccessException.
     */
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var clockRecordRecycler: IEmptyRecyclerView
    private lateinit var timeRecycler: RecyclerView
    lateinit var custom_title_bar_right_title: TextView
    private lateinit var titleView: TitleBarLayout
    private lateinit var clockTv: TextView
    private lateinit var partakeNumTv: TextView
    private lateinit var targetNameTv: TextView
    private lateinit var endTv: TextView
    private lateinit var timeAdapter: ClockTaskTimeAdapter
    private lateinit var clockRecordAdapter: TaskWorkClearAdapter

    //程序是否结束
    var ended = false
    /**
     * The record being commented on. The comment callback checks that the row at position is still
     * this same instance before it changes anything.
     */
    private var selectedJob: UploadGroupJob? = null
    // 评论时保存的条目index，供评论回调使用
    private var position = 0
    /**
     * The row index saved by startWorkDetail, which updateJob later uses to swap in the returned
     * record.
     */
    private var clickedPosition = 0
    /**
     * Hides the check-in button and clears the day selection with -1, then asks the activity to
     * request the task info again.
     */
    fun resetClockState() {
        clockTv.visibility = View.GONE
        timeAdapter.setSelectedPosition(-1)
        activity.requestTaskInfo()
    }
    override fun getLayoutId(): Int = R.layout.activity_self_clock
    /**
     * A delay of 0 ends both the refresh and the load-more animations at once, without waiting for
     * any animation delay.
     */
    fun finishRefreshing() {
        refreshLayout!!.finishRefresh(0)
        refreshLayout!!.finishLoadMore(0)
    }

    /**
     * Only a refresh passes the result code to the list's state view; a load-more just stops its
     * spinner. Clearing no-more-data afterwards lets the user try loading more again.
     */
    fun showLoadResult(isRefresh: Boolean, code: ResultCode) {
        if (isRefresh) {
            clockRecordRecycler?.setStateCode(code.code())
            refreshLayout!!.finishRefresh()
        } else {
            refreshLayout!!.finishLoadMore()
        }
        refreshLayout!!.setNoMoreData(false)
    }

    /**
     * Starts at 1 and only goes up. setRecords increments it after each non-empty page and never
     * resets it on refresh.
     */
    var pageNo = 1
    /**
     * The yyyyMMdd key of the last tapped day; it stays empty until a day cell is tapped.
     */
    var day = ""
    /**
     * A refresh replaces the list and a load-more appends to it. An empty page turns on
     * no-more-data and leaves pageNo as it is; for example, pages of 10, 10 and then 0 items end
     * with pageNo at 3 and loading stopped.
     */
    fun setRecords(result: MutableList<UploadGroupJob>, isRefresh: Boolean) {
        clockRecordRecycler.resetStateCode()
        if (isRefresh) {
            refreshLayout.finishRefresh()
            clockRecordAdapter.setDataList(result)
        } else {
            refreshLayout.finishLoadMore()
            clockRecordAdapter.addDataList(result)
        }
        if (result.isNotEmpty()) {
            pageNo++
        }
        refreshLayout.setNoMoreData(result.isEmpty())
    }

    /**
     * Builds target cells, one per day counted from the creation date. Status 1 means the user
     * checked in, 2 means a past day without a check-in, 3 means a future day and 4 means today
     * without a check-in. For example, with target 3, creation on Monday and today Tuesday, the
     * cells are Mon (1 or 2), Tue (1 or 4) and Wed (3), and Tuesday is selected.
     */
    fun bindTask(task: ClockTask) {
        updateVisibility(task.isEnd)
        targetNameTv.text = task.content
        ended = task.isEnd
        // Stays 0 when no cell falls on today, so the first day is selected by default.
        var currIndex = 0
        if (ended) { // 程序设置了任务过期就不显示打卡按钮，设置未结束就根据状态判断是否显示
            clockTv.visibility = View.GONE
            endTv.visibility = View.VISIBLE
        }
        val clockTaskTimes: MutableList<ClockTaskTime> = ArrayList()
        val currentTime = AlarmHelper.elapsedTime // 当前实际时间
        for (i in 1..task.target) {
            val clockTaskTime = ClockTaskTime()
            val createTime = task.getCreateTime()
            val calendar = Calendar.getInstance()
            // Each cell keeps the creation time of day, shifted forward by i-1 calendar days.
            calendar.setTimeInMillis(createTime)
            calendar.add(Calendar.DAY_OF_MONTH, i - 1)
            var status = 0
            clockTaskTime.calendar = calendar
            // The yyyyMMdd string is the key for both the personal result map and the per-day
            // count map, and it becomes the cell's day.
            val formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val format = formatter.format(calendar.timeInMillis)

            val personalMap = task.myResult
            val personalClockResult = personalMap?.get(format)
            val map = task.result
            val resultCounts = map?.get(format)
            clockTaskTime.day = format
            if (DateUtils.isSameDay(currentTime, calendar.timeInMillis)) { // 当前的gridview设置，初始状态显示今天的打卡日期
                currIndex = i - 1
                // The count is copied only when it is above zero; otherwise clockPerson keeps the
                // default from ClockTaskTime.
                if (resultCounts != null && resultCounts > 0) {
                    clockTaskTime.clockPerson = resultCounts //本日期打卡人数
                }
                if (isNotNull(personalClockResult)) {
                    status = 1 // 已打卡
                } else {
                    status = 4 // 未打卡
                }
            } else if (calendar.timeInMillis > currentTime) {
                status = 3 // 当前时间未过
            } else {
                if (resultCounts != null && resultCounts > 0) {
                    clockTaskTime.clockPerson = resultCounts //本日期打卡人数
                }
                if (isNotNull(personalClockResult)) {
                    status = 1 // 已打卡
                } else {
                    status = 2 // 未打卡
                }
            }
            clockTaskTime.status = status
            clockTaskTimes.add(clockTaskTime)
        }
        timeAdapter.setDataList(clockTaskTimes)
        // Highlights today's cell, or the first cell if none matched today.
        timeAdapter.setSelectedPosition(currIndex)
    }

    /**
     * Outside debug mode, this always hides the right title, the extra icon and the check-in
     * button, and shows the end label. In debug mode, a true argument does the same, while false
     * shows only the two title-bar controls and leaves the check-in and end views unchanged.
     */
    fun updateVisibility(ongoing: Boolean) {
        if (ConfigFacade.isDebugMode()) {
            if (ongoing) {
                custom_title_bar_right_title!!.visibility = View.GONE
                titleView!!.rightIconExtView.visibility = View.GONE // 只有原作者没有结束才有删除键
                clockTv!!.visibility = View.GONE
                endTv!!.visibility = View.VISIBLE
            } else {
                custom_title_bar_right_title!!.visibility = View.VISIBLE
                titleView!!.rightIconExtView.visibility = View.VISIBLE
            }
        } else {
            custom_title_bar_right_title!!.visibility = View.GONE
            titleView!!.rightIconExtView.visibility = View.GONE // 只有原作者没有结束才有删除键
            clockTv!!.visibility = View.GONE
            endTv!!.visibility = View.VISIBLE
        }
    }

    /**
     * Must run before any other method, since it assigns every lateinit field. The two padding
     * calls clear the right title's left padding and give the extra icon a 5dp right padding.
     */
    fun initViews(onLoadMore: () -> Unit, onReFresh: () -> Unit) {
        refreshLayout = findView(R.id.refreshLayout)
        clockRecordRecycler = findView(R.id.clockRecordRecycler)
        timeRecycler = findView(R.id.timeRecycler)
        custom_title_bar_right_title = findView(R.id.custom_title_bar_right_title)
        titleView = findView(R.id.titleView)
        titleView.getRightTitleView().setPadding(
            0,
            titleView.getRightTitleView().getPaddingTop(),
            titleView.getRightTitleView().getPaddingRight(),
            titleView.getRightTitleView().getPaddingBottom()
        )
        val rightIconExtView = titleView.getRightIconExtView()
        rightIconExtView.setPadding(
            rightIconExtView.getPaddingLeft(),
            rightIconExtView.getPaddingTop(),
            ScreenUtils.dpToPx(activity, 5f),
            rightIconExtView.getPaddingBottom()
        )
        clockTv = findView(R.id.clockTv)
        partakeNumTv = findView(R.id.partakeNumTv)
        targetNameTv = findView(R.id.targetNameTv)
        endTv = findView(R.id.endTv)

        clockRecordRecycler.setLayoutManager(LinearLayoutManager(activity.applicationContext))
        refreshLayout.setOnLoadMoreListener { refreshLayout -> onLoadMore()}
        refreshLayout.setOnRefreshListener { refreshLayout -> onReFresh() }
        
        // Lays out the day cells in five columns.
        timeRecycler.setLayoutManager(GridLayoutManager(activity.applicationContext, 5))
        val dividerSize = dipToPx(activity, 12f).toInt()
        val divider = RecycleViewDivider(
            2, 0, dividerSize, 0, 0
        )
        timeRecycler.addItemDecoration(divider)
        timeAdapter = ClockTaskTimeAdapter(activity.applicationContext)
        // A tap records the day and shows the check-in button only when the task has not ended and
        // the cell is today's unchecked cell (status 4). It then updates the count text and
        // reloads the records through the activity.
        timeAdapter.setItemClickListener { item ->
            day = item.day
            if (!ended) {
                endTv.visibility = View.GONE
                if (item.status == 4) {
                    clockTv.visibility = View.VISIBLE
                } else {
                    clockTv.visibility = View.GONE
                } // 如果点击的是今天就显示打卡按钮，其余的天来就隐藏打卡按钮（只显示当天的打卡按钮）
            } else {
                clockTv.visibility = View.GONE
                endTv.visibility = View.VISIBLE
            }
            partakeNumTv.text = "已打卡人数：" + item.clockPerson + "人"
            activity.loadData()
        }
        timeRecycler.setAdapter(timeAdapter)
        clockRecordAdapter = TaskWorkClearAdapter(activity, false)
        clockRecordAdapter.setJumpToDetail(false)
        clockRecordRecycler.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        clockRecordRecycler.setAdapter(clockRecordAdapter)
        // Only failure is handled; success needs no action here.
        val thumbsUpCallback: ThumbsUpHelper.ThumbsUpCallback = object : ThumbsUpHelper.ThumbsUpCallback {
            override fun onFailure() {
                UIToast.show("点赞失败！")
            }
        }
        val commentCallback: CommentApiHelper.CommentCallback<GroupComment> = object : CommentApiHelper.CommentCallback<GroupComment> {
            // The identity check skips the update when the list was replaced, for example by a
            // refresh, while the request was in flight. The row shows at most five comments: with
            // five already present, the last one is removed before the new one is appended, so the
            // count stays at five.
            override fun onSuccess(comment: GroupComment?) {
                if (selectedJob != null && clockRecordAdapter.dataList.getOrNull(position) === selectedJob) {
                    if (clockRecordAdapter!!.dataList.size > 0) {
                        if (clockRecordAdapter.dataList[position] != null) {
                            if ((clockRecordAdapter.dataList[position] as UploadGroupJob).comments != null) {
                                if ((clockRecordAdapter.dataList[position] as UploadGroupJob).comments.size >= 5) {
                                    (clockRecordAdapter.dataList[position] as UploadGroupJob).comments.removeAt((clockRecordAdapter.dataList[position] as UploadGroupJob).comments.size - 1)
                                }
                            }
                        }
                    }
                    if ((clockRecordAdapter.dataList[position] as UploadGroupJob).comments == null) {
                        (clockRecordAdapter.dataList[position] as UploadGroupJob).comments = ArrayList()
                    }
                    (clockRecordAdapter.dataList[position] as UploadGroupJob).comments.add(comment)
                    // A non-null payload asks the adapter for a partial rebind of that one row.
                    clockRecordAdapter.notifyItemChanged(position, "")
                }
            }

            override fun onFailure() {
                ToastUtils.showPlainToast("评论失败 稍后重试")
            }
        }
        clockRecordAdapter.setClickListener(object : TaskWorkClearAdapter.TaskActionListener {
            // Saves the job and index for the callback before sending. When isDelete is true and a
            // target comment is given, the target's avatar, nickname, username and id are copied
            // in as reply fields. A null data argument throws at the id lookup.
            override fun onCommentSent(
                content: String?,
                data: UploadGroupJob?,
                index: Int,
                isDelete: Boolean,
                adapterComment: GroupComment?
            ) {
                selectedJob = data
                position = index
                val comment = GroupComment()
                comment.content = content
                comment.avatar = UserPrefs.getAvatar()
                comment.nickname = UserPrefs.getNickname()
                comment.recordId = data!!.id
                comment.type = activity.taskType
                if (isDelete && adapterComment != null) { // 被回复人信息
                    comment.replyAvatar = adapterComment.avatar
                    comment.replyNickname = adapterComment.nickname
                    comment.replyUsername = adapterComment.username
                    comment.replyId = adapterComment.id
                }
                CommentApiHelper.getInstance().sendGroupComment(comment, commentCallback)
            }

            // Passes the record's current isFavour flag, so the helper is told the state being
            // toggled from.
            override fun onFavourToggled(data: UploadGroupJob) {
                ThumbsUpHelper.getInstance().toggleThumbsUp(
                    data.id, activity.taskType, data.isFavour,
                    thumbsUpCallback
                )
            }

            // Both requesting comments and selecting a row open the same detail screen.
            override fun onCommentRequested(data: UploadGroupJob, index: Int) {
                startWorkDetail(data, index)
            }

            override fun onItemSelected(data: UploadGroupJob, index: Int) {
                startWorkDetail(data, index)
            }
        })
        // In both debug and normal mode, true hides the title-bar controls and the check-in button
        // at startup.
        updateVisibility(true) // 暂时全部隐藏，需要可以显示
    }

    /**
     * Replaces the row at clickedPosition with the returned record, keeping only its first five
     * comments. The bounds check skips the update when the list has shrunk below that index.
     */
    fun updateJob(data: UploadGroupJob) {
        if (clickedPosition < clockRecordAdapter.getItemCount()) {
            clockRecordAdapter.getDataList().removeAt(clickedPosition)
            if (data.comments != null && data.comments.size > 5) {
                data.comments = data.comments.subList(0, 5)
            }
            clockRecordAdapter.getDataList().add(clickedPosition, data)
            clockRecordAdapter.notifyItemChanged(clickedPosition, "")
        }
    }

    /**
     * Saves the row index for updateJob and starts the detail screen for a result with request
     * code 100. It passes the record id, nickname, a fixed type of 100 and the activity's task
     * type.
     */
    private fun startWorkDetail(data: UploadGroupJob, position: Int) {
        clickedPosition = position
        val intent = Intent(activity, WorkDetailActivity::class.java)
        intent.putExtra("id", data.id)
        intent.putExtra("userName", data.getNickname())
        intent.putExtra("type", 100)
        intent.putExtra("task_type", activity.taskType)
        activity.startActivityForResult(intent, 100)
    }
}
