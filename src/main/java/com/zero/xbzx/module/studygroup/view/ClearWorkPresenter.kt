/*
 * Drives a screen that pairs a collapsible calendar with a paged list of uploaded group jobs,
 * which users can like, open or comment on. The owning activity calls initViews first, since every
 * lateinit view and adapter is assigned there, passing in the calendar, load-more and refresh
 * callbacks. The activity then feeds results back through refreshJobList on success or
 * showLoadResult on failure, and through updateCheckedDates for the calendar marks. Comment sends
 * record the target job in selectedJob, and the success callback uses it to patch that one list
 * item in place.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.necer.calendar.Miui10Calendar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.common.check.CipherHelper
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskWorkClearAdapter
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity
import com.zero.xbzx.module.interaction.CommentApiHelper
import com.zero.xbzx.module.interaction.ThumbsUpHelper
import com.zero.xbzx.module.studygroup.adapter.CalendarItemAdapter
import com.zero.xbzx.module.studygroup.presenter.ClearWorkActivity
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.utils.CollectionUtils
import com.zero.xbzx.widget.IEmptyRecyclerView

class ClearWorkPresenter : ActivityPresenter<ClearWorkActivity>() {
    private lateinit var calendarView: Miui10Calendar
    private lateinit var calendarAdapter: CalendarItemAdapter

    private lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var adapter: TaskWorkClearAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var remindTv: TextView
    private lateinit var tagTv: TextView
    /**
     * Job whose comment is in flight; the comment success callback compares list items against it
     * by identity.
     */
    private var selectedJob: UploadGroupJob? = null

    /**
     * Written from the clicked position on send, but recomputed by identity search when the
     * comment succeeds.
     */
    private var jobPosition  = 0

    /**
     * Starts at 1 and is increased only when refreshJobList receives a non-empty page; nothing in
     * this class resets it.
     */
    var pageNumber = 1
    private lateinit var arrIv: ImageView

    lateinit var wordFilter: CipherHelper


    override fun getLayoutId(): Int {
        return R.layout.activity_clear_work
    }

    /**
     * The three callbacks are only wired to the calendar and refresh layout here; all loading
     * decisions stay with the caller.
     */
    fun initViews(onCalendarChangeListener: com.necer.listener.OnCalendarChangedListener, onLoadMoreListener: () -> Unit, onRefreshListener: () -> Unit) {
        wordFilter = CipherHelper()
        val titleView = findView(R.id.titleView) as TitleBarLayout
        calendarView = findView(R.id.calendarView) as Miui10Calendar

        calendarView.setWeekHoldEnable(true)
        recyclerView = findView(R.id.recyclerView) as IEmptyRecyclerView
        remindTv = findView(R.id.remindTv) as TextView
        refreshLayout = findView(R.id.refreshLayout) as SmartRefreshLayout
        arrIv = findView(R.id.arrIv) as ImageView
        tagTv = findView(R.id.tagTv) as TextView
        tagTv.paint.isFakeBoldText = true
        adapter = TaskWorkClearAdapter(activity, false )
        // The tag header is shown only while the adapter holds at least one item, re-checked
        // whenever the list runs its empty check.
        recyclerView.setCheckIfEmtyListener { if (adapter.itemCount > 0) tagTv.visibility=View.VISIBLE else tagTv.visibility=View.GONE }
        recyclerView.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        recyclerView.setAdapter(adapter)


        calendarAdapter = CalendarItemAdapter()
        calendarView.setCalendarAdapter(calendarAdapter)
        calendarView.setOnCalendarChangedListener(onCalendarChangeListener)

        // The arrow icon follows the calendar's actual state, so it stays correct whether the
        // change came from the arrow or from a swipe.
        calendarView.setOnCalendarStateChangedListener(CalendarState@{ state: com.necer.enumeration.CalendarState? ->
            if (state == com.necer.enumeration.CalendarState.WEEK) {
                arrIv.setImageResource(R.mipmap.icon_dow_arr)
            } else {
                arrIv.setImageResource(R.mipmap.icon_up_arr)
            }
        })

        arrIv.setOnClickListener {
            // Toggles between views: week goes to month, and any other state goes to week.
            if (calendarView.calendarState == com.necer.enumeration.CalendarState.WEEK) calendarView.toMonth()  else calendarView.toWeek()
        }

        // The reminder text stays visible only in debug builds.
        if (!ConfigFacade.isDebugMode()) remindTv.visibility = View.GONE

        refreshLayout.setOnLoadMoreListener{ p -> onLoadMoreListener() }
        refreshLayout.setOnRefreshListener{ onRefreshListener() }

        val thumbsUpCallback = object : ThumbsUpHelper.ThumbsUpCallback {
            override fun onFailure() {
                UIToast.show("点赞失败！")
            }
        }



        var commentCallback = object : CommentApiHelper.CommentCallback<GroupComment> {

            override fun onSuccess(groupComment: GroupComment) {
                // The list may have been replaced by a refresh or load since the send, so the
                // position is searched again by reference; a result of -1 skips the update.
                jobPosition = adapter.dataList.indexOfFirst { it === selectedJob }
                if (selectedJob != null && jobPosition >= 0) {
                    if (adapter.dataList.size > 0) {
                        if (adapter.dataList[jobPosition] != null) {
                            if ((adapter.dataList[jobPosition] as UploadGroupJob).comments != null) {
                                // Keep at most five comments on the item
                                if ((adapter.dataList[jobPosition] as UploadGroupJob).comments.size  >= 5) {
                                    (adapter.dataList[jobPosition] as UploadGroupJob).comments.removeAt((adapter.dataList[jobPosition] as UploadGroupJob).comments.size - 1);
                                }
                            }
                        }
                    }
                    // A null or empty list is replaced with a fresh ArrayList before the append,
                    // so the add below never runs on a null list.
                    if (CollectionUtils.isEmpty((adapter.dataList[jobPosition] as UploadGroupJob).comments)) {
                        (adapter.dataList[jobPosition] as UploadGroupJob).comments = ArrayList()
                    }
                    (adapter.dataList[jobPosition] as UploadGroupJob).comments.add(groupComment)
                    // The non-null payload asks the adapter for a partial rebind of just this row.
                    adapter.notifyItemChanged(jobPosition, "")
                }
            }

            override fun onFailure() {
                ToastUtils.showPlainToast("评论失败 稍后重试")
            }
        }
        adapter.setClickListener(object : TaskWorkClearAdapter.TaskActionListener {
            override fun onFavourToggled(data: UploadGroupJob) {
                ThumbsUpHelper.getInstance().toggleThumbsUp(data.id, ImContentType.TaskSign.code(), data.isFavour, thumbsUpCallback)
            }

            override fun onItemSelected(data: UploadGroupJob, position: Int) {
                var intent = Intent(activity, WorkDetailActivity::class.java)
                intent.putExtra("id", data.id)
                intent.putExtra("userName", data.nickname)
                activity.startActivity(intent)
            }

            override fun onCommentRequested(data: UploadGroupJob, position: Int) {

            }

            override fun onCommentSent(conent: String, data: UploadGroupJob, position: Int, reply: Boolean, comment: GroupComment?) {
                // Content that matches the word filter is rejected with a toast before any state
                // changes or network call.
                if (wordFilter.isMatch(conent)) {
                    ToastUtils.showToast(AppContext.getInstance().context.resources.getString(R.string.content_have_sensitive_word))
                    return
                }
                selectedJob = data
                jobPosition = position

                var groupComment = GroupComment()

                groupComment.content = conent
                groupComment.avatar = UserPrefs.getAvatar()
                groupComment.nickname = UserPrefs.getNickname()
                groupComment.recordId = data.id
                groupComment.type = ImContentType.TaskSign.code()
                // Reply target fields are copied only when this is a reply and the replied-to
                // comment is present. Otherwise the comment is posted as a top-level one.
                if (reply) {
                    if (comment != null) {
                        groupComment.replyAvatar = comment.avatar
                        groupComment.replyNickname = comment.nickname
                        groupComment.replyUsername = comment.username
                        groupComment.replyId = comment.id
                    }

                }
                CommentApiHelper.getInstance().sendGroupComment(groupComment, commentCallback)

            }
        })
    }

    /**
     * Starts the layout's automatic refresh, which plays the refresh animation and invokes the
     * refresh listener set in initViews.
     */
    fun finishRefresh() {
        refreshLayout.autoRefresh()
    }

    /**
     * A non-empty page advances pageNumber and re-enables load-more. A null or empty page marks
     * the list as having no more data. For example, on page 1 a refresh that returns 10 jobs sets
     * pageNumber to 2.
     */
    fun refreshJobList(list: List<UploadGroupJob>?, isRefresh:Boolean) {
        // Clears any earlier error or empty state code before the new data is shown.
        recyclerView.resetStateCode()



        if (list != null&&!list.isEmpty()) {
            pageNumber +=1
            refreshLayout.setNoMoreData(false)
        } else refreshLayout.setNoMoreData(true)
        // A refresh replaces the list contents, while a load-more appends to them. Each branch
        // closes its own spinner with no delay.
        if (isRefresh) {
            adapter.setDataList(list)
            refreshLayout.finishRefresh(0)
        } else {
            adapter.addDataList(list)
            refreshLayout.finishLoadMore(0)
        }
    }

    /**
     * On a failed load, further paging is disabled. The error state code is shown on the list only
     * for a refresh; a failed load-more just closes its spinner and keeps the rows it already has.
     */
    fun showLoadResult(refresh: Boolean, code: ResultCode) {
        refreshLayout.setNoMoreData(true)
        if(!refresh) refreshLayout.finishLoadMore(0) else {
            refreshLayout.finishRefresh(0)
            recyclerView.setStateCode(code.code())
        }
    }

    /**
     * Copies the map into a mutable one for the adapter, then redraws the calendar so the date
     * marks update.
     */
    fun updateCheckedDates(result: Map<String, Boolean>) {
        calendarAdapter.checkedDateMap = result.toMutableMap()
        calendarView.notifyCalendar()
    }

    /**
     * Disables the reminder view, dismisses the activity's dialog and closes the screen, in that
     * order.
     */
    fun disableRemindAndExit() {
        remindTv.isEnabled = false
        activity.dismissDialog()
        activity.finish()
    }
}
