/*
 * Drives the overtake check-in screen: a calendar that folds between week and month view, a paged
 * list of check-in records with comment and like actions, and the title bar. The owning activity
 * must call initView first, because every other method uses the lateinit views and adapters it
 * assigns. After that, bindTask sets the current day, marks which task days the user has checked
 * and passes the task's time range back to the activity. showClockRecords and finishRefresh close
 * each paging round, and pageIndex advances on each non-empty page. The row of a pending comment
 * is kept in selectedPosition and currentJob, and the row opened in detail is kept in
 * clickedPosition, so later results update the right item.
 */
package com.zero.xbzx.module.studygroup.view

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.necer.calendar.Miui10Calendar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskWorkClearAdapter
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity
import com.zero.xbzx.module.interaction.CommentApiHelper
import com.zero.xbzx.module.interaction.ThumbsUpHelper
import com.zero.xbzx.module.studygroup.adapter.TodayCalendarAdapter
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.presenter.OvertakeClockActivity
import com.zero.xbzx.module.studygroup.presenter.ShareTimingActivity
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.IEmptyRecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 超车打卡
 *
 */
class OvertakeClockView : ActivityPresenter<OvertakeClockActivity>() {

    // UI
    private lateinit var titleBar: TitleBarLayout
    lateinit var calendarView: Miui10Calendar
    private lateinit var arrIv: ImageView
    private lateinit var tagTv: TextView
    private lateinit var recyclerView: IEmptyRecyclerView
    lateinit var remindTv: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var clockRecordAdapter: TaskWorkClearAdapter

    private var title: String? = null

    // 分页
    var pageIndex = 1

    // 日历适配器
    lateinit var calendarAdapter: TodayCalendarAdapter
    /**
     * Row index of the most recent comment send; the comment callback in initView writes the new
     * comment into this row.
     */
    private var selectedPosition: Int = 0
    /**
     * Row index of the record last opened in the detail screen; replaceJob swaps the row at this
     * index.
     */
    private var clickedPosition: Int = 0

    // 当前日期
    private var timestamp: Long = AlarmHelper.elapsedTime

    // 学生任务是否结束标识【bindTask方法中更新】
    private var taskEnded = false

    override fun getLayoutId() = R.layout.activity_overtake_clock

    /**
     * Returns the day last passed to bindTask, or AlarmHelper.elapsedTime before bindTask has run.
     */
    fun getTimestamp(): Long {
        return timestamp
    }

    /**
     * Must run before any other method here, since it assigns every lateinit view and adapter;
     * calendar changes and paging are handed back to the caller's callbacks.
     */
    fun initView(
        title: String,
        calendarChangedListener: com.necer.listener.OnCalendarChangedListener,
        onLoadMore: Function0<Unit>,
        onRefresh: Function0<Unit>
    ) {
        titleBar = findView(R.id.titleView)
        titleBar.getCenterTitleView().text = title
        this.title = title
        calendarView = findView(R.id.calendarView)
        calendarView.setWeekHoldEnable(true)

        recyclerView = findView(R.id.recyclerView)
        remindTv = findView(R.id.remindTv)
        refreshLayout = findView(R.id.refreshLayout)
        arrIv = findView(R.id.arrIv)
        tagTv = findView(R.id.tagTv)
        tagTv.paint.setFakeBoldText(true)
        recyclerView.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        calendarAdapter = TodayCalendarAdapter()
        calendarView.setCalendarAdapter(calendarAdapter)

        // 日历滑动事件
        calendarView.setOnCalendarChangedListener(calendarChangedListener)
        // 折叠/展开事件
        calendarView.setOnCalendarStateChangedListener { state ->
            if (state == com.necer.enumeration.CalendarState.WEEK) {
                // The arrow shows ic_clock_down while the calendar is in week view and
                // ic_clock_duff otherwise, so it follows the fold state whether the user swiped or
                // tapped.
                arrIv.setImageResource(R.mipmap.ic_clock_down)
            } else {
                arrIv.setImageResource(R.mipmap.ic_clock_duff)
            }
        }
        // 开合箭头
        arrIv.setOnClickListener {
            // Tapping the arrow flips between week and month view; the state listener above then
            // swaps the arrow icon.
            if (calendarView.getCalendarState() === com.necer.enumeration.CalendarState.WEEK) {
                calendarView.toMonth()
            } else {
                calendarView.toWeek()
            }
        }
        // Paging is left to the caller, which is expected to answer with showClockRecords or
        // finishRefresh so the layout's spinner stops.
        refreshLayout.setOnLoadMoreListener { onLoadMore() }
        refreshLayout.setOnRefreshListener { onRefresh() }
        clockRecordAdapter = TaskWorkClearAdapter(activity, false)
        clockRecordAdapter.setJumpToDetail(false)
        recyclerView.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        recyclerView.setAdapter(clockRecordAdapter)
        // A failed like only shows a toast; this callback does nothing on success.
        val likeCallback = ThumbsUpHelper.ThumbsUpCallback { UIToast.show("点赞失败！") }
        val commentCallback: CommentApiHelper.CommentCallback<GroupComment> = object : CommentApiHelper.CommentCallback<GroupComment> {
            // Adds the server's comment to the row at selectedPosition and keeps at most five
            // comments there: with five already present, the last one is removed before the add,
            // so the count stays at 5.
            override fun onSuccess(result: GroupComment?) {
                currentJob?.let {
                    // The update is dropped when the row no longer holds the same job object, for
                    // example after a refresh replaced the list; getOrNull also covers an index
                    // past the end.
                    if (clockRecordAdapter.getDataList().getOrNull(selectedPosition) !== it) return@let
                    if (clockRecordAdapter.getDataList().size > 0) {
                        if (clockRecordAdapter.getDataList()[selectedPosition] != null) {
                            if (clockRecordAdapter.getDataList()[selectedPosition].comments != null) {
                                if (clockRecordAdapter.getDataList()[selectedPosition].comments.size >= 5) {
                                    clockRecordAdapter.getDataList()[selectedPosition].comments.removeAt(
                                        clockRecordAdapter.getDataList()[selectedPosition].comments.size - 1
                                    )
                                }
                            }
                        }
                    }
                    // A row with no comment list gets an empty one so the add below cannot fail on
                    // null.
                    if (clockRecordAdapter.getDataList()[selectedPosition].comments == null) {
                        clockRecordAdapter.getDataList()[selectedPosition].comments = ArrayList()
                    }
                    clockRecordAdapter.getDataList()[selectedPosition].comments.add(result)
                    // The non-null payload asks the adapter for a partial rebind of this row only.
                    clockRecordAdapter.notifyItemChanged(selectedPosition, "")
                }

            }

            override fun onFailure() {
                ToastUtils.showPlainToast("评论失败 稍后重试")
            }
        }
        clockRecordAdapter.setClickListener(object :
            TaskWorkClearAdapter.TaskActionListener {
            override fun onItemSelected(data: UploadGroupJob, position: Int) {
                openWorkDetail(data, position)
            }

            override fun onCommentRequested(data: UploadGroupJob, position: Int) {
                openWorkDetail(data, position)
            }

            override fun onCommentSent(
                content: String?,
                data: UploadGroupJob?,
                position: Int,
                isReply: Boolean,
                replyComment: GroupComment?
            ) {
                // The job and position are stored before the request so the asynchronous success
                // callback can find the row; data must not be null, or the !! below throws.
                currentJob = data
                selectedPosition = position
                val comment = GroupComment()
                comment.content = content
                comment.avatar = UserPrefs.getAvatar()
                comment.nickname = UserPrefs.getNickname()
                comment.recordId = data!!.id
                comment.type = ImContentType.OverTakeSign.code()
                // Reply fields are copied only when both isReply is set and a target comment
                // exists; otherwise a plain comment is sent.
                if (isReply && replyComment != null) {
                    comment.replyAvatar = replyComment.avatar
                    comment.replyNickname = replyComment.nickname
                    comment.replyUsername = replyComment.username
                    comment.replyId = replyComment.id
                }
                CommentApiHelper.getInstance().sendGroupComment(comment, commentCallback)
            }


            // The row's current isFavour is passed so the helper can decide whether to like or
            // unlike; the row itself is not changed here.
            override fun onFavourToggled(data: UploadGroupJob) {
                ThumbsUpHelper.getInstance()
                    .toggleThumbsUp(
                        data.id,
                        ImContentType.OverTakeSign.code(),
                        data.isFavour,
                        likeCallback
                    )
            }
        })

        // 点击不可打卡的日期时触发
        calendarView.setOnClickDisableDateListener {
            printMessage("日期超出了打卡日期范围")
        }
    }

    /**
     * 判断打卡任务是否已经结束
     */
    fun isTaskEnded(): Boolean {
        return taskEnded
    }

    /**
     * Stores the day, appends an ended marker to the title and rebuilds the set of checked days.
     * For each of task.target days from createTime, the day is formatted as yyyyMMdd and kept only
     * if myResult maps it to true. For example, target 3 covers createTime's day and the next two,
     * and a day that is absent or false is left unmarked.
     */
    @SuppressLint("SetTextI18n")
    fun bindTask(task: ClockTask, timestamp: Long) {
        this.timestamp = timestamp
        // 结束，标识住全局变量
        taskEnded = task.isEnd
        if (taskEnded) {
            // Uses the title saved in initView; the title is never reset here when the task is not
            // ended.
            titleBar.getCenterTitleView().text = "$title(已结束)"
        }
        calendarAdapter.setToday(this.timestamp)
        val checkedDateMap = LinkedHashMap<String, Boolean>()
        // task.target：目标天数
        for (i in 1..task.target) {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            // Each pass restarts from createTime, so day i is createTime plus i - 1 days and no
            // offset builds up between passes.
            calendar.timeInMillis = task.createTime.toLong()
            // add(...)：在原来基础上加或者减
            calendar.add(Calendar.DATE, i - 1)
            val day = sdf.format(calendar.timeInMillis)
            val isCheck = task.myResult?.let {
                it[day]
            }
            if (isCheck.isNotNull()) {
                if (isCheck!!) {
                    checkedDateMap[sdf.format(calendar.timeInMillis)] = isCheck
                }
            }
        }
        // The map is replaced as a whole, then notifyCalendar redraws the marks.
        calendarAdapter.checkedDateMap = checkedDateMap
        calendarView.notifyCalendar()
        activity?.setTimeRange(task.createTime.toLong(), task.expireTime)
    }

    /**
     * A refresh replaces the list and a load-more appends to it. pageIndex goes up only for a
     * non-empty page, e.g. a refresh returning 10 items at page 1 leaves pageIndex at 2, and an
     * empty page turns on no-more-data. This method never resets pageIndex.
     */
    fun showClockRecords(result: List<UploadGroupJob>, isRefresh: Boolean) {
        // Clears any empty-state code that finishRefresh may have set on the list.
        recyclerView.resetStateCode()
        if (isRefresh) {
            refreshLayout.finishRefresh()
            clockRecordAdapter.setDataList(result)
        } else {
            refreshLayout.finishLoadMore()
            clockRecordAdapter.addDataList(result)
        }
        if (result.isNotEmpty()) {
            pageIndex++
        }
        refreshLayout.setNoMoreData(result.isEmpty())
    }

    /**
     * Starts an automatic refresh, which calls the onRefresh callback given to initView;
     * shareClock uses this to reload the list.
     */
    fun finishLoadMore() {
        refreshLayout.autoRefresh()
    }

    /**
     * When isSuccess is true it puts the result code on the list as its state and ends the
     * refresh; otherwise it ends a load-more. In both cases the no-more-data flag is cleared so
     * paging can be retried.
     */
    fun finishRefresh(isSuccess: Boolean, error: ResultCode) {
        if (isSuccess) {
            recyclerView.setStateCode(error.code())
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        refreshLayout.setNoMoreData(false)
    }

    /**
     * Records the row so replaceJob can later put the updated job back in the same place; the
     * detail screen is started for a result with request code 100.
     */
    private fun openWorkDetail(data: UploadGroupJob, position: Int) {
        clickedPosition = position
        val intent = Intent(activity, WorkDetailActivity::class.java)
        intent.putExtra("id", data.id)
        intent.putExtra("userName", data.nickname)
        intent.putExtra("type", 300)
        intent.putExtra("task_type", ImContentType.OverTakeSign.code())
        this.activity.startActivityForResult(intent, 100)
    }

    /**
     * Job of the pending comment send; the success callback compares it by identity against the
     * row at selectedPosition.
     */
    private var currentJob: UploadGroupJob? = null
    /**
     * Swaps the row at clickedPosition for the given job and trims its comments to the first five,
     * e.g. 8 comments keep indices 0 to 4; clickedPosition must still be a valid index.
     */
    fun replaceJob(data: UploadGroupJob) {
        clockRecordAdapter.getDataList().removeAt(clickedPosition)
        if (data.comments != null && data.comments.size > 5) {
            data.comments = data.comments.subList(0, 5)
        }
        clockRecordAdapter.getDataList().add(clickedPosition, data)
        clockRecordAdapter.notifyItemChanged(clickedPosition, "")
    }

    /**
     * Marks the current day as checked, hides the reminder, reloads the list and opens the share
     * screen; the two branches differ only in whether an id extra is sent.
     */
    fun shareClock(id: String?) {
        remindTv.visibility = View.GONE
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val addDate = sdf.format(timestamp)
        // The key uses the same yyyyMMdd format as bindTask, so the adapter matches it to the same
        // calendar cell.
        calendarAdapter.checkedDateMap[addDate] = true
        calendarView.notifyCalendar()
        finishLoadMore()
        if (id != null) {
            activity?.let {
                // day is the number of checked days: with four days checked before and today newly
                // added it is 5, and if today was already checked the size does not change.
                val extras = arrayOf<Pair<String, Any?>>(
                    "day" to calendarAdapter.checkedDateMap.size,
                    "share_content" to "${ConfigStore.getConfig().appName}-寒假超车计划打卡",
                    "id" to id
                )
                val intent = Intent(it.applicationContext, ShareTimingActivity::class.java)
                putExtrasToIntent(intent, extras)
                it.startActivity(intent)
            }
        } else {
            activity?.let {
                val extras = arrayOf<Pair<String, Any?>>(
                    "day" to calendarAdapter.checkedDateMap.size,
                    "share_content" to "${ConfigStore.getConfig().appName}-寒假超车计划打卡"
                )
                val intent = Intent(it.applicationContext, ShareTimingActivity::class.java)
                putExtrasToIntent(intent, extras)
                it.startActivity(intent)
            }
        }
    }
}
